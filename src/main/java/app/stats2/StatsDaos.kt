/*
 * Reads and writes the event, iapevent and subevent tables by compiling SQL directly against a
 * RoomDatabase. The DAO implementations own the database, and the Callable classes take a DAO only
 * to reach it. The Callables pass the work to three private helpers: existsQuery for yes-or-no
 * lookups, readAll for row lists, and execute for one bound write inside a transaction. A
 * RoomSQLiteQuery given to a Callable must already have its arguments bound. The helpers release
 * each query after one run, so a query object serves a single call.
 */
package app.stats2

import android.database.Cursor
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.DBUtil
import com.pelririx.android.stats.events.Event
import com.pelririx.android.stats.events.IapEvent
import com.pelririx.android.stats.events.InternalEventKey
import com.pelririx.android.stats.events.SubEvent
import java.util.concurrent.Callable

/**
 * The hand-written Room layer of the stats database: tables event, iapevent and subevent.
 */
interface ConfigDao

interface EventDao {
    fun insert(vararg events: Event)
}

interface IapEventDao {
    fun hasIapEvent(orderId: String): Boolean
    fun insertIapEvents(vararg events: IapEvent)
}

class ConfigDaoImpl(val database: RoomDatabase) : ConfigDao

class EventDaoImpl(val database: RoomDatabase) : EventDao {
    override fun insert(vararg events: Event) {
        // All events go in one transaction, so a failure part way leaves none of them stored.
        database.runInTransaction {
            for (event in events) {
                // A statement is compiled for each event, and the column list must match bind
                // indexes 1 to 5 below.
                database.compileStatement(
                    "INSERT INTO event (event_name, event_id, time, cgid, optional_params) VALUES (?, ?, ?, ?, ?)"
                ).apply {
                    // The key is stored as its printableName text, not as the enum itself.
                    bindString(1, event.name.printableName)
                    bindString(2, event.eventId)
                    bindLong(3, event.time)
                    bindString(4, event.cgid)
                    // A null optionalParams is bound as SQL NULL, which the optional_params column
                    // accepts.
                    event.optionalParams?.let { bindString(5, it) } ?: bindNull(5)
                    executeInsert()
                }
            }
        }
    }

    companion object {
        /**
         * Turns a stored name back into a key. A name that fromString does not know throws rather
         * than returning null.
         */
        fun eventKeyFromName(name: String): InternalEventKey =
            InternalEventKey.fromString(name) ?: throw IllegalArgumentException("Unknown event name $name")
    }
}

class IapEventDaoImpl(val database: RoomDatabase) : IapEventDao {
    override fun hasIapEvent(orderId: String): Boolean {
        // EXISTS yields one row holding 1 or 0, which existsQuery reads as a Boolean. The 1 passed
        // to acquire is the number of bound arguments.
        val query = RoomSQLiteQuery.acquire("SELECT EXISTS (SELECT 1 FROM iapevent WHERE order_id = ? LIMIT 1)", 1)
        query.bindString(1, orderId)
        return existsQuery(database, query)
    }

    override fun insertIapEvents(vararg events: IapEvent) {
        // The same all-or-nothing transaction as the event insert.
        database.runInTransaction {
            for (event in events) {
                database.compileStatement("INSERT INTO iapevent (order_id) VALUES (?)").apply {
                    bindString(1, event.orderId)
                    executeInsert()
                }
            }
        }
    }
}

class SubEventDaoImpl(val database: RoomDatabase)

/**
 * An empty result gives false, the same as a 0. The finally block closes the cursor and releases
 * the query back to Room, so the query cannot be reused.
 */
private fun existsQuery(database: RoomDatabase, query: RoomSQLiteQuery): Boolean {
    val cursor = DBUtil.query(database, query, false, null)
    try {
        return cursor.moveToFirst() && cursor.getInt(0) != 0
    } finally {
        cursor.close()
        query.release()
    }
}

private fun <T> readAll(database: RoomDatabase, query: RoomSQLiteQuery, row: (Cursor) -> T): List<T> {
    val cursor = DBUtil.query(database, query, false, null)
    try {
        // The list is sized from the cursor count up front, and rows are mapped in cursor order.
        val rows = ArrayList<T>(cursor.count)
        while (cursor.moveToNext()) rows.add(row(cursor))
        return rows
    } finally {
        cursor.close()
        query.release()
    }
}

/**
 * Columns are looked up by name, so any query read through this must select id, order_id and
 * renew_count.
 */
private fun subEvent(cursor: Cursor) = SubEvent(
    cursor.getInt(cursor.getColumnIndexOrThrow("id")),
    cursor.getString(cursor.getColumnIndexOrThrow("order_id")),
    cursor.getInt(cursor.getColumnIndexOrThrow("renew_count"))
)

/**
 * Binds args in order to placeholders 1, 2 and so on: null as NULL, a String as text, and anything
 * else cast to Number and widened to Long. For example, (5, "GPA.1") binds 5 to ?1 and "GPA.1" to
 * ?2. Any other type fails the cast with ClassCastException.
 */
private fun execute(database: RoomDatabase, sql: String, vararg args: Any?) {
    database.runInTransaction {
        database.compileStatement(sql).apply {
            args.forEachIndexed { i, arg ->
                when (arg) {
                    null -> bindNull(i + 1)
                    is String -> bindString(i + 1, arg)
                    else -> bindLong(i + 1, (arg as Number).toLong())
                }
            }
            // Serves INSERT, UPDATE and DELETE alike. The count of affected rows is discarded.
            executeUpdateDelete()
        }
    }
}

/**
 * In SQL, order_id = NULL matches no row, so a null orderId deletes nothing.
 */
class DeleteIapEventCallable(private val dao: IapEventDaoImpl, private val orderId: String?) : Callable<Unit> {
    override fun call() = execute(dao.database, "DELETE FROM iapevent WHERE order_id = ?", orderId)
}

class GetAllIapEventsQuery(private val dao: IapEventDaoImpl, private val query: RoomSQLiteQuery) : Callable<List<IapEvent>> {
    /**
     * Each row becomes an IapEvent built from its id and order_id columns.
     */
    override fun call() = readAll(dao.database, query) {
        IapEvent(it.getInt(it.getColumnIndexOrThrow("id")), it.getString(it.getColumnIndexOrThrow("order_id")))
    }
}

class GetAllSubEventsQuery(private val dao: SubEventDaoImpl, private val query: RoomSQLiteQuery) : Callable<List<SubEvent>> {
    override fun call() = readAll(dao.database, query, ::subEvent)
}

class GetSubEventQuery(private val dao: SubEventDaoImpl, private val query: RoomSQLiteQuery) : Callable<SubEvent?> {
    /**
     * Reads every matching row and keeps the first; an empty result gives null.
     */
    override fun call() = readAll(dao.database, query, ::subEvent).firstOrNull()
}

class SubEventExistsQuery(private val dao: SubEventDaoImpl, private val query: RoomSQLiteQuery) : Callable<Boolean> {
    override fun call() = existsQuery(dao.database, query)
}

/**
 * id is left out so the AUTOINCREMENT key assigns it; renewCount is bound second.
 */
class InsertSubEventCallable(private val dao: SubEventDaoImpl, private val event: SubEvent) : Callable<Unit> {
    override fun call() = execute(dao.database, "INSERT INTO subevent (order_id, renew_count) VALUES (?, ?)",
        event.orderId, event.renewCount)
}

class UpdateSubEventCallable(private val dao: SubEventDaoImpl, private val renewCount: Int, private val orderId: String?) :
    Callable<Unit> {
    /**
     * Updates every row with that order_id. The count binds to the first placeholder and the order
     * to the second.
     */
    override fun call() = execute(dao.database, "UPDATE subevent SET renew_count = ? WHERE order_id = ?", renewCount, orderId)
}

/** Deletes the stored subscription order; declared in package dao, where StatsUtils imports it from. */
internal fun deleteSubEvent(dao: SubEventDaoImpl, orderId: String?) =
    execute(dao.database, "DELETE FROM subevent WHERE order_id = ?", orderId)

/*
 * Provides the shared helpers behind a stats library: Room-backed storage of analytics events,
 * in-app purchase events and subscription events, plus building events, counting daily active use,
 * and starting the config and stats network requests. One Room database is created lazily behind a
 * mutex, and every storage helper first goes through getDb. Event builders read the group id from
 * localPrefs, so localPrefs must be set (via prefs) before any event is built. DAU bookkeeping
 * compares a stored timestamp with today and inserts one real event plus synthetic back-dated
 * events for skipped days. Network requests are guarded by the GlobalState flags, which the
 * generate methods set, so a second request while one is marked in progress is skipped.
 */
package com.pelririx.android.stats

import app.stats.ConfigBusyLogMessage
import app.stats.ConfigRequestLog
import app.stats.ConfigResponseHandler
import app.stats.AddDauLog
import app.stats.AddDausLogMessage
import app.stats.CancelledPurchasesCleanup
import app.stats.DauNoneMissingLog
import app.stats.getAdvertisingIdCoroutine
import app.stats.insertIapEventIfAbsentCoroutine
import app.stats.InsertEventJob
import app.stats.InsertEventLogMessage
import app.stats.InsertEventsJob
import app.stats.NoInternetConfigLogMessage
import app.stats.ProcessNameErrorMessage
import app.stats.reconcileEvents
import app.stats.RenewSubEventJob
import app.stats.SendStatsBusyLog
import app.stats.statsDispatchCoroutine
import app.stats.SubRenewedFirebaseJob
import app.stats.SyntheticDauLog
import app.stats.VersionCodeErrorLog
import app.stats.VersionNameErrorLog
import app.stats2.DeleteIapEventCallable
import dao.DeleteSubEventCallable
import app.stats2.GetAllIapEventsQuery
import app.stats2.GetAllSubEventsQuery
import app.stats2.SubEventDaoImpl
import app.stats2.GetSubEventQuery
import app.stats2.StatsPrefs
import app.stats2.UpdateSubEventCallable
import app.stats2.EventDaoImpl
import app.stats2.InsertSubEventCallable
import app.stats2.IapEventDaoImpl
import app.stats2.SubEventExistsQuery
import app.net.GlobalState
import app.net.NetworkUtils
import app.net.SendCommandAction
import app.net.RequestBuilder
import app.net.JsonTarget
import app.stats3.ApplicationStatsObserver
import dispatch.ConfigDispatchScheduler
import dispatch.StatsDispatchScheduler
import currency.currencies

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.TelephonyManager
import android.text.TextUtils

import androidx.core.content.ContextCompat
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.room.CoroutinesRoom
import androidx.room.Room
import androidx.room.RoomSQLiteQuery
import androidx.room.util.CursorUtil
import androidx.room.util.DBUtil
import androidx.room.util.StringUtil

import com.pelririx.android.stats.events.Event
import com.pelririx.android.stats.events.FirebaseStatBroadcast
import com.pelririx.android.stats.events.IapEvent
import com.pelririx.android.stats.events.InternalEventKey
import com.pelririx.android.stats.events.SubEvent
import com.pelririx.android.stats.firebase.FirebaseKey
import com.pelririx.android.stats.logging.StatsLogger
import com.pelririx.android.stats.logging.logd
import com.pelririx.android.stats.logging.loge
import com.pelririx.android.stats.storage.StatsDatabase

import org.json.JSONObject

import java.lang.reflect.Method
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.UUID
import java.util.concurrent.TimeUnit

import kotlin.time.DurationUnit
import kotlin.time.toDuration

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object StatsUtils {

    const val TAG = "StatsUtils"

    /**
     * Thrown by every event builder and by serverHandshakeComplete when localPrefs has not been
     * assigned yet.
     */
    private const val MESSAGE_ERROR_INIT_FIRST = "Please initialize QuickStats first by calling Quickstats.initialise()"

    /**
     * Assigned lazily by prefs(context); members that read it directly without going through prefs
     * fail until that has happened once.
     */
    lateinit var localPrefs: StatsPrefs

    /**
     * Cached database; getDb creates it only once and returns the same instance afterwards.
     */
    private var dbInstance: StatsDatabase? = null
    /**
     * Guards the check-then-create in getDb so two coroutines cannot each build their own Room
     * instance.
     */
    private val dbMutex = Mutex()

    /**
     * Runs the delete inside a Room transaction (the true flag) on Room's coroutine executor.
     */
    suspend fun deleteIapEvent(context: Context, orderId: String?) {
        val iapEventDao = getDb(context).iapEventDao() as IapEventDaoImpl
        CoroutinesRoom.execute(iapEventDao.database, true, DeleteIapEventCallable(iapEventDao, orderId))
    }

    suspend fun deleteSubEvent(context: Context, orderId: String?) {
        val subEventDao = getDb(context).subEventDao() as SubEventDaoImpl
        CoroutinesRoom.execute(subEventDao.database, true, DeleteSubEventCallable(subEventDao, orderId))
    }

    /**
     * Extracts the order ids of canceled purchases on the IO dispatcher.
     *
     * @return Pair(set of canceled iap order ids, set of canceled sub order ids)
     */

    suspend fun extractCanceledPurchasesOrderIdSets(
        context: Context,
        listOfCurrentIapOrderIds: List<String>,
        listOfCurrentExtractedSubsOrderIds: List<String>
    ): Pair<Set<String>, Set<String>> {

        // Reconciliation runs on the IO dispatcher, and its result is cast unchecked to a pair of
        // order id sets, with IAP ids first and subscription ids second.
        return withContext(Dispatchers.IO) {
            @Suppress("UNCHECKED_CAST")
            return@withContext reconcileEvents(
                context,
                listOfCurrentIapOrderIds,
                listOfCurrentExtractedSubsOrderIds
            ) as Pair<Set<String>, Set<String>>

        }
    }

    /**
     * Marks the config request active, records the first-ever config request once, then builds and
     * sends the JSON request whose response goes to ConfigResponseHandler.
     */
    private fun generateConfigRequest(context: Context, referral: String? = null, advertisementId: String? = null) {
        GlobalState.active = true
        if (!localPrefs.preferences.getBoolean(
                FirebaseStatBroadcast.EVENT_FIRST_CONFIG_REQUESTED,
                false
            )
        ) {
            // commit() writes synchronously, so the flag is stored before the Firebase event is
            // sent and the first-request event fires only once.
            localPrefs.preferences.edit()
                .putBoolean(FirebaseStatBroadcast.EVENT_FIRST_CONFIG_REQUESTED, true).commit()
            PelririxStats.sendFirebaseEvent(FirebaseStatBroadcast.EVENT_FIRST_CONFIG_REQUESTED)
        }
        val requestBuilder = RequestBuilder()
        // A JVM system property can override the default endpoint.
        requestBuilder.url = System.getProperty("pelririx.config.url", "https://traffic.stats-server.example/config")
        // the request body is filled in by the init block before it is built
        val body = JsonTarget()
        // Invoking the action fills the body with referral, advertising id and context-derived
        // fields before setJsonBody reads it.
        SendCommandAction(
            context,
            referral,
            advertisementId
        )(body)
        requestBuilder.setJsonBody(body)
            .execute(ConfigResponseHandler(context))
    }

    /**
     * Sets the ready flag that makes sendStatsRequest refuse repeat calls, then runs the dispatch
     * on an unscoped IO coroutine, so the caller does not wait for it.
     */
    private fun generateStatsRequest(context: Context) {
        GlobalState.ready = true
        CoroutineScope(Dispatchers.IO).launch {
            context.statsDispatchCoroutine()
        }
    }

    suspend fun getAllIapEvents(context: Context): List<IapEvent> {
        val iapEventDao = getDb(context).iapEventDao() as IapEventDaoImpl
        // A read-only query with a cancellation signal, so cancelling the calling coroutine also
        // cancels the running query.
        val query = RoomSQLiteQuery.acquire("SELECT * FROM iapevent", 0)
        val signal = DBUtil.createCancellationSignal()!!
        return CoroutinesRoom.execute(iapEventDao.database, false, signal, GetAllIapEventsQuery(iapEventDao, query))
    }

    suspend fun getAllSubEvents(context: Context): List<SubEvent> {
        val subEventDao = getDb(context).subEventDao() as SubEventDaoImpl
        val query = RoomSQLiteQuery.acquire("SELECT * FROM subevent", 0)
        val signal = DBUtil.createCancellationSignal()!!
        return CoroutinesRoom.execute(subEventDao.database, false, signal, GetAllSubEventsQuery(subEventDao, query))
    }

    /**
     * Clearing both HOUR and HOUR_OF_DAY along with the smaller fields yields local midnight of
     * the given day.
     */
    private fun getCalendarWithoutTime(date: Date): Calendar {
        val calendar = GregorianCalendar()
        calendar.time = date
        calendar[Calendar.HOUR] = 0
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        return calendar
    }

    /**
     * Returns the midnight of each day from the start day up to, but not including, the end day.
     * For example, a start of yesterday 23:00 and an end of today 01:00 give one date; the same
     * day on both ends gives an empty list.
     */
    private fun getDatesBetween(
        startDate: Date,
        endDate: Date
    ): MutableList<Date> {
        val datesInRange: MutableList<Date> = ArrayList()
        val startCalendar = getCalendarWithoutTime(startDate)
        val endCalendar = getCalendarWithoutTime(endDate)
        while (startCalendar.before(endCalendar)) {
            datesInRange.add(startCalendar.time)
            startCalendar.add(Calendar.DATE, 1)
        }
        return datesInRange
    }

    /**
     * The database file is "quickstats-db"; with destructive fallback, a schema change without a
     * migration drops the stored data instead of failing.
     */
    suspend fun getDb(context: Context): StatsDatabase {
        dbMutex.withLock {
            return dbInstance ?: run {
                dbInstance = Room.databaseBuilder(
                    context.applicationContext,
                    StatsDatabase::class.java, "quickstats-db"
                ).fallbackToDestructiveMigration().build()
                dbInstance!!
            }
        }
    }


    /**
     * Reads at most "log_batch" rows from preferences (50 if unset) so events are sent in bounded
     * batches.
     */
    suspend fun getEvents(context: Context): List<Event> {
        val eventDao = getDb(context).eventDao() as EventDaoImpl
        val batchSize = prefs(context).preferences.getInt("log_batch", 50)
        val query = RoomSQLiteQuery.acquire("SELECT * FROM event LIMIT (?)", 1)
        query.bindLong(1, batchSize.toLong())
        eventDao.database.assertNotSuspendingTransaction()
        val cursor = DBUtil.query(eventDao.database, query, false, null)
        try {
            val idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id")
            val eventNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "event_name")
            val eventIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "event_id")
            val timeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "time")
            val cgidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cgid")
            val optionalParamsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "optional_params")
            // Null event_id and cgid columns become empty strings, while a null optional_params
            // stays null.
            val events = ArrayList<Event>(cursor.count)
            while (cursor.moveToNext()) {
                events.add(
                    Event(
                        cursor.getInt(idIndex),
                        EventDaoImpl.eventKeyFromName(cursor.getString(eventNameIndex)),
                        if (cursor.isNull(eventIdIndex)) "" else cursor.getString(eventIdIndex),
                        cursor.getLong(timeIndex),
                        if (cursor.isNull(cgidIndex)) "" else cursor.getString(cgidIndex),
                        if (cursor.isNull(optionalParamsIndex)) null else cursor.getString(optionalParamsIndex)
                    )
                )
            }
            return events
        } finally {
            // Closing the cursor and releasing the query returns the pooled RoomSQLiteQuery even
            // if reading a column throws.
            cursor.close()
            query.release()
        }
    }


    suspend fun getSubEvent(context: Context, orderId: String?): SubEvent? {
        val subEventDao = getDb(context).subEventDao() as SubEventDaoImpl
        val query = RoomSQLiteQuery.acquire("SELECT * FROM subevent WHERE order_id = ? LIMIT 1", 1)
        // A null order id is bound as SQL NULL instead of a string.
        if (orderId == null) {
            query.bindNull(1)
        } else {
            query.bindString(1, orderId)
        }
        val signal = DBUtil.createCancellationSignal()!!
        return CoroutinesRoom.execute(subEventDao.database, false, signal, GetSubEventQuery(subEventDao, query))
    }

    suspend fun insertEvents(context: Context, events: List<Event>) {
        // Inserts all events in one DAO call by spreading the list into varargs.
        getDb(context).eventDao().insert(*events.toTypedArray())
    }

    /**
     * Builds a back-dated DAU event flagged "synthetic": true, used for days the app was not
     * opened.
     */
    private fun makeSyntheticDauEvent(offsettedTime: Long): Event {
        if (!::localPrefs.isInitialized)
            throw Exception(MESSAGE_ERROR_INIT_FIRST)

        val optionalParams =
            JSONObject(
                mapOf(
                    "synthetic" to true,
                )
            )
                .toString()

        val event = Event(
            name = InternalEventKey.DAU,
            eventId = UUID.randomUUID().toString(),
            time = offsettedTime,
            cgid = localPrefs.groupId,
            optionalParams = optionalParams
        )

        return event
    }

    /**
     * Only renew counts 5, 10 and 20 map to a Firebase key; any other count passes null to the
     * job, which runs on the main dispatcher.
     */
    suspend fun sendSubEventToFirebase(renewCount: Int) {
        val event: FirebaseKey? = when (renewCount) {
            5 -> FirebaseKey.SubRenewed5
            10 -> FirebaseKey.SubRenewed10
            20 -> FirebaseKey.SubRenewed20
            else -> null
        }
        withContext(Dispatchers.Main) {
            SubRenewedFirebaseJob(event).run()
        }
    }

    private fun setDauTimestamp() {
        localPrefs.setLatestDauTimestamp(System.currentTimeMillis())
    }

    /**
     * Counts how many calendar days have started since the last DAU was recorded, using
     * getDatesBetween on the stored timestamp and now.
     */
    private fun timeSinceLastDauInDays(): Int {
        // Reads localPrefs directly, so this throws if prefs has never been called.
        val timestamp = localPrefs.preferences.getLong(
            "latest_dau_timestamp",
            -1
        )

        if (timestamp == -1L) {
            // return one day if no timestamp is found (1st open)
            return 1
        }

        val t1 = Date(timestamp)
        val t2 = Date(System.currentTimeMillis())

        val datesBetween = getDatesBetween(t1, t2)
        return datesBetween.size
    }

    suspend fun updateSubEvent(context: Context, orderId: String?, renewCount: Int) {
        val subEventDao = getDb(context).subEventDao() as SubEventDaoImpl
        CoroutinesRoom.execute(subEventDao.database, true, UpdateSubEventCallable(subEventDao, renewCount, orderId))
    }

    /**
     * Decides how many DAU events to store from the day count. For example, if diff is 3, it
     * stores one real event at now and synthetic events at now minus 1 day and now minus 2 days.
     */
    fun addDausIfMissing(context: Context) {

        val diff = timeSinceLastDauInDays()

        when {
            // 2 or more DAU has been skipped
            diff >= 2 -> {
                // The timestamp is updated before the events are built, so a later call on the
                // same day sees a diff of 0.
                setDauTimestamp()
                logd(AddDausLogMessage)
                val eventList = mutableListOf<Event>()
                val realDauEvent = makeEvent(
                    eventName = InternalEventKey.DAU, mapOf(
                        "synthetic" to false
                    )
                )
                eventList.add(realDauEvent)
                // add the real DAU event first, then one synthetic event for each of the diff - 1 skipped days
                logd(SyntheticDauLog(diff - 1))
                // Each skipped day gets its own synthetic event, stepping back one whole day per
                // iteration from the real event's time.
                for (i in 1..diff - 1) {
                    val offsettedTime = realDauEvent.time - i.toDuration(DurationUnit.DAYS).inWholeMilliseconds
                    val syntheticDauEvent = makeSyntheticDauEvent(offsettedTime)
                    eventList.add(syntheticDauEvent)
                }
                // insert
                CoroutineScope(Dispatchers.IO).launch { InsertEventsJob(context, eventList).run() }
            }

            // 1 DAU has been skipped
            diff == 1 -> {
                // One new day has started since the last DAU, so only a real DAU event for today
                // is stored.
                setDauTimestamp()
                logd(AddDauLog)
                val missingDauEvent = makeEvent(
                    eventName = InternalEventKey.DAU, mapOf(
                        "synthetic" to false
                    )
                )
                CoroutineScope(Dispatchers.IO).launch { InsertEventJob(context, missingDauEvent).run() }
            }

            // no DAU has been skipped
            else -> {
                // The last DAU is already from today, so nothing is inserted and the timestamp
                // stays as it is.
                logd(DauNoneMissingLog)
            }
        }

    }

    /**
     * Deletes by the events' event_id values, not by their row ids. For example, three events
     * produce "DELETE FROM event WHERE event_id IN (?,?,?)", with each placeholder bound in order.
     */
    suspend fun deleteEvents(context: Context, events: List<Event>) {
        val ids = events.map { it.eventId }
        val eventDao = getDb(context).eventDao() as EventDaoImpl
        eventDao.database.assertNotSuspendingTransaction()
        val builder = StringUtil.newStringBuilder()
        builder.append("DELETE FROM event WHERE event_id IN (")
        StringUtil.appendPlaceholders(builder, ids.size)
        val sql = builder.append(")").toString()
        val statement = eventDao.database.compileStatement(sql)
        var index = 1
        for (id in ids) {
            if (id == null) {
                statement.bindNull(index)
            } else {
                statement.bindString(index, id)
            }
            index++
        }
        // The delete statement is committed only if executeUpdateDelete returns without throwing,
        // since endTransaction in finally otherwise rolls it back.
        eventDao.database.beginTransaction()
        try {
            statement.executeUpdateDelete()
            eventDao.database.setTransactionSuccessful()
        } finally {
            eventDao.database.endTransaction()
        }
    }

    fun enableFileWriting(context: Context, enabled: Boolean) {
        // Below API 26 this is a no-op.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            StatsLogger.enableFileWriting(context, enabled)
    }

    /**
     * The listener is invoked from the IO coroutine, not from the caller's thread.
     */
    fun getAdvertiserId(context: Context, onCompleteListener: (adid: String) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch { getAdvertisingIdCoroutine(context, onCompleteListener) }
    }

    fun getAndroidModelManufacturer(): String {
        val cleanModel = Build.MODEL.trim()

        val cleanManufacturer = Build.MANUFACTURER.trim()

        return "model=$cleanModel,manufacturer=$cleanManufacturer"
    }

    fun getAndroidVersion(): String {
        return Build.VERSION.RELEASE
    }

    fun getApplicationId(context: Context): String {
        return context.applicationContext.packageName
    }

    /**
     * The network operator string starts with the three-digit country code. For example, "310260"
     * gives 310, and an empty operator gives 0.
     */
    fun getMcc(context: Context): Int {
        val networkOperator = ContextCompat.getSystemService(context, TelephonyManager::class.java)!!.networkOperator
        return if (TextUtils.isEmpty(networkOperator)) 0 else {
            Integer.parseInt(networkOperator.substring(0, 3))
        }
    }

    /**
     * Everything after the first three digits is the network code. For example, "310260" gives
     * 260, and an empty operator gives 0.
     */
    fun getMnc(context: Context): Int {
        val networkOperator = ContextCompat.getSystemService(context, TelephonyManager::class.java)!!.networkOperator
        return if (TextUtils.isEmpty(networkOperator)) 0 else {
            Integer.parseInt(networkOperator.substring(3))
        }
    }

    /**
     * On API 28 and later, the platform call is used; older versions fall back to reflection, and
     * any failure is logged and yields null.
     */
    fun getProcessName(): String? {
        // The name of the process that this object is associated with.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) return Application.getProcessName()

        // Using reflection since ActivityThread is an internal API
        var processName: String? = null
        try {
            @SuppressLint("PrivateApi") val activityThread = Class.forName("android.app.ActivityThread")
            val getProcessName: Method = activityThread.getDeclaredMethod("currentProcessName")
            processName = getProcessName.invoke(null) as String
        } catch (ignored: Exception) {
            loge(ignored, ProcessNameErrorMessage(ignored))
        }
        return processName
    }

    /**
     * Returns the five ad impression keys in a fixed order.
     */
    fun getRelevantAdImpressionEvents(): List<FirebaseKey> =
        listOf(FirebaseKey.AdImpression, FirebaseKey.AdImpression2, FirebaseKey.AdImpression3, FirebaseKey.AdImpression4, FirebaseKey.AdImpression5)

    // Retention events that became due since the last reported day
    fun getRelevantRetentionEvents(context: Context): ArrayList<FirebaseKey> {

        // Despite the names, both values come from System.currentTimeMillis(). The first call
        // stores now as the install time, which makes the difference 0, so no events are returned
        // that time.
        val prefs = prefs(context)
        val installedTimestampSeconds = System.currentTimeMillis()
        val storedInstalledTimestampSeconds = prefs.preferences.getLong("installed_timestamp_seconds", 0)
        val effectiveInstallTimestamp = if (storedInstalledTimestampSeconds > 0) {
            storedInstalledTimestampSeconds
        } else {
            val now = System.currentTimeMillis()
            prefs.preferences.edit().putLong("installed_timestamp_seconds", now).apply()
            now
        }

        val difference = installedTimestampSeconds - effectiveInstallTimestamp

        val relevantRetentionEvents: ArrayList<FirebaseKey> = arrayListOf()

        if (difference > 0) {
            // Whole days since the stored install time, truncated, so 47 hours counts as 1 day.
            val differenceDays = TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS)

            val daysSinceAppInstallLastReportedValue = prefs.preferences.getInt("daysSinceAppInstallLastReportedValue", 0)
            // discarding events already reported
            val unreportedRetentionEvents = FirebaseKey.AdClicked.getAllAvStatsRetentionEvents()
                    .filter { it.triggeredOnDay in (daysSinceAppInstallLastReportedValue + 1)..differenceDays }

            // keep each unreported retention event whose day exceeds the highest day seen so far
            var highestDayReported = 0
            // An event is kept only if its day is above every day kept so far. For example, with 1
            // already reported, 8 days elapsed and events on days 1, 3, 7 and 14, this keeps 3 and
            // 7 and stores 7.
            unreportedRetentionEvents.forEach {
                if (it.triggeredOnDay > highestDayReported) {
                    relevantRetentionEvents.add(it)
                    highestDayReported = it.triggeredOnDay
                }
            }

            // Updating the highest day reported
            if (highestDayReported > daysSinceAppInstallLastReportedValue)
                prefs.preferences.edit()
                        .putInt("daysSinceAppInstallLastReportedValue", highestDayReported).apply()
        }

        return relevantRetentionEvents
    }

    /**
     * On API 28 and later, this uses longVersionCode; if the package lookup fails, it logs the
     * error and returns 0.
     */
    fun getVersionCode(context: Context): Long {
        try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                packageInfo.longVersionCode
            else
                packageInfo.versionCode.toLong()
        } catch (e: PackageManager.NameNotFoundException) {
            loge(e, VersionCodeErrorLog(e))
            return 0
        }
    }

    /**
     * Returns null, after logging, when the package lookup fails.
     */
    fun getVersionName(context: Context): String? {
        try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            return packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            loge(e, VersionNameErrorLog(e))
            return null
        }
    }

    suspend fun insertEvent(context: Context, event: Event) {
        // The log message is written only after the insert returns without throwing.
        getDb(context).eventDao().insert(event)
        logd(InsertEventLogMessage(event))
    }

    fun insertIapEventFromOrderId(context: Context, orderId: String) {
        CoroutineScope(Dispatchers.IO).launch { insertIapEventIfAbsentCoroutine(context, orderId) }
    }

    /**
     * The order id is looked up first, and the insert runs in its own transaction only when no row
     * with that order id exists, so repeat calls for one order do not add rows.
     */
    suspend fun insertSubEvent(context: Context, subEvent: SubEvent) {
        val subEventDao = getDb(context).subEventDao() as SubEventDaoImpl
        val orderId = subEvent.orderId
        val query = RoomSQLiteQuery.acquire("SELECT EXISTS (SELECT 1 FROM subevent WHERE order_id = ? LIMIT 1)", 1)
        query.bindString(1, orderId)
        val signal = DBUtil.createCancellationSignal()!!
        val exists: Boolean = CoroutinesRoom.execute(subEventDao.database, false, signal, SubEventExistsQuery(subEventDao, query))
        // only insert sub events whose order id is not stored yet
        if (exists)
            return
        CoroutinesRoom.execute(subEventDao.database, true, InsertSubEventCallable(subEventDao, subEvent))
    }

    suspend fun isDbEmpty(context: Context): Boolean {
        val eventDao = getDb(context).eventDao() as EventDaoImpl
        // The query yields 1 when the event table has no rows, so a nonzero first column means
        // empty; no row at all also reports not empty.
        val query = RoomSQLiteQuery.acquire("SELECT (SELECT COUNT(*) FROM event) == 0", 0)
        eventDao.database.assertNotSuspendingTransaction()
        val cursor = DBUtil.query(eventDao.database, query, false, null)
        try {
            return cursor.moveToFirst() && cursor.getInt(0) != 0
        } finally {
            cursor.close()
            query.release()
        }
    }

    fun String.isThreeLetters(): Boolean {
        return (this.length == 3)
    }

    /**
     * A string is valid only if it appears in the currencies collection.
     */
    fun String.isValidCurrency(): Boolean {

        if (currencies.contains(this))
            return true

        return false
    }

    fun String.isValidForm(): Boolean {

        // Requires at least one character from letters, digits, underscore or hyphen, so an empty
        // string fails.
        val regex = "^[a-zA-Z0-9_-]+$".toRegex()

        return regex.matches(this)
    }

    fun String.isWithin255CharLength(): Boolean {
        return this.length <= 255
    }

    @Throws(Exception::class)
    fun makeCustomRevenueEvent(eventName: String): Event {
        if (!::localPrefs.isInitialized)
            throw Exception(MESSAGE_ERROR_INIT_FIRST)

        // JSONObject.quote escapes the name, so quotes in it cannot break the hand-built JSON.
        val optionalParams = "{\"revenue_stream_id\":" + JSONObject.quote(eventName) + "}"

        val event = Event(
            name = InternalEventKey.CUSTOM_REVENUE,
            eventId = UUID.randomUUID().toString(),
            time = System.currentTimeMillis(),
            cgid = localPrefs.groupId,
            optionalParams = optionalParams
        )

        return event
    }

    @Throws(Exception::class)
    fun makeCustomRevenueEvent(
        eventName: String,
        eventValue: Double,
        eventCurrency: String
    ): Event {
        if (!::localPrefs.isInitialized)
            throw Exception(MESSAGE_ERROR_INIT_FIRST)

        // For example, "coins", 0.99 and "USD" give {"revenue_stream_id":"coins", "value": 0.99,
        // "currency": "USD"}, with the value written through Double's toString.
        val optionalParams =
            "{\"revenue_stream_id\":" + JSONObject.quote(eventName) + ", \"value\": " + eventValue + ", \"currency\": " + JSONObject.quote(eventCurrency) + "}"

        val event = Event(
            name = InternalEventKey.CUSTOM_REVENUE,
            eventId = UUID.randomUUID().toString(),
            time = System.currentTimeMillis(),
            cgid = localPrefs.groupId,
            optionalParams = optionalParams
        )

        return event
    }

    /**
     * Stamps the event with a random UUID, the current time and the stored group id. When
     * optionalParams is null, the event's optionalParams is left unset.
     */
    fun makeEvent(eventName: InternalEventKey, optionalParams: Map<String, Any>?): Event {
        if (!::localPrefs.isInitialized)
            throw Exception(MESSAGE_ERROR_INIT_FIRST)

        val optionalParamsJson = if (optionalParams != null) JSONObject(optionalParams) else null

        val event = Event(
            name = eventName,
            eventId = UUID.randomUUID().toString(),
            time = System.currentTimeMillis(),
            cgid = localPrefs.groupId
        )

        if (optionalParamsJson != null) {
            event.optionalParams = optionalParamsJson.toString()
        }

        return event
    }

    /**
     * Splits a trailing "..n" suffix off an order id and turns n into a renew count of n + 1. For
     * example, "A.1..2" gives base "A.1" with count 3, while an id without the suffix keeps its
     * full text and gets count 0.
     */
    fun makeSubEventFromOrderId(orderId: String): SubEvent {
        // The greedy first group means only the last "..digits" suffix is split off; "a..1..2"
        // gives base "a..1".
        val pattern = Regex("^(.*)\\.\\.(\\d+)$")

        val result = pattern.find(orderId)

        val baseOrderId: String
        val renewCount: Int

        if (result != null) {
            baseOrderId = result.groupValues[1]
            renewCount = result.groupValues[2].toInt() + 1
        } else {
            baseOrderId = orderId
            renewCount = 0
        }

        return SubEvent(orderId = baseOrderId, renewCount = renewCount)
    }

    /**
     * Read, add one, then store the result, so the first click returns 1; the same pattern is used
     * by the two counters below.
     */
    fun onAdClicked(context: Context): Long {
        val prefs = prefs(context)
        val adClickCountFinal = prefs.preferences.getLong("ad_click_count", 0) + 1

        prefs.setAdClickCount(adClickCountFinal)

        return adClickCountFinal
    }

    fun onAdViewed(context: Context): Long {
        val prefs = prefs(context)
        val adCountFinal = prefs.preferences.getLong("ad_view_count", 0) + 1

        prefs.setAdViewCount(adCountFinal)

        return adCountFinal
    }

    fun onCustomRevenueOccurred(context: Context): Long {
        val prefs = prefs(context)
        val value: Long = prefs.preferences.getLong("custom_revenue_occurences", 0)
        val updatedValue = value + 1

        prefs.setCustomRevenueOccurrences(updatedValue)

        return updatedValue
    }

    /**
     * Creates the preferences wrapper on first use and returns the same instance afterwards;
     * calling this once also satisfies the init checks in the event builders.
     */
    fun prefs(context: Context): StatsPrefs {
        if (!::localPrefs.isInitialized) {
            localPrefs = StatsPrefs(context)
        }
        return localPrefs
    }

    /**
     * Runs the cleanup on an unscoped IO coroutine, so this returns before the cleanup finishes.
     */
    fun processCanceledPurchases(
        context: Context,
        listOfCurrentIapOrderIds: List<String>,
        listOfCurrentExtractedSubsOrderIds: List<String>
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            CancelledPurchasesCleanup(
                context,
                listOfCurrentIapOrderIds,
                listOfCurrentExtractedSubsOrderIds
            ).run()
        }
    }

    /**
     * Only renewals are processed: blank ids and ids without a "..n" suffix (renew count 0) return
     * without starting a job.
     */
    fun processSubEvent(context: Context, orderId: String) {
        if(orderId.isBlank())
            return

        val subEvent = makeSubEventFromOrderId(orderId)
        if(subEvent.orderId.isBlank() || subEvent.renewCount == 0) return

        CoroutineScope(Dispatchers.IO).launch {
            RenewSubEventJob(context, subEvent).run()
        }
    }

    // Register DAU tracking
    fun registerDau(context: Context) {
        // The observer is attached to the whole process lifecycle, so it follows the app as a
        // whole rather than a single activity.
        val lifecycle = ProcessLifecycleOwner.get().lifecycle
        val statsObserver = ApplicationStatsObserver(context)
        lifecycle.addObserver(statsObserver)
    }

    fun scheduleConfigRequest(context: Context) = ConfigDispatchScheduler.scheduleConfigDispatch(context)

    fun scheduleStatsRequest(context: Context) = StatsDispatchScheduler.scheduleStatsDispatch(context)


    // Sends a config request manually
    fun sendConfigRequest(context: Context, referral: String? = null, advertisementId: String? = null) {

        // generateConfigRequest sets this flag, so while it stays true every later call only logs
        // that a request is already running.
        if (GlobalState.active) {
            logd(ConfigBusyLogMessage)
            return
        }

        if (NetworkUtils.isNetworkAvailable(context)) {
            logd(ConfigRequestLog)
            generateConfigRequest(context, referral, advertisementId)
        } else {
            logd(NoInternetConfigLogMessage)
        }
    }


    // Sends a stats request manually
    fun sendStatsRequest(context: Context) {

        // Unlike the config path, no log is written when the network is unavailable; the call just
        // returns.
        if (GlobalState.ready) {
            logd(SendStatsBusyLog)
        } else if (NetworkUtils.isNetworkAvailable(context)) {
            generateStatsRequest(context)
        }
    }

    @Throws(Exception::class)
    fun serverHandshakeComplete(): Boolean {
        if (!::localPrefs.isInitialized)
            throw Exception(MESSAGE_ERROR_INIT_FIRST)

        // The handshake counts as done once a non-blank group id is stored.
        return !localPrefs.groupId.isBlank()
    }

}

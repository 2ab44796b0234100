/*
 * Wraps deleteSubEvent in a Callable that deletes the subevent rows whose order_id matches
 * orderId.
 */
package dao

import app.stats2.SubEventDaoImpl
import app.stats2.deleteSubEvent
import java.util.concurrent.Callable

class DeleteSubEventCallable(private val dao: SubEventDaoImpl, private val orderId: String?) : Callable<Unit> {
    override fun call() = deleteSubEvent(dao, orderId)
}

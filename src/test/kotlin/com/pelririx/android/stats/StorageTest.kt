/*
 * Checks the SDK's local storage through StatsUtils: reading and deleting events in batches,
 * de-duplicating in-app orders, subscription rows and finding cancelled purchases. io runs the
 * suspending calls on the IO dispatcher and blocks the test until they finish.
 * insertIapEventFromOrderId returns before its write lands, so the tests that use it wait or idle
 * before reading.
 */
package com.pelririx.android.stats

import android.app.Application
import com.pelririx.android.stats.events.Event
import com.pelririx.android.stats.events.InternalEventKey
import com.pelririx.android.stats.events.SubEvent
import host.Host
import host.StandInServers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class StorageTest {
    private lateinit var app: Application

    @Before
    fun start() {
        app = Host.startedWithConfig()
    }

    private fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

    @Test
    fun eventsAreReadInBatchesAndDeletedByEventId() {
        assertTrue(io { StatsUtils.isDbEmpty(app) })
        // With a batch size of 2, reading three stored events returns only the first two.
        StatsUtils.prefs(app).putValue("log_batch", 2)
        val events = (1..3).map { Event(InternalEventKey.AD_CLICKED, "event-$it", it.toLong(), "group", null) }
        io { StatsUtils.insertEvents(app, events) }
        assertFalse(io { StatsUtils.isDbEmpty(app) })
        val batch = io { StatsUtils.getEvents(app) }
        // The batch follows insertion order: event-1 and event-2, leaving event-3 for the next
        // read.
        assertEquals(listOf("event-1", "event-2"), batch.map { it.eventId })
        assertEquals(InternalEventKey.AD_CLICKED, batch[0].name)

        io { StatsUtils.deleteEvents(app, batch) }
        assertEquals(listOf("event-3"), io { StatsUtils.getEvents(app) }.map { it.eventId })
        // Deletion matches on the event id alone, so an event with a different time and group
        // still removes event-3.
        io { StatsUtils.deleteEvents(app, listOf(Event(InternalEventKey.AD_CLICKED, "event-3", 0, "", null))) }
        assertTrue(io { StatsUtils.isDbEmpty(app) })
    }

    @Test
    fun anInAppOrderIsStoredOnce() {
        // The insert runs in the background, hence the wait before reading.
        StatsUtils.insertIapEventFromOrderId(app, "GPA.1")
        Host.waitFor { io { StatsUtils.getAllIapEvents(app) }.isNotEmpty() }
        StatsUtils.insertIapEventFromOrderId(app, "GPA.1")
        // Gives the second insert of the same order id time to land before the check that only one
        // row exists.
        Host.idle(300)
        assertEquals(listOf("GPA.1"), io { StatsUtils.getAllIapEvents(app) }.map { it.orderId })
        io { StatsUtils.deleteIapEvent(app, "GPA.1") }
        assertTrue(io { StatsUtils.getAllIapEvents(app) }.isEmpty())
    }

    @Test
    fun aSubscriptionOrderIsInsertedOnceUpdatedAndFoundWhenCancelled() {
        io { StatsUtils.insertSubEvent(app, SubEvent(orderId = "GPA.2", renewCount = 1)) }
        io { StatsUtils.insertSubEvent(app, SubEvent(orderId = "GPA.2", renewCount = 9)) }
        io { StatsUtils.updateSubEvent(app, "GPA.2", 4) }
        // The update sets renewCount on the existing row, and the repeated insert did not add a
        // second row.
        assertEquals(4, io { StatsUtils.getSubEvent(app, "GPA.2") }!!.renewCount)
        assertEquals(1, io { StatsUtils.getAllSubEvents(app) }.size)
        // An unknown order id gives null, not an exception.
        assertNull(io { StatsUtils.getSubEvent(app, "GPA.9") })

        StatsUtils.insertIapEventFromOrderId(app, "GPA.3")
        Host.waitFor { io { StatsUtils.getAllIapEvents(app) }.isNotEmpty() }
        // Given an empty first list and GPA.2 in the second, the stored GPA.3 comes back in the
        // first set, and GPA.2 is not in the second.
        val (iap, subs) = io { StatsUtils.extractCanceledPurchasesOrderIdSets(app, emptyList(), listOf("GPA.2")) }
        assertEquals(setOf("GPA.3"), iap)
        assertEquals(emptySet<String>(), subs)
        io { StatsUtils.deleteSubEvent(app, "GPA.2") }
        assertTrue(io { StatsUtils.getAllSubEvents(app) }.isEmpty())
    }
}

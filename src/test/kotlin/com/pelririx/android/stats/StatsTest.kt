/*
 * Exercises the stats SDK end to end against StandInServers: config requests and their failures,
 * event upload and deletion, custom revenue checks, Firebase event buffering, milestones,
 * retention, DAU back-filling, the debug log ring and the two workers. start waits until the
 * startup upload has finished and the database is empty, then clears the captured Firebase events,
 * so each test sees only what it caused. Most tests drive the SDK, wait on GlobalState.ready and
 * GlobalState.active to learn that a request has finished, and then read the database, the
 * recorded server requests or the Firebase list. replying and ok serve hand-written HTTP replies
 * from a local socket when a case needs an answer the servers cannot give.
 */
package com.pelririx.android.stats

import android.app.Application
import android.os.Bundle
import androidx.work.Data
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import app.net.GlobalState
import com.pelririx.android.stats.events.FirebaseStatBroadcast
import com.pelririx.android.stats.events.InternalEventKey
import com.pelririx.android.stats.exceptions.InitException
import com.pelririx.android.stats.workers.ConfigDispatchWorker
import com.pelririx.android.stats.workers.StatsDispatchWorker
import host.Host
import host.StandInServers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import java.io.File
import java.util.UUID
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class StatsTest {
    private lateinit var app: Application
    private lateinit var firebase: MutableList<Pair<String, Bundle?>>

    @Before
    fun start() {
        app = Host.startedWithConfig()
        // Startup sends its own events; waiting until nothing is pending and the database is empty
        // keeps them out of this test's checks.
        Host.waitFor { !GlobalState.ready && dbEmpty() }
        firebase = Host.firebaseEvents()
        // Clearing here lets tests compare the captured names exactly.
        firebase.clear()
    }

    /** A request a test started ends within it: one still running would build the next test's prefs from this app. */
    @After
    fun finishRequests() = Host.waitFor { !GlobalState.ready && !GlobalState.active }


    private fun dbEmpty() = runBlocking(Dispatchers.IO) { StatsUtils.isDbEmpty(app) }
    private fun stored() = runBlocking(Dispatchers.IO) { StatsUtils.getEvents(app) }
    /**
     * Filters the stats events recorded by StandInServers by their name field.
     */
    private fun sent(name: String) = StandInServers.STATS_EVENTS.filter { it.getString("name") == name }
    private fun names() = firebase.map { it.first }

    /** A server on this machine that reads one request, gives the reply as written and hangs up. */
    private fun replying(reply: String) = java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress()).also { server ->
        Thread {
            // Accepts a single connection, and server.use closes the listening socket after that
            // one exchange, which is what a test checks with server.isClosed.
            server.use { server.accept().use { socket ->
                val request = socket.getInputStream().bufferedReader(Charsets.ISO_8859_1)
                // Reads header lines up to the blank line that ends the HTTP head.
                val head = generateSequence { request.readLine() }.takeWhile { it.isNotEmpty() }.toList()
                // Skips the body by its Content-Length, matched without regard to case, so the
                // client has sent its whole request before the reply arrives; with no such header
                // nothing is skipped. ISO_8859_1 maps one byte to one char, so skipping 42 chars
                // skips 42 bytes.
                request.skip(head.firstOrNull { it.startsWith("Content-Length:", true) }?.substringAfter(":")?.trim()?.toLong() ?: 0)
                // The reply is written exactly as given, so a test can serve malformed or cut-off
                // responses.
                socket.getOutputStream().write(reply.toByteArray())
            } }
        }.start()
    }
    /**
     * Content-Length counts chars, which equal bytes for the ASCII bodies used here.
     */
    private fun ok(body: String) = "HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: ${body.length}\r\n\r\n$body"

    @Test
    fun startSendsTheConfigRequestAndSchedulesTheWorkers() {
        // The config fields sit under command.config in the last recorded config request.
        val request = StandInServers.CONFIG_REQUESTS.last().getJSONObject("command").getJSONObject("config")
        assertEquals("YOUR_PELRIRIX_ACCOUNT_ID", request.getString("acid"))
        assertEquals("YOUR_PELRIRIX_API_KEY", request.getString("apid"))
        assertEquals(app.packageName, request.getString("package"))
        assertEquals("1.0", request.getString("app-version"))
        // The settings from the config reply are saved in prefs: the group id, a batch size of 50
        // and the first-config flag.
        assertTrue(StatsUtils.prefs(app).groupId.startsWith("group-"))
        assertEquals(50, StatsUtils.prefs(app).preferences.getInt("log_batch", 0))
        assertTrue(StatsUtils.prefs(app).preferences.getBoolean(FirebaseStatBroadcast.EVENT_FIRST_CONFIG_RECEIVED, false))
        // Each unique work name has exactly one entry, so starting does not queue either worker
        // twice.
        for (work in listOf("quick_config_dispatch_worker", "quick_stats_dispatch_worker")) {
            assertEquals(work, 1, WorkManager.getInstance(app).getWorkInfosForUniqueWork(work).get().size)
        }
    }

    @Test
    fun configAnswersOtherThanSuccessAreReportedAndFreeTheRequest() {
        // Points the SDK at a config URL through a system property, sets the ret the server
        // answers with and sends one request.
        fun configWith(url: String, ret: Int = 0) {
            System.setProperty("pelririx.config.url", url)
            StandInServers.configRet = ret
            StatsUtils.sendConfigRequest(app)
            // Waiting until no request is active makes sure the report has reached the Firebase
            // list before the asserts read it.
            Host.waitFor { !GlobalState.active }
        }
        // Recovers the server root from the configured URL, so the test can reach other routes on
        // the same server.
        val base = System.getProperty("pelririx.config.url").removeSuffix("/config")
        // A ret of 7 is reported as a parsing failure carrying code 7, and it is kept as
        // last_ret_value_config.
        configWith("$base/config", 7)
        assertEquals(FirebaseStatBroadcast.EVENT_FAILED_PARSING, firebase.last().first)
        assertEquals(7, firebase.last().second!!.getInt("code"))
        assertEquals(7, StatsUtils.prefs(app).preferences.getInt("last_ret_value_config", 0))

        // The answer on this route is not a valid config response, and the report's message says
        // so.
        configWith("$base/parse/config")
        assertEquals("not a valid config response", firebase.last().second!!.getString("message"))

        // An unknown route is reported as an HTTP failure with status 404.
        configWith("$base/missing")
        assertEquals(FirebaseStatBroadcast.EVENT_HTTP_FAILURE, firebase.last().first)
        assertEquals(404, firebase.last().second!!.getInt("code"))

        // An error page that is not JSON, and an error with no body, are reported with their status.
        System.setProperty("standin.parse.config", "missing.json")
        // With missing.json set, this route answers 500 with a body that is not JSON, and the
        // status still reaches the report.
        configWith("$base/parse/config")
        // Cleared right away so later requests to this route behave normally again.
        System.clearProperty("standin.parse.config")
        assertEquals(500, firebase.last().second!!.getInt("code"))
        // With the limit at 0, the remove route answers 413 with no body.
        StandInServers.removalLimitBytes = 0
        configWith("$base/remove")
        assertEquals(413, firebase.last().second!!.getInt("code"))
        // A reply cut off midway is reported as a failure; one whose ret is no number still frees the request.
        val cutOff = replying("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n9\r\n{\"comm")
        // The chunk header promises 9 bytes, but only 6 arrive before the socket closes, so
        // reading the body fails.
        configWith("http://127.0.0.1:${cutOff.localPort}/config")
        assertEquals(FirebaseStatBroadcast.EVENT_HTTP_FAILURE, firebase.last().first)
        // There is no assert here: configWith waits for GlobalState.active to clear, so the test
        // hangs unless a non-numeric ret frees the request.
        configWith("http://127.0.0.1:${replying(ok("""{"command":{"config":{"ret":"x"}}}""")).localPort}/config")

        // Cleared so that the check below proves a failed connection yields exactly one event.
        firebase.clear()
        configWith("http://127.0.0.1:9/config")
        assertEquals(listOf(FirebaseStatBroadcast.EVENT_HTTP_FAILURE), names())
        assertTrue(firebase.last().second!!.getString("message")!!.isNotEmpty())
    }

    @Test
    fun dispatchedEventsReachTheServerAndAreDeletedOnSuccess() {
        // A null parameter value is accepted alongside real ones.
        PelririxStats.dispatchEvent(app, InternalEventKey.PURCHASE_UPDATE, mapOf("product" to "monthly_22", "nothing" to null))
        // An empty database after the event was sent shows that it was deleted once the upload
        // succeeded.
        Host.waitFor { sent("purchases_updated_listener_event").isNotEmpty() && dbEmpty() && !GlobalState.ready }
        val event = sent("purchases_updated_listener_event").last()
        // Each uploaded event carries the group id saved from the config reply as cgid.
        assertEquals(StatsUtils.prefs(app).groupId, event.getString("cgid"))

        // An ad click is sent to the stats server and also reported to Firebase as
        // av_stats_ad_clicked.
        PelririxStats.dispatchAdClickedEvent("")
        Host.waitFor { sent("ad_clicked").isNotEmpty() && dbEmpty() }
        assertTrue(names().contains("av_stats_ad_clicked"))
    }

    @Test
    fun aFailedStatsAnswerKeepsTheEventsAndIsReported() {
        // A nonzero ret of 3 makes the upload count as failed, so the event stays stored and the
        // failure is reported as a parsing error.
        StandInServers.statsRet = 3
        PelririxStats.dispatchAdViewedEvent("banner")
        Host.waitFor { names().contains(FirebaseStatBroadcast.EVENT_FAILED_PARSING) && !GlobalState.ready }
        assertEquals(listOf(InternalEventKey.AD_VIEWED), stored().map { it.name })
        assertEquals(3, StatsUtils.prefs(app).preferences.getInt("last_ret_value_stats", 0))

        // An error page that is not JSON is reported with its status, and the events stay.
        System.setProperty("standin.parse.config", "missing.json")
        // Routes stats uploads to the route that, with missing.json set, answers 500 with a body
        // that is not JSON.
        System.setProperty("pelririx.stats.url", System.getProperty("pelririx.stats.url").replace("/stats", "/parse/config"))
        PelririxStats.dispatchAdViewedEvent("banner")
        Host.waitFor { names().contains(FirebaseStatBroadcast.EVENT_HTTP_FAILURE) && !GlobalState.ready }
        System.clearProperty("standin.parse.config")
        assertEquals(500, firebase.last { it.first == FirebaseStatBroadcast.EVENT_HTTP_FAILURE }.second!!.getInt("code"))
        // Both failed uploads kept their events: the first ad view and this one.
        assertEquals(2, stored().size)
        // A reply whose ret is no number still frees the next upload.
        val server = replying(ok("""{"ret":"x"}"""))
        // The next upload gets a reply whose ret is not a number.
        System.setProperty("pelririx.stats.url", "http://127.0.0.1:${server.localPort}/stats")
        PelririxStats.dispatchAdViewedEvent("banner")
        // A closed server shows the request was made and answered, and ready turning false shows
        // the upload was freed.
        Host.waitFor { server.isClosed && !GlobalState.ready }
    }

    @Test
    fun callsBeforeInitialiseThrow() {
        // Resetting the flag makes the public entry points below throw InitException.
        PelririxStats.hasInitialised = false
        assertThrows(InitException::class.java) { PelririxStats.dispatchAdViewedEvent("banner") }
        assertThrows(InitException::class.java) { PelririxStats.dispatchEvent(app, InternalEventKey.DAU) }
        assertThrows(InitException::class.java) { PelririxStats.dispatchCustomRevenueEvent("PRO") }
    }

    @Test
    fun customRevenueNamesAndCurrenciesAreChecked() {
        // Each pair breaks one rule, in order: a blank name, a space in the name, a name of 256
        // chars, a two-letter currency and an unknown code.
        val messages = listOf(
            arrayOf("", "USD"), arrayOf("PRO PLAN", "USD"), arrayOf("P".repeat(256), "USD"), arrayOf("PRO", "US"), arrayOf("PRO", "XYZ")
        ).map { (name, currency) ->
            assertThrows(IllegalArgumentException::class.java) { PelririxStats.dispatchCustomRevenueEvent(name, 1.0, currency) }.message
        }
        assertEquals(listOf(
            "Event name should not be blank",
            "Event name should contain only uppercase letters (A-Z), digits (0-9), and underscores (_)",
            "Event name should not be longer then 256 chars",
            "Event currency should be 3 letters!",
            "Unknown currency, please use a valid currency!"
        ), messages)

        // A lowercase name is accepted: the server receives it as PRO_PLAN, and Firebase receives
        // the name as given, with its currency.
        PelririxStats.dispatchCustomRevenueEvent("pro_plan", 4.99, "EUR")
        Host.waitFor { sent("custom_revenue").isNotEmpty() }
        assertTrue(sent("custom_revenue").last().toString().contains("PRO_PLAN"))
        assertTrue(firebase.any { it.first == "pro_plan" && it.second!!.getString("currency") == "EUR" })
    }

    @Test
    fun firebaseEventsAreBufferedUntilSomeoneListens() {
        // Clears the private callback by reflection, so the events below are sent while no one is
        // listening.
        PelririxStats::class.java.getDeclaredField("firebaseEventCallback").apply { isAccessible = true }.set(PelririxStats, null)
        PelririxStats.sendFirebaseEvent("first")
        PelririxStats.sendFirebaseEvent("second")
        val delivered = mutableListOf<String>()
        // Registering a listener first delivers the buffered events in order, then later events as
        // they are sent.
        PelririxStats.listenToFirebaseEvents { name, _ -> delivered.add(name) }
        PelririxStats.sendFirebaseEvent("third")
        // Filtering ignores any other events the SDK delivers on its own.
        assertEquals(listOf("first", "second", "third"), delivered.filter { it in setOf("first", "second", "third") })
    }

    @Test
    fun milestonesFireAtTheirExactCounts() {
        // Ten clicks cross milestones at 5 and 10; 21 views produce only the 21 milestone, and
        // five custom revenues produce the 5 one.
        repeat(10) { PelririxStats.onAdClicked() }
        repeat(21) { PelririxStats.onAdViewed() }
        repeat(5) { PelririxStats.onCustomRevenueOccurred("PRO") }
        // Milestone names end in an underscore and a number, which the plain events do not.
        val milestones = names().filter { Regex(".*_\\d+$").matches(it) }
        assertEquals(listOf("av_stats_ad_clicked_5", "av_stats_ad_clicked_10", "av_stats_ad_viewed_21",
            "av_stats_custom_revenue_occurred_5"), milestones)
        // Each click also sends its plain event, so ten clicks give ten of them next to the
        // milestones.
        assertEquals(10, names().count { it == "av_stats_ad_clicked" })
    }

    @Test
    fun retentionEventsFireOnceEach() {
        // One day in milliseconds.
        val day = 24 * 3600 * 1000L
        val prefs = StatsUtils.prefs(app).preferences
        prefs.edit().putLong("installed_timestamp_seconds", System.currentTimeMillis() - 8 * day).commit()
        // Eight days after install, only the 7-day retention event is due.
        assertEquals(listOf("av_stats_retention_7"), StatsUtils.getRelevantRetentionEvents(app).map { it.key })
        // A second call returns nothing, so each retention event is handed out once.
        assertEquals(emptyList<String>(), StatsUtils.getRelevantRetentionEvents(app).map { it.key })
        prefs.edit().putLong("installed_timestamp_seconds", System.currentTimeMillis() - 31 * day).commit()
        // At 31 days, the 14-day and 30-day events are due, and the 7-day one is not repeated.
        assertEquals(listOf("av_stats_retention_14", "av_stats_retention_30"), StatsUtils.getRelevantRetentionEvents(app).map { it.key })
    }

    @Test
    fun theFirstStartStoresOneRealDau() {
        // Whatever stats request runs meanwhile fails, so the DAU stays stored.
        StandInServers.statsRet = 3
        // Starting the activity triggers the first DAU, which is stored because the upload fails.
        org.robolectric.Robolectric.buildActivity(com.valreno.removebackgroundimage.ui.web.WebActivity::class.java).setup()
        Host.waitFor { stored().isNotEmpty() }
        assertEquals(listOf(InternalEventKey.DAU), stored().map { it.name })
        assertTrue(stored()[0].optionalParams!!.contains("\"synthetic\":false"))
    }

    @Test
    fun skippedDaysGetSyntheticDausBackDatedByWholeDays() {
        StandInServers.statsRet = 3
        val day = 24 * 3600 * 1000L
        // With the latest DAU three days back, one real DAU is added for today and two synthetic
        // ones for the days between.
        StatsUtils.prefs(app).setLatestDauTimestamp(System.currentTimeMillis() - 3 * day)
        StatsUtils.addDausIfMissing(app)
        Host.waitFor { stored().size == 3 }
        val (real, synthetic) = stored().partition { it.optionalParams!!.contains("\"synthetic\":false") }
        assertEquals(1, real.size)
        // Dividing each time gap by a day gives whole numbers, so the synthetic DAUs lie exactly 1
        // and 2 days before the real one.
        assertEquals(listOf(1L, 2L), synthetic.map { (real[0].time - it.time) / day }.sorted())

        // A second call adds nothing, since today's DAU is already recorded; the idle gives a
        // stray write time to show up.
        StatsUtils.addDausIfMissing(app)
        Host.idle(500)
        assertEquals(3, stored().size)
    }

    @Test
    fun theDebugLogIsARingOfAThousandLines() {
        val log = File(app.filesDir, "stats-log.txt")
        // Fills the ring with 1000 old lines under an index header of 1, so every new line must
        // overwrite an old slot.
        log.writeText((listOf("line-index=1") + (1..1000).map { "old $it" }).joinToString("\n", postfix = "\n"))
        PelririxStats.enableDebugFileWriting(app, true)
        val newest = (1..20).map { "new $it" }
        newest.forEach { message -> com.pelririx.android.stats.logging.loge { message } }
        var lines = emptyList<String>()
        // The logger empties the file before it writes the ring back: read until the ring is whole.
        Host.waitFor { lines = log.readLines(); lines.firstOrNull() == "line-index=21" && lines.size == 1001 }
        // Messages logged in quick succession take the oldest slots, in the order logged.
        assertEquals(newest, lines.subList(1, 21).map { it.substringAfter("Message: ") })
        // Slots after the 20 overwritten ones keep their old text, so the last line is still old
        // 1000.
        assertEquals("old 1000", lines.last())
        assertTrue(lines.none { it.isEmpty() })
        // Turned off again so that later tests do not write to the log.
        PelririxStats.enableDebugFileWriting(app, false)
    }

    @Test
    fun theWorkersSendTheirRequests() {
        // Builds worker parameters by hand, each with fresh executors; the two callbacks throw, so
        // the test fails if a worker tries to use them.
        fun params() = WorkerParameters(UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 1, 0,
            Executors.newSingleThreadExecutor(), WorkManagerTaskExecutor(Executors.newSingleThreadExecutor()),
            WorkerFactory.getDefaultWorkerFactory(), { _, _, _ -> throw UnsupportedOperationException() },
            { _, _, _ -> throw UnsupportedOperationException() })
        // The count taken before the run lets the wait below notice one new config request.
        val configs = StandInServers.CONFIG_REQUESTS.size
        StatsUtils.prefs(app).setInstallReferrer("utm_source=store")
        // The saved install referrer is sent in the config request as referral.
        runBlocking { ConfigDispatchWorker(app, params()).doWork() }
        Host.waitFor { StandInServers.CONFIG_REQUESTS.size > configs && !GlobalState.active }
        assertEquals("utm_source=store", StandInServers.CONFIG_REQUESTS.last().getJSONObject("command").getJSONObject("config").getString("referral"))

        // A failing answer keeps the ad view in the database, so the stats worker has something to
        // upload.
        StandInServers.statsRet = 3
        PelririxStats.dispatchAdViewedEvent("banner")
        Host.waitFor { stored().isNotEmpty() && !GlobalState.ready }
        StandInServers.statsRet = 0
        // With ret 0 the worker's upload succeeds, and the event is deleted.
        runBlocking { StatsDispatchWorker(app, params()).doWork() }
        Host.waitFor { dbEmpty() }
    }
}

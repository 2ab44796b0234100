/*
 * Records one stats event with its key, id, timestamp and cgid, and turns it into JSON, choosing a
 * builder by whether optional parameters are present.
 */
package com.pelririx.android.stats.events

import app.net.JsonTarget
import app.stats3.EventJsonBuilder
import app.stats3.EventJsonWithOptions
import org.json.JSONObject
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

data class Event(
    val id: Int = 0,
    val name: InternalEventKey,
    val eventId: String,
    val time: Long,
    val cgid: String,
    var optionalParams: String? = null
) {
    // Creates an event with the default id of 0.
    constructor(
        name: InternalEventKey,
        eventId: String,
        time: Long,
        cgid: String,
        optionalParams: String? = null
    ) : this(0, name, eventId, time, cgid, optionalParams)

    /**
     * Formats the argument, not the time field, in UTC with a new formatter on each call, so
     * 3723004 ms becomes "01:02:03.004".
     */
    fun getPrettyTime(time: Long): String {
        val date = Date(time)
        val formatter: DateFormat = SimpleDateFormat("HH:mm:ss.SSS", Locale.ENGLISH)
        formatter.timeZone = TimeZone.getTimeZone("UTC")
        return formatter.format(date)
    }

    /**
     * Null, empty or whitespace-only optionalParams take the plain EventJsonBuilder path, and
     * anything else goes through EventJsonWithOptions.
     */
    fun asJson(): JSONObject = when (optionalParams.isNullOrBlank()) {
        true -> JsonTarget().also(EventJsonBuilder(this))
        false -> JsonTarget().also(EventJsonWithOptions(this))
    }

}

/*
 * Rebuilds the Event objects listed under stats.events in a stats request JSON, logs them, then
 * hands the list to StatsUtils.deleteEvents to remove them from local storage.
 */
package app.stats

import android.content.Context
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.events.Event
import com.pelririx.android.stats.events.InternalEventKey
import com.pelririx.android.stats.logging.logd
import org.json.JSONObject

internal suspend fun parseAndDeleteEventsCoroutine(statsRequest: JSONObject, context: Context) {
    // getJSONObject and getJSONArray throw if stats or events is missing, so a malformed request
    // stops here before anything is deleted.
    val eventsArray = statsRequest
        .getJSONObject("stats")
        .getJSONArray("events")

    val events: MutableList<Event> = mutableListOf()

    // An empty events array gives an empty list, which is still logged and passed to deleteEvents.
    for (i in 0 until eventsArray.length()) {
        val event = eventsArray[i] as JSONObject

        // Only entries with an adunit key get optionalParams, rebuilt as a one-key JSON string
        // such as {"adunit":"banner1"}; an unrecognised name falls back to AD_VIEWED.
        val mapped =
            if (event.has("adunit")) Event(
                name = InternalEventKey.fromString(event.getString("name")) ?: InternalEventKey.AD_VIEWED, // Default to AD view
                eventId = event.getString("id"),
                time = event.getLong("time"),
                cgid = event.getString("cgid"),
                optionalParams = JSONObject().put("adunit", event.getString("adunit")).toString()
            )
            else Event(
                name = InternalEventKey.fromString(event.getString("name")) ?: InternalEventKey.AD_VIEWED, // Default to AD view
                eventId = event.getString("id"),
                time = event.getLong("time"),
                cgid = event.getString("cgid")
            )
        events.add(mapped)
    }

    // The log receives an ArrayList copy of the list.
    logd(ResponseLog(ArrayList(events)))

    StatsUtils.deleteEvents(context = context, events = events)
}

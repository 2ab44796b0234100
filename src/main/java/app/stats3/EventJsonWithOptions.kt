/*
 * Writes the same Event fields and keys as EventJsonBuilder. It also writes the event's optional
 * params as a nested JSONObject under the optional-params key.
 */
package app.stats3

import app.net.JsonTarget
import com.pelririx.android.stats.events.Event
import org.json.JSONObject

private const val OPTIONAL_PARAMS = "optional-params"

/**
 * Lambda builder for mapping an [Event] to [JsonTarget] with optional params [JSONObject]
 */
class EventJsonWithOptions(private val event: Event) : (JsonTarget) -> Unit {
    override fun invoke(target: JsonTarget) {
        target.put("name", event.name.printableName)
        target.put("id", event.eventId)
        target.put("sequence", event.id)
        target.put("time", event.time.toString())
        target.put("time-pretty", event.getPrettyTime(event.time))
        target.put("cgid", event.cgid)
        // When optionalParams is null, put still runs with null. Otherwise JSONObject copies the
        // map's entries.
        target.put(OPTIONAL_PARAMS, event.optionalParams?.let { JSONObject(it) })
    }
}

/*
 * Writes an Event's name, both ids, raw and pretty time, and cgid into a JsonTarget under fixed
 * string keys. Each put is applied in order.
 */
package app.stats3

import app.net.JsonTarget
import com.pelririx.android.stats.events.Event

/**
 * Lambda builder for mapping an [Event] to [JsonTarget]
 */
class EventJsonBuilder(private val event: Event) : (JsonTarget) -> Unit {
    override fun invoke(target: JsonTarget) {
        target.put("name", event.name.printableName)
        target.put("id", event.eventId)
        target.put("sequence", event.id)
        target.put("time", event.time.toString())
        target.put("time-pretty", event.getPrettyTime(event.time))
        target.put("cgid", event.cgid)
    }
}

package app.billing

import org.json.JSONObject

/**
 * Parameters of a billing event.
 */
class EventParams {
    /** The JSON payload handed to a stats event as one parameter. */
    class EventPayload : JSONObject()
}

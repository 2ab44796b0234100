package records

import org.json.JSONObject

/** One purchase-history record with its product details, sent as an event parameter. */
class PurchaseRecord : JSONObject()

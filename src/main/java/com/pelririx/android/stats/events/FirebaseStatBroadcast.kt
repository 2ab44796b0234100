/*
 * Collects string names for stats events about first config requests, referral failures, scheduled
 * config, DAU, HTTP failures and parsing failures.
 */
package com.pelririx.android.stats.events

object FirebaseStatBroadcast {

    val EVENT_FIRST_CONFIG_REQUESTED = "first_config_requested"
    val EVENT_FIRST_CONFIG_RECEIVED = "first_config_received"
    val EVENT_REFERRAL_DISCONNECTED = "event_referral_disconnected"
    val EVENT_REFERRAL_SERVICE_UNAVAILABLE = "event_referral_service_unavailable"
    val EVENT_REFERRAL_FEATURE_NOT_SUPPORTED = "event_referral_feature_not_supported"
    val EVENT_REFERRAL_DEAD_OBJECT_CAUGHT = "event_referral_dead_object_caught"
    val EVENT_REFERRAL_FROM_SCHEDULED_CONFIG = "event_referral_from_scheduled_config"
    val EVENT_AVDID_FROM_SCHEDULED_CONFIG = "event_avdid_from_scheduled_config"
    val EVENT_DAU_CAUGHT = "event_dau_caught"
    /**
     * Private, so this name can only be reached inside the object, unlike the other event names.
     */
    private val ACTION = "custom_firebase_event"
    val EVENT_HTTP_FAILURE = "event_http_failure"
    val EVENT_FAILED_PARSING = "event_failed_parsing"

}

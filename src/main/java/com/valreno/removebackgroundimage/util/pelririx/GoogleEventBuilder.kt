/*
 * Collects Google ad impression data through chained setters and dispatches it to PelririxStats on
 * commit. The setters copy the needed fields out of AdValue and NativeAd, so sendEvent reads only
 * primitives and strings. For a native ad that has no value yet, commit can defer the dispatch
 * until the ad's paid event delivers one.
 */
package com.valreno.removebackgroundimage.util.pelririx

import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.ads.AdFormat
import com.pelririx.android.stats.ads.GoogleAdImpressionProvider
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.nativead.NativeAd

class GoogleEventBuilder {

    private var adValue:AdValue?=null
    private var nativeAd:NativeAd?=null
    /**
     * These defaults let an event be sent with no value: zero micros, empty currency and source,
     * and an Unknown format.
     */
    private var precisionType:Int=0
    private var valueMicros:Long=0
    private var currencyCode:String=""
    private var adFormat: AdFormat = AdFormat.Unknown
    private var adUnitId:String=""
    private var adSourceName:String=""

    fun setAdValue(adValue: AdValue) :GoogleEventBuilder {
        this.adValue=adValue
        this.valueMicros=adValue.valueMicros
        this.currencyCode=adValue.currencyCode
        this.precisionType=adValue.precisionType
        return this
    }

    fun setNativeAd(nativeAd: NativeAd) : GoogleEventBuilder {
        this.nativeAd=nativeAd
        // Empty when any link of the response-info chain is null.
        this.adSourceName = nativeAd.responseInfo?.loadedAdapterResponseInfo?.adSourceName ?: ""
        return this
    }

    fun setAdFormat(adFormat: AdFormat):GoogleEventBuilder {
        this.adFormat=adFormat
        return this
    }

    fun setAdUnitId(adUnitId:String): GoogleEventBuilder {
        this.adUnitId=adUnitId
        return this
    }

    fun commit(loadAdValueIfNeeded: Boolean = false) {
        // There are three cases. With no native ad, the event is sent now. With a native ad,
        // loadAdValueIfNeeded set and no value yet, it waits for the paid event. Otherwise it is
        // sent now.
        nativeAd?.let { nativeAdValue ->
            if (loadAdValueIfNeeded && adValue == null) {
                // Wait for the paid event to obtain the ad value before dispatching
                nativeAdValue.setOnPaidEventListener { adValue ->
                    this.setAdValue(adValue)
                    this.sendEvent()
                }
            } else {
                sendEvent()
            }
        } ?: sendEvent()
    }

    private fun sendEvent() {
        PelririxStats.dispatchAdImpressionEvent(
            GoogleAdImpressionProvider(
                valueMicros,
                currencyCode,
                adFormat,
                adUnitId,
                precisionType,
                adSourceName
            )
        )
    }
}

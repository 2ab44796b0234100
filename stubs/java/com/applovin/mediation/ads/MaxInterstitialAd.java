// Stand-in for AppLovin MAX's interstitial (replaces only this class of the served SDK 11.5.3): under
// Robolectric the served one never reports a load, so here every load reports no fill.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;

public class MaxInterstitialAd {
    /** MAX's code for a load that found no ad. */
    public static final int NO_FILL = 204;

    private final String adUnitId;
    private MaxAdListener listener;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onAdLoadFailed(adUnitId, new NoFill());
        });
    }

    /** Nothing was loaded, so nothing shows. */
    public void showAd() {
    }

    /** A destroyed ad reports to no one. */
    public void destroy() {
        listener = null;
    }

    private static final class NoFill implements MaxError {
        @Override public int getCode() { return NO_FILL; }
        @Override public String getMessage() { return "No fill"; }
        @Override public int getMediatedNetworkErrorCode() { return 0; }
        @Override public String getMediatedNetworkErrorMessage() { return ""; }
        @Override public MaxAdWaterfallInfo getWaterfall() { return null; }
        @Override public String getAdLoadFailureInfo() { return ""; }
    }
}

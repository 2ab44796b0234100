// Stand-in for the Google Mobile Ads SDK (its public API is in no served version): loads report no fill.
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.OnPaidEventListener;

public abstract class NativeAd {
    public interface AdapterResponseInfo {
        String getAdSourceName();
    }

    public interface ResponseInfo {
        AdapterResponseInfo getLoadedAdapterResponseInfo();
    }

    public abstract ResponseInfo getResponseInfo();

    public abstract void setOnPaidEventListener(OnPaidEventListener listener);
}

// Stand-in for the AppBrain SDK (not served): interstitial callbacks.
package com.appbrain;

public interface InterstitialListener {
    enum InterstitialError { NO_FILL, ERROR }

    void onPresented();

    void onClick();

    void onDismissed(boolean completed);

    void onAdLoaded();

    void onAdFailedToLoad(InterstitialError error);
}

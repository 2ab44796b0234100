// Stand-in for Facebook Audience Network's AdSettings (the served 5.8.0 lacks setDataProcessingOptions).
package com.facebook.ads;

public final class AdSettings {
    private AdSettings() {
    }

    /** No ads are served here, so there is no data processing to limit. */
    public static void setDataProcessingOptions(String[] options) {
    }
}

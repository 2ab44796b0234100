/*
 * Keeps app settings and counters in the default SharedPreferences behind one process-wide
 * instance. It also holds two objects, the remover configuration and the subscription product
 * list, in static memory caches that are loaded lazily from JSON stored with Gson. Their setters
 * fill the cache before queuing the write, so later getters return the cached object without
 * rereading the stored text. Plain values (counts, flags, a date and a language code) are read
 * from preferences on each call, with a default when the key is absent, and every write uses
 * apply, which queues the disk write and returns at once.
 */
package com.valreno.removebackgroundimage.business.data.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.billingclient.api.ProductDetails;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valreno.removebackgroundimage.business.model.BackgroundRemoverConfiguration;

import java.util.List;

public class LocalData {

    /**
     * *************************** Languages ********************************************
     */

    public static final int LANGUAGE_ENGLISH = 0;
    public static final int LANGUAGE_SPANISH = 1;
    public static final int LANGUAGE_PORTUGUESE = 2;


    /**
     * *************************** Activities ********************************************
     */

    public static final String WEB_EXTRA_TITLE = "web_title";
    public static final String WEB_EXTRA_URL = "web_url";
    public static final String RESULT_EXTRA_URI = "result_uri";


    /**
     * *************************** Preferences ********************************************
     */

    private final SharedPreferences sharedPreferences;

    /**
     * Shared by every caller after the first getInstance; the two caches below are static too, so
     * they hold one value per process whichever instance touched them.
     */
    private static LocalData instance = null;
    private static BackgroundRemoverConfiguration configuration = null;
    private static List<ProductDetails> subscriptionProducts = null;

    public static final String PRODUCT1 = "monthly_23_1";
    public static final String PRODUCT2 = "weekly_23_1";
    public static final String PRODUCT3 = "monthly_22";

    private LocalData(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Synchronized on the class and rechecking instance, so two threads that both saw null in
     * getInstance still create only one LocalData.
     */
    private synchronized static void createInstance(Context context) {
        if (instance == null) {
            instance = new LocalData(context);
        }
    }

    /**
     * The context given on the first call builds the preferences handle; contexts passed on later
     * calls are not used.
     */
    public static LocalData getInstance(Context context) {
        if (instance == null) {
            createInstance(context);
        }
        return instance;
    }

    public void setConfiguration(BackgroundRemoverConfiguration configuration) {
        // The cache is set before the JSON write is queued, so getConfiguration returns this same
        // object at once, without parsing.
        LocalData.configuration = configuration;
        String configurationString = new Gson().toJson(configuration);
        sharedPreferences.edit().putString("bgr_configuration", configurationString).apply();
    }

    public BackgroundRemoverConfiguration getConfiguration() {
        // Once the cache holds a value, later calls return it without reading preferences again.
        if (configuration == null) {
            String configurationString = sharedPreferences.getString("bgr_configuration", "");
            // A missing key and a stored empty string both fall back to a new default
            // configuration, as does text that Gson fails to parse, whose exception is swallowed.
            if (configurationString == null || configurationString.equals("")) {
                configuration = new BackgroundRemoverConfiguration();
            } else {
                try {
                    configuration = new Gson().fromJson(configurationString, BackgroundRemoverConfiguration.class);
                } catch (Exception ignored) {
                    configuration = new BackgroundRemoverConfiguration();
                }
            }
        }

        return configuration;
    }

    public int getDownloads() {
        // The key string is repeated in the setter below; both literals must match, or writes go
        // to a key that reads never see.
        return sharedPreferences.getInt("image_downloads", 0);
    }

    public void incrementDownloads() {
        // Read-then-write: with 4 stored, this writes 5; with the key absent, the getter's default
        // 0 makes the first call store 1. The other increment methods follow the same pattern.
        int value = getDownloads() + 1;
        sharedPreferences.edit().putInt("image_downloads", value).apply();
    }

    public int getAppOpens() {
        return sharedPreferences.getInt("app_opens", 0);
    }

    public void incrementAppOpens() {
        int value = getAppOpens() + 1;
        sharedPreferences.edit().putInt("app_opens", value).apply();
    }

    public boolean getRateDone() {
        return sharedPreferences.getBoolean("rate_done", false);
    }

    public void setRateDone(boolean value) {
        sharedPreferences.edit().putBoolean("rate_done", value).apply();
    }

    public boolean getConfettiDone() {
        return sharedPreferences.getBoolean("confetti_done", false);
    }

    public void setConfettiDone(boolean value) {
        sharedPreferences.edit().putBoolean("confetti_done", value).apply();
    }

    public boolean getPolicyAgree() {
        return sharedPreferences.getBoolean("policy_agree", false);
    }

    public void setPolicyAgree(boolean value) {
        sharedPreferences.edit().putBoolean("policy_agree", value).apply();
    }

    public int getNavigations() {
        return sharedPreferences.getInt("app_navigations", 0);
    }

    public void incrementNavigations() {
        int value = getNavigations() + 1;
        sharedPreferences.edit().putInt("app_navigations", value).apply();
    }

    public void setIsPremium(Boolean value) {
        sharedPreferences.edit().putBoolean("is_premium", value).apply();
    }

    public boolean getIsPremium() {
        return sharedPreferences.getBoolean("is_premium", false);
    }

    public void setSubscriptionProducts(List<ProductDetails> value) {
        subscriptionProducts = value;
        // The TypeToken carries the generic List<ProductDetails> type, which a class literal
        // cannot express after erasure, so Gson handles the elements as ProductDetails.
        String valueString = new Gson().toJson(value, new TypeToken<List<ProductDetails>>() {
        }.getType());
        sharedPreferences.edit().putString("subscriptionProductsNew", valueString).apply();
    }

    public List<ProductDetails> getSubscriptionProducts() {
        if (subscriptionProducts == null) {
            String valueString = sharedPreferences.getString("subscriptionProductsNew", null);
            // Returns null rather than an empty list when nothing has been stored, so callers must
            // check for null.
            if (valueString == null)
                return null;
            try {
                subscriptionProducts = new Gson().fromJson(valueString, new TypeToken<List<ProductDetails>>() {
                }.getType());
            } catch (Exception ignored) {
                // A parse failure returns null without filling the cache, so the next call reads
                // and parses the stored text again.
                return null;
            }
        }
        return subscriptionProducts;
    }

    public int getBackgroundRemovedInDay() {
        return sharedPreferences.getInt("background_removed", 0);
    }

    public void setBackgroundRemovedInDay(int value) {
        // Unlike the increment, this writes any value given, so the count can be set back to 0.
        sharedPreferences.edit().putInt("background_removed", value).apply();
    }

    public void incrementBackgroundRemovedInDay() {
        int value = getBackgroundRemovedInDay() + 1;
        sharedPreferences.edit().putInt("background_removed", value).apply();
    }

    public boolean getPaywallShowInSession() {
        return sharedPreferences.getBoolean("paywall_show", false);
    }

    public void setPaywallShowInSession(boolean value) {
        sharedPreferences.edit().putBoolean("paywall_show", value).apply();
    }

    public long getDailyLastDate() {
        // Returns 0 until setDailyLastDate has stored a value, so 0 means no date was ever saved.
        return sharedPreferences.getLong("last_date", 0);
    }

    public void setDailyLastDate(long value) {
        sharedPreferences.edit().putLong("last_date", value).apply();
    }

    public int getLanguage() {
        // The default 0 equals LANGUAGE_ENGLISH, so an unset language reads as English.
        // setLanguage stores any int without checking it against the three constants.
        return sharedPreferences.getInt("language", 0);
    }

    public void setLanguage(int value) {
        sharedPreferences.edit().putInt("language", value).apply();
    }
}

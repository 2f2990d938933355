package com.syderex.wallpaper.horsedulalwallpaper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

// The exit screen's ads: counts per placement key in the "osaka" preferences, one preloaded interstitial.
public class Ads {

    // placement key of the ad shown last
    static String lastShownKey = "";
    // placement key of the preloaded ad
    static String preloadedKey = "";

    private static String network = "";
    private static InterstitialAd preloaded;

    static void initialize(Context c) {
        MobileAds.initialize(c);
    }

    private static SharedPreferences osaka(Context c) {
        return c.getSharedPreferences("osaka", Context.MODE_PRIVATE);
    }

    // ads shown for key
    static long shown(Context c, String key) {
        return osaka(c).getLong("united" + key, 0);
    }

    // chances key has had
    static long chances(Context c, String key) {
        return osaka(c).getLong("onset" + key, 0);
    }

    // counts one more chance n for key: true when n > first and n % every == offset
    static boolean takeChance(Context c, String key, long first, long every, long offset) {
        long n = chances(c, key) + 1;
        osaka(c).edit().putLong("onset" + key, n).apply();
        return n > first && n % every == offset;
    }

    // the ad network for the next load; "admob", the one ad SDK that the app has, alone loads
    static void useNetwork(String name) {
        network = name;
    }

    private static void load(InterstitialAd ad, String unit) {
        ad.setAdUnitId(unit);
        if (network.equals("admob")) ad.loadAd(new AdRequest.Builder().build());
    }

    static void preload(String unit, Context c, String key) {
        preloadedKey = key;
        preloaded = new InterstitialAd(c);
        load(preloaded, unit);
    }

    static boolean isPreloaded(Context c) {
        return preloaded != null && preloaded.isLoaded();
    }

    static void showPreloaded(Context c, long delay, String key) {
        show(preloaded, c, delay, key);
    }

    static void loadAndShow(String unit, Context c, long delay, String key) {
        InterstitialAd ad = new InterstitialAd(c);
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                show(ad, c, delay, key);
            }
        });
        load(ad, unit);
    }

    // shows ad delay ms later, counts it for key; "paging" = "denny" tells onResume that the screen comes back from an ad
    private static void show(InterstitialAd ad, Context c, long delay, String key) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            ad.show();
            SharedPreferences sp = osaka(c);
            sp.edit().putLong("united" + key, shown(c, key) + 1).putString("paging", sp.getString("denny", "")).apply();
            lastShownKey = key;
        }, delay);
    }

    static void dropPreloaded(Context c) {
        preloaded = null;
        preloadedKey = "";
    }

    static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Nothing in the app starts an activity for a result, and the ad SDK takes none.
    }
}

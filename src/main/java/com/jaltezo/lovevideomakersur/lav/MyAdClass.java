package com.jaltezo.lovevideomakersur.lav;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/** Native ads, the app's share link and the flags that screens hand over to each other. */
public class MyAdClass {
    private static final String PREFS = "MyAdClass";

    public void sharedPreferenceAcceptingBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    /** False when the key was never stored. */
    public boolean sharedPreferenceReturningBoolean(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    /** Offers the app's store link through a chooser. */
    public void share(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }

    /** Loads a native ad; when one arrives, layoutId is inflated into the container. */
    public void nativeAdMobCalled(final Activity activity, String unitId, final int containerId, final int layoutId, boolean big) {
        new AdLoader.Builder(activity, unitId).forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                ViewGroup container = activity.findViewById(containerId);
                container.removeAllViews();
                container.addView(activity.getLayoutInflater().inflate(layoutId, container, false));
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }
}

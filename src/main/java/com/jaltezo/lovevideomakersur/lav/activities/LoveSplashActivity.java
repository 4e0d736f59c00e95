/*
 * The splash screen starts the ads SDK, begins loading an interstitial and, when online, prepares
 * the two shared views in AppwallUtils. A background task waits about 3.25 seconds (five sleeps of
 * 650 ms) and then, back on the UI thread, tries to show the interstitial. Whether the ad is shown
 * and closed or was not ready, the same step follows: the onetime preference is set to true and
 * LoveExitActivity is opened. Back presses are ignored while waiting.
 */
package com.jaltezo.lovevideomakersur.lav.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.mobmatrix.mobmatrixappwall.rest.AppStatus;
import com.jaltezo.lovevideomakersur.lav.AppwallUtils;
import com.jaltezo.lovevideomakersur.lav.MyAdClass;
import com.jaltezo.lovevideomakersur.lav.R;

public class LoveSplashActivity extends AppCompatActivity {
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_page);

        MobileAds.initialize(this, getResources().getString(R.string.AdMob_appID));
        initInterstitialAds();

        // onCreate already runs on the UI thread, so this Runnable runs immediately.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AppStatus.getInstance(LoveSplashActivity.this).isOnline()) {
                    AppwallUtils.StartAppWall(LoveSplashActivity.this);
                    AppwallUtils.ExitAppWall(LoveSplashActivity.this);
                }
            }
        });

        new LongOperation().execute();
    }


    private class LongOperation extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // An interruption ends only the current 650 ms sleep; the loop carries on with the
            // remaining ones.
            for (int i = 0; i < 5; i++) {
                try {
                    Thread.sleep(650);
                } catch (InterruptedException e) {
                    Thread.interrupted();
                }
            }

            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute runs on the UI thread, where the ad may be shown.
            showInterstitialAds();
        }
    }
    @Override
    public void onBackPressed() {

    }

    private void initInterstitialAds() {
        mInterstitialAd = new InterstitialAd(LoveSplashActivity.this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.adMobFull1));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Loads a new ad as in the main menu, then takes the same route as the not-loaded
                // branch of showInterstitialAds.
                requestNewInterstitial();
                new MyAdClass().sharedPreferenceAcceptingBoolean(LoveSplashActivity.this, "onetime", true);
                startActivity(new Intent(LoveSplashActivity.this, LoveExitActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                finish();
            }
        });
        requestNewInterstitial();
    }

    public void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    public void showInterstitialAds() {
        // If the ad has not loaded by the time the wait ends, the app moves on without it.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            new MyAdClass().sharedPreferenceAcceptingBoolean(LoveSplashActivity.this, "onetime", true);
            startActivity(new Intent(LoveSplashActivity.this, LoveExitActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            finish();
        }
    }
}

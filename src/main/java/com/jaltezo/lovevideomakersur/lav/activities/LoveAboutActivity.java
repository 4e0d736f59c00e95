/*
 * Landing screen that shows a large native ad and asks for storage, audio-recording and
 * settings-write permissions when it opens and again when Next is tapped. SetPermission returns
 * true in every case, so Next always moves on to LoveMainScreenActivity right after any request is
 * fired. Share hands off to MyAdClass, the policy button opens LovePrivacyPage and closes this
 * screen, and the permission result is only logged.
 */
package com.jaltezo.lovevideomakersur.lav.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.MobileAds;
import com.jaltezo.lovevideomakersur.lav.MyAdClass;
import com.jaltezo.lovevideomakersur.lav.R;

public class LoveAboutActivity extends AppCompatActivity {

    public static final int Permission = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.love_activity_about_page);

        // The ads SDK is set up before the native ad below is requested.
        MobileAds.initialize(this,getResources().getString(R.string.AdMob_appID));

        // Loads a native ad into the big_banner container using the big banner layout.
        new MyAdClass().nativeAdMobCalled(LoveAboutActivity.this,getResources().getString(R.string.Native_Ad_2),R.id.big_banner,R.layout.native_big_banner,true);

        // Prompts on first display, without waiting for Next.
        SetPermission();

        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Each button plays the viewpush animation before acting.
                v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.viewpush));
                // Because SetPermission returns true, this branch always runs and the activity
                // finishes, whether or not the user has answered the request.
                if (SetPermission()) {
                    startActivity(new Intent(getApplicationContext(),LoveMainScreenActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    finish();
                } else {
                    SetPermission();
                }
            }
        });

        findViewById(R.id.Share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.viewpush));
                new MyAdClass().share(LoveAboutActivity.this);
            }
        });
        findViewById(R.id.policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.viewpush));
                startActivity(new Intent(getApplicationContext(), LovePrivacyPage.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                );
                // Finishing means this screen is not left underneath the privacy page.
                finish();
            }
        });

    }

    /**
     * A request is sent when any of the four permissions is denied. Request code 1 matches the
     * case handled in onRequestPermissionsResult.
     */
    boolean SetPermission() {
        // Each check yields PERMISSION_GRANTED or PERMISSION_DENIED for the running app.
        int ChkReadExternal = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int ChkWriteExternal = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int ChkAudioRecord = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        int ChkWrtSetting = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_SETTINGS);

        // Nothing is requested when all four are already granted.
        if (ChkReadExternal != PackageManager.PERMISSION_GRANTED ||
                ChkWriteExternal != PackageManager.PERMISSION_GRANTED ||
                ChkAudioRecord != PackageManager.PERMISSION_GRANTED ||
                ChkWrtSetting != PackageManager.PERMISSION_GRANTED) {
            // shouldShowRequestPermissionRationale is false before the first request and after the
            // user has chosen not to be asked again, so on first launch every clause is true and
            // the request goes out; it is skipped only when all four would show a rationale.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) ||
                    !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                    !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO) ||
                    !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_SETTINGS)) {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_SETTINGS}, 1);
            }

            // The result does not depend on whether permissions are granted; both paths return
            // true.
            return true;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results are only logged; nothing here changes state or navigates.
        switch (requestCode) {
            case 1: {
                if (permissions.length == 1 && permissions[0] == Manifest.permission.READ_EXTERNAL_STORAGE && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && permissions.length == 2 && permissions[1] == Manifest.permission.WRITE_EXTERNAL_STORAGE && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && permissions.length == 3 && permissions[2] == Manifest.permission.RECORD_AUDIO && grantResults[2] == PackageManager.PERMISSION_GRANTED
                        && permissions.length == 4 && permissions[3] == Manifest.permission.WRITE_SETTINGS && grantResults[3] == PackageManager.PERMISSION_GRANTED
                        && grantResults[3] == PackageManager.PERMISSION_GRANTED) {

                    Log.e("pe", "yes");

                } else {
                    Log.e("pe", "no");
                }
                break;
            }
            default:
                // Any request code other than 1 falls here.
                Log.e("pe1", "no1");
        }
    }

    @Override
    public void onBackPressed() {
        // After super.onBackPressed the main screen is still started with CLEAR_TOP and
        // SINGLE_TOP, so back from here lands on LoveMainScreenActivity.
        super.onBackPressed();
        startActivity(new Intent(getApplicationContext(),LoveMainScreenActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        );
        finish();
    }
}

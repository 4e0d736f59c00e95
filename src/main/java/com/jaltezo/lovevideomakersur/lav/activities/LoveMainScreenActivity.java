/*
 * The main menu sets up ads and permission checks when created, then sends the user to image
 * selection, saved videos, sharing or the previews. onCreate loads a native banner and an
 * interstitial, then checks storage and auto-start state. The click handlers read and reset shared
 * state in the LoveApplication singleton, and they finish this activity after starting the next
 * one. The saved-videos route goes through the interstitial: either its close listener or the
 * not-loaded fallback opens MyVideoActivity, or asks for storage again when read or write is
 * missing. Permission results for request code 0 open a settings dialog on refusal.
 */
package com.jaltezo.lovevideomakersur.lav.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.jaltezo.lovevideomakersur.lav.LoveReq.LoveApplication;
import com.jaltezo.lovevideomakersur.lav.LoveReq.util.EPreferences;
import com.jaltezo.lovevideomakersur.lav.LoveReq.util.Utils;
import com.jaltezo.lovevideomakersur.lav.MyAdClass;
import com.jaltezo.lovevideomakersur.lav.R;

import java.util.ArrayList;
import java.util.List;

public class LoveMainScreenActivity extends AppCompatActivity {
    /**
     * Request code passed by requestStoragePermission; onRequestPermissionsResult matches on it to
     * read the write and read results.
     */
    public static final int Permission = 0;
    private static final int MY_REQUEST_CODE2 = 6;
    EPreferences ePref;
    /**
     * Set by permissionDialog only for the two manufacturer names it recognises; otherwise it
     * stays null.
     */
    ComponentName SecurityComponentName = null;
    LoveApplication loveApplication;
    /**
     * Created in initInterstitialAds during onCreate; showInterstitialAds assumes it is non-null,
     * so that setup must come first.
     */
    InterstitialAd mInterstitialAd;
    LoveMainScreenActivity MainActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_screen);

        // The ads SDK is initialised before the native banner and the interstitial below request
        // anything.
        MobileAds.initialize(this, getResources().getString(R.string.AdMob_appID));

        new MyAdClass().
                nativeAdMobCalled(LoveMainScreenActivity.this,
                        getResources().getString(R.string.Native_Ad_3),
                        R.id.big_banner, R.layout.native_big_banner,
                        true);

        initInterstitialAds();
        // ePref must be assigned here, before check_permission reads it a few lines down.
        ePref = EPreferences.getInstance(this);
        MainActivity = this;
        Utils.isVideoCreationRunning = true;

        // When storage access is already granted, the folder list is built now; otherwise Utils
        // asks for it, and a second request may follow below through requestStoragePermission.
        if (Utils.checkPermission(this)) {
            LoveApplication.getInstance().getFolderList();
        } else {
            Utils.requestPermission(this);
        }

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes any notification this app posted under id 307.
        manager.cancel(307);

        LoveApplication.getInstance().setAutostartAppName();
        // The auto-start handling runs only when runApp reports true for Utils.autostart_app_name
        // and the stored HasAutoStartPermission flag is still false.
        if (LoveApplication.getInstance().runApp(Utils.autostart_app_name, 0)) {
            if (!check_permission())
                permissionDialog();
        }
        if (!checkStoragePermission()) {
            requestStoragePermission();
        }
        // Assigned after the permission steps; only the click handlers use it, and they cannot run
        // before onCreate returns.
        loveApplication = (LoveApplication) getApplicationContext();


        findViewById(R.id.video_maker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.viewpush));

                // The folder list is rebuilt on every tap, so images added since startup count; at
                // least one folder is needed to continue.
                LoveApplication.getInstance().getFolderList();
                if (LoveApplication.getInstance().getAllFolder().size() > 0) {
                    // Selections, story flags and music from any earlier session are wiped from
                    // the shared application object, so image selection starts fresh.
                    loveApplication.videoImages.clear();
                    LoveApplication.isStoryAdded = false;
                    LoveApplication.isBreak = false;
                    loveApplication.clearAllSelection();
                    LoveApplication.getInstance().setMusicData(null);
                    LoveApplication.getInstance().clearApplicationData();
                    LoveApplication.factoryReset();
                    nextActivity();
                } else {
                    // With no folders the user stays on this screen and sees a centred toast.
                    Toast toast = Toast.makeText(getApplicationContext(), R.string.no_images_found_in_device_please_add_images_in_sdcard, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });


        findViewById(R.id.saved_videos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.viewpush));
                // Navigation to saved videos happens inside showInterstitialAds, either at once or
                // after the ad closes.
                showInterstitialAds();
            }
        });
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.viewpush));
                new MyAdClass().share(LoveMainScreenActivity.this);
            }
        });

        findViewById(R.id.videopreview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.viewpush));
                // CLEAR_TOP with SINGLE_TOP reuses an existing LovePreviewsActivity on the back
                // stack instead of stacking a new one, and finish removes this menu.
                startActivity(new Intent(getApplicationContext(), LovePreviewsActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                finish();
            }
        });


    }

    /**
     * Builds the interstitial and its close listener, then starts loading the first ad so it may
     * be ready when saved videos is tapped.
     */
    private void initInterstitialAds() {
        mInterstitialAd = new InterstitialAd(LoveMainScreenActivity.this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.adMobFull1));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Loads the next ad, since an interstitial that has been shown is used up.
                requestNewInterstitial();
                // After the ad, the same storage check as the fallback in showInterstitialAds
                // decides between opening MyVideoActivity and asking again.
                if (checkStoragePermission()) {
                    startActivity(new Intent(getApplicationContext(), MyVideoActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    finish();
                } else {
                    requestStoragePermission();
                }
            }
        });
        requestNewInterstitial();
    }

    public void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    public void showInterstitialAds() {
        // If no ad has finished loading, the user is not kept waiting and the saved-videos route
        // runs directly.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            if (checkStoragePermission()) {
                startActivity(new Intent(getApplicationContext(), MyVideoActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                finish();
            } else {
                requestStoragePermission();
            }
        }
    }

    void nextActivity() {
        Intent i = new Intent(getApplicationContext(), ImageSelectionActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }

    /**
     * Reads the saved HasAutoStartPermission flag, which is false when it was never stored.
     */
    public boolean check_permission() {
        return ePref.getBoolean("HasAutoStartPermission", false);
    }

    /**
     * Chooses an auto-start settings screen and its display name by an exact, case-sensitive match
     * on Build.MANUFACTURER. For any other maker, SecurityComponentName and
     * Utils.autostart_app_name keep their previous values. Nothing is started here.
     */
    private void permissionDialog() {
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer.equals("Xiaomi")) {
            SecurityComponentName = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
            Utils.autostart_app_name = "Security";

        } else if (manufacturer.equals("asus")) {
            SecurityComponentName = new ComponentName("com.asus.mobilemanager", "com.asus.mobilemanager.autostart.AutoStartActivity");
            Utils.autostart_app_name = "Auto-start Manager";
        }
    }

    private boolean checkAndRequestPermissions() {
        int permissionRead = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissionWrite = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionWrite != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (permissionRead != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this,
                    listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1);
            return false;
        }
        return true;
    }

    /**
     * Asks for three entries in this order, so the results array has index 0 for the first entry,
     * 1 for write and 2 for read, which onRequestPermissionsResult depends on.
     */
    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(LoveMainScreenActivity.this,
                new String[]{"android.permission-group.CAMERA",
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                Permission);
    }

    /**
     * Returns true only when both write and read are granted; if either is missing the result is
     * false.
     */
    public boolean checkStoragePermission() {
        int writeResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        return writeResult == PackageManager.PERMISSION_GRANTED &&

                readResult == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // For request code 0 the indexes follow the array built in requestStoragePermission, and a
        // refusal of write or read brings up the settings dialog. An empty result, as when the
        // request is interrupted, is ignored.
        if (requestCode == Permission && grantResults.length > 0) {
            boolean writeAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
            boolean readAccepted = grantResults[2] == PackageManager.PERMISSION_GRANTED;
            if (!writeAccepted || !readAccepted)
                showSettingsDialog();
        }
        // Request code 222 reads indexes 0 and 1. With both granted the folder list is built; if
        // the system would still show a rationale the request is repeated through Utils; otherwise
        // Utils.permissionDialog takes over.
        if (requestCode == 222 && grantResults.length > 0) {

            boolean mediaAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean storageAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;

            if (mediaAccepted && storageAccepted) {
                LoveApplication.getInstance().getFolderList();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Utils.requestPermission(this);
            } else {
                Utils.permissionDialog(this);
            }
        }
    }

    /**
     * Both buttons dismiss the dialog; only the positive one continues to the app's system
     * settings page.
     */
    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs Storage permission to fetch pictures of You. " +
                "\n\nYou can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openSettings();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    private void openSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package URI carrying this app's package name targets its own details page.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }

    /**
     * Back from the menu always leads to LoveExitActivity, and finish keeps the menu from staying
     * underneath it.
     */
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), LoveExitActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }


}

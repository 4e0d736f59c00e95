/*
 * Exit screen that offers to quit or to start over. On creation it may open LoveAboutActivity
 * once, guarded by an "onetime" flag read and cleared through MyAdClass. When online, it
 * alternates between two shared AppwallUtils views in an ad container, tracked by the "isFirst"
 * preference. Exit just finishes. Home clears the app's working state and cache directory, then
 * restarts at LoveAboutActivity as the root of a new task. Back does nothing, and onDestroy
 * detaches the added view.
 */
package com.jaltezo.lovevideomakersur.lav.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mobmatrix.mobmatrixappwall.rest.AppStatus;
import com.jaltezo.lovevideomakersur.lav.AppwallUtils;
import com.jaltezo.lovevideomakersur.lav.LoveReq.LoveApplication;
import com.jaltezo.lovevideomakersur.lav.MyAdClass;
import com.jaltezo.lovevideomakersur.lav.R;

import java.io.File;

public class LoveExitActivity extends AppCompatActivity {

    MyAdClass utils = new MyAdClass();
    TextView exit_id, home_id;
    LinearLayout layout_ad;
    SharedPreferences preferences;
    LoveApplication loveApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit_page);
        preferences = PreferenceManager.getDefaultSharedPreferences(LoveExitActivity.this);

        // The flag is cleared before the launch so this redirect happens only once; this activity
        // is not finished and stays beneath it.
        if (new MyAdClass().sharedPreferenceReturningBoolean(LoveExitActivity.this, "onetime")) {
            new MyAdClass().sharedPreferenceAcceptingBoolean(LoveExitActivity.this, "onetime", false);
            startActivity(new Intent(getApplicationContext(), LoveAboutActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        }

        exit_id = findViewById(R.id.exit_id);
        home_id = findViewById(R.id.home_id);
        layout_ad = findViewById(R.id.recyclerView_layout);

            // Offline, the container stays empty.
            if (AppStatus.getInstance(LoveExitActivity.this).isOnline()){
                // A missing value reads as "", so the first online visit shows the start view and
                // stores "true"; the next shows the exit view and stores "false", and so on in
                // turn.
                if ("true".equals(preferences.getString("isFirst", ""))) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("isFirst", "false");
                    editor.apply();
                    try {
                        if (AppwallUtils.exit != null) {
                            // addView throws if the shared view still has a parent; the catch
                            // ignores that and the screen shows without it.
                            layout_ad.addView(AppwallUtils.exit);
                        }
                    }catch (Exception e){
                    }
                } else {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("isFirst", "true");
                    editor.apply();
                    try {
                        if (AppwallUtils.start != null) {
                            layout_ad.addView(AppwallUtils.start);
                        }
                    }catch (Exception e){
                    }
                }
            }

        // The cast requires the app's Application class to be LoveApplication.
        loveApplication = (LoveApplication) getApplicationContext();

        exit_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.viewpush));
                finish();
            }
        });

        home_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.viewpush));
                // Resets shared state before restarting: video images, flags and selection, music,
                // application data, the cache directory, then factoryReset.
                loveApplication.videoImages.clear();
                loveApplication.isBreak = false;
                loveApplication.clearAllSelection();
                loveApplication.isStoryAdded = false;
                LoveApplication.getInstance().setMusicData(null);
                LoveApplication.getInstance().clearApplicationData();
                deleteCache(LoveExitActivity.this);
                LoveApplication.factoryReset();
                Intent intent = new Intent(getApplicationContext(), LoveAboutActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // CLEAR_TASK with NEW_TASK wipes the whole task, so LoveAboutActivity starts as
                // its only activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Failures are printed and swallowed, so callers get no signal.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes depth-first, because File.delete fails on a directory that still has entries. It
     * stops at the first entry that cannot be deleted and returns false, leaving the rest in
     * place. A null or nonexistent path returns false, and the given directory itself is removed
     * too.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * Back is ignored; only the two buttons leave this screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        // Clearing the container detaches the static AppwallUtils view so it can be added again on
        // the next visit; nothing is removed when both views are null.
        super.onDestroy();
        try {
            if (AppwallUtils.exit != null) {
                layout_ad.removeAllViews();
            }else if (AppwallUtils.start != null) {
                layout_ad.removeAllViews();
            }
        }catch (Exception e){
        }
    }
}

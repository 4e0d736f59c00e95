/*
 * The result screen shows a shared promotional view and a button to the saved-video list. When
 * online, each visit flips the isFirst preference and adds one of two views held in AppwallUtils,
 * so visits alternate between them; onDestroy detaches whatever was added. Back returns to the
 * main menu.
 */
package com.jaltezo.lovevideomakersur.lav.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.mobmatrix.mobmatrixappwall.rest.AppStatus;
import com.jaltezo.lovevideomakersur.lav.AppwallUtils;
import com.jaltezo.lovevideomakersur.lav.R;

public class LoveResultActivity extends AppCompatActivity{

    LinearLayout layout_ad;
    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        layout_ad = findViewById(R.id.recyclerView_layout);

        if (AppStatus.getInstance(this).isOnline()) {
            // An unset value reads as empty and takes the else branch: the first visit stores true
            // and adds start, the next stores false and adds exit, then start comes again.
            if ("true".equals(preferences.getString("isFirst", ""))) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("isFirst", "false");
                editor.apply();

                // The views are static and shared, so addView throws if one still has a parent;
                // the empty catch then leaves the layout without it.
                try {
                    if (null != AppwallUtils.exit) {
                        layout_ad.addView(AppwallUtils.exit);
                    }
                } catch (Exception e) {

                }
            } else {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("isFirst", "true");
                editor.apply();

                try {
                    if (null != AppwallUtils.start) {
                        layout_ad.addView(AppwallUtils.start);
                    }
                } catch (Exception e) {

                }
            }
        }
        findViewById(R.id.album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.viewpush));
                // Opens MyVideoActivity, reusing it if it is already on the stack, and closes this
                // screen.
                startActivity(new Intent(getApplicationContext(), MyVideoActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the container whenever either shared view exists, which releases the added view
        // from this layout so a later screen can add it again.
        try {
            if (null != AppwallUtils.exit) {
                layout_ad.removeAllViews();
            } else if (null != AppwallUtils.start) {
                layout_ad.removeAllViews();
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Back always goes to the main menu instead of the previous screen.
     */
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(), LoveMainScreenActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(i);
        finish();
    }
}

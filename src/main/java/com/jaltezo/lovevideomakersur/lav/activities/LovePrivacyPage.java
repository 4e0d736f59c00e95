/*
 * Loads a fixed privacy policy address into the layout's WebView when the screen is created.
 */
package com.jaltezo.lovevideomakersur.lav.activities;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.jaltezo.lovevideomakersur.lav.R;

public class LovePrivacyPage extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_page);

        WebView policy=findViewById(R.id.policy);
        String url="https://apps.example/privacy";

        policy.loadUrl(url);
    }
    /**
     * Back leads to the about screen rather than to whatever screen opened this one, and finish
     * removes the policy page.
     */
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(), LoveAboutActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(i);
        finish();
    }
}

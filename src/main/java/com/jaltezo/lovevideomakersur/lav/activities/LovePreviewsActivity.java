/*
 * Shows three preview images and pages through them with horizontal swipes measured on the
 * activity's own touch events. onTouchEvent stores the x position on ACTION_DOWN and compares it
 * on ACTION_UP, moving the ImageSwitcher and the ImageView background together so both follow
 * imagePosition. Back returns to the main menu.
 */
package com.jaltezo.lovevideomakersur.lav.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jaltezo.lovevideomakersur.lav.R;

/**
 * Swipe-through of three fixed preview images. imagePosition is the index shown and stays within
 * 0..lastIndex, which is 2.
 */
public class LovePreviewsActivity extends AppCompatActivity {

    ImageSwitcher imageSwitcher;
    ImageView imageView;
    int[] previews = {R.drawable.preview1, R.drawable.preview2, R.drawable.preview3};
    /**
     * Computed from the array length at construction, so adding a drawable to previews widens the
     * range without other changes.
     */
    int lastIndex = previews.length - 1;
    int imagePosition = 0;
    float startX;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_previews_page);
        imageView = findViewById(R.id.img);
        imageSwitcher = findViewById(R.id.poswi);
        imageView.setBackgroundResource(previews[imagePosition]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                float currentX = ev.getX();
                // A release to the left of the press advances: down at x=300 and up at x=120 gives
                // the next image. Any other release, including a tap at the same x, goes back.
                if (startX > currentX)
                {
                    // At either end the index is left unchanged and a toast is shown.
                    if (imagePosition < lastIndex) {
                        imageSwitcher.showNext();
                        imagePosition++;
                        imageView.setBackgroundResource(previews[imagePosition]);

                    } else
                        Toast.makeText(getApplicationContext(),
                                "No more Images",
                                Toast.LENGTH_LONG).show();
                }
                else
                {
                    if (imagePosition > 0) {
                        imageSwitcher.showPrevious();
                        imagePosition--;
                        imageView.setBackgroundResource(previews[imagePosition]);

                    } else
                        Toast.makeText(getApplicationContext(),
                                "No more Images",
                                Toast.LENGTH_LONG).show();
                }
                break;
        }
        // Returns false for every event, so the touch is reported as not consumed.
        return false;
    }
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(), LoveMainScreenActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(i);
        finish();
    }
}

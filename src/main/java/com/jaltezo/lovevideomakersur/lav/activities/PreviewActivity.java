/*
 * Runs a slideshow from one Runnable that a main-thread Handler reposts every 2000 ms and that
 * reads application.selectedImages on each tick, so a new order shows as soon as the show
 * restarts. startSlideshow cancels pending posts and goes back to the first image, so only one
 * chain of posts ever runs. Edit and save both stop the chain. A RESULT_OK return from the editor
 * restarts it. Save runs VideoCreator on an AsyncTask: on failure it re-enables the button and
 * restarts the slideshow, on success it opens LoveResultActivity and closes this screen.
 */
package com.jaltezo.lovevideomakersur.lav.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jaltezo.lovevideomakersur.lav.LoveReq.LoveApplication;
import com.jaltezo.lovevideomakersur.lav.LoveReq.data.ImageData;
import com.jaltezo.lovevideomakersur.lav.LoveReq.util.Utils;
import com.jaltezo.lovevideomakersur.lav.LoveReq.util.VideoCreator;
import com.jaltezo.lovevideomakersur.lav.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Plays the selected images in their arranged order as a looping slideshow, two seconds each.
 * Edit rearranges them; save makes the video and opens the result screen.
 */
public class PreviewActivity extends AppCompatActivity {
    private static final int REQUEST_EDIT = 1;
    /**
     * Bound to the main looper because the runnable updates views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LoveApplication application;
    private ImageView slide;
    /**
     * Index of the next image to show; each tick wraps it with a modulo.
     */
    private int position;

    private final Runnable nextSlide = new Runnable() {
        @Override
        public void run() {
            ArrayList<ImageData> images = application.selectedImages;
            if (!images.isEmpty()) {
                // The modulo also copes with a list that has shrunk since the last tick: position
                // 5 with 3 images shows index 2.
                position = position % images.size();
                // Decodes at a target of 720 on the main thread on every tick; an unreadable image
                // shows as blank.
                slide.setImageBitmap(Utils.decodeThumb(images.get(position).getImagePath(), 720));
                position++;
            }
            // Reposts even when the list is empty, so the chain keeps running until it is removed.
            handler.postDelayed(this, 2000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        application = LoveApplication.getInstance();
        slide = findViewById(R.id.slide);

        findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the editor comes back without RESULT_OK, the slideshow stays stopped.
                handler.removeCallbacks(nextSlide);
                startActivityForResult(new Intent(getApplicationContext(), ArrangeImagesActivity.class)
                        .putExtra(ArrangeImagesActivity.EXTRA_FROM_PREVIEW, true)
                        .putExtra("KEY", "FromPreview"), REQUEST_EDIT);
            }
        });
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeCallbacks(nextSlide);
                // Disabled so that a second tap cannot start another encode while this one runs.
                v.setEnabled(false);
                new SaveVideo().execute();
            }
        });
        startSlideshow();
    }

    private void startSlideshow() {
        // Removing pending posts first keeps a restart from creating a second chain.
        handler.removeCallbacks(nextSlide);
        position = 0;
        // Shows the first image at once; the runnable then posts itself for the next ticks.
        nextSlide.run();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK) {
            startSlideshow();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, the Handler would keep running the runnable, and keep a reference to this
        // activity, after the screen closes.
        handler.removeCallbacks(nextSlide);
    }

    private class SaveVideo extends AsyncTask<Void, Void, File> {
        @Override
        protected File doInBackground(Void... params) {
            try {
                // Encoding blocks, so it runs here off the main thread; it reads selectedImages
                // from this background thread.
                return VideoCreator.createVideo(application);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(File video) {
            if (video == null) {
                Toast.makeText(getApplicationContext(), R.string.video_failed, Toast.LENGTH_LONG).show();
                findViewById(R.id.save).setEnabled(true);
                startSlideshow();
                return;
            }
            // The saved File is not passed on to the result screen.
            startActivity(new Intent(getApplicationContext(), LoveResultActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            finish();
        }
    }
}

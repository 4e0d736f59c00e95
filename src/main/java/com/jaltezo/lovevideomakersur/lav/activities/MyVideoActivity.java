/*
 * Lists the .mp4 files of the saved folder once, when the screen is created, newest first by
 * last-modified time, in an EmptyRecyclerView that shows list_empty when there are none. Each row
 * is a plain TextView with the file name, and a tap plays that file in the screen's single
 * VideoView, replacing any video already playing. Videos saved while the screen is open do not
 * appear until it is created again.
 */
package com.jaltezo.lovevideomakersur.lav.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltezo.lovevideomakersur.lav.LoveReq.LoveApplication;
import com.jaltezo.lovevideomakersur.lav.LoveReq.view.EmptyRecyclerView;
import com.jaltezo.lovevideomakersur.lav.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/** The saved videos, newest first; a tap plays one. */
public class MyVideoActivity extends AppCompatActivity {
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_video);
        videoView = findViewById(R.id.video_view);

        final ArrayList<File> videos = new ArrayList<>();
        // listFiles returns null when the folder is missing or cannot be read, which is treated as
        // no videos.
        File[] files = LoveApplication.getInstance().getSavedFolder().listFiles();
        if (files != null) {
            for (File file : files) {
                // The suffix test is case-sensitive; VideoCreator always names its files
                // Video_<millis>.mp4.
                if (file.getName().endsWith(".mp4")) {
                    videos.add(file);
                }
            }
        }
        Collections.sort(videos, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // b is compared before a to get newest first: with a at 100 and b at 200 the
                // result is positive, so a sorts after b.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });

        EmptyRecyclerView list = findViewById(R.id.rvVideoAlbum);
        list.setLayoutManager(new LinearLayoutManager(this));
        // Setting the empty view runs the check once at once; setAdapter then runs it again with
        // the real count.
        list.setEmptyView(findViewById(R.id.list_empty));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Rows are built in code, with no layout resource.
                TextView name = new TextView(parent.getContext());
                name.setPadding(24, 24, 24, 24);
                return new RecyclerView.ViewHolder(name) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                final File video = videos.get(position);
                ((TextView) holder.itemView).setText(video.getName());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Setting a new path replaces the video in the one shared player before
                        // playback starts.
                        videoView.setVideoPath(video.getAbsolutePath());
                        videoView.start();
                    }
                });
            }

            @Override
            public int getItemCount() {
                return videos.size();
            }
        });
    }

    /** Back opens the menu. */
    @Override
    public void onBackPressed() {
        // super finishes this screen; the menu is then brought up, reusing an existing one because
        // of CLEAR_TOP and SINGLE_TOP.
        super.onBackPressed();
        startActivity(new Intent(getApplicationContext(), LoveMainScreenActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        finish();
    }
}

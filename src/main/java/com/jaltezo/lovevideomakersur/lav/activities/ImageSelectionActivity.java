/*
 * Scans MediaStore once in onCreate through LoveApplication.getFolderList, fills a spinner with
 * the folder names, and builds a new grid adapter for each folder chosen. The selection lives in
 * LoveApplication.selectedImages, which ArrangeImagesActivity and VideoCreator also use. In normal
 * mode a tap toggles an image in or out of the selection, then redraws its cell and the count.
 * When started for a result, a tap returns that image's path as ImgPath. Next requires at least
 * one selected image and replaces this screen with ArrangeImagesActivity.
 */
package com.jaltezo.lovevideomakersur.lav.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltezo.lovevideomakersur.lav.LoveReq.LoveApplication;
import com.jaltezo.lovevideomakersur.lav.LoveReq.adapters.ImageEditAdapter;
import com.jaltezo.lovevideomakersur.lav.LoveReq.adapters.OnItemClickListner;
import com.jaltezo.lovevideomakersur.lav.LoveReq.data.ImageData;
import com.jaltezo.lovevideomakersur.lav.R;

import java.util.ArrayList;

/**
 * The phone's image folders and the images of the chosen one. Taps select and unselect images;
 * started for a result (request 1111 of ArrangeImagesActivity), a tap returns that image instead.
 */
public class ImageSelectionActivity extends AppCompatActivity {
    private LoveApplication application;
    private TextView selectedCount;
    private RecyclerView images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_selection);
        application = LoveApplication.getInstance();
        // Must run before getAllFolder, which reads the map that this call fills.
        application.getFolderList();
        final ArrayList<String> folders = application.getAllFolder();
        selectedCount = findViewById(R.id.selected_count);
        images = findViewById(R.id.images);
        images.setLayoutManager(new GridLayoutManager(this, 3));

        Spinner spinner = findViewById(R.id.folders);
        // With no image folders the spinner is empty and no grid adapter is ever set.
        spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, folders));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showFolder(folders.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The count can start above zero, because the selection is kept in the application between
        // visits.
        updateCount();

        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (application.selectedImages.isEmpty()) {
                    Toast.makeText(getApplicationContext(), R.string.select_at_least_one_image, Toast.LENGTH_SHORT).show();
                } else {
                    // With CLEAR_TOP and SINGLE_TOP, an ArrangeImagesActivity already in the task
                    // is brought back rather than stacked again; KEY tells it which screen opened
                    // it.
                    startActivity(new Intent(getApplicationContext(), ArrangeImagesActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            .putExtra("KEY", "FromImageSelection"));
                    // Finishing here means back from the arrange screen does not come back to this
                    // one.
                    finish();
                }
            }
        });
    }

    private void showFolder(String folder) {
        // A new adapter for each folder, so switching folders starts the grid at the top.
        final ImageEditAdapter adapter = new ImageEditAdapter(this, application.getImageByAlbum(folder));
        adapter.setOnItemClickListner(new OnItemClickListner<Object>() {
            @Override
            public void onItemClick(View v, Object data) {
                String path = ((ImageData) data).getImagePath();
                // getCallingActivity is non-null only when this screen was started with
                // startActivityForResult.
                if (getCallingActivity() != null) {
                    setResult(RESULT_OK, new Intent().putExtra("ImgPath", path));
                    finish();
                    return;
                }
                // Looked up by path, because a new folder scan gives ImageData objects that differ
                // from those already in the selection.
                int index = application.indexOfSelected(path);
                if (index >= 0) {
                    application.selectedImages.remove(index);
                } else {
                    // Adds the folder's own ImageData object to the selection.
                    application.selectedImages.add((ImageData) data);
                }
                // The position comes from the tag the adapter sets just before calling here;
                // redrawing that cell updates its frame.
                adapter.notifyItemChanged(Integer.parseInt((String) v.getTag()));
                updateCount();
            }
        });
        images.setAdapter(adapter);
    }

    private void updateCount() {
        selectedCount.setText(getString(R.string.images_selected, application.selectedImages.size()));
    }

    /** Back opens the menu; started for a result, it only returns. */
    @Override
    public void onBackPressed() {
        // super finishes this screen, with a default cancelled result when one was requested; only
        // in normal mode does back also bring up the menu.
        super.onBackPressed();
        if (getCallingActivity() == null) {
            startActivity(new Intent(getApplicationContext(), LoveMainScreenActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        }
    }
}

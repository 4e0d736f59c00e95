/*
 * Shows the photos in LoveApplication's selectedImages list in a three-column grid, where the user
 * can drag them into a new order or tap one to swap it for another picture. onCreate checks
 * permission, builds the adapter and attaches a drag-only ItemTouchHelper. A tap stores its index
 * in LoveApplication.TEMP_POSITION and opens ImageSelectionActivity with request 1111;
 * onActivityResult reads that index back, replaces the entry and rebuilds the adapter. Drags swap
 * adapter positions and record the lowest touched index in application.min_pos. Leaving depends on
 * isFromPreview and isFromCameraNotification: return RESULT_OK, open PreviewActivity, or go back
 * to image selection.
 */
package com.jaltezo.lovevideomakersur.lav.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.MobileAds;
import com.jaltezo.lovevideomakersur.lav.LoveReq.LoveApplication;
import com.jaltezo.lovevideomakersur.lav.LoveReq.adapters.ImageEditAdapter;
import com.jaltezo.lovevideomakersur.lav.LoveReq.adapters.OnItemClickListner;
import com.jaltezo.lovevideomakersur.lav.LoveReq.data.ImageData;
import com.jaltezo.lovevideomakersur.lav.LoveReq.util.Utils;
import com.jaltezo.lovevideomakersur.lav.LoveReq.view.EmptyRecyclerView;
import com.jaltezo.lovevideomakersur.lav.MyAdClass;
import com.jaltezo.lovevideomakersur.lav.R;

/**
 * Edit mode is signalled through application.isEditModeEnable, which is true while this screen is
 * shown and is set to false by Next and by confirming back when opened from the preview.
 */
public class ArrangeImagesActivity extends AppCompatActivity {

    public static final String EXTRA_FROM_PREVIEW = "extra_from_preview";
    /**
     * Static, so it outlives the activity; onCreate clears it for three KEY values and
     * onBackPressed clears it on every back press.
     */
    public static boolean isEdit = false;
    private int idd;
     String tempImgPath;
    private EmptyRecyclerView rvSelectedImages;
    private ImageEditAdapter imageEditAdapter;
    private LoveApplication application;
    /**
     * Read from the launching intent's extras; when true, back skips the confirmation dialog and
     * returns straight to image selection.
     */
    private boolean isFromCameraNotification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arrange_images);
        MobileAds.initialize(this,getResources().getString(R.string.AdMob_appID));
        new MyAdClass().nativeAdMobCalled(ArrangeImagesActivity.this,getResources().getString(R.string.Native_Ad_3),R.id.small_banner,R.layout.native_small_banner,false);

        // Without the required permission the screen does no setup, hands over to
        // LoveMainScreenActivity and finishes itself.
        if (Utils.checkPermission(ArrangeImagesActivity.this)) {
            // Only the presence of the extra matters, not its value.
            isFromPreview = getIntent().hasExtra(EXTRA_FROM_PREVIEW);
            application = LoveApplication.getInstance();
            application.isEditModeEnable = true;
            rvSelectedImages = findViewById(R.id.rvVideoAlbum);
            setupAdapter();
            // _ithCallback is set by a field initializer, so it already exists here even though it
            // is declared further down.
            ItemTouchHelper ith = new ItemTouchHelper(_ithCallback);
            ith.attachToRecyclerView(rvSelectedImages);

            // getBoolean yields false when the key is absent from the bundle.
            isFromCameraNotification = getIntent().getExtras().getBoolean("isFromCameraNotification");

            // KEY values other than these three leave the static isEdit as an earlier screen set
            // it.
            if(getIntent().getExtras().getString("KEY").equals("FromImageSelection") ||
                    getIntent().getExtras().getString("KEY").equals("FromCameraService") ||
                    getIntent().getExtras().getString("KEY").equals("FromPreview")){
               isEdit = false;
            }

            findViewById(R.id.top_next).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    application.isEditModeEnable = false;
                    // Opened from the preview, this screen just reports RESULT_OK and closes so
                    // the caller can carry on; otherwise it brings PreviewActivity forward,
                    // CLEAR_TOP with SINGLE_TOP reusing an instance already in the back stack
                    // instead of stacking a new one.
                    if (isFromPreview) {
                        setResult(RESULT_OK);
                        finish();
                    } else{
                        startActivity(new Intent(getApplicationContext(), PreviewActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        );
                            finish();
                    }

                }
            });
        } else {
            Intent mainActivity = new Intent(this, LoveMainScreenActivity.class);
            mainActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mainActivity.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            this.startActivity(mainActivity);
            this.finish();
        }
    }


    public boolean isFromPreview = false;


    /**
     * Called from onCreate and again after every replacement, each time creating a new
     * ImageEditAdapter and binding it to the list.
     */
    private void setupAdapter() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        imageEditAdapter = new ImageEditAdapter(this);
        rvSelectedImages.setLayoutManager(gridLayoutManager);
        rvSelectedImages.setItemAnimator(new DefaultItemAnimator());
        // The list_empty view is shown in place of the grid when the adapter has no items.
        rvSelectedImages.setEmptyView(findViewById(R.id.list_empty));
        rvSelectedImages.setAdapter(imageEditAdapter);
        imageEditAdapter.setOnItemClickListner(new OnItemClickListner<Object>() {
            @Override
            public void onItemClick(View v, Object data) {
                // The tapped image is replaced by the one picked; onActivityResult handles 1111.
                LoveApplication.TEMP_POSITION = Integer.parseInt((String) v.getTag());
                startActivityForResult(new Intent(ArrangeImagesActivity.this, ImageSelectionActivity.class), 1111);
            }
        });
        // Posting defers the refresh to the RecyclerView's message queue, after the new adapter
        // and layout manager are in place.
        rvSelectedImages.post(new Runnable() {
            @Override
            public void run() {
                imageEditAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Drag callback used by the ItemTouchHelper attached in onCreate.
     */
    ItemTouchHelper.Callback _ithCallback = new ItemMoveCallback();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or unrelated result leaves the list untouched.
        if (requestCode == 1111 && resultCode == RESULT_OK) {
            application.selectedImages.remove(LoveApplication.TEMP_POSITION);
            ImageData imageData = new ImageData();
            // Only the path is set on the new ImageData, taken from the "ImgPath" extra of the
            // picker's result.
            imageData.setImagePath(data.getExtras().getString("ImgPath"));
            // Inserting at TEMP_POSITION puts the new picture where the tapped one was shown; with
            // five images and a tap on the third, TEMP_POSITION is 2 and the new ImageData lands
            // at index 2.
            application.selectedImages.add(LoveApplication.TEMP_POSITION, imageData);
            // Rebuilding the adapter makes the grid show the replaced image.
            setupAdapter();
        }
    }

    /**
     * Allows dragging only; no swipe flags are set, and onSwiped is left empty.
     */
    class ItemMoveCallback extends ItemTouchHelper.Callback {

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Dragging in all four directions; no swipe flags
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END;
            // makeFlag places the four drag directions in the drag state's bits only, leaving the
            // idle and swipe states with no flags.
            return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, dragFlags);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Returning true tells ItemTouchHelper the move is accepted, so it calls onMoved,
            // where the swap actually happens.
            return true;
        }

        @Override
        public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
            // Story start/end frames must not be moved or replaced
            if ((!LoveApplication.isStoryAdded || !isStartFrameExist() || fromPos != 0) && (!LoveApplication.isStoryAdded || !isEndFrameExist() || fromPos != application.selectedImages.size() - 1) && (!LoveApplication.isStoryAdded || !isStartFrameExist() || toPos != 0) && (!LoveApplication.isStoryAdded || !isEndFrameExist() || toPos != application.selectedImages.size() - 1)) {
                // Uses the holders' current adapter positions rather than fromPos and toPos.
                imageEditAdapter.swap(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                // min_pos can only go down: with min_pos 5, a move from 3 to 4 makes it 3, and a
                // later move from 6 to 7 leaves it at 3.
                application.min_pos = Math.min(application.min_pos, Math.min(fromPos, toPos));
                // Set after any applied move, whatever the positions.
                LoveApplication.isBreak = true;
            }

        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {

        }
    }

    @Override
    protected void onResume() {
        // Permission is checked again because it can change while the screen is in the background.
        super.onResume();
        if (Utils.checkPermission(ArrangeImagesActivity.this)) {
            application.isEditModeEnable = true;
            // Guarded because setupAdapter runs only on the permitted path of onCreate.
            if (imageEditAdapter != null) {
                imageEditAdapter.notifyDataSetChanged();
            }
        } else {
            Intent mainActivity = new Intent(this, LoveMainScreenActivity.class);
            mainActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mainActivity.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            this.startActivity(mainActivity);
            this.finish();
        }
    }

    /**
     * Positive button of the leave dialog. Opened from the preview without the camera
     * notification, it turns edit mode off and returns RESULT_OK; in every other case it reopens
     * ImageSelectionActivity with "isFromImageEditActivity" set and finishes.
     */
    class backClick implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            if (isFromPreview && !isFromCameraNotification) {
                application.isEditModeEnable = false;
                if (isFromPreview) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    startActivity(new Intent(getApplicationContext(), PreviewActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    );
                    finish();
                }

            } else {
                Intent intent = new Intent(ArrangeImagesActivity.this, ImageSelectionActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                intent.putExtra("isFromImageEditActivity",true);
                startActivity(intent);

                finish();
            }


        }
    }


    @Override
    public void onBackPressed() {
        // super is not called, so back leaves only through the paths below.
        isEdit = false;
        if(isFromPreview && !isFromCameraNotification){

        }
        // From the camera notification the dialog is skipped and the user goes straight to image
        // selection, which receives "isFromImageEditActivity" as true.
        if(isFromCameraNotification){
            Intent intent = new Intent(this, ImageSelectionActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("isFromImageEditActivity",true);
            startActivity(intent);
            finish();
        }else {
            onBackDialog();
        }
    }

    /**
     * Confirms before leaving; the negative button has no listener, so it only closes the dialog
     * and the user stays.
     */
    private void onBackDialog() {
        new AlertDialog.Builder(this, R.style.Theme_MovieMaker_AlertDialog)
                .setTitle(R.string.app_name)
                .setMessage(R.string.your_changes_on_images_will_be_removed_are_you_sure_to_go_back_)
                .setPositiveButton(R.string.go_back, new backClick())
                .setNegativeButton(R.string.stay_here, null)
                .create().show();
    }

    /**
     * Always false, so the story-frame guard in onMoved never blocks a move; isEndFrameExist
     * behaves the same.
     */
    private boolean isStartFrameExist() {
        return false;
    }

    private boolean isEndFrameExist() {
        return false;
    }
}

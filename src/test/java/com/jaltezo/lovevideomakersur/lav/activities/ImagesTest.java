/*
 * Tests picking images and arranging them against three generated photos, served by Screens.Media
 * before each test: red and green in Camera, blue in Pictures. The selection lives in
 * LoveApplication.selectedImages and is read back through Screens.selected, so each check compares
 * an ordered list of paths. Grid taps go through Screens.holder, which idles the main looper first
 * so that the RecyclerView has laid out its holders. Arranging always begins with grantStorage.
 */
package com.jaltezo.lovevideomakersur.lav.activities;

import static com.jaltezo.lovevideomakersur.lav.Screens.holder;
import static com.jaltezo.lovevideomakersur.lav.Screens.selected;
import static com.jaltezo.lovevideomakersur.lav.activities.AppFlowTest.assertNext;
import static com.jaltezo.lovevideomakersur.lav.activities.AppFlowTest.grantStorage;
import static com.jaltezo.lovevideomakersur.lav.activities.AppFlowTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltezo.lovevideomakersur.lav.LoveReq.LoveApplication;
import com.jaltezo.lovevideomakersur.lav.R;
import com.jaltezo.lovevideomakersur.lav.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Jobs 9 and 10: pick the images, then arrange them. */
@RunWith(RobolectricTestRunner.class)
public class ImagesTest {
    /**
     * These are the paths of the served photos, set again before each test.
     */
    private String red;
    private String green;
    private String blue;

    @Before
    public void photosOnThePhone() throws Exception {
        // Media names each file by its row count, so the photos are Camera/0.png, Camera/1.png and
        // Pictures/2.png.
        Screens.Media media = Screens.Media.serve();
        red = media.photo("Camera", Color.RED);
        green = media.photo("Camera", Color.GREEN);
        blue = media.photo("Pictures", Color.BLUE);
    }

    /**
     * Clicks the item view at an adapter position. holder gives null for a position that is not
     * laid out, and the click would then throw.
     */
    private static void tap(RecyclerView grid, int position) {
        holder(grid, position).itemView.performClick();
    }

    /**
     * Grants storage and then builds arrange with the given intent, so the extras it reads are in
     * place during create.
     */
    private static ArrangeImagesActivity arrange(Intent intent) {
        grantStorage();
        return Robolectric.buildActivity(ArrangeImagesActivity.class, intent).setup().get();
    }

    @Test
    public void pickFromFoldersSelectUnselectAndGoOnToArrange() throws Exception {
        // The spinner lists two folders and starts on the one holding two images. Taps on 0, 1, 0
        // select red, select green, then unselect red, which leaves green. Switching to the second
        // folder and tapping its only image appends blue, so the selection spans folders and the
        // label reads '2 selected'.
        ImageSelectionActivity selection = open(ImageSelectionActivity.class);
        Spinner folders = selection.findViewById(R.id.folders);
        RecyclerView grid = selection.findViewById(R.id.images);
        assertEquals(2, folders.getCount());
        assertEquals(2, grid.getAdapter().getItemCount());
        tap(grid, 0);
        tap(grid, 1);
        tap(grid, 0);
        assertEquals(Arrays.asList(green), selected());
        folders.setSelection(1);
        tap(grid, 0);
        assertEquals(Arrays.asList(green, blue), selected());
        assertEquals("2 selected", ((TextView) selection.findViewById(R.id.selected_count)).getText().toString());

        // Next opens arrange with KEY set to FromImageSelection.
        selection.findViewById(R.id.next).performClick();
        Intent next = Screens.next(0);
        assertEquals(ArrangeImagesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("FromImageSelection", next.getStringExtra("KEY"));
    }

    @Test
    public void nextWithNothingSelectedSaysSoAndStays() throws Exception {
        // With nothing selected, next shows the select-at-least-one toast, starts nothing and
        // keeps the screen open.
        ImageSelectionActivity selection = open(ImageSelectionActivity.class);
        selection.findViewById(R.id.next).performClick();
        assertEquals(selection.getString(R.string.select_at_least_one_image), ShadowToast.getTextOfLatestToast());
        assertNull(Screens.next(0));
        assertFalse(selection.isFinishing());
    }

    @Test
    public void arrangeShowsTheSelectionADragReordersItAndNextOpensPreview() throws Exception {
        // Arrange shows all three photos and hides the empty view. Moving holder 0 onto 2 through
        // the item-touch callback turns red, green, blue into green, blue, red: the moved image
        // takes the target slot and the others shift up. min_pos ends at 0, and next opens the
        // preview.
        Screens.select(red, green, blue);
        ArrangeImagesActivity arrange = arrange(new Intent().putExtra("KEY", "FromImageSelection"));
        RecyclerView grid = arrange.findViewById(R.id.rvVideoAlbum);
        assertEquals(View.GONE, arrange.findViewById(R.id.list_empty).getVisibility());
        arrange._ithCallback.onMoved(grid, holder(grid, 0), 0, holder(grid, 2), 2, 0, 0);
        assertEquals(Arrays.asList(green, blue, red), selected());
        assertEquals(0, LoveApplication.getInstance().min_pos);
        arrange.findViewById(R.id.top_next).performClick();
        assertNext(PreviewActivity.class);
    }

    @Test
    public void tappingAnImageReplacesItWithOnePickedForRequest1111() {
        // Tapping the second image starts a picker for result with code 1111 and stores its
        // position, 1, in TEMP_POSITION.
        Screens.select(red, green);
        ArrangeImagesActivity arrange = arrange(new Intent().putExtra("KEY", "FromImageSelection"));
        tap((RecyclerView) arrange.findViewById(R.id.rvVideoAlbum), 1);
        ShadowActivity.IntentForResult request = shadowOf(arrange).getNextStartedActivityForResult();
        assertEquals(1111, request.requestCode);
        assertEquals(1, LoveApplication.TEMP_POSITION);

        // The picker is built from that request intent, and arrange is set as its caller before
        // setup. A tap in the second folder then finishes it without changing the selection.
        ActivityController<ImageSelectionActivity> picker = Robolectric.buildActivity(ImageSelectionActivity.class, request.intent);
        shadowOf(picker.get()).setCallingActivity(arrange.getComponentName());
        ImageSelectionActivity selection = picker.setup().get();
        ((Spinner) selection.findViewById(R.id.folders)).setSelection(1);
        tap((RecyclerView) selection.findViewById(R.id.images), 0);
        assertTrue(selection.isFinishing());
        assertEquals(Arrays.asList(red, green), selected());
        // Slot 1 is replaced only when arrange receives the picker's result intent, so red, green
        // becomes red, blue.
        shadowOf(arrange).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(selection).getResultIntent());
        assertEquals(Arrays.asList(red, blue), selected());
    }

    @Test
    public void backAsksFirstThenReturnsToImageSelectionKeepingTheSelection() throws Exception {
        // Back first shows a dialog and starts nothing. Its positive button returns to image
        // selection and keeps red selected.
        Screens.select(red);
        ArrangeImagesActivity arrange = arrange(new Intent().putExtra("KEY", "FromImageSelection"));
        arrange.onBackPressed();
        assertNull(Screens.next(0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNext(ImageSelectionActivity.class);
        assertEquals(Arrays.asList(red), selected());
    }

    @Test
    public void anEmptySelectionShowsTheEmptyView() {
        // With an empty selection the empty view shows and the grid is gone.
        ArrangeImagesActivity arrange = arrange(new Intent().putExtra("KEY", "FromImageSelection"));
        assertEquals(View.VISIBLE, arrange.findViewById(R.id.list_empty).getVisibility());
        assertEquals(View.GONE, arrange.findViewById(R.id.rvVideoAlbum).getVisibility());
    }
}

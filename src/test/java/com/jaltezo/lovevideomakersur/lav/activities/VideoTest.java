/*
 * Tests the slideshow preview, the video that save writes and the saved-videos list, using three
 * one-colour photos that are all in Camera. The preview's slide is read back by the colour of its
 * top-left pixel. The video is decoded with JCodec, and each frame is reduced to its strongest
 * channel, so the frame order is checked as a list of channel indexes. save clicks save, waits up
 * to a minute of real time for the result screen and expects exactly one file in the saved folder.
 */
package com.jaltezo.lovevideomakersur.lav.activities;

import static com.jaltezo.lovevideomakersur.lav.Screens.holder;
import static com.jaltezo.lovevideomakersur.lav.activities.AppFlowTest.assertNext;
import static com.jaltezo.lovevideomakersur.lav.activities.AppFlowTest.grantStorage;
import static com.jaltezo.lovevideomakersur.lav.activities.AppFlowTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltezo.lovevideomakersur.lav.LoveReq.LoveApplication;
import com.jaltezo.lovevideomakersur.lav.R;
import com.jaltezo.lovevideomakersur.lav.Screens;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.ColorUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 11 and 13: preview and make the video, then the saved videos. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    /**
     * These are the paths of the red, green and blue photos, created in that row order.
     */
    private String red;
    private String green;
    private String blue;

    @Before
    public void photos() throws Exception {
        Screens.Media media = Screens.Media.serve();
        red = media.photo("Camera", Color.RED);
        green = media.photo("Camera", Color.GREEN);
        blue = media.photo("Camera", Color.BLUE);
    }

    /**
     * Returns the top-left pixel of the slide's bitmap, which for a one-colour photo equals that
     * photo's colour.
     */
    private static int shown(PreviewActivity preview) {
        ImageView slide = preview.findViewById(R.id.slide);
        return ((BitmapDrawable) slide.getDrawable()).getBitmap().getPixel(0, 0);
    }

    /**
     * listFiles returns null when the folder is missing or is not a directory, and that case is
     * mapped here to an empty array.
     */
    private static File[] saved() {
        File[] videos = LoveApplication.getInstance().getSavedFolder().listFiles();
        return videos == null ? new File[0] : videos;
    }

    /**
     * Encoding runs off the main thread in real time, so next is given up to 60 seconds. The
     * preview must finish, and the saved folder must hold exactly one file.
     */
    private static File save(PreviewActivity preview) throws Exception {
        preview.findViewById(R.id.save).performClick();
        assertEquals(LoveResultActivity.class.getName(), Screens.next(60000).getComponent().getClassName());
        assertTrue(preview.isFinishing());
        assertEquals(1, saved().length);
        return saved()[0];
    }

    /** Each frame's colour, as the index of its strongest channel: 0 red, 1 green, 2 blue. */
    private static List<Integer> frames(File video) throws Exception {
        // Reads every frame until getNativeFrame returns null, converts each one to packed RGB and
        // samples only its centre pixel.
        FrameGrab grab = FrameGrab.createFrameGrab(NIOUtils.readableChannel(video));
        List<Integer> colours = new ArrayList<>();
        Picture frame;
        while ((frame = grab.getNativeFrame()) != null) {
            Picture rgb = Picture.create(frame.getWidth(), frame.getHeight(), ColorSpace.RGB);
            ColorUtil.getTransform(frame.getColor(), ColorSpace.RGB).transform(frame, rgb);
            byte[] data = rgb.getPlaneData(0);
            // This is the byte index of the centre pixel, at 3 bytes a pixel. For a 64 by 48 frame
            // it is 3 * (64*48/2 + 32) = 3 * 1568 = 4704.
            int i = 3 * (rgb.getWidth() * rgb.getHeight() / 2 + rgb.getWidth() / 2);
            // Red counts only when it is strictly above both other channels, and otherwise green
            // counts if it is above blue, else blue. Ties therefore fall to the later channel.
            colours.add(data[i] > data[i + 1] && data[i] > data[i + 2] ? 0 : data[i + 1] > data[i + 2] ? 1 : 2);
        }
        return colours;
    }

    @Test
    public void previewLoopsThroughTheImagesAndSaveMakesOneVideoInOrder() throws Exception {
        // Preview shows red at first, green after 2 seconds of looper time and red again after 4
        // more. With three images, that fits two seconds a slide, looping.
        Screens.select(red, green, blue);
        PreviewActivity preview = open(PreviewActivity.class);
        assertEquals(Color.RED, shown(preview));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Color.GREEN, shown(preview));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(Color.RED, shown(preview));

        // The saved video holds one frame per image, in selection order: red, green, blue.
        File video = save(preview);
        assertTrue(video.getName().endsWith(".mp4"));
        assertEquals(Arrays.asList(0, 1, 2), frames(video));
    }

    @Test
    public void editReturnsToPreviewAndTheDraggedOrderIsTheFramesOrder() throws Exception {
        // Storage is granted for arrange. Edit starts arrange for result with KEY FromPreview.
        // Robolectric records that start both in its for-result queue and in its plain queue, so
        // both reads see it.
        grantStorage();
        Screens.select(red, green, blue);
        PreviewActivity preview = open(PreviewActivity.class);
        preview.findViewById(R.id.edit).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(preview).getNextStartedActivityForResult();
        assertEquals("FromPreview", edit.intent.getStringExtra("KEY"));
        assertNext(ArrangeImagesActivity.class);

        ArrangeImagesActivity arrange = Robolectric.buildActivity(ArrangeImagesActivity.class, edit.intent).setup().get();
        RecyclerView grid = arrange.findViewById(R.id.rvVideoAlbum);
        // Moving blue from 2 to 0 gives blue, red, green. Next then sets RESULT_OK and finishes
        // arrange.
        arrange._ithCallback.onMoved(grid, holder(grid, 2), 2, holder(grid, 0), 0, 0, 0);
        arrange.findViewById(R.id.top_next).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(arrange).getResultCode());
        assertTrue(arrange.isFinishing());

        // When it receives the result, the preview restarts from the new first image, blue, and
        // the saved frames follow the new order: 2, 0, 1.
        shadowOf(preview).receiveResult(edit.intent, Activity.RESULT_OK, null);
        assertEquals(Color.BLUE, shown(preview));
        assertEquals(Arrays.asList(2, 0, 1), frames(save(preview)));
    }

    @Test
    public void aVideoThatFailsLeavesNothingInTheSavedVideos() throws Exception {
        // A plain file created where the saved folder belongs makes saving fail. The loop waits up
        // to 3000 rounds of 20 ms, about a minute, idling the looper each round so that the posted
        // failure can run.
        Screens.select(red, green);
        File blocked = LoveApplication.getInstance().getSavedFolder();
        blocked.getParentFile().mkdirs();
        assertTrue(blocked.createNewFile());
        PreviewActivity preview = open(PreviewActivity.class);
        preview.findViewById(R.id.save).performClick();
        for (int i = 0; i < 3000 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After the failure toast, no screen starts, the blocking file stays, and the work folder
        // is left empty.
        assertEquals(preview.getString(R.string.video_failed), ShadowToast.getTextOfLatestToast());
        assertNull(Screens.next(0));
        assertTrue(blocked.isFile());
        assertEquals(0, LoveApplication.getInstance().getWorkFolder().list().length);
    }

    @Test
    public void savedVideosShowEmptyThenListNewestFirstAndATapPlaysOne() throws Exception {
        // With no saved folder, the list shows its empty view.
        assertEquals(View.VISIBLE, open(MyVideoActivity.class).findViewById(R.id.list_empty).getVisibility());
        File folder = LoveApplication.getInstance().getSavedFolder();
        folder.mkdirs();
        File older = new File(folder, "older.mp4");
        File newer = new File(folder, "newer.mp4");
        assertTrue(older.createNewFile() && newer.createNewFile() && new File(folder, "notes.txt").createNewFile());
        // The two modification times differ so that listing by date puts newer first. The .txt
        // file is left out, so only the two .mp4 files are counted.
        older.setLastModified(1_000_000_000L);
        newer.setLastModified(2_000_000_000L);

        MyVideoActivity videos = open(MyVideoActivity.class);
        RecyclerView list = videos.findViewById(R.id.rvVideoAlbum);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("newer.mp4", ((TextView) holder(list, 0).itemView).getText().toString());
        // Tapping the second row starts the video view on the older file's absolute path and hides
        // the empty view. Back then leads to the menu.
        holder(list, 1).itemView.performClick();
        ShadowVideoView player = shadowOf((VideoView) videos.findViewById(R.id.video_view));
        assertEquals(older.getAbsolutePath(), player.getVideoPath());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        assertEquals(View.GONE, videos.findViewById(R.id.list_empty).getVisibility());
        videos.onBackPressed();
        assertNext(LoveMainScreenActivity.class);
    }
}

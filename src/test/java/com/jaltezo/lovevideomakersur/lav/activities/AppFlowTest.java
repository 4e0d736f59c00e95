/*
 * Drives the app's screens under Robolectric. Each test builds an activity, clicks its views or
 * calls its callbacks, then checks what followed: the next started intent read through
 * Screens.next, toasts, dialogs, permission requests, and the shared LoveApplication fields and
 * folders. A null from Screens.next(0) means the action started nothing, because a zero budget
 * lets next idle the main looper and give up almost at once. The launch test alone waits longer,
 * since its next screen comes only after a delay. The helpers open, assertNext and grantStorage
 * are package-visible, and ImagesTest and VideoTest reuse them.
 */
package com.jaltezo.lovevideomakersur.lav.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jaltezo.lovevideomakersur.lav.AppwallUtils;
import com.jaltezo.lovevideomakersur.lav.LoveReq.LoveApplication;
import com.jaltezo.lovevideomakersur.lav.LoveReq.data.ImageData;
import com.jaltezo.lovevideomakersur.lav.LoveReq.util.Utils;
import com.jaltezo.lovevideomakersur.lav.MyAdClass;
import com.jaltezo.lovevideomakersur.lav.R;
import com.jaltezo.lovevideomakersur.lav.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Collections;

/** Jobs 1 to 8 and 12: launch, about, privacy, exit, menu, previews and result. */
@RunWith(RobolectricTestRunner.class)
public class AppFlowTest {
    /**
     * These are the values of PackageManager.PERMISSION_GRANTED and PERMISSION_DENIED, written as
     * plain ints for the result arrays passed to onRequestPermissionsResult.
     */
    private static final int GRANTED = 0;
    private static final int DENIED = -1;
    /**
     * This is the Robolectric application, used for the package name, preferences, cache folder,
     * package manager and system services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds the activity through setup (create, start, resume, visible) with no intent extras and
     * returns it.
     */
    static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /**
     * With a zero wait, if nothing was started then next returns null and the getComponent call
     * throws, which still fails the test.
     */
    static void assertNext(Class<?> type) throws InterruptedException {
        assertEquals(type.getName(), Screens.next(0).getComponent().getClassName());
    }

    /**
     * Grants both storage permissions to the application, so the permission checks that follow in
     * the same test see them as granted.
     */
    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * A share click must start a chooser that wraps an intent whose text ends with the query
     * '?id=' followed by this package's name.
     */
    private void assertShares() throws InterruptedException {
        Intent chooser = Screens.next(0);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + app.getPackageName()));
    }

    @Test
    public void launchStoresOnetimeThenExitOpensAboutOnce() throws Exception {
        // Opening the launcher intent starts nothing at once. LoveExitActivity appears only while
        // next keeps idling the looper, for up to six seconds of real time, and by then the
        // 'onetime' preference is true.
        Screens.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertNull(Screens.next(0));
        Intent exit = Screens.next(6000);
        assertEquals(LoveExitActivity.class.getName(), exit.getComponent().getClassName());
        assertTrue(new MyAdClass().sharedPreferenceReturningBoolean(app, "onetime"));

        // The first open of the exit screen sees 'onetime' true, leads to about and clears the
        // flag. The second open sees false and starts nothing, so about is reached only once.
        Screens.open(exit);
        assertNext(LoveAboutActivity.class);
        assertFalse(new MyAdClass().sharedPreferenceReturningBoolean(app, "onetime"));
        Screens.open(exit);
        assertNull(Screens.next(0));
    }

    @Test
    public void aboutAsksPermissionsSharesAndLeadsOn() throws Exception {
        // About requests four permissions on create. The last assertion shows it requests all four
        // again even after storage is granted.
        LoveAboutActivity about = open(LoveAboutActivity.class);
        assertEquals(4, shadowOf(about).getLastRequestedPermission().requestedPermissions.length);
        about.findViewById(R.id.Share).performClick();
        assertShares();
        about.findViewById(R.id.policy).performClick();
        assertNext(LovePrivacyPage.class);
        about.findViewById(R.id.next).performClick();
        assertNext(LoveMainScreenActivity.class);
        // Back from about leads to the main menu, like the next button does.
        open(LoveAboutActivity.class).onBackPressed();
        assertNext(LoveMainScreenActivity.class);
        grantStorage();
        about = open(LoveAboutActivity.class);
        assertEquals(4, shadowOf(about).getLastRequestedPermission().requestedPermissions.length);
    }

    @Test
    public void privacyLoadsThePolicyAndGoesBackToAbout() throws Exception {
        LovePrivacyPage page = open(LovePrivacyPage.class);
        // The policy view must have loaded the policy page's address, and back then returns to
        // about.
        assertEquals("https://apps.example/privacy", shadowOf((WebView) page.findViewById(R.id.policy)).getLastLoadedUrl());
        page.onBackPressed();
        assertNext(LoveAboutActivity.class);
    }

    @Test
    public void exitClosesAndHomeClearsTheProject() throws Exception {
        // Seeds a whole project so that each part of the home action's clean-up can be checked: a
        // selected image, the story flag, TEMP_POSITION 3, a file in the work folder, a file in
        // the cache and a video in the saved folder.
        LoveApplication application = LoveApplication.getInstance();
        application.selectedImages.add(new ImageData());
        LoveApplication.isStoryAdded = true;
        LoveApplication.TEMP_POSITION = 3;
        File work = application.getWorkFolder();
        work.mkdirs();
        assertTrue(new File(work, "video.mp4").createNewFile());
        File cached = new File(app.getCacheDir(), "cached");
        assertTrue(cached.createNewFile());
        application.getSavedFolder().mkdirs();
        File video = new File(application.getSavedFolder(), "saved.mp4");
        assertTrue(video.createNewFile());

        LoveExitActivity exit = open(LoveExitActivity.class);
        // The exit button finishes the screen.
        exit.findViewById(R.id.exit_id).performClick();
        assertTrue(exit.isFinishing());
        // Home, pressed on a fresh exit screen, restarts about as the root of a new task with
        // exactly these four flags.
        open(LoveExitActivity.class).findViewById(R.id.home_id).performClick();
        Intent about = Screens.next(0);
        assertEquals(LoveAboutActivity.class.getName(), about.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, about.getFlags());
        // The project is reset: the selection is emptied, the flag is cleared and TEMP_POSITION
        // goes back to -1. The work folder and the cache file are deleted, while the saved video
        // survives.
        assertTrue(application.selectedImages.isEmpty());
        assertFalse(LoveApplication.isStoryAdded);
        assertEquals(-1, LoveApplication.TEMP_POSITION);
        assertFalse(work.exists());
        assertFalse(cached.exists());
        assertTrue(video.exists());
    }

    /**
     * Returns the wall view put first into the screen's wall container, or null when none was
     * added.
     */
    private static View wall(Activity screen) {
        return ((ViewGroup) screen.findViewById(R.id.recyclerView_layout)).getChildAt(0);
    }

    @Test
    public void onlineWallsAlternateAcrossExitAndResultAndOfflineNoneShows() {
        // StartAppWall and ExitAppWall fill the static start and exit walls from a host activity.
        // The screens then take turns: exit shows start, result shows exit, and exit shows start
        // again. Each screen is destroyed before the next one is built.
        Activity host = open(LoveAboutActivity.class);
        AppwallUtils.StartAppWall(host);
        AppwallUtils.ExitAppWall(host);
        ActivityController<LoveExitActivity> exit = Robolectric.buildActivity(LoveExitActivity.class).setup();
        assertSame(AppwallUtils.start, wall(exit.get()));
        exit.destroy();
        ActivityController<LoveResultActivity> result = Robolectric.buildActivity(LoveResultActivity.class).setup();
        assertSame(AppwallUtils.exit, wall(result.get()));
        result.destroy();
        exit = Robolectric.buildActivity(LoveExitActivity.class).setup();
        assertSame(AppwallUtils.start, wall(exit.get()));
        exit.destroy();

        // With no active network the result screen adds no wall, so its container has no first
        // child.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(wall(open(LoveResultActivity.class)));
    }

    @Test
    public void resultShowsAWallOpensTheAlbumAndGoesBackToTheMenu() throws Exception {
        Activity host = open(LoveAboutActivity.class);
        // Only the start wall is filled here, and the result screen shows that one.
        AppwallUtils.StartAppWall(host);
        LoveResultActivity result = open(LoveResultActivity.class);
        assertSame(AppwallUtils.start, wall(result));
        result.findViewById(R.id.album).performClick();
        assertNext(MyVideoActivity.class);
        open(LoveResultActivity.class).onBackPressed();
        assertNext(LoveMainScreenActivity.class);
    }

    @Test
    public void makeVideoWithImagesResetsTheProjectAndOpensImageSelection() throws Exception {
        // One red photo in Camera is served as MediaStore, so the menu finds images on the device.
        // The leftover selection and TEMP_POSITION 2 must both be reset before image selection
        // opens.
        Screens.Media.serve().photo("Camera", Color.RED);
        LoveMainScreenActivity menu = open(LoveMainScreenActivity.class);
        LoveApplication.getInstance().selectedImages.add(new ImageData());
        LoveApplication.TEMP_POSITION = 2;
        menu.findViewById(R.id.video_maker).performClick();
        assertNext(ImageSelectionActivity.class);
        assertTrue(LoveApplication.getInstance().selectedImages.isEmpty());
        assertEquals(-1, LoveApplication.TEMP_POSITION);
    }

    @Test
    public void makeVideoWithoutImagesShowsACentredToastAndStays() throws Exception {
        // No Media provider is served here, so the video maker click finds no images. It shows the
        // string as a centred toast, starts nothing and leaves the menu open.
        LoveMainScreenActivity menu = open(LoveMainScreenActivity.class);
        menu.findViewById(R.id.video_maker).performClick();
        assertEquals(app.getString(R.string.no_images_found_in_device_please_add_images_in_sdcard), ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
        assertNull(Screens.next(0));
        assertFalse(menu.isFinishing());
    }

    @Test
    public void savedVideosOpenWithStorageElseAskForIt() throws Exception {
        // Without storage, the saved-videos click starts nothing and requests permissions under
        // the menu's Permission code. After grantStorage the same click opens MyVideoActivity.
        LoveMainScreenActivity menu = open(LoveMainScreenActivity.class);
        menu.findViewById(R.id.saved_videos).performClick();
        assertNull(Screens.next(0));
        assertEquals(LoveMainScreenActivity.Permission, shadowOf(menu).getLastRequestedPermission().requestCode);
        grantStorage();
        menu.findViewById(R.id.saved_videos).performClick();
        assertNext(MyVideoActivity.class);
    }

    @Test
    public void menuSharesOpensPreviewsAndGoesBackToExit() throws Exception {
        LoveMainScreenActivity menu = open(LoveMainScreenActivity.class);
        menu.findViewById(R.id.share).performClick();
        assertShares();
        menu.findViewById(R.id.videopreview).performClick();
        assertNext(LovePreviewsActivity.class);
        open(LoveMainScreenActivity.class).onBackPressed();
        assertNext(LoveExitActivity.class);
    }

    @Test
    public void refusedStorageLeadsToSettingsOrAsksAgainAndGrantedScansFolders() throws Exception {
        LoveMainScreenActivity menu = open(LoveMainScreenActivity.class);
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // For the menu's own Permission code the permission names are left null and the third
        // result is denied. The test expects a dialog whose positive button opens this app's
        // settings screen.
        menu.onRequestPermissionsResult(LoveMainScreenActivity.Permission, new String[3], new int[]{GRANTED, GRANTED, DENIED});
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Screens.next(0).getAction());

        // For request code 222, when the rationale should be shown for read storage, a denial
        // makes the menu ask again under that same code.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], true);
        menu.onRequestPermissionsResult(222, storage, new int[]{DENIED, DENIED});
        assertEquals(222, shadowOf(menu).getLastRequestedPermission().requestCode);
        // Without the rationale, one denial brings up a new dialog, distinct from the first, which
        // also opens settings.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], false);
        menu.onRequestPermissionsResult(222, storage, new int[]{GRANTED, DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(settings, dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Screens.next(0).getAction());

        // With both granted, the menu scans the served media, and getAllFolder lists the one
        // folder that holds the single photo.
        Screens.Media.serve().photo("Camera", Color.RED);
        menu.onRequestPermissionsResult(222, storage, new int[]{GRANTED, GRANTED});
        assertEquals(Collections.singletonList("Camera"), LoveApplication.getInstance().getAllFolder());
    }

    @Test
    public void autostartNameIsSetOnXiaomi() {
        // MANUFACTURER is overwritten by reflection before the menu is created. With 'Xiaomi', the
        // menu sets Utils.autostart_app_name to 'Security'.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Xiaomi");
        open(LoveMainScreenActivity.class);
        assertEquals("Security", Utils.autostart_app_name);
    }

    /**
     * Sends a down and then an up event at y 0 and time 0, differing only in x. Per the
     * assertions, 200 to 10 steps forward and 10 to 200 steps back.
     */
    private static void swipe(LovePreviewsActivity previews, float from, float to) {
        previews.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 0, 0));
        previews.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, to, 0, 0));
    }

    @Test
    public void previewsStepThroughThreeImagesWithAToastAtEitherEnd() throws Exception {
        // Positions run from 0 to 2. Two forward swipes reach 2 with no toast, and a third keeps 2
        // and toasts 'No more Images'. Two back swipes reach 0 with the toast count still 1, and a
        // third back swipe brings it to 2. Back then leads to the menu.
        LovePreviewsActivity previews = open(LovePreviewsActivity.class);
        swipe(previews, 200, 10);
        swipe(previews, 200, 10);
        assertEquals(2, previews.imagePosition);
        assertNull(ShadowToast.getTextOfLatestToast());
        swipe(previews, 200, 10);
        assertEquals(2, previews.imagePosition);
        assertEquals("No more Images", ShadowToast.getTextOfLatestToast());
        swipe(previews, 10, 200);
        swipe(previews, 10, 200);
        assertEquals(0, previews.imagePosition);
        assertEquals(1, ShadowToast.shownToastCount());
        swipe(previews, 10, 200);
        assertEquals(2, ShadowToast.shownToastCount());
        previews.onBackPressed();
        assertNext(LoveMainScreenActivity.class);
    }
}

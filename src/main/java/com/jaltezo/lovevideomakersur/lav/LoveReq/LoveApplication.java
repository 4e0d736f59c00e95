package com.jaltezo.lovevideomakersur.lav.LoveReq;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.jaltezo.lovevideomakersur.lav.LoveReq.data.ImageData;
import com.jaltezo.lovevideomakersur.lav.LoveReq.util.Utils;
import com.jaltezo.lovevideomakersur.lav.R;
import com.jaltezo.lovevideomakersur.lav.activities.LoveExitActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The app's state: the phone's image folders, the images selected for the video and the flags of
 * the current project.
 */
public class LoveApplication extends Application {
    private static LoveApplication instance;
    public static boolean isStoryAdded = false;
    public static boolean isBreak = false;
    public static int TEMP_POSITION = -1;
    public ArrayList<ImageData> selectedImages = new ArrayList<>();
    public ArrayList<ImageData> videoImages = new ArrayList<>();
    public boolean isEditModeEnable = false;
    /** Lowest index touched by a swap; above any index until one is made. */
    public int min_pos = Integer.MAX_VALUE;
    private String musicData;
    private final LinkedHashMap<String, ArrayList<ImageData>> allAlbum = new LinkedHashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static LoveApplication getInstance() {
        return instance;
    }

    /**
     * Reads every image of the phone from MediaStore and groups them by folder, newest first.
     */
    public void getFolderList() {
        allAlbum.clear();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                ImageData imageData = new ImageData();
                imageData.setImagePath(cursor.getString(0));
                String folder = cursor.getString(1);
                if (!allAlbum.containsKey(folder)) {
                    allAlbum.put(folder, new ArrayList<ImageData>());
                }
                allAlbum.get(folder).add(imageData);
            }
        } finally {
            cursor.close();
        }
    }

    public ArrayList<String> getAllFolder() {
        return new ArrayList<>(allAlbum.keySet());
    }

    public ArrayList<ImageData> getImageByAlbum(String folder) {
        ArrayList<ImageData> images = allAlbum.get(folder);
        return images == null ? new ArrayList<ImageData>() : images;
    }

    /** The index of the image with this path in the selection, or -1. */
    public int indexOfSelected(String path) {
        for (int i = 0; i < selectedImages.size(); i++) {
            if (selectedImages.get(i).getImagePath().equals(path)) {
                return i;
            }
        }
        return -1;
    }

    public void clearAllSelection() {
        selectedImages.clear();
    }

    public void setMusicData(String musicData) {
        this.musicData = musicData;
    }

    /** The folder that a video is made in before it moves to the saved videos. */
    public File getWorkFolder() {
        return new File(getExternalFilesDir(null), "work");
    }

    /** The saved videos: written by PreviewActivity, listed by MyVideoActivity. */
    public File getSavedFolder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), getString(R.string.app_name));
    }

    public void clearApplicationData() {
        LoveExitActivity.deleteDir(getWorkFolder());
    }

    public static void factoryReset() {
        TEMP_POSITION = -1;
        instance.min_pos = Integer.MAX_VALUE;
        instance.isEditModeEnable = false;
    }

    /** The phone maker's auto-start manager, where it has one. */
    public void setAutostartAppName() {
        if (Build.MANUFACTURER.equals("Xiaomi")) {
            Utils.autostart_app_name = "Security";
        } else if (Build.MANUFACTURER.equals("asus")) {
            Utils.autostart_app_name = "Auto-start Manager";
        }
    }

    /** True when an installed application has the label name. */
    public boolean runApp(String name, int flags) {
        PackageManager pm = getPackageManager();
        for (ApplicationInfo info : pm.getInstalledApplications(flags)) {
            if (info.loadLabel(pm).toString().equals(name)) {
                return true;
            }
        }
        return false;
    }
}

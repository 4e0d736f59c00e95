/*
 * Shared helpers for storage permission and thumbnail decoding, plus two static values that other
 * classes set and read. checkPermission tests both storage grants, requestPermission asks for both
 * at once under request code 222, and permissionDialog sends the user to this app's settings page.
 * decodeThumb is the one image decoder behind the grid thumbnails, the preview slideshow and the
 * video encoder, each of which passes its own target size.
 */
package com.jaltezo.lovevideomakersur.lav.LoveReq.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class Utils {
    public static boolean isVideoCreationRunning = false;
    /**
     * LoveApplication.setAutostartAppName sets this to the manager's label on Xiaomi and asus
     * phones; on other phones it stays null.
     */
    public static String autostart_app_name;

    /** True when reading and writing external storage are both granted. */
    public static boolean checkPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /** Request code 222: results come back read first, then write. */
    public static void requestPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 222);
    }

    /** Leads to the app's own settings page, where storage can be granted by hand. */
    public static void permissionDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Need Permissions")
                .setMessage("This app needs Storage permission. You can grant it in app settings.")
                .setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed first, so it is gone when the user comes back
                        // from settings.
                        dialog.cancel();
                        // The package URI makes the settings screen open on this app's own detail
                        // page rather than a general list.
                        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null)));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /** Decodes the image downsampled so that its sides are not much above size; null when unreadable. */
    public static Bitmap decodeThumb(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles the sample size for as long as one more halving would keep both sides at least
        // size. For 4000x3000 and size 200: 2, 4 and 8 pass, then 3000/16 = 187 fails, so the
        // result is 500x375. For an unreadable file both sides stay negative, the loop never runs,
        // and the second decode returns null.
        while (options.outWidth / (options.inSampleSize * 2) >= size && options.outHeight / (options.inSampleSize * 2) >= size) {
            options.inSampleSize *= 2;
        }
        // The second pass decodes the pixels at the sample size just chosen.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}

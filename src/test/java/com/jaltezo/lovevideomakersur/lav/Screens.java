package com.jaltezo.lovevideomakersur.lav;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltezo.lovevideomakersur.lav.LoveReq.LoveApplication;
import com.jaltezo.lovevideomakersur.lav.LoveReq.data.ImageData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/** Opens screens as Android would and follows the ones they start. */
public class Screens {

    /** Creates, starts and shows the activity that the intent names. */
    public static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Runs the main thread until an activity is started, for at most millis of real time; the
     * system's permission requests are passed over.
     */
    public static Intent next(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                continue;
            }
            if (intent != null || System.currentTimeMillis() > end) {
                return intent;
            }
            Thread.sleep(20);
        }
    }

    /** Selects the images for the video, in this order. */
    public static void select(String... paths) {
        for (String path : paths) {
            ImageData image = new ImageData();
            image.setImagePath(path);
            LoveApplication.getInstance().selectedImages.add(image);
        }
    }

    /** The paths of the selected images, in order. */
    public static ArrayList<String> selected() {
        ArrayList<String> paths = new ArrayList<>();
        for (ImageData image : LoveApplication.getInstance().selectedImages) {
            paths.add(image.getImagePath());
        }
        return paths;
    }

    /** The grid's holder at position, once the main thread has laid the grid out. */
    public static RecyclerView.ViewHolder holder(RecyclerView grid, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return grid.findViewHolderForAdapterPosition(position);
    }

    /** The texts that the screen shows. */
    public static String texts(View view) {
        if (!view.isShown()) {
            return "";
        }
        if (view instanceof TextView) {
            return " [" + ((TextView) view).getText() + "]";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    /** MediaStore's images on the phone: PNG files of one colour each, served by the host. */
    public static class Media extends ContentProvider {
        private final ArrayList<Object[]> rows = new ArrayList<>();

        public static Media serve() {
            return Robolectric.setupContentProvider(Media.class, "media");
        }

        /** Writes a PNG of one colour into the folder and serves it; returns its path. */
        public String photo(String folder, int colour) throws IOException {
            File dir = new File(getContext().getExternalFilesDir(null), folder);
            File file = new File(dir, rows.size() + ".png");
            dir.mkdirs();
            Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colour);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            rows.add(new Object[]{file.getPath(), folder});
            return file.getPath();
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}

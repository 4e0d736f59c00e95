package com.jaltezo.lovevideomakersur.lav;

import android.app.Activity;
import android.view.View;

import com.mobmatrix.mobmatrixappwall.AppWallView;

/** The two app-wall views, built once at start and shown by turns on the exit and result screens. */
public class AppwallUtils {
    public static View start;
    public static View exit;

    public static void StartAppWall(Activity activity) {
        start = new AppWallView(activity, "More apps");
    }

    public static void ExitAppWall(Activity activity) {
        exit = new AppWallView(activity, "Before you go");
    }
}

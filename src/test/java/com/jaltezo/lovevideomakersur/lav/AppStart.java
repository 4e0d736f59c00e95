package com.jaltezo.lovevideomakersur.lav;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app the way Android does, at the manifest's launcher activity, and prints each screen
 * that opens by itself: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (intent != null && intent.getComponent() != null) {
            Activity screen = Screens.open(intent);
            System.out.println("Screen " + screen.getClass().getSimpleName() + ":" + Screens.texts(screen.getWindow().getDecorView()));
            intent = Screens.next(5000);
        }
    }
}

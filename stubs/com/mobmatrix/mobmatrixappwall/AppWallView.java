/* Stand-in for the app-wall library com.mobmatrix.mobmatrixappwall (an ad service with no server here). */
package com.mobmatrix.mobmatrixappwall;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The wall of other apps: with no server it lists none, only its title. */
public class AppWallView extends LinearLayout {
    public AppWallView(Context context, String title) {
        super(context);
        setOrientation(VERTICAL);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        addView(titleView);
    }
}

/*
 * Reads booleans from the private SharedPreferences file named "EPreferences"; each getInstance
 * call builds a new wrapper over that same named file, and a missing key yields the given default.
 */
package com.jaltezo.lovevideomakersur.lav.LoveReq.util;

import android.content.Context;
import android.content.SharedPreferences;

public class EPreferences {
    private final SharedPreferences preferences;

    private EPreferences(Context context) {
        preferences = context.getSharedPreferences("EPreferences", Context.MODE_PRIVATE);
    }

    public static EPreferences getInstance(Context context) {
        return new EPreferences(context);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }
}

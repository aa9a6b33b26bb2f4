package com.mellano.app.utils;

import android.util.Log;

import com.mellano.app.BuildConfig;

/**
 * Info logging that is written only in debug builds.
 */
public class DebugLog {

    public static void i(String tag, String message) {
        if (BuildConfig.DEBUG) {
            Log.i(tag, message);
        }
    }

    /**
     * Uses the caller's class name as the tag.
     */
    public static void i(Object caller, String message) {
        i(caller.getClass().getSimpleName(), message);
    }
}

package com.galrario.struct.util;

import android.util.Log;

/**
 * Debug logging that can be switched off in one place.
 */
public class MyDebug {

    public static boolean DEBUG = true;

    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}

package com.galrario.struct.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    // A null text (no location yet, a reply without msg) shows no toast: Android refuses a toast
    // with neither text nor view.

    public static void showToastShort(Context context, String text) {
        if (text != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToastLong(Context context, String text) {
        if (text != null) {
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        }
    }
}

/*
 * Stand-in for Tencent's push service (XG push), which cannot be had here: registering gives the
 * device a token of its own, kept in the app's preferences, and no message is ever pushed.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class XGPushManager {

    static final String PREFS = "xg_push";

    static final String TOKEN = "token";

    public static void registerPush(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getString(TOKEN, null) == null) {
            prefs.edit().putString(TOKEN, UUID.randomUUID().toString().replace("-", "")).commit();
        }
    }
}

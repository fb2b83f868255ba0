/*
 * Stand-in for Tencent's push service (see XGPushManager): the token that registering gave.
 */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

    public static String getToken(Context context) {
        return context.getSharedPreferences(XGPushManager.PREFS, Context.MODE_PRIVATE)
                .getString(XGPushManager.TOKEN, null);
    }
}

/*
 * Answers whether the active network is connected or available, asking the ConnectivityManager on
 * every call, so no network state is kept. getInstacne holds one instance bound to the application
 * context.
 */
package com.galrario.struct.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The state of the active network, read afresh on each call.
 */
public class NetInfoParams {

    private static NetInfoParams instance;

    private final Context context;

    private final ConnectivityManager connectivityManager;

    private NetInfoParams(Context context) {
        this.context = context;
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * One instance for the application context it was made with.
     */
    public static synchronized NetInfoParams getInstacne(Context context) {
        // Comparing with the application context rebuilds the instance only when that context
        // differs; passing an activity still reuses it.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new NetInfoParams(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isConnected() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, and so false.
        return info != null && info.isConnected();
    }

    public boolean isAvailable() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }
}

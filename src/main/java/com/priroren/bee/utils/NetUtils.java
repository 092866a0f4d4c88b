/*
 * Reports network state from ConnectivityManager in two ways. One is a status code that checks
 * Wi-Fi first and then Ethernet. The other is a yes/no check on whatever network is currently
 * active. A null context gives DISCONNECTED or false.
 */
package com.priroren.bee.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network connect
 * 
 */
public class NetUtils {
    /**
     * Disconnected
     */
    public static final int DISCONNECTED = 0;

    /**
     * connected wifi (AP)
     */
    public static final int WIFI_CONNECTED = 1;
    
    /**
     * connected ethernet
     */
    public static final int ETHERNET_CONNECTED = 2;
    

    /**
     * Get Net status
     * 
     * @param context context
     * @return network connect status
     */
    public static int getNetConnStatus(Context context) {
        int status = DISCONNECTED;
        if (context == null) {
            return status;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi wins when both it and Ethernet are up. Any other transport, such as mobile data,
        // leaves the status at DISCONNECTED.
        NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetInfo != null && wifiNetInfo.isAvailable() && wifiNetInfo.isConnected()) {
            status = WIFI_CONNECTED;
        } else {
            NetworkInfo ethernetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
            if (ethernetInfo != null && ethernetInfo.isAvailable() && ethernetInfo.isConnected()) {
                status = ETHERNET_CONNECTED;
            }
        }
        return status;
    }

    /**
     * Is Net available
     * 
     * @param context context
     * @return whether the active network is available
     */
    public static boolean isNetAvailable(Context context) {
        NetworkInfo netInfo = getActiveNetworkInfo(context);
        if (netInfo != null) {
            // This checks isAvailable() rather than isConnected(), so a network where connectivity
            // is possible but not yet established still counts.
            return netInfo.isAvailable();
        } else {
            return false;
        }
    }

    /**
     * get active network
     * 
     * @param context context
     * @return active network info, or null
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        NetworkInfo activeNetInfo = null;
        // Any exception, including one caused by a null context, is swallowed, so the caller sees
        // null.
        try {
            ConnectivityManager connectivityManager;
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            activeNetInfo = connectivityManager.getActiveNetworkInfo();
        } catch (Exception ignored) {
        }
        return activeNetInfo;
    }
}

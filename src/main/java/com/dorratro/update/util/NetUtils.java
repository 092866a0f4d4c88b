/*
 * Reports network connectivity for a context in two ways: a status code for Wi-Fi or Ethernet, and
 * an availability check on whatever network the system marks as active. The Wi-Fi check builds on
 * the status code. isNetAvailable uses the active network instead, so it can return true for a
 * network type that getNetConnStatus reports as DISCONNECTED.
 */
package com.dorratro.update.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {
    public static final int DISCONNECTED = 0;
    public static final int WIFI_CONNECTED = 1;
    public static final int ETHERNET_CONNECTED = 2;

    public static int getNetConnStatus(Context context) {
        int status = DISCONNECTED;
        if (context == null) return status;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        //是否wifi连接
        NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Wi-Fi wins: when both Wi-Fi and Ethernet are connected, the method returns
        // WIFI_CONNECTED without looking at Ethernet.
        if (wifiNetworkInfo != null && wifiNetworkInfo.isAvailable() && wifiNetworkInfo.isConnected()) {
            status = WIFI_CONNECTED;
            return status;
        }
        //是否以太网连接
        NetworkInfo ethernetNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        if (ethernetNetworkInfo != null && ethernetNetworkInfo.isAvailable() && ethernetNetworkInfo.isConnected()) {
            status = ETHERNET_CONNECTED;
        }
        return status;
    }

    public static boolean isNetAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null ? info.isAvailable() : false;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        NetworkInfo info = null;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            info = cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
        return info;
    }

    /**
     * 判断WIFI网络是否可用
     */
    public static boolean isWifiActive(Context context) {
        return getNetConnStatus(context) == WIFI_CONNECTED;
    }
}

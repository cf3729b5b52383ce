/*
 * Wifi helper built on the given context. isNetworkOnline reports whether the wifi interface's
 * NetworkInfo is CONNECTED, and getSSID returns the SSID of the current connection info.
 */
package com.garvora.savebatterypro.Classes;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiClass {

    public String SSID;
    Context context;
    SupplicantState supState;
    private WifiManager wifi;

    public WifiClass(Context context) {
        this.context = context;
        wifi = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);

    }


    public boolean isNetworkOnline() {

        boolean status = false;
        try {

            // A null NetworkInfo, or any exception while fetching it, yields false.
            NetworkInfo netInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
                status = true;
                // Network is available for operations
            } else {
                status = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            status = false;
        }

        return status;
    }


    public String getSSID() {


        // Fetches a fresh WifiManager instead of using the field. The result is exactly what
        // WifiInfo.getSSID returns, which may include surrounding quotes.
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        return info.getSSID();
    }
}

/*
 * Reacts to wifi-state and network-state broadcasts, but only while the ServiceRunning preference
 * is true. It arms the periodic wifi search alarm through AlarmClass and switches mobile data
 * through MobileData, guided by the TurnOnMobileData and TurnOffMobileData preferences. When the
 * supplicant is SCANNING, or INACTIVE with no connection, and haveNetwork is set, TimeOut starts a
 * thread that rechecks the wifi link and turns wifi off if it stays down. Otherwise NetTask pings
 * once and switches mobile data off on a reply or on without one. onReceive starts TimeOut only
 * while the static GlobalConstants.timingOut flag is false, and that flag is true while the thread
 * runs.
 */
package com.garvora.savebatterypro.BroadcastReceiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.garvora.savebatterypro.Classes.AlarmClass;
import com.garvora.savebatterypro.Classes.GlobalConstants;
import com.garvora.savebatterypro.Classes.MobileData;

import java.io.IOException;

public class TimeOutBroadcast extends BroadcastReceiver {
    Context context;
    MobileData MobileData;
    /**
     * These are copied from preferences on each onReceive, and NetTask.onPostExecute reads them
     * later from the same instance.
     */
    public boolean TBTurnOffMobileData, TBTurnOnMobileData, TBCharging;

    AlarmClass AlarmClass;
    private WifiManager wifi;
    ConnectivityManager cm;
    SharedPreferences sp;

    @Override
    public void onReceive(Context context, Intent intent) {


        this.context = context;
        AlarmClass = new AlarmClass(this.context);
        MobileData = new MobileData(this.context);

        MobileData.GetDataConnectionAPI();
        sp = PreferenceManager.getDefaultSharedPreferences(this.context);


        TBCharging = sp.getBoolean("TBCharging", false);
        // Both switches default to true when the preference has never been saved.
        TBTurnOffMobileData = sp.getBoolean("TurnOffMobileData", true);
        TBTurnOnMobileData = sp.getBoolean("TurnOnMobileData", true);
        Log.d("WifiApagat", "WifiApagat");

        if (sp.getBoolean("ServiceRunning", true)) {
            wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            // With wifi off, mobile data is turned on at once if TurnOnMobileData allows it,
            // before the broadcast type is even examined.
            if (!wifi.isWifiEnabled()) {
                if (TBTurnOnMobileData)
                    MobileData.enableMobileData(this.context, true);
            }

            // A broadcast without this extra gets WIFI_STATE_UNKNOWN and matches no case. Disabled
            // and enabled both arm the alarm, and EnableAlarmWifi returns early when AlarmWifiOn
            // is already true.
            int extraWifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
            switch (extraWifiState) {
                case WifiManager.WIFI_STATE_DISABLED:
                    AlarmClass.EnableAlarmWifi();
                    break;
                case WifiManager.WIFI_STATE_ENABLED:
                    AlarmClass.EnableAlarmWifi();
                    break;
            }

            // getAction must be non-null, since equals is called on it. Only network-state
            // broadcasts go on to the connectivity decision.
            if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                NetworkInfo netInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                WifiInfo wifiInfo = wifi.getConnectionInfo();

                SupplicantState supState = wifiInfo.getSupplicantState();
                if (!wifi.isWifiEnabled())
                    AlarmClass.EnableAlarmWifi();

                // The state name is compared as upper-case text. SCANNING takes the timeout branch
                // whatever netInfo says. INACTIVE takes it only when netInfo is not connected. Any
                // other state, or INACTIVE while connected, goes to the ping.
                if ((!netInfo.isConnected() && supState.toString().toUpperCase().equals("INACTIVE")) || supState.toString().toUpperCase().equals("SCANNING")) {
                    // AlarmClass sets haveNetwork to false when it arms the search alarm and to
                    // true when it cancels it, so this branch runs only while that alarm is
                    // cancelled.
                    if (sp.getBoolean("haveNetwork", false)) {
                        if (!GlobalConstants.timingOut) {
                            TimeOut();
                            Log.d("timeOutnetwork", "timeout");
                        }
                    }
                } else {
                    NetTask Internetornot = new NetTask();
                    // Runs one ping to the PingAddress preference, or to its default. The answer
                    // arrives later in onPostExecute.
                    Internetornot.execute("/system/bin/ping -c 1 " + sp.getString("PingAddress", "8.8.8.8"));
                }
            }

        }
    }

    /**
     * Does nothing while charging if TBCharging is set, while GlobalConstants.ScanningWifis is
     * true, when TimeOutWifi is false, or when wifi is already off.
     */
    public void TimeOut() {

        if (!(TBCharging && GlobalConstants.IsCharging)) {
            if (!GlobalConstants.ScanningWifis) {
                if (sp.getBoolean("TimeOutWifi", true)) {
                    if (wifi.isWifiEnabled()) {
                        Log.d("TimingOut", "Broadcast");
                        // Re-check the wifi connection a few times before turning wifi off
                        Thread thread = new Thread(new Runnable() {
                            public void run() {
                                try {
                                    // The thread waits 5 s, then 1 s, then 1 s, checking the link
                                    // after each wait. Any check that finds wifi connected ends
                                    // the thread with nothing changed, so wifi goes off at the
                                    // earliest 7 s after the start.
                                    Thread.sleep(5000);
                                    if (!isNetworkOnline()) {
                                        Thread.sleep(1000);
                                        if (!isNetworkOnline()) {
                                            Thread.sleep(1000);
                                            if (!isNetworkOnline()) {
                                                // Reached only after all three checks failed. The
                                                // search alarm is armed again so that periodic
                                                // searching continues after wifi is off.
                                                wifi.setWifiEnabled(false);
                                                AlarmClass.EnableAlarmWifi();
                                                removeNotificationWifiLogin();
                                                EnableMobileData();
                                            }
                                        }

                                    }
                                } catch (Exception e) {
                                }
                                // Runs after a success, an early exit or a caught exception alike,
                                // so a later broadcast can start a new timeout.
                                GlobalConstants.timingOut = false;
                            }
                        });

                        // The flag is set before start, so a broadcast arriving during the sleeps
                        // already sees it.
                        GlobalConstants.timingOut = true;
                        thread.start();

                    }
                }

            }
        }
    }


    private void EnableMobileData() {
        if (TBTurnOnMobileData)
            MobileData.enableMobileData(this.context, true);
    }

    /**
     * Looks only at the wifi interface: the result is true just when its NetworkInfo state is
     * CONNECTED. A null info or any exception gives false.
     */
    public boolean isNetworkOnline() {
        boolean status = false;
        try {
            cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
                status = true;
            } else {
                status = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = false;
        }

        return status;
    }

    private void removeNotificationWifiLogin() {
        // The id AlarmWifiTimeSearch posts the networks-found notification under.
        int NOTIFY_ME_ID = 1337;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(NOTIFY_ME_ID);
    }


    /**
     * Runs the given shell command off the main thread and reports whether it exited with code 0.
     */
    public class NetTask extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            Boolean NetOk = false;

            Runtime runtime = Runtime.getRuntime();
            try {

                // params[0] is the whole command line, and exec splits it on whitespace into the
                // program and its arguments.
                Process mIpAddrProcess = runtime.exec(params[0]);
                int mExitValue = mIpAddrProcess.waitFor();
                mIpAddrProcess.destroy();
                System.out.println(" mExitValue " + mExitValue);

                // Exit code 0 means ping got a reply. Any other code, or a caught exception,
                // leaves NetOk false.
                if (mExitValue == 0) {
                    NetOk = true;
                } else {
                    NetOk = false;
                }

            } catch (InterruptedException ignore) {
                ignore.printStackTrace();
                System.out.println(" Exception:" + ignore);
            } catch (IOException e) {
                e.printStackTrace();
                System.out.println(" Exception:" + e);
            }

            return NetOk;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Both branches clear the networks-found notification. No reply turns mobile data on
            // if TurnOnMobileData is set, and a reply turns it off if TurnOffMobileData is set.
            if (!result) {
                removeNotificationWifiLogin();
                if (TBTurnOnMobileData) {
                    MobileData.enableMobileData(context, true);
                }
            } else {
                removeNotificationWifiLogin();
                if (TBTurnOffMobileData) {
                    MobileData.enableMobileData(context, false);
                }
            }
        }
    }


}

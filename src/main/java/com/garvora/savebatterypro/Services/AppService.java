/*
 * Unbound background service that, on creation, marks itself running in the default shared
 * preferences, clears both alarm flags and the Wi-Fi scanning flag, and then has AlarmClass enable
 * the Wi-Fi and Bluetooth alarms; on destruction it clears the running flag and disables both
 * alarms.
 */
package com.garvora.savebatterypro.Services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.garvora.savebatterypro.Classes.AlarmClass;
import com.garvora.savebatterypro.Classes.GlobalConstants;

public class AppService extends Service {

    public long BluetoothTimeSearch;
    public long WifiTimeSearch;
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    PendingIntent pi;
    AlarmManager am;
    AlarmClass AlarmClass;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        AlarmClass = new AlarmClass(this);


        sp = PreferenceManager.getDefaultSharedPreferences(AppService.this);
        editor = sp.edit();
        editor.putBoolean("ServiceRunning", true);
        editor.putBoolean("AlarmBluetoothOn", false);
        editor.putBoolean("AlarmWifiOn", false);
        editor.apply();
        GlobalConstants.ScanningWifis = false;

        // When unset, these intervals default to 60000 ms for Wi-Fi and 120000 ms for Bluetooth.
        WifiTimeSearch = sp.getLong("WifiSearchTime", 60000L);
        BluetoothTimeSearch = sp.getLong("BluetoothTimeSearch", 120000L);

        WifiSearch();
        BluetoothSearch();
    }


    private void WifiSearch() {

            AlarmClass.EnableAlarmWifi();

    }
    private void BluetoothSearch() {
        AlarmClass.EnableAlarmBluetooth();
    }


    @Override
    public void onDestroy() {
        editor.putBoolean("ServiceRunning", false);
        // commit writes synchronously, so the running flag is stored before the alarms are
        // disabled.
        editor.commit();
        AlarmClass.DisableAlarmBluetooth();
        AlarmClass.DisableAlarmWifi();
    }

}

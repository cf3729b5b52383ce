/*
 * Arms and cancels the repeating alarms that broadcast to AlarmWifiTimeSearch and
 * AlarmBluetoothTimeSearch. It records in the default shared preferences whether each alarm is
 * armed. The AlarmWifiOn and AlarmBluetoothOn flags make every call act only on a change: enabling
 * twice schedules once, and disabling an unarmed alarm does nothing. Intervals are in milliseconds
 * and default to one minute for wifi and two for bluetooth. The AlarmManager references are kept
 * in GlobalConstants statics.
 */
package com.garvora.savebatterypro.Classes;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.garvora.savebatterypro.BroadcastReceiver.AlarmBluetoothTimeSearch;
import com.garvora.savebatterypro.BroadcastReceiver.AlarmWifiTimeSearch;

public class AlarmClass {
    /**
     * Intervals in milliseconds, read at construction and read again just before each alarm is
     * armed.
     */
    public long WifiTimeSearch, BluetoothTimeSearch;

    Context context;
    PendingIntent pi;
    SharedPreferences sp;
    SharedPreferences.Editor editor;

    public AlarmClass(Context context) {
        this.context = context;
        sp = PreferenceManager.getDefaultSharedPreferences(this.context);
        editor = sp.edit();
        WifiTimeSearch = sp.getLong("WifiSearchTime", 60 * 1000);
        BluetoothTimeSearch = sp.getLong("BluetoothTimeSearch", 120 * 1000);
        editor.apply();

    }


    public void EnableAlarmWifi() {

        if (!sp.getBoolean("AlarmWifiOn", false)) {
            if (sp.getBoolean("SearchWifi", true)) {
                // The interval is read again here, so that re-arming takes up a newly chosen one.
                WifiTimeSearch = sp.getLong("WifiSearchTime", 60 * 1000);
                // Request code 0 with an Intent naming only the component gives the same
                // PendingIntent that DisableAlarmWifi builds, which lets its cancel match this
                // alarm.
                pi = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmWifiTimeSearch.class), 0);
                GlobalConstants.AlarmWifi = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // The first broadcast fires now and then repeats every WifiTimeSearch ms. With the
                // default, that is every 60000 ms, and RTC_WAKEUP wakes the device for each one.
                GlobalConstants.AlarmWifi.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), WifiTimeSearch, pi);

                // haveNetwork false marks the device as searching, and TimeOutBroadcast only times
                // wifi out while haveNetwork is true.
                editor.putBoolean("haveNetwork", false);
                editor.putBoolean("AlarmWifiOn", true);
                editor.commit(); //Commit your changes
            }
        }
    }


    public void DisableAlarmWifi() {
        if (sp.getBoolean("AlarmWifiOn", false)) {

            try {

                pi = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmWifiTimeSearch.class), 0);
                // AlarmWifi is static, so it is fetched again here: after a process restart it
                // would be null while the alarm is still armed.
                GlobalConstants.AlarmWifi = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                GlobalConstants.AlarmWifi.cancel(pi);
                editor.putBoolean("AlarmWifiOn", false);
                editor.putBoolean("haveNetwork", true);

                editor.commit(); //Commit your changes
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    public void EnableAlarmBluetooth() {
        if (!sp.getBoolean("AlarmBluetoothOn", false)) {
            if (sp.getBoolean("SearchBluetooth", true)) {

                try {
                    BluetoothTimeSearch = sp.getLong("BluetoothTimeSearch", 120 * 1000);
                    // This uses the same request code 0 as the wifi alarm, but the Intent names a
                    // different component, so the two PendingIntents stay distinct.
                    pi = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmBluetoothTimeSearch.class), 0);
                    GlobalConstants.AlarmBluetooth = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    GlobalConstants.AlarmBluetooth.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), BluetoothTimeSearch, pi);
                    editor.putBoolean("AlarmBluetoothOn", true);
                    editor.commit(); //Commit your changes

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }


    public void DisableAlarmBluetooth() {
        // Cancels only when AlarmBluetoothOn says the alarm is armed, then clears that flag.
        if (sp.getBoolean("AlarmBluetoothOn", false)) {
            try {
                pi = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmBluetoothTimeSearch.class), 0);
                // Same as for wifi: the static manager is fetched again after a process restart.
                GlobalConstants.AlarmBluetooth = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                GlobalConstants.AlarmBluetooth.cancel(pi);
                editor.putBoolean("AlarmBluetoothOn", false);
                editor.commit(); //Commit your changes
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}

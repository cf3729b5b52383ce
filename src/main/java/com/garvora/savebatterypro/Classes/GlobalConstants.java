/*
 * Process-wide static state shared by the receivers and helpers: charging, scanning and timeout
 * flags plus the alarm managers. It is all lost when the process ends.
 */
package com.garvora.savebatterypro.Classes;

import android.app.AlarmManager;

public class GlobalConstants {
    public static Boolean SSIDPSWDOK = false;
    public static AlarmManager AlarmWifi;
    public static AlarmManager AlarmBluetooth;
    public static boolean IsCharging = false;
    public static boolean ScanningWifis = false;
    public static boolean BluetoothOn = false;
    public static boolean timingOut = false;

}

package com.garvora.savebatterypro;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.garvora.savebatterypro.Classes.GlobalConstants;
import com.garvora.savebatterypro.Services.AppService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.function.BooleanSupplier;

/**
 * What the tests ask of the host (Android, here Robolectric): the app's state reset between tests,
 * started services created, alarms fired, background work waited for.
 */
public final class Host {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    public static WifiManager wifi() {
        return (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
    }

    /** A process start: statics at their defaults, Wi-Fi off and no connection, ping kept local. */
    public static void reset() {
        GlobalConstants.IsCharging = false;
        GlobalConstants.ScanningWifis = false;
        GlobalConstants.timingOut = false;
        GlobalConstants.AlarmWifi = null;
        GlobalConstants.AlarmBluetooth = null;
        // commit() writes before it returns, so code started next already reads the loopback
        // address.
        prefs().edit().putString("PingAddress", "127.0.0.1").commit();
        wifi().setWifiEnabled(false);
        // Both the Wi-Fi switch and the reported connection are set, because turning Wi-Fi off
        // here does not change what ConnectivityManager reports.
        setWifiConnected(false);
    }

    public static void setWifiConnected(boolean connected) {
        // Subtype 0 and always available; only the detailed state and the connected flag follow
        // the argument.
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected);
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
    }

    /** Starts AppService as the app does, and creates it as Android would. */
    public static ServiceController<AppService> startService() {
        app().startService(new Intent(app(), AppService.class));
        // startService() only records the intent here; nothing creates the service until this
        // call.
        return startRequestedService();
    }

    /** Creates the service that the app last asked to start, as Android would. */
    public static ServiceController<AppService> startRequestedService() {
        // Takes the intent off Robolectric's queue, so each request is created once; null when
        // none was made.
        Intent intent = shadowOf(app()).getNextStartedService();
        // Flags 0 and start id 1: a first plain start, not a redelivery.
        return Robolectric.buildService(AppService.class, intent).create().startCommand(0, 1);
    }

    public static ShadowAlarmManager.ScheduledAlarm alarmFor(Class<?> receiver) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // Matched on the explicit component of each alarm's intent; the first match wins.
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
                return alarm;
            }
        }
        // Null when no alarm targets the receiver; fire() then fails with a NullPointerException.
        return null;
    }

    /** Sends the alarm's PendingIntent and lets its receiver run. */
    public static void fire(Class<?> receiver) throws Exception {
        alarmFor(receiver).operation.send();
        // The broadcast is delivered through the main looper, so only idle() runs the receiver.
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; false after 15 s. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // Wall-clock deadline, since background threads run in real time.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            // Checked after each idle, so results that background work posted to the main thread
            // count.
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // Lets background threads progress; 15 s at 50 ms is about 300 polls.
            Thread.sleep(50);
        }
    }
}

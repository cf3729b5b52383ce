package com.garvora.savebatterypro.BroadcastReceiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;

import com.garvora.savebatterypro.Activities.ActivityNotifications;
import com.garvora.savebatterypro.Classes.AlarmClass;
import com.garvora.savebatterypro.Classes.GlobalConstants;
import com.garvora.savebatterypro.Classes.WifiClass;
import com.garvora.savebatterypro.R;

/**
 * Fired by the repeating Wi-Fi alarm that AlarmClass arms: turns Wi-Fi on to look for a known
 * network. A few seconds later a connection disarms the alarm; otherwise the user may be told of
 * the networks found, and Wi-Fi goes off again until the next search.
 */
public class AlarmWifiTimeSearch extends BroadcastReceiver {
    /**
     * The tests remove this networks-found notification by the same id 1337, from the notification
     * switch and from a lost connection, so changing it means changing those places too.
     */
    private static final int NOTIFY_ME_ID = 1337;

    @Override
    public void onReceive(final Context context, Intent intent) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Nothing to do while the service is off or the user is picking a network.
        if (!sp.getBoolean("ServiceRunning", true) || GlobalConstants.ScanningWifis) {
            return;
        }
        // These locals hide the class names AlarmClass and WifiClass, so the calls below are
        // instance calls.
        final AlarmClass AlarmClass = new AlarmClass(context);
        final WifiClass WifiClass = new WifiClass(context);
        // Already online means no search is needed; the alarm is disarmed until Wi-Fi is turned
        // off again.
        if (WifiClass.isNetworkOnline()) {
            AlarmClass.DisableAlarmWifi();
            return;
        }

        final WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        // The scan results are read after the 5 s wait below, not here.
        wifi.startScan();
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    // Gives Wi-Fi 5 s to join a known network.
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                }
                if (WifiClass.isNetworkOnline()) {
                    AlarmClass.DisableAlarmWifi();
                    return;
                }
                // The "ReciveNotification" default is false, so the user is told only after opting
                // in, and only when at least one network was found.
                if (sp.getBoolean("ReciveNotification", false) && !wifi.getScanResults().isEmpty()) {
                    notifyNetworksFound(context);
                }
                // The same conditions as TimeOutBroadcast.TimeOut.
                if (!(sp.getBoolean("TBCharging", false) && GlobalConstants.IsCharging)
                        && !GlobalConstants.ScanningWifis && sp.getBoolean("TimeOutWifi", true)) {
                    wifi.setWifiEnabled(false);
                }
            }
        });
        thread.start();
    }

    private void notifyNetworksFound(Context context) {
        PendingIntent pi = PendingIntent.getActivity(context, 0, new Intent(context, ActivityNotifications.class), 0);
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher_savebattery)
                .setContentTitle(context.getString(R.string.notification_wifi_title))
                .setContentText(context.getString(R.string.notification_wifi_text))
                .setContentIntent(pi)
                .setAutoCancel(true)
                .build();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NOTIFY_ME_ID, notification);
    }
}

/*
 * Runs one step and closes without showing a window. It cancels notification 1337, sets the shared
 * GlobalConstants.ScanningWifis flag, switches Wi-Fi on and disables the Wi-Fi alarm through
 * AlarmClass. It then starts NotifyNetworkWifi and finishes at once.
 */
package com.garvora.savebatterypro.Activities;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.garvora.savebatterypro.Classes.AlarmClass;
import com.garvora.savebatterypro.Classes.GlobalConstants;

public class ActivityNotifications extends AppCompatActivity {

    WifiManager wifi;
    AlarmClass AlarmClass;
    private static final int NOTIFY_ME_ID=1337;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlarmClass = new AlarmClass(this);
        // Fetched before openNotification, because that method switches Wi-Fi on through this
        // manager.
        wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        openNotification();
        finish();
    }

    public void openNotification() {
        removeNotification();
        GlobalConstants.ScanningWifis = true;
        wifi.setWifiEnabled(true);
        AlarmClass.DisableAlarmWifi();
        Intent intent = new Intent(getApplicationContext(), NotifyNetworkWifi.class);
        startActivity(intent);
    }

    private void removeNotification() {
        NotificationManager manager=
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(NOTIFY_ME_ID);
    }

}

/*
 * Runs the broadcast receivers end to end under Robolectric. Alarms are delivered through fire(),
 * and the receivers' background threads are awaited with waitFor or Thread.sleep. Results are read
 * from the Wi-Fi and Bluetooth shadows, SharedPreferences, the notification shadow and alarmFor.
 * Because AlarmWifiTimeSearch waits 5 s and AlarmBluetoothTimeSearch 10 s on their own threads,
 * these tests take real seconds to run.
 */
package com.garvora.savebatterypro.BroadcastReceiver;

import static com.garvora.savebatterypro.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.garvora.savebatterypro.Activities.ActivityNotifications;
import com.garvora.savebatterypro.Activities.NotifyNetworkWifi;
import com.garvora.savebatterypro.Classes.GlobalConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    @Before
    public void setUp() {
        reset();
    }

    private static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void wifiAlarmSearchesNotifiesAndTheNotificationOpensThePicker() throws Exception {
        // One open network is staged so that the scan finds something and the notification
        // condition holds.
        ScanResult network = new ScanResult();
        network.SSID = "Cafe";
        network.capabilities = "[ESS]";
        shadowOf(wifi()).setScanResults(Collections.singletonList(network));
        prefs().edit().putBoolean("ReciveNotification", true).commit();
        startService();

        fire(AlarmWifiTimeSearch.class);
        assertTrue(wifi().isWifiEnabled());
        // After the receiver's 5 s wait, no network is online and TimeOutWifi defaults to on, so
        // Wi-Fi goes off again.
        assertTrue("no connection: Wi-Fi off again", waitFor(() -> !wifi().isWifiEnabled()));
        // 1337 is the receiver's NOTIFY_ME_ID.
        Notification notification = shadowOf(notifications()).getNotification(1337);
        assertNotNull(notification);
        assertNotNull("the alarm stays armed", alarmFor(AlarmWifiTimeSearch.class));

        // Sending the content intent stands for a tap on the notification.
        notification.contentIntent.send();
        idle();
        Intent tapped = shadowOf(app()).getNextStartedActivity();
        assertEquals(ActivityNotifications.class.getName(), tapped.getComponent().getClassName());
        // Only onCreate runs. By its end the trampoline has cancelled the notification, turned
        // Wi-Fi on, stored AlarmWifiOn as false and started the picker.
        ActivityNotifications trampoline = Robolectric.buildActivity(ActivityNotifications.class, tapped).create().get();
        assertNull(shadowOf(notifications()).getNotification(1337));
        assertTrue(wifi().isWifiEnabled());
        assertFalse(prefs().getBoolean("AlarmWifiOn", true));
        assertEquals(NotifyNetworkWifi.class.getName(), shadowOf(trampoline).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wifiAlarmDisarmsOnAConnectionAndIdlesWhileTheServiceIsOff() throws Exception {
        startService();
        // ServiceRunning is switched off after the service started, so the receiver returns at its
        // first check and Wi-Fi stays off.
        prefs().edit().putBoolean("ServiceRunning", false).commit();
        fire(AlarmWifiTimeSearch.class);
        assertFalse(wifi().isWifiEnabled());

        prefs().edit().putBoolean("ServiceRunning", true).commit();
        setWifiConnected(true);
        // With a connection, the receiver disarms the alarm before it ever turns Wi-Fi on.
        fire(AlarmWifiTimeSearch.class);
        assertFalse(prefs().getBoolean("AlarmWifiOn", true));
        assertTrue(prefs().getBoolean("haveNetwork", false));
        assertNull(alarmFor(AlarmWifiTimeSearch.class));
    }

    @Test
    public void bluetoothAlarmTurnsBluetoothOnAndOffAgainUnlessTimeOutIsOff() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth starts off, so the first check shows that the alarm turned it on.
        shadowOf(adapter).setEnabled(false);
        startService();

        fire(AlarmBluetoothTimeSearch.class);
        assertTrue(adapter.isEnabled());
        // No A2DP or headset device is connected, so once the 10 s wait ends the timeout turns
        // Bluetooth off.
        assertTrue("no device: off again", waitFor(() -> !adapter.isEnabled()));

        prefs().edit().putBoolean("TimeOutBluetooth", false).commit();
        fire(AlarmBluetoothTimeSearch.class);
        // Sleeps past the receiver's 10 s wait; with TimeOutBluetooth off, Bluetooth must still be
        // on.
        Thread.sleep(11000);
        assertTrue(adapter.isEnabled());
    }

    @Test
    public void wifiTurnedOffReArmsTheDisarmedAlarm() throws Exception {
        startService();
        setWifiConnected(true);
        fire(AlarmWifiTimeSearch.class);
        assertNull(alarmFor(AlarmWifiTimeSearch.class));

        setWifiConnected(false);
        // A WIFI_STATE_DISABLED broadcast re-arms the alarm that the connection had disarmed.
        app().sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        idle();
        assertNotNull(alarmFor(AlarmWifiTimeSearch.class));
    }

    /** Sends the network-state broadcast of a lost connection, as the platform does. */
    private static void loseConnection() {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSupplicantState(SupplicantState.INACTIVE);
        shadowOf(wifi()).setConnectionInfo(info);
        setWifiConnected(false);
        app().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, false)));
        idle();
    }

    @Test
    public void lostConnectionTurnsWifiOffUnlessChargingOrTheServiceIsOff() throws Exception {
        startService();
        setWifiConnected(true);
        fire(AlarmWifiTimeSearch.class);
        // Wi-Fi is turned on by hand, so a timeout would have something to switch off.
        wifi().setWifiEnabled(true);

        prefs().edit().putBoolean("ServiceRunning", false).commit();
        loseConnection();
        // With the service off, a lost connection does not set timingOut.
        assertFalse("no timeout while the service is off", GlobalConstants.timingOut);

        prefs().edit().putBoolean("ServiceRunning", true).putBoolean("TBCharging", true).commit();
        // ACTION_POWER_CONNECTED makes ChargingBroadcast set IsCharging; with TBCharging on, no
        // timeout starts.
        app().sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        loseConnection();
        assertFalse("no timeout while charging", GlobalConstants.timingOut);

        // Unplugging clears IsCharging, so the next loss does start the timeout.
        app().sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        // The networks-found notification is posted by hand, so its removal on timeout can be
        // checked.
        notifications().notify(1337, new Notification.Builder(app()).setSmallIcon(android.R.drawable.stat_sys_warning).build());
        loseConnection();
        long lost = System.currentTimeMillis();
        assertTrue(waitFor(() -> !wifi().isWifiEnabled()));
        // At least 6.5 s must pass between the loss and Wi-Fi going off.
        assertTrue(System.currentTimeMillis() - lost >= 6500);
        assertNotNull("alarm re-armed", alarmFor(AlarmWifiTimeSearch.class));
        assertNull("networks-found notification removed", shadowOf(notifications()).getNotification(1337));
    }

    @Test
    public void netTaskReportsTheExitCode() {
        // NetTask is an inner class, so it needs an enclosing TimeOutBroadcast; doInBackground is
        // called directly on the test thread.
        TimeOutBroadcast.NetTask task = new TimeOutBroadcast().new NetTask();
        // "true" exits with 0 and gives true; "false" exits non-zero, and a command that cannot
        // start also gives false.
        assertTrue(task.doInBackground("true"));
        assertFalse(task.doInBackground("false"));
        assertFalse(task.doInBackground("/no/such/command"));
    }
}

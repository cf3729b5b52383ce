package com.garvora.savebatterypro.BroadcastReceiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.garvora.savebatterypro.Classes.BluetoothClass;

/**
 * Fired by the repeating Bluetooth alarm that AlarmClass arms: turns Bluetooth on so that paired
 * devices can connect, and off again a few seconds later when none did and "TimeOutBluetooth" is
 * on.
 */
public class AlarmBluetoothTimeSearch extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // With no stored flag the default true applies, so the service counts as running.
        if (!sp.getBoolean("ServiceRunning", true)) {
            return;
        }
        BluetoothClass.setBluetooth(true);
        // The wait runs on its own thread because onReceive runs on the main thread and must
        // return quickly.
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    // Gives paired devices 10 s to connect.
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                }
                // "TimeOutBluetooth" is read after the wait, so a change made during those 10 s
                // still counts.
                if (!isDeviceConnected() && sp.getBoolean("TimeOutBluetooth", true)) {
                    BluetoothClass.setBluetooth(false);
                }
            }
        });
        thread.start();
    }

    /**
     * A connection on either the A2DP or the headset profile counts as connected.
     */
    private boolean isDeviceConnected() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A device without Bluetooth has no adapter, and so nothing connected.
        return adapter != null && (adapter.getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothProfile.STATE_CONNECTED
                || adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED);
    }
}

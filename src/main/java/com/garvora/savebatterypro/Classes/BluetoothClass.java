package com.garvora.savebatterypro.Classes;

import android.bluetooth.BluetoothAdapter;

public class BluetoothClass {

    /**
     * getDefaultAdapter returns null on devices without bluetooth, which makes either call throw.
     */
    public static void setBluetooth(boolean enable) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (enable) {
            try {
                bluetoothAdapter.enable();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            bluetoothAdapter.disable();
        }
    }
}

package com.garvora.savebatterypro.Classes;

import android.bluetooth.BluetoothAdapter;

public class BluetoothClass {

    /**
     * getDefaultAdapter returns null on devices without bluetooth; either call then throws, and
     * the exception is caught.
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
            try {
                bluetoothAdapter.disable();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

package com.garvora.savebatterypro.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garvora.savebatterypro.Classes.GlobalConstants;

/**
 * Keeps GlobalConstants.IsCharging in step with the charger, for the "TBCharging" option.
 */
public class ChargingBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action, such as ACTION_POWER_DISCONNECTED, clears the flag. It is a static
        // field, so it starts unset in a new process.
        GlobalConstants.IsCharging = Intent.ACTION_POWER_CONNECTED.equals(intent.getAction());
    }
}

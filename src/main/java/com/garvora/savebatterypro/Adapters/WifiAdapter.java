package com.garvora.savebatterypro.Adapters;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Lists scan results as "SSID (security)" rows in the row layout it is given.
 */
public class WifiAdapter extends ArrayAdapter<ScanResult> {

    public WifiAdapter(Context context, int resource, List<ScanResult> results) {
        super(context, resource, results);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super.getView inflates or reuses a row from the given resource; the cast holds only when
        // that resource's root is a TextView.
        TextView row = (TextView) super.getView(position, convertView, parent);
        ScanResult result = getItem(position);
        // The capabilities are lower-cased here because security() matches lower-case substrings
        // only.
        row.setText(result.SSID + " (" + security(result.capabilities.toLowerCase()) + ")");
        return row;
    }

    /**
     * Names the security of a lower-cased capabilities string, e.g. "[wpa2-psk-ccmp][ess]" gives
     * "WPA2". Only a network with no WEP or WPA security gives "Open".
     */
    public String security(String capabilities) {
        // Order matters: "[rsn-sae-ccmp]" also contains "rsn", so WPA3 must be tested before WPA2,
        // and "wpa2" contains "wpa", so WPA2 must be tested before WPA.
        if (capabilities.contains("wpa3") || capabilities.contains("sae")) {
            return "WPA3";
        } else if (capabilities.contains("wpa2") || capabilities.contains("rsn")) {
            return "WPA2";
        } else if (capabilities.contains("wpa")) {
            return "WPA";
        } else if (capabilities.contains("wep")) {
            return "WEP";
        }
        return "Open";
    }
}

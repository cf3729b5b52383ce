/*
 * Shows a spinner, starts a Wi-Fi scan and, each time results arrive, rebuilds a dialog listing
 * networks strongest first. Picking an open network connects at once; picking any other opens a
 * password dialog whose button connects with that key. Background threads wait a few seconds and
 * then check the link, closing the screen once Wi-Fi is connected or the supplicant reaches
 * COMPLETED. The scan receiver is unregistered during a connect attempt and registered again on
 * failure or cancel, so new results can't replace the list mid-attempt. onDestroy uses the final
 * state to decide whether Wi-Fi stays on.
 */
package com.garvora.savebatterypro.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvora.savebatterypro.Adapters.WifiAdapter;
import com.garvora.savebatterypro.Classes.AlarmClass;
import com.garvora.savebatterypro.Classes.GlobalConstants;
import com.garvora.savebatterypro.Classes.WifiClass;
import com.garvora.savebatterypro.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NotifyNetworkWifi extends Activity {

    private static final String TAG = "LIFECYCLE_DEMO";
    WifiManager mWifiManager;
    Button btConnectToWifi, btCancelConnectToWifi;
    CheckBox cbShowWifi;
    AlertDialog.Builder dbConnectToWifi;
    BroadcastReceiver wifiReceiver;
    /**
     * dialogLlistaWifi is the list dialog now showing and is replaced on each scan; dialogaux
     * briefly holds the previous one so it is dismissed only after its successor is up;
     * AlertDialogSetPswd is the password dialog of the last secured pick.
     */
    AlertDialog dialogLlistaWifi, dialogaux, AlertDialogSetPswd;
    AlarmClass AlarmClass;
    private WifiClass WifiClass;
    TextView SSIDNameTitle;
    /**
     * Written by the connect-check threads and read by their UI callbacks and by onDestroy; it
     * stays null until a check has run, and onDestroy treats null as not COMPLETED.
     */
    SupplicantState SuppStateConnnectedToWifi;
    /**
     * Shown from onCreate until the first list dialog appears; it is dismissed again on each later
     * rebuild and in onDestroy.
     */
    public ProgressDialog ProgressWifiScan;
    boolean threadsleep=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlarmClass = new AlarmClass(getApplicationContext());
        // Touching outside the window must not close it, so the screen ends only through Cancel, a
        // connect result or leaving it.
        setFinishOnTouchOutside(false);

        WifiClass = new WifiClass(this);
        // Indeterminate and not cancelable, so the user waits for scan results or for the early
        // connection check below.
        ProgressWifiScan = ProgressDialog.show(this, "", getString(R.string.ScanningWifis), true);
        ProgressWifiScan.setCancelable(false);

        // Covers a network joined without the list: after 3 s, if Wi-Fi reports CONNECTED, the
        // SSID is toasted and the screen closes before any pick.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if(isNetworkOnline()==true){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(NotifyNetworkWifi.this, getString(R.string.autoConected)+WifiClass.getSSID(), Toast.LENGTH_SHORT).show();
                        }
                    });
                    finish();
                }
            }
        });
        thread.start();

        // Called on the main thread for each SCAN_RESULTS_AVAILABLE broadcast, so a fresh list is
        // shown whenever new results come in.
        wifiReceiver = new BroadcastReceiver() {
            public void onReceive(Context c, Intent intent) {


                // Each batch of results starts the same 3 s connected check again, so a join that
                // happens while the list is open still closes the screen.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if(isNetworkOnline()==true){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(NotifyNetworkWifi.this, getString(R.string.autoConected)+WifiClass.getSSID(), Toast.LENGTH_SHORT).show();
                                }
                            });
                            finish();
                        }
                    }
                });
                thread.start();
                // mWifiManager is set only by startWifiScans; without it there are no results to
                // read.
                if (mWifiManager != null) {
                    List<ScanResult> results = mWifiManager.getScanResults();
                    // The new dialog is shown before the old one is dismissed, so a list stays on
                    // screen throughout the rebuild.
                    if (dialogLlistaWifi != null) {
                        dialogaux = dialogLlistaWifi;
                        showWifiListDialog(results);
                        dialogaux.dismiss();
                    } else {
                        showWifiListDialog(results);
                    }

                }
            }
        };

        // The receiver is registered before the scan starts so the first results can't be missed;
        // an IllegalArgumentException from either call is ignored.
        try {
            registerReceiver(wifiReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            startWifiScans();
        }
        catch(IllegalArgumentException e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any pause ends the screen; the flag is cleared here and again in onDestroy.
        GlobalConstants.ScanningWifis = false;
        finish();
    }

    private void showWifiListDialog(List<ScanResult> results) {
        // Sorts the scan list in place by signal level, descending: with levels -70 and -40,
        // compare(-70, -40) returns 1, so the stronger -40 comes first.
        Collections.sort(results, new Comparator<ScanResult>() {
            @Override
            public int compare(ScanResult lhs, ScanResult rhs) {
                return (rhs.level > lhs.level ? 1 : (rhs.level < lhs.level ? -1 : 0));
            }
        });
        final WifiAdapter arrayAdapter;
        final AlertDialog.Builder BuilderLlistaWifi = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.user_llista_wifi, null);
        BuilderLlistaWifi.setView(view);
        // Back can't close the list; only the Cancel button, which finishes the activity, or a
        // pick moves the flow on.
        BuilderLlistaWifi.setCancelable(false);

        arrayAdapter = new WifiAdapter(this, android.R.layout.select_dialog_item, results);
        ListView lv = (ListView) view.findViewById(R.id.listView);
        lv.setAdapter(arrayAdapter);
        Button btnCancelar = (Button) view.findViewById(R.id.btCancelConnectToWifi);
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int which, long id) {

                // Stops later scans from rebuilding the list while a connect is in progress; if
                // the receiver was already unregistered, the exception is ignored.
                try {
                unregisterReceiver(wifiReceiver);
                }
                catch(IllegalArgumentException e) {
                }

                final String SSIDName_Wifi;

                SSIDName_Wifi = arrayAdapter.getItem(which).SSID;
                Log.d("OPEN?",arrayAdapter.getItem(which).capabilities.toLowerCase());

                // Capabilities are lower-cased before the adapter classifies them; only an "Open"
                // result takes the no-password path.
                if(arrayAdapter.security(arrayAdapter.getItem(which).capabilities.toLowerCase()).equals("Open")) {
                    ConnectToOpenWifi(SSIDName_Wifi);

                    // After 2 s the supplicant state is sampled once and stored in the shared
                    // field, which the UI callback and onDestroy both read.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Log.d("Thread","Estic");
                                Thread.sleep(2000);
                                threadsleep=true;
                                WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
                                SuppStateConnnectedToWifi = wifiInfo.getSupplicantState();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Any state other than COMPLETED counts as failure.
                                        // Re-registering the receiver lets the next scan rebuild
                                        // the list, unless the screen is already closing.
                                        if(!SuppStateConnnectedToWifi.toString().equals("COMPLETED")){
                                            Toast.makeText(NotifyNetworkWifi.this, getString(R.string.FailedToConnectWifi)+WifiClass.getSSID(), Toast.LENGTH_SHORT).show();
                                            if (!isFinishing())
                                                registerReceiver(wifiReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
                                        }
                                        else{
                                            Toast.makeText(NotifyNetworkWifi.this, getString(R.string.ConnectedOkWifi)+WifiClass.getSSID(), Toast.LENGTH_SHORT).show();
                                            finish();
                                        }
                                    }
                                });
                            } catch (Exception e) {}
                        }

                    });
                    thread.start();

                }
                else{
                    // The password dialog is built separately from the list; the list dialog stays
                    // open underneath it.
                    dbConnectToWifi = new AlertDialog.Builder(BuilderLlistaWifi.getContext());
                    View dialogView = getLayoutInflater().inflate(R.layout.user_connect_to_wifi, null);
                    SSIDNameTitle = (TextView) dialogView.findViewById(R.id.textViewSSID);
                    SSIDNameTitle.setText(SSIDName_Wifi);
                    btConnectToWifi = (Button) dialogView.findViewById(R.id.btConnectToWifi);
                    btCancelConnectToWifi = (Button) dialogView.findViewById(R.id.btCancelConnectToWifi);
                    cbShowWifi = (CheckBox) dialogView.findViewById(R.id.cbShowPassword);


                    //REBUILD CHECKBOX
                    int IdCheck = Resources.getSystem().getIdentifier("btn_check_holo_light", "drawable", "android");

                    cbShowWifi.setButtonDrawable(IdCheck);

                    dbConnectToWifi.setView(dialogView);
                    final EditText etPassword = (EditText) dialogView.findViewById(R.id.etPasswordWifi);

                    cbShowWifi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Unchecked masks the text and checked shows it plain; the selection
                            // is read before and restored after each swap so the caret stays where
                            // it was.
                            if (!isChecked) {
                                int start = etPassword.getSelectionStart();
                                int end = etPassword.getSelectionEnd();

                                etPassword.setTransformationMethod(new PasswordTransformationMethod());
                                etPassword.setSelection(start, end);
                            } else {
                                int start = etPassword.getSelectionStart();
                                int end = etPassword.getSelectionEnd();

                                etPassword.setTransformationMethod(null);
                                etPassword.setSelection(start, end);
                            }
                        }
                    });

                    btConnectToWifi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // The state before connecting is only logged; the outcome is decided
                            // by the state the thread samples later.
                            WifiInfo wifiInfo = mWifiManager.getConnectionInfo();

                            SupplicantState SupStateWifi = wifiInfo.getSupplicantState();

                            Log.d("SupStateWifi", SupStateWifi.toString());
                            ConnectToParticularWifi(SSIDName_Wifi, etPassword.getText().toString());
                            // Not cancelable, so the password dialog is blocked until the 3 s
                            // check below settles the outcome.
                            final ProgressDialog progressdialogWifi = ProgressDialog.show(NotifyNetworkWifi.this, "", getString(R.string.WifiConnecting), true);
                            progressdialogWifi.setCancelable(false);

                            // Samples the supplicant state once after 3 s; COMPLETED counts as
                            // success even if the link is not yet reported CONNECTED.
                            Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Log.d("Thread","Estic");
                                        Thread.sleep(3000);
                                        threadsleep=true;
                                        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
                                        SuppStateConnnectedToWifi = wifiInfo.getSupplicantState();
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if(!SuppStateConnnectedToWifi.toString().equals("COMPLETED")){
                                                    Toast.makeText(NotifyNetworkWifi.this, getString(R.string.FailedToConnectWifi)+WifiClass.getSSID(), Toast.LENGTH_SHORT).show();
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            progressdialogWifi.dismiss();
                                                        }
                                                    });
                                                    // On failure the password dialog is closed and the
                                                    // list shown again; its view can't go into a second
                                                    // dialog. As on the open path, the next scan rebuilds
                                                    // the list. Exceptions here are dropped.
                                                    try {
                                                        AlertDialogSetPswd.dismiss();
                                                        dialogLlistaWifi.show();
                                                        if (!isFinishing())
                                                            registerReceiver(wifiReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
                                                    } catch (Exception e) {
                                                    }
                                                }
                                                else{
                                                    // Success closes the whole screen; onDestroy then
                                                    // sees COMPLETED and leaves Wi-Fi on with the alarm
                                                    // disabled.
                                                    Toast.makeText(NotifyNetworkWifi.this, getString(R.string.ConnectedOkWifi)+WifiClass.getSSID(), Toast.LENGTH_SHORT).show();

                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            progressdialogWifi.dismiss();
                                                        }
                                                    });
                                                    finish();
                                                }
                                            }
                                        });
                                    } catch (Exception e) {
                                    }
                                }
                            });
                            thread.start();
                        }
                    });
                    dbConnectToWifi.setCancelable(false);
                    // Closing the password dialog returns to the list below and registers the
                    // receiver again so later scans refresh it; a registration error is ignored.
                    btCancelConnectToWifi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AlertDialogSetPswd.dismiss();
                            try {
                                registerReceiver(wifiReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
                            }
                            catch(IllegalArgumentException e) {
                            }
                        }
                    });
                    AlertDialogSetPswd = dbConnectToWifi.create();
                    AlertDialogSetPswd.show();
                }
            }
        });
        // The scanning spinner is dismissed only after a list has been shown, so on the first scan
        // the list replaces it directly.
        dialogLlistaWifi = BuilderLlistaWifi.create();
        dialogLlistaWifi.show();
        ProgressWifiScan.dismiss();
        Log.d("ELIMINADO3", "TRET3");
    }

    private void startWifiScans() {
        mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        mWifiManager.startScan();
    }

    /**
     * WifiConfiguration wants ASCII values in double quotes: an SSID Home with the password abc is
     * stored as "Home" and "abc".
     */
    public void ConnectToParticularWifi(String SSID, String Password) {
        WifiConfiguration wifiConfiguration = new WifiConfiguration();
        wifiConfiguration.SSID = String.format("\"%s\"", SSID);
        wifiConfiguration.preSharedKey = String.format("\"%s\"", Password);
        // addNetwork returns the id used by enableNetwork below; if Wi-Fi is on, the current link
        // is dropped first, otherwise Wi-Fi is switched on.
        int netId = mWifiManager.addNetwork(wifiConfiguration);
        if (mWifiManager.isWifiEnabled()) {
            mWifiManager.disconnect();
        } else {
            mWifiManager.setWifiEnabled(true);
        }
        // Passing true disables the other saved networks so the device tries only this one;
        // reconnect then starts the attempt.
        mWifiManager.enableNetwork(netId, true);
        mWifiManager.reconnect();
    }

    public void ConnectToOpenWifi(String SSID) {

        // Key management NONE marks the network as open; the protocol and cipher bits set beside
        // it are all switched on together.
        WifiConfiguration wifiConfiguration = new WifiConfiguration();
        wifiConfiguration.SSID = "\"".concat(SSID).concat("\"");
        // Added in the disabled state; enableNetwork below turns it on.
        wifiConfiguration.status = WifiConfiguration.Status.DISABLED;
        wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        wifiConfiguration.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        wifiConfiguration.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
        wifiConfiguration.allowedAuthAlgorithms.clear();
        wifiConfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        wifiConfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
        wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
        wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);


        int networkId = mWifiManager.addNetwork(wifiConfiguration);
        if (mWifiManager.isWifiEnabled()) {
            mWifiManager.disconnect();
        } else {
            mWifiManager.setWifiEnabled(true);
        }
        mWifiManager.enableNetwork(networkId, true);
        mWifiManager.reconnect();


    }

    @Override
    protected void onDestroy() {
        // Each exit path, whether pause, stop, Cancel or a connect result, ends here; the receiver
        // may already be unregistered, so that error is ignored.
        super.onDestroy();
        Log.d(TAG, "INSIDE: onDestroy");
        try {
            unregisterReceiver(wifiReceiver);
        }
        catch(IllegalArgumentException e) {
        }
        // ProgressWifiScan is always created in onCreate; the two dialogs may not exist yet and
        // are null-checked.
        ProgressWifiScan.dismiss();
        if (dialogLlistaWifi != null) dialogLlistaWifi.dismiss();
        if (AlertDialogSetPswd != null) AlertDialogSetPswd.dismiss();
        // On exit, Wi-Fi is switched off and the Wi-Fi alarm re-armed if no connection was made.
        // A connect that reached COMPLETED counts as made, though its address may still be on
        // its way. When connected, the alarm is disabled and Wi-Fi is left on.
        if (isNetworkOnline() == false && SuppStateConnnectedToWifi != SupplicantState.COMPLETED) {
            mWifiManager.setWifiEnabled(false);
            AlarmClass.EnableAlarmWifi();
        } else {
            AlarmClass.DisableAlarmWifi();
        }
        // Cleared again so the flag is false once the screen is gone, whatever path led here.
        GlobalConstants.ScanningWifis = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "INSIDE: onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen in the background ends it instead of keeping a scan dialog pending.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "INSIDE: onResume");
    }

    /**
     * True only when the Wi-Fi NetworkInfo exists and is in state CONNECTED; any exception while
     * asking gives false.
     */
    public boolean isNetworkOnline() {
        boolean status = false;
        try {
            ConnectivityManager cm = (ConnectivityManager)
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (netInfo != null
                    && netInfo.getState() == NetworkInfo.State.CONNECTED) {
                status = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = false;
        }

        return status;
    }

    @Override
    public void finish() {
        super.finish();
    }
}

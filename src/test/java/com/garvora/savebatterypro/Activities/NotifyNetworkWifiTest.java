/*
 * Drives NotifyNetworkWifi, the network picker, against Robolectric's Wi-Fi shadow. openPicker
 * stages two scan results and a disconnected supplicant, sets ScanningWifis, opens the activity
 * and sends the scan broadcast so the list dialog fills. Each test then picks a row, enters or
 * skips a password, and fakes the result through the supplicant state and setWifiConnected. Last,
 * it checks the toasts, dialogs, the stored configuration and, after the activity is torn down,
 * the Wi-Fi state and the search alarm.
 */
package com.garvora.savebatterypro.Activities;

import static com.garvora.savebatterypro.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garvora.savebatterypro.Adapters.WifiAdapter;
import com.garvora.savebatterypro.BroadcastReceiver.AlarmWifiTimeSearch;
import com.garvora.savebatterypro.Classes.GlobalConstants;
import com.garvora.savebatterypro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NotifyNetworkWifiTest {

    private ActivityController<NotifyNetworkWifi> picker;

    /**
     * Builds a ScanResult through its public fields. level is signal strength in dBm, so -40 is
     * stronger than -80.
     */
    private static ScanResult network(String ssid, String capabilities, int level) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.capabilities = capabilities;
        result.level = level;
        return result;
    }

    /**
     * The picker reads this WifiInfo as the connection info, so its supplicant state stands for
     * the result of a connection attempt.
     */
    private static void setSupplicantState(SupplicantState state) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSupplicantState(state);
        shadowOf(wifi()).setConnectionInfo(info);
    }

    /** Opens the picker as ActivityNotifications does, with two networks found, and lists them. */
    @Before
    public void openPicker() {
        reset();
        setSupplicantState(SupplicantState.DISCONNECTED);
        shadowOf(wifi()).setScanResults(Arrays.asList(network("Cafe", "[ESS]", -80), network("Home", "[WPA2-PSK-CCMP][ESS]", -40)));
        // AlarmWifiTimeSearch returns at once while this is true, so no search runs while the
        // picker is open.
        GlobalConstants.ScanningWifis = true;
        wifi().setWifiEnabled(true);
        picker = Robolectric.buildActivity(NotifyNetworkWifi.class).setup();
        // The list dialog only fills once the scan-results broadcast arrives.
        scanResultsArrive();
    }

    private static void scanResultsArrive() {
        app().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        idle();
    }

    private static ListView list() {
        return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
    }

    private static void pick(ListView list, int position) {
        // A row view from the adapter is passed as the clicked view, with the position also used
        // as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    @Test
    public void listsTheStrongestFirstAndNamesTheirSecurity() {
        WifiAdapter adapter = (WifiAdapter) list().getAdapter();
        assertEquals(2, adapter.getCount());
        // Home was second in the scan results but is listed first, because -40 beats -80; the rows
        // are ordered by level.
        assertEquals("Home (WPA2)", ((TextView) adapter.getView(0, null, list())).getText().toString());
        assertEquals("Cafe (Open)", ((TextView) adapter.getView(1, null, list())).getText().toString());
        assertEquals("Open", adapter.security("[ess]"));
        assertEquals("WEP", adapter.security("[wep][ess]"));
        assertEquals("WPA", adapter.security("[wpa-psk-tkip][ess]"));
        // "[rsn-sae-ccmp]" contains both "rsn" and "sae"; the WPA3 test runs first, so it wins
        // over WPA2.
        assertEquals("WPA3", adapter.security("[rsn-sae-ccmp][ess]"));
    }

    @Test
    public void anOpenNetworkConnectsWithoutAPassword() throws Exception {
        Dialog listDialog = ShadowDialog.getLatestDialog();
        pick(list(), 1);
        // The latest dialog is still the list, so an "[ESS]" network opens no password dialog.
        assertSame("no password asked", listDialog, ShadowDialog.getLatestDialog());
        // The stored configuration wraps the SSID in double quotes.
        assertEquals("\"Cafe\"", wifi().getConfiguredNetworks().get(0).SSID);
        assertTrue(waitFor(() -> picker.get().isFinishing()));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Connected") && ShadowToast.getTextOfLatestToast().contains("Cafe"));
        // The activity is torn down before these checks, so Wi-Fi and the alarm are checked after
        // its teardown has run.
        picker.pause().stop().destroy();
        assertTrue("Wi-Fi stays on", wifi().isWifiEnabled());
        assertNull(alarmFor(AlarmWifiTimeSearch.class));
    }

    @Test
    public void aWrongPasswordFailsAndListsTheNetworksAgain() throws Exception {
        pick(list(), 0);
        Dialog password = ShadowDialog.getLatestDialog();
        assertEquals("Home", ((TextView) password.findViewById(R.id.textViewSSID)).getText().toString());
        ((EditText) password.findViewById(R.id.etPasswordWifi)).setText("wrong");
        password.findViewById(R.id.btConnectToWifi).performClick();
        // The outcome is faked after Connect is pressed: the supplicant stays disconnected and
        // there is no connection.
        setSupplicantState(SupplicantState.DISCONNECTED);
        setWifiConnected(false);
        // The password is stored as a quoted pre-shared key.
        assertEquals("\"wrong\"", wifi().getConfiguredNetworks().get(0).preSharedKey);
        assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Could not connect"));
        assertFalse(password.isShowing());
        // On failure the password dialog closes and the network list is shown again.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.listView));
    }

    @Test
    public void aRightPasswordConnectsAndLeavesWifiOnBeforeTheAddressIsSet() throws Exception {
        pick(list(), 0);
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.etPasswordWifi)).setText("right");
        password.findViewById(R.id.btConnectToWifi).performClick();
        // A COMPLETED supplicant counts as success even though setWifiConnected(false) reports no
        // connection yet.
        setSupplicantState(SupplicantState.COMPLETED);
        setWifiConnected(false);
        assertTrue(waitFor(() -> picker.get().isFinishing()));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Connected"));
        picker.pause().stop().destroy();
        assertTrue("Wi-Fi stays on", wifi().isWifiEnabled());
        assertNull(alarmFor(AlarmWifiTimeSearch.class));
    }

    @Test
    public void cancelReturnsToTheListAndLeavingTurnsWifiOff() {
        pick(list(), 0);
        Dialog password = ShadowDialog.getLatestDialog();
        password.findViewById(R.id.btCancelConnectToWifi).performClick();
        assertFalse(password.isShowing());
        // A fresh scan broadcast refills the list after Cancel.
        scanResultsArrive();
        assertEquals(2, list().getAdapter().getCount());

        // Leaving without connecting turns Wi-Fi off, clears ScanningWifis, re-arms the search
        // alarm and unregisters the scan receiver.
        picker.pause().stop().destroy();
        assertFalse(wifi().isWifiEnabled());
        assertFalse(GlobalConstants.ScanningWifis);
        assertNotNull("alarm re-armed", alarmFor(AlarmWifiTimeSearch.class));
        assertFalse("scan receiver released", shadowOf(app()).hasReceiverForIntent(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)));
    }
}

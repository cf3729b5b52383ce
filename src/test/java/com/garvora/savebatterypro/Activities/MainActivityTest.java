/*
 * Exercises the main settings screen under Robolectric. Each test opens MainActivity, usually
 * through launch(). It then works the option switches, interval dialogs, menu items and info
 * dialogs, and reads the results back from SharedPreferences, the armed alarms, label and toolbar
 * colors, toasts and started or stopped services. setUp calls reset() before every test. The color
 * checks follow one pattern: a label is black while its option can be used, and GRAY while the
 * option or service it depends on is off.
 */
package com.garvora.savebatterypro.Activities;

import static com.garvora.savebatterypro.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.garvora.savebatterypro.BroadcastReceiver.AlarmBluetoothTimeSearch;
import com.garvora.savebatterypro.BroadcastReceiver.AlarmWifiTimeSearch;
import com.garvora.savebatterypro.Classes.GlobalConstants;
import com.garvora.savebatterypro.R;
import com.garvora.savebatterypro.Services.AppService;
import com.leaking.slideswitch.SlideSwitch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Color of a greyed-out label, and of the toolbar while the service is off.
     */
    private static final int GRAY = Color.parseColor("#dddddd");

    private MainActivity activity;

    @Before
    public void setUp() {
        reset();
    }

    /** Opens the main screen from the launcher, and creates the service that it starts. */
    private ServiceController<AppService> launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets work posted during setup run before the service request is looked up.
        idle();
        // Robolectric records a started service without creating it, so the service is created
        // here and its controller is returned for tests that later destroy it.
        return startRequestedService();
    }

    private SlideSwitch slide(int id) {
        return (SlideSwitch) activity.findViewById(id);
    }

    private TextView text(int id) {
        return (TextView) activity.findViewById(id);
    }

    private int toolbarColor() {
        // Assumes the toolbar background is a plain ColorDrawable; any other drawable would make
        // this cast throw ClassCastException.
        return ((ColorDrawable) activity.findViewById(R.id.toolbar).getBackground()).getColor();
    }

    private Switch serviceSwitch() {
        return (Switch) activity.findViewById(R.id.switchAB);
    }

    @Test
    public void mainScreenShowsTheStoredOptionsAndTheServiceState() {
        // Options are stored before launch so that onCreate reads them; commit() writes
        // synchronously, unlike apply().
        prefs().edit().putBoolean("SearchWifi", false).putBoolean("ReciveNotification", true).commit();
        launch();
        assertFalse(slide(R.id.SSSearchWifi).getState());
        assertTrue(slide(R.id.SSGetNotification).getState());
        // SSTimeOutWifi was never stored, so this checks its default of on.
        assertTrue(slide(R.id.SSTimeOutWifi).getState());
        assertEquals(Color.parseColor("#7CB92E"), toolbarColor());
        assertEquals(GRAY, text(R.id.tvTurnOnWifi).getCurrentTextColor());
        // With SearchWifi off, both the turn-on label and the dependent notification label are
        // grey, even though notifications themselves are on.
        assertEquals("notification needs the search", GRAY, text(R.id.tvGetNotification).getCurrentTextColor());
        assertEquals(Color.BLACK, text(R.id.tvTimeOutWifi).getCurrentTextColor());
        // These are the intervals shown when none is stored.
        assertEquals("1 min", text(R.id.TVtemps).getText().toString());
        assertEquals("2 min", text(R.id.TVtempsBluetooth).getText().toString());
        assertTrue(serviceSwitch().isChecked());
        assertTrue("the interstitial ad loaded", activity.end_ad.isLoaded());

        prefs().edit().putBoolean("ServiceRunning", false).commit();
        // Drops the service start recorded by the first launch, so the assertNull below only sees
        // starts made by the second activity.
        shadowOf(app()).clearStartedServices();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Color.parseColor("#dddddd"), toolbarColor());
        assertEquals(GRAY, text(R.id.tvTimeOutWifi).getCurrentTextColor());
        assertEquals(GRAY, text(R.id.tvTimeOutBluetooth).getCurrentTextColor());
        assertFalse(serviceSwitch().isChecked());
        // With ServiceRunning false, the new activity starts no service at all.
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void serviceSwitchStopsAndStartsTheService() {
        ServiceController<AppService> service = launch();
        assertNotNull(alarmFor(AlarmWifiTimeSearch.class));

        // The process restarted since the alarms were armed: the static managers are gone.
        GlobalConstants.AlarmWifi = null;
        GlobalConstants.AlarmBluetooth = null;
        // Turning the service off must still cancel both alarms while the static managers are
        // null, as the checks below require.
        serviceSwitch().performClick();
        assertEquals(AppService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        // Destroying the controller runs the service's own teardown before the preference and
        // alarms are checked.
        service.destroy();
        assertFalse(prefs().getBoolean("ServiceRunning", true));
        assertNull(alarmFor(AlarmWifiTimeSearch.class));
        assertNull(alarmFor(AlarmBluetoothTimeSearch.class));
        assertEquals(GRAY, toolbarColor());
        assertEquals("Service off", ShadowToast.getTextOfLatestToast());

        // Turning the switch back on requests the service again; it is created by hand as in
        // launch().
        serviceSwitch().performClick();
        startRequestedService();
        assertTrue(prefs().getBoolean("ServiceRunning", false));
        assertNotNull(alarmFor(AlarmWifiTimeSearch.class));
        assertNotNull(alarmFor(AlarmBluetoothTimeSearch.class));
        assertEquals(Color.BLACK, text(R.id.tvTimeOutWifi).getCurrentTextColor());
    }

    @Test
    public void optionSwitchesStoreTheirOptionAndArmTheirAlarm() {
        launch();
        // Each SearchWifi click flips the stored option, disarms or re-arms the Wi-Fi alarm, and
        // greys or blackens the interval label.
        slide(R.id.SSSearchWifi).performClick();
        assertFalse(prefs().getBoolean("SearchWifi", true));
        assertNull(alarmFor(AlarmWifiTimeSearch.class));
        assertEquals(GRAY, text(R.id.TVtemps).getCurrentTextColor());
        slide(R.id.SSSearchWifi).performClick();
        assertTrue(prefs().getBoolean("SearchWifi", false));
        assertNotNull(alarmFor(AlarmWifiTimeSearch.class));
        assertEquals(Color.BLACK, text(R.id.TVtemps).getCurrentTextColor());

        slide(R.id.SSSearchBluetooth).performClick();
        assertFalse(prefs().getBoolean("SearchBluetooth", true));
        assertNull(alarmFor(AlarmBluetoothTimeSearch.class));

        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts a notification under 1337, the id AlarmWifiTimeSearch uses for networks found.
        // Turning notifications on must keep it, and turning them off must cancel it.
        manager.notify(1337, new Notification.Builder(app()).setSmallIcon(R.mipmap.ic_launcher_savebattery).build());
        slide(R.id.SSGetNotification).performClick();
        assertTrue(prefs().getBoolean("ReciveNotification", false));
        assertNotNull(shadowOf(manager).getNotification(1337));
        slide(R.id.SSGetNotification).performClick();
        assertNull(shadowOf(manager).getNotification(1337));
    }

    /**
     * Opens an interval dialog by tapping its label, sets the NumberPicker and confirms with OK.
     * The dialog is returned so the caller can check that it closed.
     */
    private Dialog pickMinutes(int labelId, int minutes) {
        activity.findViewById(labelId).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.number_picker)).setValue(minutes);
        dialog.findViewById(R.id.btOk).performClick();
        return dialog;
    }

    @Test
    public void intervalDialogsStoreTheIntervalAndReArmTheAlarm() {
        launch();
        Dialog dialog = pickMinutes(R.id.TVtemps, 5);
        // Minutes are stored as milliseconds, 5 × 60 000 = 300 000, and the Wi-Fi alarm is
        // re-armed with that same interval.
        assertEquals(300000, prefs().getLong("WifiSearchTime", 0));
        // More than one minute takes the plural "mins", unlike the "1 min" shown at launch.
        assertEquals("5 mins", text(R.id.TVtemps).getText().toString());
        assertEquals(300000, alarmFor(AlarmWifiTimeSearch.class).interval);
        assertEquals("Wi-Fi search every 5 mins", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        pickMinutes(R.id.TVtempsBluetooth, 10);
        // 10 × 60 000 = 600 000 ms, stored under its own key for Bluetooth.
        assertEquals(600000, prefs().getLong("BluetoothTimeSearch", 0));
        assertEquals("10 mins", text(R.id.TVtempsBluetooth).getText().toString());
        assertEquals(600000, alarmFor(AlarmBluetoothTimeSearch.class).interval);
    }

    @Test
    public void restoreDefaultsResetsOptionsSwitchesAndLabels() throws Exception {
        // Non-default values (search off, notifications on, a 5-minute interval) let the restore
        // be seen to change each one.
        prefs().edit().putBoolean("SearchWifi", false).putBoolean("ReciveNotification", true)
                .putLong("WifiSearchTime", 300000).commit();
        launch();
        shadowOf(activity).clickMenuItem(R.id.restoreDefault);
        // The toast is awaited with waitFor rather than read at once, so the restore may finish
        // after the menu click returns.
        assertTrue(waitFor(() -> "Default settings restored".equals(ShadowToast.getTextOfLatestToast())));
        // The restore removes the stored interval rather than writing a default value.
        assertFalse(prefs().contains("WifiSearchTime"));
        assertTrue(prefs().getBoolean("SearchWifi", false));
        assertFalse(prefs().getBoolean("ReciveNotification", true));
        assertTrue(slide(R.id.SSSearchWifi).getState());
        assertFalse(slide(R.id.SSGetNotification).getState());
        assertEquals("1 mins", text(R.id.TVtemps).getText().toString());
        assertEquals(Color.BLACK, text(R.id.tvTurnOnWifi).getCurrentTextColor());
        // The restore leaves the service switch on.
        assertTrue(serviceSwitch().isChecked());
    }

    @Test
    public void aboutUsSendsMailAndRatesOrSaysThereIsNoStore() {
        launch();
        shadowOf(activity).clickMenuItem(R.id.about_us);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView email = (TextView) dialog.findViewById(R.id.tvAboutusEmail);
        assertEquals("contact@mail.example", email.getText().toString());
        email.performClick();
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        // Tapping the address opens a chooser; the wrapped EXTRA_INTENT is the ACTION_SEND mail
        // intent.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        dialog.findViewById(R.id.btRateUs).performClick();
        assertEquals("market://details?id=com.garvora.savebatterypro", shadowOf(app()).getNextStartedActivity().getDataString());
        // checkActivities(true) makes startActivity throw ActivityNotFoundException for intents
        // nothing resolves, so the second tap takes the no-store path and shows the toast.
        shadowOf(app()).checkActivities(true);
        dialog.findViewById(R.id.btRateUs).performClick();
        assertEquals("No app store is installed", ShadowToast.getTextOfLatestToast());

        dialog.findViewById(R.id.btCancelAboutUs).performClick();
        assertFalse(dialog.isShowing());
    }

    /**
     * Sends DOWN, MOVE to the midpoint and UP at y = 100 over 20 ms. fromX > toX is a leftward
     * swipe; for example, 600 → 100 moves through 350 and covers 500 px.
     */
    private static void swipe(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    @Test
    public void infoDialogFlipsItsThreePagesByArrowsAndSwipes() {
        launch();
        activity.findViewById(R.id.ibInfo).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewFlipper flipper = (ViewFlipper) dialog.findViewById(R.id.view_flipper);
        View left = dialog.findViewById(R.id.ivLeftNoti);
        View right = dialog.findViewById(R.id.ivRightNoti);
        // An arrow has a background only when that direction is open, so on page 0 only the right
        // arrow has one.
        assertNull(left.getBackground());
        assertNotNull(right.getBackground());

        right.performClick();
        right.performClick();
        right.performClick();
        // Three right taps from page 0 stop at the last page, 2; the third tap neither wraps nor
        // fails.
        assertEquals(2, flipper.getDisplayedChild());
        assertNull(right.getBackground());
        assertNotNull(left.getBackground());
        left.performClick();
        assertEquals(1, flipper.getDisplayedChild());

        // A 500 px leftward swipe on page 1 advances to page 2; the repeat stays on 2.
        swipe(flipper, 600, 100);
        assertEquals(2, flipper.getDisplayedChild());
        swipe(flipper, 600, 100);
        assertEquals(2, flipper.getDisplayedChild());
        swipe(flipper, 100, 600);
        swipe(flipper, 100, 600);
        swipe(flipper, 100, 600);
        // Three rightward swipes from page 2 reach page 0, and the third is ignored there.
        assertEquals(0, flipper.getDisplayedChild());
        assertNull(left.getBackground());
        // A 50 px drag is below the swipe threshold, so the page does not change.
        swipe(flipper, 300, 250);
        assertEquals("too short for a swipe", 0, flipper.getDisplayedChild());
    }

    @Test
    public void lollipopNoticeShowsOnceAndLocksTheMobileDataOptions() {
        // The option is stored as on, so the notice can be seen to turn it off.
        prefs().edit().putBoolean("TurnOffMobileData", true).commit();
        launch();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) notice.findViewById(R.id.tvAndroidVersion)).getText().toString().startsWith("Your Android version"));
        notice.findViewById(R.id.btUnderstoodMessageLolipop).performClick();
        assertFalse(notice.isShowing());
        assertFalse(prefs().getBoolean("TurnOffMobileData", true));
        // After the notice, tapping the mobile-data switch changes neither the switch nor the
        // stored option.
        slide(R.id.SSTurnOffMobileData).performClick();
        assertFalse(slide(R.id.SSTurnOffMobileData).getState());
        assertFalse(prefs().getBoolean("TurnOffMobileData", true));

        // Clears the recorded dialog, so the assertNull below only sees dialogs from the second
        // activity.
        ShadowDialog.reset();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull("shown once by itself", ShadowDialog.getLatestDialog());
        // The alert button reopens the notice on demand after it has stopped appearing by itself.
        activity.findViewById(R.id.ibAlertLollipop).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tvTextMessage));
    }
}

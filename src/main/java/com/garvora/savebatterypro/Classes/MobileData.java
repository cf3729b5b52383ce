/*
 * Switches mobile data on or off by calling connectivity methods found by name through reflection.
 * It also reads mobile connectivity and the system data-roaming setting. enableMobileData is the
 * entry TimeOutBroadcast uses: it calls ConnectivityManager's setMobileDataEnabled directly when
 * the SSDataRoaming preference is true. Otherwise it makes the call only when the data_roaming
 * setting is not 1. GetDataConnectionAPI and setMobileDataEnabled reach similar switches through
 * the telephony and connectivity service objects instead.
 */
package com.garvora.savebatterypro.Classes;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MobileData {

    private static final String TAG = "3GChecker";
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    Context context;
    /**
     * Filled by GetDataConnectionAPI and left null if its lookup fails.
     */
    Class telephonyManagerClass;
    Object ITelephonyStub;
    Class ITelephonyClass;
    Method dataConnSwitchmethod_ON, dataConnSwitchmethod_OFF;

    public MobileData(Context context) {
        this.context = context;
        this.sp = PreferenceManager.getDefaultSharedPreferences(this.context);
        this.editor = sp.edit();
    }

    /**
     * Returns true only when mobile NetworkInfo exists, is available and is connected. The caller
     * supplies the ConnectivityManager.
     */
    public boolean isNetworkConnected(ConnectivityManager connectivityManager) {
        boolean val = false;
        NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // getNetworkInfo returns null on devices without mobile networking.
        if (mobile != null && mobile.isAvailable() && mobile.isConnected()) {
            //Checking for mobile internet.
            Log.i(TAG, "Found Mobile Internet Network");
            val = true;
        } else {
            Log.e(TAG, "Mobile Internet Network not Found");
        }

        Log.d(TAG, "Checking for WI-FI Network");
        return val;
    }

    public void GetDataConnectionAPI() {
        TelephonyManager telephonyService = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Uses the runtime class of the TelephonyManager, whose declared getITelephony method
            // is made accessible and invoked to get the service stub.
            telephonyManagerClass = Class.forName(telephonyService.getClass().getName());
            Method getITelephonyMethod = telephonyManagerClass.getDeclaredMethod("getITelephony");
            // Disable access check
            getITelephonyMethod.setAccessible(true);
            // Invoke method and pass required params
            ITelephonyStub = getITelephonyMethod.invoke(telephonyService);
            // getDeclaredMethod throws if the stub's class lacks either method. The exception is
            // caught below, so later fields stay null.
            ITelephonyClass = Class.forName(ITelephonyStub.getClass().getName());
            dataConnSwitchmethod_OFF = ITelephonyClass.getDeclaredMethod("disableDataConnectivity");
            dataConnSwitchmethod_ON = ITelephonyClass.getDeclaredMethod("enableDataConnectivity");


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads the ConnectivityManager's private mService field and invokes
     * setMobileDataEnabled(boolean) on that service object. Lookup and invocation failures reach
     * the caller as the declared exceptions.
     */
    public void setMobileDataEnabled(Context context, boolean enabled) throws
            ClassNotFoundException, NoSuchFieldException,
            IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        final ConnectivityManager conman = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final Class<?> conmanClass = Class.forName(conman.getClass().getName());
        final Field iConnectivityManagerField = conmanClass
                .getDeclaredField("mService");
        iConnectivityManagerField.setAccessible(true);
        final Object iConnectivityManager = iConnectivityManagerField
                .get(conman);
        final Class<?> iConnectivityManagerClass = Class
                .forName(iConnectivityManager.getClass().getName());
        final Method setMobileDataEnabledMethod = iConnectivityManagerClass
                .getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
        setMobileDataEnabledMethod.setAccessible(true);


        setMobileDataEnabledMethod.invoke(iConnectivityManager, enabled);
    }


    public void enableMobileData(Context context, boolean enable) {
        // With SSDataRoaming true, data is switched without looking at the roaming setting.
        if (sp.getBoolean("SSDataRoaming", false)) {
            final ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            try {
                Method enableDataMethod = ConnectivityManager.class.getMethod("setMobileDataEnabled", boolean.class);
                // Any exception from the lookup or the invoke is swallowed, so the caller cannot
                // tell whether data changed.
                enableDataMethod.invoke(cm, enable);
            } catch (Exception e) {
            }
        } else {
            // isDataRoamingEnabled returns null when the setting is absent, which counts as
            // roaming disabled.
            if (!Boolean.TRUE.equals(isDataRoamingEnabled(this.context))) {
                final ConnectivityManager cm = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                try {
                    Method enableDataMethod = ConnectivityManager.class.getMethod("setMobileDataEnabled", boolean.class);
                    enableDataMethod.invoke(cm, enable);
                } catch (Exception e) {

                }

            }
        }

    }

    /**
     * Returns true when the Settings.Secure value data_roaming is 1, false for any other value,
     * and null when the setting is absent.
     */
    public static Boolean isDataRoamingEnabled(Context context) {
        Boolean b = null;
        try {
            b = (Settings.Secure.getInt(context.getContentResolver(), "data_roaming")) == 1;
        } catch (Settings.SettingNotFoundException e) {}
        return b;
    }

}

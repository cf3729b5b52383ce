/*
 * A settings screen that reads the default SharedPreferences into nine slide switches and a set of
 * cached boolean flags, and writes every switch change straight back to those preferences. Some
 * switches also act at once: the Wi-Fi and Bluetooth search switches start or stop AlarmClass
 * alarms, the two mobile data switches call MobileData depending on WifiClass.isNetworkOnline(),
 * and the notification switch cancels a notification. The action bar switch starts or stops
 * AppService, recolors the toolbar and sets ServiceRunning, which enableTextViews checks before
 * painting any label, so a flag must be updated before enableTextViews is called. Two minute
 * pickers store the Wi-Fi and Bluetooth search intervals in milliseconds and restart the matching
 * alarm when it is on. The menu can clear every preference through RestoreDefaultValues, and an
 * info button opens a swipeable help popup whose page index, kept between 1 and 3, lives in
 * NumeroFoto.
 */
package com.garvora.savebatterypro.Activities;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.garvora.savebatterypro.Classes.AlarmClass;
import com.garvora.savebatterypro.Classes.BluetoothClass;
import com.garvora.savebatterypro.Classes.GlobalConstants;
import com.garvora.savebatterypro.Classes.MobileData;
import com.garvora.savebatterypro.Classes.WifiClass;
import com.garvora.savebatterypro.R;
import com.garvora.savebatterypro.Services.AppService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.leaking.slideswitch.SlideSwitch;
import com.michael.easydialog.EasyDialog;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/**
 * Fields hold the views found in onCreate and cached copies of preference flags; the anonymous
 * listeners read and change these fields directly, so nearly all of this state is touched from the
 * UI thread, the exception being RestoreDefaultValues.doInBackground, which reads only mContext
 * and the preferences.
 */
public class MainActivity extends AppCompatActivity {
    // API id for main Toolbar
    Toolbar tb;
    /**
     * Looked up inside the toolbar rather than the whole layout; ToolbarWhite and ToolbarGray
     * recolor and reset its text.
     */
    TextView tvToolbarText;
    ImageView ivToolbarText;

    /**
     * Option labels, each painted black when its option is active and grayed out otherwise by
     * enableTextViews, disableTextViews and the switch close() handlers. TVtemps and
     * TVtempsBluetooth also act as the clickable minute displays and are found a second time under
     * tvWifiTimeSearch, DialogWifiSearch and their Bluetooth counterparts.
     */
    TextView
            tvTurnOnWifi,
            TVtemps,
            tvTimeOutWifi,
            tvCharging,
            tvGetNotification,
            tvTurnOffMobileData,
            tvDataRoaming,
            tvTurnOnMobileData,
            tvSearchBluetooth,
            TVtempsBluetooth,
            tvWifiTimeSearch,
            tvBluetoothTimeSearch,
            tvTimeOutBluetooth;

    // Switch from the top of Activity
    Switch switchAB;

    // Slide Switch
    SlideSwitch SSSearchWifi,
            SSTimeOutWifi,
            SSCharingWiFi,
            SSGetNoti,
            SSDataRoaming,
            SSTurnOffMobileData,
            SSTurnOnMobileData,
            SSSearchBluetooth,
            SSTimeOutBluetooth;

    // Color State list for the color of the Switch
    ColorStateList ListSwitchButton;

    // SharedPreferences
    SharedPreferences sp;
    /**
     * The field has the same name as its class; in an expression such as
     * MobileData.enableMobileData(...) Java resolves that name to this field, so the call goes
     * through the instance created in onCreate.
     */
    MobileData MobileData;
    ProgressDialog pDialog;

    // AlarmManager class
    AlarmClass AlarmClass;
    /**
     * Same naming as MobileData and AlarmClass: WifiClass.isNetworkOnline() below is called on
     * this instance.
     */
    WifiClass WifiClass;
    WifiManager wifi;

    /**
     * Interstitial ad that is requested in onCreate and shown by displayInterstitial as soon as
     * loading finishes.
     */
    InterstitialAd end_ad;


    // Booleans Values
    boolean ServiceRunning,
            BWifiConfiguration,
            BSearchWifi,
            BTimeOutWifi,
            BCharging,
            BGetNotification,
            BDataMobileConfig,
            BTurnOnMobileData,
            BTurnOffMobileData,
            BDataRoaming,
            BBluetoothConfiguration,
            BSearchBluetooth,
            BTimeOutBluetooth;

    /**
     * Application context, used to load the help popup animations and by RestoreDefaultValues to
     * open the preferences.
     */
    Context mContext;
    /**
     * Recreated each time a minute dialog opens; kept in fields so the dialog's OK listener can
     * read the chosen value.
     */
    NumberPicker NPWifiTimeSearch,
            NPBluetoothTimeSearch;
    /**
     * Search intervals in milliseconds, mirrored from the WifiSearchTime and BluetoothTimeSearch
     * keys and shown as whole minutes by dividing by 60 and 1000, so 120000 displays as 2.
     */
    long WifiTimeSearch, BluetoothTimeSearch;

    /**
     * Toolbar backgrounds for the running and stopped states; ToolbarWhite and ToolbarGray apply
     * them.
     */
    ColorDrawable colorOnDrawable, colorOffDrawable;
    ImageButton IbNotification;

    /**
     * Arrow drawables loaded once in onCreate and reused by PintArrow for every help popup.
     */
    Drawable FlechaDreta, FlechaEsquerra;
    ImageView ivRightArrow;
    ImageView ivLeftArrow;


    /**
     * Flipper of the most recently opened help popup; each press of the info button replaces it,
     * and the shared detector and arrow listeners act on whichever one is current.
     */
    private ViewFlipper mViewFlipper;
    private Animation.AnimationListener mAnimationListener;

    BluetoothClass bluetoothClass = new BluetoothClass();
    /**
     * Same view as TVtemps; the click listener attached to it opens the Wi-Fi minute picker.
     */
    TextView DialogWifiSearch;
    /**
     * Same view as TVtempsBluetooth; its click listener opens the Bluetooth minute picker.
     */
    TextView DialogBluetoothSearch;

    ActionBar mActionBar;
    float sizeTextActionBar = 2.1312963E09f;
    // Smartphone's "operating system" version
    boolean lolipopVersion = false;

    /**
     * Help page currently shown, from 1 to 3; reset to 1 when the popup opens, changed by arrow
     * clicks and flings, and passed to PintArrow to decide which arrows appear.
     */
    int NumeroFoto = 1;
    int sdk = android.os.Build.VERSION.SDK_INT;

    /**
     * The order of steps matters: views are found before preferences are applied to them, the flag
     * fields are read before ToolbarWhite or ToolbarGray and the label painting run, and the slide
     * listeners are attached only after the initial setState calls.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Tool's IDs
        tb = (Toolbar) findViewById(R.id.toolbar);
        // Both views are searched inside the toolbar, so their ids only need to be unique within
        // the toolbar layout.
        tvToolbarText = (TextView) tb.findViewById(R.id.TextviewToolbar);
        ivToolbarText = (ImageView) tb.findViewById(R.id.ImageLogoToolbar);

        // getSupportActionBar returns the toolbar-backed action bar only after
        // setSupportActionBar; the built-in title is hidden because tvToolbarText shows the name
        // instead.
        setSupportActionBar(tb);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The ad request is started right away; the listener set below reacts once the load
        // finishes.
        end_ad = new InterstitialAd(this);
        end_ad.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
        AdRequest interstitialAdRequest = new AdRequest.Builder()
                .build();
        end_ad.loadAd(interstitialAdRequest);

        // onAdLoaded calls displayInterstitial, so the interstitial appears as soon as it is ready
        // while this screen is up.
        end_ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                displayInterstitial();
            }
        });


        // Loaded once here and shared with PintArrow, which sets these same Drawable objects on
        // the arrow views of each popup.
        FlechaDreta = ContextCompat.getDrawable(this, R.drawable.right_arrow);
        FlechaEsquerra = ContextCompat.getDrawable(this, R.drawable.left_arrow);

        // Getting App Context
        mContext = getApplicationContext();

        //check current api version
        int currentapiVersion = Build.VERSION.SDK_INT;

        // Shared preferences
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        // One editor shared by every switch listener below; each put is followed by commit, which
        // writes synchronously and returns a success flag that this code does not check.
        final SharedPreferences.Editor globalEditor = sp.edit();

        // Checking if we're using "Lolipop" version
        if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, the three mobile data options are forced off in preferences
            // on every launch, so BDataRoaming, BTurnOffMobileData and BTurnOnMobileData read
            // further down are always false there, and the matching sliders are locked below.
            lolipopVersion = true;
            globalEditor.putBoolean("SSDataRoaming", false);
            globalEditor.putBoolean("TurnOffMobileData", false);
            globalEditor.putBoolean("TurnOnMobileData", false);
            globalEditor.commit();

            // The notice shows only once: MessageLolipop is saved as true before the dialog is
            // displayed, so however the dialog is closed it does not come back on later launches
            // unless preferences are cleared.
            if (sp.getBoolean("MessageLolipop", false) == false) {
                // Custom Dialog
                final Dialog dialog = new Dialog(MainActivity.this);
                // Including the window of the dialog to this method *before* setContentView
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.user_lolipop_messageinfo);
                // Showing the current Android version with a good format in the Dialog
                TextView tvCurrentVersion = (TextView) dialog.findViewById(R.id.tvAndroidVersion);
                // getAndroidVersion joins a string resource with the release number, for example
                // release 5.1 gives the label followed by (5.1).
                tvCurrentVersion.setText(getAndroidVersion());

                TextView text = (TextView) dialog.findViewById(R.id.tvTextMessage);
                // Html.fromHtml renders the markup inside the string resource instead of showing
                // the tags literally.
                text.setText(Html.fromHtml(getString(R.string.TextMessageLolipop)));
                Button btUnderstood = (Button) dialog.findViewById(R.id.btUnderstoodMessageLolipop);

                btUnderstood.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                // apply writes asynchronously, unlike the commit calls used elsewhere; the
                // in-memory value changes at once, so the check above sees it straight away.
                globalEditor.putBoolean("MessageLolipop", true);
                globalEditor.apply();

                dialog.show();
            }
        } else lolipopVersion = false;

        // Making a new OnClickListener for the Info Image Button if we have the "lollipop" Operating System
        if (lolipopVersion) {
            // This button gets its icon and listener only on Lollipop and later; on older versions
            // it keeps whatever the layout gives it.
            ImageButton ibAlertLollipop = (ImageButton) findViewById(R.id.ibAlertLollipop);
            ibAlertLollipop.setBackgroundResource(R.drawable.ic_alert_lolipop);
            // Same dialog as the one-time notice, but opened on demand without touching
            // MessageLolipop, so it can be reopened any number of times.
            ibAlertLollipop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Custom Dialog
                    final Dialog dialog = new Dialog(v.getContext());
                    // Including the window of the dialog to this method *before* setContentView
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.user_lolipop_messageinfo);
                    // Showing the current Android version with a good format in the Dialog
                    TextView tvCurrentVersion = (TextView) dialog.findViewById(R.id.tvAndroidVersion);
                    tvCurrentVersion.setText(getAndroidVersion());

                    TextView text = (TextView) dialog.findViewById(R.id.tvTextMessage);
                    text.setText(Html.fromHtml(getString(R.string.TextMessageLolipop)));
                    Button btUnderstood = (Button) dialog.findViewById(R.id.btUnderstoodMessageLolipop);

                    btUnderstood.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();

                }
            });
        }

        // Making a new AlarmClass
        AlarmClass = new AlarmClass(getApplicationContext());
        // The helpers receive the application context rather than the activity.
        WifiClass = new WifiClass(getApplicationContext());
        MobileData = new MobileData(getApplicationContext());

        // Slide Switches IDs
        SSSearchWifi = (SlideSwitch) findViewById(R.id.SSSearchWifi);
        SSTimeOutWifi = (SlideSwitch) findViewById(R.id.SSTimeOutWifi);
        SSCharingWiFi = (SlideSwitch) findViewById(R.id.SSCharginWifi);
        SSGetNoti = (SlideSwitch) findViewById(R.id.SSGetNotification);
        SSDataRoaming = (SlideSwitch) findViewById(R.id.SSTurnOffDataRoaming);
        SSTurnOffMobileData = (SlideSwitch) findViewById(R.id.SSTurnOffMobileData);
        SSTurnOnMobileData = (SlideSwitch) findViewById(R.id.SSTurnOnMobileData);

        SSSearchBluetooth = (SlideSwitch) findViewById(R.id.SSSearchBluetooth);
        SSTimeOutBluetooth = (SlideSwitch) findViewById(R.id.SSTimeOutBluetooth);

        // Initializing all the values as configured by the user
        SSSearchWifi.setState(sp.getBoolean("SearchWifi", true));
        // These defaults must stay in step with the defaults used for the cached flags below and
        // with RestoreDefaultValues: true for the search, timeout and mobile data toggles, false
        // for notification, roaming and charging.
        SSTimeOutWifi.setState(sp.getBoolean("TimeOutWifi", true));
        SSGetNoti.setState(sp.getBoolean("ReciveNotification", false));
        SSDataRoaming.setState(sp.getBoolean("SSDataRoaming", false));
        SSTurnOffMobileData.setState(sp.getBoolean("TurnOffMobileData", true));
        SSTurnOnMobileData.setState(sp.getBoolean("TurnOnMobileData", true));
        SSCharingWiFi.setState(sp.getBoolean("TBCharging", false));

        SSSearchBluetooth.setState(sp.getBoolean("SearchBluetooth", true));
        SSTimeOutBluetooth.setState(sp.getBoolean("TimeOutBluetooth", true));

        // Sliders for the mobile data will not be enabled if the user is running "Lolipop" OS
        if (lolipopVersion) {
            // Locks these sliders so the user cannot change them; their states were already forced
            // off in preferences above.
            SSDataRoaming.setSlideable(false);
            SSTurnOffMobileData.setSlideable(false);
            SSTurnOnMobileData.setSlideable(false);
        }

        // Textviews IDs
        tvTurnOnWifi = (TextView) findViewById(R.id.tvTurnOnWifi);
        TVtemps = (TextView) findViewById(R.id.TVtemps);
        tvTimeOutWifi = (TextView) findViewById(R.id.tvTimeOutWifi);
        tvCharging = (TextView) findViewById(R.id.tvCharging);
        tvGetNotification = (TextView) findViewById(R.id.tvGetNotification);
        tvDataRoaming = (TextView) findViewById(R.id.tvDataRoaming);
        tvTurnOffMobileData = (TextView) findViewById(R.id.tvTurnOffMobileData);
        tvTurnOnMobileData = (TextView) findViewById(R.id.tvTurnOnMobileData);
        tvSearchBluetooth = (TextView) findViewById(R.id.tvSearchBluetooth);
        TVtempsBluetooth = (TextView) findViewById(R.id.TVtempsBluetooth);
        tvTimeOutBluetooth = (TextView) findViewById(R.id.tvTimeOutBluetooth);

        // Getting the Service Started and Running configuration
        ServiceRunning = sp.getBoolean("ServiceRunning", true);

        // Getting Wifi Options configuration
        BWifiConfiguration = sp.getBoolean("WifiConfiguration", true);
        // Same keys and defaults as the switch states above, cached so enableTextViews can paint
        // without reading preferences. The three group flags WifiConfiguration,
        // SSDataConfiguration and SSBluetoothConfiguration are read once and not changed anywhere
        // in this class, so with the default true each group paints according to its own options.
        BSearchWifi = sp.getBoolean("SearchWifi", true);
        BTimeOutWifi = sp.getBoolean("TimeOutWifi", true);
        BCharging = sp.getBoolean("TBCharging", false);
        BGetNotification = sp.getBoolean("ReciveNotification", false);

        // Getting Mobile Data Options configuration
        BDataMobileConfig = sp.getBoolean("SSDataConfiguration", true);
        // Always false on Lollipop and later, because the block above has just committed false
        // under this key.
        BDataRoaming = sp.getBoolean("SSDataRoaming", false);
        BTurnOffMobileData = sp.getBoolean("TurnOffMobileData", true);
        BTurnOnMobileData = sp.getBoolean("TurnOnMobileData", true);

        // Getting Bluetooth Options configuration
        BBluetoothConfiguration = sp.getBoolean("SSBluetoothConfiguration", true);
        BSearchBluetooth = sp.getBoolean("SearchBluetooth", true);
        BTimeOutBluetooth = sp.getBoolean("TimeOutBluetooth", true);


        // Info button that opens the help popup; its listener rebuilds the whole popup on each
        // click.
        IbNotification = (ImageButton) findViewById(R.id.ibInfo);

        IbNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new popup has a new flipper that starts at its first child, so the page index
                // is reset to match it.
                NumeroFoto = 1;

                // Inflated with no parent because EasyDialog hosts the view below.
                View view = getLayoutInflater().inflate(R.layout.layout_dialog_animation, null);

                ivRightArrow = (ImageView) view.findViewById(R.id.ivRightNoti);
                ivLeftArrow = (ImageView) view.findViewById(R.id.ivLeftNoti);

                // The arrow views must be found before this call because PintArrow sets their
                // backgrounds; page 1 hides the left arrow.
                PintArrow(NumeroFoto);

                mViewFlipper = ((ViewFlipper) view.findViewById(R.id.view_flipper));
                // Every touch is handed to the shared detector, and returning true consumes each
                // event so the detector keeps receiving the whole gesture it needs to report a
                // fling.
                mViewFlipper.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View view, MotionEvent event) {
                        detector.onTouchEvent(event);
                        return true;
                    }
                });

                // All three callbacks are empty, so attaching this listener to each in-animation
                // changes nothing.
                mAnimationListener = new Animation.AnimationListener() {
                    public void onAnimationEnd(Animation animation) {

                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationStart(Animation animation) {
                    }
                };

                ivLeftArrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Going back is allowed only past the first page; for example, at page 2
                        // this shows page 1 and PintArrow(1) hides the left arrow.
                        if (NumeroFoto > 1) {
                            mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.right_in));
                            mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.right_out));
                            mViewFlipper.getInAnimation().setAnimationListener(mAnimationListener);
                            mViewFlipper.showPrevious();
                            NumeroFoto--;
                            PintArrow(NumeroFoto);
                        }
                    }

                });


                // Going forward is capped at page 3; for example, from page 2 this shows page 3
                // and PintArrow(3) hides the right arrow.
                ivRightArrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (NumeroFoto < 3) {
                            // left_in and left_out animate a forward move; the right_in and
                            // right_out pair is used for going back, both here and in
                            // SwipeGestureDetector.
                            mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.left_in));
                            mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.left_out));
                            mViewFlipper.getInAnimation().setAnimationListener(mAnimationListener);
                            mViewFlipper.showNext();
                            NumeroFoto++;
                            PintArrow(NumeroFoto);
                        }
                    }
                });


                // The popup is anchored to the info button, filled with the inflated help view and
                // dismissed by a touch outside it; the numeric arguments are the show and dismiss
                // animation settings passed to EasyDialog.
                new EasyDialog(MainActivity.this)
                        .setLayout(view)
                        .setBackgroundColor(getResources().getColor(R.color.white))
                        .setLocationByAttachedView(IbNotification)
                        .setGravity(1)
                        .setAnimationTranslationShow(0, 1000, -600f, 100f, -50f, 50f, 0f)
                        .setAnimationAlphaShow(1000, 0.3f, 1.0f)
                        .setAnimationTranslationDismiss(0, 500, -50f, 800f)
                        .setAnimationAlphaDismiss(500, 1.0f, 0.0f)
                        .setTouchOutsideDismiss(true)
                        .setMatchParent(true)
                        .setMarginLeftAndRight(24, 24)
                        .setOutsideColor(getResources().getColor(R.color.Transparent))
                        .show();


            }
        });


        // Sets the launcher icon as the toolbar logo, next to the custom title view.
        tb.setLogo(R.mipmap.ic_launcher_savebattery);



        // The off color is the same #dddddd used to gray out the option labels, so a stopped
        // service shows a toolbar matching the grayed labels.
        colorOnDrawable = new ColorDrawable(Color.parseColor("#7CB92E"));
        colorOffDrawable = new ColorDrawable(Color.parseColor("#dddddd"));

        // If the Service is started, we paint the right color
        if (ServiceRunning) {
            // Initial paint from the stored ServiceRunning flag: when it is false, every label is
            // grayed regardless of its own option.
            ToolbarWhite();
            enableTextViews();
        } else {
            ToolbarGray();
            disableTextViews();
        }


        /**
         * Slide Switches UI Thread *
         * IMPORTANT CODE - UI CHANGE'S TO THE USER
         */
        SSSearchWifi.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                // All nine slide listeners follow one pattern: open() writes true, commits,
                // updates the cached flag and calls enableTextViews to repaint every label, while
                // close() writes false and grays only its own labels directly. Because
                // enableTextViews paints nothing while ServiceRunning is false, opening a switch
                // with the service stopped leaves its labels gray.
                globalEditor.putBoolean("SearchWifi", true);
                globalEditor.commit();
                // Activating the AlarmWifi class (SearchBySleep option for Wifi)
                AlarmClass.EnableAlarmWifi();
                // The flag is set before enableTextViews so the repaint sees the new value.
                BSearchWifi = true;
                enableTextViews();
            }

            @Override
            public void close() {
                globalEditor.putBoolean("SearchWifi", false);
                globalEditor.commit();
                // Disabling the AlarmWifi class (SearchBySleep option for Wifi)
                AlarmClass.DisableAlarmWifi();
                BSearchWifi = false;
                // The notification label is grayed too, because enableTextViews paints it black
                // only when both BGetNotification and BSearchWifi are true.
                tvTurnOnWifi.setTextColor(Color.parseColor("#dddddd"));
                TVtemps.setTextColor(Color.parseColor("#dddddd"));
                tvGetNotification.setTextColor(Color.parseColor("#dddddd"));
            }
        });

        // Stores the Wi-Fi timeout option; the switch only changes the preference and the label.
        SSTimeOutWifi.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                globalEditor.putBoolean("TimeOutWifi", true);
                globalEditor.commit();
                BTimeOutWifi = true;
                enableTextViews();
            }

            @Override
            public void close() {
                globalEditor.putBoolean("TimeOutWifi", false);
                globalEditor.commit();
                BTimeOutWifi = false;
                tvTimeOutWifi.setTextColor(Color.parseColor("#dddddd"));
            }
        });

        // Stores the charging option under the key TBCharging, the same key read into
        // SSCharingWiFi and BCharging in onCreate.
        SSCharingWiFi.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                globalEditor.putBoolean("TBCharging", true);
                globalEditor.commit();
                BCharging = true;
                enableTextViews();
            }

            @Override
            public void close() {
                globalEditor.putBoolean("TBCharging", false);
                globalEditor.commit();
                BCharging = false;
                tvCharging.setTextColor(Color.parseColor("#dddddd"));
            }
        });

        SSGetNoti.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                globalEditor.putBoolean("ReciveNotification", true);
                globalEditor.commit();
                BGetNotification = true;
                enableTextViews();
            }

            @Override
            public void close() {
                globalEditor.putBoolean("ReciveNotification", false);
                globalEditor.commit();
                BGetNotification = false;
                tvGetNotification.setTextColor(Color.parseColor("#dddddd"));
                // The notification is cancelled immediately instead of waiting for anything else
                // to remove it.
                removeNotification();
            }
        });

        // Stores the roaming option; on Lollipop and later the slider is locked, so this listener
        // cannot be triggered by sliding.
        SSDataRoaming.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                globalEditor.putBoolean("SSDataRoaming", true);
                globalEditor.commit();
                BDataRoaming = true;
                enableTextViews();
            }

            @Override
            public void close() {
                globalEditor.putBoolean("SSDataRoaming", false);
                globalEditor.commit();
                BDataRoaming = false;
                tvDataRoaming.setTextColor(Color.parseColor("#dddddd"));
            }
        });


        SSTurnOffMobileData.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                globalEditor.putBoolean("TurnOffMobileData", true);
                globalEditor.commit();
                // Turning the option on disables mobile data immediately only when WifiClass
                // reports the network online; otherwise only the preference is saved.
                if (WifiClass.isNetworkOnline()) {
                    MobileData.enableMobileData(getApplicationContext(), false);
                }
                BTurnOffMobileData = true;
                enableTextViews();
            }

            @Override
            public void close() {
                globalEditor.putBoolean("TurnOffMobileData", false);
                globalEditor.commit();
                BTurnOffMobileData = false;
                tvTurnOffMobileData.setTextColor(Color.parseColor("#dddddd"));
            }
        });


        SSTurnOnMobileData.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                globalEditor.putBoolean("TurnOnMobileData", true);
                globalEditor.commit();
                // The reverse case: turning the option on enables mobile data immediately only
                // when the network is not online.
                if (WifiClass.isNetworkOnline() == false) {
                    MobileData.enableMobileData(getApplicationContext(), true);
                }
                BTurnOnMobileData = true;
                enableTextViews();
            }

            @Override
            public void close() {
                globalEditor.putBoolean("TurnOnMobileData", false);
                globalEditor.commit();
                BTurnOnMobileData = false;
                tvTurnOnMobileData.setTextColor(Color.parseColor("#dddddd"));
            }
        });

        SSSearchBluetooth.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                globalEditor.putBoolean("SearchBluetooth", true);
                globalEditor.commit();
                // Bluetooth search works like Wi-Fi search: the switch starts or stops the
                // Bluetooth alarm as well as saving the preference.
                AlarmClass.EnableAlarmBluetooth();
                BSearchBluetooth = true;
                enableTextViews();
            }

            @Override
            public void close() {
                globalEditor.putBoolean("SearchBluetooth", false);
                globalEditor.commit();
                AlarmClass.DisableAlarmBluetooth();
                BSearchBluetooth = false;
                tvSearchBluetooth.setTextColor(Color.parseColor("#dddddd"));
                // Both the search label and its minute display are grayed, matching how
                // enableTextViews paints them as a pair.
                TVtempsBluetooth.setTextColor(Color.parseColor("#dddddd"));
            }
        });
        SSTimeOutBluetooth.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                globalEditor.putBoolean("TimeOutBluetooth", true);
                globalEditor.commit();
                BTimeOutBluetooth = true;
                enableTextViews();
            }

            @Override
            public void close() {
                globalEditor.putBoolean("TimeOutBluetooth", false);
                globalEditor.commit();
                BTimeOutBluetooth = false;
                tvTimeOutBluetooth.setTextColor(Color.parseColor("#dddddd"));

            }
        });


        // Starting the Service if it is enabled
        if (ServiceRunning) {
            // Starts AppService at launch when the stored flag is true, which is also the default;
            // calling startService on a running service just delivers another start command.
            startService(new Intent(this, AppService.class));
        }

        // Same views as TVtemps and TVtempsBluetooth, found again under the names used for the
        // minute display.
        tvWifiTimeSearch = (TextView) findViewById(R.id.TVtemps);
        tvBluetoothTimeSearch = (TextView) findViewById(R.id.TVtempsBluetooth);
        // Defaults are 60000 ms for Wi-Fi and 120000 ms for Bluetooth, so an empty preference file
        // shows 1 min and 2 min.
        WifiTimeSearch = sp.getLong("WifiSearchTime", 1 * 60 * 1000);
        BluetoothTimeSearch = sp.getLong("BluetoothTimeSearch", 2 * 60 * 1000);

        // Integer division floors the value, but the pickers store only whole minutes, so nothing
        // is lost; for example, 300000 displays as 5 min.
        tvWifiTimeSearch.setText(String.valueOf((WifiTimeSearch / 60 / 1000)) + " min");
        tvBluetoothTimeSearch.setText(String.valueOf((BluetoothTimeSearch / 60 / 1000)) + " min");

        /**
         * Custom Dialog for Wifi UI Thread *
         * IMPORTANT CODE - UI CHANGE'S TO THE USER
         */
        DialogWifiSearch = (TextView) findViewById(R.id.TVtemps);
        // The interval is reread from preferences on each click so the picker opens at the stored
        // value, even after a restore has cleared it.
        DialogWifiSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WifiTimeSearch = sp.getLong("WifiSearchTime", 1 * 60 * 1000);
                /**
                 * CUSTOM DIALOG FOR WIFI SETTINGS
                 */

                // Custom Dialog
                final Dialog dialog = new Dialog(MainActivity.this);

                // Including the window of the dialog to this method *before* setContentView
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                dialog.setContentView(R.layout.dialog_minutes_chooser_wifi);

                // Creating the buttons of the dialog
                Button btSet = (Button) dialog.findViewById(R.id.btOk);

                // Configuring the NumberPicker's range
                NPWifiTimeSearch = (NumberPicker) dialog.findViewById(R.id.number_picker);
                // Color's divider
                setDividerColor(NPWifiTimeSearch,R.color.green);
                // Using the operating system's NumberPicker
                NPWifiTimeSearch.setMaxValue(30);
                // The picker range is 1 to 30 minutes.
                NPWifiTimeSearch.setMinValue(1);
                // Converts stored milliseconds back to minutes;
                // Integer.parseInt(String.valueOf(...)) only narrows the long to an int, so 300000
                // becomes 5.
                NPWifiTimeSearch.setValue(Integer.parseInt(String.valueOf((WifiTimeSearch / 60 / 1000))));

                btSet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This local sp shadows the field but opens the same default preferences
                        // file.
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                        SharedPreferences.Editor editor = sp.edit();

                        // The picker's minutes are stored as milliseconds, for example 5 becomes
                        // 300000.
                        editor.putLong("WifiSearchTime", minutesToMilliseconds(NPWifiTimeSearch.getValue()));
                        editor.commit();

                        // Read back right after the commit, so the display and the toast show the
                        // value just stored.
                        WifiTimeSearch = sp.getLong("WifiSearchTime", 1 * 60 * 1000);
                        tvWifiTimeSearch.setText((WifiTimeSearch / 60 / 1000) + " mins");

                        // The alarm is rescheduled only when the service is running and
                        // AlarmWifiOn is true, a flag this class reads but never writes; disabling
                        // before enabling makes the new interval take effect.
                        if (ServiceRunning)
                            if (sp.getBoolean("AlarmWifiOn", false)) {
                                AlarmClass.DisableAlarmWifi();
                                AlarmClass.EnableAlarmWifi();
                            }
                        dialog.dismiss();

                        // The toast uses the same whole-minute value as the display.
                        makeToast(getString(R.string.SearchWifiToast) + (WifiTimeSearch / 60 / 1000) + " mins");
                    }
                });
                dialog.show();
            }
        });


        /**
         * CUSTOM DIALOG FOR BLUETOOTH SETTINGS
         */
        DialogBluetoothSearch = (TextView) findViewById(R.id.TVtempsBluetooth);
        // Mirrors the Wi-Fi dialog using the BluetoothTimeSearch key, the AlarmBluetoothOn flag
        // and the Bluetooth alarm.
        DialogBluetoothSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The default here is 2 minutes, matching the value shown at startup.
                BluetoothTimeSearch = sp.getLong("BluetoothTimeSearch", 2 * 60 * 1000);

                // Custom Dialog
                final Dialog dialog = new Dialog(MainActivity.this);
                // Including the window of the dialog to this method *before* setContentView
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_minutes_chooser_bluetooth);

                // Creating the buttons of the dialog
                Button btSet = (Button) dialog.findViewById(R.id.btOk);

                // Configuring the NumberPicker's range
                NPBluetoothTimeSearch = (NumberPicker) dialog.findViewById(R.id.number_picker);
                // Same 1 to 30 minute range as the Wi-Fi picker.
                NPBluetoothTimeSearch.setMaxValue(30);
                NPBluetoothTimeSearch.setMinValue(1);

                // Color's divider
                setDividerColor(NPBluetoothTimeSearch,R.color.green);

                // Setting the current value of the NumberPicker saved in SharedPreferences
                NPBluetoothTimeSearch.setValue(Integer.parseInt(String.valueOf((BluetoothTimeSearch / 60 / 1000))));

                btSet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                        SharedPreferences.Editor editor = sp.edit();

                        // Minutes are stored as milliseconds, for example 2 becomes 120000.
                        editor.putLong("BluetoothTimeSearch", minutesToMilliseconds(NPBluetoothTimeSearch.getValue()));
                        editor.commit();

                        // The value was committed just above, so this default is not reached.
                        BluetoothTimeSearch = sp.getLong("BluetoothTimeSearch", 1 * 60 * 1000);
                        tvBluetoothTimeSearch.setText((BluetoothTimeSearch / 60 / 1000) + " mins");

                        // Same rescheduling rule as for Wi-Fi: only when the service runs and
                        // AlarmBluetoothOn is true, disabling first and then enabling.
                        if (ServiceRunning)
                            if (sp.getBoolean("AlarmBluetoothOn", false)) {
                                AlarmClass.DisableAlarmBluetooth();
                                AlarmClass.EnableAlarmBluetooth();
                            }
                        dialog.dismiss();

                        makeToast(getString(R.string.SearchBTToast) + (BluetoothTimeSearch / 60 / 1000) + " mins");
                    }
                });
                dialog.show();
            }
        });
    }


    /**
     * Method Mins to MiliSeconds *
     */
    public long minutesToMilliseconds(int minutes) {
        // For example, 30 minutes gives 1800000 milliseconds; the pickers limit the input to 1 to
        // 30.
        return TimeUnit.MINUTES.toMillis(minutes);
    }


    /**
     * Infla el menú (Actionbar) *
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // ActionBar IDs
        switchAB = (Switch) menu.findItem(R.id.switchId).getActionView().findViewById(R.id.switchAB);
        // The switch lives in the menu item's action view, so it exists only after this method
        // runs; RestoreDefaultValues relies on it being set.
        switchAB.setTextOn("On");
        switchAB.setTextOff("Off");
        // Reflects the cached flag; the listener is attached after this call, so setting the
        // initial state does not start or stop the service.
        switchAB.setChecked(ServiceRunning);

        /**
         * Listeners *
         */
        switchAB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // ServiceRunning is set to true before enableTextViews, because enableTextViews
                // paints nothing while it is false.
                if (isChecked) {
                    startService(new Intent(MainActivity.this, AppService.class));
                    // Resetting the boolean scanningWifis (it will scan the Wifi onReceive())
                    GlobalConstants.ScanningWifis = true;
                    // Coloring the Toolbar green with white text
                    ToolbarWhite();
                    ServiceRunning = true;
                    // Enabling all the text views
                    enableTextViews();

                    makeToast(getString(R.string.ServiceOnSwitch));
                } else {
                    // Stopping the service clears the shared scanning flag and grays every label
                    // with disableTextViews, whatever the options are set to.
                    stopService(new Intent(MainActivity.this, AppService.class));

                    // Coloring the Toolbar gray with gray text
                    ToolbarGray();

                    // Resetting the boolean scanningWifis
                    GlobalConstants.ScanningWifis = false;
                    ServiceRunning = false;

                    // Disabling all the text views
                    disableTextViews();

                    makeToast(getString(R.string.ServiceOffSwitch));
                }
            }
        });
        // Returning true makes the menu display.
        return true;
    }

    /**
     * Running state: on background, white title text, and the title reset from the app_name_device
     * resource, rendered as HTML.
     */
    public void ToolbarWhite() {
        tb.setBackground(colorOnDrawable);
        tvToolbarText.setTextColor(getResources().getColor(R.color.white));
        tvToolbarText.setText(Html.fromHtml(getString(R.string.app_name_device)));
    }

    /**
     * Stopped state: off background and gray title text, with the same title text.
     */
    public void ToolbarGray() {
        tb.setBackground(colorOffDrawable);
        tvToolbarText.setTextColor(getResources().getColor(R.color.gray));
        tvToolbarText.setText(Html.fromHtml(getString(R.string.app_name_device)));
    }


    /**
     * Handle action bar item clicks here. *
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Declared final so the runnable posted below can dismiss it.
        final ProgressDialog progressdialogRestoring;

        int id = item.getItemId();

        switch (id) {


            case R.id.restoreDefault:

                // Indeterminate, non-cancelable progress while the restore is pending.
                progressdialogRestoring = ProgressDialog.show(
                        this, "", getString(R.string.restoring_default), true);
                progressdialogRestoring.setCancelable(false);

                // A worker thread waits 3 seconds, then posts back to the UI thread, where the
                // AsyncTask is started and the progress dialog is dismissed right after execute,
                // before the task finishes. If the sleep is interrupted, the empty catch is
                // reached and nothing is posted.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(3000);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    final RestoreDefaultValues RestoreValues = new RestoreDefaultValues();
                                    // The string argument is not read by doInBackground.
                                    RestoreValues.execute("");
                                    progressdialogRestoring.dismiss();
                                }
                            });
                        } catch (Exception e) {
                        }
                    }
                });
                thread.start();
                break;

            case R.id.about_us:
                // Custom Dialog
                final Dialog dialog = new Dialog(MainActivity.this);
                // Including the window of the dialog to this method *before* setContentView
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.user_about_us);

                TextView TextEmail = (TextView) dialog.findViewById(R.id.tvAboutusEmail);
                // Tapping the address below opens an email chooser with the recipient and subject
                // already filled in.
                TextEmail.setText(getString(R.string.about_us_email));

                TextEmail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_SEND with type text/plain, wrapped in a chooser so the user picks
                        // the mail app.
                        Intent emailintent = new Intent(android.content.Intent.ACTION_SEND);
                        emailintent.setType("text/plain");
                        emailintent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"contact@mail.example"});
                        emailintent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Save Battery review");
                        startActivity(Intent.createChooser(emailintent, getString(R.string.EnviarCorreo)));
                    }
                });

                // Creating the buttons of the dialog
                Button btCancelAboutUs = (Button) dialog.findViewById(R.id.btCancelAboutUs);
                Button btRateAboutUs = (Button) dialog.findViewById(R.id.btRateUs);

                btCancelAboutUs.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                btRateAboutUs.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The market scheme targets a store app for this package; when no app
                        // handles it, startActivity throws ActivityNotFoundException and a toast
                        // is shown instead.
                        Uri uri = Uri.parse("market://details?id=" + dialog.getContext().getPackageName());
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            dialog.getContext().startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                            makeToast(getString(R.string.about_us_error_launcher));
                        }
                    }
                });
                dialog.show();
                break;
            default:
                break;
        }
        // Every branch, including the two handled items, falls through to the superclass result.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Show a toast with a message (length_short) *
     */
    public void makeToast(String message) {
        // Short toast shown on this activity; used for the service switch, the minute dialogs and
        // the store error.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Clears the default preferences off the UI thread, then on the UI thread resets the switches,
     * the minute displays and the action bar switch to the defaults that onCreate's getBoolean and
     * getLong calls fall back to.
     */
    public class RestoreDefaultValues extends AsyncTask<String, Integer, Boolean> {

        // Método principal con el código para realizar las operaciones
        @Override
        protected Boolean doInBackground(String... params) {
            // Stays false unless clear and commit finish without throwing; commit's own boolean
            // result is not checked.
            boolean CorrectRestored = false;
            try {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
                SharedPreferences.Editor editor = prefs.edit();
                // clear removes every key, including MessageLolipop and ServiceRunning, so
                // afterwards all reads use their defaults; for example, the Lollipop notice shows
                // again on the next launch.
                editor.clear();
                editor.commit();

                CorrectRestored = true;
            } catch (Exception e) {
            }
            return CorrectRestored;
        }

        // To display the final values of the restored results
        @Override
        protected void onPostExecute(Boolean result) {
            // A false result, which happens only when an exception was thrown, gets the "not
            // restored" toast and leaves the views unchanged.
            if (!result)
                Toast.makeText(getApplicationContext(), getString(R.string.valores_no_restaurados), Toast.LENGTH_LONG).show();
            else {
                // Resetting the switches to the default values
                SSSearchWifi.setState(true);
                SSTimeOutWifi.setState(true);
                SSGetNoti.setState(false);
                SSCharingWiFi.setState(false);

                SSSearchBluetooth.setState(true);
                SSTimeOutBluetooth.setState(true);

                // On Lollipop and later the mobile data sliders are only kept locked, and roaming
                // is set off; on older versions all three are reset to their defaults.
                if (lolipopVersion){
                    SSDataRoaming.setState(false);
                    SSTurnOffMobileData.setSlideable(false);
                    SSTurnOnMobileData.setSlideable(false);
                }else {
                    SSDataRoaming.setState(false);
                    SSTurnOffMobileData.setState(true);
                    SSTurnOnMobileData.setState(true);
                }

                // These texts match the 1 and 2 minute defaults in use now that the preferences
                // are empty.
                tvWifiTimeSearch.setText("1 mins");
                tvBluetoothTimeSearch.setText("2 mins");
                // If the switch was off, this fires its listener, which starts the service and
                // repaints the toolbar and labels; if it was already on, no change is reported and
                // nothing fires.
                switchAB.setChecked(true);

                Toast.makeText(getApplicationContext(), getString(R.string.valores_restaurados), Toast.LENGTH_LONG).show();
            }
        }
    }


    private void removeNotification() {
        // Cancels only the notification posted under this id; any other notification is left in
        // place.
        int NOTIFY_ME_ID = 1337;
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager nMgr = (NotificationManager) getSystemService(ns);
        nMgr.cancel(NOTIFY_ME_ID);
    }

    /**
     * Graying out all the TextViews
     */
    public void disableTextViews() {
        // Grays all eleven labels regardless of the cached flags; used when the service is off.
        tvTurnOnWifi.setTextColor(Color.parseColor("#dddddd"));
        TVtemps.setTextColor(Color.parseColor("#dddddd"));
        tvTimeOutWifi.setTextColor(Color.parseColor("#dddddd"));
        tvCharging.setTextColor(Color.parseColor("#dddddd"));
        tvGetNotification.setTextColor(Color.parseColor("#dddddd"));

        tvDataRoaming.setTextColor(Color.parseColor("#dddddd"));
        tvTurnOffMobileData.setTextColor(Color.parseColor("#dddddd"));
        tvTurnOnMobileData.setTextColor(Color.parseColor("#dddddd"));

        // Bluetooth
        tvSearchBluetooth.setTextColor(Color.parseColor("#dddddd"));
        TVtempsBluetooth.setTextColor(Color.parseColor("#dddddd"));
        tvTimeOutBluetooth.setTextColor(Color.parseColor("#dddddd"));
    }

    /**
     * Painting the TextViews according to the enabled options
     */
    public void enableTextViews() {
        // We enable the TextViews just if the Service is Running
        if (ServiceRunning) {
            // Painting the option "Wifi options"
            if (BWifiConfiguration) {
                // Painting the option 1.
                if (BSearchWifi) {
                    // Paints a label black only when ServiceRunning, its group flag and its own
                    // flag are all true, and grays it otherwise; when ServiceRunning is false the
                    // method returns without painting, leaving the labels as they were. Search
                    // labels are painted together with their minute display.
                    tvTurnOnWifi.setTextColor(Color.BLACK);
                    TVtemps.setTextColor(Color.BLACK);
                } else {
                    tvTurnOnWifi.setTextColor(Color.parseColor("#dddddd"));
                    TVtemps.setTextColor(Color.parseColor("#dddddd"));
                }
                // Painting the option 2.
                if (BTimeOutWifi) {
                    tvTimeOutWifi.setTextColor(Color.BLACK);
                } else
                    tvTimeOutWifi.setTextColor(Color.parseColor("#dddddd"));

                // painting the option 3.
                if (BCharging) {
                    tvCharging.setTextColor(Color.BLACK);
                } else
                    tvCharging.setTextColor(Color.parseColor("#dddddd"));

                // Painting the option 4.
                if (BGetNotification && BSearchWifi) {
                    // Notification is black only when both flags are true; for example,
                    // BGetNotification true with BSearchWifi false still paints it gray.
                    tvGetNotification.setTextColor(Color.BLACK);
                } else
                    tvGetNotification.setTextColor(Color.parseColor("#dddddd"));
            } else {
                tvTurnOnWifi.setTextColor(Color.parseColor("#dddddd"));
                TVtemps.setTextColor(Color.parseColor("#dddddd"));
                tvTimeOutWifi.setTextColor(Color.parseColor("#dddddd"));
                tvCharging.setTextColor(Color.parseColor("#dddddd"));
                tvGetNotification.setTextColor(Color.parseColor("#dddddd"));
            }

            // Painting the option "Data mobile options"
            if (BDataMobileConfig) {
                // painting the option 1.
                if (BDataRoaming) {
                    // On Lollipop and later BDataRoaming, BTurnOffMobileData and BTurnOnMobileData
                    // start as false, so these three labels stay gray unless the switches change
                    // them.
                    tvDataRoaming.setTextColor(Color.BLACK);
                } else
                    tvDataRoaming.setTextColor(Color.parseColor("#dddddd"));

                // Painting the option 2.
                if (BTurnOffMobileData) {
                    tvTurnOffMobileData.setTextColor(Color.BLACK);
                } else
                    tvTurnOffMobileData.setTextColor(Color.parseColor("#dddddd"));

                // Painting the option 3.
                if (BTurnOnMobileData) {
                    tvTurnOnMobileData.setTextColor(Color.BLACK);
                } else
                    tvTurnOnMobileData.setTextColor(Color.parseColor("#dddddd"));

            } else {
                tvDataRoaming.setTextColor(Color.parseColor("#dddddd"));
                tvTurnOffMobileData.setTextColor(Color.parseColor("#dddddd"));
                tvTurnOnMobileData.setTextColor(Color.parseColor("#dddddd"));
            }

            // Painting the option "Bluetooth options"
            if (BBluetoothConfiguration) {
                // painting the option 1.
                if (BSearchBluetooth) {
                    // Same rule as Wi-Fi search: the Bluetooth search label and its minute display
                    // share one state.
                    tvSearchBluetooth.setTextColor(Color.BLACK);
                    TVtempsBluetooth.setTextColor(Color.BLACK);
                } else {
                    tvSearchBluetooth.setTextColor(Color.parseColor("#dddddd"));
                    TVtempsBluetooth.setTextColor(Color.parseColor("#dddddd"));
                }

                // painting the option 2.
                if (BTimeOutBluetooth) {
                    tvTimeOutBluetooth.setTextColor(Color.BLACK);
                } else {
                    tvTimeOutBluetooth.setTextColor(Color.parseColor("#dddddd"));
                }
            } else {
                tvSearchBluetooth.setTextColor(Color.parseColor("#dddddd"));
                TVtempsBluetooth.setTextColor(Color.parseColor("#dddddd"));
                tvTimeOutBluetooth.setTextColor(Color.parseColor("#dddddd"));
            }
        }
    }


    /**
     * Color of the NumberPicker divider, set through reflection
     */
    private void setDividerColor(NumberPicker picker, int color) {

        // Scans NumberPicker's declared fields for one named mSelectionDivider and replaces its
        // drawable with a ColorDrawable built from the given color resource id; the loop stops
        // after the first match. If no field has that name, nothing changes, and any reflection or
        // resource exception is printed and ignored.
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(color));
                    pf.set(picker, colorDrawable);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    public String getAndroidVersion() {
        String release = Build.VERSION.RELEASE;
        // Builds the label from a string resource followed by Build.VERSION.RELEASE in
        // parentheses, for example a release of 6.0 gives the label followed by (6.0).
        return getString(R.string.AndroidVersionNumber) + " (" + release + ")";
    }

    /**
     * onPause, finishing any activity started with request code 0 *
     */
    @Override
    protected void onPause() {
        super.onPause();
        // finishActivity(0) closes any activity this one started for a result with request code 0;
        // if there is none, it does nothing.
        this.finishActivity(0);
    }

    /**
     * onStop, finishing any activity started with request code 0 *
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Repeats the onPause call; if the pause already closed that activity, this call finds
        // nothing to close.
        this.finishActivity(0);
    }


    public void PintArrow(int i) {
        // Page 1 hides the left arrow and page 3 hides the right one by clearing the background
        // with resource 0, while page 2 shows both; any other value leaves the arrows as they are.
        switch (i) {
            case 1:
                ivLeftArrow.setBackgroundResource(0);
                ivRightArrow.setBackground(FlechaDreta);

                break;
            case 2:
                ivLeftArrow.setBackground(FlechaEsquerra);
                ivRightArrow.setBackground(FlechaDreta);
                break;
            case 3:
                ivRightArrow.setBackgroundResource(0);
                ivLeftArrow.setBackground(FlechaEsquerra);
                break;
        }

    }

    /**
     * Built once with the activity and shared by every help popup's touch listener; it reports
     * flings to SwipeGestureDetector.
     */
    private final GestureDetector detector = new GestureDetector(new SwipeGestureDetector());

    /**
     * Minimum horizontal travel in pixels and minimum horizontal speed in pixels per second for a
     * swipe to count.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

    class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {

                // A right-to-left swipe moves forward; for example, from x 400 to x 250 is 150
                // pixels, more than 120, so at a speed above 200 the next page shows unless page 3
                // is already showing.
                if (Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY && (e1.getX() - e2.getX()) > SWIPE_MIN_DISTANCE) {
                    if (NumeroFoto < 3) {
                        mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.left_in));
                        mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.left_out));
                        mViewFlipper.getInAnimation().setAnimationListener(mAnimationListener);
                        mViewFlipper.showNext();
                        NumeroFoto++;
                        PintArrow(NumeroFoto);
                    }
                    // The fling counts as handled even at page 3, when nothing changes.
                    return true;
                }
                else if (Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY && (e2.getX() - e1.getX()) > SWIPE_MIN_DISTANCE) {
                    // A left-to-right swipe of the same size moves back, unless page 1 is already
                    // showing.
                    if (NumeroFoto > 1) {
                        mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.right_in));
                        mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.right_out));
                        mViewFlipper.getInAnimation().setAnimationListener(mAnimationListener);
                        mViewFlipper.showPrevious();
                        NumeroFoto--;
                        PintArrow(NumeroFoto);
                    }
                    return true;
                }
            } catch (Exception e) {
                // Any exception during the page change is printed, and the fling is reported as
                // not handled.
                e.printStackTrace();
            }
            // Flings below either threshold, such as vertical or slow ones, are not handled.
            return false;
        }
    }

    /**
     * Admob methods
     */
    public void displayInterstitial() {
        // The isLoaded check means a call made before loading finishes shows nothing.
        if (end_ad.isLoaded()) end_ad.show();
    }
}

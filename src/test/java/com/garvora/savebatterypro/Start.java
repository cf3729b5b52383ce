/*
 * Resolves the launcher activity through the package manager and drives it through the full setup
 * lifecycle. It then builds the service start the activity queued and drains the main looper, so
 * the screen reflects a running service. Last, it walks the decor view tree for printing and
 * renders that tree into a bitmap.
 */
package com.garvora.savebatterypro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.garvora.savebatterypro.Services.AppService;
import com.leaking.slideswitch.SlideSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (not a test): Robolectric is the host. It launches the manifest's launcher activity,
 * creates the service that the activity asked to start, prints what the main screen shows and
 * writes a screenshot to target/main-screen.png. Run it with `mvn -q test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Throws ClassCastException if the manifest's launcher is not an Activity, and
        // NullPointerException if the package declares no launcher.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Null when the activity started no service; only the first queued start is taken.
        if (service != null) {
            Robolectric.buildService(AppService.class, service).create().startCommand(0, 1);
        }
        // Runs main-thread work posted during setup, such as the ad stub's load callback, before
        // the views are read.
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        System.out.println(activity.getTitle() + " (" + launcher.getSimpleName() + ")");
        print(root);
        // 360 by 640 dp at xxhdpi's factor of 3 gives 1080 by 1920 pixels, the size laid out and
        // drawn here.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target folder must already exist, or the stream cannot be opened.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/main-screen.png");
    }

    private static void print(View view) {
        if (view instanceof SlideSwitch) {
            System.out.println("  [" + (((SlideSwitch) view).getState() ? "on " : "off") + "]");
        } else if (view instanceof Switch) {
            System.out.println("Service: " + (((Switch) view).isChecked() ? "On" : "Off"));
        } else if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

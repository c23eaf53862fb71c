/*
 * Drives the app under Robolectric from its launcher intent, with native graphics so that drawing
 * a view yields real pixels. start opens the launcher activity, backs out of any ad dialog, and
 * advances the main looper five seconds so that the splash starts its successor. It then opens
 * that successor the same way. open builds and resumes an activity and then runs one second of
 * queued main-thread work. print walks the view tree depth first.
 */
package ru.calvofen.zombiesdeadphotoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start (see README): launches the app as a user would, goes past the splash, prints the screen
 * then in front and writes it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // This is the activity the manifest marks as launcher, so the test follows the manifest
        // rather than naming a class.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = open(intent);
        Dialog ad = ShadowDialog.getLatestDialog();
        // A loaded interstitial shows as a dialog; backing out dismisses it as a user would.
        if (ad != null)
            ad.onBackPressed();
        // Five seconds is the longest the splash waits without an ad, as SplashActivityTest
        // checks. If nothing was started by then, getNextStartedActivity is null and open fails on
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Activity screen = open(shadowOf(splash).getNextStartedActivity());
        View root = screen.getWindow().getDecorView();
        print(root, "");
        // createBitmap throws on a width or height of zero, which is what an unlaid decor view
        // reports.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; if target does not exist,
        // FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static Activity open(Intent intent) throws Exception {
        // asSubclass throws ClassCastException when the component named by the intent is not an
        // Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start, resume and visible.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    static void print(View view, String indent) {
        // Views without an id report View.NO_ID (-1), so only positive ids are looked up. A
        // positive id that is not a resource, such as a generated one, makes getResourceEntryName
        // throw.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
        // Each level of depth adds two spaces of indent.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
}

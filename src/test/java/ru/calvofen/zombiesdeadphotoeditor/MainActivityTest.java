/*
 * Tests MainActivity and its rating dialog under Robolectric, with the ad SDKs replaced by stub
 * classes. MainActivity keeps its font, sound pool, interstitial counter and unlock flags in
 * static fields, which outlive any one activity. For that reason launch resets them before
 * building a fresh activity. The helpers tap a view and drain the main looper, read the next
 * started intent, and inspect shadows for played sounds, permission requests and background
 * resources. The ordered Start flow is covered step by step: camera permission first, then
 * storage, then the camera screen or, on a later tap, an interstitial.
 */
package ru.calvofen.zombiesdeadphotoeditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;
import com.unity3d.ads.UnityAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * These are one-element result arrays for onRequestPermissionsResult, since each request here
     * asks for a single permission.
     */
    static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED};
    static final int[] DENIED = {PackageManager.PERMISSION_DENIED};

    /**
     * The controller is kept so that a test can drive the lifecycle on to pause, stop and destroy.
     */
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void launch() {
        // Building a new activity leaves these statics as the last test left them. Without this, a
        // test could start with a nonzero counter or an already unlocked group.
        MainActivity.InterstitialCounter = 0;
        MainActivity.Group4Unlocking = MainActivity.Group4Unlocked = MainActivity.Group5Unlocked = false;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    void idle(long millis) {
        // This runs main-looper tasks that fall due within the given time on the paused clock;
        // idle(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    void tap(int id) {
        activity.findViewById(id).performClick();
        // Draining after the click lets any work it posted, such as a dialog or an activity start,
        // happen before the asserts.
        idle(0);
    }

    boolean clickPlayed() {
        return shadowOf(MainActivity.SP).wasResourcePlayed(R.raw.click);
    }

    PermissionsRequest lastRequest() {
        return shadowOf(activity).getLastRequestedPermission();
    }

    String started() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Gives the class name for an explicit intent, the data URI for one without a component
        // such as a store link, and null when nothing was started. Each call takes one intent off
        // the shadow's queue, so a second call sees the next one.
        return intent == null ? null : intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    @Test
    public void startScreenOpens() {
        assertNotNull(MainActivity.UI_Font);
        for (int id : new int[]{R.id.button_start, R.id.button_more_games}) {
            Button button = activity.findViewById(id);
            assertSame(MainActivity.UI_Font, button.getTypeface());
            assertNotNull(button.getAnimation());
        }
        // The banner stub's loadAd sets this text, so "Ad" shows that MainActivity asked the
        // banner to load.
        assertEquals("Ad", ((AdView) activity.findViewById(R.id.AdCustomView)).getText().toString());
        // This checks that CameraSoundID was loaded from the camera raw resource, which
        // CameraActivity's shutter relies on.
        MainActivity.SP.play(MainActivity.CameraSoundID, 1, 1, 0, 0, 1);
        assertTrue(shadowOf(MainActivity.SP).wasResourcePlayed(R.raw.camera));
    }

    @Test
    public void adIconShowsOpensOnLiftAndStopsPollingOnDestroy() {
        ImageView icon = activity.findViewById(R.id.imageViewIcon);
        // Within half a second of looper time, the icon is expected to get its bitmap.
        idle(500);
        assertTrue(icon.getDrawable() instanceof BitmapDrawable);

        // Down, move and cancel must not open the icon's dialog; only a lift does, so a cancelled
        // touch never opens it.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_CANCEL}) {
            icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
            idle(0);
            assertNull(activity.getSupportFragmentManager().findFragmentByTag("tag"));
        }
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle(0);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("tag").isVisible());

        // After destroy, the icon is cleared by hand. If any polling were still posted, it would
        // set an image again within the next second and the drawable would not be null.
        controller.pause().stop().destroy();
        icon.setImageDrawable(null);
        idle(1000);
        assertNull(icon.getDrawable());
    }

    @Test
    public void finishedVideoUnlocksGroup4OnlyWhileUnlockingIt() {
        // This calls the listener that MainActivity handed to the stub's initialize, as the SDK
        // would at a video's end. Any finish unlocks group 5. Group 4 unlocks only while
        // Group4Unlocking is set, even for a skipped video.
        UnityAds.listener.onUnityAdsFinish("zone", UnityAds.FinishState.COMPLETED);
        assertTrue(MainActivity.Group5Unlocked);
        assertFalse(MainActivity.Group4Unlocked);
        MainActivity.Group4Unlocking = true;
        UnityAds.listener.onUnityAdsFinish("zone", UnityAds.FinishState.SKIPPED);
        assertTrue(MainActivity.Group4Unlocked);
    }

    @Test
    public void startAsksCameraThenStorageThenOpensCamera() {
        // The first tap counts one interstitial but shows no ad, and asks for the camera
        // permission alone.
        tap(R.id.button_start);
        assertTrue(clickPlayed());
        assertEquals(1, MainActivity.InterstitialCounter);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(Manifest.permission.CAMERA, lastRequest().requestedPermissions[0]);
        // Granting the camera leads to a second request for storage, and the camera screen starts
        // only after both are granted.
        activity.onRequestPermissionsResult(lastRequest().requestCode, lastRequest().requestedPermissions, GRANTED);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, lastRequest().requestedPermissions[0]);
        activity.onRequestPermissionsResult(lastRequest().requestCode, lastRequest().requestedPermissions, GRANTED);
        assertEquals(CameraActivity.class.getName(), started());
    }

    @Test
    public void deniedPermissionStartsNothing() {
        tap(R.id.button_start);
        // After a camera denial, no new request follows: the last request is still the camera one.
        activity.onRequestPermissionsResult(lastRequest().requestCode, lastRequest().requestedPermissions, DENIED);
        assertEquals(Manifest.permission.CAMERA, lastRequest().requestedPermissions[0]);
        // With the camera already granted, the next tap goes straight to the storage request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Resetting the counter makes this tap a first tap again, so no interstitial appears in
        // place of the permission request.
        MainActivity.InterstitialCounter = 0;
        tap(R.id.button_start);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, lastRequest().requestedPermissions[0]);
        activity.onRequestPermissionsResult(lastRequest().requestCode, lastRequest().requestedPermissions, DENIED);
        assertNull(started());
    }

    @Test
    public void laterStartShowsLoadedAdAndClosingItGoesOn() {
        // With both permissions held, the first tap opens the camera at once. The second tap shows
        // the loaded interstitial instead and starts nothing. Closing the ad zeroes the counter
        // and then opens the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(R.id.button_start);
        assertEquals(CameraActivity.class.getName(), started());
        assertNull(ShadowDialog.getLatestDialog());
        tap(R.id.button_start);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(started());
        ShadowDialog.getLatestDialog().onBackPressed();
        idle(0);
        assertEquals(0, MainActivity.InterstitialCounter);
        assertEquals(CameraActivity.class.getName(), started());
    }

    @Test
    public void cameraPlaysSoundAndSavesEachPhotoToItsOwnFile() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(R.id.button_start);
        // The camera screen is built from the very intent MainActivity started.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        camera.findViewById(R.id.button_photo).performClick();
        assertTrue(shadowOf(MainActivity.SP).wasResourcePlayed(R.raw.camera));
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9};
        camera.onPictureTaken(jpeg, camera.camera);
        File[] photos = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        // The click's takePicture already produced one file under Robolectric, empty, so the
        // non-empty file is the one the direct call wrote.
        assertEquals(2, photos.length);
        File photo = photos[0].length() > 0 ? photos[0] : photos[1];
        assertArrayEquals(jpeg, Files.readAllBytes(photo.toPath()));
        // The toast shows the name that createTempFile chose.
        assertEquals(photo.getName(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreGamesOpensDeveloperPage() {
        tap(R.id.button_more_games);
        assertTrue(clickPlayed());
        assertEquals(1, MainActivity.InterstitialCounter);
        // More games starts a view of the developer's store page by URI, after the click sound and
        // one counted interstitial.
        assertEquals("https://play.google.com/store/apps/dev?id=DEVELOPER_ID", started());
    }

    /**
     * Opens the rating dialog through Rate, which counts one interstitial. It also checks that the
     * fragment's view sits inside the main layout rather than in a window of its own.
     */
    DialogRaitingFragment rate() {
        activity.Rate(null);
        idle(0);
        assertEquals(1, MainActivity.InterstitialCounter);
        DialogRaitingFragment dialog = (DialogRaitingFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog_rating");
        assertSame(activity.findViewById(R.id.main), dialog.getView().getParent());
        return dialog;
    }

    int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    boolean open() {
        return activity.getSupportFragmentManager().findFragmentByTag("dialog_rating") != null;
    }

    @Test
    public void lowRatingAsksForFeedbackAndEmptyAreaChangesNothing() {
        DialogRaitingFragment dialog = rate();
        // A click on the dialog's empty area leaves the feedback box hidden and every star empty.
        dialog.dialogLayout.performClick();
        idle(0);
        assertEquals(View.GONE, dialog.edit.getVisibility());
        assertEquals(R.drawable.star0, background(dialog.btn_star1));
        // Two stars fill stars one and two and leave star three empty. They switch the background,
        // show the feedback box and send button, and keep the dialog open without leaving the app.
        dialog.btn_star2.performClick();
        idle(0);
        assertTrue(open());
        assertEquals(R.drawable.star1, background(dialog.btn_star1));
        assertEquals(R.drawable.star1, background(dialog.btn_star2));
        assertEquals(R.drawable.star0, background(dialog.btn_star3));
        assertEquals(R.drawable.bcg2, background(dialog.dialogLayout));
        assertEquals(View.VISIBLE, dialog.edit.getVisibility());
        assertEquals(View.VISIBLE, dialog.btn_send.getVisibility());
        assertNull(started());
    }

    @Test
    public void highRatingOpensStorePage() {
        DialogRaitingFragment dialog = rate();
        // Four stars fill up to star four, close the dialog and open the app's store page.
        dialog.btn_star4.performClick();
        idle(0);
        assertFalse(open());
        assertEquals(R.drawable.star1, background(dialog.btn_star4));
        assertEquals(R.drawable.star0, background(dialog.btn_star5));
        assertEquals("https://play.google.com/store/apps/details?id=ru.calvofen.zombiesdeadphotoeditor", started());
    }

    @Test
    public void sendAndBackCloseTheDialog() {
        DialogRaitingFragment dialog = rate();
        dialog.btn_star1.performClick();
        // Sending closes the dialog, plays the send sound on the fragment's own static sound pool,
        // toasts the send string and switches the button to its pressed background.
        dialog.btn_send.performClick();
        idle(0);
        assertFalse(open());
        assertTrue(shadowOf(DialogRaitingFragment.sp).wasResourcePlayed(R.raw.send));
        assertEquals(activity.getString(R.string.send), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.send2, background(dialog.btn_send));

        // The counter is reset so that rate() again sees exactly one counted interstitial.
        MainActivity.InterstitialCounter = 0;
        rate().btn_back.performClick();
        idle(0);
        assertFalse(open());
        assertNull(started());
    }
}

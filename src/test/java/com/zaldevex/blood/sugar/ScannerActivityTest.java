/*
 * Robolectric tests that drive the app's launcher activity, taken as ScannerActivity, through its
 * press-and-hold scan. Each test starts from launch(), which registers the scan sound with the
 * shadow media player and builds the activity from the package's launch intent. Presses are
 * synthetic touches on the thumb view. Progress is read from the scanner line's visibility, the
 * shadow vibrator and the activity's media player. Ad calls are read from the "Ads" log tag that
 * the ad stubs write. The timing tests use real sleeps, so they run in wall-clock time.
 */
package com.zaldevex.blood.sugar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ScannerActivityTest {
    /**
     * The controller is kept so the teardown test can drive pause, stop and destroy on the same
     * activity.
     */
    private ActivityController<? extends Activity> controller;
    private ScannerActivity scanner;

    @Before
    public void launch() throws Exception {
        // Host set-up: Robolectric's MediaPlayer plays only sources it is told of.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.zaldevex.blood.sugar/" + R.raw.scanner),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        // Going through the launch intent checks that the manifest's launcher is the scanner,
        // since the cast below fails otherwise.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.zaldevex.blood.sugar");
        controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        scanner = (ScannerActivity) controller.get();
    }

    private void touch(int action) {
        // A single pointer at (10, 10) goes through the view's own touch handling, as a real
        // finger would.
        scanner.findViewById(R.id.thumb_iv).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
    }

    private String ads() {
        // Messages are joined in logging order, giving for example "[AdView.loadAd,
        // InterstitialAd.show id]".
        return ShadowLog.getLogsForTag("Ads").stream().map(log -> log.msg).toList().toString();
    }

    private int line() {
        return scanner.findViewById(R.id.scannner_line).getVisibility();
    }

    @Test
    public void launcherOpensScannerAndLoadsAds() {
        // The line stays hidden until a press, and both ads load once at start.
        assertEquals(View.INVISIBLE, line());
        assertEquals("[AdView.loadAd, InterstitialAd.loadAd ca-app-pub-0000000000000000/0000000000]", ads());
    }

    @Test
    public void holdOfTwoSecondsScansThenEndsOnResultWithReading() throws Exception {
        Vibrator vibrator = scanner.getSystemService(Vibrator.class);
        touch(MotionEvent.ACTION_DOWN);
        // One frame starts the line; idling would follow its endless loop.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(View.VISIBLE, line());
        assertTrue(scanner.mp.isPlaying() && scanner.mp.isLooping());
        assertTrue(shadowOf(vibrator).isVibrating());

        // Two seconds of holding meets the minimum; a shorter hold takes the toast path instead.
        Thread.sleep(2000);
        touch(MotionEvent.ACTION_UP);
        // A full hold finishes the scanner and stops both the sound and the vibration before the
        // result screen starts.
        assertTrue(scanner.isFinishing());
        assertFalse(scanner.mp.isPlaying() || shadowOf(vibrator).isVibrating());
        Intent started = shadowOf(scanner).getNextStartedActivity();
        assertEquals(FinalActivity.class.getName(), started.getComponent().getClassName());
        // Building the started intent's activity checks the result screen from end to end.
        Activity result = Robolectric.buildActivity(FinalActivity.class, started).setup().get();
        String text = ((TextView) result.findViewById(R.id.result_text)).getText().toString();
        // The pattern accepts 70 to 99, 100 to 139 and 140, which is exactly the range
        // FinalActivity produces.
        assertTrue(text, text.matches("Blood sugar: ([7-9][0-9]|1[0-3][0-9]|140) mg/dL"));
    }

    @Test
    public void shortHoldShowsToastAndNextPressStillScans() throws Exception {
        // 1.1 s from 0.9 s into a second to just past the second after next.
        Thread.sleep(1900 - System.currentTimeMillis() % 1000);
        touch(MotionEvent.ACTION_DOWN);
        Thread.sleep(1100);
        touch(MotionEvent.ACTION_UP);
        assertEquals("Please hold finger Atleast 2 second", ShadowToast.getTextOfLatestToast());
        // A short hold starts nothing and hides the line again.
        assertNull(shadowOf(scanner).getNextStartedActivity());
        assertEquals(View.INVISIBLE, line());

        // A second press after a short hold starts the scan again.
        touch(MotionEvent.ACTION_DOWN);
        assertEquals(View.VISIBLE, line());
        assertTrue(scanner.mp.isPlaying());
        // Cancel, like a release, hides the line and stops playback.
        touch(MotionEvent.ACTION_CANCEL);
        assertFalse(line() == View.VISIBLE || scanner.mp.isPlaying());
    }

    @Test
    public void closingShowsInterstitialAndReleasesPlayerOnce() {
        // The shadow is captured first so that the player's state can still be read after
        // teardown.
        ShadowMediaPlayer player = shadowOf(scanner.mp);
        controller.pause().stop().destroy();
        // The id is read from the activity because the expected log repeats it for both load and
        // show.
        String id = scanner.interstitial_ad_unit_id;
        assertEquals("[AdView.loadAd, InterstitialAd.loadAd " + id + ", InterstitialAd.show " + id + "]", ads());
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }
}

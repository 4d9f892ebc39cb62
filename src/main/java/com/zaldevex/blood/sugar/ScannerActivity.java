/*
 * A hold-to-scan screen. Pressing the thumb image starts a looping scanner sound, shows a scan
 * line that keeps animating, and vibrates each time the animation starts. Releasing stops all
 * three. A hold of at least 2000 ms opens FinalActivity; a shorter hold shows a toast. A banner
 * and an interstitial ad are loaded on creation, and the interstitial is shown when the activity
 * is destroyed.
 */
package com.zaldevex.blood.sugar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The activity is its own touch listener and its own animation listener, so touch handling and the
 * animation loop share the scanStopped flag.
 */
public class ScannerActivity extends Activity implements View.OnTouchListener, Animation.AnimationListener {
    ImageView mThumbImage, mScanLine;
    Vibrator vibrator;
    /**
     * Set false on press and true on release; onAnimationEnd reads it to decide whether to restart
     * the line.
     */
    boolean scanStopped;
    Long mStartTouchTime;
    Animation lineAnimation;
    Typeface mRobotoTypeface;
    InterstitialAd mInterstitialAd;
    String interstitial_ad_unit_id="ca-app-pub-0000000000000000/0000000000";
    /**
     * mInterstitialAd must already exist with its unit id set, which onCreate does before calling
     * this.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);
    }
    MediaPlayer mp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner);

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        // Runs after setContentView because it looks up views from that layout; it also creates
        // the vibrator and player that onTouch and the animation callbacks use.
        init();
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(interstitial_ad_unit_id);

        requestNewInterstitial();
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }
        });
    }

    public void init() {
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // MediaPlayer.create returns a prepared player, so onTouch can call start on it directly.
        mp = MediaPlayer.create(getApplicationContext(), R.raw.scanner);
        mRobotoTypeface = Typeface.createFromAsset(getAssets(), "Roboto_Regular_0.ttf");

        scanStopped = false;
        mStartTouchTime = 0L;

        TextView mCurrentTV = findViewById(R.id.current_text);
        mCurrentTV.setTypeface(mRobotoTypeface);
        mScanLine = findViewById(R.id.scannner_line);

        mThumbImage = findViewById(R.id.thumb_iv);
        lineAnimation = AnimationUtils.loadAnimation(this, R.anim.scanning_line);
        lineAnimation.setAnimationListener(this);
        mThumbImage.setOnTouchListener(this);
        mScanLine.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // The 500 ms buzz fires on every restart from onAnimationEnd, so it repeats for as long as
        // the finger is held.
        vibrator.vibrate(500);
    }

    // Keeps the scan line looping until the finger is released
    @Override
    public void onAnimationEnd(Animation animation) {
        if (!scanStopped) {
            mScanLine.startAnimation(lineAnimation);
        } else {
            mScanLine.clearAnimation();
            vibrator.cancel();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean fingerRelease = false;
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            fingerRelease = true;
        }
        boolean fingerPressed = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            fingerPressed = true;
        }
        if (v.getId() == mThumbImage.getId()) {
            if (fingerPressed) {

                // Clears any leftover press time before a new one is recorded below.
                if (mStartTouchTime > 0) {
                    mStartTouchTime = 0l;
                }
                // Pausing on release keeps the playback position, so the next press resumes the
                // sound instead of starting it again.
                if (!mp.isPlaying()) {
                    try {
                        mp.setLooping(true);
                        mp.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                mScanLine.setVisibility(View.VISIBLE);
                mScanLine.startAnimation(lineAnimation);
                scanStopped = false;
                // Milliseconds since the epoch; zero means no press is being timed.
                mStartTouchTime = System.currentTimeMillis();
            }
            if (fingerRelease) {
                scanStopped = true;
                if (mp.isPlaying()) {
                    mp.pause();
                }
                mThumbImage.setOnTouchListener(this);
                mScanLine.setVisibility(View.INVISIBLE);
                mScanLine.clearAnimation();
                // Pressed at t and released at t+2500 gives 2500 >= 2000, so the result opens;
                // released at t+1500 shows the toast instead.
                if (System.currentTimeMillis() - mStartTouchTime >= 2000) {
                    showResult();
                } else {
                    Toast.makeText(this, "Please hold finger Atleast 2 second", Toast.LENGTH_SHORT).show();
                }
                // Resets to zero so no finished press is left being timed.
                mStartTouchTime = 0L;
                v.cancelLongPress();
            }
            // Returning true consumes ACTION_DOWN, which is needed for the later ACTION_UP or
            // ACTION_CANCEL to reach this listener.
            return true;
        }
        return true;
    }

    public void showResult() {
        Intent intent = new Intent(ScannerActivity.this, FinalActivity.class);
        startActivity(intent);
        // Finishing takes the scanner off the back stack and leads to onDestroy, which shows the
        // interstitial and releases the player.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mInterstitialAd!=null){
            mInterstitialAd.show();
        }
        if (mp != null) {
            mp.release();
            // Cleared after release so the null check above skips a second release.
            mp = null;
        }
    }
}

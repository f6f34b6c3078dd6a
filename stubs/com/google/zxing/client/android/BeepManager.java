package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

/**
 * Stand-in for zxing-android-embedded's BeepManager: beeps and vibrates, as enabled, on each scan
 * it is told about through playBeepSoundAndVibrate(); scanned counts those scans.
 */
public final class BeepManager {
    /**
     * This starts false here, where zxing-android-embedded's BeepManager beeps by default.
     */
    public boolean beepEnabled;
    public boolean vibrateEnabled;
    public int scanned;

    private final Activity activity;
    private ToneGenerator tone;

    public BeepManager(Activity activity) {
        this.activity = activity;
    }

    public void playBeepSoundAndVibrate() {
        scanned++;
        if (beepEnabled) {
            if (tone == null) {
                tone = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME / 2);
            }
            tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        }
        if (vibrateEnabled) {
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(200L);
        }
    }
}

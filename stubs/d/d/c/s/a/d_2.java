package d.d.c.s.a;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

/**
 * Stand-in for zxing's BeepManager (shrunk name): b beep, c vibrate on each scan it is told about
 * through notifyScanned(); scanned counts those scans.
 */
public final class d_2 {
    public boolean b;
    public boolean c;
    public int scanned;

    private final Activity activity;
    private ToneGenerator tone;

    public d_2(Activity activity) {
        this.activity = activity;
    }

    public void notifyScanned() {
        scanned++;
        if (b) {
            if (tone == null) {
                tone = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME / 2);
            }
            tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        }
        if (c) {
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(200L);
        }
    }
}

package d.f.a;

import d.d.c.ZxingResult;

/** Stand-in for zxing-android-embedded's BarcodeResult (shrunk name): a the decoded result. */
public class i_2 {
    public final ZxingResult a;

    public i_2(ZxingResult result) {
        this.a = result;
    }
}

package d.d.c;

import com.google.zxing.Result;

/**
 * Stand-in for zxing core's Result under its shrunk package: the callers read the text as field
 * a, which the served Result (final, unshrunk) does not have. Holds the served Result's text in a.
 */
public class ZxingResult {
    public final String a;

    public ZxingResult(Result result) {
        this.a = result.getText();
    }
}

package com.journeyapps.barcodescanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.zxing.ResultPoint;

import d.f.a.h_2;
import d.f.a.i_2;

import java.util.List;

/**
 * Stand-in for zxing-android-embedded's DecoratedBarcodeView: a frame holding e, the BarcodeView,
 * and a status line. b_2 wraps a callback for e.
 */
public class DecoratedBarcodeView extends FrameLayout {
    public final BarcodeView e;
    private final TextView statusView;

    public DecoratedBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        e = new BarcodeView(context);
        addView(e, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        statusView = new TextView(context);
        addView(statusView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void setStatusText(String text) {
        statusView.setText(text);
    }

    /** Hands the decoder's calls on to the wrapped callback. */
    public class b_2 implements h_2 {
        private final h_2 delegate;

        public b_2(h_2 delegate) {
            this.delegate = delegate;
        }

        @Override
        public void a(i_2 result) {
            delegate.a(result);
        }

        @Override
        public void b(List<ResultPoint> resultPoints) {
            delegate.b(resultPoints);
        }
    }
}

/*
 * WebView that still passes touches and clicks to its base behaviour, but returns false from both
 * so neither is reported as consumed.
 */
package app.player.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public final class TouchWebView extends WebView {
    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        super.onTouchEvent(motionEvent);
        return false;
    }

    @Override
    public final boolean performClick() {
        super.performClick();
        return false;
    }

    public TouchWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

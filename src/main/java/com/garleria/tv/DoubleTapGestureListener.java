/*
 * Turns a double tap on the activity into expansion of the live preview, but only when the preview
 * is showing and not already fullscreen.
 */
package com.garleria.tv;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class DoubleTapGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final MainActivity activity;

    public DoubleTapGestureListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onDown(final MotionEvent e) {
        Intrinsics.checkNotNullParameter(e, "e");
        return true;
    }

    @Override
    public boolean onDoubleTap(final MotionEvent e) {
        Intrinsics.checkNotNullParameter(e, "e");
        final View container = this.activity.livePreviewContainer;
        if (container == null) {
            Intrinsics.throwUninitializedPropertyAccessException("livePreviewContainer");
            throw null;
        }
        // When the preview is hidden or already fullscreen, returning false leaves the tap
        // unconsumed.
        if (container.getVisibility() == View.VISIBLE && !this.activity.inLivePreviewFullscreen) {
            return this.activity.new AndroidBridge().expandLivePreview();
        }
        return false;
    }
}

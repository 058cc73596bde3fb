/*
 * Draws one cue either as text from two prepared StaticLayouts or as a bitmap scaled into a
 * rectangle. The constructor fixes theme line spacing, a density-scaled edge size and three
 * paints. Callers fill the public position, colour and layout fields, then call draw, whose flag
 * picks the path. The text path reuses one TextPaint for edge and body passes, so it resets what
 * it relies on.
 */
package app.player.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

public final class StyledTextDrawer {
    public int areaLeft;
    public int areaTop;
    public int areaRight;
    public int areaBottom;
    public StaticLayout textLayout;
    public StaticLayout edgeLayout;
    public int textLeft;
    public int textTop;
    public int textPaddingX;
    public Rect bitmapRect;
    public CharSequence text;
    public Layout.Alignment alignment;
    public Bitmap bitmap;
    public float line;
    public int lineType;
    public int lineAnchor;
    public float position;
    public int positionAnchor;
    public float size;
    public float bitmapHeight;
    public int foregroundColor;
    public int backgroundColor;
    public int windowColor;
    public int edgeColor;
    public int edgeType;
    public float defaultTextSize;
    public float textSize;
    public float bottomPadding;
    public final float lineSpacingAdd;
    public final float lineSpacingMultiplier;
    public final float outlineWidth;
    public final float shadowRadius;
    public final float shadowOffset;
    public final TextPaint textPaint;
    public final Paint backgroundPaint;
    public final Paint bitmapPaint;

    public StyledTextDrawer(Context context) {
        // The indexes 0 and 1 read below follow the order of this attribute array, and with no
        // style given the values come from the context's theme.
        TypedArray theme = context.obtainStyledAttributes(
                (AttributeSet) null,
                new int[]{
                        android.R.attr.lineSpacingExtra,
                        android.R.attr.lineSpacingMultiplier
                },
                0, 0);
        // Defaults give no extra spacing and a multiplier of 1 when the theme sets neither.
        this.lineSpacingAdd = theme.getDimensionPixelSize(0, 0);
        this.lineSpacingMultiplier = theme.getFloat(1, 1.0f);
        theme.recycle();

        Resources res = context.getResources();
        DisplayMetrics metrics = res.getDisplayMetrics();
        float dens = (float) metrics.densityDpi;
        // 2dp converted to pixels
        float outline = (float) Math.round((dens * 2.0f) / 160.0f);
        // At 480 dpi this is round(960/160) = 6 px, and the same value becomes outline width,
        // shadow radius and shadow offset.
        this.outlineWidth = outline;
        this.shadowRadius = outline;
        this.shadowOffset = outline;

        TextPaint tp = new TextPaint();
        this.textPaint = tp;
        tp.setAntiAlias(true);
        tp.setSubpixelText(true);

        Paint back = new Paint();
        this.backgroundPaint = back;
        back.setAntiAlias(true);
        back.setStyle(Paint.Style.FILL);

        Paint bmp = new Paint();
        this.bitmapPaint = bmp;
        bmp.setAntiAlias(true);
        bmp.setFilterBitmap(true);
    }

    public final void draw(Canvas canvas, boolean useLayout) {
        if (useLayout) {
            StaticLayout tLayout = this.textLayout;
            StaticLayout oLayout = this.edgeLayout;
            // Both layouts are required here; if either is missing nothing is drawn and the canvas
            // stays untouched.
            if (tLayout == null || oLayout == null) return;
            int saveCount = canvas.save();
            canvas.translate((float) this.textLeft, (float) this.textTop);
            // A fully transparent window colour skips the fill; otherwise the box extends
            // textPaddingX past each side, so width 300 and padding 8 give x from -8 to 308.
            if (Color.alpha(this.windowColor) > 0) {
                Paint bp = this.backgroundPaint;
                bp.setColor(this.windowColor);
                float left = (float) (-this.textPaddingX);
                float top = 0.0f;
                float right = (float) (tLayout.getWidth() + this.textPaddingX);
                float bottom = (float) tLayout.getHeight();
                canvas.drawRect(left, top, right, bottom, bp);
            }
            // Type 1 strokes the edge layout in the edge colour first, so the body text lands on
            // top of the outline.
            if (this.edgeType == 1) {
                TextPaint p0 = this.textPaint;
                p0.setStrokeJoin(Paint.Join.ROUND);
                p0.setStrokeWidth(this.outlineWidth);
                p0.setColor(this.edgeColor);
                p0.setStyle(Paint.Style.FILL_AND_STROKE);
                oLayout.draw(canvas);
            } else if (this.edgeType == 2) {
                TextPaint p1 = this.textPaint;
                p1.setShadowLayer(this.shadowRadius, this.shadowOffset, this.shadowOffset, this.edgeColor);
            } else if (this.edgeType == 3 || this.edgeType == 4) {
                // Here -1 is opaque white: type 3 puts white up-left and the edge colour
                // down-right, type 4 the reverse. A radius of 6 gives a 3 px offset, and the
                // second shadow applies to the body text.
                boolean raised = this.edgeType == 3;
                int topColor = raised ? -1 : this.edgeColor;
                int bottomColor = raised ? this.edgeColor : -1;
                float offset = this.shadowRadius / 2.0f;
                TextPaint p2 = this.textPaint;
                p2.setColor(this.foregroundColor);
                p2.setStyle(Paint.Style.FILL);
                p2.setShadowLayer(this.shadowRadius, -offset, -offset, topColor);
                oLayout.draw(canvas);
                p2.setShadowLayer(this.shadowRadius, offset, offset, bottomColor);
            }
            // Colour and fill are set again because an edge pass may have left the paint stroked
            // or in the edge colour.
            TextPaint pDraw = this.textPaint;
            pDraw.setColor(this.foregroundColor);
            pDraw.setStyle(Paint.Style.FILL);
            tLayout.draw(canvas);
            // Clearing the shadow stops the next draw from inheriting it.
            pDraw.setShadowLayer(0.0f, 0.0f, 0.0f, 0);
            canvas.restoreToCount(saveCount);
            return;
        }
        // Both the rectangle and the bitmap must be set or a NullPointerException is thrown; the
        // null source rectangle scales the whole bitmap into dest.
        Rect dest = this.bitmapRect;
        if (dest == null) throw new NullPointerException();
        Bitmap b = this.bitmap;
        if (b == null) throw new NullPointerException();
        canvas.drawBitmap(b, null, dest, this.bitmapPaint);
    }
}

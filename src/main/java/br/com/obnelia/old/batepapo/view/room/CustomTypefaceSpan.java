/*
 * Span that applies a fixed typeface and color to its text, faking bold or italic when the paint's
 * current typeface has those styles but the new one lacks them; drawing and measuring share one
 * helper so widths match what is drawn.
 */
package br.com.obnelia.old.batepapo.view.room;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypefaceSpan extends TypefaceSpan {
    /**
     * Horizontal skew handed to setTextSkewX when italic must be faked.
     */
    public static final float ITALIC_TEXT_SKEW = -0.25f;
    public final Typeface mNewTypeface;
    public final int mColor;

    public CustomTypefaceSpan(final Typeface newType, final int color) {
        super("");
        this.mNewTypeface = newType;
        this.mColor = color;
    }

    /**
     * Apply the custom {@link Typeface} and color into the target {@link Paint}.
     */
    public static void applyCustomTypeFace(final Paint paint, final Typeface tf, final int color) {

        paint.setColor(color);
        final Typeface old = paint.getTypeface();
        final int oldStyle = old == null ? 0 : old.getStyle();
        // Styles the old typeface has and the new one lacks get faked: old BOLD|ITALIC (3) with a
        // BOLD (1) typeface gives 3 & ~1 = 2, so only the skew applies; a null old typeface counts
        // as 0 and fakes nothing.
        final int fake = oldStyle & ~tf.getStyle();

        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(ITALIC_TEXT_SKEW);
        }

        paint.setTypeface(tf);
    }

    @Override
    public void updateDrawState(final TextPaint ds) {
        applyCustomTypeFace(ds, this.mNewTypeface, this.mColor);
    }

    @Override
    public void updateMeasureState(final TextPaint paint) {
        applyCustomTypeFace(paint, this.mNewTypeface, this.mColor);
    }
}

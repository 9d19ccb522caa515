/*
 * Span that measures and draws its range with a given typeface and color; the fragment uses two of
 * them to style the info strip. Both state callbacks share applyCustomTypeFace, which sets the
 * color, fakes any bold or italic that the previous paint typeface had but the new one lacks, and
 * then swaps the typeface.
 */
package br.com.obnelia.batepapo.view.room;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypefaceSpan extends TypefaceSpan {

  private static final float ITALIC_TEXT_SKEW = -0.25f;

  private final Typeface mNewTypeface;
  private final int mColor;

  public CustomTypefaceSpan(Typeface typeface, int textColor) {
    super("");
    mNewTypeface = typeface;
    mColor = textColor;
  }

  @Override
  public void updateDrawState(TextPaint drawState) {
    applyCustomTypeFace(drawState, mNewTypeface, mColor);
  }

  @Override
  public void updateMeasureState(TextPaint paint) {
    applyCustomTypeFace(paint, mNewTypeface, mColor);
  }

  private static void applyCustomTypeFace(Paint paint, Typeface tf, int color) {

    paint.setColor(color);

    int oldStyle;
    Typeface old = paint.getTypeface();
    if (old == null) {
      oldStyle = 0;
    } else {
      oldStyle = old.getStyle();
    }

    // Example: an old BOLD_ITALIC (3) with a new ITALIC (2) gives 3 & ~2 = 1, so bold is faked.
    int fake = oldStyle & ~tf.getStyle();
    if ((fake & Typeface.BOLD) != 0) {
      paint.setFakeBoldText(true);
    }

    if ((fake & Typeface.ITALIC) != 0) {
      // A negative skew slants the glyphs to the right, in place of a true italic face.
      paint.setTextSkewX(ITALIC_TEXT_SKEW);
    }

    paint.setTypeface(tf);
  }
}

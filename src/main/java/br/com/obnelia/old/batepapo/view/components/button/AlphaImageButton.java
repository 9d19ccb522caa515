/*
 * Gives an image button a faded pressed look without a second image asset. Whenever the current
 * image is a plain bitmap, the button builds a copy drawn at about 30% opacity and shows it while
 * pressed. Every constructor and each of the three image setters runs configureImages after the
 * superclass work. That method swaps the bitmap for a state list: the faded copy for the pressed
 * state, the original for every other state.
 */
package br.com.obnelia.old.batepapo.view.components.button;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.StateSet;
import android.widget.ImageButton;

public class AlphaImageButton extends ImageButton {

    /**
     * 0x4C is 76 of 255, so 76 / 255 gives roughly 0.30 of the original opacity.
     */
    public static final int ALPHA30 = 0x4C;

    public AlphaImageButton(Context context) {
        super(context);
        configureImages();
    }

    public AlphaImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureImages();
    }

    public AlphaImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configureImages();
    }

    private void configureImages() {
        final Drawable drawable = getDrawable();

        // configureImages calls setImageDrawable, which calls configureImages again, but by then
        // the drawable is a StateListDrawable, so this check fails and the recursion stops after
        // one extra pass.
        if (drawable instanceof BitmapDrawable) {
            final Bitmap defaultBitmap = ((BitmapDrawable) drawable).getBitmap();
            final Bitmap alphaBitmap = createAlphaBitmap(defaultBitmap);
            setImageDrawable(createStateList(defaultBitmap, alphaBitmap));
        }
    }

    /**
     * Draws the original into an empty bitmap of the same size and config, with the paint's alpha
     * scaling every pixel's alpha, so a fully opaque pixel ends with alpha 76.
     */
    private Bitmap createAlphaBitmap(final Bitmap defaultBitmap) {
        final Bitmap result = Bitmap.createBitmap(defaultBitmap.getWidth(), defaultBitmap.getHeight(), defaultBitmap.getConfig());
        final Canvas canvas = new Canvas(result);
        final Paint alphaPaint = new Paint();
        alphaPaint.setAlpha(ALPHA30);
        canvas.drawBitmap(defaultBitmap, 0f, 0f, alphaPaint);

        return result;
    }

    /**
     * A StateListDrawable uses the first entry that matches, so the pressed entry must come before
     * WILD_CARD, which matches every state, including pressed.
     */
    private StateListDrawable createStateList(final Bitmap defaultBitmap, final Bitmap alphaBitmap) {
        final StateListDrawable result = new StateListDrawable();
        result.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(getResources(), alphaBitmap));
        result.addState(StateSet.WILD_CARD, new BitmapDrawable(getResources(), defaultBitmap));
        return result;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        configureImages();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        configureImages();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        configureImages();
    }

}

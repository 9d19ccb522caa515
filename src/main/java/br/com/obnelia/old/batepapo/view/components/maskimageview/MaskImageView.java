/*
 * An image view that paints its whole drawable in one solid colour while keeping the drawable's
 * own alpha, so the image acts as a shape mask. The colour comes from a ColorStateList set by the
 * maskedColor attribute or by setColor. Whenever the drawable state changes, the colour matching
 * the new state is turned into a colour filter and applied.
 */
package br.com.obnelia.old.batepapo.view.components.maskimageview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import br.com.obnelia.old.batepapo.R;

public class MaskImageView extends AppCompatImageView {
    public static final int DEFAULT_COLOR = 0;
    public ColorStateList mColorStateList = null;

    public MaskImageView(Context context) {
        super(context);
    }

    public MaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MaskImageView);
        readAttributes(array);
    }

    public MaskImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MaskImageView
                , defStyleAttr, R.style.MaskedImageDefaultStyle);
        readAttributes(array);
    }

    /**
     * Every input RGB coefficient is zero, so each channel takes only its constant offset, while
     * alpha passes through unchanged. For example, 0xFF336699 turns each pixel into R 0x33, G
     * 0x66, B 0x99 with its original alpha; the colour's own alpha is ignored.
     */
    private ColorFilter getColorFilter(int color) {
        float[] matrix = {
                0, 0, 0, 0, Color.red(color),
                0, 0, 0, 0, Color.green(color),
                0, 0, 0, 0, Color.blue(color),
                0, 0, 0, 1, 0,
        };
        return new ColorMatrixColorFilter(new ColorMatrix(matrix));
    }

    private void readAttributes(final TypedArray array) {
        mColorStateList = array.getColorStateList(R.styleable.MaskImageView_maskedColor);
        // The TypedArray must not be read after recycle, so the colour list is taken out first.
        array.recycle();
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        int[] drawableState = getDrawableState();
        // The one-argument constructor reads no attributes, so no filter is applied until a
        // setColor call.
        if (mColorStateList != null) {
            // If no entry matches the state, DEFAULT_COLOR 0 is used, which the matrix turns into
            // black.
            setColorFilter(getColorFilter(mColorStateList.getColorForState(drawableState, DEFAULT_COLOR)));
        }
    }

    /**
     * Only stores the list; the new colour shows at the next drawableStateChanged, not
     * immediately.
     */
    public void setColor(ColorStateList colorStateList) {
        mColorStateList = colorStateList;
    }

    public void setColor(int color) {
        mColorStateList = ColorStateList.valueOf(color);
    }
}

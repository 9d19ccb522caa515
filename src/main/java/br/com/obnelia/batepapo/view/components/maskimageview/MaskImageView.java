/*
 * Tints an image using a color state list. Whenever the view's drawable state changes, it picks
 * the color for the current state. It then installs a color filter that paints every pixel in that
 * color while keeping each pixel's own alpha. The list comes from the MaskImageView styled
 * attributes or from either setColor overload.
 */
package br.com.obnelia.batepapo.view.components.maskimageview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import br.com.obnelia.batepapo.R;

public class MaskImageView extends AppCompatImageView {

    private static final int DEFAULT_COLOR = 0;

    private ColorStateList mColorStateList = null;

    public MaskImageView(final Context context) {
        super(context);
    }

    public MaskImageView(final Context context, final AttributeSet attrs) {

        super(context, attrs);

        TypedArray attrArray = context.obtainStyledAttributes(attrs, R.styleable.MaskImageView);

        readAttributes(attrArray);
    }

    public MaskImageView(final Context context, final AttributeSet attrs, final int defStyle) {

        super(context, attrs, defStyle);

        TypedArray attrArray = context.obtainStyledAttributes(attrs, R.styleable.MaskImageView, defStyle,
                R.style.MaskedImageDefaultStyle);

        readAttributes(attrArray);
    }

    private void readAttributes(final TypedArray attrArray) {

        // DEFAULT_COLOR (0) serves here as the index of the first MaskImageView attribute. The
        // array is recycled right after, so it must not be read again.
        mColorStateList = attrArray.getColorStateList(DEFAULT_COLOR);
        attrArray.recycle();
    }

    /**
     * Sets the Image Mask Color
     * @param colorStateList The color state list
     */
    public void setColor(final ColorStateList colorStateList) {

        // Only stores the list; the filter is rebuilt on the next drawable-state change.
        mColorStateList = colorStateList;
    }

    /**
     * Sets the Image Mask Color
     * @param colorValue The color value
     */

    public void setColor(final int colorValue) {

        mColorStateList = ColorStateList.valueOf(colorValue);
    }

    @Override
    public void drawableStateChanged() {

        super.drawableStateChanged();

        int[] stateSet = getDrawableState();

        // With no list, any existing color filter is left as it is. When the state has no matching
        // entry, getColorForState falls back to 0, which gives black RGB.
        if (mColorStateList != null) {
            setColorFilter(
                    getColorFilter(mColorStateList.getColorForState(stateSet, DEFAULT_COLOR))
            );
        }
    }

    private ColorFilter getColorFilter(final int color) {

        // The source RGB columns are zero, so each output channel is just the color's component
        // while alpha passes through. For example, color 0xFF336699 on a pixel with alpha 128
        // gives RGB 0x33, 0x66, 0x99 with alpha 128. The color's own alpha is ignored.
        float[] colorMatrix = {
                0.0f, 0.0f, 0.0f, 0.0f, Color.red(color),
                0.0f, 0.0f, 0.0f, 0.0f, Color.green(color),
                0.0f, 0.0f, 0.0f, 0.0f, Color.blue(color),
                0.0f, 0.0f, 0.0f, 1.0f, 0.0f
        };

        return new ColorMatrixColorFilter(new ColorMatrix(colorMatrix));
    }
}

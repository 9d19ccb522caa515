/*
 * A radio button drawn as a colored square. Unchecked, it shows a plain rectangle in the
 * background color. Checked, it shows the border color with the background color inset inside it.
 * Both colors come from styled attributes, and the background color also becomes the view's tag.
 * Any background assigned from outside is replaced by this state list. Measuring forces a square
 * side that is held in a static field shared by every instance.
 */
package br.com.obnelia.batepapo.view.components.paletteitem;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.widget.RadioButton;

import br.com.obnelia.batepapo.R;

import java.lang.ref.WeakReference;

@SuppressWarnings("deprecation")
public class PaletteItem extends RadioButton {

    private int mBackgroundColor;
    private int mBorderColor;
    private static final int DEFAULT_COLOR = 0x00000000; //transparent

    /**
     * Shared by all instances, with -1 meaning not yet computed. Each constructor resets it, so
     * the next measure of any item recalculates it.
     */
    private static int sSquareSize = -1;

    private WeakReference<Context> mContext = null;

    @TargetApi(16)
    public PaletteItem(final Context context, final AttributeSet attrs) {

        super(context, attrs);

        sSquareSize = -1;

        TypedArray array =
                context.obtainStyledAttributes(attrs, R.styleable.PaletteItem);

        // Until this line mContext is null, including while the super constructor runs and may
        // call the overridden background setters.
        mContext = new WeakReference<Context>(context);

        mBackgroundColor = array.getColor(0, DEFAULT_COLOR);
        // The tag holds the background color as a boxed Integer.
        setTag(mBackgroundColor);
        mBorderColor = array.getColor(1, DEFAULT_COLOR);

        if (android.os.Build.VERSION.SDK_INT >= 16) {
            setBackground(createStateListShapeDrawable());
        } else {
            setBackgroundDrawable(createStateListShapeDrawable());
        }
        array.recycle();
    }

    @Deprecated
    @Override
    public void setBackgroundDrawable(final Drawable d) {
        // The argument is ignored: whatever is passed, the background becomes a fresh state list
        // built from the current colors. setBackground below behaves the same way.
        super.setBackgroundDrawable(createStateListShapeDrawable());
    }

    @TargetApi(16)
    @Override
    public void setBackground(final Drawable d) {
        super.setBackground(createStateListShapeDrawable());
    }

    private Drawable getRect(final int color) {

        RectShape rect = new RectShape();
        ShapeDrawable shape = new ShapeDrawable(rect);
        shape.getPaint().setColor(color);

        return shape;
    }

    private Drawable getRectLayers() {

        Drawable[] layers = new Drawable[2];
        layers[0] = getRect(mBorderColor);
        layers[1] = getRect(mBackgroundColor);

        LayerDrawable layerDrawable = new LayerDrawable(layers);

        int inset = 0;

        // The inset is the border-size dimension. The background layer shrinks by it on every
        // side, so the border layer shows around it.
        if (mContext != null) {
            inset = (int)mContext.get().getResources().
                    getDimension(R.dimen.create_nick_palette_item_border_size);
        }

        layerDrawable.setLayerInset(0, 0, 0, 0, 0);
        // Layer 0 fills the bounds with the border color and layer 1 is inset. For example, a 4 px
        // border on a 48 px square leaves a 40 px background square.
        layerDrawable.setLayerInset(1, inset, inset, inset, inset);

        return layerDrawable;
    }

    private StateListDrawable createStateListShapeDrawable() {

        StateListDrawable sld = new StateListDrawable();

        // While the super constructor runs, mContext is still null, so an empty list comes back.
        // The real list is installed at the end of this class's constructor.
        if (mContext != null && mContext.get().getResources() != null) {
            // The negated attribute matches the unchecked state; the checked entry adds the
            // border.
            sld.addState(new int[]{-android.R.attr.state_checked}, getRect(mBackgroundColor));
            sld.addState(new int[]{android.R.attr.state_checked}, getRectLayers());
        }

        return sld;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpecification,
                             final int heightMeasureSpecification) {

        super.onMeasure(widthMeasureSpecification, widthMeasureSpecification);

        int widthMode = MeasureSpec.getMode(widthMeasureSpecification);
        int heightMode = MeasureSpec.getMode(heightMeasureSpecification);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // The side is fixed on the first measure where both measured sides are positive and at
        // least one spec is AT_MOST. It takes the smaller side, so 120×90 becomes 90×90. Until
        // then the super measurement stands unchanged.
        if (sSquareSize == -1) {
            if (width > 0 && height > 0 && (widthMode == MeasureSpec.AT_MOST
                    || heightMode == MeasureSpec.AT_MOST)) {

                sSquareSize = height;

                if (width < height) {
                    sSquareSize = width;
                }
                setMeasuredDimension(sSquareSize, sSquareSize);
            }
        } else {
            // Later measures of any instance reuse the stored side, whatever specs they receive.
            setMeasuredDimension(sSquareSize, sSquareSize);
        }
    }
}

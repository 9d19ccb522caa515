/*
 * A radio button drawn as a square colour swatch for a palette. When unchecked it shows a plain
 * rectangle in the background colour. When checked it shows a border-coloured rectangle with the
 * background rectangle inset inside it. Both setBackground overrides ignore their argument and
 * reinstall this state list. onMeasure makes the view square using a size held in a static field,
 * which all instances share.
 */
package br.com.obnelia.old.batepapo.view.components.paletteitem;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RadioButton;

import br.com.obnelia.old.batepapo.R;

import java.lang.ref.WeakReference;

public class PaletteItem extends RadioButton {

    public static final int DEFAULT_COLOR = 0x00000000;

    public int mBackgroundColor;
    public int mBorderColor;

    /**
     * -1 means no size has been chosen yet; the first qualifying measurement fixes it for all
     * items.
     */
    public static int sSquareSize = -1;

    public WeakReference<Context> mContext = null;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public PaletteItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clearing the shared size here makes the next qualifying measurement pick it again for
        // every item.
        sSquareSize = -1;
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PaletteItem);
        mContext = new WeakReference<Context>(context);
        mBackgroundColor = array.getColor(R.styleable.PaletteItem_bgItemColor, DEFAULT_COLOR);
        // Stores the background colour as an Integer tag so code holding the button can read the
        // swatch colour.
        setTag(mBackgroundColor);
        mBorderColor = array.getColor(R.styleable.PaletteItem_borderColor, DEFAULT_COLOR);
        // The argument is discarded by the override below, which builds the state list itself.
        setBackground(createStateListShapeDrawable());
        array.recycle();
    }

    private StateListDrawable createStateListShapeDrawable() {
        StateListDrawable shapeDrawable = new StateListDrawable();
        // If the context reference or its resources are null, the list stays empty and the button
        // draws no background.
        if (mContext != null && mContext.get().getResources() != null) {
            // A negated state id matches when that state is absent, so this entry applies when
            // unchecked.
            shapeDrawable.addState(new int[] {
                    -android.R.attr.state_checked
            }, getRect(mBackgroundColor));
            shapeDrawable.addState(new int[] {
                    android.R.attr.state_checked
            }, getRectLayers());
        }
        return shapeDrawable;
    }

    private Drawable getRect(int color) {
        RectShape rect = new RectShape();
        ShapeDrawable outlineDrawable = new ShapeDrawable(rect);
        outlineDrawable.getPaint().setColor(color);
        return outlineDrawable;
    }

    private Drawable getRectLayers() {
        Drawable borderItem = getRect(mBorderColor);
        Drawable backgroundItem = getRect(mBackgroundColor);

        // Layer 0 fills the full bounds, and layer 1 is inset by the margin on every side, leaving
        // a border ring. For example, a margin of 4 on a 40 px item leaves a 32 px inner square.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] {borderItem, backgroundItem });
        int margin = 0;
        if (mContext != null) {
            // getDimension returns pixels as a float, and the cast truncates it.
            margin = (int) mContext.get().getResources().getDimension(R.dimen.create_nick_palette_item_border_size);
        }
        layerDrawable.setLayerInset(0, 0, 0, 0, 0);
        layerDrawable.setLayerInset(1, margin, margin, margin, margin);
        return layerDrawable;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed for both dimensions, so the superclass measures height against
        // the width's constraint.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // The first measurement with positive size and an AT_MOST mode stores the smaller side, so
        // 120x80 becomes 80x80. Later measurements of any PaletteItem reuse that size regardless
        // of their specs.
        if (sSquareSize == -1) {
            if (width > 0 && height > 0 && (widthMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.AT_MOST)) {
                sSquareSize = height;
                if (width < height) {
                    sSquareSize = width;
                }
                setMeasuredDimension(sSquareSize, sSquareSize);
            }
        } else {
            setMeasuredDimension(sSquareSize, sSquareSize);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void setBackground(Drawable background) {
        // The given drawable is always replaced by the checked and unchecked state list.
        super.setBackground(createStateListShapeDrawable());
    }

    @Deprecated
    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(createStateListShapeDrawable());
    }
}

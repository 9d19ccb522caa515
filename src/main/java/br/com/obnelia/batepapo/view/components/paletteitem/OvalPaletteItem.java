/*
 * Shows a color swatch as the view's background: a GradientDrawable filled with solidColor and
 * given a large corner radius. At inflation the color comes from the first styled attribute,
 * defaulting to black. It can later be replaced by a hex string, which also rebuilds the
 * background and is kept for getSolidColorString.
 */
package br.com.obnelia.batepapo.view.components.paletteitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import br.com.obnelia.batepapo.R;

public class OvalPaletteItem extends View {

    private int solidColor;
    private static final int DEFAULT_COLOR = 0xFF000000;//black
    public static final int RADIUS = 100;
    /**
     * Null until setSolidColor is called; a color set from XML never fills it.
     */
    private String solidColorString;

    public OvalPaletteItem(final Context context) {
        super(context);
    }

    public OvalPaletteItem(final Context context, final AttributeSet attrs) {

        super(context, attrs);

        init(context, attrs);
    }

    public OvalPaletteItem(final Context context, final AttributeSet attrs, final int defStyle) {

        super(context, attrs, defStyle);

        init(context, attrs);
    }

    void init(final Context context, final AttributeSet attrs) {

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.OvalPaletteItem);
        solidColor = array.getColor(0, DEFAULT_COLOR);

        // setBackground exists from API 16 on; older levels use the deprecated equivalent.
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            setBackground(createShapeDrawable());
        } else {
            //noinspection deprecation
            setBackgroundDrawable(createShapeDrawable());
        }
        array.recycle();
    }

    public void setSolidColor(final String solidColor) {

        // Checks only for a '#' anywhere in the text. "336699" becomes "#336699", while "#336699"
        // is kept as it is.
        if (solidColor.contains("#")) {
            solidColorString = solidColor;
        } else {
            solidColorString = "#" + solidColor;
        }
        // Color.parseColor throws IllegalArgumentException for text it cannot parse, before the
        // background is changed.
        this.solidColor = Color.parseColor(solidColorString);

        if (android.os.Build.VERSION.SDK_INT >= 16) {
            setBackground(createShapeDrawable());
        } else {
            //noinspection deprecation
            setBackgroundDrawable(createShapeDrawable());
        }
    }

    GradientDrawable createShapeDrawable() {

        GradientDrawable oval = new GradientDrawable();
        // A radius of 100 px fully rounds sides up to 200 px long, so smaller views render as an
        // oval or a circle.
        oval.setCornerRadius(RADIUS);
        oval.setColor(solidColor);

        return oval;
    }

    public String getSolidColorString() {
        return solidColorString;
    }
}

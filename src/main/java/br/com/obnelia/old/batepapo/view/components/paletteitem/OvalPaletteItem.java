/*
 * A plain view whose background is a rounded shape filled with solidColor. The colour comes from
 * the solidColor attribute, defaulting to opaque black, or from a hex string passed to
 * setSolidColor. Each change rebuilds and reinstalls the background drawable.
 */
package br.com.obnelia.old.batepapo.view.components.paletteitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import br.com.obnelia.old.batepapo.R;

public class OvalPaletteItem extends View {

    /**
     * A corner radius of 100 px makes any view up to 200 px on its short side look fully round or
     * pill-shaped.
     */
    public static final int RADIUS = 100;
    public static final int DEFAULT_COLOR = 0xFF000000;

    public int solidColor;
    public String solidColorString;

    /**
     * This constructor skips init, so no background is set and solidColor stays 0 until
     * setSolidColor.
     */
    public OvalPaletteItem(Context context) {
        super(context);
    }

    public OvalPaletteItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public OvalPaletteItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public GradientDrawable createShapeDrawable() {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(RADIUS);
        shape.setColor(solidColor);

        return shape;
    }

    public String getSolidColorString() {
        // Stays null when the colour came only from the XML attribute, because init never fills
        // it.
        return solidColorString;
    }

    public void init(final Context context, final AttributeSet attrs) {
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.OvalPaletteItem);
        solidColor = array.getColor(R.styleable.OvalPaletteItem_solidColor, DEFAULT_COLOR);

        setBackground(createShapeDrawable());
        array.recycle();
    }

    /**
     * A string without '#' gets one prefixed, so "FF0000" becomes "#FF0000" and parses to red.
     * Color.parseColor throws IllegalArgumentException for text it cannot parse.
     */
    public void setSolidColor(final String color) {
        if (color.contains("#")) {
            solidColorString = color;
        } else {
            solidColorString = "#" + color;
        }
        solidColor = Color.parseColor(solidColorString);

        setBackground(createShapeDrawable());
    }
}

package br.com.obnelia.old.batepapo.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * Colours and backgrounds with a normal and a selected look: the selected one shows while the
 * view is pressed or selected. The Context forms take colour resource ids; an argument that is no
 * colour resource (a colour value, e.g. a theme colour from the server) is used as the colour
 * itself. The other forms take colour values.
 */
public final class UtilsDrawable {

    private static final int[] STATE_PRESSED = {android.R.attr.state_pressed};
    private static final int[] STATE_SELECTED = {android.R.attr.state_selected};
    private static final int[] STATE_NORMAL = {};

    private UtilsDrawable() {
    }

    private static int resolveColor(Context context, int colorResOrValue) {
        try {
            return ContextCompat.getColor(context, colorResOrValue);
        } catch (Resources.NotFoundException e) {
            return colorResOrValue;
        }
    }

    public static ColorStateList createColorStateList(int normalColor, int selectedColor) {
        return new ColorStateList(new int[][]{STATE_PRESSED, STATE_SELECTED, STATE_NORMAL},
                new int[]{selectedColor, selectedColor, normalColor});
    }

    public static ColorStateList createColorStateList(Context context, int normalColorRes, int selectedColorRes) {
        return createColorStateList(resolveColor(context, normalColorRes), resolveColor(context, selectedColorRes));
    }

    public static StateListDrawable createStateListDrawable(int normalColor, int selectedColor) {
        return createStateList(new ColorDrawable(selectedColor), new ColorDrawable(selectedColor), new ColorDrawable(normalColor));
    }

    public static StateListDrawable createStateListDrawable(Context context, int normalColorRes, int selectedColorRes) {
        return createStateListDrawable(resolveColor(context, normalColorRes), resolveColor(context, selectedColorRes));
    }

    /** Resources is taken for the callers' convenience; the colours are values. */
    public static StateListDrawable createStateListOvalDrawable(Resources resources, int normalColor, int selectedColor) {
        return createStateList(createOval(selectedColor), createOval(selectedColor), createOval(normalColor));
    }

    public static StateListDrawable createStateListOvalDrawable(Context context, int normalColorRes, int selectedColorRes) {
        return createStateListOvalDrawable(context.getResources(), resolveColor(context, normalColorRes),
                resolveColor(context, selectedColorRes));
    }

    public static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }

    private static GradientDrawable createOval(int color) {
        GradientDrawable oval = new GradientDrawable();
        oval.setShape(GradientDrawable.OVAL);
        oval.setColor(color);
        return oval;
    }

    private static StateListDrawable createStateList(Drawable pressed, Drawable selected, Drawable normal) {
        StateListDrawable states = new StateListDrawable();
        states.addState(STATE_PRESSED, pressed);
        states.addState(STATE_SELECTED, selected);
        states.addState(STATE_NORMAL, normal);
        return states;
    }
}

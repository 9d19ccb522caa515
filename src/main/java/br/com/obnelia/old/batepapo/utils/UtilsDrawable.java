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
 * Colours and backgrounds that change when a view is pressed or selected. Each pair is the normal
 * colour first, then the pressed (or selected) one.
 */
public final class UtilsDrawable {

    private static final int[] PRESSED = {android.R.attr.state_pressed};
    private static final int[] SELECTED = {android.R.attr.state_selected};
    private static final int[] NORMAL = {};

    private UtilsDrawable() {
    }

    public static ColorStateList createColorStateList(int normalColor, int pressedColor) {
        return new ColorStateList(new int[][]{PRESSED, SELECTED, NORMAL},
                new int[]{pressedColor, pressedColor, normalColor});
    }

    /**
     * @param normalColorRes colour resource for the normal state.
     * @param pressedColor colour resource, or colour value, for the pressed state.
     */
    public static ColorStateList createColorStateList(Context context, int normalColorRes, int pressedColor) {
        return createColorStateList(ContextCompat.getColor(context, normalColorRes), resolveColor(context.getResources(), pressedColor));
    }

    public static Drawable createStateListDrawable(int normalColor, int pressedColor) {
        return stateList(new ColorDrawable(normalColor), new ColorDrawable(pressedColor));
    }

    /**
     * @param normalColor colour resource, or colour value, for the normal state.
     * @param pressedColor colour resource, or colour value, for the pressed state.
     */
    public static Drawable createStateListDrawable(Context context, int normalColor, int pressedColor) {
        return createStateListDrawable(resolveColor(context.getResources(), normalColor), resolveColor(context.getResources(), pressedColor));
    }

    public static Drawable createStateListOvalDrawable(Resources resources, int normalColor, int pressedColor) {
        return stateList(oval(normalColor), oval(pressedColor));
    }

    /**
     * @param normalColor colour resource, or colour value, for the normal state.
     * @param pressedColor colour resource, or colour value, for the pressed state.
     */
    public static Drawable createStateListOvalDrawable(Context context, int normalColor, int pressedColor) {
        return createStateListOvalDrawable(context.getResources(), resolveColor(context.getResources(), normalColor),
                resolveColor(context.getResources(), pressedColor));
    }

    public static void setBackground(View view, Drawable drawable) {
        if (view != null) {
            view.setBackground(drawable);
        }
    }

    private static Drawable stateList(Drawable normal, Drawable pressed) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(PRESSED, pressed);
        drawable.addState(SELECTED, pressed);
        drawable.addState(NORMAL, normal);
        return drawable;
    }

    private static Drawable oval(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }

    /**
     * A colour resource id gives that resource's colour; any other value is a colour already.
     */
    @SuppressWarnings("deprecation")
    private static int resolveColor(Resources resources, int colorOrRes) {
        try {
            if ("color".equals(resources.getResourceTypeName(colorOrRes))) {
                return resources.getColor(colorOrRes);
            }
        } catch (Resources.NotFoundException e) {
            // Not a resource id: a colour value.
        }
        return colorOrRes;
    }
}

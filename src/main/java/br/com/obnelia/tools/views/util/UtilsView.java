package br.com.obnelia.tools.views.util;

import android.view.View;

/**
 * View helpers shared by the library screens.
 */
public final class UtilsView {

    private UtilsView() {
    }

    /**
     * Makes the given views visible, invisible and gone; any of the arrays may be null, and null
     * entries are skipped.
     */
    public static void updateVisibility(View[] visibleViews, View[] invisibleViews, View[] goneViews) {
        setVisibility(goneViews, View.GONE);
        setVisibility(invisibleViews, View.INVISIBLE);
        setVisibility(visibleViews, View.VISIBLE);
    }

    private static void setVisibility(View[] views, int visibility) {
        if (views == null) {
            return;
        }

        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }
}

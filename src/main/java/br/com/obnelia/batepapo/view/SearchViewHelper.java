package br.com.obnelia.batepapo.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;

import br.com.obnelia.batepapo.R;

/**
 * Stateless static helper; when searchView is null nothing is changed.
 */
public final class SearchViewHelper {

    /**
     * Updates SearchView icons and search field controls background with the
     * given color.
     * 
     * @param colorBg
     *            color applied to the search icon and search field background.
     * @param searchItem
     *            menu item whose icon is updated, may be null.
     * @param searchView
     *            search view whose search plate is updated.
     */
    @SuppressWarnings("deprecation")
    public static void updateSearchViewColor(int colorBg, MenuItem searchItem, SearchView searchView) {
        if (searchView != null) {
            Context context = searchView.getContext();
            // A null searchItem skips only the icon; the search plate background is still tinted.
            if (searchItem != null) {
                // Set icon color
                Drawable icon = ContextCompat.getDrawable(context, R.drawable.ic_search);
                // If the drawable cannot be loaded, setIcon below receives null.
                if (icon != null) {
                    // Mutate to avoid changing icon for all
                    // the Actionbar
                    icon.mutate().setColorFilter(colorBg, PorterDuff.Mode.SRC_ATOP);
                }

                // Update item icon
                searchItem.setIcon(icon);
            }
            // Set color for search field background
            Drawable searchBg = ContextCompat.getDrawable(context,
                    R.drawable.abc_textfield_search_selected_holo_light);
            if (searchBg != null) {
                // mutate() keeps the tint from spreading to other users of the same drawable's
                // shared state.
                searchBg.mutate().setColorFilter(colorBg, PorterDuff.Mode.SRC_ATOP);
            }

            // Set color
            View searchPlate = searchView.findViewById(R.id.search_plate);
            // The plate is found by id; if it is absent the tinted background is not applied.
            if (searchPlate != null) {

                // setBackground exists only from API 16; older versions use the deprecated
                // setBackgroundDrawable, hence the SuppressWarnings.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    searchPlate.setBackground(searchBg);
                } else {
                    searchPlate.setBackgroundDrawable(searchBg);
                }
            }
        }
    }
}

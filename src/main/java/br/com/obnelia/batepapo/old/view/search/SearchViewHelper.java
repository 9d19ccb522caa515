/*
 * Tints a SearchView's search icon and its text-field underline with one color. It replaces the
 * menu item's icon and the background of the view's search_plate child.
 */
package br.com.obnelia.batepapo.old.view.search;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;

import br.com.obnelia.batepapo.R;

public final class SearchViewHelper {

    public static void updateSearchViewColor(int color, MenuItem searchItem, SearchView searchView) {
        if (searchView != null) {
            Context context = searchView.getContext();

            if (searchItem != null) {
                Drawable searchDrawable = ContextCompat.getDrawable(context, R.drawable.ic_search);
                if (searchDrawable != null) {
                    // mutate() keeps the filter off other drawables loaded from the same resource.
                    // SRC_ATOP recolors only the opaque pixels, so the shape is kept.
                    searchDrawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                }

                // If the drawable failed to load, the item icon is set to null.
                searchItem.setIcon(searchDrawable);
            }

            Drawable searchTextDrawable = ContextCompat.getDrawable(context, R.drawable.abc_textfield_search_selected_holo_light);
            if (searchTextDrawable != null) {
                searchTextDrawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }

            View searchPlate = searchView.findViewById(R.id.search_plate);
            // A SearchView without a search_plate child keeps its existing background.
            if (searchPlate != null) {
                searchPlate.setBackground(searchTextDrawable);
            }
        }
    }

}

/*
 * Sets a fixed text into a SearchView without submitting it, wrapped as a Runnable so it can be
 * posted. SearchOptionsPopup posts it to write back a query cut to 15 characters.
 */
package br.com.obnelia.batepapo.old.view.search;

import androidx.appcompat.widget.SearchView;

public final class SearchQueryRunnable implements Runnable {

    private final String query;

    private final SearchView searchView;

    public SearchQueryRunnable(SearchView searchView, String query) {
        this.searchView = searchView;
        this.query = query;
    }

    @Override
    public final void run() {
        searchView.setQuery(this.query, false);
    }

}

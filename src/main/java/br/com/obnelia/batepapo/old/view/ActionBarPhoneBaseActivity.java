/*
 * Adds search to the action-bar base activity. When the options menu is built, the inherited
 * search view's query and focus listeners are replaced by ones from the search options popup, each
 * given a SearchCallback that opens SearchActivity. Expanding a menu item sends a search event and
 * a search-home metrics track.
 */
package br.com.obnelia.batepapo.old.view;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.model.business.metrics.tracks.SearchHomeMetricsTrack;
import br.com.obnelia.batepapo.model.business.search.SearchType;
import br.com.obnelia.batepapo.old.view.search.SearchActivity;
import br.com.obnelia.tools.appsflyer.UOLAppsFlyerEvent;
import br.com.obnelia.tools.appsflyer.UOLAppsFlyerManager;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;

public abstract class ActionBarPhoneBaseActivity extends ActionBarBaseActivity {

    /**
     * Turns a submitted search into a SearchActivity launch. The constructor is private, so only
     * the enclosing activity can create one.
     */
    public class SearchCallback implements StartSearchCallback {

        private SearchCallback() {
        }

        @Override
        public void startSearch(final SearchType searchType, final String query) {
            final Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
            // The type is sent as its ordinal, so the receiver maps it back by position, and
            // reordering SearchType constants changes what it reads.
            intent.putExtra("br.com.obnelia.batepapo.EXTRA_SEARCH_TYPE", searchType.ordinal());
            intent.putExtra("br.com.obnelia.batepapo.EXTRA_SEARCH_KEY", query);

            setIsSearchActivity(true);
            startActivity(intent);
            // Must come right after startActivity so the slide pair replaces the default
            // transition for that launch.
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // The base class's menu setup runs before the search view's listeners are replaced.
        super.onCreateOptionsMenu(menu);

        getSearchView().setOnQueryTextListener(getSearchOptionsPopup().generateOnQueryTextListener(getSearchView(), new SearchCallback()));
        getSearchView().setOnQueryTextFocusChangeListener(getSearchOptionsPopup().generateOnFocusChangeListener(getSearchView(), new SearchCallback()));

        // Returns true whatever super returned, so the menu is always shown.
        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(final MenuItem item) {
        UOLAppsFlyerManager.getInstance().sendEvent(UOLAppsFlyerEvent.SEARCH);

        UOLMetricsTrackerManager.getInstance().sendTrack(new SearchHomeMetricsTrack());

        // True lets the item expand after the events are sent.
        return true;
    }

}

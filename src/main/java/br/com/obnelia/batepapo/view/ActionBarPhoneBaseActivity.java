/*
 * Phone activities connect the action bar search view to the search options popup, so that a
 * search opens SearchActivity in a new screen. Each expansion of the search item also sends a
 * metrics track.
 */
package br.com.obnelia.batepapo.view;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.model.business.metrics.tracks.SearchExpandTrack;
import br.com.obnelia.batepapo.model.business.search.SearchModel;
import br.com.obnelia.batepapo.view.search.SearchActivity;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;

/**
 * ActionBar para smartphone (sem ser tablet). OnCreateOptionsMenu customizada com menu de busca. 
 *
 */
public abstract class ActionBarPhoneBaseActivity extends ActionBarBaseActivity {

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		// The query text listener and the focus listener each get their own SearchCallback. The
		// callback holds no state, so either listener leads to the same startSearch.
		getSearchView().setOnQueryTextListener(getSearchOptionsPopup().generateOnQueryTextListener(
					getSearchView(), new SearchCallback()));
		
		getSearchView().setOnQueryTextFocusChangeListener(getSearchOptionsPopup().generateOnFocusChangeListener(
				getSearchView(), new SearchCallback()));

		return true;
	}
	
	@Override
	public boolean onMenuItemActionExpand(final MenuItem item) {
		UOLMetricsTrackerManager.getInstance().sendTrack(new SearchExpandTrack());
		return true;
	}
	
	class SearchCallback implements StartSearchCallback {
		
		@Override
		public void startSearch(final SearchModel.SearchType searchType, final String searchResult) {
			final Intent searchIntent = new Intent(getApplicationContext(), SearchActivity.class);
			// The search type is passed as its enum ordinal, so the receiving screen must decode
			// it with the same SearchType constant order.
			searchIntent.putExtra("br.com.obnelia.batepapo.EXTRA_SEARCH_TYPE", searchType.ordinal());
			searchIntent.putExtra("br.com.obnelia.batepapo.EXTRA_SEARCH_KEY", searchResult);
			
			// The search flag is set before the new activity starts and before the slide
			// transition is applied.
			setIsSearchActivity(true);
			startActivity(searchIntent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
		
	}
	
}

/*
 * Hosts the search results screen: it reads the search key and type from the launching intent,
 * expands the action bar SearchView already filled with that key, and sends new searches to the
 * SearchFragment at R.id.search_list_fragment. A new intent delivered to the running activity
 * replaces the stored key and type and makes the fragment reload. Collapsing the search view is
 * always refused: the collapse either closes the options popup or finishes the activity with a
 * slide animation.
 */
package br.com.obnelia.batepapo.view.search;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.model.business.search.SearchBo.SearchType;
import br.com.obnelia.batepapo.view.ActionBarPhoneBaseActivity;
import br.com.obnelia.batepapo.view.ads.UOLAds;

/**
 * Tela com o resultado da busca.
 */
public class SearchActivity extends ActionBarPhoneBaseActivity implements MenuItemCompat.OnActionExpandListener {

    private String mSearchKey = null;
    private SearchType mSearchType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_search);
        // The banner field is not declared here, so it is inherited from the base activity.
        this.mUOLAds = (UOLAds) this.findViewById(R.id.search_advertising_banner);

        // Runs before the menu is built, so mSearchKey is already set when onCreateOptionsMenu
        // fills the query.
        this.configureActivityWithSearchData(this.getIntent());

        ActionBar actionBar = this.getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }

        // Exibe a seta pra navegar para cima.
        this.enableUpNavigation(true);
        this.setActionBarCollapseIcon();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onNewIntent(android.content.Intent)
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Key and type change only when the new intent has extras; without extras the previous
        // search runs again.
        this.configureActivityWithSearchData(intent);

        Fragment searchFragment = this.getSupportFragmentManager().findFragmentById(
                R.id.search_list_fragment);

        if (searchFragment instanceof SearchFragment) {
            ((SearchFragment) searchFragment).doSearch(this.mSearchType, this.mSearchKey, true);
        }

        if (this.getSearchView() != null) {
            // Takes focus away from the field once the new search has started.
            this.getSearchView().clearFocus();
        }
    }

    @Override
    public int getImageResId() {
        return 0;
    }

    /**
     * Obtém o termo de busca utilizado, quando a tela for re-inicializada via
     * "startActivity", os dados virão no intent.
     */
    private void configureActivityWithSearchData(Intent intent) {
        Bundle bundle = null;

        if (intent != null && intent.getExtras() != null) {
            bundle = intent.getExtras();
        }

        if (bundle != null) {
            this.mSearchKey = bundle.getString("br.com.obnelia.batepapo.EXTRA_SEARCH_KEY");

            // Bundle.getInt returns 0 when the extra is missing, so an absent type selects the
            // first SearchType constant. An index beyond values().length throws
            // ArrayIndexOutOfBoundsException.
            int searchTypeIndex = bundle.getInt("br.com.obnelia.batepapo.EXTRA_SEARCH_TYPE");

            this.mSearchType = SearchType.values()[searchTypeIndex];
        }
    }

    /**
     * Seta a search bar para o modo expandido. Em versões anteriores ao
     * Honeycomb a configuração é feita depois, via post na SearchView.
     *
     * @param optionsMenu Menu principal.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu optionsMenu) {
        super.onCreateOptionsMenu(optionsMenu);

        final MenuItem menuItem = this.getSearchItem();
        final SearchView searchView = this.getSearchView();

        if (searchView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                this.configureSearchViewAndPopup(menuItem, searchView);
            } else {
                // Before Honeycomb, the setup is deferred through post so it runs later on the UI
                // thread, not during menu creation.
                searchView.post(new Runnable() {

                    public void run() {
                        SearchActivity.this.configureSearchViewAndPopup(menuItem, searchView);
                    }
                });
            }
        }

        return true;
    }

    private void configureSearchViewAndPopup(MenuItem menuItem, SearchView searchView) {
        if (menuItem != null) {
            // The listener is attached only after this programmatic expand, so
            // onMenuItemActionExpand is not called for it.
            MenuItemCompat.expandActionView(menuItem);

            if (searchView != null) {
                if (this.mSearchKey != null) {
                    // submit is false, so filling in the text does not start another search.
                    searchView.setQuery(this.mSearchKey, false);
                    searchView.clearFocus();
                }
            }

            MenuItemCompat.setOnActionExpandListener(menuItem, SearchActivity.this);
        }

        SearchOptionsPopup searchPopup = this.getSearchOptionsPopup();

        if (searchPopup != null) {
            searchPopup.dismiss();
        }
    }

    /**
     * Intercepta a ação do botão "back", fecha a tela de pesquisa e apresenta
     * uma animação "slide".
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem menuItem) {
        return true;
    }

    /**
     * Returning false blocks the collapse, so the search bar stays expanded. A first collapse with
     * the popup open only closes the popup, and a later one closes the screen.
     */
    public boolean onMenuItemActionCollapse(MenuItem item) {
        SearchOptionsPopup searchPopup = this.getSearchOptionsPopup();

        if (searchPopup != null && searchPopup.isShowing()) {
            searchPopup.dismiss();
        } else {
            this.finish();
            this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }

        return false;
    }

    @Override
    public boolean hasBadge() {
        return false;
    }

    private void setActionBarCollapseIcon() {
        // mutate() gives this screen its own copy of the drawable, so the black filter does not
        // tint other places that share it.
        Drawable collapseIcon = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material).mutate();
        collapseIcon.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);

        this.setActionBarCollapseIcon(collapseIcon);
    }
}

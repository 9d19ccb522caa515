/*
 * Hosts the search results screen. The launching intent carries a search key and a SearchType
 * ordinal, which are read into public fields on create and again on each new intent, and on a new
 * intent the results fragment is asked to search again. The options menu keeps the action-bar
 * search field expanded with the current key, and collapsing that field either closes the options
 * popup or finishes the activity. On each resume a VIP or common action bar is chosen by whether a
 * token exists, and the icons are tinted white or black to match.
 */
package br.com.obnelia.batepapo.old.view.search;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.PopupWindow;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import br.com.obnelia.batepapo.AppSingleton;
import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.model.business.search.SearchType;
import br.com.obnelia.batepapo.old.view.ActionBarPhoneBaseActivity;
import br.com.obnelia.batepapo.util.extensions.ActionBarBaseActivityKt;
import br.com.obnelia.tools.ads.view.UOLAds;

public class SearchActivity extends ActionBarPhoneBaseActivity implements MenuItem.OnActionExpandListener {

    public String mSearchKey = null;

    public SearchType mSearchType;

    /**
     * Método para obter e configurar os dados de busca recebidos.
     *
     * @param intent A instância de Intent para acessar os dados de busca.
     */
    private void configureActivityWithSearchData(Intent intent) {
        // A missing intent or missing extras leave both fields unchanged, so a new intent without
        // extras keeps the previous search.
        Bundle data = (intent != null && intent.getExtras() != null) ? intent.getExtras() : null;
        if (data != null) {
            mSearchKey = data.getString("br.com.obnelia.batepapo.EXTRA_SEARCH_KEY");
            // getInt returns 0 when the extra is absent, which selects the first SearchType
            // constant. A value outside 0 to values().length - 1 throws
            // ArrayIndexOutOfBoundsException.
            int typeIntegerValue = data.getInt("br.com.obnelia.batepapo.EXTRA_SEARCH_TYPE");
            mSearchType = SearchType.values()[typeIntegerValue];
        }
    }

    /**
     * Metódo para configurar a SearchView e a variável de mSearchOptionsPopup.
     *
     * @param item       A respectiva instância de MenuItem.
     * @param searchView A instância atual da SearchView.
     */
    private void configureSearchViewAndPopup(MenuItem item, SearchView searchView) {
        //Se existir o item, expanda a SearchView e defina a consulta padrão.
        if (item != null) {
            // The search field is expanded each time the menu is built, so the screen opens with
            // the field open rather than shown as an icon.
            MenuItemCompat.expandActionView(item);

            if (searchView != null && mSearchKey != null) {
                // Passing false sets the text without submitting it. clearFocus then takes focus
                // away from the field.
                searchView.setQuery(mSearchKey, false);
                searchView.clearFocus();
            }

            //Adiciona o ActionExpandListener para tratar no evento de clique em voltar.
            MenuItemCompat.setOnActionExpandListener(item, this);
        }

        //Se a PopUp já existir alguma, dispensá-la.
        PopupWindow options = getSearchOptionsPopup();

        if (options != null) {
            // Rebuilding the menu leaves no options popup showing from an earlier state.
            options.dismiss();
        }
    }

    @Override
    public int getImageResId() {
        return 0;
    }

    @Override
    public boolean hasBadge() {
        return false;
    }

    private void handleActionBar() {
        AppSingleton appSingleton = AppSingleton.Companion.getInstance();

        if (appSingleton.hasToken()) {
            ActionBarBaseActivityKt.setVipActionBar(this, R.string.home_activity_title, false);
        } else {
            ActionBarBaseActivityKt.setCommonActionBar(this, R.string.home_activity_title);
        }

        // Makes onCreateOptionsMenu run again, so the search field is expanded again with
        // mSearchKey after the action bar style changes.
        invalidateOptionsMenu();
    }

    @TargetApi(16)
    @Override
    public void changeActionBarIconColor(MenuItem item, SearchView searchView) {
        super.changeActionBarIconColor(item, searchView);
        AppSingleton appSingleton = AppSingleton.Companion.getInstance();

        int color;
        // A token selects the VIP action bar in handleActionBar, and white icons go with it;
        // without a token the icons are black.
        if (appSingleton.hasToken()) {
            color = Color.WHITE;
        }else {
            color = Color.BLACK;
        }

        SearchViewHelper.updateSearchViewColor(color, item, searchView);
        // mutate() gives this drawable its own state, so the color filter does not tint other
        // users of the same resource. The same tinted instance serves as both the collapse icon
        // and the up indicator.
        Drawable backButtonDrawable = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material).mutate();
        backButtonDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        setActionBarCollapseIcon(backButtonDrawable);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(backButtonDrawable);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back leaves with the same slide-to-the-right animation that onMenuItemActionCollapse
        // uses when it finishes.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        mUOLAds = (UOLAds) findViewById(R.id.ads_module_banner_ads_view);
        // mUOLAds is not declared in this class and comes from the base activity. The banner ads
        // view of this screen is tagged "search".
        mUOLAds.updateAdsTag("search");

        configureActivityWithSearchData(getIntent());
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
        enableUpNavigation(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        //Recuperando o item e a searchView como referência.
        MenuItem searchItem = getSearchItem();
        SearchView searchView = getSearchView();

        //Se existe algum valor na referência.
        if (searchView != null) {
            // With a null search view, setup is skipped entirely and any existing popup is left as
            // it was.
            configureSearchViewAndPopup(searchItem, searchView);
        }

        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        PopupWindow options = getSearchOptionsPopup();
        // The method returns false in both branches, which vetoes the collapse. If the options
        // popup is showing, only the popup closes and the field stays expanded; otherwise the
        // activity finishes with the slide-right animation.
        if (options != null && options.isShowing()) {
            options.dismiss();
        } else {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
        return false;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        // Returning true lets the field expand normally.
        return true;
    }

    /**
     * Responsável por reconfigurar a activity com as informações do mSearchKey e do mSearchType.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Key and type are read again from the new intent before searching, so the fragment
        // receives the new values; an intent without extras reuses the old ones.
        configureActivityWithSearchData(intent);
        FragmentManager fm = getSupportFragmentManager();
        Fragment searchFragment = fm.findFragmentById(R.id.search_list_fragment);

        // If the fragment is missing or of another type, no search runs.
        if (searchFragment instanceof SearchFragment) {
            ((SearchFragment) searchFragment).doSearch(mSearchType, mSearchKey, true);
        }

        //Limpa o foco da searchView.
        if (getSearchView() != null) {
            getSearchView().clearFocus();
        }
    }

    @Override
    public void onResumeUOL(boolean isLogged) {
        super.onResumeUOL(isLogged);
        // Runs on every resume, so a change since the last pause in whether a token exists updates
        // the action bar and the icon colors.
        handleActionBar();
    }
}

/*
 * Shows one level of a theme tree, titled and tinted from the parent name and color passed in the
 * launching Intent. onCreate sets the layout, tags the banner ad as "level" and reads those extras
 * into name and mParentColor. onResumeUOL later rebuilds the action bar in a VIP or common style,
 * depending on whether the app singleton holds a token. The changeActionBarIconColor override
 * tints the search view and back arrow with the parent color, or with white when a token is
 * present.
 */
package br.com.obnelia.batepapo.old.view.themetree;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;

import br.com.obnelia.batepapo.AppSingleton;
import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.old.view.ActionBarPhoneBaseActivity;
import br.com.obnelia.batepapo.old.view.search.SearchViewHelper;
import br.com.obnelia.batepapo.util.extensions.ActionBarBaseActivityKt;
import br.com.obnelia.old.batepapo.utils.UtilsActionBar;
import br.com.obnelia.tools.ads.view.UOLAds;

public class LevelThemeActivity extends ActionBarPhoneBaseActivity {

    /**
     * Stays null until readExtras finds extras; while it is null, changeActionBarIconColor adds no
     * tint beyond what the base class does.
     */
    public Integer mParentColor;
    public String name;

    @Override
    public int getImageResId() {
        return 0;
    }

    @Override
    public boolean hasBadge() {
        return false;
    }

    /**
     * name must already be set by readExtras, since both action bar styles use it as the title;
     * invalidateOptionsMenu then has the menu rebuilt against the new bar.
     */
    private void handleActionBar() {
        if (AppSingleton.Companion.getInstance().hasToken()) {
            ActionBarBaseActivityKt.setVipActionBar(this, name, false);
        } else {
            ActionBarBaseActivityKt.setCommonActionBar(this, name);
        }
        invalidateOptionsMenu();
    }

    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void changeActionBarIconColor(final MenuItem searchMenuItem, final SearchView searchView) {
        super.changeActionBarIconColor(searchMenuItem, searchView);

        if (mParentColor != null) {

            // A token overrides the parent color: with a token every icon is white, otherwise the
            // icons take mParentColor.
            int actionBarIconColor = mParentColor;
            if (AppSingleton.Companion.getInstance().hasToken()) {
                actionBarIconColor = Color.WHITE;
            }
            SearchViewHelper.updateSearchViewColor(actionBarIconColor, searchMenuItem, searchView);

            // mutate gives this drawable its own state, so the color filter does not tint other
            // users of the same back-arrow resource.
            Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material).mutate();
            upArrow.setColorFilter(actionBarIconColor, PorterDuff.Mode.SRC_ATOP);
            setActionBarCollapseIcon(upArrow);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setHomeAsUpIndicator(upArrow);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reverses the slide-in used when screens open, so this screen leaves by sliding to the
        // right.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level_theme);
        mUOLAds = findViewById(R.id.ads_module_banner_ads_view);
        mUOLAds.updateAdsTag("level");

        enableUpNavigation(true);

        readExtras();
    }

    private void readExtras() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            name = bundle.getString("br.com.obnelia.batepapo.EXTRA_PARENT_NAME");
            UtilsActionBar.setTitle(name, this);
            // getInt yields 0 when the color key is absent, so once any extras exist mParentColor
            // is non-null and 0 is used as the tint.
            mParentColor = bundle.getInt("br.com.obnelia.batepapo.EXTRA_PARENT_COLOR");
        }
    }

    @Override
    public void onResumeUOL(boolean hasTokenProblem) {
        super.onResumeUOL(hasTokenProblem);
        handleActionBar();
    }

    /**
     * Collapses an expanded search view before stopping, so the search view is not left expanded.
     */
    @Override
    public void onStop() {
        MenuItem menuItem = getSearchItem();
        if (menuItem != null) {
            MenuItemCompat.collapseActionView(menuItem);
        }

        super.onStop();
    }
}

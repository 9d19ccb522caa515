/*
 * Shows one level of the theme tree in a phone screen that holds the list layout and an ad banner.
 * It titles the action bar from the launching intent's parent name and tints the search view and
 * back arrow with the parent color. The search view is collapsed when the screen stops, and
 * leaving with back plays the reverse of the slide used when a level is opened from the list.
 */
package br.com.obnelia.batepapo.view.themetree;

import android.annotation.TargetApi;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.utils.UtilsActionBar;
import br.com.obnelia.batepapo.view.ActionBarPhoneBaseActivity;
import br.com.obnelia.batepapo.view.SearchViewHelper;
import br.com.obnelia.batepapo.view.ads.UOLAds;

public class LevelThemeActivity extends ActionBarPhoneBaseActivity {

    /**
     * Boxed so that null can mean the launching intent had no extras, in which case no tinting is
     * applied.
     */
    private Integer mParentColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level_theme);
        mUOLAds = (UOLAds) findViewById(R.id.level_advertising_banner);
        enableUpNavigation(true);
        readExtras();
    }

    /**
     * Runs once from onCreate, before the action bar icons are tinted.
     */
    private void readExtras() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            String parentName = extras.getString("br.com.obnelia.batepapo.EXTRA_PARENT_NAME");
            UtilsActionBar.setTitle(parentName, this);
            // getInt falls back to 0 when the key is missing, so whenever extras exist this field
            // is non-null and the tinting below runs.
            mParentColor = extras.getInt("br.com.obnelia.batepapo.EXTRA_PARENT_COLOR");
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void changeActionBarIconColor(MenuItem item, SearchView searchView) {
        super.changeActionBarIconColor(item, searchView);

        // updates search view and cursor color
        if (mParentColor != null) {
            SearchViewHelper.updateSearchViewColor(mParentColor, item, searchView);
            // mutate() gives this screen its own drawable state, so the color filter does not
            // change the same arrow shown elsewhere.
            Drawable backIconMutable = ContextCompat.getDrawable(this,
                    R.drawable.abc_ic_ab_back_material).mutate();
            backIconMutable.setColorFilter(mParentColor.intValue(), PorterDuff.Mode.SRC_ATOP);
            // The same tinted arrow serves both as the collapse icon of the expanded search view
            // and as the home-as-up indicator.
            setActionBarCollapseIcon(backIconMutable);
            getSupportActionBar().setHomeAsUpIndicator(backIconMutable);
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

    @Override
    public void onStop() {
        // when stopping the screen it is important to collapse the search view
        MenuItem searchMenuItem = getSearchItem();
        if (searchMenuItem != null) {
            MenuItemCompat.collapseActionView(searchMenuItem);
        }

        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Mirrors the slide_in_right/slide_out_left pair the list fragment uses when it opens a
        // level.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}

/*
 * A settings screen that shows its layout with a title and an up arrow, and on each resume picks
 * the VIP or the common action bar depending on whether the app has a token. Back exits with a
 * slide to the right, and the options menu is left empty.
 */
package br.com.obnelia.batepapo.old.view.config;

import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.app.ActionBar;

import br.com.obnelia.batepapo.AppSingleton;
import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.old.view.ActionBarBaseActivity;
import br.com.obnelia.batepapo.util.extensions.ActionBarBaseActivityKt;
import br.com.obnelia.old.batepapo.utils.UtilsActionBar;

public class ConfigActivity extends ActionBarBaseActivity {
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so this slide replaces the default animation for the finishing
        // screen.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config);

        ActionBar actionBar = getSupportActionBar();
        // The title and up arrow are set only when the theme provides an action bar.
        if (actionBar != null) {
            UtilsActionBar.setTitle(getString(R.string.config_title), this);
            actionBar.setDisplayHomeAsUpEnabled(true);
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
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false tells Android not to show an options menu.
        return false;
    }

    @Override
    public void onResumeUOL(boolean onCreate) {
        super.onResumeUOL(onCreate);
        // Checked on every resume, so a token gained or lost elsewhere changes the bar style on
        // return.
        if (AppSingleton.Companion.getInstance().hasToken()) {
            ActionBarBaseActivityKt.setVipActionBar(this, R.string.config_title, false);
        } else {
            ActionBarBaseActivityKt.setCommonActionBar(this, R.string.config_title);
        }

        // Makes Android call onCreateOptionsMenu again, which still returns false, so no menu
        // items appear.
        invalidateOptionsMenu();
    }
}

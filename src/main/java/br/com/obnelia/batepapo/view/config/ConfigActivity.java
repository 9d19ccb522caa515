/*
 * Hosts the settings screen: it inflates activity_config, sets the title and up arrow only when a
 * support action bar exists, and slides back to the right on back.
 */
package br.com.obnelia.batepapo.view.config;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.utils.UtilsActionBar;
import br.com.obnelia.batepapo.view.ActionBarBaseActivity;

public class ConfigActivity extends ActionBarBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            UtilsActionBar.setTitle(getString(R.string.config_title), this);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed so the slide animation applies to the transition that
        // call starts.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public int getImageResId() {
        // The base activity gets no image resource and no badge from this screen.
        return 0;
    }

    @Override
    public boolean hasBadge() {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown for this screen.
        return false;
    }
}

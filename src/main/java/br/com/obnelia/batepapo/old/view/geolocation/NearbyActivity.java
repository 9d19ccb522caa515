/*
 * Runs the nearby screen, which restyles itself on every resume according to whether the app
 * singleton holds a token. onCreate sets the layout, title and up arrow. Each onResumeUOL records
 * two background and ad flags, sends a tail-target tag and reapplies the VIP or common action bar.
 * The call to invalidateOptionsMenu in handleActionBar makes onCreateOptionsMenu run again, so the
 * settings icon tint (white with a token, red without) follows the token state. Tapping settings
 * goes through onOptionsItemSelected and opens ConfigActivity with a slide animation.
 */
package br.com.obnelia.batepapo.old.view.geolocation;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;

import br.com.obnelia.batepapo.AppSingleton;
import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.old.view.ActionBarBaseActivity;
import br.com.obnelia.batepapo.old.view.config.ConfigActivity;
import br.com.obnelia.batepapo.util.extensions.ActionBarBaseActivityKt;
import br.com.obnelia.old.batepapo.utils.UtilsActionBar;
import br.com.obnelia.tools.tailtarget.UOLTailTargetManager;

public class NearbyActivity extends ActionBarBaseActivity {

    /**
     * Refreshed at the start of every onResumeUOL from the base class queries and exposed through
     * the two getters below.
     */
    public boolean mReturnedFromBackground = false;
    public boolean mAdLeftApplication = false;

    private void handleActionBar() {
        if (AppSingleton.Companion.getInstance().hasToken()) {
            ActionBarBaseActivityKt.setVipActionBar(this, R.string.nearby_title, false);
        } else {
            ActionBarBaseActivityKt.setCommonActionBar(this, R.string.nearby_title);
        }

        invalidateOptionsMenu();
    }

    public boolean isFlagAdLeftApplication() {
        return mAdLeftApplication;
    }

    public boolean isReturnedFromBackground() {
        return mReturnedFromBackground;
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
    public void onBackPressed() {
        super.onBackPressed();

        // Plays the slide toward the right after the default back handling, the mirror of the
        // slide used when ConfigActivity is opened.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_nearby);

        setIsSearchActivity(false);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            UtilsActionBar.setTitle(getString(R.string.nearby_title), this);

            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_nearby, menu);

        // Assumes the settings action is the first item inflated from menu_nearby.
        Drawable drawableSettings = menu.getItem(0).getIcon();

        // mutate gives this icon its own drawable state, so the color filter below does not tint
        // other uses of the same icon resource.
        drawableSettings.mutate();

        if (AppSingleton.Companion.getInstance().hasToken()) {
            drawableSettings.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        } else {
            drawableSettings.setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
        }

        // The action shows its word on the tinted icon; a tap on it selects the item.
        View settings = menu.getItem(0).getActionView();
        settings.setBackground(drawableSettings);
        // Forwarding the menu item makes a tap on the custom action view take the same path as a
        // normal menu selection.
        settings.setOnClickListener(view -> onOptionsItemSelected(menu.getItem(0)));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_nearby_settings) {
            Intent intentSettings = new Intent(this, ConfigActivity.class);

            // Request code 0 has no handling in this screen.
            startActivityForResult(intentSettings, 0);

            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }

        // The base class still gets the item after the settings case has been handled.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResumeUOL(boolean fromBackground) {
        // Both flags are read before super.onResumeUOL runs, so they hold the values seen at the
        // start of this resume.
        mReturnedFromBackground = isReturningFromBackground();
        mAdLeftApplication = isAdLeftApplication();

        UOLTailTargetManager.getInstance().sendData("BP_ANDROID_PERTO_DAQUI");

        handleActionBar();

        super.onResumeUOL(fromBackground);
    }
}

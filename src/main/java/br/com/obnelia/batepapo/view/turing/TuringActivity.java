/*
 * Hosts the Turing challenge screen by setting its layout, binding the ad banner into the
 * inherited mUOLAds field, titling the action bar and enabling up navigation. It reports no image,
 * no badge and no options menu, and leaves with a slide-right animation on back.
 */
package br.com.obnelia.batepapo.view.turing;

import android.os.Bundle;
import android.view.Menu;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.utils.UtilsActionBar;
import br.com.obnelia.batepapo.view.ActionBarPhoneBaseActivity;
import br.com.obnelia.batepapo.view.ads.UOLAds;

public class TuringActivity extends ActionBarPhoneBaseActivity {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_turing);
        mUOLAds = (UOLAds) findViewById(R.id.turing_advertising_banner);
        UtilsActionBar.setTitle(getString(R.string.turing_title), this);
        enableUpNavigation(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This must follow super.onBackPressed(), which finishes the activity, so that the slide
        // pair replaces the default exit animation.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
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
        return false;
    }

}

/*
 * Hosts the Turing validation screen that UserValidationUtils opens: it sets the layout and title,
 * tags the banner ad as "turing" and enables up navigation. Each onResumeUOL restyles the action
 * bar as VIP or common according to whether a token is present, and onCreateOptionsMenu returning
 * false keeps any options menu from being shown.
 */
package br.com.obnelia.batepapo.old.view.turing;

import android.os.Bundle;
import android.view.Menu;

import br.com.obnelia.batepapo.AppSingleton;
import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.old.view.ActionBarPhoneBaseActivity;
import br.com.obnelia.batepapo.util.extensions.ActionBarBaseActivityKt;
import br.com.obnelia.old.batepapo.utils.UtilsActionBar;
import br.com.obnelia.tools.ads.view.UOLAds;

public class TuringActivity extends ActionBarPhoneBaseActivity {

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Slides out to the right, matching the slide-in from the right used when
        // UserValidationUtils opens this screen.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_turing);
        mUOLAds = findViewById(R.id.ads_module_banner_ads_view);
        mUOLAds.updateAdsTag("turing");

        UtilsActionBar.setTitle(getString(R.string.turing_title), this);

        enableUpNavigation(true);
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
    public void onResumeUOL(boolean hasTokenProblem) {
        super.onResumeUOL(hasTokenProblem);

        if (AppSingleton.Companion.getInstance().hasToken()) {
            ActionBarBaseActivityKt.setVipActionBar(this, R.string.turing_title, false);
        } else {
            ActionBarBaseActivityKt.setCommonActionBar(this, R.string.turing_title);
        }
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

}

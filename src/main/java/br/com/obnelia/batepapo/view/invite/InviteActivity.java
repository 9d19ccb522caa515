/*
 * Hosts the screen listing received invites. onCreate sets the layout, the title and up
 * navigation, and onNewIntent finds the fragment in the invite_fragment container and has it
 * reload its list. A new intent reaching a running instance therefore refreshes the invites
 * without rebuilding the screen.
 */
package br.com.obnelia.batepapo.view.invite;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.view.Menu;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.utils.UtilsActionBar;
import br.com.obnelia.batepapo.view.ActionBarBaseActivity;
import br.com.obnelia.batepapo.view.ads.UOLAds;

/**
 * Screen that shows the received invites
 *
 */
public class InviteActivity extends ActionBarBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setIsSearchActivity(false);
		setContentView(R.layout.activity_invite);
		ActionBar mActionBar = getSupportActionBar();
		if (mActionBar != null) {
			UtilsActionBar.setTitle(getString(R.string.invite_title), this);
			mActionBar.setDisplayHomeAsUpEnabled(true);
		}

		// The ad view is looked up only after setContentView, since it lives in the
		// activity_invite layout.
		mUOLAds = (UOLAds)findViewById(R.id.invite_ad);
	}

    @Override
	public void onNewIntent(Intent intent) {

		super.onNewIntent(intent);

		FragmentManager mFragmentManager = getSupportFragmentManager();
		if (mFragmentManager == null) {
			return;
		}

		Fragment fragment = mFragmentManager.findFragmentById(R.id.invite_fragment);

		// The instanceof test keeps the cast from failing if some other fragment sits in that
		// container; it also skips a null result.
		if (fragment != null
				&& fragment instanceof InviteFragment) {
			((InviteFragment) fragment).updateInvitesAdapter();
		}
	}

    @Override
    public boolean hasBadge() {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps this screen from showing an options menu.
        return false;
    }

    @Override
    public int getImageResId() {
        return R.drawable.ic_uol_icon_background;
    }

    @Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super so this slide, in from the left and out to the right, replaces the
		// default exit animation.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

}

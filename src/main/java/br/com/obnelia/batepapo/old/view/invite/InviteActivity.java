/*
 * Hosts the invite screen. onCreate inflates the layout, sets the title and up navigation, and
 * tags the banner ad view. On each resume the base class hook re-applies a VIP or a common action
 * bar, depending on whether the app singleton holds a token. When a new intent reaches the running
 * activity, the invite fragment in the layout is asked to refresh its invites list. Back
 * navigation slides out to the right, and no options menu is shown.
 */
package br.com.obnelia.batepapo.old.view.invite;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import br.com.obnelia.batepapo.AppSingleton;
import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.old.view.ActionBarBaseActivity;
import br.com.obnelia.batepapo.util.extensions.ActionBarBaseActivityKt;
import br.com.obnelia.old.batepapo.utils.UtilsActionBar;
import br.com.obnelia.tools.ads.view.UOLAds;

public class InviteActivity extends ActionBarBaseActivity {

   /**
    * Picks the bar style from the token state, then invalidates the options menu so it is rebuilt
    * against the new bar.
    */
   private void handleActionBar() {
      if (AppSingleton.Companion.getInstance().hasToken()) {
         ActionBarBaseActivityKt.setVipActionBar(this, R.string.invite_title, false);
      } else {
         ActionBarBaseActivityKt.setCommonActionBar(this, R.string.invite_title);
      }

      invalidateOptionsMenu();
   }

   @Override
   public void onBackPressed() {
      super.onBackPressed();
      // Runs after the back handling, so the closing transition slides left-in and right-out
      // instead of the default.
      overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      setIsSearchActivity(false);

      setContentView(R.layout.activity_invite);

      ActionBar actionBar = getSupportActionBar();
      if (actionBar != null) {
         UtilsActionBar.setTitle(getString(R.string.invite_title), this);

         actionBar.setDisplayHomeAsUpEnabled(true);
      }

      mUOLAds = (UOLAds) findViewById(R.id.ads_module_banner_ads_view);
      mUOLAds.updateAdsTag("invite");
   }

   @Override
   public void onNewIntent(Intent intent) {
      super.onNewIntent(intent);

      FragmentManager fm = getSupportFragmentManager();
      if (fm != null) {
         Fragment fragment = fm.findFragmentById(R.id.invite_fragment);

         if (fragment != null) {
            // Only an InviteFragment is refreshed; any other fragment under that id is left
            // untouched.
            if (fragment instanceof  InviteFragment) {
               ((InviteFragment)fragment).updateInvitesAdapter();
            }
         }
      }
   }

   @Override
   public void onResumeUOL(boolean isLandscape) {
      super.onResumeUOL(isLandscape);

      handleActionBar();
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
      // Returning false keeps any options menu from being displayed.
      return false;
   }
}

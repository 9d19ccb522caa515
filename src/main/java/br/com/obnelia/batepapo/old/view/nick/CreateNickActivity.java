/*
 * Hosts the nick creation screen with the same lifecycle as the invite screen. onCreate sets the
 * layout, tags the banner ad view, sets the title and enables up navigation. Each resume
 * re-applies a VIP or a common action bar, depending on whether a token is held. Back slides out
 * to the right, and no options menu is shown.
 */
package br.com.obnelia.batepapo.old.view.nick;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import br.com.obnelia.batepapo.AppSingleton;
import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.old.view.ActionBarBaseActivity;
import br.com.obnelia.batepapo.util.extensions.ActionBarBaseActivityKt;
import br.com.obnelia.old.batepapo.utils.UtilsActionBar;
import br.com.obnelia.tools.ads.view.UOLAds;

public class CreateNickActivity extends ActionBarBaseActivity {

   public void handleActionBar () {
      if (AppSingleton.Companion.getInstance().hasToken()) {
         ActionBarBaseActivityKt.setVipActionBar(this, R.string.create_nick_title, false);
      } else {
         ActionBarBaseActivityKt.setCommonActionBar(this, R.string.create_nick_title);
      }

      // Rebuilds the options menu so it matches the bar style just chosen.
      invalidateOptionsMenu();
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Only delegates to the base class, so results still reach whatever it and the hosted
      // fragments do with them.
      super.onActivityResult(requestCode, resultCode, data);
   }

   @Override
   public void onBackPressed() {
      super.onBackPressed();
      overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      setContentView(R.layout.activity_create_nick);

      // The layout must contain this ad view; the cast and the tag call depend on it.
      mUOLAds = (UOLAds) findViewById(R.id.ads_module_banner_ads_view);
      mUOLAds.updateAdsTag("create-nick");

      UtilsActionBar.setTitle(getString(R.string.create_nick_title), this);
      enableUpNavigation(true);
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
      return false;
   }
}

package br.com.obnelia.batepapo.view;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.bean.config.ads.AdsConfigBean;
import br.com.obnelia.batepapo.controller.subscriber.RenewLoginHelper;
import br.com.obnelia.batepapo.model.business.room.d;
import br.com.obnelia.batepapo.model.persistence.UserSharedPersistence;
import br.com.obnelia.batepapo.utils.UtilsView;
import br.com.obnelia.batepapo.view.ads.InterstitialDFP;
import br.com.obnelia.batepapo.view.ads.UOLAds;
import br.com.obnelia.batepapo.view.tutorial.TutorialActivty;
import br.com.obnelia.tools.config.UOLConfigManager;
import br.com.obnelia.tutorial.model.business.TutorialBO;

/**
 * HomePhoneActivity is the home screen of the app on phones
 *
 */
public class HomePhoneActivity extends ActionBarPhoneBaseActivity implements MenuItemCompat.OnActionExpandListener 
{
	/** Key to TAG */
	private static final String TAG = "HomePhoneActivity";
	
	/** Keeps the exit toast so that we can cancel it on double back press */
	private Toast mToast = null;
	
	/** When true, user has pressed back once. If he presses back again, the app is closed */
	private boolean mDoubleBackToExitPressedOnce = false;
	
	/** This broadcast receiver loads the interstitial ad once the home root is loaded */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		
		// Unregisters itself after the first broadcast, so the interstitial is loaded at most once
		// per activity instance.
		@Override
		public void onReceive(Context context, Intent intent) {
			InterstitialDFP.getInstance().loadInterstitial();
			
			// Unregister broadcast receiver responsible to load interstitial
			unregisterReceiver( mReceiver );
		}
	};

	/**
	 * Set layout and initialize interstitial
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		mUOLAds = (UOLAds) findViewById(R.id.home_advertising_banner);

		// Animates the entry unless the caller passes false in this extra.
		boolean showAnimation = getIntent().getBooleanExtra( "br.com.obnelia.batepapo.EXTRA_SHOW_ANIMATION", true );

		if ( showAnimation == true ) {
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}

		enableUpNavigation(false);
		
		// Get ads config
    	AdsConfigBean adsConfig = (AdsConfigBean) UOLConfigManager.getInstance().getBean( AdsConfigBean.class );
    	// If ad config is available and ad is enabled, then initialize interstitial
    	if ( adsConfig != null && adsConfig.isEnabled() == true )
		{
			// The interstitial is initialized only when the remote ads config exists and is
			// enabled. The load broadcast below still triggers either way.
			InterstitialDFP.getInstance().init(this);
		}
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("br.com.obnelia.batepapo.INTENT_HOME_ROOT_LOADED");
		
		registerReceiver( mReceiver, filter );
		
		TutorialBO.showTutorialOnlyOnce( this, TutorialActivty.class );
		
		setActionBarCollapseIcon();
	}

	/**
	 * Call super method and add search view listeners
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);

		MenuItemCompat.setOnActionExpandListener( getSearchItem(), this);

		return result;
	}

	/**
	 * Collapse search if the search is visible before stop the activity
	 */
	@Override
	public void onStop()
	{
		// Collapses an expanded search before stopping, so the activity never comes back with
		// search still open.
		MenuItem menuItem = getSearchItem();

		if ( menuItem != null )
			MenuItemCompat.collapseActionView(menuItem);

		super.onStop();
	}

	@Override
	@TargetApi( Build.VERSION_CODES.JELLY_BEAN )
	protected void changeActionBarIconColor(MenuItem searchItem, SearchView searchView)
	{
		super.changeActionBarIconColor(searchItem, searchView);
		SearchViewHelper.updateSearchViewColor(getResources().getColor(R.color.home_search_color), searchItem, searchView);
	}

	/**
	 * Handle the back key if the app menu is opened, search is visible, or exit the application on double press
	 */
	@Override
	public void onBackPressed() {
		// A second back press within 5000 ms of the first leaves all chat rooms and clears the
		// stored login before finishing.
		if (mDoubleBackToExitPressedOnce) {
			//=============================================================
			//Here we will handle when the user presses the back key twice
			//=============================================================

			// Clear any chat room before finish.
			d.getInstance().leaveAllRooms();

			// Clear authentication on exiting by back key
			UserSharedPersistence.removeAuthenticatedUser( this );
			
			finish();
			if ( mToast != null )
				mToast.cancel();
		}
		else {
			SearchView searchView = getSearchView();

			// While search is expanded or the drawer is open, back goes to the default handling to
			// close them, and the exit countdown is not armed.
			if ( ( searchView == null  || searchView.isIconified() ) && isAppMenuOpened() == false )
			{
				this.mDoubleBackToExitPressedOnce = true;
				mToast = Toast.makeText(this, getString( R.string.double_back_to_exit_msg ), Toast.LENGTH_SHORT);
				mToast.show();

				// After 5000 ms the flag resets, so a later single press only shows the toast
				// again.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mDoubleBackToExitPressedOnce = false;
					}
				}, 5000);
			}
			else {
				super.onBackPressed();
			}
		}
	}
	
	@Override
	protected void onRoomExit() {
		
	}
	
	/**
	 * Stop Renew Login Manager and call super method to destroy the activity
	 */
	@Override
	public void onDestroy()
	{
		RenewLoginHelper.stopRenewLoginManager( this );
		
		UtilsView.unregisterBroadcastReceiver( this, mReceiver );
		
		super.onDestroy();
	}
	
	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		// Restores the logo that onMenuItemActionExpand replaced while search was open.
		getSupportActionBar().setIcon( R.drawable.ic_logo );
		return super.onMenuItemActionCollapse(item);
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		ActionBar actionBar = getSupportActionBar();

		if ( actionBar != null )
			actionBar.setIcon( R.drawable.ic_uol );
		return super.onMenuItemActionExpand(item);
	}

	@Override
	public boolean isAppMenuOpened() {
		// Reports closed when the activity has no drawer layout.
		boolean result = false;
		
		if ( getDrawerLayout() != null )
		{
			result = getDrawerLayout().isDrawerOpen(Gravity.LEFT);
		}
		
		return result;
	}

	private void setActionBarCollapseIcon()
	{		
		// mutate() gives this drawable its own state, so the black tint does not spread to other
		// users of the same resource.
		Drawable drawable = ContextCompat.getDrawable( this, R.drawable.abc_ic_ab_back_material ).mutate();
		drawable.setColorFilter( Color.BLACK, PorterDuff.Mode.SRC_ATOP );
		setActionBarCollapseIcon( drawable );
	}

	@Override
	public int getImageResId() {
		return R.drawable.ic_logo;
	}

	@Override
	public boolean hasBadge() {
		return true;
	}
}

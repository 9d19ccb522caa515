/*
 * Drives the tablet home screen, which shows four theme panes side by side: a nearby pane declared
 * in the layout, plus panes for cities, age and other themes that are added in code on first
 * creation and looked up again after recreation. Each pane's navigation depth is read from the
 * NavigationTracker list for its container id. The back key unwinds popups, then any pane away
 * from its root, before the double-press exit. mMetricsTag carries the home metrics state through
 * onResume, onStop and saved state, so the track is sent once per visit rather than on every
 * resume.
 */
package br.com.obnelia.batepapo.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.appcompat.widget.SearchView;
import android.widget.Toast;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.old.batepapo.bean.config.app.RootThemeConfigBean;
import br.com.obnelia.old.batepapo.bean.themetree.ThemeNodeBean;
import br.com.obnelia.old.batepapo.controller.AsyncTaskListener;
import br.com.obnelia.batepapo.old.controller.themetree.NavigationTracker;
import br.com.obnelia.batepapo.model.business.metrics.tracks.home.HomeMetricsTrack;
import br.com.obnelia.batepapo.old.utils.UtilsView;
import br.com.obnelia.old.batepapo.utils.config.ChatUOLSingleton;
import br.com.obnelia.batepapo.view.components.rootframelayout.RootFrameLayout;
import br.com.obnelia.batepapo.old.view.nick.CreateNickFragment;
import br.com.obnelia.batepapo.old.view.search.SearchOptionsPopup;
import br.com.obnelia.batepapo.view.themetree.RootThemeItemFragment;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;

import java.util.LinkedList;

/**
 * Activity that implements home for tablets
 * 
 */
public class HomeTabletActivity extends ActionBarTabletBaseActivity 
{
	private static final String TAG = "HomeTabletActivity";
	/**
	 * Values of mMetricsTag: HOME means the home track is still due, SENT means sendMetrics
	 * already ran; METRICS_TAG is the saved-state key.
	 */
	private static final String METRICS_HOME_TAG = "metrics_home_tag";
	private static final String METRICS_SENT_TAG = "metrics_sent_tag";
	private static final String METRICS_TAG = "metrics_tag";

	/**
	 * Root of the theme tree delivered by RootListListener; while it is null, updateThemes passes
	 * null nodes to the panes.
	 */
	private ThemeNodeBean 				   	mRootNodeBean;
	private RootThemeItemFragment 	   	mByCitiesRootFragment;
	private RootThemeItemFragment 		   	mByAgeRootFragment;
	private RootThemeItemFragment 		   	mOtherThemesRootFragment;
	private OpenNickFragmentReceiver   	mOpenNickFragmentReceiver;
	private boolean 					  	mDoubleBackToExitPressedOnce;
	private Toast 						 	mToast;
	private AppOnlineReceiver 			   	mAppOnlineReceiver;
	/**
	 * Orientation captured in onResume and compared in onSaveInstanceState to tell a rotation from
	 * other saves.
	 */
	private int 						  	mOrientation;

	private String mMetricsTag;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{		
		super.onCreate(savedInstanceState);

		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		setContentView(R.layout.activity_home);
		enableUpNavigation(false);

		// A restored tag keeps the metrics state across recreation; a fresh start always begins
		// with the track due.
		if (savedInstanceState != null)
		{
			mMetricsTag = savedInstanceState.getString( METRICS_TAG );
		}
		else
		{
			mMetricsTag = METRICS_HOME_TAG;
		}
		
		mOpenNickFragmentReceiver = new OpenNickFragmentReceiver();
		mAppOnlineReceiver        = new AppOnlineReceiver();
		
		// Registered for the whole activity lifetime and unregistered in onDestroy, so the nick
		// popup can be requested even while the activity is stopped.
		LocalBroadcastManager.getInstance(this).registerReceiver( mOpenNickFragmentReceiver, new IntentFilter( "br.com.obnelia.batepapo.INTENT_OPEN_NICK_FRAGMENT" ) );

		mapViews(savedInstanceState);
	}
	
	/**
	 * Register the online receiver and refresh the themes if the root list is already loaded
	 */
	@Override
	public void onStart()
	{
		super.onStart();
		// Paired with the unregister in onStop, so the online broadcast triggers reload only
		// between onStart and onStop.
		registerReceiver( mAppOnlineReceiver, new IntentFilter( "br.com.obnelia.android.intent.ONLINE" ) );
		// Panes are refreshed here only if the tree was already loaded; otherwise RootListListener
		// refreshes them when its result arrives.
		if (mRootNodeBean != null)
			updateThemes();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Sends the home track once per visit: sendMetrics sets SENT and onStop resets HOME. For
		// example, home, then background, then home sends twice, while a second onResume without
		// an onStop in between sends nothing.
		if ( METRICS_SENT_TAG.equals(mMetricsTag) == false )
			sendMetrics();
		
		// Redisplays popup fragments still on the popup stack when the activity comes back to the
		// front.
		if ( hasPopupStack() == true )
		{
			showPopup();
		}
		
		mOrientation = getResources().getConfiguration().orientation;
		
	}
	
	@Override
	public void onStop()
	{
		UtilsView.unregisterBroadcastReceiver( this, mAppOnlineReceiver );
		mMetricsTag = METRICS_HOME_TAG;
		super.onStop();
	}

	/**
	 * Unregister OpenNickFragmentReceiver
	 */
	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver( mOpenNickFragmentReceiver );
		super.onDestroy();
	}
	
	@Override
	public void onSaveInstanceState( Bundle outState ) {
		// If the orientation is unchanged since onResume, the saved tag is reset to HOME so the
		// restored activity sends the track again. After a rotation the current tag is saved as it
		// is, so a track already sent is not repeated.
		if ( getResources().getConfiguration().orientation == mOrientation ) 
			mMetricsTag = METRICS_HOME_TAG;

		outState.putString( METRICS_TAG, mMetricsTag );
		super.onSaveInstanceState( outState );
	}
	
	/**
	 * Confirm exit from app on double click of back key
	 */
	@Override
	public void onBackPressed() {
		// Each press handles only the first matching case, in this order: close the search options
		// popup, pop the popup stack, return all panes to their roots when any one is deeper, and
		// only then the double-press exit.
		SearchOptionsPopup searchOptionsPopup = getSearchOptionsPopup();

		if ( searchOptionsPopup != null && searchOptionsPopup.isShowing() == true )
		{
			searchOptionsPopup.dismiss();
		}
		else if ( hasPopupStack() == true ) {
			popupBackPressed();
		}
		else if ( isInRoot( R.id.theme_root_nearby ) == false ||
				  isInRoot( R.id.theme_root_by_cities ) == false ||
				  isInRoot( R.id.theme_root_by_age ) == false ||
				  isInRoot( R.id.theme_root_other_themes ) == false ) {
			// All four panes are reset even if only one was away from its root; resetNavigation
			// skips panes already at their root, and the home track is then sent again.
			resetNavigation( R.id.theme_root_nearby );
			resetNavigation( R.id.theme_root_by_cities );
			resetNavigation( R.id.theme_root_by_age );
			resetNavigation( R.id.theme_root_other_themes );
			sendMetrics();
		}
		else {
			//=============================================================
			//Here we will handle when the user presses the back key twice
			//=============================================================
			if (mDoubleBackToExitPressedOnce)
			{
				finish();
				if ( mToast != null )
					mToast.cancel();
			}
			else
			{
				SearchView searchView = getSearchView();
				// An expanded search view is handed to the base class instead of arming the exit.
				if ( searchView != null && searchView.isIconified() == false )
				{
					super.onBackPressed();
				}
				else
				{
					// Arms the exit for 5000 ms; a second press within that window finishes the
					// activity and cancels the toast, otherwise the delayed runnable clears the
					// flag.
					mDoubleBackToExitPressedOnce = true;
					mToast = Toast.makeText(this, getString( R.string.double_back_to_exit_msg), Toast.LENGTH_SHORT);
					mToast.show();

					new Handler().postDelayed( new Runnable() 
					{
						
						@Override
						public void run() 
						{
							mDoubleBackToExitPressedOnce = false;
						}
					}, 5000);
				}
			}
		}
	}
	
	/**
	 * Shows the last fragment in the pane's tracker list in that container, sliding it in from the
	 * left, then empties the list so isInRoot reports the pane as at its root. The list is
	 * non-empty here because isInRoot returned false.
	 */
	private void resetNavigation( Integer rootId )
	{
		NavigationTracker tracker = NavigationTracker.getInstance();
		
		if ( isInRoot( rootId ) == false )
		{
			LinkedList<Fragment> fragmentList = tracker.getList(rootId);
			Fragment fragment = fragmentList.getLast();
			
			showFragment( fragment, rootId );
			fragmentList.clear();
		}
	}
	
	private void showFragment( Fragment fragment, Integer containerResId )
	{
		if ( fragment != null )
		{
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			
			transaction.setCustomAnimations( R.anim.slide_in_left, R.anim.slide_out_right );
			transaction.replace( containerResId, fragment );
			transaction.commit();
		}
	}
	
	/**
	 * A pane counts as at its root when its tracker list is missing or empty.
	 */
	private boolean isInRoot( Integer rootId )
	{
		NavigationTracker tracker        = NavigationTracker.getInstance();
		LinkedList<Fragment> fragmentList = tracker.getList(rootId);
		return fragmentList == null || fragmentList.isEmpty() == true;
	}
	
	/**
	 * Returns null when the layout lacks the view; the first-launch branch of mapViews calls
	 * getStyles on the result, so these three ids must exist in activity_home.
	 */
	private RootFrameLayout getFormattedRootFrameLayout( int resId, int defaultColorId )
	{
		RootFrameLayout rootFrameLayout = findViewById( resId );
		
		if ( rootFrameLayout != null )
			rootFrameLayout.setBackgroundColor( ContextCompat.getColor( HomeTabletActivity.this, defaultColorId ) );
		
		return rootFrameLayout;
	}

	private void mapViews( Bundle savedInstanceState ) {
		// The nearby pane comes from the layout, so it is configured on every creation and, if
		// already added, given a null theme node until the tree loads.
		RootThemeItemFragment nearbyRootFragment = (RootThemeItemFragment) getSupportFragmentManager().findFragmentById( R.id.theme_root_nearby  );
		
		if( nearbyRootFragment != null )
		{
			nearbyRootFragment.setColors(R.color.theme_root_nearby, R.color.theme_root_nearby_divider);
			nearbyRootFragment.setGroupId(R.id.theme_root_nearby);
			if( nearbyRootFragment.isAdded() )
				nearbyRootFragment.updateThemeInfo(null, R.id.theme_root_nearby);
		}
		
        RootThemeConfigBean rootThemeConfig = ChatUOLSingleton.getInstance().getAppRemoteConfig().getRootThemes();
		int defaultColor = UtilsView.getRootThemeColor( rootThemeConfig.getByCityName() );
		RootFrameLayout byCitiesLayout = getFormattedRootFrameLayout( R.id.theme_root_by_cities, defaultColor );

		defaultColor = UtilsView.getRootThemeColor( rootThemeConfig.getByAgeName() );
		RootFrameLayout byAgeLayout = getFormattedRootFrameLayout( R.id.theme_root_by_age, defaultColor );

		defaultColor = UtilsView.getRootThemeColor( rootThemeConfig.getOthersName() );
		RootFrameLayout others = getFormattedRootFrameLayout( R.id.theme_root_other_themes, defaultColor  );
		
		// Fragments are added only on a fresh start; after recreation the FragmentManager has
		// restored them, so they are looked up by container instead of being added twice.
		if ( savedInstanceState == null )
		{
			mByCitiesRootFragment = new RootThemeItemFragment();
			mByCitiesRootFragment.readAttributes( byCitiesLayout.getStyles() );
			getSupportFragmentManager().beginTransaction().add( R.id.theme_root_by_cities, mByCitiesRootFragment ).commit();
			mByCitiesRootFragment.setColors( UtilsView.getRootThemeColor( rootThemeConfig.getByCityName() ), UtilsView.getRootThemeDividerColor( rootThemeConfig.getByCityName() ) );
			mByCitiesRootFragment.setGroupId(R.id.theme_root_by_cities);
			
			// Add ByAge Root Fragment to tablet by age frame
			mByAgeRootFragment = new RootThemeItemFragment();
			mByAgeRootFragment.readAttributes( byAgeLayout.getStyles() );
			getSupportFragmentManager().beginTransaction().add( R.id.theme_root_by_age, mByAgeRootFragment ).commit();
			mByAgeRootFragment.setColors( UtilsView.getRootThemeColor( rootThemeConfig.getByAgeName() ), UtilsView.getRootThemeDividerColor( rootThemeConfig.getByAgeName() ) );
			mByAgeRootFragment.setGroupId(R.id.theme_root_by_age);
			
			// Add Other Themes Root Fragment to tablet other themes frame
			mOtherThemesRootFragment = new RootThemeItemFragment();
			mOtherThemesRootFragment.readAttributes( others.getStyles() );
			getSupportFragmentManager().beginTransaction().add( R.id.theme_root_other_themes, mOtherThemesRootFragment ).commit();
			mOtherThemesRootFragment.setColors( UtilsView.getRootThemeColor( rootThemeConfig.getOthersName() ), UtilsView.getRootThemeDividerColor( rootThemeConfig.getOthersName() ) );
			mOtherThemesRootFragment.setGroupId(R.id.theme_root_other_themes);
		}
		else
		{
			mByCitiesRootFragment = findRootFragment( R.id.theme_root_by_cities );
			mByAgeRootFragment = findRootFragment( R.id.theme_root_by_age );
			mOtherThemesRootFragment = findRootFragment( R.id.theme_root_other_themes );
		}
    }

	/**
	 * Returns null when the container holds something other than a RootThemeItemFragment, and
	 * updateThemes then skips that pane.
	 */
	private RootThemeItemFragment findRootFragment( int containerResId )
	{
		Fragment fragment = getSupportFragmentManager().findFragmentById( containerResId );
		return fragment instanceof RootThemeItemFragment ? (RootThemeItemFragment) fragment : null;
	}
	
	class OpenNickFragmentReceiver extends BroadcastReceiver 
	{
		private OpenNickFragmentReceiver() {}

		@Override
		public void onReceive(Context context, Intent intent) 
		{
			// Each broadcast stacks a new CreateNickFragment as a popup.
			CreateNickFragment nickFragment = new CreateNickFragment();
			stackPopupFragment(nickFragment);
		}
	}
	
	/**
	 * Class responsible to handle completion of root list query
	 * 
	 */
	class RootListListener implements AsyncTaskListener 
	{
		private RootListListener() {}

		@Override
		public void onPostExecute(Object result) 
		{
			// Stores the tree so onStart can refresh the panes again later; a cancelled query
			// refreshes with whatever tree is already held, possibly null.
			mRootNodeBean = (ThemeNodeBean) result;
			updateThemes();
		}

		@Override
		public void onCancelled() 
		{
			updateThemes();
		}

		@Override
		public void onPreExecute()
		{
			
		}
	}
	
	private void updateThemes()
	{
		RootThemeConfigBean config = ChatUOLSingleton.getInstance().getAppRemoteConfig().getRootThemes();
		ThemeNodeBean byCities = null;
		ThemeNodeBean byAge = null;
		ThemeNodeBean othersNode = null;
		
		if ( mRootNodeBean != null )
		{
			// Subthemes are matched by the remote config names, the same names mapViews uses to
			// pick each pane's colours.
			byCities = mRootNodeBean.getSubThemeByName( config.getByCityName() );
			byAge = mRootNodeBean.getSubThemeByName( config.getByAgeName() );
			othersNode = mRootNodeBean.getSubThemeByName( config.getOthersName() );
		}
		
		// Only panes that exist and are attached are updated.
		if( mByCitiesRootFragment != null && mByCitiesRootFragment.isAdded() )
			mByCitiesRootFragment.updateThemeInfo( byCities, R.id.theme_root_by_cities );
		if( mByAgeRootFragment != null && mByAgeRootFragment.isAdded() )
			mByAgeRootFragment.updateThemeInfo( byAge, R.id.theme_root_by_age );
		if ( mOtherThemesRootFragment != null && mOtherThemesRootFragment.isAdded() )
			mOtherThemesRootFragment.updateThemeInfo(othersNode, R.id.theme_root_other_themes);
	}
	
	class AppOnlineReceiver extends BroadcastReceiver {
		
		private AppOnlineReceiver() {}

		@Override
		public void onReceive(Context context, Intent intent) {
			reload();
		}
	}
	
	private void sendMetrics() {
		// Setting SENT is what stops onResume from sending again until onStop resets the tag to
		// HOME.
		UOLMetricsTrackerManager.getInstance().sendTrack( new HomeMetricsTrack() );
		mMetricsTag = METRICS_SENT_TAG;
	}
}

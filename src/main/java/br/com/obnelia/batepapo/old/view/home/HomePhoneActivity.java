/*
 * Runs the home screen. onCreate wires the banner ad, a VIP internal advertising overlay, an
 * interstitial that loads when a home-root-loaded broadcast arrives, the geo nick error dialog and
 * a LoginAuthModel. On each resume, and after a successful login, it restyles the action bar by
 * token state and runs checkVipInternalAdvertising, which uses dates stored in
 * UserSharedPersistence to decide whether the overlay appears. Back first closes the overlay;
 * otherwise it must be pressed twice within 5 seconds to leave all rooms and finish. onDestroy
 * undoes what onCreate set up: the initialized flag, the login model and the receiver.
 */
package br.com.obnelia.batepapo.old.view.home;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;

import br.com.obnelia.batepapo.AppSingleton;
import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.model.bean.config.SocialManagerConfigBean;
import br.com.obnelia.batepapo.model.bean.config.VipInternalAdvertising;
import br.com.obnelia.batepapo.model.business.login.LoginAuthCallback;
import br.com.obnelia.batepapo.model.business.login.LoginAuthModel;
import br.com.obnelia.batepapo.model.business.login.LoginAuthPersistence;
import br.com.obnelia.batepapo.model.business.metrics.tracks.vipinternaladvertising.VipInternalAdvertisingTrack;
import br.com.obnelia.batepapo.model.singleton.geo.GeoSessionSingleton;
import br.com.obnelia.batepapo.old.model.business.room.ChatManager;
import br.com.obnelia.batepapo.old.view.ActionBarPhoneBaseActivity;
import br.com.obnelia.batepapo.old.view.ads.UOLAdsInterstitial;
import br.com.obnelia.batepapo.old.view.nick.CreateNickActivity;
import br.com.obnelia.batepapo.old.view.search.SearchViewHelper;
import br.com.obnelia.batepapo.old.view.themetree.RootThemeListFragment;
import br.com.obnelia.batepapo.util.extensions.ActionBarBaseActivityKt;
import br.com.obnelia.batepapo.old.utils.UtilsView;
import br.com.obnelia.old.batepapo.bean.room.RoomFlow;
import br.com.obnelia.old.batepapo.model.persistence.UserSharedPersistence;
import br.com.obnelia.tools.ads.AdsSingleton;
import br.com.obnelia.tools.base.UOLApplication;
import br.com.obnelia.tools.config.UOLConfigManager;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;

import com.squareup.picasso.Picasso;

import java.util.Calendar;

public class HomePhoneActivity extends ActionBarPhoneBaseActivity implements MenuItemCompat.OnActionExpandListener, LoginAuthCallback {

    public static final String TAG = HomePhoneActivity.class.getSimpleName();

    /**
     * Kept so the exit hint can be cancelled when the second back press finishes the screen.
     */
    public Toast mToast = null;
    /**
     * Set by the first back press and cleared by a delayed task after 5000 ms; while it is true,
     * the next back press exits.
     */
    public boolean mDoubleBackToExitPressedOnce = false;
    /**
     * Created in onCreate and finished in onDestroy; it handles the result of
     * LOGIN_RESULT_REQUEST_CODE and reports back through the LoginAuthCallback methods.
     */
    public LoginAuthModel loginAuthModel = null;
    /**
     * Shown while a login result is processed and hidden again by onLoginAuthSuccess or
     * onLoginAuthError.
     */
    public ProgressBar loginLoading;
    /**
     * Every use checks both overlay views for null before touching them.
     */
    public RelativeLayout advertisingContainer = null;
    public ImageView advertisingImageView = null;

    @Override
    public int getImageResId() {
        return 0;
    }

    @Override
    public boolean hasBadge() {
        return true;
    }

    @Override
    public void onRoomExit() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);

        UOLApplication.getInstance().setInitialized(true);

        // The extra defaults to true, so the slide plays unless the caller passes false.
        if (getIntent().getBooleanExtra("br.com.obnelia.batepapo.EXTRA_SHOW_ANIMATION", true)) {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }

        // The home screen has no up navigation
        enableUpNavigation(false);

        mUOLAds = findViewById(R.id.ads_module_banner_ads_view);
        mUOLAds.updateAdsTag("home");

        loginLoading = findViewById(R.id.login_loading);
        advertisingContainer = findViewById(R.id.advertising_container);
        advertisingImageView = findViewById(R.id.advertising_image_view);

        if (advertisingContainer != null && advertisingImageView != null) {
            // Tapping the container around the image dismisses the overlay without tracking a
            // click.
            advertisingContainer.setOnClickListener(view -> advertisingContainer.setVisibility(View.GONE));

            advertisingImageView.setOnClickListener(view -> {
                // The config is read at tap time, so the URL and id come from the current remote
                // config bean.
                VipInternalAdvertising vipInternalAdvertising = AppSingleton.Companion.getInstance().getRemoteConfigBean().getVipInternalAdvertising();

                String targetUrl = vipInternalAdvertising.getTargetUrl();

                // With no target URL, the tap only hides the overlay and still tracks the click.
                if (targetUrl != null) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl)));
                }

                advertisingContainer.setVisibility(View.GONE);

                UOLMetricsTrackerManager.getInstance().sendTrack(new VipInternalAdvertisingTrack(VipInternalAdvertisingTrack.TYPE_CLICKED, vipInternalAdvertising.getId()));
            });
        }

        // The interstitial is set up only when an ads bean exists and is enabled.
        if (AdsSingleton.getInstance().getAdsBean() != null && AdsSingleton.getInstance().getAdsBean().isEnabled()) {
            UOLAdsInterstitial.getInstance().init(this); //Carrega o anuncio
        }

        final IntentFilter filter = new IntentFilter();

        filter.addAction("br.com.obnelia.batepapo.INTENT_HOME_ROOT_LOADED");

        // The receiver unregisters itself on its first broadcast, and onDestroy unregisters it
        // through UtilsView for the case where no broadcast arrived.
        registerReceiver(mReceiver, filter);

        // The flag is cleared after the dialog is requested, so a later onCreate does not show it
        // again.
        if (GeoSessionSingleton.INSTANCE.getHasErrorNickGeo()) {
            showDialogErrorNickGeo();

            GeoSessionSingleton.INSTANCE.setHasErrorNickGeo(false);
        }

        AppSingleton.Companion.getInstance().getAppContext().getSharedPreferences("UOL_PREFERENCES", Context.MODE_PRIVATE);

        // Starts from a default bean and replaces it only when the config manager has one
        // registered.
        SocialManagerConfigBean socialManagerConfigBean = new SocialManagerConfigBean();

        if (UOLConfigManager.getInstance().getBean(SocialManagerConfigBean.class) != null) {
            socialManagerConfigBean = UOLConfigManager.getInstance().getBean(SocialManagerConfigBean.class);
        }

        loginAuthModel = new LoginAuthModel(new LoginAuthPersistence(), socialManagerConfigBean);

        handleActionBar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean returnResult = super.onCreateOptionsMenu(menu);

        // Re-attached each time the menu is created, including the rebuilds triggered by
        // invalidateOptionsMenu in handleActionBar.
        MenuItemCompat.setOnActionExpandListener(getSearchItem(), this);

        return returnResult;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem menuItem) {
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            // While search is expanded the bar shows ic_uol; collapsing it restores ic_logo.
            actionBar.setIcon(R.drawable.ic_uol);
        }

        return super.onMenuItemActionExpand(menuItem);
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem menuItem) {
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setIcon(R.drawable.ic_logo);
        }

        return super.onMenuItemActionCollapse(menuItem);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void changeActionBarIconColor(MenuItem menuItem, SearchView searchView) {
        super.changeActionBarIconColor(menuItem, searchView);

        // Uses the home search color without a token and white with one, the same token rule used
        // to pick the action bar style.
        int colorRes = getResources().getColor(R.color.home_search_color);

        if (AppSingleton.Companion.getInstance().hasToken()) {
            colorRes = Color.WHITE;
        }

        SearchViewHelper.updateSearchViewColor(colorRes, menuItem, searchView);

        // mutate keeps the tint on this back arrow from changing other uses of the shared
        // drawable.
        Drawable backDrawable = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material).mutate();

        backDrawable.setColorFilter(colorRes, PorterDuff.Mode.SRC_ATOP);

        setActionBarCollapseIcon(backDrawable);
    }

    @Override
    public void onBackPressed() {
        // Back is handled in this order: a visible overlay is closed, an armed exit finishes the
        // screen, expanded search or an open drawer go to super, and otherwise the exit is armed.
        if (advertisingContainer != null && advertisingImageView != null && advertisingContainer.getVisibility() == View.VISIBLE) {
            advertisingContainer.setVisibility(View.GONE);
        } else if (mDoubleBackToExitPressedOnce) {
            // Leaves every chat room before the activity finishes.
            ChatManager.getInstance().leaveAllRooms();

            finish();

            if (mToast != null) {
                mToast.cancel();
            }
        } else {
            SearchView searchView = getSearchView();

            if (searchView != null && !searchView.isIconified()) {
                super.onBackPressed();
            } else {
                if (!isAppMenuOpened()) {
                    mDoubleBackToExitPressedOnce = true;

                    mToast = Toast.makeText(this, getString(R.string.double_back_to_exit_msg), Toast.LENGTH_SHORT);

                    mToast.show();

                    // The Handler posts on the main thread, so the flag is reset 5 seconds later
                    // without extra synchronization.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mDoubleBackToExitPressedOnce = false;
                        }
                    }, 5000L);
                } else {
                    super.onBackPressed();
                }
            }
        }
    }

    @Override
    public void onResumeUOL(boolean fromBackground) {
        super.onResumeUOL(fromBackground);

        handleActionBar();

        checkVipInternalAdvertising();
    }

    @Override
    public void onStop() {
        // Collapses search before the screen stops so it is collapsed when the user returns.
        MenuItem searchItem = getSearchItem();

        if (searchItem != null) {
            MenuItemCompat.collapseActionView(searchItem);
        }

        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Reverses setInitialized(true) from onCreate.
        UOLApplication.getInstance().setInitialized(false);

        loginAuthModel.finish();

        UtilsView.unregisterBroadcastReceiver(this, mReceiver);

        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only LOGIN_RESULT_REQUEST_CODE is handed to the login model; the other codes this screen
        // starts, such as 0, are ignored here.
        if (requestCode == LoginAuthModel.LOGIN_RESULT_REQUEST_CODE) {
            // The spinner stays visible until the login model calls onLoginAuthSuccess or
            // onLoginAuthError.
            Toast.makeText(getBaseContext(), getString(R.string.login_wait_message), Toast.LENGTH_SHORT).show();
            loginLoading.setVisibility(View.VISIBLE);
            loginAuthModel.processActivityResult(requestCode, resultCode, data, HomePhoneActivity.this);
        }
    }

    @Override
    public boolean isAppMenuOpened() {
        // Counts as open only when a drawer layout exists and its left drawer is open; this keeps
        // back from arming the exit while the drawer is shown.
        return getDrawerLayout() != null && getDrawerLayout().isDrawerOpen(Gravity.LEFT);
    }

    public BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Loads the interstitial and then removes this receiver, so each registration loads it
            // at most once.
            UOLAdsInterstitial.getInstance().loadInterstitial(); //Carrega o anuncio

            try {
                unregisterReceiver(mReceiver);
            } catch (IllegalArgumentException error) {
                // The receiver was already unregistered
            }
        }
    };

    @Override
    public void onLoginClicked() {
        //não tem implementação
    }

    @Override
    public void onLoginAuthSuccess() {
        // The UI is updated only while getBaseContext is non-null; on success the bar is restyled
        // for the new token and the VIP overlay is checked.
        if (getBaseContext() != null) {
            loginLoading.setVisibility(View.GONE);
            handleActionBar();
            checkVipInternalAdvertising();
        }
    }

    @Override
    public void onLoginAuthError(int errorCode) {
        if (getBaseContext() != null) {
            loginLoading.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoginCancelled() {
        //não tem implementação
    }

    /**
     * Runs only with a token. The show date is when the overlay last appeared and the last date
     * ends its window. Example: the first check on day D sets the last date to D+7 and, with no
     * show date, shows the overlay, storing D. A later check on D is skipped because now is not
     * after D. On D+1 it shows again and stores D+1. On D+7 it no longer shows, because now is not
     * before D+7.
     */
    private void checkVipInternalAdvertising() {
        if (AppSingleton.Companion.getInstance().hasToken()) {
            final VipInternalAdvertising vipInternalAdvertising = AppSingleton.Companion.getInstance().getRemoteConfigBean().getVipInternalAdvertising();

            // A different campaign id clears both stored dates, so the new campaign gets a fresh
            // 7-day window and is shown right away.
            if (!vipInternalAdvertising.getId().equals(UserSharedPersistence.getShowVipInternalAdvertisingId())) {
                UserSharedPersistence.setShowVipInternalAdvertisingDate(null);
                UserSharedPersistence.setShowVipInternalAdvertisingLastDate(null);
            }

            String advertisingShowDate = UserSharedPersistence.getShowVipInternalAdvertisingDate();
            String advertisingLastDate = UserSharedPersistence.getShowVipInternalAdvertisingLastDate();

            if (advertisingLastDate.isEmpty()) {
                UserSharedPersistence.setShowVipInternalAdvertisingLastDate(getDateInFuture(7));
                advertisingLastDate = UserSharedPersistence.getShowVipInternalAdvertisingLastDate();
            }

            if (advertisingShowDate.isEmpty()) {
                showVipInternalAdvertising(vipInternalAdvertising);
            } else {
                Calendar advertisingShowCalendar = Calendar.getInstance();

                // Both stored values are epoch milliseconds written by getDateInFuture and
                // showVipInternalAdvertising, parsed back to Calendars.
                advertisingShowCalendar.setTimeInMillis(Long.parseLong(advertisingShowDate));

                Calendar advertisingLastCalendar = Calendar.getInstance();

                advertisingLastCalendar.setTimeInMillis(Long.parseLong(advertisingLastDate));

                Calendar nowCalendar = Calendar.getInstance();

                // The time of day is cleared on all three calendars so the comparisons below work
                // in whole days.
                nowCalendar.clear(Calendar.HOUR_OF_DAY);
                nowCalendar.clear(Calendar.HOUR);
                nowCalendar.clear(Calendar.MINUTE);
                nowCalendar.clear(Calendar.SECOND);
                nowCalendar.clear(Calendar.MILLISECOND);

                advertisingShowCalendar.clear(Calendar.HOUR_OF_DAY);
                advertisingShowCalendar.clear(Calendar.HOUR);
                advertisingShowCalendar.clear(Calendar.MINUTE);
                advertisingShowCalendar.clear(Calendar.SECOND);
                advertisingShowCalendar.clear(Calendar.MILLISECOND);

                advertisingLastCalendar.clear(Calendar.HOUR_OF_DAY);
                advertisingLastCalendar.clear(Calendar.HOUR);
                advertisingLastCalendar.clear(Calendar.MINUTE);
                advertisingLastCalendar.clear(Calendar.SECOND);
                advertisingLastCalendar.clear(Calendar.MILLISECOND);

                // Both bounds are strict, so the overlay never shows twice on the same day it was
                // last shown, or on the last date itself.
                boolean showAdvertising = nowCalendar.after(advertisingShowCalendar) && nowCalendar.before(advertisingLastCalendar);

                if (showAdvertising) {
                    showVipInternalAdvertising(vipInternalAdvertising);
                }
            }
        }
    }

    /**
     * Returns now plus the given number of days as an epoch-milliseconds string; for example, 7
     * gives the moment one week from now.
     */
    private String getDateInFuture(int days) {
        Calendar currentDate = Calendar.getInstance();
        currentDate.add(Calendar.DAY_OF_MONTH, days);

        return String.valueOf(currentDate.getTimeInMillis());
    }

    private void showVipInternalAdvertising(VipInternalAdvertising vipInternalAdvertising) {
        // Shows only when both views exist, the campaign is enabled and it has an image URL;
        // otherwise no dates change and nothing is tracked.
        if (advertisingContainer != null && advertisingImageView != null && vipInternalAdvertising.getEnabled() && vipInternalAdvertising.getImageUrl() != null) {
            // Storing the show date and id is what the next checkVipInternalAdvertising compares
            // against to limit the overlay to once a day and reset on a new campaign.
            UserSharedPersistence.setShowVipInternalAdvertisingDate(String.valueOf(Calendar.getInstance().getTimeInMillis()));
            UserSharedPersistence.setShowVipInternalAdvertisingId(vipInternalAdvertising.getId());

            advertisingContainer.setVisibility(View.VISIBLE);

            Picasso.get()
                    .load(vipInternalAdvertising.getImageUrl())
                    .into(advertisingImageView);

            UOLMetricsTrackerManager.getInstance().sendTrack(new VipInternalAdvertisingTrack(VipInternalAdvertisingTrack.TYPE_SHOWN, vipInternalAdvertising.getId()));
        }
    }

    private void handleActionBar() {
        if (AppSingleton.Companion.getInstance().hasToken()) {
            ActionBarBaseActivityKt.setVipActionBar(this, R.string.home_activity_title, false);
        } else {
            ActionBarBaseActivityKt.setCommonActionBar(this, R.string.home_activity_title);
        }

        // Rebuilding the menu re-runs onCreateOptionsMenu, so the menu matches the new bar style.
        invalidateOptionsMenu();
    }

    private void openChangeNickGeo() {
        Intent intentCreateNick = new Intent(this, CreateNickActivity.class);

        // Opens nick creation in change-nick mode for the geo room flow.
        intentCreateNick.putExtra("br.com.obnelia.batepapo.EXTRA_ROOM_FLOW", RoomFlow.GEO_ROOM);
        intentCreateNick.putExtra("br.com.obnelia.batepapo.EXTRA_CHANGE_NICK", true);

        // Request code 0 keeps this result out of the LOGIN_RESULT_REQUEST_CODE login handling.
        startActivityForResult(intentCreateNick, 0);

        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void clearNickAndUpdateFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.home_list);

        // Only a RootThemeListFragment in home_list is refreshed; any other fragment is left as it
        // is.
        if (fragment instanceof RootThemeListFragment) {
            ((RootThemeListFragment) fragment).updateThemes();
        }
    }

    private void showDialogErrorNickGeo() {
        final Context context = AppSingleton.Companion.getInstance().getAppContext();

        final String dialogErrorTitle = context.getString(R.string.dialog_nick_error_title);
        final String dialogErrorDescription = context.getString(R.string.dialog_nick_error_description);
        final String dialogErrorButtonOk = context.getString(R.string.dialog_nick_error_button_ok);
        final String dialogErrorButtonChangeNick = context.getString(R.string.dialog_nick_error_button_change_nick);

        // Change nick opens CreateNickActivity; OK removes the stored local user and refreshes the
        // theme list.
        showAlertDialog(dialogErrorTitle, dialogErrorDescription, dialogErrorButtonChangeNick, (dialog, which) -> openChangeNickGeo(),
                dialogErrorButtonOk, (dialog, which) -> {
                    new UserSharedPersistence().removeLocalUser();
                    clearNickAndUpdateFragment();
                }, true);
    }
}

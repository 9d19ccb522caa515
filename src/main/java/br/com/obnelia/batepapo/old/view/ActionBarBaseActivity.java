/*
 * Abstract base activity that gives the chat screens a shared lifecycle: a navigation drawer with
 * its toggle, a search action view with an options popup, a notification badge drawn as the action
 * bar logo, single-instance dialogs, and receivers that finish the screen on room or app exit.
 * onStart reads several flags (returning from background, search screen, ad left the app, last
 * paused context) to choose either a splash path or a normal path. That choice sets
 * mKeepScreenOrientation and mShouldSaveTimestampForBackground and may show an interstitial.
 * onStop undoes the per-start registrations and marks the activity as returning from background.
 * Saved state carries orientation, drawer and focus flags, which onCreate and
 * onRestoreInstanceState read back.
 */
package br.com.obnelia.batepapo.old.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.model.business.search.SearchType;
import br.com.obnelia.batepapo.old.model.business.geolocation.InvitesManager;
import br.com.obnelia.batepapo.old.model.business.notification.NotificationAssistant;
import br.com.obnelia.batepapo.old.model.business.room.ChatManager;
import br.com.obnelia.batepapo.old.utils.UtilsView;
import br.com.obnelia.batepapo.old.view.ads.UOLAdsInterstitial;
import br.com.obnelia.batepapo.old.view.billing.BillingActivity;
import br.com.obnelia.batepapo.old.view.captcha.CaptchaActivity;
import br.com.obnelia.batepapo.old.view.search.SearchOptionsPopup;
import br.com.obnelia.batepapo.old.view.turing.TuringActivity;
import br.com.obnelia.batepapo.view.base.AppBaseActivity;
import br.com.obnelia.old.batepapo.utils.UtilsBaseActivity;
import br.com.obnelia.old.batepapo.utils.config.ChatUOLSingleton;
import br.com.obnelia.old.batepapo.utils.font.FontManager;
import br.com.obnelia.old.batepapo.view.components.badge.BadgeDrawable;
import br.com.obnelia.tools.ads.view.UOLAds;
import br.com.obnelia.tools.displaymetrics.UtilsDisplay;
import br.com.obnelia.tools.base.util.constants.BaseIntentConstants;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;
import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;
import br.com.obnelia.batepapo.view.DialogHelper;

import java.lang.reflect.Field;

public abstract class ActionBarBaseActivity extends AppBaseActivity implements MenuItemCompat.OnActionExpandListener, DrawerLayout.DrawerListener {

    /**
     * Constantes para uso dentro da aplicação.
     */
    public static final String TAG = ActionBarBaseActivity.class.getSimpleName();

    /**
     * Bundle keys written in onSaveInstanceState; the focus and orientation keys are read back in
     * onCreate, and the drawer key in onRestoreInstanceState.
     */
    public static final String APP_MENU_IS_OPENED_PARAM = "appMenuIsOpened";
    public static final String FOCUS_CHANGE_PARAM = "windowsFocusChange";
    public static final String KEEP_SCREEN_ORIENTATION_PARAM = "keepScreenOrientation";
    public static final String LAST_SCREEN_ORIENTATION_PARAM = "lastScreenOrientation";

    /**
     * Propriedades da classe.
     */
    public boolean mHasBadge;
    /**
     * Set to true when onStart takes the splash path and to false on the normal path.
     */
    public boolean mSplashOpened;
    /**
     * When true, onStart skips the interstitial; the splash path sets it on a cold chat start, and
     * the normal path clears it after one use.
     */
    public boolean mIgnoreDFP;
    /**
     * One-shot gate for sendMetricsTrack: false suppresses exactly the next track call, which then
     * sets it back to true.
     */
    public boolean mSendMetricsTrack;
    /**
     * Marks that an ad took the user out of the app, so the next onStart neither takes the splash
     * path nor shows an interstitial; onStart clears it at its end.
     */
    public boolean mAdLeftApplication;
    /**
     * Set in onStop and cleared by onNewIntent, onActivityResult, the online receiver and the end
     * of onStart, so at onStart true means nothing brought the app back in between.
     */
    public boolean mReturningFromBackground;

    public boolean mIsSearchActivity;
    public DrawerLayout mDrawerLayout;
    public View mAppMenuView;

    /**
     * Pair compared by isLastRotated; onCreate seeds both from the saved bundle or from the
     * current configuration.
     */
    public int mLastOrientation;
    public int mImageResId;
    public int mCurrentOrientation;
    /**
     * Last value given to onWindowFocusChanged; it is saved so onCreate can set
     * mReturningFromBackground to its negation after recreation.
     */
    public boolean mWindowsFocusChange;

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // onStart runs before this callback, so mDrawerLayout and mAppMenuView have already been
        // looked up when the drawer is reopened.
        boolean appMenuIsOpened = savedInstanceState.getBoolean(APP_MENU_IS_OPENED_PARAM, false);

        if (appMenuIsOpened) {
            mDrawerLayout.openDrawer(mAppMenuView);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving mKeepScreenOrientation lets onCreate decide whether the saved orientation or the
        // new configuration becomes current.
        outState.putInt(LAST_SCREEN_ORIENTATION_PARAM, mCurrentOrientation);
        outState.putBoolean(KEEP_SCREEN_ORIENTATION_PARAM, mKeepScreenOrientation);
        outState.putBoolean(APP_MENU_IS_OPENED_PARAM, isAppMenuOpened());
        outState.putBoolean(FOCUS_CHANGE_PARAM, mWindowsFocusChange);
    }

    /**
     * Atributos da classe
     */
    public ExitRoomBroadcastReceiver mExitRoomBroadcastReceiver;
    public ExitAllBroadcastReceiver mExitAllBroadcastReceiver;
    public NotificationsBroadcastReceiver mNotificationsReceiver;
    public AppOnlineReceiver mAppOnlineReceiver;
    public SearchOptionsPopup mSearchOptionsPopup;
    public UtilsBaseActivity mUtilsBaseActivity;
    public UOLAds mUOLAds;
    public MenuItem mSearchItem;
    public SearchView mSearchView;
    public DialogFragment mDialog;
    public ActionBarDrawerToggle mDrawerToggle;

    /**
     * Controle do timestamp de ida para background e da orientação da tela.
     */
    public boolean mShouldSaveTimestampForBackground;
    /**
     * True on the splash path; while true, isLastRotated reports false whatever the two
     * orientation fields hold.
     */
    public boolean mKeepScreenOrientation;

    public boolean isReturningFromBackground() {
        return mReturningFromBackground;
    }

    public boolean isSplashOpened() {
        return mSplashOpened;
    }

    public boolean isAdLeftApplication() {
        return mAdLeftApplication;
    }

    public SearchView getSearchView() {
        return mSearchView;
    }

    public DrawerLayout getDrawerLayout() {
        return mDrawerLayout;
    }

    public MenuItem getSearchItem() {
        return mSearchItem;
    }

    public interface StartSearchCallback {
        void startSearch(SearchType pSearchType, String pSearchValue);
    }

    public void setIsSearchActivity(boolean pIsSearchActivity) {
        mIsSearchActivity = pIsSearchActivity;
    }

    private void setAdLeftApplication(boolean pAdLeftApplication) {
        mAdLeftApplication = pAdLeftApplication;
    }

    public void setAdLeftApplication() {
        setAdLeftApplication(true);
    }

    public void setReturningFromBackground(boolean pReturningFromBackground) {
        mReturningFromBackground = pReturningFromBackground;
    }

    /**
     * True only when the app is coming back from background, this is not a search screen, no ad
     * took the user out, and this activity is the context that onPause stored, meaning it was the
     * last one paused.
     */
    private boolean needToShowSplashScreen() {
        return isReturningFromBackground() && !mIsSearchActivity && !mAdLeftApplication && UtilsBaseActivity.getCurrentContext() == this;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Looked up on each start; if the layout has no drawer_layout, configureDrawerLayout does
        // nothing and the drawer helpers report a closed menu.
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mAppMenuView = findViewById(R.id.left_menu_external_frame);

        configureDrawerLayout();

        // A new receiver is made on each start and unregistered in onStop, so registrations stay
        // paired one to one.
        this.mAppOnlineReceiver = new AppOnlineReceiver();

        this.registerReceiver(this.mAppOnlineReceiver, new IntentFilter(BaseIntentConstants.INTENT_NOTIFY_CONNECTION_ON));

        // Stays false when ChatManager had to be initialized here, which forces the splash path
        // below even if needToShowSplashScreen is false.
        boolean chatInitialized = true;
        if (!ChatManager.getInstance().isInitialized()) {
            ChatManager.getInstance().initialize(this.getApplicationContext());
            chatInitialized = false;
        }

        setupScreenOrientation(getResources().getConfiguration());

        // Pairs with startBackgroundTimer in onStop, so a timer started when the app left is
        // cancelled on return.
        UtilsBaseActivity.cancelBackgroundTimer(this);

        // Example: not returning from background and chat already initialized gives the normal
        // path, with timestamp saving on, orientation free and a possible interstitial; any other
        // combination takes the splash path.
        if (!(needToShowSplashScreen()) && chatInitialized) {
            mShouldSaveTimestampForBackground = true;
            mKeepScreenOrientation = false;
            boolean adDisplayed = false;

            // The interstitial is tried only when the ignore flag is off, no ad left the app, no
            // connection loss is flagged, and the screen is not a Turing, Captcha or Billing
            // activity.
            if (!mIgnoreDFP && !mAdLeftApplication && !(ChatUOLSingleton.getInstance().getConnectionLost())
                    && !(this instanceof TuringActivity) && !(this instanceof CaptchaActivity) && !(this instanceof BillingActivity)) {
                adDisplayed = UOLAdsInterstitial.getInstance().showInterstitialAds(this);
            }

            // A visible banner is refreshed only when no interstitial was just shown, so the two
            // ads are not updated together.
            if (this.mUOLAds != null && (mUOLAds.getVisibility() == View.VISIBLE && !adDisplayed)) {
                mUOLAds.updateOnResume();
            }

            mIgnoreDFP = false;
            mSplashOpened = false;
        } else {
            mKeepScreenOrientation = true;
            mShouldSaveTimestampForBackground = false;

            // On a cold chat start, not a return from background, the next normal onStart skips
            // the interstitial once.
            if (!mReturningFromBackground) {
                mIgnoreDFP = true;
            }

            mSplashOpened = true;
        }

        // Asked of the subclass on every start; the image id is the base image that updateBadge
        // draws the count on.
        mHasBadge = hasBadge();
        mImageResId = getImageResId();
        if (mHasBadge) {
            mNotificationsReceiver = new NotificationsBroadcastReceiver();

            IntentFilter filter = new IntentFilter();
            // These are the two actions NotificationsBroadcastReceiver checks; the receiver goes
            // on the application context and onStop unregisters it under the same mHasBadge test.
            filter.addAction("br.com.obnelia.batepapo.INTENT_UPDATE_NOTIFICATIONS");
            filter.addAction("br.com.obnelia.batepapo.INTENT_INVITE_LIST_UPDATED");
            getApplicationContext().registerReceiver(mNotificationsReceiver, filter);
            updateBadge(NotificationAssistant.getNotificationCount());
        }

        // Flags are reset after the decision so that they describe only this start; onStop sets
        // the background flag again.
        setReturningFromBackground(false);
        setIsSearchActivity(false);
        setAdLeftApplication(false);
        ChatUOLSingleton.getInstance().setConnectionLost(false);
    }

    @Override
    public void onStop() {
        // Unregisters what onStart registered; the notifications receiver exists only when
        // mHasBadge was true at start.
        UtilsView.unregisterBroadcastReceiver(this, this.mAppOnlineReceiver);

        if (mHasBadge) {
            UtilsView.unregisterBroadcastReceiver(getApplicationContext(), this.mNotificationsReceiver);
        }

        // Pairs with cancelBackgroundTimer in onStart.
        UtilsBaseActivity.startBackgroundTimer(this);

        if (mShouldSaveTimestampForBackground) {
            UtilsBaseActivity.saveTimeWhenWentToBackgroundIfNeeded();
            mShouldSaveTimestampForBackground = false;
        }

        // Any later onStart treats this as a return from background unless an intent, an activity
        // result or the online broadcast clears it first.
        setReturningFromBackground(true);

        if (mUOLAds != null) {
            mUOLAds.destroy();
        }

        super.onStop();
    }

    /**
     * Builds a new BadgeDrawable from mImageResId and the count on every call and sets it as the
     * action bar logo; a NullPointerException from the action bar is logged and the badge is left
     * unchanged.
     */
    public void updateBadge(int pNotificationCount) {
        BadgeDrawable badge = new BadgeDrawable(this, mImageResId, pNotificationCount);
        badge.setBadgeColorResource(R.color.action_bar_badge_circle_color);
        badge.setTextColorResource(R.color.action_bar_badge_text_color);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            try {
                actionBar.setDisplayUseLogoEnabled(true);
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setLogo(badge);
            } catch (NullPointerException e) {
                Log.e(TAG, "Exceção da action bar ao atualizar o badge.", e);
            }
        }
    }

    /**
     * On the connection-on broadcast, clears the background flag so a restart after reconnecting
     * does not take the splash path, and starts the invites service only if InvitesManager is
     * already initialized.
     */
    public class AppOnlineReceiver extends BroadcastReceiver {

        private AppOnlineReceiver() {

        }

        @Override
        public void onReceive(Context pContext, Intent pIntent) {
            setReturningFromBackground(false);

            if (InvitesManager.Companion.getInstance().isInitialized()) {
                InvitesManager.Companion.getInstance().tryStartInvitesService();
            }
        }
    }

    /**
     * Refreshes the badge with the current notification count for either of the two actions; null
     * intents and other actions are ignored.
     */
    public class NotificationsBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context pContext, Intent pIntent) {
            if (pIntent != null) {
                String action = pIntent.getAction();
                if (action != null && (action.equals("br.com.obnelia.batepapo.INTENT_UPDATE_NOTIFICATIONS") || action.equals("br.com.obnelia.batepapo.INTENT_INVITE_LIST_UPDATED"))) {
                    updateBadge(NotificationAssistant.getNotificationCount());
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);

        // Defaults before any saved state is read: background time saving is on and the next
        // metrics track is sent.
        this.mShouldSaveTimestampForBackground = true;
        mSendMetricsTrack = true;

        this.mUtilsBaseActivity = new UtilsBaseActivity();
        // The quit receiver registered here is unregistered in onDestroy.
        this.mUtilsBaseActivity.registerQuitReceiver(this);

        // Example: if the window had focus when state was saved, the flag becomes false and a
        // rotation does not take the splash path; if it had no focus, the recreation counts as a
        // return from background.
        if (pSavedInstanceState != null && pSavedInstanceState.containsKey(FOCUS_CHANGE_PARAM)) {
            mWindowsFocusChange = pSavedInstanceState.getBoolean(FOCUS_CHANGE_PARAM);
            setReturningFromBackground(!mWindowsFocusChange);
        }

        // Example: keep true with saved portrait sets both fields to portrait, so isLastRotated is
        // false; keep false with saved portrait and a landscape configuration gives current
        // landscape and last portrait, so it is true.
        if (pSavedInstanceState != null && pSavedInstanceState.containsKey(KEEP_SCREEN_ORIENTATION_PARAM)) {
            if (pSavedInstanceState.getBoolean(KEEP_SCREEN_ORIENTATION_PARAM)) {
                mCurrentOrientation = pSavedInstanceState.getInt(LAST_SCREEN_ORIENTATION_PARAM);
                mLastOrientation = mCurrentOrientation;
            } else {
                mCurrentOrientation = getResources().getConfiguration().orientation;

                mLastOrientation = pSavedInstanceState.getInt(LAST_SCREEN_ORIENTATION_PARAM);
            }
        } else {
            mCurrentOrientation = getResources().getConfiguration().orientation;
            mLastOrientation = mCurrentOrientation;
        }

        // Both exit receivers go on the application context and stay registered until onDestroy.
        IntentFilter lFilter = new IntentFilter();
        lFilter.addAction("br.com.obnelia.batepapo.INTENT_ROOM_EXIT");

        this.mExitRoomBroadcastReceiver = new ExitRoomBroadcastReceiver();
        getApplicationContext().registerReceiver(this.mExitRoomBroadcastReceiver, lFilter);

        this.mExitAllBroadcastReceiver = new ExitAllBroadcastReceiver();
        getApplicationContext().registerReceiver(this.mExitAllBroadcastReceiver, new IntentFilter("br.com.obnelia.batepapo.INTENT_APP_EXIT"));
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (this.mDrawerToggle != null) {
            // Sync the toggle state after onRestoreInstanceState has occurred.
            this.mDrawerToggle.syncState();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setReturningFromBackground(false);
    }

    /**
     * Converts the raw screen tap into the focused view's parent coordinates: rawX minus the
     * view's screen x is the offset inside the view, plus getLeft. Example: left 10, screen x 110,
     * raw x 300 gives x 200, which is compared with getLeft and getRight.
     */
    public void handleTouchEvent(MotionEvent ev) {
        View v = getCurrentFocus();

        if (v instanceof EditText || v instanceof SearchView) {
            int[] location = new int[2];

            v.getLocationOnScreen(location);

            float x = ev.getRawX() + v.getLeft() - location[0];
            float y = ev.getRawY() + v.getTop() - location[1];

            // Acts only on ACTION_UP outside the focused field: it hides the keyboard, dismisses
            // the search options popup and clears search focus.
            if (ev.getAction() == MotionEvent.ACTION_UP && (x < v.getLeft() || x >= v.getRight() || y < v.getTop() || y > v
                    .getBottom())) {
                if (getWindow() != null && getWindow().getCurrentFocus() != null) {
                    UtilsView.hideKeyboard(this);
                }
                {
                    PopupWindow popup = this.mSearchOptionsPopup;
                    if (popup != null) {
                        popup.dismiss();
                    }
                }
                {
                    if (this.mSearchView != null) {
                        this.mSearchView.clearFocus();
                    }
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The event is dispatched first, so views handle the touch normally; the keyboard handling
        // runs afterwards and does not change the returned value.
        boolean r = super.dispatchTouchEvent(ev);

        handleTouchEvent(ev);

        return r;
    }

    public abstract boolean hasBadge();

    public abstract int getImageResId();

    /**
     * Called by ExitRoomBroadcastReceiver; by default it finishes the screen, and subclasses may
     * override it.
     */
    public void onRoomExit() {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu pMenu) {
        // Requires the inflated menu to have action_search with a SearchView as its action view,
        // which the casts and calls below use directly.
        getMenuInflater().inflate(R.menu.menu, pMenu);

        this.mSearchItem = pMenu.findItem(R.id.action_search);
        this.mSearchView = (SearchView) MenuItemCompat.getActionView(mSearchItem);

        TextView txt = (TextView) this.mSearchView.findViewById(R.id.search_src_text);

        FontManager.initialize(this);
        Typeface font = FontManager.getInstance().getTypeface(FontManager.Font.ROBOTO, FontManager.FontStyle.REGULAR);

        if (txt != null) {
            txt.setTypeface(font);
            txt.setHint(getString(R.string.search_view_hint));
        }

        // The maximum width is set to the display width so the expanded search can span the whole
        // bar.
        Point displaySize = UtilsDisplay.getDisplaySize(this);

        this.mSearchView.setMaxWidth(displaySize.x);
        this.mSearchView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.action_bar_search_view_paddingTop), 0, 0);
        if (this.mSearchView != null) {
            this.mSearchView.setFocusable(false);
        }

        // Hook for subclasses to recolour the search icon; the base version does nothing.
        changeActionBarIconColor(this.mSearchItem, this.mSearchView);

        this.mSearchOptionsPopup = new SearchOptionsPopup(this);

        // Registers this activity so that collapsing the search item dismisses the options popup.
        MenuItemCompat.setOnActionExpandListener(this.mSearchItem, this);

        return super.onCreateOptionsMenu(pMenu);
    }

    /**
     * Returning true lets the search item expand.
     */
    @Override
    public boolean onMenuItemActionExpand(MenuItem pItem) {
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem pItem) {
        // Collapsing the search item dismisses the options popup; true lets the collapse go ahead.
        PopupWindow popup = getSearchOptionsPopup();

        if (popup != null) {
            popup.dismiss();
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // Unregisters the quit receiver from onCreate and the two exit receivers from the
        // application context before the base teardown.
        this.mUtilsBaseActivity.unRegisterQuitReceiver(this);
        UtilsView.unregisterBroadcastReceiver(getApplicationContext(), this.mExitRoomBroadcastReceiver);
        UtilsView.unregisterBroadcastReceiver(getApplicationContext(), this.mExitAllBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        boolean appMenuWasClicked = false;
        // When a toggle exists it consumes the home tap; afterAppMenuOpened runs when the toggle
        // handled the tap while the drawer was not yet open, that is, as it opens.
        if (this.mDrawerToggle != null) {
            appMenuWasClicked = this.mDrawerToggle.onOptionsItemSelected(item);
        }

        if (appMenuWasClicked && !(isAppMenuOpened())) {
            afterAppMenuOpened();
        }

        // Handle your other action bar items...
        if (!appMenuWasClicked) {
            int itemId = item.getItemId();
            // Without a toggle, or for a tap it did not take, home acts as back.
            if (itemId == android.R.id.home) {
                onBackPressed();
                return true;
            } else {
                return super.onOptionsItemSelected(item);
            }
        } else {
            return true;
        }
    }

    /**
     * Hook for subclasses; the base version does nothing.
     */
    public void changeActionBarIconColor(MenuItem pItemSearch, SearchView pSearchView) {
        //Pode sobrescrever para colocar outra cor personalizada à lupa;
    }

    public class ExitRoomBroadcastReceiver extends BroadcastReceiver {

        private ExitRoomBroadcastReceiver() {

        }

        @Override
        public void onReceive(Context context, Intent pIntent) {
            onRoomExit();
        }
    }

    public class ExitAllBroadcastReceiver extends BroadcastReceiver {

        private ExitAllBroadcastReceiver() {

        }

        @Override
        public void onReceive(Context context, Intent pIntent) {
            finish();
        }
    }

    /**
     * Shows or hides the up arrow and home button together; does nothing when there is no action
     * bar.
     */
    public void enableUpNavigation(boolean enable) {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(enable);
            actionBar.setHomeButtonEnabled(enable);
        }
    }

    public void sendMetricsTrack(MetricsSendTrackBaseBean metricsData) {
        // Example: after setSendMetricsTrack(false), the first call sends nothing and sets the
        // gate back, and the second call sends.
        if (mSendMetricsTrack) {
            UOLMetricsTrackerManager.getInstance().sendTrack(metricsData);
        } else {
            mSendMetricsTrack = true;
        }
    }

    public void setSendMetricsTrack(boolean sendTrack) {
        this.mSendMetricsTrack = sendTrack;
    }

    /**
     * Define, via reflexão, o ícone de recolher da Toolbar.
     */
    public void setActionBarCollapseIcon(Drawable pDrawable) {
        // Writes the Toolbar's private mCollapseIcon field through reflection on the first Toolbar
        // in the window; a missing field or blocked access is only logged.
        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            try {
                Field toolbarField = Toolbar.class.getDeclaredField("mCollapseIcon");
                if (toolbarField != null) {
                    toolbarField.setAccessible(true);
                    toolbarField.set(toolbar, pDrawable);
                } else {
                    Log.e(TAG, "Campo mCollapseIcon não encontrado na classe Toolbar");
                }
            } catch (NoSuchFieldException e) {
                Log.e(TAG, "Campo mCollapseIcon não encontrado na classe Toolbar", e);
            } catch (IllegalAccessException e) {
                Log.e(TAG, "Ocorreu um erro ao definir o valor para o campo mCollapseIcon da classe Toolbar", e);
            }

        }
    }

    @Override
    public void onResumeUOL(boolean hasFocus) {
        super.onResumeUOL(hasFocus);
        // Increments the shared activities counter that onPause decrements, so the pair keeps the
        // count balanced.
        mUtilsBaseActivity.incrementActivitiesCounter();
        mUtilsBaseActivity.sendNetworkStateNotification(this);
    }

    @Override
    public void onPause() {
        mUtilsBaseActivity.decrementActivitiesCounter();

        // The stored context is compared with this activity in needToShowSplashScreen on the next
        // onStart.
        UtilsBaseActivity.setCurrentContext(this);
        super.onPause();
    }

    public SearchOptionsPopup getSearchOptionsPopup() {
        return mSearchOptionsPopup;
    }

    /**
     * The configuration argument is not used; the base version always asks the utility class to
     * make portrait the default, and subclasses may override it.
     */
    public void setupScreenOrientation(Configuration pNewConfig) {
        mUtilsBaseActivity.setPortraitAsDefaultOrientation(this);
    }

    /**
     * True only when orientation is not being kept and the orientation set up in onCreate differs
     * from the saved one.
     */
    public boolean isLastRotated() {
        return !(this.mKeepScreenOrientation) && this.mCurrentOrientation != this.mLastOrientation;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration pNewConfig) {
        super.onConfigurationChanged(pNewConfig);
        setupScreenOrientation(pNewConfig);
        // Keeps the drawer indicator in step with the new configuration.
        if (this.mDrawerToggle != null) {
            // Pass any configuration change to the drawer toggles
            this.mDrawerToggle.syncState();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result from another activity means the app did not leave, so the splash path is
        // avoided.
        setReturningFromBackground(false);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only otherwise is the back broadcast sent and the
        // default handling run.
        if (isAppMenuOpened()) {
            this.mDrawerLayout.closeDrawer(mAppMenuView);
        } else {
            sendBroadcast(new Intent("br.com.obnelia.batepapo.INTENT_BACK_PRESSED"));
            super.onBackPressed();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        this.mWindowsFocusChange = hasFocus;
    }

    /**
     * Restarts this screen with its own intent; the no-animation flag and the
     * overridePendingTransition calls around finish and start suppress the transitions.
     */
    public void reload() {
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    public synchronized void showAlertDialog(String title, String message, String positiveButtonText, DialogInterface.OnClickListener listener, boolean cancelable) {
        showAlertDialog(title, message, positiveButtonText, listener, null, null, cancelable);
    }

    /**
     * Keeps one dialog at a time: the previous one is dismissed allowing state loss, and any
     * button text makes the dialog non-cancelable whatever the cancelable argument. Showing is
     * skipped while finishing, and an IllegalStateException from show is swallowed, leaving
     * mDialog set but not added.
     */
    public synchronized void showAlertDialog(String title, String message, String positiveButtonText, DialogInterface.OnClickListener listener, String negativeButtonText, DialogInterface.OnClickListener negativeListerner, boolean cancelable) {
        if (this.mDialog != null) {
            this.mDialog.dismissAllowingStateLoss();
        }
        this.mDialog = null;

        this.mDialog = DialogHelper.newInstance(title, message, positiveButtonText, listener, negativeButtonText, negativeListerner, cancelable);
        if (positiveButtonText != null || negativeButtonText != null) {
            this.mDialog.setCancelable(false);
        }

        if (!(isFinishing())) {
            try {
                this.mDialog.show(getSupportFragmentManager(), "dialog");
            } catch (IllegalStateException pIllegalStateException) {
                //The activity has already paused.
            }
        }
    }

    /**
     * Same single-dialog pattern for a list of options, without the cancelable override.
     */
    public synchronized void showOptionsDialog(String title, String[] pOptions, DialogInterface.OnClickListener listener) {
        if (this.mDialog != null) {
            this.mDialog.dismissAllowingStateLoss();
        }

        this.mDialog = DialogHelper.newInstance(title, pOptions, listener);
        if (!(isFinishing())) {
            try {
                this.mDialog.show(getSupportFragmentManager(), "dialog");
            } catch (IllegalStateException pIllegalStateException) {
                //The activity has already paused.
            }
        }
    }

    /**
     * Counts as visible only when the fragment is added, so a dialog whose show failed reports
     * false.
     */
    public boolean isDialogVisible() {
        return this.mDialog != null && this.mDialog.isAdded();
    }

    public void hideDialog() {
        if (isDialogVisible()) {
            this.mDialog.dismissAllowingStateLoss();
        }
    }

    public void hideActionBar() {
        // Does nothing when there is no action bar.
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.hide();
        }
    }

    @Override
    public Toolbar getToolbar() {
        // Searches from the decor view, so any Toolbar in the window is found, not just one with a
        // known id.
        return getToolbar(getWindow().getDecorView());
    }

    /**
     * Depth-first search that returns the first Toolbar in child order; the loop stops as soon as
     * one is found, and leaf views return null.
     */
    private Toolbar getToolbar(View pParentView) {
        if (pParentView instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) pParentView;

            if (parent instanceof Toolbar) {
                return (Toolbar) parent;
            } else {
                Toolbar child = null;
                for (int i = 0; i < parent.getChildCount() && child == null; i++) {
                    child = getToolbar(parent.getChildAt(i));
                }

                return child;
            }
        }

        return null;
    }

    /**
     * Runs only when the layout has a drawer; the toggle created here is the one the
     * DrawerListener callbacks forward to, and syncState matches the indicator to the drawer's
     * current state.
     */
    private void configureDrawerLayout() {
        if (mDrawerLayout != null) {
            this.mDrawerToggle =
                    new ActionBarDrawerToggle(this, this.mDrawerLayout, R.string.app_menu_opened_description, R.string.app_menu_closed_description);

            this.mDrawerLayout.addDrawerListener(this);

            this.mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
            this.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            this.mDrawerLayout.setFocusableInTouchMode(false);

            ActionBar actionBar = this.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
            }

            if (this.mDrawerToggle != null) {
                this.mDrawerToggle.syncState();
            }
        }
    }

    // region Implementação da interface DrawerLayout.DrawerListener
    @Override
    public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
        // The drawer callbacks are forwarded to the toggle so its indicator follows the drawer.
        this.mDrawerToggle.onDrawerSlide(drawerView, slideOffset);
    }

    @Override
    public void onDrawerOpened(@NonNull View drawerView) {
        this.mDrawerToggle.onDrawerOpened(drawerView);
        // Opening the drawer also hides the keyboard.
        UtilsView.hideKeyboard(this);
    }

    /**
     * Hook that runs after a toggle tap opens the drawer; the base version does nothing.
     */
    public void afterAppMenuOpened() {

    }

    @Override
    public void onDrawerClosed(@NonNull View drawerView) {
        this.mDrawerToggle.onDrawerClosed(drawerView);
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        this.mDrawerToggle.onDrawerStateChanged(newState);
    }
    // endregion

    @Override
    public boolean isAppMenuOpened() {
        // Reports false when the layout has no drawer or menu view.
        if (this.mDrawerLayout != null && this.mAppMenuView != null) {
            return this.mDrawerLayout.isDrawerOpen(mAppMenuView);
        } else {
            return false;
        }
    }

    @Override
    public void closeAppMenu() {
        // Closes the drawer only when one was found in onStart.
        if (this.mDrawerLayout != null) {
            this.mDrawerLayout.closeDrawer(mAppMenuView);
        }
    }
}

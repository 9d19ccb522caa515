package br.com.obnelia.batepapo.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.model.business.crash.a;
import br.com.obnelia.batepapo.model.business.room.d;
import br.com.obnelia.batepapo.utils.UtilsBaseActivity;
import br.com.obnelia.batepapo.utils.UtilsView;
import br.com.obnelia.batepapo.utils.config.ChatUOLSingleton;
import br.com.obnelia.batepapo.utils.font.FontManager;
import br.com.obnelia.batepapo.view.ads.InterstitialDFP;
import br.com.obnelia.batepapo.view.ads.UOLAds;
import br.com.obnelia.batepapo.view.captcha.CaptchaActivity;
import br.com.obnelia.batepapo.view.components.badge.BadgeDrawable;
import br.com.obnelia.batepapo.view.search.SearchOptionsPopup;
import br.com.obnelia.batepapo.view.turing.TuringActivity;
import br.com.obnelia.batepapo.view.tutorial.TutorialActivty;
import br.com.obnelia.tools.displaymetrics.UtilsDisplay;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;
import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

import java.lang.reflect.Field;

/**
 * Classe base para atividades que possuem o menu lateral do aplicativo do bate-papo, a pesquisa na action bar,
 * anúncios e badge de notificações.
 *
 *  <p>Sempre que for necessário zerar todo o histórico de Activity's, use o intent:
 *  sendBroadcast(new Intent("br.com.obnelia.batepapo.INTENT_APP_EXIT"));
 *
 *  <p>Este Broadcast termina todas as Activities que herdam de ActionBarBaseActivity, presentes no histórico.</p>
 */
public abstract class ActionBarBaseActivity extends TrackingActionBarBaseActivity implements MenuItemCompat.OnActionExpandListener, DrawerLayout.DrawerListener {
    /**
     * Callback used to start a search with its type and text.
     */
    public interface StartSearchCallback {
        /**
         * Método para ser chamando ao iniciar uma pesquisa.
         *
         * @param type O tipo de pesquisa.
         * @param searchText O texto da pesquisa.
         */
        void startSearch(br.com.obnelia.batepapo.model.business.search.a.a_2 type, String searchText);
    }

    private static final String TAG = ActionBarBaseActivity.class.getSimpleName();
    private static final String KEEP_SCREEN_ORIENTATION_PARAM = "keepScreenOrientation";
    private static final String LAST_SCREEN_ORIENTATION_PARAM = "lastScreenOrientation";
    private static final String APP_MENU_IS_OPENED_PARAM = "appMenuIsOpened";
	private static final String FOCUS_CHANGE_PARAM = "windowsFocusChange";

    // Utilitário para a contagem de atividades e o receiver de saída da aplicação.
    private UtilsBaseActivity mUtilsBaseActivity;

    private MenuItem mSearchItem;
    private SearchView mSearchView;
    private SearchOptionsPopup mSearchOptionsPopup;
    private ActionBarDrawerToggle mDrawerToggle;

    private DrawerLayout mDrawerLayout;
    private View mAppMenuView;
    private DialogFragment mDialog;

    private boolean mIgnoreDFP;
    private boolean mIsSearchActivity;
    private boolean mKeepScreenOrientation;
    private boolean mSplashOpened;
    private boolean mReturningFromBackground;

    /**
     * Orientation when the activity started. It is compared with mLastOrientation by
     * isLastRotated.
     */
    private int mCurrentOrientation;
    private int mLastOrientation;

    private boolean mAdLeftApplication;
	private boolean mWindowsFocusChange;

    private boolean mShouldSaveTimestampForBackground;
    /**
     * When false, the next sendMetricsTrack call is skipped and the flag is set back to true.
     */
    private boolean mSendMetricsTrack;
    private boolean mHasBadge;
    private int mImageResId;
    private NotificationsBroadcastReceiver mNotificationsReceiver;
    private ExitRoomBroadcastReceiver mExitRoomBroadcastReceiver;
    private ExitAllBroadcastReceiver mExitAllBroadcastReceiver;

    protected UOLAds mUOLAds;

    private AppOnlineReceiver mAppOnlineReceiver;
    
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mShouldSaveTimestampForBackground = true;
        this.mSendMetricsTrack = true;

        // Quando versão for menor que Lollipop, habilita o uso de drawables vetoriais.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        }

        this.mUtilsBaseActivity = new UtilsBaseActivity();
        this.mUtilsBaseActivity.registerQuitReceiver(this);

    	if (savedInstanceState != null && savedInstanceState.containsKey(FOCUS_CHANGE_PARAM)) {
			this.mWindowsFocusChange = savedInstanceState.getBoolean(FOCUS_CHANGE_PARAM);
			// Restored only when the key exists. A window that had no focus at save time is
			// treated as coming back from background.
			this.setReturningFromBackground(!this.mWindowsFocusChange);
		}

        // Controle da orientação da tela.
        if (savedInstanceState != null && savedInstanceState.containsKey(ActionBarBaseActivity.KEEP_SCREEN_ORIENTATION_PARAM)) {
            if (savedInstanceState.getBoolean(ActionBarBaseActivity.KEEP_SCREEN_ORIENTATION_PARAM)) {
                this.mCurrentOrientation = savedInstanceState.getInt(ActionBarBaseActivity.LAST_SCREEN_ORIENTATION_PARAM);
                this.mLastOrientation = this.mCurrentOrientation;
            } else {
                this.mCurrentOrientation = this.getResources().getConfiguration().orientation;
                this.mLastOrientation = savedInstanceState.getInt(ActionBarBaseActivity.LAST_SCREEN_ORIENTATION_PARAM);
            }
        } else {
            this.mCurrentOrientation = this.getResources().getConfiguration().orientation;
            this.mLastOrientation = this.mCurrentOrientation;
        }

        final IntentFilter roomExitFilter = new IntentFilter();
        roomExitFilter.addAction("br.com.obnelia.batepapo.INTENT_ROOM_EXIT");
        this.mExitRoomBroadcastReceiver = new ExitRoomBroadcastReceiver();
        // Registered on the application context from onCreate to onDestroy, so it fires even while
        // the activity is stopped. It must be unregistered on that same context.
        this.getApplicationContext().registerReceiver(this.mExitRoomBroadcastReceiver, roomExitFilter);

        this.mExitAllBroadcastReceiver = new ExitAllBroadcastReceiver();
        // Every live subclass instance registers its own receiver, so one INTENT_APP_EXIT
        // broadcast finishes all of them.
        this.getApplicationContext().registerReceiver(this.mExitAllBroadcastReceiver, new IntentFilter("br.com.obnelia.batepapo.INTENT_APP_EXIT"));
    }

    @Override
    public void onStart() {
        super.onStart();
        this.mDrawerLayout = (DrawerLayout) this.findViewById(R.id.drawer_layout);
        this.mAppMenuView = this.findViewById(R.id.left_menu_external_frame);

        // Configura as características principais do DrawerLayout, AppMenu, para todas as suas atividades (filhas dessa classe).
        this.configureDrawerLayout();

        // Adiciona o broadcast para ficar ouvindo a ação "br.com.obnelia.android.intent.ONLINE" indicando que o app está online
        this.mAppOnlineReceiver = new AppOnlineReceiver();
        final IntentFilter appOnlineIntentFilter = new IntentFilter("br.com.obnelia.android.intent.ONLINE");
        // Registered on the activity context in onStart and unregistered with the same context in
        // onStop.
        this.registerReceiver(this.mAppOnlineReceiver, appOnlineIntentFilter);

        // Verifica se a aplicação foi inicializada corretamente.
        final boolean isInitialized;
        // When this check fails, isInitialized forces the splash branch below even if
        // needToShowSplashScreen would return false.
        if (!d.getInstance().isInitialized()) {
            // Inicialização para garantir que tudo foi configurado corretamente.
            d.getInstance().initialize(this.getApplicationContext());
            a.init(this.getApplicationContext());
            a.logException(new Exception("Application is not initialized properly."));
            isInitialized = false;
        } else {
            isInitialized = true;
        }

        this.setupScreenOrientation(this.getResources().getConfiguration());

        // Cancels the timer that onStop starts, so a quick stop/start pair does not let it run.
        UtilsBaseActivity.cancelBackgroundTimer(this);

        if (!this.needToShowSplashScreen() && isInitialized) {
            // Aplicação continua em execução.
            this.mShouldSaveTimestampForBackground = true;
            this.mKeepScreenOrientation = false;

            final boolean isTutoialActivity = UtilsBaseActivity.getCurrentContext() instanceof TutorialActivty;

            // Any of these skips the interstitial. Because of short-circuiting,
            // showInterstitialAds is called only when none of them is true.
            final boolean isFullPageOpen = this.mIgnoreDFP
                    || this.mAdLeftApplication
                    || ChatUOLSingleton.getInstance().getConnectionLost()
                    || this instanceof TuringActivity
                    || this instanceof CaptchaActivity
                    || isTutoialActivity;

            // Exibe o anúncio interstitial do DFP quando permitido.
            final boolean pageOpened = !isFullPageOpen && InterstitialDFP.getInstance().showInterstitialAds(this);

            // Se o interstitial não foi exibido, atualiza o anúncio da página atual.
            if (this.mUOLAds != null && this.mUOLAds.getVisibility() == View.VISIBLE && !pageOpened) {
                this.mUOLAds.update();
            }

            // mIgnoreDFP suppresses the interstitial for only one normal onStart, then it is
            // cleared.
            this.mIgnoreDFP = false;
            this.mSplashOpened = false;
        } else {
            // Aplicação retornou do background ou não foi inicializada corretamente.
            this.mKeepScreenOrientation = true;
            // The splash is started for a result, and onActivityResult clears the returning flag.
            // The timestamp flag is turned off so the onStop caused by the splash covering this
            // activity does not save a background time.
            final Intent i = new Intent(this, SplashScreenActivity.class);
            i.putExtra("backingFromBackground", true);
            this.startActivityForResult(i, 0);
            this.mShouldSaveTimestampForBackground = false;

            // This is reached with the returning flag false only through the initialization
            // failure path, so only then is the next interstitial suppressed.
            if (!this.mReturningFromBackground) {
                this.mIgnoreDFP = true;
            }

            this.mSplashOpened = true;
        }

        // this.hasBadge é implementado nas subclasses.
        this.mHasBadge = this.hasBadge();
        this.mImageResId = this.getImageResId();

        if (this.mHasBadge) {
            this.mNotificationsReceiver = new NotificationsBroadcastReceiver();
            final IntentFilter filter = new IntentFilter();
            filter.addAction("br.com.obnelia.batepapo.INTENT_UPDATE_NOTIFICATIONS");
            filter.addAction("br.com.obnelia.batepapo.INTENT_INVITE_LIST_UPDATED");
            this.getApplicationContext().registerReceiver(this.mNotificationsReceiver, filter);
            this.updateBadge(br.com.obnelia.batepapo.model.business.notification.a.getNotificationCount());
        }

        // These flags are reset after the splash decision. The next decision depends on what
        // onStop and the receivers set in between.
        this.setReturningFromBackground(false);
        this.setIsSearchActivity(false);
        this.setAdLeftApplication(false);
        ChatUOLSingleton.getInstance().setConnectionLost(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The counter is incremented here and decremented in onPause, so the two must stay paired.
        this.mUtilsBaseActivity.incrementActivitiesCounter();
        this.mUtilsBaseActivity.sendNetworkStateNotification(this);
    }

    @Override
    public void onPause() {
        this.mUtilsBaseActivity.decrementActivitiesCounter();
        // Stored before super.onPause. needToShowSplashScreen and the tutorial check in onStart
        // read it.
        UtilsBaseActivity.setCurrentContext(this);
        super.onPause();
    }

    @Override
    public void onStop() {
        UtilsView.unregisterBroadcastReceiver(this, this.mAppOnlineReceiver);

        if (this.mHasBadge) {
            UtilsView.unregisterBroadcastReceiver(this.getApplicationContext(), this.mNotificationsReceiver);
        }

        UtilsBaseActivity.startBackgroundTimer(this);

        // The time is saved at most once per normal onStart. The flag is set true again only
        // there.
        if (this.mShouldSaveTimestampForBackground) {
            UtilsBaseActivity.saveTimeWhenWentToBackgroundIfNeeded(this);
            this.mShouldSaveTimestampForBackground = false;
        }

        // Cleared by onActivityResult, onNewIntent, the online broadcast, or the end of the next
        // onStart.
        this.setReturningFromBackground(true);

        if (this.mUOLAds != null) {
            this.mUOLAds.clearView();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        this.mUtilsBaseActivity.unRegisterQuitReceiver(this);
        UtilsView.unregisterBroadcastReceiver(this.getApplicationContext(), this.mExitRoomBroadcastReceiver);
        UtilsView.unregisterBroadcastReceiver(this.getApplicationContext(), this.mExitAllBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.setupScreenOrientation(newConfig);

        if (this.mDrawerToggle != null) {
            this.mDrawerToggle.syncState();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Carrega recurso de menu.
        this.getMenuInflater().inflate(R.menu.menu, menu);
        // Busca o item de pesquisa do menu
        this.mSearchItem = menu.findItem(R.id.action_search);
        // Obtém a action view do item do menu
        this.mSearchView = (SearchView) MenuItemCompat.getActionView(this.mSearchItem);

        // The view may not be found, hence the null check before setting font and hint.
        final TextView searchText = (TextView) this.mSearchView.findViewById(R.id.search_src_text);
        FontManager.initialize(this);
        final Typeface font = FontManager.getInstance().getTypeface(FontManager.Font.ROBOTO, FontManager.FontStyle.REGULAR);
        if (searchText != null) {
            searchText.setTypeface(font);
            searchText.setHint(this.getString(R.string.search_view_hint));
        }

        // Adiciona configurações na SearchView.
        final Point screenPoint = UtilsDisplay.getDisplaySize(this);

        // Sets the maximum width to the screen width in pixels so the expanded search view can
        // take the whole bar.
        this.mSearchView.setMaxWidth(screenPoint.x);

        // Seta padding do topo da SearchView.
        this.mSearchView.setPadding(0, this.getResources().getDimensionPixelSize(R.dimen.action_bar_search_view_paddingTop), 0, 0);

        if (this.mSearchView != null) {
            this.mSearchView.setFocusable(false);
        }

        this.changeActionBarIconColor(this.mSearchItem, this.mSearchView);

        this.mSearchOptionsPopup = new SearchOptionsPopup(this);

        // Expanding is always allowed. Collapsing also dismisses the search options popup.
        MenuItemCompat.setOnActionExpandListener(this.mSearchItem, this);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean eventConsumed = false;
        // The toggle consumes the home click while a drawer exists. afterAppMenuOpened runs only
        // when the drawer was closed at that moment, meaning the click is opening it.
        if (this.mDrawerToggle != null) {
            eventConsumed = this.mDrawerToggle.onOptionsItemSelected(item);
            if (eventConsumed) {
                if (!this.isAppMenuOpened()) {
                    this.afterAppMenuOpened();
                }
            }
        }

        if (!eventConsumed) {
            // Without a consumed drawer click, home acts as back and other items go to super.
            if (item.getItemId() != android.R.id.home) {
                return super.onOptionsItemSelected(item);
            } else {
                this.onBackPressed();
                return true;
            }
        }

        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(final MenuItem item) {
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(final MenuItem item) {
        final SearchOptionsPopup searchOptionsPopup = this.getSearchOptionsPopup();

        if (searchOptionsPopup != null) {
            searchOptionsPopup.dismiss();
        }

        return true;
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        // Super runs first and its result is returned unchanged. Keyboard handling is only a side
        // effect.
        final boolean result = super.dispatchTouchEvent(event);
        this.handleTouchEvent(event);
        return result;
    }

    @Override
    public void onBackPressed() {
        // Back closes the drawer first. Only a second press goes back.
        if (this.isAppMenuOpened()) {
            this.mDrawerLayout.closeDrawer(this.mAppMenuView);
        } else {
            // Sent before super.onBackPressed so receivers hear it before this activity finishes.
            this.sendBroadcast(new Intent("br.com.obnelia.batepapo.INTENT_BACK_PRESSED"));
            super.onBackPressed();
        }
    }

    @Override
    public void onDrawerClosed(final View drawerView) {
        // mDrawerToggle is non-null in these callbacks because this listener is added only in
        // configureDrawerLayout, after the toggle is created.
        this.mDrawerToggle.onDrawerClosed(drawerView);
    }

    @Override
    public void onDrawerOpened(final View drawerView) {
        this.mDrawerToggle.onDrawerOpened(drawerView);

        // Esconde teclado.
        UtilsView.hideKeyboard(this);
    }

    @Override
    public void onDrawerSlide(final View drawerView, final float slideOffset) {
        this.mDrawerToggle.onDrawerSlide(drawerView, slideOffset);
    }

    @Override
    public void onDrawerStateChanged(final int newState) {
        this.mDrawerToggle.onDrawerStateChanged(newState);
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Saved in onSaveInstanceState and read in onCreate to set the returning flag.
        this.mWindowsFocusChange = hasFocus;
    }

    // Getters / Setters

    public SearchOptionsPopup getSearchOptionsPopup() {
        return this.mSearchOptionsPopup;
    }

    public MenuItem getSearchItem() {
        return this.mSearchItem;
    }

    public SearchView getSearchView() {
        return this.mSearchView;
    }

    /**
     * Método para marcar que o usuário vai sair do aplicativo, ao clicar em um anúncio do DFP.
     */

    public void setAdLeftApplication() {
        this.mAdLeftApplication = true;
    }

    public boolean isAdLeftApplication() {
        return this.mAdLeftApplication;
    }

    public boolean isSplashOpened() {
        return this.mSplashOpened;
    }

    /**
     * Fecha o menu lateral.
     */
    public void closeAppMenu() {
        if (this.mDrawerLayout != null) {
            this.mDrawerLayout.closeDrawer(this.mAppMenuView);
        }
    }

    public boolean isReturningFromBackground() {
        return this.mReturningFromBackground;
    }

    public boolean isLastRotated() {
        // A rotation counts only when the orientation was not being kept for the splash and it
        // changed since the state was saved.
        return !this.mKeepScreenOrientation && this.mCurrentOrientation != this.mLastOrientation;
    }

    /**
     * Método utilitário para mostrar um dialog de alerta ao usuário.
     *
     * @param title O título do dialog. Pode ser null para não exibir o título.
     * @param message A mensagem do dialog.
     * @param buttonPositive O texto do botão positivo do dialog. Pode ser null.
     * @param listenerPositive O listener para o botão positivo do dialog. Pode ser null.
     *
     * @param isCancelable Se o dialog pode ser cancelado. Quando há botão, o dialog nunca é cancelável.
     */

    public synchronized void showAlertDialog(final String title, final String message, final String buttonPositive, final DialogInterface.OnClickListener listenerPositive,
                                             final boolean isCancelable) {


        this.showAlertDialog(title, message, buttonPositive, listenerPositive, null, null, isCancelable);
    }

    /**
     * Método utilitário para mostrar um dialog de alerta ao usuário.
     *
     * @param title O título do dialog. Pode ser null para não exibir o título.
     * @param message A mensagem do dialog.
     * @param buttonPositive O texto do botão positivo do dialog. Pode ser null.
     * @param listenerPositive O listener para o botão positivo do dialog. Pode ser null.
     * @param buttonNegative O texto do botão negativo do dialog. Pode ser null.
     * @param listenerNegative O listener para o botão negativo do dialog. Pode ser null.
     *
     * @param isCancelable Se o dialog pode ser cancelado. Quando há botão, o dialog nunca é cancelável.
     */

    public synchronized void showAlertDialog(final String title, final String message, final String buttonPositive, final DialogInterface.OnClickListener listenerPositive,
                                             final String buttonNegative, final DialogInterface.OnClickListener listenerNegative, final boolean isCancelable) {
        // Only one dialog is tracked. The previous one is dismissed allowing state loss so this
        // also works after onSaveInstanceState.
        if (this.mDialog != null) {
            this.mDialog.dismissAllowingStateLoss();
        }

        this.mDialog = null;

        this.mDialog = DialogHelper.newInstance(title, message, buttonPositive, listenerPositive, buttonNegative, listenerNegative, isCancelable);

        // Any button makes the dialog non-cancelable, whatever isCancelable says.
        if (buttonPositive != null || buttonNegative != null) {
            this.mDialog.setCancelable(false);
        }

        // Não se pode mostrar o dialog caso a activity já esteja terminando.
        if (!this.isFinishing()) {
            try {
                // If show throws, the dialog is not shown but stays in mDialog. isDialogVisible
                // then returns false because it was never added.
                this.mDialog.show(this.getSupportFragmentManager(), "dialog");
            } catch (final IllegalStateException e) {
                // Ignora quando o dialog não pode ser exibido no estado atual da activity.
            }
        }
    }

    /**
     * Mostra um dialog de alerta apenas com alternativas.
     *
     * @param title O título do dialog. Pode ser null para não exibir o título.
     * @param items Os itens do dialog.
     * @param listener O callback para quando um item for clicado.
     */

    public synchronized void showOptionsDialog(final String title, final String[] items, final DialogInterface.OnClickListener listener) {
        if (this.mDialog != null) {
            this.mDialog.dismissAllowingStateLoss();
        }

        this.mDialog = DialogHelper.newInstance(title, items, listener);

        // Não se pode mostrar o dialog caso a activity já esteja terminando.
        if (!this.isFinishing()) {
            try {
                this.mDialog.show(this.getSupportFragmentManager(), "dialog");
            } catch (final IllegalStateException e) {
                // Ignora quando o dialog não pode ser exibido no estado atual da activity.
            }
        }
    }


    /**
     * Retorna o status de visibildiade do DialogFragment mais recente.
     *
     * @return true se o último {@link DialogFragment} criado através de {@link #showAlertDialog(String, String, String, DialogInterface.OnClickListener, String, DialogInterface.OnClickListener, boolean)}
     * ou {@link #showOptionsDialog(String, String[], android.content.DialogInterface.OnClickListener)} estiver ativo / visível para o usuário
     */

    public boolean isDialogVisible() {
        // Visible means the fragment is added, not just created.
        return this.mDialog != null ? this.mDialog.isAdded() : false;
    }

    public void sendMetricsTrack(final MetricsSendTrackBaseBean mMetricsSendTrackBaseBean) {
        // Turning the flag off skips exactly one track. The next call sends again.
        if (this.mSendMetricsTrack) {
            UOLMetricsTrackerManager.getInstance().sendTrack(mMetricsSendTrackBaseBean);
        } else {
            this.mSendMetricsTrack = true;
        }
    }

    public void setSendMetricsTrack(final boolean sendMetricsTrack) {
        this.mSendMetricsTrack = sendMetricsTrack;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        this.setReturningFromBackground(false);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        this.setReturningFromBackground(false);
    }

    @Override
    public void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Sincroniza estado do mDrawerToggle, apos onRestoreInstanceState() ser chamado por esta activity.
        if (this.mDrawerToggle != null) {
            // The toggle was created in onStart, which runs before onRestoreInstanceState and
            // onPostCreate, so this sync sees the restored drawer.
            this.mDrawerToggle.syncState();
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are read back in onCreate and onRestoreInstanceState.
        outState.putInt(ActionBarBaseActivity.LAST_SCREEN_ORIENTATION_PARAM, this.mCurrentOrientation);
        outState.putBoolean(ActionBarBaseActivity.KEEP_SCREEN_ORIENTATION_PARAM, this.mKeepScreenOrientation);
        outState.putBoolean(ActionBarBaseActivity.APP_MENU_IS_OPENED_PARAM, this.isAppMenuOpened());
        outState.putBoolean(ActionBarBaseActivity.FOCUS_CHANGE_PARAM, this.mWindowsFocusChange);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        // mDrawerLayout is looked up in onStart, which runs before this. The flag can only be true
        // when a drawer existed, because isAppMenuOpened returns false without one.
        super.onRestoreInstanceState(savedInstanceState);

        // Restaura estado do AppMenu.
        if (savedInstanceState.getBoolean(ActionBarBaseActivity.APP_MENU_IS_OPENED_PARAM, false)) {
            this.mDrawerLayout.openDrawer(this.mAppMenuView);
        }
    }
    
    /**
     * Marca se a atividade está saindo para uma pesquisa, evitando a exibição da splash ao retornar.
     *
     * @param isSearchActivity true se o usuário iniciou uma pesquisa.
     */

    protected void setIsSearchActivity(final boolean isSearchActivity) {
        this.mIsSearchActivity = isSearchActivity;
    }

    /**
     * Método auxiliar para esconder a soft keyboard quando o usuário clicar fora do campo de texto.
     *
     * @param event Evento de toque.
     */

    protected void handleTouchEvent(final MotionEvent event) {
        final View view = this.getCurrentFocus();

        if ((view instanceof EditText) || (view instanceof SearchView)) {
            final int[] location = new int[2];
            view.getLocationOnScreen(location);
            // Converts raw screen coordinates into the view's parent coordinates. With left 20,
            // on-screen x 120 and raw x 50, x is 50 + 20 - 120 = -50, which is less than 20 and so
            // outside.
            final float x = event.getRawX() + view.getLeft() - location[0];
            final float y = event.getRawY() + view.getTop() - location[1];

            // Acts only on ACTION_UP outside the focused field. It then hides the keyboard,
            // dismisses the popup and clears search focus.
            if (event.getAction() == MotionEvent.ACTION_UP && (x < view.getLeft() || x >= view.getRight() || y < view.getTop() || y > view.getBottom())) {
                if (this.getWindow() != null && this.getWindow().getCurrentFocus() != null) {
                    UtilsView.hideKeyboard(this);
                }

                if (this.mSearchOptionsPopup != null) {
                    this.mSearchOptionsPopup.dismiss();
                }

                if (this.mSearchView != null) {
                    this.mSearchView.clearFocus();
                }
            }
        }
    }

    /**
     * Método de callback para quando o usuário está saindo da sala.
     */

    protected void onRoomExit() {
        this.finish();
    }

    // Métodos que podem ser sobrescritos nas subclasses.

    protected void afterAppMenuOpened() {
        // Pode ser sobrescrito nas subclasses.
    }

    protected void reload() {
        final Intent intent = this.getIntent();
        // Transitions are disabled around finish and on the new start, so the restart is not
        // animated. The same intent is reused, including its extras.
        this.overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        this.finish();
        this.overridePendingTransition(0, 0);
        this.startActivity(intent);
    }

    protected void setupScreenOrientation(final Configuration newConfig) {
        // The base version ignores newConfig and always applies the default portrait orientation.
        this.mUtilsBaseActivity.setPortraitAsDefaultOrientation(this);
    }

    protected void enableUpNavigation(final boolean enabled) {
        final ActionBar actionBar = this.getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(enabled);
            actionBar.setHomeButtonEnabled(enabled);
        }
    }

    protected void changeActionBarIconColor(final MenuItem searchItem, final SearchView searchView) {
        // Pode ser sobrescrito nas subclasses.
    }

    protected void hideActionBar() {
        final ActionBar actionBar = this.getSupportActionBar();

        if (actionBar != null) {
            actionBar.hide();
        }
    }

    protected abstract boolean hasBadge();

    protected abstract int getImageResId();

    protected void setReturningFromBackground(final boolean returningFromBackground) {
        this.mReturningFromBackground = returningFromBackground;
    }

    protected boolean isAppMenuOpened() {
        return this.mDrawerLayout != null && this.mAppMenuView != null && this.mDrawerLayout.isDrawerOpen(this.mAppMenuView);
    }

    protected DrawerLayout getDrawerLayout() {
        return this.mDrawerLayout;
    }

    protected void updateBadge(final int badgeCount) {
        // A new drawable is built on every update with the current count.
        final BadgeDrawable badge = new BadgeDrawable(this, this.mImageResId, badgeCount);
        badge.setBadgeColorResource(R.color.action_bar_badge_circle_color);
        badge.setTextColorResource(R.color.action_bar_badge_text_color);

        final ActionBar actionBar = this.getSupportActionBar();

        if (actionBar != null) {
            try {
                actionBar.setDisplayUseLogoEnabled(true);
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setLogo(badge);
            } catch (final NullPointerException npe) {
                Log.e(ActionBarBaseActivity.TAG, "Exceção da action bar ao atualizar o badge.", npe);
            }
        }
    }

    protected void setActionBarCollapseIcon(final Drawable collapseIcon) {
        final Toolbar toolbar = this.getToolbar();

        if (toolbar != null) {
            try {
                // Looks up the private support Toolbar field by name. If it is missing or
                // inaccessible, the error is logged and the icon is not changed.
                final Field collapseIconField = Toolbar.class.getDeclaredField("mCollapseIcon");

                if (collapseIconField != null) {
                    collapseIconField.setAccessible(true);
                    collapseIconField.set(toolbar, collapseIcon);
                } else {
                    Log.e(ActionBarBaseActivity.TAG, "Campo mCollapseIcon não encontrado na classe Toolbar");
                }
            } catch (final NoSuchFieldException nsfe) {
                Log.e(ActionBarBaseActivity.TAG, "Campo mCollapseIcon não encontrado na classe Toolbar", nsfe);
            } catch (final IllegalAccessException iae) {
                Log.e(ActionBarBaseActivity.TAG, "Ocorreu um erro ao definir o valor para o campo mCollapseIcon da classe Toolbar", iae);
            }
        }
    }

    /**
     * A Splash precisa abrir quando a atividade atual retorna do background, sem que o usuário tenha saído
     * para uma pesquisa ou por um anúncio do DFP.
     *
     * @return true se a splash screen deve ser mostrada.
     */

    private boolean needToShowSplashScreen() {
        // Shows the splash only when all four conditions hold. Comparing with the context stored
        // in onPause means only the activity that was paused last can show it. For example, when B
        // finishes and A comes back, A's returning flag is still true from its onStop, but the
        // stored context is B, so A skips the splash.
        return this.mReturningFromBackground && !this.mIsSearchActivity && !this.mAdLeftApplication && UtilsBaseActivity.getCurrentContext() == this;
    }

    private void setAdLeftApplication(final boolean adLeftApplication) {
        this.mAdLeftApplication = adLeftApplication;
    }

    private void configureDrawerLayout() {
        if (this.mDrawerLayout != null) {
            this.mDrawerToggle = new ActionBarDrawerToggle(this, this.mDrawerLayout, R.string.app_menu_opened_description, R.string.app_menu_closed_description);
            this.mDrawerLayout.addDrawerListener(this);
            this.mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
            this.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            this.mDrawerLayout.setFocusableInTouchMode(false);

            final ActionBar actionBar = this.getSupportActionBar();

            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
            }
            // Sincroniza o estado do ícone do drawer.
            if (this.mDrawerToggle != null) {
                this.mDrawerToggle.syncState();
            }
        }
    }

    private Toolbar getToolbar() {
        return this.getToolbar(this.getWindow().getDecorView());
    }

    /**
     * Depth-first pre-order search of the view tree. Sibling scanning stops at the first Toolbar
     * found, and null is returned when there is none.
     */
    private Toolbar getToolbar(final View view) {
        Toolbar toolbar = null;

        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;

            if (group instanceof Toolbar) {
                toolbar = (Toolbar) group;
            } else {
                for (int index = 0; index < group.getChildCount() && toolbar == null; index++) {
                    toolbar = this.getToolbar(group.getChildAt(index));
                }
            }
        }

        return toolbar;
    }

    class AppOnlineReceiver extends BroadcastReceiver {
        private AppOnlineReceiver() {
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // An online broadcast clears the returning flag so the next onStart does not show the
            // splash.
            setReturningFromBackground(false);
        }
    }

    public class NotificationsBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent != null) {
                final String action = intent.getAction();

                if (action != null
                        && (action.equals("br.com.obnelia.batepapo.INTENT_UPDATE_NOTIFICATIONS") || action.equals("br.com.obnelia.batepapo.INTENT_INVITE_LIST_UPDATED"))) {
                    ActionBarBaseActivity.this.updateBadge(br.com.obnelia.batepapo.model.business.notification.a.getNotificationCount());
                }
            }
        }
    }

    /**
     * Receiver que observa a saída de uma sala e notifica a atividade.
     */

    class ExitRoomBroadcastReceiver extends BroadcastReceiver {
        private ExitRoomBroadcastReceiver() {
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // onRoomExit finishes by default. Subclasses can override it.
            ActionBarBaseActivity.this.onRoomExit();
        }
    }

    class ExitAllBroadcastReceiver extends BroadcastReceiver {
        private ExitAllBroadcastReceiver() {
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            ActionBarBaseActivity.this.finish();
        }
    }
}

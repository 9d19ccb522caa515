/*
 * Base fragment that runs a three-value loading state, LOADING, SUCCESSFULLY_LOADED and
 * ERROR_LOADED, and uses it to decide when to call the subclass hooks loadData, showData and
 * resetSavedObjects. The state is restored from the saved bundle in onCreate, acted on in
 * onViewCreated, and checked again in every foreground onResume. A receiver registered in onCreate
 * sets a flag when the reset-time broadcast arrives, and the next foreground resume uses that flag
 * to reload. The fragment also pauses, refreshes and destroys an optional UOLAds instance. It
 * starts and ends a Firebase app-indexing action between onStart and onStop, and registers itself
 * with the host AbstractUOLActivity for back-key events and for the screen flow. The host must be
 * an AbstractUOLActivity, and initBaseUI or setBaseViewHolder must run before any of the UI state
 * methods.
 */
package br.com.obnelia.tools.base.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import br.com.obnelia.tools.ads.model.bean.UOLAdsConfigBean;
import br.com.obnelia.tools.ads.view.UOLAds;
import br.com.obnelia.tools.base.UOLApplication;
import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.base.controller.ApplicationConfigurator;
import br.com.obnelia.tools.base.util.UtilsAppIndexing;
import br.com.obnelia.tools.base.util.constants.BaseIntentConstants;
import br.com.obnelia.tools.base.view.baselayout.BaseViewHolder;
import br.com.obnelia.tools.parser.util.UtilsString;

import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.Indexable;

import org.apache.commons.lang3.StringUtils;

/**
 * Fragment utilizado para incorporar alguns eventos de ciclo
 * de vida de um Fragment.
 */
public abstract class AbstractUOLFragment extends Fragment {

    public static final String LOG_TAG = AbstractUOLFragment.class.getSimpleName();

    public BaseViewHolder mBaseViewHolder;
    /**
     * Set only by ReloadReceiver. It is consumed and cleared in onResume, but only while the app
     * is in the foreground, so a broadcast received in the background still triggers a reload on
     * the next visible resume.
     */
    public boolean mResetTimePassed;
    /**
     * onCreate always sets this back to true, so a subclass that wants to stop reloads after a
     * reset must call setReloadAfterResetTime(false) after super.onCreate.
     */
    public boolean mReloadAfterResetTime;
    public LoadingState mLoadingState;
    public ReloadReceiver mReloadReceiver;
    public String mScreenName;
    public UOLAds mAds;

    /**
     * Recorded at each onResume. It stays at the int default of 0 until the first resume.
     */
    public int mOrientation;

    /**
     * Makes sure the screen name is added to the activity's flow at most once per attach, and that
     * removeScreenFromFlow only removes an entry this fragment added.
     */
    private boolean mScreenInFlow;

    @Nullable
    private Action getAction() {
        String schema = getContentSchema();
        Action action = null;

        if (schema != null) {

            String title = getContentTitle();
            String url = getContentUrl();

            if (StringUtils.isNotBlank(title) && url != null && UtilsString.isUrlValid(url)) {
                String appUri = UtilsAppIndexing.getUri(url, schema);

                if (appUri != null) {
                    action = new Action.Builder("ViewAction")
                            .setObject(title, url, appUri)
                            .build();
                }
            }
        }

        return action;
    }

    private void handleBaseFragmentUINullError() {
        throw new IllegalStateException("É preciso inicializar o UI padrão através do método initBaseUI().");
    }

    /**
     * Este método verifica se o remote config foi inicializado, então ele executa os métodos para carregar os dados da página
     */
    private void loadDataSafe() {
        // When remote config is not ready, neither the state nor the data is touched. Any state
        // other than SUCCESSFULLY_LOADED makes the next onResumeUOL try again.
        if (UOLSingleton.getInstance().isRemoteConfigInitialized()) {
            mLoadingState = LoadingState.LOADING;
            loadData();
        }
    }

    /**
     * Clears the flag after removing the entry, so a later re-attach followed by onViewCreated
     * adds the screen to the flow again.
     */
    private void removeScreenFromFlow() {
        if (mScreenInFlow) {
            AbstractUOLActivity activity = getUOLActivity();
            activity.removeScreenFlow();
            mScreenInFlow = false;
        }
    }


    public UOLAds getAds() {
        return mAds;
    }

    public LoadingState getLoadingState() {
        return mLoadingState;
    }

    public AbstractUOLActivity getUOLActivity() {
        Activity activity = getActivity();
        if (activity instanceof AbstractUOLActivity) {
            return (AbstractUOLActivity) activity;
        }
        throw new IllegalStateException("A activity " + AbstractUOLFragment.class.getSimpleName() + " não herda de AbstractUOLActivity.");
    }

    public boolean hasActivityChangedScreenOrientation() {
        // Checks the activity first, so this returns false instead of letting getUOLActivity throw
        // while the activity is missing or finishing.
        return isActivityValid() && getUOLActivity().hasChangedScreenOrientation();
    }

    public void hideLoading() {
        // Each UI state method below uses the same guard: it throws IllegalStateException if
        // neither initBaseUI nor setBaseViewHolder has run.
        if (mBaseViewHolder == null) {
            handleBaseFragmentUINullError();
        } else {
            mBaseViewHolder.hideLoading();
        }
    }

    /**
     * Must run before super.onViewCreated, because an ERROR_LOADED state makes onViewCreated call
     * setUiToEmptyState, which throws without a holder. The try-again button goes through
     * loadDataSafe.
     */
    public void initBaseUI(View view, View... dataViews) {
        mBaseViewHolder = new BaseViewHolder(view);
        mBaseViewHolder.setDataViews(dataViews);
        mBaseViewHolder.setTryAgainButtonClickListener(new TryAgainClickListener());
    }

    public void initBaseUI(BaseViewHolder viewHolder, View... dataViews) {
        mBaseViewHolder = viewHolder;
        mBaseViewHolder.setDataViews(dataViews);
        mBaseViewHolder.setTryAgainButtonClickListener(new TryAgainClickListener());
    }

    public boolean isActivityValid() {
        Activity activity = getActivity();
        return activity != null && !activity.isFinishing();
    }

    public boolean isChangingOrientation() {
        // True when the current configuration orientation differs from the value recorded at the
        // last onResume.
        return mOrientation != getResources().getConfiguration().orientation;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only subclasses that implement BackKeyPressListener are registered, and onDetach removes
        // the same listener.
        if (this instanceof BackKeyPressListener) {
            getUOLActivity().addListener((BackKeyPressListener) this);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setReloadAfterResetTime(true);
        // On a first creation the state starts as LOADING, so the first onViewCreated triggers a
        // load.
        if (savedInstanceState != null) {
            mLoadingState = (LoadingState) savedInstanceState.getSerializable(StateKey.LOADING_STATE_KEY.name());
        } else {
            mLoadingState = LoadingState.LOADING;
        }

        mReloadReceiver = new ReloadReceiver();
        // The receiver is registered on the application object, not the activity, so it stays
        // active through view recreation until onDestroy unregisters it.
        UOLApplication.getInstance().registerReceiver(mReloadReceiver, new IntentFilter(BaseIntentConstants.INTENT_NOTIFY_RESET_TIME));
    }

    @Override
    public void onDestroy() {

        // Any exception from unregistering is swallowed, so the ads teardown and super.onDestroy
        // still run.
        try {
            UOLApplication.getInstance().unregisterReceiver(mReloadReceiver);
        } catch (Exception e) {
        }

        if (mAds != null) {
            mAds.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Ads are destroyed here with the view, and again in onDestroy if mAds is still set.
        if (mAds != null) {
            mAds.destroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        if (this instanceof BackKeyPressListener) {
            getUOLActivity().removeListener((BackKeyPressListener) this);
        }
        removeScreenFromFlow();
        super.onDetach();
    }

    @Override
    public void onPause() {
        if (mAds != null) {
            mAds.pause();
        }
        super.onPause();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        ApplicationConfigurator applicationConfigurator = getUOLActivity().getApplicationConfigurator();

        // Menu updates are delegated to the activity's configurator and skipped when it has none.
        if (applicationConfigurator != null) {
            applicationConfigurator.updateOptionsMenu(menu);
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final void onResume() {
        super.onResume();

        mOrientation = getResources().getConfiguration().orientation;

        if (!UOLApplication.getInstance().isAppInBackground()) {
            onResumeUOL(mResetTimePassed);
            mResetTimePassed = false;

            if (mAds != null) {
                // The ads config bean and tag are refreshed before updateOnResume on every
                // foreground resume. A null tag leaves the current tag unchanged.
                mAds.setUOLAdsConfigBean(getUOLAdsConfigBean());

                String adsTag = getAdsTag();
                if (adsTag != null) {
                    mAds.updateAdsTag(adsTag);
                }

                mAds.updateOnResume();
            }
        }

        getUOLActivity().invalidateOptionsMenu();
    }

    public void onResumeUOL(boolean resetTimePassed) {
        // Worked cases: with a reset received and reloading enabled, it reloads. With a state of
        // LOADING or ERROR_LOADED, it reloads whatever the flag says. With SUCCESSFULLY_LOADED and
        // no reset, it only sends metrics. Saved objects are cleared before loading starts.
        if ((resetTimePassed && mReloadAfterResetTime) || mLoadingState != LoadingState.SUCCESSFULLY_LOADED) {
            resetSavedObjects();
            loadDataSafe();
        }

        sendMetricsOnResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the enum constant's name, which is the same key onCreate reads back.
        outState.putSerializable(StateKey.LOADING_STATE_KEY.name(), mLoadingState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The indexable and the started action are pushed only when getAction succeeds. onStop
        // ends the action under the same condition.
        Action appIndexAction = getAction();
        if (appIndexAction != null) {
            Indexable indexable = new Indexable.Builder()
                    .setName(getContentTitle())
                    .setUrl(getContentUrl())
                    .build();

            FirebaseAppIndex.getInstance().update(indexable);
            FirebaseUserActions.getInstance().start(appIndexAction);
        }
    }

    @Override
    public void onStop() {
        Action action = getAction();
        if (action != null) {
            FirebaseUserActions.getInstance().end(action);
        }
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        switch (mLoadingState) {
            // loadData should move the state forward with setLoadingState. While the state stays
            // LOADING, the onResume that follows calls loadData again.
            case LOADING:
                loadDataSafe();
                break;
            case ERROR_LOADED:
                setUiToEmptyState();
                break;
            // Reached when the view is recreated, or restored from a bundle, after a successful
            // load, so the data is shown without loading it again.
            case SUCCESSFULLY_LOADED:
                showData();
                break;
        }

        // Added once per attach and only when mScreenName is non-blank. Removal happens in
        // onDetach.
        if (!mScreenInFlow && StringUtils.isNotBlank(mScreenName)) {
            getUOLActivity().addScreenToFlow(mScreenName);
            mScreenInFlow = true;
        }
    }

    public void setAds(UOLAds ads) {
        // Pause, resume refresh and destroy handling apply only once an instance has been set
        // here.
        mAds = ads;
    }

    public void setBaseViewHolder(BaseViewHolder viewHolder) {
        mBaseViewHolder = viewHolder;
    }

    public void setEmptyLabelColor(@ColorInt int color) {
        if (mBaseViewHolder == null) {
            handleBaseFragmentUINullError();
        } else {
            mBaseViewHolder.setEmptyLabelColor(color);
        }
    }

    public void setEmptyLabelText(String text) {
        if (mBaseViewHolder == null) {
            handleBaseFragmentUINullError();
        } else {
            mBaseViewHolder.setEmptyLabelText(text);
        }
    }

    public void setLoadingState(LoadingState loadingState) {
        mLoadingState = loadingState;
    }

    /**
     * @param reloadAfterResetTime indica se a tela deve ser recarregada após o reset
     *                             time ser enviado.
     */
    public void setReloadAfterResetTime(boolean reloadAfterResetTime) {
        mReloadAfterResetTime = reloadAfterResetTime;
    }

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public void setUiToEmptyState() {
        if (mBaseViewHolder == null) {
            handleBaseFragmentUINullError();
        } else {
            mBaseViewHolder.toEmptyState();
        }
    }

    public void setUiToLoadingState() {
        if (mBaseViewHolder == null) {
            handleBaseFragmentUINullError();
        } else {
            mBaseViewHolder.toLoadingState();
        }
    }

    public void setUiToNormalState() {
        if (mBaseViewHolder == null) {
            handleBaseFragmentUINullError();
        } else {
            mBaseViewHolder.toNormalState();
        }
    }

    /**
     * Retorna uma String, contendo localização da página,
     * que será usada para configuração dos anúncios.
     *
     * @return String formatada com caminho para
     * sobrescrever o caminho padrão dos anúncios, ou null para manter o padrão.
     */
    public String getAdsTag() {
        return null;
    }

    /**
     * <p>Retorna o schema (esquema) para a ser utilizado na página.</p>
     * <br /><br /><b>EXEMPLO:</b><br /><pre><code>{@code
     * public static final String URL_SCHEMA = "noticias";
     *
     * @Override
     * public String getContentSchema() {
     * return URL_SCHEMA;
     * }}</code></pre>
     * @return String formatada com o nome do schema.
     */
    public String getContentSchema() {
        // The default null makes getAction return null, so no app-indexing calls are made.
        return null;
    }

    /**
     * Retorna o título da página web correspondente.
     *
     * @return String formatada com o título da página.
     */
    public String getContentTitle() {
        return null;
    }

    /**
     * Retorna a URL da página web correspondente.
     *
     * @return String formatada com a url da página.
     */
    public String getContentUrl() {
        return null;
    }

    /**
     * Retorna as configurações de Ads específicas para a Fragment.
     *
     * @return configurações de Ads, ou null.
     */
    public UOLAdsConfigBean getUOLAdsConfigBean() {
        // The value returned here is passed to the ads instance on every foreground resume, even
        // when it is null.
        return null;
    }

    /**
     * Called only through loadDataSafe, after the state has been set to LOADING.
     */
    public void loadData() {
    }

    /**
     * Called only from onResumeUOL, just before a reload.
     */
    public void resetSavedObjects() {
    }

    /**
     * Runs on every foreground resume, whether or not a reload happened.
     */
    public void sendMetricsOnResume() {
    }

    public void showData() {
    }

    public enum LoadingState {
        /**
         * The value is saved as a Serializable in the instance state bundle.
         */
        LOADING, SUCCESSFULLY_LOADED, ERROR_LOADED
    }

    public enum StateKey {
        LOADING_STATE_KEY
    }

    /**
     * Only sets the flag, and the reload itself waits for the next foreground onResume. As an
     * inner class it keeps a reference to this fragment until it is unregistered.
     */
    public class ReloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null && intent.getAction() != null) {

                if (intent.getAction().equals(BaseIntentConstants.INTENT_NOTIFY_RESET_TIME)) {
                    mResetTimePassed = true;
                }
            }
        }
    }

    public class TryAgainClickListener implements View.OnClickListener {
        /**
         * The constructor is private, so instances come only from initBaseUI.
         */
        private TryAgainClickListener() {
        }

        @Override
        public void onClick(View v) {
            loadDataSafe();
        }
    }
}

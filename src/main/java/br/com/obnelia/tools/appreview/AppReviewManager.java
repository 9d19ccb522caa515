package br.com.obnelia.tools.appreview;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.ColorInt;

import br.com.obnelia.tools.appreview.controller.AppReviewCustomEmailHandler;
import br.com.obnelia.tools.appreview.controller.LoginRegistrationListener;
import br.com.obnelia.tools.appreview.model.bean.AppReviewConfigBean;
import br.com.obnelia.tools.appreview.model.bean.AppReviewTrackBean;
import br.com.obnelia.tools.appreview.model.business.ShowDialogValidationBO;
import br.com.obnelia.tools.appreview.utils.UtilsExternalAction;
import br.com.obnelia.tools.config.UOLConfigManager;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;
import br.com.obnelia.tools.metricstracker.controller.MetricsTrackerListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * AppReviewManager class - Gerenciador para o AppRater.
 */
public final class AppReviewManager {

    /**
     * The constant LOG_TAG com a tag de log.
     */
    public static final String LOG_TAG = AppReviewManager.class.getSimpleName();

    /**
     * Instancia da classe AppReviewManager.
     */
    public static AppReviewManager sInstance;

    /**
     * Listener para tracks de metricas.
     */
    public final MetricsTrackerListener mMetricsTrackerListener = new MetricsListenerImpl();

    /**
     * the mConfigBean.
     */
    public AppReviewConfigBean mConfigBean;

    /**
     * The Context.
     */
    public WeakReference<Context> mContext;

    /**
     * Bean para validação para exibição do appReview.
     */
    public final ShowDialogValidationBO mShowDialogValidationBO = new ShowDialogValidationBO();

    /**
     * the mLastMetricTrack.
     */
    public String mLastMetricTrack;

    /**
     * the mLastMetricsParams.
     */
    public final List<String> mLastMetricsParams = new ArrayList<>();

    /**
     * the mButtonTextColor.
     */
    @ColorInt
    public int mButtonTextColor;

    /**
     * the mListener.
     */
    public LoginRegistrationListener mListener;

    /**
     * the mEmailHandler.
     */
    public AppReviewCustomEmailHandler mEmailHandler;

    /**
     * Getter da instancia da classe AppReviewManager.
     *
     * @return instância da classe do singleton.
     */
    public static synchronized AppReviewManager getInstance() {
        // Lazy singleton; the synchronized getter creates only one instance even when called from
        // several threads.
        if (sInstance == null) {
            sInstance = new AppReviewManager();
        }
        return sInstance;
    }

    /**
     * Metodo que processa os dados recebido do track geral.
     *
     * @param track       track do fonte.
     * @param trackParams parametros do track geral.
     * @param success     status do envio do value, se obteve sucesso ou falha no envio da metrica.
     */
    private void processMetricsListener(String track, List<String> trackParams, boolean success) {
        //atualiza a cada acao, com informacoes corretas dos parametros
        mShowDialogValidationBO.openIfNeedShowReview(mContext.get(), updateTrackBean(track, trackParams));
        String debugLog = "Track: current=[" + track + "] params=[" + StringUtils.join(trackParams, ",") + "], last= [" + mLastMetricTrack + "] params=[" + StringUtils.join(mLastMetricsParams, ",") + "]";
        // Overwritten only after the track bean above has read the previous values. Moving this
        // earlier would make the previous track equal the current one.
        mLastMetricTrack = track;
        mLastMetricsParams.clear();
        // Null params leave the previous-params list empty for the next track.
        if (trackParams != null) {
            mLastMetricsParams.addAll(trackParams);
        }
    }

    /**
     * Metodo que constroi a bean recebida do track geral.
     *
     * @param track       track do fonte.
     * @param trackParams parametros do track geral.
     */
    private AppReviewTrackBean updateTrackBean(String track, List<String> trackParams) {
        AppReviewTrackBean bean = new AppReviewTrackBean();
        bean.setCurrentTrack(track);
        bean.setCurrentTrackParams(trackParams);
        bean.setPreviousTrack(mLastMetricTrack);
        bean.setPreviousTrackParams(mLastMetricsParams);
        return bean;
    }

    /**
     * Remove o listener de metricas do manager.
     */
    public void finish() {
        UOLMetricsTrackerManager.getInstance().removeListener(mMetricsTrackerListener);
    }

    /**
     * Getter do button text color.
     *
     * @return {@link #mButtonTextColor}
     */
    @ColorInt
    public int getButtonTextColor() {
        return mButtonTextColor;
    }

    /**
     * Retorna as configurações da tool.
     *
     * @return the config bean
     */
    public AppReviewConfigBean getConfigBean() {
        return mConfigBean;
    }

    /**
     * Getter do listener.
     *
     * @return {@link #mListener}
     */
    public LoginRegistrationListener getListener() {
        return mListener;
    }

    /**
     * Inicializa a instancia da classe AppReviewManager com o bean obtido do UOLConfigManager.
     *
     * @param context Contexto para utilização.
     */
    public void initialize(Context context) {
        // If no config bean is registered, mConfigBean becomes null and sendEmail then throws
        // IllegalStateException.
        AppReviewConfigBean configBean = UOLConfigManager.getInstance().getBean(AppReviewConfigBean.class);
        initialize(context, configBean);
    }

    /**
     * Abre a play store.
     */
    public void openPlayStore() {
        // mContext is null only before initialize. After that, the referenced context may have
        // been cleared, and then null is passed on.
        if (mContext == null) {
            throw new IllegalStateException("O manager não está inicializado corretamente.");
        }
        UtilsExternalAction.openPlayStore(mContext.get());
    }

    /**
     * Metodo default para uso.
     *
     * @param context the context
     */
    public void sendEmail(Context context) {
        // Sends with no default message.
        sendEmail(context, null);
    }

    /**
     * Seta o button text color.
     *
     * @param buttonTextColor the button text color
     */
    public void setButtonTextColor(@ColorInt int buttonTextColor) {
        mButtonTextColor = buttonTextColor;
    }

    /**
     * Seta o listener.
     *
     * @param listener the listener
     */
    public void setListener(LoginRegistrationListener listener) {
        mListener = listener;
    }

    //=============METHODOS DE COMPORTAMENTO EXTERNO============================================

    /**
     * Send email from external activity or intent.
     *
     * @param context        the context
     * @param defaultMessage the default message
     */
    public void sendEmail(Context context, String defaultMessage) {
        // Both a config bean and an Activity context are required, even when a custom handler is
        // set, although that handler never receives the context.
        if (mConfigBean == null || !(context instanceof Activity)) {
            throw new IllegalStateException("O manager não está inicializado corretamente ou contexto não é valido.");
        }
        //envia email, utiliza o handler customizado caso esteja definido.
        if (mEmailHandler != null) {
            mEmailHandler.sendEmail(mConfigBean, defaultMessage);
        } else {
            UtilsExternalAction.sendEmail((Activity) context, mConfigBean, defaultMessage);
        }
    }

    /**
     * Inicializa a instancia da classe AppReviewManager com o bean de configuração.
     *
     * @param context          Contexto para utilização.
     * @param appReviewConfigBean bean de configuração.
     */
    public void initialize(Context context, AppReviewConfigBean appReviewConfigBean) {
        mConfigBean = appReviewConfigBean;
        // The singleton lives for the whole process. A weak reference keeps it from holding the
        // context alive.
        mContext = new WeakReference<>(context);
        mShowDialogValidationBO.comingFromBackground();
        //registra um listener de metricas para verificacao de exibicao do appRater
        UOLMetricsTrackerManager.getInstance().addListener(mMetricsTrackerListener);
    }

    /**
     * Initialize.
     *
     * @param context        the context
     * @param configBean     the config bean
     * @param emailHandler the intent manager handler
     */
    public void initialize(Context context, AppReviewConfigBean configBean, AppReviewCustomEmailHandler emailHandler) {
        // Runs the base initialization first. The two-argument initialize never resets
        // mEmailHandler, so a handler set here stays in place after a later plain initialize.
        initialize(context, configBean);
        mEmailHandler = emailHandler;
    }

    /**
     * Implementacao da um {@link MetricsTrackerListener} para ouvir os envios de track que ocorrerem no app.
     */
    public class MetricsListenerImpl implements MetricsTrackerListener {
        /**
         * Construtor MetricsListenerImpl.
         */
        private MetricsListenerImpl() {
            // Private, so the field initializer in the manager is the only place an instance is
            // created.
            super();
        }

        @Override
        public void trackSent(boolean success, String trackName, List<String> params) {
            // The argument order differs: success moves from first to last.
            processMetricsListener(trackName, params, success);
        }
    }

}

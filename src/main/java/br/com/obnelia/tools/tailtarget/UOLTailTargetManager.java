/*
 * Wraps the TailDMP SDK as a lazily created singleton that acts only while the tail target config
 * bean from UOLConfigManager exists and is enabled. init sets up the SDK once with opt-in, sandbox
 * mode, endpoint and account taken from the config. Below API level 23, init also starts an
 * asynchronous security provider install. configureEmail and sendData call the SDK and log errors
 * instead of throwing. sendData keeps its last argument in mData so the provider-installed
 * callback can repeat the send.
 */
package br.com.obnelia.tools.tailtarget;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

import br.com.obnelia.tools.config.UOLConfigManager;
import br.com.obnelia.tools.tailtarget.model.bean.config.TailTargetConfigBean;
import br.com.obnelia.tools.tailtarget.model.bean.config.TrackingTailTargetConfigBean;

import com.google.android.gms.security.ProviderInstaller;

import digital.tail.sdk.tail_mobile_sdk.TailDMP;
import digital.tail.sdk.tail_mobile_sdk.exception.TailDMPException;

/**
 * Singleton class to manage tail target requests.
 */
public final class UOLTailTargetManager {

    public static final String LOG_TAG = "UOLTailTargetManager";
    public static UOLTailTargetManager sInstance;
    /**
     * Set only after every setup call succeeds; a TailDMPException leaves it false, so a later
     * init tries again.
     */
    public boolean mIsInitialized = false;
    /**
     * Last value passed to sendData, resent by ProviderInstallListener; it may be null.
     */
    public String mData;

    /**
     * Return UOLTailTargetManager singleton instance.
     *
     * @return UOLTailTargetManager instance.
     */
    public static UOLTailTargetManager getInstance() {
        if (sInstance == null) {
            sInstance = new UOLTailTargetManager();
        }
        return sInstance;
    }

    /**
     * Return tail target configuration bean.
     * @return tail target configuration
     */
    private TailTargetConfigBean getTailTargetConfigBean() {
        // The config is read on every call, so a bean that becomes disabled after init stops
        // configureEmail and sendData.
        TrackingTailTargetConfigBean trackingTailTargetConfigBean = UOLConfigManager.getInstance().getBean(TrackingTailTargetConfigBean.class);
        return trackingTailTargetConfigBean.getTailTargetBean();
    }

    /**
     * Tail target e-mail configuration
     * @param email e-mail
     */
    public void configureEmail(@NonNull String email) {
        if (getTailTargetConfigBean() != null && getTailTargetConfigBean().isEnabled()) {
            try {
                // Any TailDMPException or IllegalStateException raised here is logged and
                // swallowed, so callers never see it.
                TailDMP.getInstance().generateUserHashFromEmail(email);

            } catch (TailDMPException | IllegalStateException e) {
                Log.e(LOG_TAG, "Erro ao configurar o email para ser enviado ao servidor.", e);
            }
        }
    }

    /**
     * Tail target SDK initialization
     * @param applicationContext context
     */
    public void init(Context applicationContext) {
        // After a successful init, further calls do nothing because mIsInitialized is true.
        if (getTailTargetConfigBean() != null && getTailTargetConfigBean().isEnabled() && !mIsInitialized) {
            try {
                // initialize must come first, since the following calls go through
                // TailDMP.getInstance().
                TailDMP.initialize(applicationContext);
                TailDMP.getInstance().setOptin(true);
                TailDMP.getInstance().enableSandbox(getTailTargetConfigBean().isDebug());
                TailDMP.getInstance().setEndPoint(getTailTargetConfigBean().getUrl(), getTailTargetConfigBean().getAccountId());
                mIsInitialized = true;
            } catch (TailDMPException e) {
                Log.e(LOG_TAG, "Erro ao inicializar Tail Target SDK.", e);
                mIsInitialized = false;
            }

            // Atualiza patch de segurança se OS não for >= 23
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // Runs even when SDK setup failed, but only when SDK_INT is below 23 (M);
                // completion is reported to ProviderInstallListener.
                ProviderInstaller.installIfNeededAsync(applicationContext, new ProviderInstallListener());
            }
        }
    }

    /**
     * Send data to tail target
     * @param data information to send
     */
    public void sendData(String data) {
        if (getTailTargetConfigBean() != null && getTailTargetConfigBean().isEnabled()) {
            try {
                // Stored before the SDK calls, so data is kept for the resend even if those calls
                // fail.
                mData = data;

                // A null value skips addTags but still starts the job.
                if (data != null) {
                    TailDMP.getInstance().addTags(data);
                }
                TailDMP.getInstance().startJob();
            } catch (TailDMPException | IllegalStateException e) {
                Log.e(LOG_TAG, "Erro ao enviar dados ao servidor.", e);
            }
        }
    }

    /**
     * Security provider install listener
     */
    public class ProviderInstallListener implements ProviderInstaller.ProviderInstallListener {
        private ProviderInstallListener() { }

        @Override
        public void onProviderInstalled() {
            // Repeats the last send; if sendData was never called, mData is null and only startJob
            // runs.
            sendData(mData);
        }

        /**
         * Logs the failed security provider update.
         *
         * @param errorCode error code
         * @param recoveryIntent recovery intent
         */
        @Override
        public void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {
            // Only a message is logged; errorCode and recoveryIntent are not used.
            Log.e(LOG_TAG, "Erro ao atualizar patch do provedor de seguran\u00e7a.");
        }
    }
}

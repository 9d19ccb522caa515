package br.com.obnelia.tools.tailtarget;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import androidx.annotation.VisibleForTesting;

import br.com.obnelia.tools.communication.request.RequestMethod;
import br.com.obnelia.tools.communication.request.UOLBodyRequest;
import br.com.obnelia.tools.communication.request.UOLCommRequest;
import br.com.obnelia.tools.communication.request.exception.UOLCommRequestException;
import br.com.obnelia.tools.config.UOLConfigManager;
import br.com.obnelia.tools.metricstracker.util.MetricsTrackerUtils;
import br.com.obnelia.tools.parser.JacksonParser;
import br.com.obnelia.tools.parser.exception.UOLParseException;
import br.com.obnelia.tools.request.model.business.RequestBO;
import br.com.obnelia.tools.request.model.business.UIRequestListener;
import br.com.obnelia.tools.tailtarget.model.bean.BTBean;
import br.com.obnelia.tools.tailtarget.model.bean.config.BTConfigBean;
import br.com.obnelia.tools.tailtarget.model.bean.config.TrackingTailTargetConfigBean;
import br.com.obnelia.tools.tailtarget.model.persistence.BTPersistence;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;

/**
 * Singleton class to manage BT requests
 */
public final class UOLBTManager {

    public static final String LOG_TAG = "UOLBTManager";

    public static final String REQUEST_TAG = "bt-request";

    public static final String PLATFORM = "Android";

    public static final String BT_URL_BODY_CONTENT_TYPE = "application/json";

    public static UOLBTManager sInstance;

    public WeakReference<Context> mContext;

    public BTPersistence mPersistence;

    public int mVersionCode;

    /**
     * Return BT configuration bean.
     * @return selected bt configuration
     */
    private BTConfigBean getBTConfigBean() {
        TrackingTailTargetConfigBean trackingTailTargetConfigBean = UOLConfigManager.getInstance().getBean(TrackingTailTargetConfigBean.class);
        return trackingTailTargetConfigBean.getBTBean();
    }

    /**
     * Return UOLBTManager singleton instance.
     *
     * @return UOLBTManager instance.
     */
    public static UOLBTManager getInstance() {
        if (sInstance == null) {
            sInstance = new UOLBTManager();
        }
        return sInstance;
    }

    /**
     * BT manager initialization
     * @param context context
     * @param versionCode version code
     */
    public void init(Context context, int versionCode) {
        // Context, persistence and version are stored only when BT is enabled at this moment.
        // Otherwise mPersistence stays null.
        if (getBTConfigBean() != null && getBTConfigBean().isEnabled()) {
            mContext = new WeakReference<>(context);
            mPersistence = new BTPersistence(mContext.get());
            mVersionCode = versionCode;
        }
    }

    /**
     * Verify if BT verification is enabled and data could be sent again to BT server
     * @return 'true' if data should be sent again or 'false' otherwise
     */
    @VisibleForTesting
    public boolean needSendBTData() {
        // Sends again when the sending interval has passed since the last success, or when the
        // saved version code differs from the current one.
        BTConfigBean btConfigBean = getBTConfigBean();
        if (btConfigBean != null && btConfigBean.isEnabled() && mPersistence != null) {
            BTPersistence btPersistence = mPersistence;
            // getSendingInterval() is multiplied by 1000 to compare with milliseconds, so it is
            // read as seconds. For example, 3600 gives 3,600,000 ms, which is one hour.
            return btPersistence.getDate() + btConfigBean.getSendingInterval() * 1000 < System.currentTimeMillis() ||
                    btPersistence.getVersion() != mVersionCode;
        }
        return false;
    }

    /**
     * Save sending date and version code to BT object.
     */
    @VisibleForTesting
    public void saveSentBTData() {
        // Stored in milliseconds to match the comparison in needSendBTData.
        mPersistence.setDate(System.currentTimeMillis());
        mPersistence.setVersion(mVersionCode);
    }

    /**
     * Send data to BT if needed
     * @param appVersion app version
     * @param appPackage app package
     * @param email user e-mail
     * @param force 'true' to force sending or 'false' otherwise
     */
    public void sendData(String appVersion, String appPackage, String email, Boolean force) {
        // needSendBTData() is evaluated first. force makes the data go out even when the interval
        // and version checks say no.
        BTConfigBean btConfigBean = getBTConfigBean();
        if (needSendBTData() || (force && btConfigBean != null && btConfigBean.isEnabled() && mPersistence != null)) {
            BTBean btBean = new BTBean();
            btBean.setAppName(btConfigBean.getAppName());
            btBean.setAppVersion(appVersion);
            btBean.setAppPackage(appPackage);
            btBean.setEmail(email);
            // Device data and e-mail encryption run in doInBackground. The request is started from
            // onPostExecute on the main thread.
            new MountBTDataAsyncTask(btBean).execute();
        }
    }


    /**
     * Class to mount BT bean and serialize it to JSON
     */
    public class MountBTDataAsyncTask extends AsyncTask<Void, Void, String> {

        public BTBean mBTBean;

        private MountBTDataAsyncTask(BTBean btBean) {
            mBTBean = btBean;
        }

        @Override
        public String doInBackground(Void... no) {
            // The context comes from the singleton's weak reference, which only init sets.
            String advId = MetricsTrackerUtils.getAdvId(sInstance.mContext.get());
            mBTBean.setPlatformVersion(Build.VERSION.RELEASE);
            mBTBean.setPlatform(PLATFORM);
            mBTBean.setAdvId(advId);

            // Encrypt the email before sending
            mBTBean.setEmail(MetricsTrackerUtils.encryptEmail(mBTBean.getEmail()));

            // This is null when serialization fails, and onPostExecute still passes it to
            // sendToBT.
            return serializeData();
        }

        @Override
        public void onPostExecute(String jsonSerial) {
            sendToBT(jsonSerial);
        }

        /**
         * Serialize BT bean to JSON
         * @return serialized bean
         */
        private String serializeData() {
            String jsonSerial = null;
            JacksonParser parser = new JacksonParser(null, null, null);
            try {
                jsonSerial = parser.serialize(mBTBean, BTBean.class);
            } catch (UOLParseException e) {
                Log.e(LOG_TAG, "Error serializing data", e);
            }
            return jsonSerial;
        }
    }

    /**
     * Send data to BT server.
     * @param data serialized BT bean as JSON
     */
    private void sendToBT(String data) {
        RequestBO requestBO = new RequestBO();
        // The URL is read from the configuration at send time, not at init.
        UOLCommRequest request = requestBO.createRequest(sInstance.getBTConfigBean().getUrl(), RequestMethod.POST, REQUEST_TAG, null);

        UOLBodyRequest bodyRequest = new UOLBodyRequest();
        bodyRequest.setValue(data);
        bodyRequest.setContentTypeBody(BT_URL_BODY_CONTENT_TYPE);

        request.setBodyRequest(bodyRequest);
        // BTRequestListener saves the date and version only on success. Errors and timeouts leave
        // the previous state, so the next sendData call tries again.
        requestBO.executeRequest(request, new BTRequestListener(), null, true);
    }

    /**
     * BT listener
     */
    public class BTRequestListener implements UIRequestListener<String> {
        @Override
        public void onSuccess(String jsonObject, List<Cookie> cookies, Map<String, String> headers) {
            saveSentBTData();
        }

        @Override
        public void onError(int reason, UOLCommRequestException e) {
            // Nothing to do
        }

        @Override
        public void onTimeout() {
            // Nothing to do
        }
    }
}

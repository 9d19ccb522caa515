package br.com.obnelia.tools.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import br.com.obnelia.tools.config.model.business.RemoteConfigBO;
import br.com.obnelia.tools.schemaapplier.UOLSchemaApplier;
import br.com.obnelia.tools.schemaapplier.model.bean.SchemaApplierResponseBean;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the remote config. The config is ONE JSON object; each registered handler reads the
 * section under its tag into its bean, which callers get back with {@link #getBean(Class)}. A
 * section that is absent leaves that handler without a bean (null).
 */
public final class UOLConfigManager {

    public static final String LOG_TAG = "UOLConfigManager";

    public static final int TIMEOUT_IN_MILLIS = 15000;

    private static UOLConfigManager sInstance;

    private final ObjectMapper mMapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /**
     * Handlers by config tag, so registering again on a later chain replaces the earlier handler.
     */
    private final Map<String, AbstractConfigParserConfigurator<?>> mHandlers = new LinkedHashMap<>();

    private final Map<Class<?>, Object> mBeans = new HashMap<>();

    private Context mContext;

    private IConfigurator mConfigurator;

    /**
     * Config downloaded and validated but not applied yet.
     */
    private String mDownloadedConfig;

    private boolean mRemoteConfigLoaded;

    public static synchronized UOLConfigManager getInstance() {
        if (sInstance == null) {
            sInstance = new UOLConfigManager();
        }
        return sInstance;
    }

    public void initUOLConfig(Context context, IConfigurator configurator) {
        mContext = context.getApplicationContext();
        mConfigurator = configurator;
    }

    public Context getContext() {
        return mContext;
    }

    public IConfigurator getConfigurator() {
        return mConfigurator;
    }

    public synchronized void registerConfigHandler(AbstractConfigParserConfigurator<?> handler) {
        mHandlers.put(handler.getConfigTag(), handler);
    }

    /**
     * @return the bean a handler parsed for this class, or null when none was loaded.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T getBean(Class<T> clazz) {
        return (T) mBeans.get(clazz);
    }

    /**
     * @return {@code true} once a config, downloaded or cached, has been applied.
     */
    public boolean isRemoteConfigLoaded() {
        return mRemoteConfigLoaded;
    }

    /**
     * Parses the config into every handler's bean. Nothing changes when the text is not a JSON
     * object.
     *
     * @throws IOException when the text is not a JSON object or a section does not fit its bean.
     */
    public synchronized void applyConfig(String remoteConfig) throws IOException {
        JsonNode root = mMapper.readTree(remoteConfig);
        if (root == null || !root.isObject()) {
            throw new IOException("The remote config is not a JSON object");
        }
        Map<Class<?>, Object> beans = new HashMap<>();
        for (AbstractConfigParserConfigurator<?> handler : mHandlers.values()) {
            JsonNode section = root.get(handler.getConfigTag());
            if (section != null && !section.isNull()) {
                beans.put(handler.getBeanClass(), handler.parse(section, mMapper));
            }
        }
        mBeans.clear();
        mBeans.putAll(beans);
        mRemoteConfigLoaded = true;
    }

    /**
     * Applies the config last downloaded by {@link #loadRemoteConfig}, if any.
     *
     * @return {@code true} when a downloaded config was applied.
     */
    public synchronized boolean applyDownloadedConfig() throws IOException {
        if (mDownloadedConfig == null) {
            return false;
        }
        String remoteConfig = mDownloadedConfig;
        mDownloadedConfig = null;
        applyConfig(remoteConfig);
        return true;
    }

    /**
     * Applies the cached config, if any.
     *
     * @return {@code true} when a cached config was applied.
     */
    public boolean loadCachedConfig() {
        String cachedConfig = RemoteConfigBO.restoreRemoteConfigCache(mContext);
        if (cachedConfig == null) {
            return false;
        }
        try {
            applyConfig(cachedConfig);
            return true;
        } catch (IOException e) {
            Log.e(LOG_TAG, "Invalid cached remote config; dropping it", e);
            RemoteConfigBO.removeRemoteConfigCache(mContext);
            return false;
        }
    }

    /**
     * Downloads the remote config on a worker thread, validates it against the applier's schema
     * and caches it; it is applied later by {@link #applyDownloadedConfig()}. The listener is
     * called on the main thread.
     *
     * @param url     address of the remote config.
     * @param applier name of the schema asset the config must satisfy.
     */
    public void loadRemoteConfig(final String url, final String applier, final FinishLoadRemoteConfigListener listener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Runnable result;
                try {
                    final String remoteConfig = download(url);
                    SchemaApplierResponseBean response = UOLSchemaApplier.validateJsonWithApplierSchemaFile(applier, remoteConfig, null);
                    if (!response.isValid()) {
                        throw new IOException("The remote config does not satisfy " + applier + ": " + response.getMessage());
                    }
                    mMapper.readTree(response.getJson());
                    synchronized (UOLConfigManager.this) {
                        mDownloadedConfig = response.getJson();
                    }
                    RemoteConfigBO.saveRemoteConfigCache(mContext, response.getJson());
                    result = new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinish();
                        }
                    };
                } catch (final SocketTimeoutException e) {
                    Log.e(LOG_TAG, "Timeout downloading the remote config from " + url, e);
                    result = new Runnable() {
                        @Override
                        public void run() {
                            listener.onTimeout();
                        }
                    };
                } catch (final HttpStatusException e) {
                    Log.e(LOG_TAG, "Error downloading the remote config from " + url, e);
                    result = new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e.getStatusCode(), e);
                        }
                    };
                } catch (final Exception e) {
                    Log.e(LOG_TAG, "Error loading the remote config from " + url, e);
                    result = new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(0, e);
                        }
                    };
                }
                mainHandler.post(result);
            }
        }, "remote-config-download").start();
    }

    private static String download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_IN_MILLIS);
        connection.setReadTimeout(TIMEOUT_IN_MILLIS);
        try {
            int statusCode = connection.getResponseCode();
            if (statusCode != HttpURLConnection.HTTP_OK) {
                throw new HttpStatusException(statusCode, "HTTP " + statusCode + " for " + url);
            }
            try (InputStream inputStream = connection.getInputStream()) {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                while ((read = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, read);
                }
                return new String(outputStream.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Outcome of {@link #loadRemoteConfig}.
     */
    public interface FinishLoadRemoteConfigListener {

        void onFinish();

        /**
         * @param errCode HTTP status of the answer, or 0 when there was none.
         */
        void onError(int errCode, Exception exception);

        void onTimeout();
    }

    /**
     * An answer other than 200.
     */
    public static class HttpStatusException extends IOException {

        private static final long serialVersionUID = 1L;

        private final int mStatusCode;

        public HttpStatusException(int statusCode, String message) {
            super(message);
            mStatusCode = statusCode;
        }

        public int getStatusCode() {
            return mStatusCode;
        }
    }
}

package br.com.obnelia.tools.config.model.business;

import android.content.Context;

/**
 * Cache of the last valid remote config, a file in the app's cache directory. It does not expire:
 * it is kept until a newer config replaces it or {@link #removeRemoteConfigCache(Context)} drops it.
 */
public final class RemoteConfigBO {

    public static final String CACHE_FILE_NAME = "remote-config.cache";

    private static final CacheBO<String> CACHE = new CacheBO<>(Integer.MAX_VALUE, CACHE_FILE_NAME);

    private RemoteConfigBO() {
    }

    public static void saveRemoteConfigCache(Context context, String remoteConfig) {
        CACHE.saveCache(remoteConfig, context);
    }

    /**
     * @return the cached remote config, or null when there is none.
     */
    public static String restoreRemoteConfigCache(Context context) {
        return CACHE.restoreCache(context);
    }

    public static void removeRemoteConfigCache(Context context) {
        CACHE.removeCache(context);
    }
}

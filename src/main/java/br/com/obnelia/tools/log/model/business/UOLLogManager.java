/*
 * Singleton that owns the registered loggers and routes every log entry and custom event to them.
 * Until initUOLLog runs, entries and events are queued in two bounded caches. initUOLLog reads
 * LogConfigBean, builds a map from UOLLogType to loggers, sets mInitialized and replays both
 * caches. After that, each call looks up the loggers for the requested type, with ALL meaning
 * every logger, and log entries also pass a per-logger level filter. One lock object guards both
 * caches and the logger map, while the volatile mInitialized flag is read outside it.
 */
package br.com.obnelia.tools.log.model.business;

import br.com.obnelia.tools.config.UOLConfigManager;
import br.com.obnelia.tools.fabric.UOLFabricManager;
import br.com.obnelia.tools.fabric.model.FabricComponent;
import br.com.obnelia.tools.log.model.bean.CustomEventBean;
import br.com.obnelia.tools.log.model.bean.LogBean;
import br.com.obnelia.tools.log.model.bean.config.LogConfigBean;
import br.com.obnelia.tools.log.model.bean.config.LoggerConfigBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.apache.commons.lang3.StringUtils;

public class UOLLogManager {
    //region variáveis estáticas
    public static final String ANDROID_LOGGER_CONFIG_NAME = "native";
    public static final String CRASHLYTICS_LOGGER_CONFIG_NAME = "crashlytics";
    public static final String LOG_TAG = UOLLogManager.class.getSimpleName();
    public static UOLLogManager sInstance;
    /**
     * Per-queue cap. Once 500 entries are queued, adding one more first drops the oldest, so the
     * earliest entries before init are the ones lost.
     */
    public static final int MAX_CACHE_SIZE = 500;
    //endregion

    //region variáveis
    public final Map<UOLLogType, List<AbstractUOLLog>> mLogMap = new HashMap<>();
    /**
     * Volatile because log() reads it without taking the lock; initUOLLog sets it to true and
     * nothing here sets it back.
     */
    public volatile boolean mInitialized = false;
    public final Queue<LogBean> mLogCache = new LinkedList<>();
    public final Queue<CustomEventBean> mCustomEventCache = new LinkedList<>();
    public final Object mCacheLockObject = new Object();
    //endregion

    //region singleton
    public static synchronized UOLLogManager getInstance() {
        // The method is synchronized, so concurrent first calls still create a single instance.
        if (sInstance == null) {
            sInstance = new UOLLogManager();
        }

        return sInstance;
    }
    //endregion

    //region métodos privados
    private void addLog(final AbstractUOLLog abstractUOLLog) {
        // Loggers are grouped by the type they report, so AndroidLog lands under LOCAL and
        // CrashlyticsLog under REMOTE.
        List<AbstractUOLLog> logList = mLogMap.get(abstractUOLLog.getLogType());

        if (logList == null) {
            logList = new ArrayList<>();
            mLogMap.put(abstractUOLLog.getLogType(), logList);
        }

        logList.add(abstractUOLLog);
    }

    private void cacheLog(final CustomEventBean customEventBean) {
        synchronized (mCacheLockObject) {
            // Re-checked under the lock: if init finished between the caller's check and this
            // point, the flush may already have run, and a bean queued now would never be sent, so
            // it is dispatched directly instead.
            if (mInitialized) {
                // Java monitors are reentrant, so getLogList taking the same lock inside this call
                // does not block.
                this.log(customEventBean);
                return;
            }
            if (mCustomEventCache.size() >= MAX_CACHE_SIZE) {
                mCustomEventCache.poll();
            }
            mCustomEventCache.add(customEventBean);
        }
    }

    private void cacheLog(final LogBean logBean) {
        synchronized (mCacheLockObject) {
            if (mInitialized) {
                this.log(logBean);
                return;
            }
            if (mLogCache.size() >= MAX_CACHE_SIZE) {
                mLogCache.poll();
            }
            mLogCache.add(logBean);
        }
    }

    private void createLogList(final LogConfigBean logConfigBean) {
        //adicionando os logs
        if (logConfigBean != null &&
                logConfigBean.isEnabled() &&
                logConfigBean.getLoggersList() != null) {
            // Reached only for an enabled config with a loggers map; otherwise the logger map
            // stays empty, and after init every entry reaches no logger.
            for (final String key : logConfigBean.getLoggersList().keySet()) {
                final LoggerConfigBean loggerConfigBean = logConfigBean.getLoggersList().get(key);

                // A disabled entry adds no logger, even for a known name.
                if (!loggerConfigBean.isEnabled()) {
                    continue;
                }

                switch (key) {
                    case CRASHLYTICS_LOGGER_CONFIG_NAME:
                        // Without an initialized Crashlytics component the "crashlytics" entry is
                        // skipped with no warning.
                        if (UOLFabricManager.getInstance().isInitialized(FabricComponent.CRASHLYTICS)) {
                            this.addLog(new CrashlyticsLog(loggerConfigBean.getLogLevel()));
                        }
                        break;
                    case ANDROID_LOGGER_CONFIG_NAME:
                        this.addLog(new AndroidLog(loggerConfigBean.getLogLevel()));
                        break;
                    default:
                        // Runs while mInitialized is still false, so this warning is queued in
                        // mLogCache and the flush delivers it to the loggers just built.
                        UOLLog.w(LOG_TAG, "Logger não implementado: " + key);
                }
            }
        }
    }

    private void flushLogs() {
        // All cached log entries are replayed before any cached event, so their relative order
        // across the two queues is lost.
        if (!mInitialized) {
            return;
        }

        synchronized (mCacheLockObject) {
            // log() does not queue while mInitialized is true, so these calls do not change the
            // queue being iterated.
            for (final LogBean logBean : mLogCache) {
                this.log(logBean);
            }
            mLogCache.clear();

            for (final CustomEventBean customEventBean : mCustomEventCache) {
                this.log(customEventBean);
            }
            mCustomEventCache.clear();
        }
    }

    private List<AbstractUOLLog> getLogList(final UOLLogType logType) {
        // A new list is returned so callers can iterate it outside the lock while another
        // initUOLLog rebuilds the map.
        final List<AbstractUOLLog> result = new ArrayList<>();

        if (mInitialized) {
            synchronized (mCacheLockObject) {
                if (logType == UOLLogType.ALL) {
                    // For ALL the lists of every type are joined; their order follows HashMap
                    // iteration and is not fixed.
                    for (final List<AbstractUOLLog> list : mLogMap.values()) {
                        result.addAll(list);
                    }
                } else if (mLogMap.get(logType) != null) {
                    result.addAll(mLogMap.get(logType));
                }
            }
        } else {
            result.add(new AndroidLog(UOLLogLevel.DEBUG));
        }

        return result;
    }
    //endregion

    //region métodos públicos
    public void initUOLLog() {
        final LogConfigBean logConfigBean = UOLConfigManager.getInstance().getBean(LogConfigBean.class);
        // Clearing first keeps a repeated init from registering duplicate loggers. The map shares
        // the cache lock, as a logger's warning may be queued while the map is filled.
        synchronized (mCacheLockObject) {
            mLogMap.clear();

            this.createLogList(logConfigBean);
        }

        mInitialized = true;

        this.flushLogs();
    }

    public void log(final CustomEventBean customEventBean) {
        if (customEventBean != null) {
            if (mInitialized) {
                // Custom events are not level-filtered: every logger of the type gets them.
                for (final AbstractUOLLog log : sInstance.getLogList(customEventBean.getLogType())) {
                    if (customEventBean.getCustomAttributes() != null) {
                        // A non-null map, even an empty one, selects the attributes overload.
                        log.customEvent(customEventBean.getName(), customEventBean.getCustomAttributes());
                    } else {
                        log.customEvent(customEventBean.getName());
                    }
                }
            } else {
                this.cacheLog(customEventBean);
            }

        }
    }

    public void log(final LogBean logBean) {
        if (logBean != null) {
            if (mInitialized) {
                for (final AbstractUOLLog log : sInstance.getLogList(logBean.getLogType())) {
                    // Enum compareTo follows declaration order, so a logger passes entries whose
                    // level is declared at or after its own threshold in UOLLogLevel.
                    if (log.getLogLevel().compareTo(logBean.getLogLevel()) <= 0) {
                        //mandando a mensagem de log com stack trace
                        if (logBean.getException() != null) {
                            // A non-null exception selects the Throwable overloads; CrashlyticsLog
                            // then also records the exception.
                            switch (logBean.getLogLevel()) {
                                case DEBUG:
                                    log.d(logBean.getLogTag(), logBean.getMessage(), logBean.getException());
                                    break;
                                case ERROR:
                                    log.e(logBean.getLogTag(), logBean.getMessage(), logBean.getException());
                                    break;
                                case INFO:
                                    log.i(logBean.getLogTag(), logBean.getMessage(), logBean.getException());
                                    break;
                                case VERBOSE:
                                    log.v(logBean.getLogTag(), logBean.getMessage(), logBean.getException());
                                    break;
                                case WARN:
                                    log.w(logBean.getLogTag(), logBean.getMessage(), logBean.getException());
                                    break;
                            }
                        }

                        //mandando apenas a mensagem de log
                        else {
                            switch (logBean.getLogLevel()) {
                                case DEBUG:
                                    log.d(logBean.getLogTag(), logBean.getMessage());
                                    break;
                                case ERROR:
                                    log.e(logBean.getLogTag(), logBean.getMessage());
                                    break;
                                case INFO:
                                    log.i(logBean.getLogTag(), logBean.getMessage());
                                    break;
                                case VERBOSE:
                                    log.v(logBean.getLogTag(), logBean.getMessage());
                                    break;
                                case WARN:
                                    log.w(logBean.getLogTag(), logBean.getMessage());
                                    break;
                            }
                        }
                    }
                }
            } else {
                // Before init the entry is queued; cacheLog handles the race with initUOLLog.
                this.cacheLog(logBean);
            }
        }
    }

    public void setString(final UOLLogType logType, final String key, final String value) {
        // Calls before init, or with a null, empty or whitespace-only key or value, are dropped
        // rather than cached.
        if (mInitialized && StringUtils.isNotBlank(key) && StringUtils.isNotBlank(value)) {
            for (final AbstractUOLLog log : sInstance.getLogList(logType)) {
                log.setString(key, value);
            }
        }
    }

    public void setUserIdentifier(final UOLLogType logType, final String userId) {
        // Same drop rules as setString, plus a null type; CrashlyticsLog then sends the id
        // Base64-encoded.
        if (mInitialized && logType != null && StringUtils.isNotBlank(userId)) {
            for (final AbstractUOLLog log : sInstance.getLogList(logType)) {
                log.setUserIdentifier(userId);
            }
        }
    }
    //endregion
}

package br.com.obnelia.dna;

import android.app.Application;
import android.content.Context;

import androidx.annotation.WorkerThread;

import br.com.obnelia.dna.appinfo.DeviceDataStore;
import br.com.obnelia.dna.collectors.DeviceDnaRefresher;
import br.com.obnelia.dna.collectors.DeviceInfoSource;
import br.com.obnelia.dna.collectors.RemoteKeySource;
import br.com.obnelia.dna.collectors.UnsentLogsUploader;
import br.com.obnelia.dna.log.Logger;
import br.com.obnelia.dna.validation.HexValidator;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableObserver;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.math.BigInteger;

import org.apache.commons.lang3.StringUtils;

/**
 * Process-wide holder of the stored device identifiers; every method but initialize and
 * refreshIfReady throws until an Application is set.
 */
public final class UOLDNA {

    public static UOLDNA instance;
    /**
     * Weak so the library does not keep the Application alive; once it is cleared, isInitialized
     * is false and accessors throw.
     */
    public WeakReference<Application> applicationRef;
    public final DeviceDataStore storage = new DeviceDataStore();

    /**
     * Set only by initialize(Context, String); applyInitialOrigin writes it as the Android ID on
     * each refreshDeviceId.
     */
    @Deprecated
    public boolean hasInitialOrigin;

    @Deprecated
    public String initialOrigin;

    /**
     * Returns the singleton instance of UOL DNA.
     */
    public synchronized static UOLDNA getInstance() {
        // Synchronized so concurrent first calls create a single instance.
        if (instance == null) {
            instance = new UOLDNA();
        }
        return instance;
    }

    /**
     * Initializes the UOL DNA library.
     *
     * @param context   Application context.
     * @param isEnabled Ignored.
     */
    public static void initialize(final Context context, final boolean isEnabled) {
        UOLDNA.getInstance().initialize(context);
    }

    /**
     * Initializes the UOL DNA library.
     *
     * @param context   Application context.
     * @param isEnabled Ignored.
     * @param origin    Validated as an Android ID and stored as such on {@link #refreshDeviceId()}.
     */
    @SuppressWarnings("unused")
    public static void initialize(final Context context, final boolean isEnabled,
                                  final String origin) {
        UOLDNA.getInstance().initialize(context, origin);
    }

    /**
     * Initializes the UOL DNA library.
     *
     * @param context Application context.
     */
    public void initialize(Context context) {
        // Later calls keep the first Application, but the logger cache is reset and the unsent-log
        // upload starts every time.
        if (!isInitialized()) {
            if (context == null) {
                throw new IllegalArgumentException("context can't be null");
            }

            final Application application;
            if (context instanceof Application) {
                application = (Application) context;
            } else {
                application = (Application) context.getApplicationContext();
            }

            applicationRef = new WeakReference<>(application);
        }

        // getDeviceId requires initialization, so this must stay after applicationRef is set.
        Logger.initializeLoggerCache(context, getDeviceId());
        refreshIfReady();
    }

    /**
     * Initializes the UOL DNA library.
     *
     * @param context Application context.
     * @param origin  Validated as an Android ID and stored as such on {@link #refreshDeviceId()}.
     */
    public void initialize(Context context, final String origin) {
        // Unlike initialize(Context), a second call does nothing: the origin is not revalidated
        // and no upload starts.
        if (!isInitialized()) {
            if (context == null) {
                throw new IllegalArgumentException("context can't be null");
            }

            // Checked before anything is set, so an invalid origin throws and leaves the library
            // uninitialized.
            UOLDNA.validateAndroidId(origin);

            final Application application;
            if (context instanceof Application) {
                application = (Application) context;
            } else {
                application = (Application) context.getApplicationContext();
            }

            applicationRef = new WeakReference<>(application);
            // A null origin is kept as well; with hasInitialOrigin true, applyInitialOrigin then
            // clears the stored Android ID.
            this.initialOrigin = origin;
            this.hasInitialOrigin = true;

            Logger.initializeLoggerCache(context, getDeviceId());
        }
    }

    /**
     * Asynchronously deletes all data that was previously stored until the moment the method is called.
     */
    @SuppressWarnings("unused")
    public void clearData() {
        ensureInitialized();
        // Fire-and-forget on the io scheduler; the caller is not told when the data is gone.
        Completable.create(this::clearAllStoredData)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * Synchronously returns the stored <strong>deviceId</strong>. A stored value that is not a
     * hexadecimal string is cleared and an empty string is returned. Use {@link #getDeviceIdAsync}
     * to avoid blocking the UI thread.
     *
     * @return <strong>deviceId</strong> or an empty string.
     * @throws IllegalStateException if the library is not initialized.
     */
    @WorkerThread
    public String getDeviceId() {
        ensureInitialized();

        String deviceId = storage.getDeviceId(applicationRef.get());
        // Only a non-blank bad value is overwritten, so a blank one does not cause a write on
        // every call.
        if (!HexValidator.isHexString(deviceId)) {
            if (StringUtils.isNotBlank(deviceId)) {
                storage.setDeviceId("", applicationRef.get());
            }

            deviceId = "";
        }

        return deviceId;
    }

    /**
     * Asynchronously returns the stored <strong>deviceId</strong>.
     *
     * @return <strong>deviceId</strong>
     */
    @SuppressWarnings("unused")
    public Single<String> getDeviceIdAsync() {
        ensureInitialized();
        // Single.create is lazy: storage is read on subscription, on whatever scheduler the caller
        // chooses.
        return Single.create(this::emitDeviceId);
    }

    /**
     * Synchronously returns the stored hash-key. A stored value that is not a hexadecimal string
     * is cleared and an empty string is returned. Use {@link #getHashAsync} to avoid blocking
     * the UI thread.
     *
     * @return <strong>hash-key</strong> or an empty string.
     * @throws IllegalStateException if the library is not initialized.
     */
    @WorkerThread
    public String getHash() {
        ensureInitialized();

        String hashKey = storage.getHashKey(applicationRef.get());
        if (!HexValidator.isHexString(hashKey)) {
            if (StringUtils.isNotBlank(hashKey)) {
                storage.setHashKey("", applicationRef.get());
            }

            hashKey = "";
        }

        return hashKey;
    }

    /**
     * Asynchronously returns the stored hash-key.
     *
     * @return <strong>hash-key</strong>
     */
    public Single<String> getHashAsync() {
        ensureInitialized();
        return Single.create(this::emitHash);
    }

    /**
     * Synchronously returns the stored origin, or an empty string if it is blank.
     * Use {@link #getOriginAsync} to avoid blocking the UI thread.
     *
     * @return origin
     */
    @WorkerThread
    public String getOrigin() {
        ensureInitialized();
        // defaultIfBlank maps null and whitespace-only values to "".
        return StringUtils.defaultIfBlank(storage.getOrigin(applicationRef.get()), "");
    }

    /**
     * Asynchronously returns the stored origin.
     */
    @SuppressWarnings("unused")
    public Single<String> getOriginAsync() {
        ensureInitialized();
        return Single.create(this::emitOrigin);
    }

    /**
     * Synchronously returns the stored device user agent, or an empty string if it is blank.
     * Use {@link #getUserAgentAsync} to avoid blocking the UI thread.
     *
     * @return device user agent.
     */
    @WorkerThread
    public String getUserAgent() {
        ensureInitialized();
        return StringUtils.defaultIfBlank(storage.getUserAgent(applicationRef.get()), "");
    }

    /**
     * Asynchronously returns the stored device user agent.
     */
    @SuppressWarnings("unused")
    public Single<String> getUserAgentAsync() {
        ensureInitialized();
        return Single.create(this::emitUserAgent);
    }

    /**
     * Synchronously returns the stored user cookie, or an empty string if it is blank.
     * Use {@link #getUserCookieAsync} to avoid blocking the UI thread.
     *
     * @return user cookie.
     */
    @WorkerThread
    public String getUserCookie() {
        ensureInitialized();
        return StringUtils.defaultIfBlank(storage.getUserCookie(applicationRef.get()), "");
    }

    /**
     * Asynchronously returns the stored user cookie.
     */
    public Single<String> getUserCookieAsync() {
        ensureInitialized();
        return Single.create(this::emitUserCookie);
    }

    @SuppressWarnings("unused")
    public void refreshDeviceId() {
        ensureInitialized();
        // The initial origin is stored as the Android ID before the refresh chain runs.
        Completable.create(this::applyInitialOrigin)
                .andThen(refreshDNAData())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                        // Both outcomes end with an attempt to upload unsent logs.
                        Logger.i("Refresh completed. Device id: %s, Device hash: %s", getDeviceId(),
                                getHash());
                        Logger.setDeviceId(getDeviceId());
                        refreshIfReady();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "Could not refresh UOL DNA data.");
                        refreshIfReady();
                    }
                });
    }

    /**
     * Validates the given androidId and asynchronously stores it.
     *
     * @param androidId Hexadecimal Android ID of at most 64 bits.
     * @throws IllegalArgumentException if the androidId is not valid.
     */
    public void setAndroidId(final String androidId) {
        ensureInitialized();

        // Validation runs on the caller's thread, so a bad ID throws at once while the write
        // happens later.
        UOLDNA.validateAndroidId(androidId);
        Completable.create(emitter -> storeAndroidId(androidId, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * Asynchronously stores the new origin.
     *
     * @param origin The origin.
     */
    public void setOrigin(String origin) {
        ensureInitialized();
        Completable.create(emitter -> storeOrigin(origin, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * Asynchronously stores the new user agent.
     *
     * @param userAgent The device user agent.
     * @see #getUserAgent()
     * @see #getUserAgentAsync()
     */
    public void setUserAgent(String userAgent) {
        ensureInitialized();
        Completable.create(emitter -> storeUserAgent(userAgent, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * Asynchronously stores the new user cookie.
     *
     * @param userCookie The user cookie.
     * @see #getUserCookie()
     * @see #getUserCookieAsync()
     */
    public void setUserCookie(String userCookie) {
        ensureInitialized();
        Completable.create(emitter -> storeUserCookie(userCookie, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * Asynchronously stores the user cookie, the user agent and the origin.
     *
     * @param userCookie The user cookie.
     * @param userAgent  The device user agent.
     * @param origin     The origin.
     */
    @SuppressWarnings("unused")
    public void setValues(String userCookie, String userAgent, String origin) {
        ensureInitialized();
        // Three separate asynchronous writes; they may finish in any order.
        setUserCookie(userCookie);
        setUserAgent(userAgent);
        setOrigin(origin);
    }

    /**
     * Returns a Completable that refreshes the device data.
     */
    public Completable refreshDNAData() {
        return buildRefreshCompletable(true);
    }

    /**
     * zip needs both sources to succeed; the first error fails the whole refresh, and the combined
     * result is dropped.
     */
    public Completable buildRefreshCompletable(boolean locationEnabled) {
        ensureInitialized();

        // applicationRef.get() is read now, so each source holds a strong reference to the
        // Application until the chain ends.
        return Single.zip(
                Single.create(new RemoteKeySource(applicationRef.get())),
                Single.create(new DeviceInfoSource(applicationRef.get(), locationEnabled)),
                new DeviceDnaRefresher(applicationRef.get())
        ).ignoreElement();
    }

    private void applyInitialOrigin(CompletableEmitter emitter) {
        if (this.hasInitialOrigin) {
            storage.setAndroidId(this.initialOrigin, applicationRef.get());
        }

        emitter.onComplete();
    }

    private void storeAndroidId(String androidId, CompletableEmitter emitter) {
        storage.setAndroidId(androidId, applicationRef.get());
        emitter.onComplete();
    }

    private void storeOrigin(String origin, CompletableEmitter emitter) {
        storage.setOrigin(origin, applicationRef.get());
        emitter.onComplete();
    }

    private void storeUserAgent(String userAgent, CompletableEmitter emitter) {
        storage.setUserAgent(userAgent, applicationRef.get());
        emitter.onComplete();
    }

    private void storeUserCookie(String userCookie, CompletableEmitter emitter) {
        storage.setUserCookie(userCookie, applicationRef.get());
        emitter.onComplete();
    }

    /**
     * Clears all nine stored values, including last update, last IP address and person id.
     */
    private void clearAllStoredData(CompletableEmitter emitter) {
        storage.setDeviceId(null, applicationRef.get());
        storage.setHashKey(null, applicationRef.get());
        storage.setAndroidId(null, applicationRef.get());
        storage.setOrigin(null, applicationRef.get());
        storage.setUserAgent(null, applicationRef.get());
        storage.setUserCookie(null, applicationRef.get());
        storage.setLastUpdate(null, applicationRef.get());
        storage.setLastIpAddress(null, applicationRef.get());
        storage.setPersonId(null, applicationRef.get());

        emitter.onComplete();
    }

    private void emitDeviceId(SingleEmitter emitter) {
        emitter.onSuccess(getDeviceId());
    }

    private void emitHash(SingleEmitter emitter) {
        emitter.onSuccess(getHash());
    }

    private void emitOrigin(SingleEmitter emitter) {
        emitter.onSuccess(getOrigin());
    }

    private void emitUserAgent(SingleEmitter emitter) {
        emitter.onSuccess(getUserAgent());
    }

    private void emitUserCookie(SingleEmitter emitter) {
        emitter.onSuccess(getUserCookie());
    }

    /**
     * Does nothing if not initialized or the Application was collected; the upload result is
     * ignored and a failure only logged.
     */
    public static void refreshIfReady() {
        if (UOLDNA.getInstance().isInitialized() && UOLDNA.getInstance().applicationRef != null && UOLDNA.getInstance().applicationRef.get() != null) {
            Single.create(new UnsentLogsUploader(UOLDNA.getInstance().applicationRef.get())).subscribeOn(Schedulers.io())
                    .subscribe(sent -> { }, error -> Logger.i(error, "Could not upload the unsent logs."));
        }
    }

    private void ensureInitialized() {
        if (!isInitialized()) {
            throw new IllegalStateException("UOL DNA is not initialized.");
        }
    }

    public static void validateAndroidId(String androidId) {
        try {
            if (androidId != null) {
                // "ffffffffffffffff" has bitLength 64 and passes; any 17-digit value with a
                // nonzero leading digit fails. Null is accepted.
                if (new BigInteger(androidId, 16).bitLength() > 64) {
                    Logger.e("Invalid Android Id: %s", androidId);
                    throw new IllegalArgumentException("Invalid Android ID.");
                }
            }
        } catch (NumberFormatException ex) {
            Logger.e("Invalid Android Id: %s", androidId);
            throw new IllegalArgumentException("Invalid Android ID.");
        }
    }

    private boolean isInitialized() {
        return applicationRef != null && applicationRef.get() != null;
    }

}

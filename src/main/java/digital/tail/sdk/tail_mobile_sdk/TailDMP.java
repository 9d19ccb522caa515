// Stand-in for the Tail Target SDK's entry class TailDMP (the SDK is not served by any registry;
// its other classes in this package are the SDK's own). It hands its work to the SDK's tasks:
// tags to TAsyncAddOrUpdateTag, the device data to TAsyncAddData, the send to TAsyncSendALLJSON.
package digital.tail.sdk.tail_mobile_sdk;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import androidx.annotation.Keep;

import digital.tail.sdk.tail_mobile_sdk.exception.TailDMPException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Map;

@Keep
public final class TailDMP {

    public static final String TAG = "TAIL-SDK";

    private static TailDMP sInstance;

    private final Context mContext;
    private final SQLiteDatabase mDb;
    /** The device's data, loaded from the device row at initialization. */
    public final TailDMPDeviceMapping deviceMapping;
    private boolean mSandbox;

    private TailDMP(Context context, SQLiteDatabase db) {
        mContext = context;
        mDb = db;
        deviceMapping = new TailDMPDeviceMapping(context);
        deviceMapping.reloadDatafromDB();
    }

    public static synchronized void initialize(Context context) throws TailDMPException {
        if (sInstance != null) {
            return;
        }
        if (context == null) {
            throw new TailDMPException("A context is needed to initialize the Tail DMP");
        }
        final Context appContext = context.getApplicationContext();
        try {
            sInstance = new TailDMP(appContext, TailDMPDb.getInstance(appContext).getdatabase());
        } catch (SQLiteException e) {
            throw new TailDMPException("The Tail DMP store could not be opened", e);
        }
    }

    public static synchronized TailDMP getInstance() throws TailDMPException {
        if (sInstance == null) {
            throw new TailDMPException("The Tail DMP is not initialized");
        }
        return sInstance;
    }

    /** Stored on the device row: TAsyncSendALLJSON only posts with opt-in "1". */
    public void setOptin(boolean optin) {
        updateDeviceRow("optin", optin ? "1" : "0");
    }

    public synchronized void enableSandbox(boolean sandbox) {
        mSandbox = sandbox;
    }

    /** Where the device data is posted, and the account it is posted for. */
    public void setEndPoint(String url, String accountID) {
        deviceMapping.setEndPointURL(url);
        deviceMapping.setAccountID(accountID);
        updateDeviceRow("accountID", deviceMapping.getAccountID());
    }

    /** Turns the background beacon scan on for the next runs (beaconEnabled on the device row). */
    public void enableBeaconScan(Activity activity) {
        updateDeviceRow("beaconEnabled", "1");
    }

    /** Stores the tags for the device; the next send carries them. */
    public void addTags(String tags) {
        if (tags != null) {
            deviceMapping.setTags(tags);
            new TAsyncAddOrUpdateTag(mDb, mContext).execute(tags);
        }
    }

    /**
     * Stores a one-way hash (SHA-256, hex) of the trimmed, lower-case e-mail with the device data;
     * the address itself is not kept.
     */
    public void generateUserHashFromEmail(String email) {
        if (email != null) {
            deviceMapping.setUserHashEmail(sha256(email.trim().toLowerCase(Locale.ROOT)));
            new TAsyncAddData(mDb, mContext).execute(deviceMapping);
        }
    }

    /** Posts the device data to the end point; an answer asking for it reloads the device data. */
    public void startJob() {
        TAsyncSendALLJSON send = new TAsyncSendALLJSON(mContext, deviceMapping) {
            @Override
            protected void onPostExecute(Map result) {
                if (result != null && "YES".equals(result.get("reloadDevicemap"))) {
                    deviceMapping.reloadDatafromDB();
                }
            }
        };
        send.sendtag = !deviceMapping.getTagsJSONFormated().isEmpty();
        send.tagToSend = deviceMapping.getTagsJSONFormated();
        send.execute();
    }

    private void updateDeviceRow(String column, String value) {
        final ContentValues values = new ContentValues();
        values.put(column, value);
        mDb.update("tailtargetdata", values, "user_id = ?", new String[]{"9999"});
    }

    private static String sha256(String text) {
        try {
            final byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            final StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                hex.append(String.format(Locale.ROOT, "%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

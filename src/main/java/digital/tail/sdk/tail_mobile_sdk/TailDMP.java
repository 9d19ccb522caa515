// Stand-in for the Tail Target SDK's entry class TailDMP (the SDK is not served by any registry;
// its other classes in this package are the SDK's own). Tags and the e-mail hash are stored in the
// SDK's local table through TAsyncAddOrUpdateTag; the upload to the ad-targeting service is not
// rebuilt, so startJob only records the request.
package digital.tail.sdk.tail_mobile_sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import androidx.annotation.Keep;

import digital.tail.sdk.tail_mobile_sdk.exception.TailDMPException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

@Keep
public final class TailDMP {

    public static final String TAG = "TAIL-SDK";
    public static final String DB_NAME = "taildmp.db";
    public static final String TABLE = "tailtargetdata";
    public static final String DEFAULT_USER_ID = "9999";

    private static final String[] COLUMNS = {"user_id", "apiVersion", "userHash", "userHashCPF",
            "userHashTel", "userHashEmail", "advertisingId", "tags", "latitude", "longitude",
            "lastLatitude", "lastLongitude", "language", "timezone", "os", "apps", "brand", "product",
            "device", "hardware", "manufacturer", "carrierName", "model", "accountID", "currentApp",
            "activity", "lastRequest"};

    private static TailDMP sInstance;

    private final Context mContext;
    private final SQLiteDatabase mDb;
    private boolean mOptin;
    private boolean mSandbox;
    private long mLastJobRequest;

    private TailDMP(Context context, SQLiteDatabase db) {
        mContext = context;
        mDb = db;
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
            sInstance = new TailDMP(appContext, new Store(appContext).getWritableDatabase());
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

    public synchronized void setOptin(boolean optin) {
        mOptin = optin;
    }

    public synchronized boolean isOptin() {
        return mOptin;
    }

    public synchronized void enableSandbox(boolean sandbox) {
        mSandbox = sandbox;
    }

    public synchronized boolean isSandbox() {
        return mSandbox;
    }

    /** Stores the tags for the device (only with opt-in). */
    public void addTags(String tags) {
        if (isOptin() && tags != null) {
            new TAsyncAddOrUpdateTag(mDb, mContext).execute(tags);
        }
    }

    /**
     * Stores a one-way hash (SHA-256, hex) of the trimmed, lower-case e-mail on the device's row;
     * the address itself is not kept.
     */
    public synchronized void generateUserHashFromEmail(String email) {
        if (!mOptin || email == null) {
            return;
        }
        final ContentValues values = new ContentValues();
        values.put("userHashEmail", sha256(email.trim().toLowerCase(Locale.ROOT)));
        mDb.update(TABLE, values, "user_id = ?", new String[]{DEFAULT_USER_ID});
    }

    /** Records that a send was asked for; there is no upload (see the note at the top). */
    public synchronized void startJob() {
        if (mOptin) {
            mLastJobRequest = System.currentTimeMillis();
            Log.d(TAG, "Tail DMP job requested" + (mSandbox ? " (sandbox)" : ""));
        }
    }

    public synchronized long getLastJobRequest() {
        return mLastJobRequest;
    }

    public SQLiteDatabase getDatabase() {
        return mDb;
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

    /** The SDK's local table: one text column for each field the tag task reads and writes. */
    private static final class Store extends SQLiteOpenHelper {
        Store(Context context) {
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            final StringBuilder sql = new StringBuilder("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (String column : COLUMNS) {
                sql.append(", ").append(column).append(" TEXT");
            }
            db.execSQL(sql.append(")").toString());
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}

// Stand-in for the Tail Target SDK's TailDMPDb (the SDK is not served by any registry): the
// SDK's local store, written from what the TAsync* tasks read and write.
package digital.tail.sdk.tail_mobile_sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Table tailtargetdata holds the device's row (user_id 9999) and the saved copies (user_id
 * 91553); tailtargeterror holds the SDK's errors. Every data column is text.
 */
@Keep
public class TailDMPDb extends SQLiteOpenHelper {

    public static final String DB_NAME = "taildmp.db";

    private static final String[] DATA_COLUMNS = {"user_id", "apiVersion", "userHash", "userHashCPF",
            "userHashTel", "userHashEmail", "advertisingId", "tags", "latitude", "longitude",
            "lastLatitude", "lastLongitude", "language", "timezone", "os", "apps", "brand", "product",
            "device", "hardware", "manufacturer", "carrierName", "model", "accountID", "currentApp",
            "activity", "lastRequest", "errorList", "tailSDKVersion", "optin", "sendDataWifiOnly",
            "beaconEnabled", "beaconID", "configData", "timeToLive", "wifiToScan",
            "updateCollectJobTime", "updateSendJobTime"};

    private static final String[] ERROR_COLUMNS = {"cause", "errorHashId", "os", "brand",
            "currentApp", "tailSDKVersion", "accountID"};

    /** The tailtargetdata columns, user_id first. */
    public static ArrayList<String> dbfields = new ArrayList<>(Arrays.asList(DATA_COLUMNS));

    private static TailDMPDb sInstance;

    private TailDMPDb(Context context) {
        super(context, DB_NAME, null, 1);
    }

    public static synchronized TailDMPDb getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TailDMPDb(context.getApplicationContext());
        }
        return sInstance;
    }

    public SQLiteDatabase getdatabase() {
        return getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE tailtargetdata (_id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (String column : DATA_COLUMNS) {
            sql.append(", ").append(column).append(" TEXT");
        }
        db.execSQL(sql.append(")").toString());
        sql = new StringBuilder("CREATE TABLE tailtargeterror (_id INTEGER PRIMARY KEY AUTOINCREMENT, error_id INTEGER");
        for (String column : ERROR_COLUMNS) {
            sql.append(", ").append(column).append(" TEXT");
        }
        db.execSQL(sql.append(")").toString());

        // The device's row, every field empty and opt-in off until the app sets it.
        ContentValues values = new ContentValues();
        for (String column : DATA_COLUMNS) {
            values.put(column, "");
        }
        values.put("user_id", "9999");
        values.put("optin", "0");
        values.put("sendDataWifiOnly", "0");
        values.put("beaconEnabled", "0");
        values.put("timeToLive", "0");
        db.insert("tailtargetdata", null, values);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

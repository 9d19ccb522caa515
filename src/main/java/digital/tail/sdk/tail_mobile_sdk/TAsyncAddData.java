/*
 * Saves one device mapping into the tailtargetdata table on a background thread, keyed by the
 * fixed user_id 9999. doInBackground opens a transaction and queries for a row with that id. If
 * one exists it updates the mapping columns; if not it inserts a full row whose device columns are
 * empty strings. In both cases lastRequest is set to the current time in milliseconds. The caller
 * supplies the open database, which the task uses but never closes, and failures are logged
 * locally and passed to TailDMPLogger.
 */
package digital.tail.sdk.tail_mobile_sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import androidx.annotation.Keep;

import java.lang.ref.WeakReference;
import java.util.Date;

@Keep
public class TAsyncAddData extends AsyncTask<TailDMPDeviceMapping, Void, String> {

    public static final String TAG = "TAIL-SDK";

    /**
     * Hash of the class name, passed with every caught exception to TailDMPLogger.setMessage.
     */
    public int classNameHash = "TAsyncAddData".hashCode();

    public SQLiteDatabase db;

    /**
     * Holds only the application context, so an Activity passed in is not kept alive by a queued
     * task; get() can return null once the context is collected.
     */
    public final WeakReference<Context> context;


    public TAsyncAddData(SQLiteDatabase db, Context context) {
        // Calling getApplicationContext on the argument means a null context throws here, before
        // the task exists.
        this.context = new WeakReference<>(context.getApplicationContext());
        this.db = db;
    }

    /**
     * Lets the finally block skip transaction cleanup when no database was given, so it does not
     * throw again after beginTransaction has already failed.
     */
    private boolean hasDB() {
        return db != null;
    }

    @Override
    public String doInBackground(TailDMPDeviceMapping... params) {

        // Only the first mapping is used; with no arguments this throws outside the try block, so
        // the error is neither logged nor reported.
        TailDMPDeviceMapping insertData = params[0];
        Cursor dmpsCursor = null;
        // Every row this task reads or writes uses this user_id; it is concatenated into both SQL
        // filters and stored as the key on insert.
        String id = "9999";

        try {

            db.beginTransaction();

            ContentValues values = new ContentValues();
            Date date = new Date();
            long timeMilli = date.getTime();

            // Set before branching, so both the update and the insert record this call's time as a
            // string of epoch milliseconds.
            values.put("lastRequest", "" + timeMilli);

            // Only the row count is read from this cursor, to choose between update and insert.
            dmpsCursor = db.rawQuery("SELECT * FROM tailtargetdata WHERE user_id = " + id + ";", null);

            // if exists a register where the column 'user_id' corresponds with the 'id'
            if (dmpsCursor.getCount() > 0) {
                values.put("userHashTel", insertData.getUserHashTel());
                values.put("userHash", insertData.getUserHash());
                values.put("userHashCPF", insertData.getUserHashCPF());
                values.put("userHashEmail", insertData.getUserHashEmail());
                values.put("advertisingId", insertData.getAdvertisingId());
                values.put("tags", insertData.getTagsJSONFormated());
                values.put("latitude", insertData.getLatitude());
                values.put("longitude", insertData.getLongitude());
                values.put("lastLatitude", insertData.getLastLatitude());
                values.put("lastLongitude", insertData.getLastLongitude());
                values.put("os", insertData.getOs());
                values.put("apps", insertData.getAppsJSONFormated());
                values.put("carrierName", insertData.getCarrierName());
                values.put("accountID", insertData.getAccountID());
                values.put("activity", insertData.getActivity());
                // update from ID = id
                db.update("tailtargetdata", values, "user_id = " + id, null);
            } else {

                // The first insert stores the same mapping fields as the update. Every other
                // column is an empty string.
                values.put("user_id", id);
                values.put("apiVersion", "");
                values.put("userHash", insertData.getUserHash());
                values.put("userHashCPF", insertData.getUserHashCPF());
                values.put("userHashEmail", insertData.getUserHashEmail());
                values.put("userHashTel", insertData.getUserHashTel());
                values.put("advertisingId", insertData.getAdvertisingId());
                values.put("tags", insertData.getTagsJSONFormated());
                values.put("latitude", insertData.getLatitude());
                values.put("longitude", insertData.getLongitude());
                values.put("language", "");
                values.put("lastLatitude", insertData.getLastLatitude());
                values.put("lastLongitude", insertData.getLastLongitude());
                values.put("timezone", "");
                values.put("os", insertData.getOs());
                values.put("apps", insertData.getAppsJSONFormated());
                values.put("brand", "");
                values.put("product", "");
                values.put("device", "");
                values.put("hardware", "");
                values.put("manufacturer", "");
                values.put("carrierName", insertData.getCarrierName());
                values.put("model", "");
                values.put("accountID", insertData.getAccountID());
                values.put("activity", insertData.getActivity());

                // insertOrThrow turns a failed insert into an exception, so it reaches the catch
                // block and the logger instead of returning -1 unnoticed.
                db.insertOrThrow("tailtargetdata", null, values);
            }

            // Closes the cursor on success; the finally block repeats the check so the cursor is
            // also closed when an exception is thrown.
            if (!dmpsCursor.isClosed()) {
                dmpsCursor.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "Error while trying to add values to database" + e.getMessage());
            // context.get() may be null if the application context was collected; that value is
            // passed on as is.
            TailDMPLogger.setMessage(e, classNameHash, context.get());
        } finally {
            if (dmpsCursor != null && !dmpsCursor.isClosed()) {
                dmpsCursor.close();
            }
            // Ending the transaction here is what writes the update or insert to the database.
            if (hasDB() && db.isOpen()) {
                db.setTransactionSuccessful();
                db.endTransaction();
            }
        }
        // onPostExecute always receives null; the task returns no data.
        return null;
    }

    @Override
    public void onPostExecute(String s) {
        super.onPostExecute(s);
    }

}

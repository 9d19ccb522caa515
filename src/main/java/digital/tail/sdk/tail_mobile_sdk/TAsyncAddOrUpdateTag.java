/*
 * Stores a tags string in tailtargetdata on a background thread and, when a default row exists,
 * also appends a timestamped history row. doInBackground reads the row with user_id 9999 and
 * copies its profile columns into a new row keyed 91553 that carries the new tags. It then updates
 * the default row's tags and inserts the copy, first deleting the oldest 91553 row when more than
 * 50 exist. With no default row it inserts one with the tags and empty strings elsewhere, and
 * writes no history row. All steps share one transaction that commits only if every step succeeds.
 */
package digital.tail.sdk.tail_mobile_sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import androidx.annotation.Keep;

import java.lang.ref.WeakReference;
import java.util.Date;

@Keep
public class TAsyncAddOrUpdateTag extends AsyncTask<String, Void, String> {

    public int classNameHash = "TAsyncAddOrUpdateTag".hashCode();

    public SQLiteDatabase db;

    public final WeakReference<Context> context;

    public TAsyncAddOrUpdateTag(SQLiteDatabase db, Context context) {
        this.db = db;
        this.context = new WeakReference<>(context.getApplicationContext());
    }

    private boolean hasDB() {
        return db != null;
    }

    @Override
    public String doInBackground(String... params) {

        // Only the first string is used, stored unchanged in the tags column; calling with no
        // arguments throws before the try block and is not logged.
        String insertData = params[0];
        Cursor dmpsCursor = null;

        // user_id of the default row that holds the current device profile.
        int defaultHashId = 9999;
        // user_id shared by all history rows; the count and oldest-row queries below select on it.
        int hashId = 91553;

        try {

            db.beginTransaction();

            ContentValues addOrUpdateValues = new ContentValues();
            ContentValues updateValues = new ContentValues();

            dmpsCursor = db.rawQuery("SELECT * FROM tailtargetdata WHERE user_id = 9999;", null);

            // number of rows with the default user id
            int rowsWithDefaultId = dmpsCursor.getCount();

            Date date = new Date();
            long timeMilli = date.getTime();

            String timeMillieStr = "" + timeMilli;

            // If more than one default row matched, each pass overwrites the same ContentValues,
            // so the copy keeps the last row's values. Columns such as os, apps and device are not
            // copied into the history row.
            if (dmpsCursor.moveToFirst()){
                 do {

                     addOrUpdateValues.put("user_id", "" + hashId);
                     // getColumnIndex returns -1 for a missing column and getString(-1) throws, so
                     // a table lacking any of these columns sends the task to the catch block and
                     // rolls everything back.
                     addOrUpdateValues.put("userHash", dmpsCursor.getString(dmpsCursor.getColumnIndex("userHash")));
                     addOrUpdateValues.put("userHashCPF", dmpsCursor.getString(dmpsCursor.getColumnIndex("userHashCPF")));
                     addOrUpdateValues.put("userHashTel", dmpsCursor.getString(dmpsCursor.getColumnIndex("userHashTel")));
                     addOrUpdateValues.put("userHashEmail", dmpsCursor.getString(dmpsCursor.getColumnIndex("userHashEmail")));
                     addOrUpdateValues.put("advertisingId", dmpsCursor.getString(dmpsCursor.getColumnIndex("advertisingId")));
                     addOrUpdateValues.put("tags", insertData);
                     addOrUpdateValues.put("latitude", dmpsCursor.getString(dmpsCursor.getColumnIndex("latitude")));
                     addOrUpdateValues.put("longitude", dmpsCursor.getString(dmpsCursor.getColumnIndex("longitude")));
                     addOrUpdateValues.put("lastLatitude", dmpsCursor.getString(dmpsCursor.getColumnIndex("lastLatitude")));
                     addOrUpdateValues.put("lastLongitude", dmpsCursor.getString(dmpsCursor.getColumnIndex("lastLongitude")));
                     addOrUpdateValues.put("timezone", dmpsCursor.getString(dmpsCursor.getColumnIndex("timezone")));
                     // The history row is stamped with this call's time, not the default row's, so
                     // the oldest-row query below orders rows by when each tag change was made.
                     addOrUpdateValues.put("lastRequest", timeMillieStr);
                     addOrUpdateValues.put("accountID", dmpsCursor.getString(dmpsCursor.getColumnIndex("accountID")));
                     addOrUpdateValues.put("currentApp", dmpsCursor.getString(dmpsCursor.getColumnIndex("currentApp")));
                     addOrUpdateValues.put("activity", dmpsCursor.getString(dmpsCursor.getColumnIndex("activity")));

                 } while (dmpsCursor.moveToNext()); // move the cursor to the next row.

            }

            if (rowsWithDefaultId > 0) {

                updateValues.put("tags", insertData);
                // update from ID = id
                db.update("tailtargetdata", updateValues, "user_id = " + defaultHashId, null);
                // Counts history rows before inserting; the cursor is closed right after its
                // single value is read.
                Cursor c= db.rawQuery("SELECT COUNT(*) FROM tailtargetdata WHERE user_id = 91553", null);
                c.moveToFirst();
                int rows = c.getInt(0);
                c.close();

                // The check runs before the insert, so up to 51 history rows can exist: at 50 the
                // insert makes 51, and at 51 the else branch deletes the oldest and inserts, which
                // keeps the count at 51.
                if (rows <= 50) {
                    db.insertOrThrow("tailtargetdata", null, addOrUpdateValues);

                } else {

                    // ASC with LIMIT 1 picks the row with the smallest lastRequest; the loop
                    // leaves lastRequest holding that row's value.
                    Cursor oldRow= db.rawQuery("SELECT * FROM tailtargetdata WHERE user_id = 91553 ORDER BY lastRequest ASC LIMIT 1", null);
                    String lastRequest = "";
                    while(oldRow.moveToNext()) {
                        lastRequest = oldRow.getString(oldRow.getColumnIndex("lastRequest"));
                    }
                    oldRow.close();

                    // Deletes by timestamp rather than by row, so every history row that shares
                    // that lastRequest value is removed together.
                    String sqlCommand = "DELETE FROM tailtargetdata WHERE user_id = 91553 AND lastRequest = "+lastRequest;
                    db.execSQL(sqlCommand);

                    db.insertOrThrow("tailtargetdata", null, addOrUpdateValues);
                }

            } else {
                // With no default row, creates it with the tags and the SDK level, leaving the
                // other profile columns as empty strings; no history row is written in this case.
                updateValues.put("user_id", "9999");
                updateValues.put("apiVersion", Build.VERSION.SDK_INT + "");
                updateValues.put("userHashTel", "");
                updateValues.put("userHash", "");
                updateValues.put("userHashEmail", "");
                updateValues.put("userHashCPF", "");
                updateValues.put("advertisingId", "");
                updateValues.put("tags", insertData);
                updateValues.put("latitude", "");
                updateValues.put("longitude", "");
                updateValues.put("lastLongitude", "");
                updateValues.put("lastLatitude", "");
                updateValues.put("language", "");
                updateValues.put("timezone", "");
                updateValues.put("os", "");
                updateValues.put("apps", "");
                updateValues.put("brand", "");
                updateValues.put("product", "");
                updateValues.put("device", "");
                updateValues.put("hardware", "");
                updateValues.put("manufacturer", "");
                updateValues.put("carrierName", "");
                updateValues.put("model", "");
                updateValues.put("accountID", "");
                updateValues.put("activity", "");
                updateValues.put("lastRequest", timeMillieStr);

                db.insertOrThrow("tailtargetdata", null, updateValues);
            }

            if (!dmpsCursor.isClosed()) {
                dmpsCursor.close();
            }
            // Reached only if every step above succeeded; after an exception it is skipped, so
            // endTransaction in finally rolls back the whole tag change.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("TAIL-SDK", "Error while trying to add values to database" + e.getMessage());
        } finally {
            if (dmpsCursor != null && !dmpsCursor.isClosed()) {
                dmpsCursor.close();
            }
            if (hasDB() && db.isOpen()) {
                // Ends the transaction opened at the start, committing or rolling back depending
                // on whether setTransactionSuccessful ran.
                db.endTransaction();
            }
        }
        return null;
    }
}

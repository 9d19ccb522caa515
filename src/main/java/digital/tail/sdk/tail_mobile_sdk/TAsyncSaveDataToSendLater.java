/*
 * Stores one request's field map as a new row of tailtargetdata and caps how many rows with
 * user_id 91553 are kept. It does this in a single transaction on the database passed to the
 * constructor. Once the count passes the cap, the row with the oldest lastRequest is deleted
 * before the insert. Values present in the map are also written onto the row with user_id 9999.
 * Any exception leaves the transaction unmarked, so endTransaction in finally rolls it all back,
 * and the task returns an empty string either way.
 */
package digital.tail.sdk.tail_mobile_sdk;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.Map;

@Keep
public class TAsyncSaveDataToSendLater extends AsyncTask<Map, Void, String> {

    public static final String TAG = "TAIL-SDK";

    public SQLiteDatabase db;

    public int classNameHash = "TAsyncSaveDataToSendLater".hashCode();

    // Row count up to which a new request is saved without removing the oldest one
    public final static int MAX_COLLECTED_DATAITENS = 4;

    public TAsyncSaveDataToSendLater(SQLiteDatabase mdb) {
        // get the helpers db
        db = mdb;

    }

    /**
     * Only params[0] is read; any further maps passed to execute are ignored.
     */
    @Override
    public String doInBackground(Map... params) {
        Map postValues;

        Cursor c;
        ArrayList<String> dbfieldsdata;
        try {
            db.beginTransaction();
            postValues = params[0];

            // our values for inserts in to db
            ContentValues values = new ContentValues();
            ContentValues veryLastRequestInfoData = new ContentValues();

            //get the values from POST
            dbfieldsdata = TailDMPDb.dbfields; // all possible fields in database
            // Both names are dropped from the field list before the loop, so neither column gets a
            // value from this task.
            dbfieldsdata.remove("updateCollectJobTime");
            dbfieldsdata.remove("updateSendJobTime");
            for (int i = 0; i < dbfieldsdata.size(); i++) {

                // A field missing from the map still gets a default in the new row but is left out
                // of the 9999 update, so that row keeps its old value for it.
                if (!postValues.containsKey(dbfieldsdata.get(i))) {
                    // default "" except for the first field
                    if (i == 0) {
                        // This is the same user_id value that the count and delete queries below
                        // filter on.
                        values.put(dbfieldsdata.get(i), "91553");
                    } else {
                        values.put(dbfieldsdata.get(i), "");
                    }

                } else {
                    // no check needed
                    String v = postValues.get(dbfieldsdata.get(i)).toString();
                    values.put(dbfieldsdata.get(i), v);
                    veryLastRequestInfoData.put(dbfieldsdata.get(i), v);
                }

            }

            // CHECK HOW MANY ROWS
            c = db.rawQuery("SELECT COUNT(*) FROM tailtargetdata WHERE user_id = 91553", null);
            // COUNT(*) always yields exactly one row, so moveToFirst succeeds and column 0 holds
            // the count.
            c.moveToFirst();
            int count = c.getInt(0);
            c.close();

            // <= MAX_COLLECTED_DATAITENS , SAVE
            if(count <= MAX_COLLECTED_DATAITENS){

                db.insertOrThrow("tailtargetdata", null, values);
                db.update("tailtargetdata", veryLastRequestInfoData, "user_id = 9999", null);
                // Without this call, endTransaction in finally rolls back both the insert and the
                // update.
                db.setTransactionSuccessful();
            }else{

                // > MAX_COLLECTED_DATAITENS

                // - remove 1 then SAVE

                // get the oldest lastRequest, used to remove this row

                c = db.rawQuery("SELECT * FROM tailtargetdata WHERE user_id = 91553 ORDER BY lastRequest ASC LIMIT 1", null);

                // Stays "" when no row comes back, and the delete then matches only rows whose
                // lastRequest is "".
                String lastRwqData = "";
                // LIMIT 1 means this loop runs at most once.
                while (c.moveToNext()) {

                    lastRwqData = c.getString(c.getColumnIndex("lastRequest"));

                }
                c.close();

                //-- DELETE
                String deleteWhereStatement = "user_id = 91553 AND lastRequest = ?";
                String SQL_TABLE_DATA_DELETE = "DELETE FROM tailtargetdata WHERE " + deleteWhereStatement;
                // Every 91553 row sharing that oldest lastRequest value is deleted, so ties remove
                // more than one row.
                db.execSQL(SQL_TABLE_DATA_DELETE, new Object[]{lastRwqData});

                // - SAVE
                db.insertOrThrow("tailtargetdata", null, values);
                db.update("tailtargetdata", veryLastRequestInfoData, "user_id = 9999", null);

                db.setTransactionSuccessful();
            }

        } catch (Exception e) {
            String msg = "Error while trying to add values to database" + e.getMessage();
            Log.e(TAG, "TAsyncSaveDataToSendLater - " + msg);
        } finally {
            try {
                // endTransaction is skipped when the database is closed, since calling it then
                // would throw.
                if (db != null && db.isOpen()) {
                    db.endTransaction();
                }
            } catch (Exception ex) {
                Log.e(TAG, Log.getStackTraceString(ex));
            }
        }
        return "";

    }

    @Override
    public void onPostExecute(String s) {
        super.onPostExecute(s);
    }
}

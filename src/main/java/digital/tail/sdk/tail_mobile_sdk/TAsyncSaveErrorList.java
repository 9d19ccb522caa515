/*
 * Appends errorID plus ";" to the errorList column of the row with user_id 9999 in tailtargetdata.
 * The current list is read through a cursor, and the new value is then written in a separate
 * transaction. The database comes from TailDMPDb.getInstance(context).getdatabase(), and the Map
 * parameter is read but none of its entries are used. The returned state is "success" only when
 * the update changed exactly one row.
 */
package digital.tail.sdk.tail_mobile_sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import androidx.annotation.Keep;

import java.util.Map;

@Keep
public class TAsyncSaveErrorList extends AsyncTask<Map, Void, String> {

    public int classNameHash = "TAsyncSaveErrorList".hashCode();
    public final static String TAG = "TAIL-SDK";
    public SQLiteDatabase db;
    public Context context;
    public String errorID;

    /**
     * Both the context and errorID are kept for doInBackground, which uses them to reach the
     * database and build the new list.
     */
    public TAsyncSaveErrorList(Context applicationContext, String errorID) {
        this.context = applicationContext;
        this.errorID = errorID;
    }

    @Override
    public String doInBackground(Map... params) {
        // This default is what every failure path below returns.
        String state = "not-success";
        Map postvalues;
        ContentValues values;
        Cursor c = null;
        try {
            postvalues = params[0];
            TailDMPDb tailDbHelper = TailDMPDb.getInstance(context);
            values = new ContentValues();
            SQLiteDatabase database = null;
            // try, catch block for database queries where it can result in null
            try {
                database = tailDbHelper.getdatabase();
                c = database.rawQuery("SELECT * FROM tailtargetdata WHERE user_id = 9999;", null);
                String errorList = "";
                // With no 9999 row, errorList starts as "" and the later update matches nothing,
                // giving "not-success".
                if (c.moveToFirst()){
                    errorList = c.getString(c.getColumnIndex("errorList"));
                }
                // Example: a stored "12;" with errorID "7" becomes "12;7;".
                errorList = errorList +""+ errorID +";";
                values.put("errorList", errorList);

            } catch (Exception e) {
                // If the read fails, values stays empty and the update below is still attempted.
                TailDMPLogger.setMessage(e, classNameHash, context);
                Log.e(TAG,"Error while trying to get Errolist from database "+ e.getMessage());
            } finally {
                if (c != null && !c.isClosed()) {
                    c.close();
                }
            }

            if (database.isOpen()){
                try {
                    database.beginTransaction();
                    int ret = database.update("tailtargetdata", values, "user_id = 9999", null);
                    // ret is the number of rows changed, so more than one 9999 row also yields
                    // "not-success".
                    if (ret==1){
                        state= "success";
                    } else{
                        state = "not-success";
                    }
                    // The transaction is committed even when ret is not 1.
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    String msg = "Error while trying to add Errolist to database" +e.getMessage();
                    Log.e(TAG,msg);
                } finally {
                    database.endTransaction();
                }
            }

        } catch (Exception e) {
            // Failures outside the inner blocks are reported through TailDMPLogger, and the state
            // reached so far is returned.
            TailDMPLogger.setMessage(e, classNameHash, context);
        }
        return state;
    }

    @Override
    public void onPostExecute(String s) {
        super.onPostExecute(s);
    }

}

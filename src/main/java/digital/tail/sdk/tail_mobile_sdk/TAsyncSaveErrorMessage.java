/*
 * Records an error in tailtargeterror after enriching the given ContentValues with os, brand,
 * currentApp, tailSDKVersion and accountID from the user_id 9999 row of tailtargetdata. Inside one
 * transaction it first updates the row matching error_id, cause and errorHashId. If that update
 * does not change exactly one row, it inserts the values as a new row. The context sits in a
 * static weak reference shared by every instance, so the latest constructor call decides which
 * context all running tasks use.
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

@Keep
public class TAsyncSaveErrorMessage extends AsyncTask<ContentValues, Void, String> {

    /**
     * Each construction replaces this for every instance, and get() returns null once the context
     * has been collected.
     */
    public static WeakReference<Context> context;
    public SQLiteDatabase db;
    private final static String TAG = "TAIL-SDK";
    public int classNameHash = "TAsynSaveErrorMessage".hashCode();

    public TAsyncSaveErrorMessage(Context applicationContext) {
        // Only the application context is kept, never the caller's own context.
        TAsyncSaveErrorMessage.context = new WeakReference<>(applicationContext.getApplicationContext());

    }

    @Override
    public String doInBackground(ContentValues... params) {
        String state = "not-success";
        Cursor c = null;
        try {
            // The fields put below go into the caller's own ContentValues object.
            ContentValues values = params[0];

            TailDMPDb tailDbHelper = TailDMPDb.getInstance(context.get());

            // try, catch block for database queries where it can result in null
            SQLiteDatabase db = null;
            try {
                db = tailDbHelper.getdatabase();
                c = db.rawQuery("SELECT * FROM tailtargetdata WHERE user_id = 9999;", null);
                if (c.moveToFirst()){
                    values.put("os", c.getString(c.getColumnIndex("os")));
                    // Example: brand "B", model "M", product "P" and manufacturer "X" give "B - M
                    // - P - X".
                    String brandInfoActual = c.getString(c.getColumnIndex("brand")) + " - " + c.getString(c.getColumnIndex("model")) + " - " + c.getString(c.getColumnIndex("product")) + " - " + c.getString(c.getColumnIndex("manufacturer"));
                    values.put("brand", brandInfoActual);
                    values.put("currentApp", c.getString(c.getColumnIndex("currentApp")));
                    values.put("tailSDKVersion", c.getString(c.getColumnIndex("tailSDKVersion")));
                    values.put("accountID", c.getString(c.getColumnIndex("accountID")));
                }
            } catch (Exception e) {
                Log.e(TAG,"Error while trying to get Errolist from database "+ e.getMessage());
            } finally {
                if (c != null && !c.isClosed()) {
                    c.close();
                }
            }

            if (db.isOpen()){
                try {
                    db.beginTransaction();
                    // error_id is spliced into the SQL text, while cause and errorHashId are
                    // bound; String.valueOf turns a null into the text "null".
                    int ret = db.update("tailtargeterror", values, "error_id = " + values.getAsInteger("error_id") + " AND cause = ? AND errorHashId = ?", new String[]{String.valueOf(values.getAsString("cause")), String.valueOf(values.getAsString("errorHashId"))});
                    // no matching error row yet, so add it
                    if (ret!=1){
                        // Both 0 and more than 1 updated rows lead to an insert.
                        db.insertOrThrow("tailtargeterror", null, values);
                    }
                    db.setTransactionSuccessful();
                    // "success" is set only after the commit flag, so an insert failure leaves
                    // "not-success".
                    state = "success";
                } catch (Exception e) {
                    Log.e(TAG,"Error while trying to add Errolist to database" +e.getMessage());
                } finally {
                    db.endTransaction();
                }

            }

        } catch (Exception e) {
            // If the weak reference was cleared, null is passed on as the context.
            TailDMPLogger.setMessage(e, classNameHash, context.get());
        }
        return state;
    }

    @Override
    public void onPostExecute(String s) {
        super.onPostExecute(s);
    }

}

// Stand-in for the Tail Target SDK's TAsyncGetUserData (the SDK is not served by any registry).
package digital.tail.sdk.tail_mobile_sdk;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import androidx.annotation.Keep;

/** Reads the device row (user_id 9999) into a TailDMPData. */
@Keep
public class TAsyncGetUserData extends AsyncTask<Void, Void, TailDMPData> {

    public SQLiteDatabase db;

    public TAsyncGetUserData(SQLiteDatabase db) {
        this.db = db;
    }

    @Override
    public TailDMPData doInBackground(Void... params) {
        TailDMPData data = new TailDMPData();
        try (Cursor c = db.rawQuery("SELECT beaconEnabled FROM tailtargetdata WHERE user_id = 9999", null)) {
            if (c.moveToFirst() && c.getString(0) != null) {
                data.beaconEnabled = c.getString(0);
            }
        }
        return data;
    }

    @Override
    public void onPostExecute(TailDMPData data) {
        super.onPostExecute(data);
    }
}

package digital.tail.sdk.tail_mobile_sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.RequiresApi;

import digital.tail.sdk.tail_mobile_sdk.exception.TailDMPException;

/**
 * Acts only on BOOT_COMPLETED and ignores every other broadcast.
 */
@Keep
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
public class CheckNearbyReceiver extends BroadcastReceiver {
    public int classNameHash = CheckNearbyReceiver.class.getSimpleName().hashCode();
    public TailDMP ref = null;
    @Override
    public void onReceive(final Context context, Intent intent) {
        // The constant comes first, so a null action simply fails the check.
        if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {
            // Reinitializes the SDK and reloads stored data after a reboot. A failure is logged
            // and the next block still runs.
            try {
                TailDMP.initialize(context);
                ref = TailDMP.getInstance();
                ref.deviceMapping.reloadDatafromDB();
            } catch (TailDMPException e) {
                String value = Log.getStackTraceString(e);
                TailDMPLogger.setMessage(e, classNameHash, context);
            }

            try {
                TailDMPDb db = TailDMPDb.getInstance(context);
                SQLiteDatabase database = db.getdatabase();
                // Reads the stored user and re-enables beacon scanning if it was on.
                TAsyncGetUserData asyncTask = new TAsyncGetUserData(database) {
                    @Override
                    public void onPostExecute(TailDMPData currentUser) {
                        super.onPostExecute(currentUser);

                        if (ref != null && currentUser.beaconEnabled.equals("1")) {
                            ref.enableBeaconScan(null);
                        } else {
                            Log.e("TAIL-SDK", "Can\'t Reconnect Beacon tracking while Rebooting");
                        }

                    }
                };
                asyncTask.execute();
            } catch (Exception e) {
                TailDMPLogger.setMessage(e, classNameHash, context);
            }
        }//END OF DEVICE REBOOT CHECK
    }//END OF ONRECEIVE
}

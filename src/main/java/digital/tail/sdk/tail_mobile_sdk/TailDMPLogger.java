// Stand-in for the Tail Target SDK's TailDMPLogger (the SDK is not served by any registry).
package digital.tail.sdk.tail_mobile_sdk;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import androidx.annotation.Keep;

import java.util.HashMap;

/**
 * Records an SDK error: one tailtargeterror row per class and cause (TAsyncSaveErrorMessage) and
 * its id on the device row's errorList (TAsyncSaveErrorList), which a successful send clears.
 */
@Keep
public final class TailDMPLogger {

    private TailDMPLogger() {
    }

    public static void setMessage(Exception e, int classNameHash, Context context) {
        Log.e(TailDMP.TAG, Log.getStackTraceString(e));
        // The error tasks' own failures are only logged, so a broken store cannot loop.
        if (context == null || classNameHash == "TAsyncSaveErrorList".hashCode()
                || classNameHash == "TAsynSaveErrorMessage".hashCode()) {
            return;
        }
        String cause = String.valueOf(e);
        String errorHashId = String.valueOf((classNameHash + ":" + cause).hashCode());
        ContentValues values = new ContentValues();
        values.put("error_id", classNameHash);
        values.put("cause", cause);
        values.put("errorHashId", errorHashId);
        new TAsyncSaveErrorMessage(context).execute(values);
        new TAsyncSaveErrorList(context.getApplicationContext(), errorHashId).execute(new HashMap());
    }
}

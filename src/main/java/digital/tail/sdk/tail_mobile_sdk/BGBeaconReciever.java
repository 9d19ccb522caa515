package digital.tail.sdk.tail_mobile_sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.RequiresApi;

import com.google.android.gms.nearby.Nearby;
import com.google.android.gms.nearby.messages.EddystoneUid;
import com.google.android.gms.nearby.messages.Message;
import com.google.android.gms.nearby.messages.MessageListener;

import digital.tail.sdk.tail_mobile_sdk.exception.TailDMPException;

/**
 * Handles Nearby Messages broadcasts. handleIntent passes each found or lost beacon to the
 * listener below.
 */
@Keep
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
public class BGBeaconReciever extends BroadcastReceiver {
    public int classNameHash = BGBeaconReciever.class.getSimpleName().hashCode();

    @Override
    public void onReceive(final Context ctx, Intent intent) {
        Nearby.Messages.handleIntent(intent, new MessageListener() {
            @Override
            public void onFound(Message message) {
                EddystoneUid eddyUID = EddystoneUid.from(message);
                String logBeacon = "Found message in BG Eddystone UID: " + eddyUID.getInstance() + " : " + eddyUID.getNamespace();

                // Namespace followed by instance, with no separator.
                String beaconID = eddyUID.getNamespace() + eddyUID.getInstance();
                TailBeaconData beaconData = new TailBeaconData();
                beaconData.setBeaconID(beaconID);

                // Stays null only if getInstance throws. In that case the finally block
                // initializes the SDK and repeats the same steps once.
                TailDMP refTailDMP = null;
                try {
                    refTailDMP = TailDMP.getInstance();
                    refTailDMP.deviceMapping.getGeoLocationData();

                    // A missing coordinate is sent as an empty string, never as null.
                    String lat = "";
                    String lon = "";
                    if(refTailDMP.deviceMapping.getLatitude() != null) {
                        lat = "" + refTailDMP.deviceMapping.getLatitude();
                    }

                    if(refTailDMP.deviceMapping.getLongitude() != null) {
                        lon = "" + refTailDMP.deviceMapping.getLongitude();
                    }

                    beaconData.setLatitude(lat);
                    beaconData.setLongitude(lon);
                    refTailDMP.deviceMapping.processBeaconData(beaconData);
                } catch (TailDMPException e) {
                    Log.e("TAIL-SDK", Log.getStackTraceString(e));
                } finally {
                    // Skipped when getInstance succeeded, even if a later step threw.
                    if(refTailDMP == null) {
                        try {
                            TailDMP.initialize(ctx);
                            refTailDMP = TailDMP.getInstance();
                            refTailDMP.deviceMapping.getGeoLocationData();

                            String lat = "";
                            String lon = "";
                            if(refTailDMP.deviceMapping.getLatitude() != null) {
                                lat = "" + refTailDMP.deviceMapping.getLatitude();
                            }

                            if(refTailDMP.deviceMapping.getLongitude() != null) {
                                lon = "" + refTailDMP.deviceMapping.getLongitude();
                            }

                            beaconData.setLatitude(lat);
                            beaconData.setLongitude(lon);
                            refTailDMP.deviceMapping.processBeaconData(beaconData);

                        } catch (TailDMPException e) {
                            Log.e("TAIL-SDK", Log.getStackTraceString(e));
                        }
                    }
                }
            }

            @Override
            public void onLost(Message message) {
                // Only logged. Nothing here changes stored beacon data.
                Log.e("TAIL-SDK", "Lost Beacon message: " + message);
            }
        });
    }


}

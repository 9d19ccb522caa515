// Stand-in for the Tail Target SDK's TailDMPDeviceMapping (the SDK is not served by any
// registry): the device's data as the tasks read it, kept in step with the device row.
package digital.tail.sdk.tail_mobile_sdk;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

/** Every field is text, "" when unknown. */
@Keep
public class TailDMPDeviceMapping {

    private final Context context;
    private String endPointURL = "";
    private String userHash = "";
    private String userHashCPF = "";
    private String userHashTel = "";
    private String userHashEmail = "";
    private String advertisingId = "";
    private String tags = "";
    private String latitude = "";
    private String longitude = "";
    private String lastLatitude = "";
    private String lastLongitude = "";
    private String os = "";
    private String apps = "";
    private String carrierName = "";
    private String accountID = "";
    private String activity = "";

    public TailDMPDeviceMapping(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Loads the device row's fields (user_id 9999). */
    public void reloadDatafromDB() {
        try (Cursor c = TailDMPDb.getInstance(context).getdatabase()
                .rawQuery("SELECT * FROM tailtargetdata WHERE user_id = 9999", null)) {
            if (!c.moveToFirst()) {
                return;
            }
            userHash = text(c, "userHash");
            userHashCPF = text(c, "userHashCPF");
            userHashTel = text(c, "userHashTel");
            userHashEmail = text(c, "userHashEmail");
            advertisingId = text(c, "advertisingId");
            tags = text(c, "tags");
            latitude = text(c, "latitude");
            longitude = text(c, "longitude");
            lastLatitude = text(c, "lastLatitude");
            lastLongitude = text(c, "lastLongitude");
            os = text(c, "os");
            apps = text(c, "apps");
            carrierName = text(c, "carrierName");
            accountID = text(c, "accountID");
            activity = text(c, "activity");
        }
    }

    private static String text(Cursor c, String column) {
        String value = c.getString(c.getColumnIndex(column));
        return value == null ? "" : value;
    }

    /** Takes the device's last known position, keeping the previous one as last*. */
    public void getGeoLocationData() {
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location location = null;
            for (String provider : manager.getProviders(true)) {
                Location known = manager.getLastKnownLocation(provider);
                if (known != null && (location == null || known.getTime() > location.getTime())) {
                    location = known;
                }
            }
            if (location != null) {
                lastLatitude = latitude;
                lastLongitude = longitude;
                latitude = String.valueOf(location.getLatitude());
                longitude = String.valueOf(location.getLongitude());
            }
        } catch (SecurityException e) {
            Log.e(TailDMP.TAG, "No location permission: " + e.getMessage());
        }
    }

    /** Saves the sighting with the time for the next send (TAsyncSaveDataToSendLater). */
    public void processBeaconData(TailBeaconData beaconData) {
        Map<String, String> values = new HashMap<>();
        values.put("beaconID", beaconData.getBeaconID());
        values.put("latitude", beaconData.getLatitude());
        values.put("longitude", beaconData.getLongitude());
        values.put("lastRequest", String.valueOf(System.currentTimeMillis()));
        new TAsyncSaveDataToSendLater(TailDMPDb.getInstance(context).getdatabase()).execute(values);
    }

    public String getEndPointURL() {
        return endPointURL;
    }

    public void setEndPointURL(String endPointURL) {
        this.endPointURL = endPointURL == null ? "" : endPointURL;
    }

    public String getUserHash() {
        return userHash;
    }

    public String getUserHashCPF() {
        return userHashCPF;
    }

    public String getUserHashTel() {
        return userHashTel;
    }

    public String getUserHashEmail() {
        return userHashEmail;
    }

    public void setUserHashEmail(String userHashEmail) {
        this.userHashEmail = userHashEmail;
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    public String getTagsJSONFormated() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLastLatitude() {
        return lastLatitude;
    }

    public String getLastLongitude() {
        return lastLongitude;
    }

    public String getOs() {
        return os;
    }

    public String getAppsJSONFormated() {
        return apps;
    }

    public String getCarrierName() {
        return carrierName;
    }

    public String getAccountID() {
        return accountID;
    }

    public void setAccountID(String accountID) {
        this.accountID = accountID == null ? "" : accountID;
    }

    public String getActivity() {
        return activity;
    }
}

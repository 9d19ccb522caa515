// Stand-in for the Tail Target SDK's TailBeaconData (the SDK is not served by any registry).
package digital.tail.sdk.tail_mobile_sdk;

import androidx.annotation.Keep;

/** One beacon sighting: the beacon's id and where the device was. */
@Keep
public class TailBeaconData {
    private String beaconID = "";
    private String latitude = "";
    private String longitude = "";

    public String getBeaconID() {
        return beaconID;
    }

    public void setBeaconID(String beaconID) {
        this.beaconID = beaconID;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}

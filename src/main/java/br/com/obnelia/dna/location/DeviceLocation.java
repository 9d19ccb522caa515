package br.com.obnelia.dna.location;

import android.location.Location;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The last location of the device, as stored and sent with its information.
 */
@Keep
@JsonIgnoreProperties(ignoreUnknown = true)
public class DeviceLocation {

    @JsonProperty("latitude")
    public double mLatitude;

    @JsonProperty("longitude")
    public double mLongitude;

    @JsonProperty("accuracy")
    public float mAccuracy;

    @JsonProperty("time")
    public long mTime;

    @JsonProperty("provider")
    public String mProvider;

    public DeviceLocation() {
    }

    public DeviceLocation(Location location) {
        mLatitude = location.getLatitude();
        mLongitude = location.getLongitude();
        mAccuracy = location.getAccuracy();
        mTime = location.getTime();
        mProvider = location.getProvider();
    }
}

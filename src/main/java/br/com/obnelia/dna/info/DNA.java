package br.com.obnelia.dna.info;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * What the DNA server answers for the device information it received: the device id and hash,
 * when it was updated, the device's IP address and the person it links the device to.
 */
@Keep
@JsonIgnoreProperties(ignoreUnknown = true)
public class DNA {

    @JsonProperty("_id")
    public String mId;

    @JsonProperty("hash")
    public String mHash;

    @JsonProperty("lastUpdate")
    public String mLastUpdate;

    @JsonProperty("ip")
    public String mIPAddress;

    @JsonProperty("idPerson")
    public String mPersonId;

    public String getId() {
        return mId;
    }

    public String getHash() {
        return mHash;
    }

    public String getLastUpdate() {
        return mLastUpdate;
    }

    public String getIPAddress() {
        return mIPAddress;
    }

    public String getPersonId() {
        return mPersonId;
    }
}

package br.com.obnelia.dna.info;

import androidx.annotation.Keep;
import androidx.annotation.RestrictTo;

import br.com.obnelia.dna.rest.serialization.Emptiable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.apache.commons.lang3.StringUtils;

/**
 * Identifiers and signal of one Wi-Fi network. Null strings are left out of the JSON.
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@Keep
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class WifiNetwork implements Emptiable {

    @JsonProperty(value = "bssid")
    public String mBSSID;
    @JsonProperty(value = "capabilities")
    public String mCapabilities;
    @JsonProperty(value = "ssid")
    public String mSSID;
    /**
     * This is a primitive int, so it is always written, as 0 when never set.
     */
    @JsonProperty(value = "signal")
    public int mSignalLevel;

    /**
     * Get the BSSID
     *
     * @return the BSSID
     */
    public String getBSSID() {
        return mBSSID;
    }

    /**
     * Get the Capabilities
     *
     * @return the Capabilities
     */
    public String getCapabilities() {
        return mCapabilities;
    }

    /**
     * Get the SSID
     *
     * @return the SSID
     */
    public String getSSID() {
        return mSSID;
    }

    /**
     * Get the signal level
     *
     * @return the signal Level
     */
    public int getSignalLevel() {
        return mSignalLevel;
    }

    /**
     * Set mBSSID
     *
     * @param mBSSID the mBSSID to set
     */
    public void setBSSID(final String mBSSID) {
        this.mBSSID = mBSSID;
    }

    /**
     * Set the mCapabilities
     *
     * @param mCapabilities the mCapabilities to set
     */
    public void setCapabilities(final String mCapabilities) {
        this.mCapabilities = mCapabilities;
    }

    /**
     * Set the SSID
     *
     * @param mSSID the SSID to set
     */
    public void setSSID(final String mSSID) {
        this.mSSID = mSSID;
    }

    /**
     * Set the Signal Level
     *
     * @param mSignalLevel the Signal Level to set
     */
    public void setSignalLevel(final int mSignalLevel) {
        this.mSignalLevel = mSignalLevel;
    }

    @Override
    @JsonIgnore
    public boolean isEmpty() {
        // The signal level is ignored, so a network carrying only a signal counts as empty.
        return StringUtils.isEmpty(mSSID) && StringUtils.isEmpty(mBSSID) && StringUtils.isEmpty(mCapabilities);
    }
}

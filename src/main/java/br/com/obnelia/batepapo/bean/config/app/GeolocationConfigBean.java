/*
 * Holds geolocation settings read by Jackson: a cache expiration and two location timeouts, one of
 * them used if a fallback applies, each mapped from the JSON key on its setter.
 */
package br.com.obnelia.batepapo.bean.config.app;

import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;

public class GeolocationConfigBean implements Serializable {

    private int mCacheExpiration;
    private int mLocationTimeoutIfFallback;
    private int mLocationTimeout;

    public int getCacheExpiration() {
        return mCacheExpiration;
    }

    /**
     * Like the two timeouts, this stays 0 when its key is absent from the JSON, since Jackson then
     * never calls the setter.
     */
    @JsonSetter("cache-expiration")
    public void setCacheExpiration(int cacheExpiration) {
        this.mCacheExpiration = cacheExpiration;
    }

    public int getLocationTimeoutIfFallback() {
        return mLocationTimeoutIfFallback;
    }

    @JsonSetter("timeout-if-fallback")
    public void setLocationTimeoutIfFallback(int locationTimeout) {
        this.mLocationTimeoutIfFallback = locationTimeout;
    }

    public int getLocationTimeout() {
        return mLocationTimeout;
    }

    @JsonSetter("timeout")
    public void setLocationTimeout(int locationTimeout) {
        this.mLocationTimeout = locationTimeout;
    }

}

/*
 * Holds the identifier and token sent as the JSON body when requesting the remote key; the
 * JsonProperty annotations name them "identifier" and "token" on the wire.
 */
package br.com.obnelia.dna.rest;

import androidx.annotation.Keep;
import androidx.annotation.RestrictTo;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The payload sent to request the remote key.
 */
@Keep
@RestrictTo(RestrictTo.Scope.LIBRARY)
@SuppressWarnings("SpellCheckingInspection")
public class KeyRequestPayload {
    
    @JsonProperty(value = "identifier")
    public final String mAndroidId;
    @JsonProperty(value = "token")
    public final String mToken;
    
    public KeyRequestPayload(String androidId, String token) {
        mAndroidId = androidId;
        mToken = token;
    }
}

/*
 * Holds a server-sent RSA key set filled by Jackson: the JSON fields "key", "keyEncrypt",
 * "keySign" and "id" map onto the public fields, and unknown JSON fields are ignored. @JsonIgnore
 * on the getters keeps them out of property discovery. @Keep stops code shrinking from removing or
 * renaming members that Jackson reaches by reflection.
 */
package br.com.obnelia.dna.crypt;

import androidx.annotation.Keep;
import androidx.annotation.RestrictTo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@RestrictTo(RestrictTo.Scope.LIBRARY)
@JsonIgnoreProperties(ignoreUnknown = true)
@Keep
public class RemoteRSAKey {
    @JsonProperty("key")
    public String mBase64OldKey;
    @JsonProperty("keyEncrypt")
    public String mBase64KeyEncrypt;
    @JsonProperty("keySign")
    public String mBase64KeySign;
    @JsonProperty("id")
    public String mKeyId;

    @JsonIgnore
    public String getBase64OldKey() {
        return mBase64OldKey;
    }

    @JsonIgnore
    public String getBase64KeyEncrypt() {
        return mBase64KeyEncrypt;
    }

    @JsonIgnore
    public String getBase64KeySign() {
        return mBase64KeySign;
    }

    @JsonIgnore
    public String getKeyId() {
        return mKeyId;
    }
}

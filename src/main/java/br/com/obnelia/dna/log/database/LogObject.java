package br.com.obnelia.dna.log.database;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One error the library logged, kept until it has been uploaded.
 */
@Keep
public class LogObject {

    @JsonIgnore
    public long mId;

    @JsonProperty("timestamp")
    public long mTimestamp;

    @JsonProperty("level")
    public String mLevel;

    @JsonProperty("message")
    public String mMessage;

    @JsonProperty("stackTrace")
    public String mStackTrace;

    public LogObject() {
    }

    public LogObject(long timestamp, String level, String message, String stackTrace) {
        mTimestamp = timestamp;
        mLevel = level;
        mMessage = message;
        mStackTrace = stackTrace;
    }

    @JsonIgnore
    public long getId() {
        return mId;
    }
}

/*
 * Carries one batch of log entries plus device and app details to the log service, and converts
 * itself to the JSON request body. Callers fill it through the setters, then LogServices.sendLogs
 * serializes it once and posts the resulting string.
 */
package br.com.obnelia.dna.log.rest;

import androidx.annotation.Keep;

import br.com.obnelia.dna.log.database.LogObject;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * {@link LogRequest} is a class used by Jackson to convert itself into a JSON suitable for the log service.
 */
@Keep
public class LogRequest {
    
    /**
     * The platform and type values are fixed constants, so they have getters but no setters and
     * are the same in every request.
     */
    public final String mOs = "ANDROID";
    public final String mType = "dna-sdk";
    
    public List<LogObject> mLogs;
    /**
     * Boxed, so it stays null until setDebugable is called, unlike mOsVersionCode, which defaults
     * to 0.
     */
    public Boolean mDebugable;
    public String mDnaSdkVersion;
    public String mDeviceId;
    public String mOsVersionName;
    public int mOsVersionCode;
    public String mPackageName;
    
    public Boolean getDebugable() {
        return mDebugable;
    }
    
    public String getDeviceId() {
        return mDeviceId;
    }
    
    public String getDnaSdkVersion() {
        return mDnaSdkVersion;
    }
    
    public List<LogObject> getLogs() {
        return mLogs;
    }
    
    public int getOsVersionCode() {
        return mOsVersionCode;
    }
    
    public String getOsVersionName() {
        return mOsVersionName;
    }
    
    public String getPackageName() {
        return mPackageName;
    }
    
    public String getOs() {
        return this.mOs;
    }
    
    public String getType() {
        return this.mType;
    }
    
    public void setDebugable(Boolean debugable) {
        mDebugable = debugable;
    }
    
    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }
    
    public void setDnaSdkVersion(String dnaSdkVersion) {
        mDnaSdkVersion = dnaSdkVersion;
    }
    
    public void setLogs(List<LogObject> logs) {
        mLogs = logs;
    }
    
    public void setOsVersionCode(int osVersionCode) {
        mOsVersionCode = osVersionCode;
    }
    
    public void setOsVersionName(String osVersionName) {
        mOsVersionName = osVersionName;
    }
    
    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }
    
    /**
     * Method that creates a {@link LogRequest} in JSON format.
     *
     * @return the JSON
     * @throws JsonProcessingException if an exception happens
     */
    public String toJson() throws JsonProcessingException {
        // A new mapper and a new SimpleDateFormat are built on every call, so the format object is
        // never shared between threads.
        ObjectMapper mapper = new ObjectMapper();
        @SuppressWarnings("SpellCheckingInspection")
        DateFormat iso8601DateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        // Any Date reached while serializing is written as text in this pattern, with Z giving a
        // numeric offset such as +0000, rather than as a numeric timestamp.
        mapper.setDateFormat(iso8601DateFormat);
        return mapper.writeValueAsString(this);
    }
}

/*
 * Collects custom dimension name/value pairs into one map, filled either by JSON mapping of
 * arbitrary keys or by direct put calls.
 */
package br.com.obnelia.tools.metricstracker.model.bean.proxy;

import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

@SuppressWarnings("SpellCheckingInspection")
public class MetricsTrackCustomDimensionsBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * getCustomDimensions returns this map itself, so callers that change the returned map change
     * this bean.
     */
    private final Map<String, String> mCustomDimensions = new HashMap<>();

    public Map<String, String> getCustomDimensions() {
        return mCustomDimensions;
    }

    /**
     * Each JSON property of the dimensions object becomes one entry here; a repeated key keeps the
     * last value.
     */
    @JsonAnySetter
    public void putCustomDimension(String key, String value) {
        this.mCustomDimensions.put(key, value);
    }

    /**
     * Adds every entry of the given map; a key already present takes the new value.
     */
    public void putCustomDimensions(Map<String, String> customDimensions) {
        if (customDimensions != null) {
            this.mCustomDimensions.putAll(customDimensions);
        }
    }

    @SuppressWarnings("MethodDoesntCallSuperMethod")
    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
    }

}

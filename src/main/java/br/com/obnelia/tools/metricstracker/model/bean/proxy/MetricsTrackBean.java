/*
 * Holds one tracking entry read from JSON, mapping hyphenated keys such as screen-name and
 * custom-dimensions onto fields through the annotated setters. The type is kept as its raw string
 * and only turned into a MetricsTrackType when read. The custom dimension and metric objects are
 * nested beans filled by the same mapping.
 */
package br.com.obnelia.tools.metricstracker.model.bean.proxy;

import br.com.obnelia.tools.metricstracker.model.bean.MetricsTrackType;

import com.fasterxml.jackson.annotation.JsonSetter;

@SuppressWarnings("unused")
public class MetricsTrackBean {

    /**
     * Raw type text as received; getType converts it on each call, so the setters store any string
     * without checking it.
     */
    private String mType;
    private String mScreenName;
    private String mTrack;
    private String mAction;
    private String mCategory;
    private String mLabel;
    private Long mValue;

    private MetricsTrackCustomDimensionsBean mCustomDimensions;

    private MetricsTrackCustomMetricsBean mCustomMetrics;

    public MetricsTrackType getType() {
        return MetricsTrackType.getEnumFromString(this.mType);
    }

    /**
     * The String overload carries the JSON binding, so deserialization stores the type text
     * exactly as it appears in the input.
     */
    @JsonSetter("type")
    public void setType(String type) {
        this.mType = type;
    }

    /**
     * Lets code set the type from the enum, storing its getValue text so both overloads leave
     * mType in the same string form; null clears it.
     */
    public void setType(MetricsTrackType type) {
        this.mType = type != null ? type.getValue() : null;
    }

    public String getScreenName() {
        return mScreenName;
    }

    @JsonSetter("screen-name")
    public void setScreenName(String screenName) {
        this.mScreenName = screenName;
    }

    public String getTrack() {
        return mTrack;
    }

    @JsonSetter("track")
    public void setTrack(String track) {
        this.mTrack = track;
    }

    public String getAction() {
        return mAction;
    }

    @JsonSetter("action")
    public void setAction(String action) {
        this.mAction = action;
    }

    public String getCategory() {
        return mCategory;
    }

    @JsonSetter("category")
    public void setCategory(String category) {
        this.mCategory = category;
    }

    public String getLabel() {
        return mLabel;
    }

    @JsonSetter("label")
    public void setLabel(String label) {
        this.mLabel = label;
    }

    public Long getValue() {
        return mValue;
    }

    @JsonSetter("value")
    public void setValue(Long value) {
        this.mValue = value;
    }

    public MetricsTrackCustomDimensionsBean getCustomDimensions() {
        return mCustomDimensions;
    }

    @JsonSetter("custom-dimensions")
    public void setCustomDimensions(MetricsTrackCustomDimensionsBean customDimensions) {
        this.mCustomDimensions = customDimensions;
    }

    public MetricsTrackCustomMetricsBean getCustomMetrics() {
        return mCustomMetrics;
    }

    @JsonSetter("custom-metrics")
    public void setCustomMetrics(MetricsTrackCustomMetricsBean customMetrics) {
        this.mCustomMetrics = customMetrics;
    }

    /**
     * Shows only the track name, which is null when no track was set.
     */
    @Override
    public String toString() {
        return getTrack();
    }

}

package br.com.obnelia.tools.metricstracker.model.bean;

/**
 * How a track reaches Google Analytics: as an event hit (ACTION) or a screen-view hit.
 */
public enum MetricsTrackType {
    ACTION("action"),
    SCREEN_VIEW("screenview");

    private final String mValue;

    MetricsTrackType(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }

    /**
     * The type named by a track's "type" value, in any case; null when unknown.
     */
    public static MetricsTrackType getEnumFromString(String value) {
        if (value != null) {
            for (MetricsTrackType type : values()) {
                if (type.mValue.equalsIgnoreCase(value) || type.name().equalsIgnoreCase(value)) {
                    return type;
                }
            }
        }
        return null;
    }
}

package br.com.obnelia.tools.ads.model.bean;

/**
 * The ad formats a UOLAds view can show. The int is the value of the view's "adsType" attribute.
 */
public enum AdsType {
    BANNER(0, "banner"),
    RECTANGLE(1, "rectangle"),
    STAMP(2, "stamp"),
    LARGE_BANNER(3, "large-banner"),
    MULTISIZED_RECTANGLE(4, "multisized-rectangle");

    private final int mValue;
    private final String mText;

    AdsType(int value, String text) {
        mValue = value;
        mText = text;
    }

    public int getValue() {
        return mValue;
    }

    public String getText() {
        return mText;
    }

    /** The type for an attribute value; null for an unknown one (e.g. -1, absent). */
    public static AdsType fromInt(int value) {
        for (AdsType type : values()) {
            if (type.mValue == value) {
                return type;
            }
        }
        return null;
    }
}

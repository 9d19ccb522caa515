package br.com.obnelia.tools.communication.request;

/**
 * One request parameter. Order and repeated keys are kept as given.
 */
public class KeyValuePair {

    private final String mKey;
    private final String mValue;

    public KeyValuePair(String key, String value) {
        mKey = key;
        mValue = value;
    }

    public String getKey() {
        return mKey;
    }

    public String getValue() {
        return mValue;
    }
}

package br.com.obnelia.tools.config.model.bean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Values that fill the "[key]" tags of a template, such as a URL from the remote config.
 */
public class UOLDictionary {

    private final Map<String, String> mValues = new LinkedHashMap<>();

    public void setValue(String key, String value) {
        mValues.put(key, value);
    }

    public String getValue(String key) {
        return mValues.get(key);
    }

    /**
     * Replaces every "[key]" of the template with its value; a null value leaves the tag empty and
     * a tag with no value stays as it is. For example "a/[token]" with token "x" gives "a/x".
     */
    public String replaceWithDictionaryData(String template) {
        if (template == null) {
            return null;
        }
        String result = template;
        for (Map.Entry<String, String> entry : mValues.entrySet()) {
            result = result.replace("[" + entry.getKey() + "]", entry.getValue() != null ? entry.getValue() : "");
        }
        return result;
    }
}

package br.com.obnelia.tools.config.model.bean.config;

import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The "services" section: each key names a service and holds its URL.
 */
public class ServicesConfigBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Map<String, String> mServices = new HashMap<>();

    @JsonAnySetter
    public void setService(String key, String url) {
        mServices.put(key, url);
    }

    /**
     * @return the URL configured for the key, or null when the section lacks it.
     */
    public String getService(String key) {
        return mServices.get(key);
    }
}

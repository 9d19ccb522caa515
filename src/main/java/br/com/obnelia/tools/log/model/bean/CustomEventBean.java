package br.com.obnelia.tools.log.model.bean;

import br.com.obnelia.tools.log.model.business.UOLLogType;

import java.util.Map;

/**
 * One custom event call, kept until the loggers are ready. The attributes may be null.
 */
public class CustomEventBean {

    private final UOLLogType mLogType;
    private final String mName;
    private final Map<String, Object> mCustomAttributes;

    public CustomEventBean(final UOLLogType logType, final String name, final Map<String, Object> customAttributes) {
        mLogType = logType;
        mName = name;
        mCustomAttributes = customAttributes;
    }

    public UOLLogType getLogType() {
        return mLogType;
    }

    public String getName() {
        return mName;
    }

    public Map<String, Object> getCustomAttributes() {
        return mCustomAttributes;
    }
}

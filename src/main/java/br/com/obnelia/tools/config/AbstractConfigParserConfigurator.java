package br.com.obnelia.tools.config;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Handler of one section of the remote config: the section stored under {@link #getConfigTag()}
 * becomes a bean of type T, which {@link UOLConfigManager#getBean(Class)} gives back by class.
 */
public abstract class AbstractConfigParserConfigurator<T> {

    private final Class<T> mBeanClass;

    public AbstractConfigParserConfigurator(Class<T> beanClass) {
        mBeanClass = beanClass;
    }

    /**
     * @return the key of this handler's section in the remote config object.
     */
    public abstract String getConfigTag();

    public Class<T> getBeanClass() {
        return mBeanClass;
    }

    public T parse(JsonNode section, ObjectMapper mapper) throws JsonProcessingException {
        return mapper.treeToValue(section, mBeanClass);
    }
}

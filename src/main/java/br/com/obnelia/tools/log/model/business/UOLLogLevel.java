package br.com.obnelia.tools.log.model.business;

import com.fasterxml.jackson.annotation.JsonCreator;

/**
 * Log levels in rising order: a logger set to a level gets the messages of that level and of the
 * ones declared after it.
 */
public enum UOLLogLevel {
    VERBOSE,
    DEBUG,
    INFO,
    WARN,
    ERROR;

    /**
     * Reads the level from the config, in any case ("debug", "ERROR"). An unknown or missing name
     * gives null.
     */
    @JsonCreator
    public static UOLLogLevel fromString(final String name) {
        if (name != null) {
            for (final UOLLogLevel level : values()) {
                if (level.name().equalsIgnoreCase(name.trim())) {
                    return level;
                }
            }
        }
        return null;
    }
}

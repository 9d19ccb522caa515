package br.com.obnelia.tools.log.model.business;

/**
 * Which loggers a call is for: LOCAL (logcat), REMOTE (crash reporting) or ALL of them.
 */
public enum UOLLogType {
    ALL,
    LOCAL,
    REMOTE
}

package br.com.obnelia.tools.config;

/**
 * What the config manager needs to know about the app.
 */
public interface IConfigurator {

    String getAppPlatform();

    String getAppVersion();

    String getApplicationName();
}

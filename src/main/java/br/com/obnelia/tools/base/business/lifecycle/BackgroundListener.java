package br.com.obnelia.tools.base.business.lifecycle;

/**
 * Told when the app goes to background.
 */
public interface BackgroundListener {

    void appOnBackground();
}

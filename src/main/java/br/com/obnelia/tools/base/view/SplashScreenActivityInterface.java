package br.com.obnelia.tools.base.view;

/**
 * Marks the activity that runs the bootstrap, so it is never sent to the splash itself.
 */
public interface SplashScreenActivityInterface {
}

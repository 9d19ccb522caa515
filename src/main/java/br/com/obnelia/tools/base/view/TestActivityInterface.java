package br.com.obnelia.tools.base.view;

/**
 * Marks an activity used only by tests, which the app does not send to the splash.
 */
public interface TestActivityInterface {
}

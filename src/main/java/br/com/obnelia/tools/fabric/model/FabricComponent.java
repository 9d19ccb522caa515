package br.com.obnelia.tools.fabric.model;

/**
 * The crash-reporting and event components UOLFabricManager starts, each switched on by the
 * "fabric" config.
 */
public enum FabricComponent {
    CRASHLYTICS,
    FIREBASE_EVENTS
}

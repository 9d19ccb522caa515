package br.com.obnelia.tools.base.business.bootstrap;

import java.io.Serializable;

/**
 * Receives the answers of a dialog shown while a bootstrap task runs.
 */
public interface BootstrapTaskDialogHandler {

    void onDialogBackButtonClick(String identifier);

    void onDialogNegativeButtonClick(String identifier, Serializable data);

    void onDialogPositiveButtonClick(String identifier, Serializable data);
}

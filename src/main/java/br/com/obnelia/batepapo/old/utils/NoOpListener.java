/*
 * Shared singleton dialog click listener that does nothing, for buttons with no action of their
 * own.
 */
package br.com.obnelia.batepapo.old.utils;

import android.content.DialogInterface;

public enum NoOpListener implements DialogInterface.OnClickListener {
    INSTANCE;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        //nooop
    }
}

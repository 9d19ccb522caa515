package br.com.obnelia.batepapo.view;

import androidx.appcompat.app.AppCompatActivity;

import br.com.obnelia.tools.comscore.Comscore;

/**
 * Base Activity class to be used by UOL Chat Activities and the ones of other
 * applications integrating chat (UOL Home). Its intention is to use common
 * pieces of code that should be applied to the Activity that is responsible for
 * Chat interaction.
 */
public abstract class TrackingActionBarBaseActivity extends AppCompatActivity {
    @Override
    public void onResume() {
        super.onResume();
        // Enter after super.onResume and exit before super.onPause, so the tracked foreground
        // period lies inside the resumed state.
        Comscore.getInstance().onEnterForeground();
    }

    @Override
    public void onPause() {
        Comscore.getInstance().onExitForeground();
        super.onPause();
    }

}

package br.com.obnelia.tools.base.view;

import androidx.appcompat.app.AppCompatActivity;

import br.com.obnelia.tools.base.UOLApplication;
import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.base.business.lifecycle.BackgroundBO;
import br.com.obnelia.tools.base.controller.ApplicationConfigurator;

/**
 * Base activity of the library. Its resume is handed to {@link #onResumeUOL(boolean)} with
 * whether the app stayed in background longer than the remote config's reset time.
 */
public abstract class AbstractUOLActivity extends AppCompatActivity {

    @Override
    protected void onResume() {
        super.onResume();
        boolean resetTimePassed = UOLApplication.getInstance().isAppInBackground()
                && BackgroundBO.getElapsedTimeInBackgroundInMillis() > UOLSingleton.getInstance().getRemoteConfigBean().getAppResetTime() * 1000;
        onResumeUOL(resetTimePassed);
    }

    /**
     * @param resetTimePassed {@code true} when the app comes back from a background longer than
     * the reset time.
     */
    public void onResumeUOL(boolean resetTimePassed) {
    }

    @Override
    public void onBackPressed() {
        // Back on the task root leaves the app: the next start must not count as a return from
        // background.
        if (isTaskRoot()) {
            UOLApplication.getInstance().setBackPressed(true);
            UOLApplication.getInstance().exitApp();
        }
        super.onBackPressed();
    }

    public ApplicationConfigurator getApplicationConfigurator() {
        return UOLSingleton.getInstance().getApplicationConfigurator();
    }
}

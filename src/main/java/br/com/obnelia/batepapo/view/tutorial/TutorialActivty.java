/*
 * Hosts a TutorialFragment declared in the layout and, on each resume, asks it to send metrics,
 * but only while the inherited isSplashOpened() is false. A back press broadcasts an app-exit
 * intent before the default handling, and the activity reports no image and no badge.
 */
package br.com.obnelia.batepapo.view.tutorial;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.old.view.ActionBarPhoneBaseActivity;
import br.com.obnelia.tutorial.view.TutorialFragment;

public class TutorialActivty extends ActionBarPhoneBaseActivity
{
    TutorialFragment mFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutorial_activity);
        FragmentManager manager = getSupportFragmentManager();
        Fragment fragment = manager.findFragmentById(R.id.tutorial_activity_fragment);
        // The fragment is kept only when no splash is open and the layout's fragment really is a
        // TutorialFragment. Otherwise mFragment stays null and onResume sends nothing.
        if(!isSplashOpened() && fragment instanceof TutorialFragment){
            mFragment = (TutorialFragment) fragment;
        }
    }

    @Override
    public int getImageResId()
    {
        return 0;
    }

    @Override
    public void onBackPressed()
    {
        // The broadcast goes out before super.onBackPressed() finishes the activity, so listeners
        // for the exit intent are told on every back press.
        sendBroadcast(new Intent("br.com.obnelia.batepapo.INTENT_APP_EXIT"));
        super.onBackPressed();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if(!isSplashOpened() && mFragment != null) {
            mFragment.sendMetrics();
        }
    }

    @Override
    public boolean hasBadge()
    {
        return false;
    }
}

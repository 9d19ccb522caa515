/*
 * Hosts the captcha screen with a titled action bar, up navigation and no options menu. A pre-draw
 * listener on the root container watches its height and relays out the view whenever that height
 * changes, for example when the keyboard opens. On each resume the action bar style is chosen by
 * whether AppSingleton holds a token.
 */
package br.com.obnelia.batepapo.old.view.captcha;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewTreeObserver;

import br.com.obnelia.batepapo.AppSingleton;
import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.old.view.ActionBarPhoneBaseActivity;
import br.com.obnelia.batepapo.util.extensions.ActionBarBaseActivityKt;
import br.com.obnelia.old.batepapo.utils.UtilsActionBar;

public class CaptchaActivity extends ActionBarPhoneBaseActivity implements ViewTreeObserver.OnPreDrawListener {

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide animation runs in reverse of the way the screen came in.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public View mRootView = null;
    /**
     * A value of -1 means no height has been recorded yet.
     */
    public int mCurrentRootHeight = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_captcha);
        mRootView = findViewById(R.id.captcha_activity_container);
        mRootView.getViewTreeObserver().addOnPreDrawListener(this);
        UtilsActionBar.setTitle(getString(R.string.captcha_title), this);
        enableUpNavigation(true);
    }

    @Override
    public int getImageResId() {
        return 0;
    }

    /**
     * Returning false cancels the current frame. Example: the first non-zero height is 1200; a
     * later frame measuring 700 requests layout, stores 700 and skips drawing, and the next frame
     * at 700 draws normally.
     */
    @Override
    public boolean onPreDraw() {
        boolean ret = true;
        if (mRootView == null) {
            ret = false;
        } else {
            if (mCurrentRootHeight < 0) {
                // A height of 0 means the root has not been laid out yet, so recording waits for a
                // real height.
                if (mRootView.getHeight() != 0) {
                    mCurrentRootHeight = mRootView.getHeight();
                }
            } else {
                if (mRootView.getHeight() < mCurrentRootHeight) {
                    mRootView.requestLayout();
                    //reset the height
                    mCurrentRootHeight = mRootView.getHeight();
                    ret = false;
                } else if (mRootView.getHeight() > mCurrentRootHeight) {
                    mRootView.requestLayout();
                    //reset the height
                    mCurrentRootHeight = mRootView.getHeight();
                    ret = false;
                }
            }
        }
        return ret;
    }

    @Override
    public void onResumeUOL(boolean loggedIn) {
        super.onResumeUOL(loggedIn);

        if (AppSingleton.Companion.getInstance().hasToken()) {
            ActionBarBaseActivityKt.setVipActionBar(this, R.string.captcha_title, false);
        } else {
            ActionBarBaseActivityKt.setCommonActionBar(this, R.string.captcha_title);
        }

        // Rebuilds the menu after the action bar changes; onCreateOptionsMenu returns false, so no
        // menu is shown.
        this.invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public boolean hasBadge() {
        return false;
    }
}

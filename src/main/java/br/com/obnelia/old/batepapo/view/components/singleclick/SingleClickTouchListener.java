package br.com.obnelia.old.batepapo.view.components.singleclick;

import android.view.MotionEvent;
import android.view.View;

/**
 * A listener for preventing multiple clicks on {@link View} objects. Tipically, this listener must be
 * attached to root {@link View} objects, as it will prevent ANY listener of the registered views from
 * being called multiple times
 */
public class SingleClickTouchListener implements View.OnTouchListener {

    /** If true, a view is currently being clicked */
    public boolean mOneViewClicked = false;
    /** Memorized last clicked view (only the first one is valid) */
    public Object mClickedView = null;

    /**
     * Lets only the first touched view react until that view is released. Returning true consumes
     * the event, so the touched view never sees it. Returning false leaves normal handling in
     * place.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A second finger on any view while one is held is swallowed.
                if (mOneViewClicked) {
                    return true;
                } else {
                    mClickedView  = v;
                    mOneViewClicked = true;
                }
                break;
            // A cancelled gesture never reaches ACTION_UP, so the lock is cleared here.
            case MotionEvent.ACTION_CANCEL:
                mClickedView = null;
                mOneViewClicked = false;
                break;
            case MotionEvent.ACTION_UP:
                // Only the view that took the lock can release it. An UP on any other view is
                // swallowed and the lock stays.
                if (mClickedView != v) {
                    return true;
                }
                mOneViewClicked = false;
                break;

        }
        return false;
    }
}

/*
 * Gives list fragments the same host checks as AbstractUOLFragment, but a host that is not an
 * AbstractUOLActivity raises ViewRuntimeException instead of IllegalStateException.
 */
package br.com.obnelia.tools.base.view;

import android.app.Activity;

import androidx.fragment.app.ListFragment;

import br.com.obnelia.tools.base.view.exception.ViewRuntimeException;

public class AbstractUOLListFragment extends ListFragment {

    public AbstractUOLActivity getUOLActivity() {
        Activity activity = getActivity();

        if (activity instanceof AbstractUOLActivity) {
            return (AbstractUOLActivity) activity;
        }

        throw new ViewRuntimeException("Activity does not extend " + AbstractUOLActivity.class.getSimpleName());
    }

    public boolean isActivityValid() {
        Activity activity = getActivity();
        return activity != null && !activity.isFinishing();
    }

    public boolean isScreenOrientationChanged() {
        // Returns false for a missing or finishing activity, before getUOLActivity could throw.
        return isActivityValid() && getUOLActivity().hasChangedScreenOrientation();
    }
}

/*
 * Forwards view clicks to one shared Listener. Each instance keeps the fixed source id it was
 * built with and passes it along with the clicked view, so a single Listener can tell which
 * binding fired.
 */
package br.com.obnelia.batepapo.generated.callback;

public final class OnClickListener implements android.view.View.OnClickListener {
    // listener field
    public final OnClickListener.Listener mListener;
    // index field
    public final int mSourceId;
    // constructor
    public OnClickListener(OnClickListener.Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }
    // event mapper implementation
    @Override
    public void onClick(android.view.View arg0) {
        // callback
        mListener._internalCallbackOnClick(mSourceId, arg0);
    }
    // callback declaration
    public interface Listener {
        void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0);
    }
}

/*
 * Forwards the data-binding after-text-changed event to one shared Listener. Each instance keeps
 * the fixed source id it was built with and passes that id along with the edited text, so a single
 * Listener can tell which bound view fired.
 */
package br.com.obnelia.batepapo.generated.callback;

import androidx.databinding.adapters.TextViewBindingAdapter;

public final class AfterTextChanged implements TextViewBindingAdapter.AfterTextChanged {
    // listener field
    public final AfterTextChanged.Listener mListener;
    // index field
    public final int mSourceId;
    // constructor
    public AfterTextChanged(AfterTextChanged.Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }
    // event mapper implementation
    @Override
    public void afterTextChanged(android.text.Editable arg0) {
        // callback
        mListener._internalCallbackAfterTextChanged(mSourceId, arg0);
    }
    // callback declaration
    public interface Listener {
        void _internalCallbackAfterTextChanged(int sourceId , android.text.Editable callbackArg_0);
    }
}

/*
 * Binds the bottom-sheet color layout by mapping two view ids to slots, resolving the views into a
 * three-slot array through mapBindings and handing them to the superclass. The only shared state
 * is the mDirtyFlags bit field, guarded by synchronized(this). invalidateAll sets it and requests
 * a rebind, executeBindings clears it, and hasPendingBindings reports whether it is nonzero. Only
 * the listener variable id is accepted, and it is stored in mListener.
 */
package br.com.obnelia.batepapo.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.old.model.business.nick.ColorSelectable;
import br.com.obnelia.tools.widgets.textview.CustomTextView;

public class BottomSheetColorFragmentBindingImpl extends BottomSheetColorFragmentBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is the root, which is cast to ConstraintLayout below, so the two ids take slots 1
        // and 2.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.textView, 1);
        sViewsWithIds.put(R.id.colorRecyclerView, 2);
    }

    public BottomSheetColorFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 is the slot count: the root plus the two ids in sViewsWithIds, covering indices 0 to 2
        // used by the next constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    public BottomSheetColorFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields are tracked, which matches onFieldChange always
        // returning false.
        super(bindingComponent, root, 0
            , (RecyclerView) bindings[2]
            , (ConstraintLayout) bindings[0]
            , (CustomTextView) bindings[1]
            );
        this.rootView.setTag(null);
        // setRootTag attaches this binding to root so the view can be matched back to it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value makes hasPendingBindings return true until executeBindings
                // resets the flags to 0.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 3 is the generated id of the "listener" variable
        if (3 == variableId) {
            // A non-null object that is not a ColorSelectable throws ClassCastException here,
            // while null is stored as is.
            setListener((ColorSelectable) variable);
        }
        else {
            // false tells the caller this id is not a variable of this layout.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setListener(@Nullable ColorSelectable Listener) {
        this.mListener = Listener;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * This initializer runs right after the superclass constructor, and invalidateAll in the
     * constructor then replaces it with 0x2.
     */
    public  long mDirtyFlags = 0xffffffffffffffffL;
}

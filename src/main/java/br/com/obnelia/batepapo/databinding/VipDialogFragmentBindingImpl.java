/*
 * Binds the VIP dialog layout, whose content is the VIP details layout included inside a
 * FrameLayout, and observes nothing itself. setListener and setViewModel store the value, set a
 * dirty bit and request a rebind; executeBindings then passes the changed variables to the
 * included details binding and runs its pending bindings in the same pass. The bits are 0x1 for
 * the listener, 0x2 for the view model and 0x4 for a full rebind.
 */
package br.com.obnelia.batepapo.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.obnelia.batepapo.R;

public class VipDialogFragmentBindingImpl extends VipDialogFragmentBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Three slots: the FrameLayout in slot 1 includes vip_details_fragment, whose binding goes
        // to slot 2; no view is looked up by id.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(1, 
            new String[] {"vip_details_fragment"},
            new int[] {2},
            new int[] {R.layout.vip_details_fragment});
        sViewsWithIds = null;
    }
    // views
    @NonNull
    public final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    @NonNull
    public final android.widget.FrameLayout mboundView1;
    @Nullable
    public final br.com.obnelia.batepapo.databinding.VipDetailsFragmentBinding mboundView11;

    public VipDialogFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    public VipDialogFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed fields, which matches onFieldChange always returning false.
        super(bindingComponent, root, 0
            );
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.FrameLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView11 = (br.com.obnelia.batepapo.databinding.VipDetailsFragmentBinding) bindings[2];
        // Makes this binding the parent of the details binding, so the details binding's rebind
        // requests go through this one.
        setContainedBinding(this.mboundView11);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 is in both masks in executeBindings, so both variables are passed down
                // again; the details binding is fully invalidated as well.
                mDirtyFlags = 0x4L;
        }
        mboundView11.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView11.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // These are the same ids the details binding accepts, so a variable set here is forwarded
        // unchanged.
        if (3 == variableId) {
            setListener((br.com.obnelia.batepapo.old.model.business.vip.VipListener) variable);
        }
        else if (4 == variableId) {
            setViewModel((br.com.obnelia.batepapo.old.model.business.vip.VipViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setListener(@Nullable br.com.obnelia.batepapo.old.model.business.vip.VipListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable br.com.obnelia.batepapo.old.model.business.vip.VipViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwards the owner so the details binding can observe its vipNick LiveData.
        mboundView11.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so a setter firing during this pass
            // schedules another one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        br.com.obnelia.batepapo.old.model.business.vip.VipListener listener = mListener;
        br.com.obnelia.batepapo.old.model.business.vip.VipViewModel viewModel = mViewModel;

        // 0x6 means view model or full rebind, and 0x5 means listener or full rebind; for example,
        // after only setListener the flags are 0x1, so only the listener is forwarded.
        if ((dirtyFlags & 0x6L) != 0) {

                this.mboundView11.setViewModel(viewModel);
        }
        if ((dirtyFlags & 0x5L) != 0) {

                this.mboundView11.setListener(listener);
        }
        // Runs the details binding now, after it has received the new variables.
        executeBindingsOn(mboundView11);
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}

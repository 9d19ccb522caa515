/*
 * Binds the VIP details layout to a VipViewModel and a VipListener: setters and observable
 * callbacks set bits in mDirtyFlags, and executeBindings later turns the model's loading, showData
 * and errorRequest flags into VISIBLE or GONE, applies its nickTextColor and vipNick text, then
 * passes both variables to the included description card binding. The five model observables are
 * registered under local field ids 0 to 4, so onFieldChange maps each change back to one dirty
 * bit. Outside its initializer, mDirtyFlags is only touched under synchronized(this). Clicks on
 * the try-again button come back through _internalCallbackOnClick to the view model.
 */
package br.com.obnelia.batepapo.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.obnelia.batepapo.R;

public class VipDetailsFragmentBindingImpl extends VipDetailsFragmentBinding implements br.com.obnelia.batepapo.generated.callback.OnClickListener.Listener {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Nine binding slots; slot 2, the container ConstraintLayout, holds an include of
        // vip_description_card whose binding is stored in slot 7.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(2, 
            new String[] {"vip_description_card"},
            new int[] {7},
            new int[] {R.layout.vip_description_card});
        sViewsWithIds = new android.util.SparseIntArray();
        // The close icon is located by its id rather than by a binding tag and stored in slot 8.
        sViewsWithIds.put(R.id.vipActivityCloseIcon, 8);
    }
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    public final android.widget.ScrollView mboundView1;
    @Nullable
    public final br.com.obnelia.batepapo.databinding.VipDescriptionCardBinding mboundView2;
    // listeners
    @Nullable
    public final View.OnClickListener mCallback8;

    public VipDetailsFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and fills a nine-element array laid out as
        // sIncludes and sViewsWithIds describe; the other constructor then casts each slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    public VipDetailsFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 5 is the number of observed local fields, matching ids 0 to 4 in onFieldChange and the
        // updateRegistration calls; slots 8, 2, 4, 6, 3 and 5 become the close icon, container,
        // error text, progress bar, nick card and try-again button in the base class.
        super(bindingComponent, root, 5
            , (androidx.appcompat.widget.AppCompatImageView) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (br.com.obnelia.tools.widgets.textview.CustomTextView) bindings[4]
            , (android.widget.ProgressBar) bindings[6]
            , (br.com.obnelia.tools.views.customtextview.view.CustomTextView) bindings[3]
            , (android.widget.Button) bindings[5]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clearing each tag removes the binding marker the layout put on the view, leaving getTag
        // free; the close icon, found by id, is not reset.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ScrollView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (br.com.obnelia.batepapo.databinding.VipDescriptionCardBinding) bindings[7];
        // Makes this binding the parent of the included card binding, so the card's rebind
        // requests go through this one.
        setContainedBinding(this.mboundView2);
        this.vipActivityContainer.setTag(null);
        this.vipActivityError.setTag(null);
        this.vipActivityLoading.setTag(null);
        this.vipActivityNickCard.setTag(null);
        this.vipActivityTryAgain.setTag(null);
        setRootTag(root);
        // listeners
        mCallback8 = new br.com.obnelia.batepapo.generated.callback.OnClickListener(this, 1);
        // Sets the full-rebind bit, so the first executeBindings reads every value and attaches
        // the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x80 means rebind everything: it is part of every mask tested in
                // executeBindings, so overwriting the flags instead of OR-ing loses nothing.
                mDirtyFlags = 0x80L;
        }
        // The included card gets its own full invalidation, so its next pass also rebinds
        // everything.
        mboundView2.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending work here or in the included card both count as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView2.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 3 and 4 route to setListener and setViewModel; any other id returns false so the
        // caller knows this layout does not declare that variable.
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
            // Bit 0x20 appears only in the 0xa0 mask, so a new listener is just passed to the
            // included card and the view model is not reread.
            mDirtyFlags |= 0x20L;
        }
        // Notifies property callbacks registered on this binding before scheduling the rebind.
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable br.com.obnelia.batepapo.old.model.business.vip.VipViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x40 is in every view-model mask (0xc1, 0xc2, 0xc4, 0xc8, 0xd0) and in 0xc0, so
            // a new model rereads and re-registers all five observables and is passed to the card.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included card gets the same owner; vipNick below is LiveData, which is only observed
        // while an owner is set.
        mboundView2.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration in executeBindings: 0 loading, 1
        // showData, 2 errorRequest, 3 nickTextColor, 4 vipNick. Returning true makes the base
        // class schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelLoading((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeViewModelShowData((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeViewModelErrorRequest((androidx.databinding.ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeViewModelNickTextColor((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 4 :
                return onChangeViewModelVipNick((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelLoading(androidx.databinding.ObservableBoolean ViewModelLoading, int fieldId) {
        // fieldId 0 is the whole-value notification these observables send when set; any other
        // field id is ignored and leaves the flags untouched.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelShowData(androidx.databinding.ObservableBoolean ViewModelShowData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelErrorRequest(androidx.databinding.ObservableBoolean ViewModelErrorRequest, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelNickTextColor(androidx.databinding.ObservableField<java.lang.Integer> ViewModelNickTextColor, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelVipNick(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelVipNick, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x10 causes vipNick to be reread and the nick card text to be reset.
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear in one locked step: a setter or observable firing during this
            // pass sets fresh bits and triggers another pass, so the change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults hold when the view model or an observable is null: flags read as false,
        // so each toggled view becomes GONE, and the nick text falls back to the default string.
        int viewModelLoadingViewVISIBLEViewGONE = 0;
        int viewModelShowDataViewVISIBLEViewGONE = 0;
        int viewModelErrorRequestVmErrorRequestViewVISIBLEViewGONE = 0;
        java.lang.Integer viewModelNickTextColorGet = 0;
        java.lang.String viewModelVipNickValue = null;
        int androidxDatabindingViewDataBindingSafeUnboxViewModelNickTextColor = 0;
        boolean viewModelVipNickValueEmptyViewModelVipNickValue = false;
        br.com.obnelia.batepapo.old.model.business.vip.VipListener listener = mListener;
        androidx.databinding.ObservableBoolean viewModelLoading = null;
        br.com.obnelia.batepapo.old.model.business.vip.VipViewModel viewModel = mViewModel;
        boolean viewModelLoadingGet = false;
        java.lang.String vipActivityNickCardAndroidStringDefaultVipNickViewModelVipNickValue = null;
        androidx.databinding.ObservableBoolean viewModelShowData = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelVipNick = null;
        androidx.databinding.ObservableField<java.lang.Integer> viewModelNickTextColor = null;
        androidx.databinding.ObservableBoolean viewModelErrorRequest = null;
        boolean viewModelShowDataGet = false;
        boolean viewModelErrorRequestGet = false;

        // 0xdf is every bit except the listener's 0x20, so a listener-only change skips all
        // view-model reads.
        if ((dirtyFlags & 0xdfL) != 0) {


            if ((dirtyFlags & 0xc1L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.loading
                        viewModelLoading = viewModel.getLoading();
                    }
                    // Moves the observation in slot 0 to the current loading object and drops any
                    // earlier one; a null argument just removes it.
                    updateRegistration(0, viewModelLoading);


                    if (viewModelLoading != null) {
                        // read viewModel.loading.get()
                        viewModelLoadingGet = viewModelLoading.get();
                    }
                if((dirtyFlags & 0xc1L) != 0) {
                    if(viewModelLoadingGet) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }


                    // read viewModel.loading.get() ? View.VISIBLE : View.GONE
                    viewModelLoadingViewVISIBLEViewGONE = ((viewModelLoadingGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0xc2L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.showData
                        viewModelShowData = viewModel.getShowData();
                    }
                    updateRegistration(1, viewModelShowData);


                    if (viewModelShowData != null) {
                        // read viewModel.showData.get()
                        viewModelShowDataGet = viewModelShowData.get();
                    }
                if((dirtyFlags & 0xc2L) != 0) {
                    if(viewModelShowDataGet) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }


                    // read viewModel.showData.get() ? View.VISIBLE : View.GONE
                    viewModelShowDataViewVISIBLEViewGONE = ((viewModelShowDataGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0xc4L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.errorRequest
                        viewModelErrorRequest = viewModel.getErrorRequest();
                    }
                    updateRegistration(2, viewModelErrorRequest);


                    if (viewModelErrorRequest != null) {
                        // read viewModel.errorRequest.get()
                        viewModelErrorRequestGet = viewModelErrorRequest.get();
                    }
                if((dirtyFlags & 0xc4L) != 0) {
                    if(viewModelErrorRequestGet) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }


                    // read viewModel.errorRequest.get() ? View.VISIBLE : View.GONE
                    viewModelErrorRequestVmErrorRequestViewVISIBLEViewGONE = ((viewModelErrorRequestGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0xc8L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.nickTextColor
                        viewModelNickTextColor = viewModel.getNickTextColor();
                    }
                    updateRegistration(3, viewModelNickTextColor);


                    // If the field is null, or holds null, safeUnbox below yields 0 for
                    // setTextColor instead of throwing.
                    if (viewModelNickTextColor != null) {
                        // read viewModel.nickTextColor.get()
                        viewModelNickTextColorGet = viewModelNickTextColor.get();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.nickTextColor.get())
                    androidxDatabindingViewDataBindingSafeUnboxViewModelNickTextColor = androidx.databinding.ViewDataBinding.safeUnbox(viewModelNickTextColorGet);
            }
            if ((dirtyFlags & 0xd0L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.vipNick
                        viewModelVipNick = viewModel.getVipNick();
                    }
                    // LiveData needs its own registration call, which observes vipNick through the
                    // lifecycle owner set on this binding.
                    updateLiveDataRegistration(4, viewModelVipNick);


                    // getValue is read once and used both for the emptiness test and as the
                    // displayed text, so both see the same value.
                    if (viewModelVipNick != null) {
                        // read viewModel.vipNick.getValue()
                        viewModelVipNickValue = viewModelVipNick.getValue();
                    }


                    // read android.text.TextUtils.isEmpty(viewModel.vipNick.getValue())
                    viewModelVipNickValueEmptyViewModelVipNickValue = android.text.TextUtils.isEmpty(viewModelVipNickValue);
                // For example, a null or "" value makes isEmpty true and shows the defaultVipNick
                // string, while "abc" is shown as is.
                if((dirtyFlags & 0xd0L) != 0) {
                    if(viewModelVipNickValueEmptyViewModelVipNickValue) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }


                    // read android.text.TextUtils.isEmpty(viewModel.vipNick.getValue()) ? @string/defaultVipNick : viewModel.vipNick.getValue()
                    vipActivityNickCardAndroidStringDefaultVipNickViewModelVipNickValue = ((viewModelVipNickValueEmptyViewModelVipNickValue) ? (vipActivityNickCard.getResources().getString(R.string.defaultVipNick)) : (viewModelVipNickValue));
            }
        }
        // From here values are applied to views, each only when its bits are dirty, so unchanged
        // views keep their state; the card receives the listener on 0x20 or a full rebind.
        if ((dirtyFlags & 0xa0L) != 0) {

                this.mboundView2.setListener(listener);
        }
        // The view model goes to the included card on 0x40 or a full rebind, before the card's own
        // pass runs at the end.
        if ((dirtyFlags & 0xc0L) != 0) {

                this.mboundView2.setViewModel(viewModel);
        }
        if ((dirtyFlags & 0xc4L) != 0) {

            // The error text and the try-again button share one visibility and are visible only
            // while errorRequest is true.
            this.vipActivityError.setVisibility(viewModelErrorRequestVmErrorRequestViewVISIBLEViewGONE);
            this.vipActivityTryAgain.setVisibility(viewModelErrorRequestVmErrorRequestViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xc1L) != 0) {

            this.vipActivityLoading.setVisibility(viewModelLoadingViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xc2L) != 0) {

            // showData drives the scroll view and the nick card together.
            this.mboundView1.setVisibility(viewModelShowDataViewVISIBLEViewGONE);
            this.vipActivityNickCard.setVisibility(viewModelShowDataViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xd0L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.vipActivityNickCard, vipActivityNickCardAndroidStringDefaultVipNickViewModelVipNickValue);
        }
        if ((dirtyFlags & 0xc8L) != 0) {

            this.vipActivityNickCard.setTextColor(androidxDatabindingViewDataBindingSafeUnboxViewModelNickTextColor);
        }
        // The click listener never changes, so it is attached only on a full rebind (bit 0x80),
        // which the constructor triggers.
        if ((dirtyFlags & 0x80L) != 0) {

            this.vipActivityTryAgain.setOnClickListener(mCallback8);
        }
        // Runs the included card's pending bindings now, after it has received the listener and
        // view model above, so it updates in the same pass.
        executeBindingsOn(mboundView2);
    }
    /**
     * Entry point for clicks from mCallback8; sourceId is not read, since the try-again button is
     * the only callback source.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // listener
        br.com.obnelia.batepapo.old.model.business.vip.VipListener listener = mListener;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        br.com.obnelia.batepapo.old.model.business.vip.VipViewModel viewModel = mViewModel;



        // The fields are copied into locals once; with no view model the click is dropped, while a
        // null listener is passed through as is.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {

            viewModel.onClickTryAgain(callbackArg_0, listener);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}

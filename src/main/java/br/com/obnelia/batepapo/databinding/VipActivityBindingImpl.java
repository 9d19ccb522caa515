/*
 * Binds a VIP screen layout to a VipViewModel and a VipListener. Setters and observable-change
 * callbacks set bits in mDirtyFlags, and requestRebind schedules executeBindings. executeBindings
 * takes and clears those bits, reads only the view-model values whose bits are set, and pushes
 * visibility, nick text, colour, end drawable and click listeners onto the views. The included
 * description card binding gets the same listener, view model and lifecycle owner, and is rebound
 * at the end of each pass. Three click callbacks route by source id through
 * _internalCallbackOnClick to the view model; the flag mapping at the end of the class names each
 * bit.
 */
package br.com.obnelia.batepapo.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.obnelia.batepapo.R;

public class VipActivityBindingImpl extends VipActivityBinding implements br.com.obnelia.batepapo.generated.callback.OnClickListener.Listener {

    /**
     * Describes the single included layout: slot 2 holds one include tagged vip_description_card,
     * stored at binding slot 8 and inflated from layout vip_description_card. The 11 is the total
     * slot count that mapBindings fills.
     */
    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(11);
        sIncludes.setIncludes(2, 
            new String[] {"vip_description_card"},
            new int[] {8},
            new int[] {br.com.obnelia.batepapo.R.layout.vip_description_card});
        // Lists the two views that carry only an id and no binding expression, at slots 9 and 10,
        // so mapBindings can find them by id instead of by tag.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(br.com.obnelia.batepapo.R.id.vipActivityTitle, 9);
        sViewsWithIds.put(br.com.obnelia.batepapo.R.id.vipActivityNickCard, 10);
    }
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Shown or hidden together with the nick, following showData.
     */
    @NonNull
    public final android.widget.ScrollView mboundView1;
    /**
     * Clicking this text view runs onClickLogout through callback source id 2.
     */
    @NonNull
    public final android.widget.TextView mboundView4;
    // listeners
    @Nullable
    public final android.view.View.OnClickListener mCallback13;
    /**
     * Each callback object is created once in the constructor and reused on every pass.
     */
    @Nullable
    public final android.view.View.OnClickListener mCallback14;
    @Nullable
    public final android.view.View.OnClickListener mCallback12;

    /**
     * Walks the inflated view tree once and fills an 11-slot array by tag, include and id, then
     * hands that array to the constructor below.
     */
    public VipActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    /**
     * Slot indices follow sIncludes and sViewsWithIds: 8 is the included card and 9 and 10 are the
     * id-only views. The 7 passed to super is the number of observed local fields, matching cases
     * 0 to 6 in onFieldChange.
     */
    public VipActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 7
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (br.com.obnelia.batepapo.databinding.VipDescriptionCardBinding) bindings[8]
            , (br.com.obnelia.tools.widgets.textview.CustomTextView) bindings[5]
            , (android.widget.ProgressBar) bindings[7]
            , (br.com.obnelia.tools.views.customtextview.view.CustomTextView) bindings[3]
            , (androidx.cardview.widget.CardView) bindings[10]
            , (br.com.obnelia.tools.views.customtextview.view.CustomTextView) bindings[9]
            , (android.widget.Button) bindings[6]
            );
        // Each bound view's tag is cleared once it has been located, and setRootTag then ties the
        // root view to this binding.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ScrollView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.vipActivityContainer.setTag(null);
        this.vipActivityError.setTag(null);
        this.vipActivityLoading.setTag(null);
        this.vipActivityNick.setTag(null);
        this.vipActivityTryAgain.setTag(null);
        setRootTag(root);
        // listeners
        mCallback13 = new br.com.obnelia.batepapo.generated.callback.OnClickListener(this, 2);
        mCallback14 = new br.com.obnelia.batepapo.generated.callback.OnClickListener(this, 3);
        mCallback12 = new br.com.obnelia.batepapo.generated.callback.OnClickListener(this, 1);
        // Must come after the views and callbacks are assigned, because the first pass uses all of
        // them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x200L;
        }
        vipActivityDescriptionCard.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (vipActivityDescriptionCard.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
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
            mDirtyFlags |= 0x80L;
        }
        // Property id 3 is the same id that setVariable maps to the listener.
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable br.com.obnelia.batepapo.old.model.business.vip.VipViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        vipActivityDescriptionCard.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelLoading((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeViewModelShowData((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeViewModelErrorRequest((androidx.databinding.ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeViewModelShowIcon((androidx.databinding.ObservableBoolean) object, fieldId);
            case 4 :
                return onChangeViewModelNickTextColor((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 5 :
                return onChangeViewModelVipNick((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeVipActivityDescriptionCard((br.com.obnelia.batepapo.databinding.VipDescriptionCardBinding) object, fieldId);
        }
        return false;
    }
    /**
     * fieldId 0 means the whole observable changed; other property ids are ignored. For example,
     * loading.set(true) reports fieldId 0 and sets 0x1, so only the 0x301 loading block reruns.
     */
    private boolean onChangeViewModelLoading(androidx.databinding.ObservableBoolean ViewModelLoading, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
    }
    private boolean onChangeViewModelShowData(androidx.databinding.ObservableBoolean ViewModelShowData, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        return true;
    }
    /**
     * Bit 0x4 reruns the 0x304 blocks, which toggle the error text and the retry button together.
     */
    private boolean onChangeViewModelErrorRequest(androidx.databinding.ObservableBoolean ViewModelErrorRequest, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        return true;
    }
    private boolean onChangeViewModelShowIcon(androidx.databinding.ObservableBoolean ViewModelShowIcon, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        return true;
    }
    /**
     * Bit 0x10 reruns only the text-colour block, mask 0x310.
     */
    private boolean onChangeViewModelNickTextColor(androidx.databinding.ObservableField<java.lang.Integer> ViewModelNickTextColor, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        return true;
    }
    /**
     * vipNick is LiveData; a new value sets 0x20 and reruns only the nick text block, mask 0x320.
     */
    private boolean onChangeViewModelVipNick(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelVipNick, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        return true;
    }
    /**
     * Bit 0x40 appears in no mask in executeBindings, so a card change leads to a pass whose only
     * effect is the executeBindingsOn call at its end.
     */
    private boolean onChangeVipActivityDescriptionCard(br.com.obnelia.batepapo.databinding.VipDescriptionCardBinding VipActivityDescriptionCard, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        return true;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean viewModelLoading = false;
        androidx.databinding.ObservableBoolean viewModelLoading1 = null;
        java.lang.Integer viewModelNickTextColorGet = null;
        androidx.databinding.ObservableField<java.lang.Integer> viewModelNickTextColor = null;
        int viewModelShowDataViewVISIBLEViewGONE = 0;
        int viewModelErrorRequestViewVISIBLEViewGONE = 0;
        boolean viewModelShowIcon = false;
        androidx.databinding.ObservableBoolean viewModelShowIcon1 = null;
        java.lang.String viewModelVipNickGetValue = null;
        boolean viewModelErrorRequest = false;
        androidx.lifecycle.LiveData<java.lang.String> viewModelVipNick = null;
        android.graphics.drawable.Drawable viewModelShowIconViewVdEditViewNull = null;
        boolean viewModelShowData = false;
        androidx.databinding.ObservableBoolean viewModelShowData1 = null;
        androidx.databinding.ObservableBoolean viewModelErrorRequest1 = null;
        int viewModelLoadingViewVISIBLEViewGONE = 0;
        int androidxDatabindingViewDataBindingSafeUnboxViewModelNickTextColorGet = 0;
        boolean vipNickIsEmpty = false;

        // read listener
        br.com.obnelia.batepapo.old.model.business.vip.VipListener listener = mListener;
        // read viewModel
        br.com.obnelia.batepapo.old.model.business.vip.VipViewModel viewModel = mViewModel;

        // 0x33f joins bits 0 to 5 with the view-model bit (0x100) and the full-pass bit (0x200).
        // When none is set, no view-model value is read at all.
        if ((dirtyFlags & 0x33fL) != 0) {


            // For example, if only loading changed (0x1), then 0x1 & 0x301 is non-zero, so this
            // block runs and the other value blocks are skipped.
            if ((dirtyFlags & 0x301L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.loading
                        viewModelLoading1 = viewModel.getLoading();
                    }
                    // Ties slot 0 to whatever instance was just read, so later changes on it
                    // arrive in onChangeViewModelLoading. With no view model the value stays false
                    // and the bar becomes GONE.
                    updateRegistration(0, viewModelLoading1);


                    if (viewModelLoading1 != null) {
                        // read viewModel.loading.get()
                        viewModelLoading = viewModelLoading1.get();
                    }
                if((dirtyFlags & 0x301L) != 0) {
                    if(viewModelLoading) {
                            dirtyFlags |= 0x20000L;
                    }
                    else {
                            dirtyFlags |= 0x10000L;
                    }
                }
                    // read viewModel.loading.get() ? View.VISIBLE : View.GONE
                    viewModelLoadingViewVISIBLEViewGONE = viewModelLoading ? android.view.View.VISIBLE : android.view.View.GONE;
            }
            // Same pattern for showData in slot 1; false or a missing view model gives GONE.
            if ((dirtyFlags & 0x302L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.showData
                        viewModelShowData1 = viewModel.getShowData();
                    }
                    updateRegistration(1, viewModelShowData1);


                    if (viewModelShowData1 != null) {
                        // read viewModel.showData.get()
                        viewModelShowData = viewModelShowData1.get();
                    }
                if((dirtyFlags & 0x302L) != 0) {
                    if(viewModelShowData) {
                            dirtyFlags |= 0x80000L;
                    }
                    else {
                            dirtyFlags |= 0x40000L;
                    }
                }
                    // read viewModel.showData.get() ? View.VISIBLE : View.GONE
                    viewModelShowDataViewVISIBLEViewGONE = viewModelShowData ? android.view.View.VISIBLE : android.view.View.GONE;
            }
            // Same pattern for errorRequest in slot 2.
            if ((dirtyFlags & 0x304L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.errorRequest
                        viewModelErrorRequest1 = viewModel.getErrorRequest();
                    }
                    updateRegistration(2, viewModelErrorRequest1);


                    if (viewModelErrorRequest1 != null) {
                        // read viewModel.errorRequest.get()
                        viewModelErrorRequest = viewModelErrorRequest1.get();
                    }
                if((dirtyFlags & 0x304L) != 0) {
                    if(viewModelErrorRequest) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }
                    // read viewModel.errorRequest.get() ? View.VISIBLE : View.GONE
                    viewModelErrorRequestViewVISIBLEViewGONE = viewModelErrorRequest ? android.view.View.VISIBLE : android.view.View.GONE;
            }
            // When showIcon is true, the vd_edit drawable is loaded through vipActivityNick's
            // resources. When it is false, or there is no view model, the result is null and
            // setDrawableEnd shows no end icon.
            if ((dirtyFlags & 0x308L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.showIcon
                        viewModelShowIcon1 = viewModel.getShowIcon();
                    }
                    updateRegistration(3, viewModelShowIcon1);


                    if (viewModelShowIcon1 != null) {
                        // read viewModel.showIcon.get()
                        viewModelShowIcon = viewModelShowIcon1.get();
                    }
                if((dirtyFlags & 0x308L) != 0) {
                    if(viewModelShowIcon) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }


                    // read viewModel.showIcon ? @drawable/vd_edit : null
                    viewModelShowIconViewVdEditViewNull = viewModelShowIcon ? androidx.databinding.ViewDataBinding.getDrawableFromResource(vipActivityNick, br.com.obnelia.batepapo.R.drawable.vd_edit) : null;
            }
            // safeUnbox turns a null Integer into 0. With no view model or an unset field, the
            // nick colour therefore becomes 0, which is fully transparent in ARGB.
            if ((dirtyFlags & 0x310L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.nickTextColor
                        viewModelNickTextColor = viewModel.getNickTextColor();
                    }
                    updateRegistration(4, viewModelNickTextColor);


                    if (viewModelNickTextColor != null) {
                        // read viewModel.nickTextColor.get()
                        viewModelNickTextColorGet = viewModelNickTextColor.get();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.nickTextColor.get())
                    androidxDatabindingViewDataBindingSafeUnboxViewModelNickTextColorGet = androidx.databinding.ViewDataBinding.safeUnbox(viewModelNickTextColorGet);
            }
            // vipNick is LiveData, so it uses the LiveData registration in slot 5.
            // TextUtils.isEmpty is true for both null and zero-length text, and both cases lead to
            // the default-nick branch in the text setter.
            if ((dirtyFlags & 0x320L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.vipNick
                        viewModelVipNick = viewModel.getVipNick();
                    }
                    updateLiveDataRegistration(5, viewModelVipNick);


                    if (viewModelVipNick != null) {
                        // read viewModel.vipNick.getValue()
                        viewModelVipNickGetValue = viewModelVipNick.getValue();
                    }


                    // read TextUtils.isEmpty(viewModel.vipNick.getValue())
                    vipNickIsEmpty = android.text.TextUtils.isEmpty(viewModelVipNickGetValue);
                if((dirtyFlags & 0x320L) != 0) {
                    if(vipNickIsEmpty) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }
            }
        }

        // Runs only when 0x200 is set, as after invalidateAll. The callback objects never change,
        // so they are attached on a full pass and not again when values change.
        if ((dirtyFlags & 0x200L) != 0) {

            this.mboundView4.setOnClickListener(mCallback13);
            this.vipActivityNick.setOnClickListener(mCallback12);
            this.vipActivityTryAgain.setOnClickListener(mCallback14);
        }
        // 0x280 means a new listener or a full pass; the card receives the same listener object.
        if ((dirtyFlags & 0x280L) != 0) {

            this.vipActivityDescriptionCard.setListener(listener);
        }
        // 0x300 means a new view model or a full pass; value changes inside the view model do not
        // pass through here.
        if ((dirtyFlags & 0x300L) != 0) {

            this.vipActivityDescriptionCard.setViewModel(viewModel);
        }
        // showData toggles the scroll content and the nick together, and the errorRequest block
        // below toggles the error text and the retry button together.
        if ((dirtyFlags & 0x302L) != 0) {

            this.mboundView1.setVisibility(viewModelShowDataViewVISIBLEViewGONE);
            this.vipActivityNick.setVisibility(viewModelShowDataViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x304L) != 0) {

            this.vipActivityError.setVisibility(viewModelErrorRequestViewVISIBLEViewGONE);
            this.vipActivityTryAgain.setVisibility(viewModelErrorRequestViewVISIBLEViewGONE);
        }
        // The loading bar follows loading alone.
        if ((dirtyFlags & 0x301L) != 0) {

            this.vipActivityLoading.setVisibility(viewModelLoadingViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x320L) != 0) {
            // an empty nick falls back to the default text
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.vipActivityNick, vipNickIsEmpty ? vipActivityNick.getResources().getString(R.string.defaultVipNick) : viewModelVipNickGetValue);
        }
        // Applies the colour from the 0x310 block, which is 0 when no colour is set.
        if ((dirtyFlags & 0x310L) != 0) {

            this.vipActivityNick.setTextColor(androidxDatabindingViewDataBindingSafeUnboxViewModelNickTextColorGet);
        }
        // A null drawable here removes any end icon left from an earlier pass.
        if ((dirtyFlags & 0x308L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setDrawableEnd(this.vipActivityNick, viewModelShowIconViewVdEditViewNull);
        }
        // The card is rebound at the end of this pass, after it has received the listener and view
        // model above, so it sees them in the same pass.
        executeBindingsOn(vipActivityDescriptionCard);
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Fields are read at click time, so a click while no view model is set does nothing. The
        // listener is passed on even when it is null. Source id 1 runs onClickNick, 2 runs
        // onClickLogout, and 3 runs onClickTryAgain.
        switch(sourceId) {
            case 2: {
                // localize variables for thread safety
                // viewModel
                br.com.obnelia.batepapo.old.model.business.vip.VipViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.onClickLogout(callbackArg_0);
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // viewModel
                br.com.obnelia.batepapo.old.model.business.vip.VipViewModel viewModel = mViewModel;
                // listener
                br.com.obnelia.batepapo.old.model.business.vip.VipListener listener = mListener;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.onClickTryAgain(callbackArg_0, listener);
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                // listener
                br.com.obnelia.batepapo.old.model.business.vip.VipListener listener = mListener;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                br.com.obnelia.batepapo.old.model.business.vip.VipViewModel viewModel = mViewModel;
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.onClickNick(callbackArg_0, listener);
                }
                break;
            }
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.loading
        flag 1 (0x2L): viewModel.showData
        flag 2 (0x4L): viewModel.errorRequest
        flag 3 (0x8L): viewModel.showIcon
        flag 4 (0x10L): viewModel.nickTextColor
        flag 5 (0x20L): viewModel.vipNick
        flag 6 (0x40L): vipActivityDescriptionCard
        flag 7 (0x80L): listener
        flag 8 (0x100L): viewModel
        flag 9 (0x200L): null
        flag 10 (0x400L): viewModel.errorRequest.get() ? View.VISIBLE : View.GONE
        flag 11 (0x800L): viewModel.errorRequest.get() ? View.VISIBLE : View.GONE
        flag 12 (0x1000L): TextUtils.isEmpty(viewModel.vipNick.getValue()) ? @string/defaultVipNick : viewModel.vipNick.getValue()
        flag 13 (0x2000L): TextUtils.isEmpty(viewModel.vipNick.getValue()) ? @string/defaultVipNick : viewModel.vipNick.getValue()
        flag 14 (0x4000L): viewModel.showIcon ? @drawable/vd_edit : null
        flag 15 (0x8000L): viewModel.showIcon ? @drawable/vd_edit : null
        flag 16 (0x10000L): viewModel.loading ? View.VISIBLE : View.GONE
        flag 17 (0x20000L): viewModel.loading ? View.VISIBLE : View.GONE
        flag 18 (0x40000L): viewModel.showData ? View.VISIBLE : View.GONE
        flag 19 (0x80000L): viewModel.showData ? View.VISIBLE : View.GONE
    flag mapping end*/
}

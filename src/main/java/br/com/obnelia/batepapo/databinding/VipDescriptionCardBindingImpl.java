/*
 * Keeps a VIP description card in step with a VipViewModel. The view model's observable fields and
 * its LiveData are registered in five slots, and each change sets a bit in mDirtyFlags and asks
 * for a rebind. executeBindings later reads the view model again and pushes only the affected
 * texts, visibilities and text color to the views. Bits 0x1 to 0x10 belong to the five observed
 * values, 0x20 to the listener, 0x40 to the view model and 0x80 to a full invalidation. The three
 * click listeners are built once in the constructor and come back through
 * _internalCallbackOnClick, which forwards taps to the view model together with the current
 * listener.
 */
package br.com.obnelia.batepapo.databinding;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.generated.callback.OnClickListener;
import br.com.obnelia.batepapo.model.bean.vip.user.VipDescriptionBean;
import br.com.obnelia.batepapo.model.bean.vip.user.VipDescriptionOptionsBean;
import br.com.obnelia.batepapo.old.model.business.vip.VipViewModel;

/**
 * Implements the OnClickListener.Listener callback so the three OnClickListener instances built
 * below can report taps here by a numeric source id.
 */
public class VipDescriptionCardBindingImpl extends VipDescriptionCardBinding implements br.com.obnelia.batepapo.generated.callback.OnClickListener.Listener {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views without a binding tag are found by id; the numbers are their slots in the 12-entry
        // bindings array, so the title lands at index 10 and the divider at index 11.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.vipDescriptionCardTitle, 10);
        sViewsWithIds.put(R.id.vipDescriptionDivider, 11);
    }
    // dirty flag
    public long mDirtyFlags = -1L;
    // listeners
    @Nullable
    public final android.view.View.OnClickListener mCallback11;
    @Nullable
    public final android.view.View.OnClickListener mCallback9;
    @Nullable
    public final android.view.View.OnClickListener mCallback10;

    public VipDescriptionCardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Maps the root's 12 views into an array and hands that array to the three-argument
        // constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    public VipDescriptionCardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 5 is the number of observable slots that executeBindings registers (0 to 4); each index
        // picks its view out of the mapped array, and entries 10 and 11 come from sViewsWithIds.
        super(bindingComponent, root, 5
            , (androidx.cardview.widget.CardView) bindings[0]
            , (br.com.obnelia.tools.views.customtextview.view.CustomTextView) bindings[6]
            , (br.com.obnelia.tools.views.customtextview.view.CustomTextView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (br.com.obnelia.tools.views.customtextview.view.CustomTextView) bindings[2]
            , (br.com.obnelia.tools.views.customtextview.view.CustomTextView) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (br.com.obnelia.tools.views.customtextview.view.CustomTextView) bindings[9]
            , (br.com.obnelia.tools.views.customtextview.view.CustomTextView) bindings[7]
            , (br.com.obnelia.tools.views.customtextview.view.CustomTextView) bindings[8]
            , (br.com.obnelia.tools.views.customtextview.view.CustomTextView) bindings[10]
            , (android.view.View) bindings[11]
            );
        // The tags that located these views during mapping are cleared now that the fields hold
        // the views.
        this.vipDescriptionCard.setTag(null);
        this.vipDescriptionCardCalendar.setTag(null);
        this.vipDescriptionCardCivilStatus.setTag(null);
        this.vipDescriptionCardConstraint.setTag(null);
        this.vipDescriptionCardDenounce.setTag(null);
        this.vipDescriptionCardDetails.setTag(null);
        this.vipDescriptionCardEditIcon.setTag(null);
        this.vipDescriptionCardFitness.setTag(null);
        this.vipDescriptionCardHeight.setTag(null);
        this.vipDescriptionCardLocation.setTag(null);
        setRootTag(root);
        // listeners
        mCallback11 = new OnClickListener(this, 3);
        mCallback9 = new OnClickListener(this, 1);
        mCallback10 = new OnClickListener(this, 2);
        // Starts with the full-rebind bit pending, so the first executeBindings fills every view
        // and attaches the click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x80 is part of every mask in executeBindings, so any
                // pending bits it overwrites would be redrawn anyway.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the listener-only 0x20, for which
            // executeBindings changes no view.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 3 goes to setListener and id 4 to setViewModel; any other id leaves state
        // untouched and returns false, so the caller knows the variable was not consumed.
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
            // Bit 0x20 lies outside the 0xdf mask, so a new listener alone updates no view; the
            // click callbacks read mListener at tap time instead.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable br.com.obnelia.batepapo.old.model.business.vip.VipViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x40 is in every value mask, so a new view model makes executeBindings reread
            // all five values and move each registration to the new objects.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number passed to updateRegistration or
        // updateLiveDataRegistration in executeBindings: 0 text color, 1 vipDesc, 2 showData, 3
        // showIcon, 4 showDenounce; any other slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelAboutTextColor((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeViewModelVipDesc((androidx.lifecycle.MutableLiveData<br.com.obnelia.batepapo.model.bean.vip.user.VipDescriptionBean>) object, fieldId);
            case 2 :
                return onChangeViewModelShowData((androidx.databinding.ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeViewModelShowIcon((androidx.databinding.ObservableBoolean) object, fieldId);
            case 4 :
                return onChangeViewModelShowDenounce((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelAboutTextColor(androidx.databinding.ObservableField<java.lang.Integer> ViewModelAboutTextColor, int fieldId) {
        // Only fieldId 0 marks the slot dirty; any other property id is ignored and reported as
        // not handled, and the same rule holds in the four handlers below.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelVipDesc(androidx.lifecycle.MutableLiveData<br.com.obnelia.batepapo.model.bean.vip.user.VipDescriptionBean> ViewModelVipDesc, int fieldId) {
        // Sets bit 0x2, which every text block in executeBindings tests through the 0xc2 mask.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelShowData(androidx.databinding.ObservableBoolean ViewModelShowData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelShowIcon(androidx.databinding.ObservableBoolean ViewModelShowIcon, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelShowDenounce(androidx.databinding.ObservableBoolean ViewModelShowDenounce, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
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
            // Copying and zeroing under the lock means a change that arrives while the views are
            // being updated sets a fresh bit and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads mViewModel once, so every block below works on the same object.
        VipViewModel viewModel = mViewModel;
        int viewModelAboutTextColorGet = 0;
        String viewModelVipDescHeightFormatted = null;
        String viewModelVipDescWeightFormatted = null;
        String viewModelVipDescAbout = null;
        String viewModelVipDescLocal = null;
        String viewModelVipDescAgeDescription = null;
        String viewModelVipDescCivilStatusDescription = null;
        boolean viewModelVipDescHeightFormattedNull = false;
        boolean viewModelVipDescWeightFormattedNull = false;
        boolean viewModelVipDescAboutIsEmpty = false;
        boolean viewModelVipDescLocalIsEmpty = false;
        boolean viewModelVipDescAgeDescriptionNull = false;
        boolean viewModelVipDescCivilStatusDescriptionNull = false;
        int viewModelShowDataVisibility = 0;
        int viewModelShowIconVisibility = 0;
        int viewModelShowDenounceVisibility = 0;
        String heightText = null;
        String weightText = null;
        String aboutText = null;
        String localText = null;
        String ageText = null;
        String civilStatusText = null;

        // 0xdf is every bit except the listener's 0x20; for example, a listener-only change
        // (dirtyFlags 0x20) skips all reads below and, with 0x80 also clear, touches no view.
        if ((dirtyFlags & 0xdfL) != 0) {
            // 0xc1 matches a full rebind (0x80), a new view model (0x40) or a text-color change
            // (0x1).
            if ((dirtyFlags & 0xc1L) != 0) {
                ObservableField<Integer> viewModelAboutTextColor = null;
                if (viewModel != null) {
                    // read viewModel.aboutTextColor
                    viewModelAboutTextColor = viewModel.getAboutTextColor();
                }
                // The registration is refreshed even when the field is null, so slot 0 stops
                // watching a field that belongs to an earlier view model.
                updateRegistration(0, viewModelAboutTextColor);
                // read viewModel.aboutTextColor.get()
                viewModelAboutTextColorGet = ViewDataBinding.safeUnbox(viewModelAboutTextColor != null ? viewModelAboutTextColor.get() : null);
            }
            if ((dirtyFlags & 0xc2L) != 0) {
                LiveData<VipDescriptionBean> viewModelVipDesc = null;
                VipDescriptionBean viewModelVipDescValue = null;
                VipDescriptionOptionsBean viewModelVipDescAge = null;
                VipDescriptionOptionsBean viewModelVipDescCivilStatus = null;
                if (viewModel != null) {
                    // read viewModel.vipDesc
                    viewModelVipDesc = viewModel.getVipDesc();
                }
                // LiveData changes reach this binding only after a lifecycle owner has been set on
                // it; the current value is still read here on each pass.
                updateLiveDataRegistration(1, viewModelVipDesc);
                if (viewModelVipDesc != null) {
                    // read viewModel.vipDesc.getValue()
                    viewModelVipDescValue = viewModelVipDesc.getValue();
                }
                // With no view model, no LiveData or a null value, every text stays null and the
                // fallbacks further down supply the shown strings.
                if (viewModelVipDescValue != null) {
                    viewModelVipDescHeightFormatted = viewModelVipDescValue.heightFormatted();
                    viewModelVipDescAge = viewModelVipDescValue.getAge();
                    viewModelVipDescAbout = viewModelVipDescValue.getAbout();
                    viewModelVipDescLocal = viewModelVipDescValue.getLocal();
                    viewModelVipDescCivilStatus = viewModelVipDescValue.getCivilStatus();
                    viewModelVipDescWeightFormatted = viewModelVipDescValue.weightFormatted();
                }

                // Height and weight fall back only when null, while about and local also fall back
                // on an empty string through TextUtils.isEmpty.
                viewModelVipDescHeightFormattedNull = ((viewModelVipDescHeightFormatted) == (null));
                viewModelVipDescAboutIsEmpty = TextUtils.isEmpty(viewModelVipDescAbout);
                viewModelVipDescLocalIsEmpty = TextUtils.isEmpty(viewModelVipDescLocal);
                viewModelVipDescWeightFormattedNull = ((viewModelVipDescWeightFormatted) == (null));
                if((dirtyFlags & 0xc2L) != 0) {
                    if(viewModelVipDescHeightFormattedNull) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }
                if((dirtyFlags & 0xc2L) != 0) {
                    if(viewModelVipDescAboutIsEmpty) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }
                if((dirtyFlags & 0xc2L) != 0) {
                    if(viewModelVipDescLocalIsEmpty) {
                            dirtyFlags |= 0x2000000L;
                    }
                    else {
                            dirtyFlags |= 0x1000000L;
                    }
                }
                if((dirtyFlags & 0xc2L) != 0) {
                    if(viewModelVipDescWeightFormattedNull) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }
                // A missing age or civil-status object leaves its description null, which then
                // selects the default text.
                if (viewModelVipDescAge != null) {
                    // read viewModel.vipDesc.age.description
                    viewModelVipDescAgeDescription = viewModelVipDescAge.getDescription();
                }
                if (viewModelVipDescCivilStatus != null) {
                    // read viewModel.vipDesc.civilStatus.description
                    viewModelVipDescCivilStatusDescription = viewModelVipDescCivilStatus.getDescription();
                }

                viewModelVipDescAgeDescriptionNull = ((viewModelVipDescAgeDescription) == (null));
                viewModelVipDescCivilStatusDescriptionNull = ((viewModelVipDescCivilStatusDescription) == (null));
                if((dirtyFlags & 0xc2L) != 0) {
                    if(viewModelVipDescAgeDescriptionNull) {
                            dirtyFlags |= 0x200000L;
                    }
                    else {
                            dirtyFlags |= 0x100000L;
                    }
                }
                if((dirtyFlags & 0xc2L) != 0) {
                    if(viewModelVipDescCivilStatusDescriptionNull) {
                            dirtyFlags |= 0x80000L;
                    }
                    else {
                            dirtyFlags |= 0x40000L;
                    }
                }
            }
            // 0xc4 matches a showData change or a view-model or full rebind; false, or a missing
            // field, hides the whole card with GONE, so it takes no layout space.
            if ((dirtyFlags & 0xc4L) != 0) {
                ObservableBoolean viewModelShowData = null;
                boolean viewModelShowDataGet = false;
                if (viewModel != null) {
                    // read viewModel.showData
                    viewModelShowData = viewModel.getShowData();
                }
                updateRegistration(2, viewModelShowData);
                if (viewModelShowData != null) {
                    // read viewModel.showData.get()
                    viewModelShowDataGet = viewModelShowData.get();
                }
                if((dirtyFlags & 0xc4L) != 0) {
                    if(viewModelShowDataGet) {
                            dirtyFlags |= 0x20000L;
                    }
                    else {
                            dirtyFlags |= 0x10000L;
                    }
                }
                // read viewModel.showData.get() ? View.VISIBLE : View.GONE
                viewModelShowDataVisibility = ((viewModelShowDataGet) ? (View.VISIBLE) : (View.GONE));
            }
            // Unlike showData, a false showIcon gives INVISIBLE, so the edit icon keeps its space
            // in the layout.
            if ((dirtyFlags & 0xc8L) != 0) {
                ObservableBoolean viewModelShowIcon = null;
                boolean viewModelShowIconGet = false;
                if (viewModel != null) {
                    // read viewModel.showIcon
                    viewModelShowIcon = viewModel.getShowIcon();
                }
                updateRegistration(3, viewModelShowIcon);
                if (viewModelShowIcon != null) {
                    // read viewModel.showIcon.get()
                    viewModelShowIconGet = viewModelShowIcon.get();
                }
                if((dirtyFlags & 0xc8L) != 0) {
                    if(viewModelShowIconGet) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }
                // read viewModel.showIcon.get() ? View.VISIBLE : View.INVISIBLE
                viewModelShowIconVisibility = ((viewModelShowIconGet) ? (View.VISIBLE) : (View.INVISIBLE));
            }
            // 0xd0 covers a showDenounce change (0x10) plus the view-model and full-rebind bits;
            // false makes the denounce view INVISIBLE, keeping its space.
            if ((dirtyFlags & 0xd0L) != 0) {
                ObservableBoolean viewModelShowDenounce = null;
                boolean viewModelShowDenounceGet = false;
                if (viewModel != null) {
                    // read viewModel.showDenounce
                    viewModelShowDenounce = viewModel.getShowDenounce();
                }
                updateRegistration(4, viewModelShowDenounce);
                if (viewModelShowDenounce != null) {
                    // read viewModel.showDenounce.get()
                    viewModelShowDenounceGet = viewModelShowDenounce.get();
                }
                if((dirtyFlags & 0xd0L) != 0) {
                    if(viewModelShowDenounceGet) {
                            dirtyFlags |= 0x800000L;
                    }
                    else {
                            dirtyFlags |= 0x400000L;
                    }
                }
                // read viewModel.showDenounce.get() ? View.VISIBLE : View.INVISIBLE
                viewModelShowDenounceVisibility = ((viewModelShowDenounceGet) ? (View.VISIBLE) : (View.INVISIBLE));
            }
        }
        // missing values fall back to the default texts
        if ((dirtyFlags & 0xc2L) != 0) {
            // Example: if weightFormatted() returns null, the fitness view shows
            // defaultVipDescription; each default string is read through the resources of the view
            // that will show it, and only the about text uses defaultVipAbout.
            weightText = ((viewModelVipDescWeightFormattedNull) ? (vipDescriptionCardFitness.getResources().getString(R.string.defaultVipDescription)) : (viewModelVipDescWeightFormatted));
            heightText = ((viewModelVipDescHeightFormattedNull) ? (vipDescriptionCardHeight.getResources().getString(R.string.defaultVipDescription)) : (viewModelVipDescHeightFormatted));
            aboutText = ((viewModelVipDescAboutIsEmpty) ? (vipDescriptionCardDetails.getResources().getString(R.string.defaultVipAbout)) : (viewModelVipDescAbout));
            civilStatusText = ((viewModelVipDescCivilStatusDescriptionNull) ? (vipDescriptionCardCivilStatus.getResources().getString(R.string.defaultVipDescription)) : (viewModelVipDescCivilStatusDescription));
            ageText = ((viewModelVipDescAgeDescriptionNull) ? (vipDescriptionCardCalendar.getResources().getString(R.string.defaultVipDescription)) : (viewModelVipDescAgeDescription));
            localText = ((viewModelVipDescLocalIsEmpty) ? (vipDescriptionCardLocation.getResources().getString(R.string.defaultVipDescription)) : (viewModelVipDescLocal));
        }
        // The card's own visibility changes only when showData or the view model changes.
        if ((dirtyFlags & 0xc4L) != 0) {
            this.vipDescriptionCard.setVisibility(viewModelShowDataVisibility);
        }
        // All six texts are written together whenever vipDesc, the view model or a full rebind is
        // pending.
        if ((dirtyFlags & 0xc2L) != 0) {
            TextViewBindingAdapter.setText(this.vipDescriptionCardCalendar, ageText);
            TextViewBindingAdapter.setText(this.vipDescriptionCardCivilStatus, civilStatusText);
            TextViewBindingAdapter.setText(this.vipDescriptionCardDetails, aboutText);
            TextViewBindingAdapter.setText(this.vipDescriptionCardFitness, weightText);
            TextViewBindingAdapter.setText(this.vipDescriptionCardHeight, heightText);
            TextViewBindingAdapter.setText(this.vipDescriptionCardLocation, localText);
        }
        // Listeners are attached only on a full rebind (0x80), such as the first pass after
        // construction; they need no reattaching after later changes because each tap reads
        // mListener and mViewModel afresh.
        if ((dirtyFlags & 0x80L) != 0) {
            this.vipDescriptionCardConstraint.setOnClickListener(mCallback9);
            this.vipDescriptionCardDenounce.setOnClickListener(mCallback10);
            this.vipDescriptionCardEditIcon.setOnClickListener(mCallback11);
        }
        if ((dirtyFlags & 0xd0L) != 0) {
            this.vipDescriptionCardDenounce.setVisibility(viewModelShowDenounceVisibility);
        }
        if ((dirtyFlags & 0xc1L) != 0) {
            // Applies the color read from aboutTextColor to the details text, 0 when the field or
            // its value is missing.
            this.vipDescriptionCardDetails.setTextColor(viewModelAboutTextColorGet);
        }
        if ((dirtyFlags & 0xc8L) != 0) {
            this.vipDescriptionCardEditIcon.setVisibility(viewModelShowIconVisibility);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the id given to each OnClickListener in the constructor: 1 the constraint
        // area, 2 the denounce view, 3 the edit icon.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // listener
                br.com.obnelia.batepapo.old.model.business.vip.VipListener listener = mListener;
                // viewModel
                br.com.obnelia.batepapo.old.model.business.vip.VipViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                // With no view model the tap is dropped; the listener is passed on even when it is
                // null.
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    // Passes the tapped view, so the handler can tell the constraint area from the
                    // edit icon, which shares this handler.
                    viewModel.onClickDescription(callbackArg_0, listener);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // listener
                br.com.obnelia.batepapo.old.model.business.vip.VipListener listener = mListener;
                // viewModel
                br.com.obnelia.batepapo.old.model.business.vip.VipViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    // The denounce handler receives only the listener and not the tapped view.
                    viewModel.onClickDenounce(listener);
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // listener
                br.com.obnelia.batepapo.old.model.business.vip.VipListener listener = mListener;
                // viewModel
                br.com.obnelia.batepapo.old.model.business.vip.VipViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    // The edit icon reuses the description handler, and only the view passed in
                    // differs from case 1.
                    viewModel.onClickDescription(callbackArg_0, listener);
                }
                break;
            }
        }
    }
}

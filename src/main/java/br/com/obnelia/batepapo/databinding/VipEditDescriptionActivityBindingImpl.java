/*
 * Keeps the VIP profile-description screen's views in step with a VipEditDescriptionViewModel, two
 * OptionSpinnerAdapter objects and a VipEditDescriptionListener. Setters and observable-field
 * callbacks only record what changed as bits in mDirtyFlags and ask for a rebind. executeBindings
 * later takes and clears those bits under the object lock and writes only the affected values into
 * the views. Data flows back through the InverseBindingListener fields, which copy edited text and
 * spinner positions into the view model's MutableLiveData. The numbered callbacks forward save,
 * try-again and height/weight edits to the view model. Click and text listeners are attached only
 * on a full rebind (bit 0x2000), which the constructor requests.
 */
package br.com.obnelia.batepapo.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.old.model.business.vip.edit.VipEditDescriptionListener;
import br.com.obnelia.batepapo.old.model.business.vip.edit.VipEditDescriptionViewModel;
import br.com.obnelia.batepapo.old.view.vip.edit.OptionSpinnerAdapter;

/**
 * Implements both callback listener interfaces so that each numbered callback object created in
 * the constructor can call back into _internalCallbackAfterTextChanged or
 * _internalCallbackOnClick, which tell the sources apart by the id they were created with.
 */
public class VipEditDescriptionActivityBindingImpl extends VipEditDescriptionActivityBinding implements br.com.obnelia.batepapo.generated.callback.AfterTextChanged.Listener, br.com.obnelia.batepapo.generated.callback.OnClickListener.Listener {

    /**
     * No included layouts, so mapBindings gets null here and only plain views fill the bindings
     * array.
     */
    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps the ids of views that carry no bound expression to their slots in the bindings array;
     * slots 0 to 11 belong to the views this class writes to, and slots 12 to 22 to these.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Each slot number here must match the index read from bindings in the three-argument
        // constructor; for example, bindings[12] is cast to CardView there and so must hold
        // vipEditDescriptionCard.
        sViewsWithIds.put(R.id.vipEditDescriptionCard, 12);
        sViewsWithIds.put(R.id.vipEditCivilStatus, 13);
        sViewsWithIds.put(R.id.vipEditCivilStatusCard, 14);
        sViewsWithIds.put(R.id.vipEditAges, 15);
        sViewsWithIds.put(R.id.vipEditAgesCard, 16);
        sViewsWithIds.put(R.id.vipEditHeight, 17);
        sViewsWithIds.put(R.id.vipEditHeightCard, 18);
        sViewsWithIds.put(R.id.vipEditWeight, 19);
        sViewsWithIds.put(R.id.vipEditWeightCard, 20);
        sViewsWithIds.put(R.id.vipEditCityState, 21);
        sViewsWithIds.put(R.id.vipEditCityStateCard, 22);
    }
    // views
    @NonNull
    public final android.widget.ScrollView mboundView1;
    /**
     * Description text box that has no field in the base class; it gets its max length, its text
     * and an inverse text listener from executeBindings.
     */
    @NonNull
    public final android.widget.EditText mboundView2;
    // listeners
    @Nullable
    public final androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged mCallback2;
    /**
     * Each callback keeps the id given at construction (1 and 2 for after-text, 3 and 4 for
     * clicks), and that id arrives as sourceId when the view fires.
     */
    @Nullable
    public final androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged mCallback1;
    @Nullable
    public final android.view.View.OnClickListener mCallback4;
    @Nullable
    public final android.view.View.OnClickListener mCallback3;

    /**
     * mapBindings walks the view tree under root and fills a 23-slot array, one slot per view
     * listed in sIncludes, sViewsWithIds or the layout's bound views.
     */
    public VipEditDescriptionActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    public VipEditDescriptionActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 9 is the number of observable fields this binding tracks; local field ids 0 to 8 are
        // the slots used by the registration calls in executeBindings and by onFieldChange. The
        // casts must follow the base class's parameter order, or a wrong view type fails with
        // ClassCastException.
        super(bindingComponent, root, 9
            , (br.com.obnelia.tools.widgets.textview.CustomTextView) bindings[15]
            , (androidx.cardview.widget.CardView) bindings[16]
            , (androidx.appcompat.widget.AppCompatSpinner) bindings[4]
            , (br.com.obnelia.tools.widgets.textview.CustomTextView) bindings[21]
            , (androidx.cardview.widget.CardView) bindings[22]
            , (com.google.android.material.textfield.TextInputEditText) bindings[7]
            , (br.com.obnelia.tools.widgets.textview.CustomTextView) bindings[13]
            , (androidx.cardview.widget.CardView) bindings[14]
            , (androidx.appcompat.widget.AppCompatSpinner) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (br.com.obnelia.tools.widgets.textview.CustomTextView) bindings[9]
            , (android.widget.ProgressBar) bindings[11]
            , (android.widget.Button) bindings[10]
            , (androidx.cardview.widget.CardView) bindings[12]
            , (android.widget.Button) bindings[8]
            , (br.com.obnelia.tools.widgets.textview.CustomTextView) bindings[17]
            , (androidx.cardview.widget.CardView) bindings[18]
            , (com.google.android.material.textfield.TextInputEditText) bindings[5]
            , (br.com.obnelia.tools.widgets.textview.CustomTextView) bindings[19]
            , (androidx.cardview.widget.CardView) bindings[20]
            , (com.google.android.material.textfield.TextInputEditText) bindings[6]
            );
        // The root ScrollView at slot 1 is shown or hidden by viewModel.editing.
        this.mboundView1 = (android.widget.ScrollView) bindings[1];
        // Clears the tag on each bound view that mapBindings used to find it, leaving the tag free
        // for other use.
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.EditText) bindings[2];
        this.mboundView2.setTag(null);
        this.vipEditAgesSpinner.setTag(null);
        this.vipEditCityStateData.setTag(null);
        this.vipEditCivilStatusSpinner.setTag(null);
        this.vipEditContainer.setTag(null);
        this.vipEditDescriptionActivityError.setTag(null);
        this.vipEditDescriptionActivityLoading.setTag(null);
        this.vipEditDescriptionActivityTryAgain.setTag(null);
        this.vipEditDescriptionSave.setTag(null);
        this.vipEditHeightData.setTag(null);
        this.vipEditWeightData.setTag(null);
        // Attaches this binding to the root view so the binding can be looked up again from that
        // view.
        setRootTag(root);
        // listeners
        mCallback2 = new br.com.obnelia.batepapo.generated.callback.AfterTextChanged(this, 2);
        mCallback1 = new br.com.obnelia.batepapo.generated.callback.AfterTextChanged(this, 1);
        mCallback4 = new br.com.obnelia.batepapo.generated.callback.OnClickListener(this, 4);
        mCallback3 = new br.com.obnelia.batepapo.generated.callback.OnClickListener(this, 3);
        // Marks everything dirty last, so the first executeBindings fills every view and attaches
        // every listener.
        invalidateAll();
    }

    /**
     * Resets rather than ORs the flags. That is enough because every mask tested in
     * executeBindings contains 0x2000; for example, 0x3001 & 0x2000 is nonzero, so the height
     * branch runs.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Stays true from any setter or field change until executeBindings swaps mDirtyFlags to
        // zero.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ids 2, 3, 4 and 6 select the four layout variables. An object of the wrong type throws
     * ClassCastException from the cast. Any other id returns false and changes nothing.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (3 == variableId) {
            setListener((VipEditDescriptionListener) variable);
        }
        else if (6 == variableId) {
            setAgesAdapter((OptionSpinnerAdapter) variable);
        }
        else if (2 == variableId) {
            setCivilStatusAdapter((OptionSpinnerAdapter) variable);
        }
        else if (4 == variableId) {
            setViewModel((VipEditDescriptionViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets bit 0x200, but no mask in executeBindings includes that bit, so no view is rewritten.
     * The listener only takes effect when _internalCallbackOnClick reads mListener for the
     * try-again click.
     */
    public void setListener(@Nullable VipEditDescriptionListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        // Notifies observers of this binding using the same id that setVariable maps to this
        // variable.
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    /**
     * Bit 0x400 is tested only by mask 0x2400, so a new adapter only replaces the ages spinner's
     * adapter and leaves its selected position as it is.
     */
    public void setAgesAdapter(@Nullable OptionSpinnerAdapter AgesAdapter) {
        this.mAgesAdapter = AgesAdapter;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    /**
     * Bit 0x800 is tested only by mask 0x2800, so a new adapter only resets the civil-status
     * spinner's adapter.
     */
    public void setCivilStatusAdapter(@Nullable OptionSpinnerAdapter CivilStatusAdapter) {
        this.mCivilStatusAdapter = CivilStatusAdapter;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    /**
     * Bit 0x1000 is in every 0x3xxx mask, so a new view model re-reads all nine observables, moves
     * each registration to the new instance's fields and re-reads maxChars. A null view model
     * clears the texts, selects position 0 and hides the panels.
     */
    public void setViewModel(@Nullable VipEditDescriptionViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    /**
     * localFieldId is the slot passed to updateRegistration or updateLiveDataRegistration.
     * Returning true makes the caller request a rebind, and the dirty bit set in each handler
     * limits that rebind to the matching views.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelHeightData((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelCityStateData((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelDescriptionData((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelAgesItemPosition((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 4 :
                return onChangeViewModelCivilStatusItemPosition((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 5 :
                return onChangeViewModelLoading((androidx.databinding.ObservableBoolean) object, fieldId);
            case 6 :
                return onChangeViewModelErrorRequest((androidx.databinding.ObservableBoolean) object, fieldId);
            case 7 :
                return onChangeViewModelEditing((androidx.databinding.ObservableBoolean) object, fieldId);
            case 8 :
                return onChangeViewModelWeightData((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * fieldId 0 signals a change of the whole object, which is how LiveData and ObservableBoolean
     * report a new value, so any other id is ignored and returns false.
     */
    private boolean onChangeViewModelHeightData(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelHeightData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                // Bit 0x1 selects the height branches through mask 0x3001.
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCityStateData(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelCityStateData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                // Bit 0x2 selects the city/state branches through mask 0x3002.
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelDescriptionData(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelDescriptionData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                // Bit 0x4 selects the description-text branch through mask 0x3004.
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelAgesItemPosition(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelAgesItemPosition, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                // Bit 0x8 selects the ages spinner position through mask 0x3008.
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCivilStatusItemPosition(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelCivilStatusItemPosition, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                // Bit 0x10 selects the civil-status spinner position through mask 0x3010.
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLoading(androidx.databinding.ObservableBoolean ViewModelLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                // Bit 0x20 selects the progress bar visibility through mask 0x3020.
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelErrorRequest(androidx.databinding.ObservableBoolean ViewModelErrorRequest, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                // Bit 0x40 selects the error text and try-again button visibility through mask
                // 0x3040.
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelEditing(androidx.databinding.ObservableBoolean ViewModelEditing, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                // Bit 0x80 selects the ScrollView visibility through mask 0x3080.
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelWeightData(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelWeightData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                // Bit 0x100 selects the weight branches through mask 0x3100.
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    /**
     * Each value is gathered first and then written to the views in a second pass; both passes
     * test the same masks, so a value is only written when it was also read in this call.
     */
    @Override
    public void executeBindings() {
        // Snapshots and clears the flags under the lock, so a change that arrives while the views
        // are being written sets fresh bits and causes another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults are what reaches the views when the view model or one of its fields is
        // null: null text, position 0 and GONE.
        java.lang.String viewModelHeightDataGetValue = null;
        int viewModelEditingViewVISIBLEViewGONE = 0;
        java.lang.String viewModelCityStateDataGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelAgesItemPosition = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelDescriptionData = null;
        OptionSpinnerAdapter agesAdapter = mAgesAdapter;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelHeightData = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelCityStateData = null;
        OptionSpinnerAdapter civilStatusAdapter = mCivilStatusAdapter;
        int viewModelMaxChars = 0;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelCivilStatusItemPosition = null;
        int viewModelErrorRequestViewVISIBLEViewGONE = 0;
        java.lang.Integer viewModelCivilStatusItemPositionGetValue = null;
        int androidxDatabindingViewDataBindingSafeUnboxViewModelAgesItemPositionGetValue = 0;
        int androidxDatabindingViewDataBindingSafeUnboxViewModelCivilStatusItemPositionGetValue = 0;
        int viewModelLoadingViewVISIBLEViewGONE = 0;
        java.lang.String viewModelDescriptionDataGetValue = null;
        boolean viewModelErrorRequestGet = false;
        java.lang.String viewModelWeightDataGetValue = null;
        br.com.obnelia.batepapo.old.model.business.vip.edit.VipEditDescriptionViewModel viewModel = mViewModel;
        boolean viewModelLoadingGet = false;
        androidx.databinding.ObservableBoolean viewModelErrorRequest = null;
        androidx.databinding.ObservableBoolean viewModelEditing = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelWeightData = null;
        boolean viewModelEditingGet = false;
        androidx.databinding.ObservableBoolean viewModelLoading = null;
        java.lang.Integer viewModelAgesItemPositionGetValue = null;

        // Runs when heightData changed (0x1), the view model was replaced (0x1000) or a full
        // rebind was asked for (0x2000).
        if ((dirtyFlags & 0x3001L) != 0) {


                if (viewModel != null) {
                    // read viewModel.heightData
                    viewModelHeightData = viewModel.getHeightData();
                }
                // Moves the observer for slot 0 from the previous LiveData to this one, or drops
                // it when null. LiveData is only observed while the binding has a lifecycle owner
                // set.
                updateLiveDataRegistration(0, viewModelHeightData);


                if (viewModelHeightData != null) {
                    // read viewModel.heightData.getValue()
                    viewModelHeightDataGetValue = viewModelHeightData.getValue();
                }
        }
        if ((dirtyFlags & 0x3002L) != 0) {


                if (viewModel != null) {
                    // read viewModel.cityStateData
                    viewModelCityStateData = viewModel.getCityStateData();
                }
                updateLiveDataRegistration(1, viewModelCityStateData);


                if (viewModelCityStateData != null) {
                    // read viewModel.cityStateData.getValue()
                    viewModelCityStateDataGetValue = viewModelCityStateData.getValue();
                }
        }
        if ((dirtyFlags & 0x3004L) != 0) {


                if (viewModel != null) {
                    // read viewModel.descriptionData
                    viewModelDescriptionData = viewModel.getDescriptionData();
                }
                updateLiveDataRegistration(2, viewModelDescriptionData);


                if (viewModelDescriptionData != null) {
                    // read viewModel.descriptionData.getValue()
                    viewModelDescriptionDataGetValue = viewModelDescriptionData.getValue();
                }
        }
        if ((dirtyFlags & 0x3008L) != 0) {


                if (viewModel != null) {
                    // read viewModel.agesItemPosition
                    viewModelAgesItemPosition = viewModel.getAgesItemPosition();
                }
                // Re-registers slot 3 so a later position change reaches
                // onChangeViewModelAgesItemPosition.
                updateLiveDataRegistration(3, viewModelAgesItemPosition);


                if (viewModelAgesItemPosition != null) {
                    // read viewModel.agesItemPosition.getValue()
                    viewModelAgesItemPositionGetValue = viewModelAgesItemPosition.getValue();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.agesItemPosition.getValue())
                androidxDatabindingViewDataBindingSafeUnboxViewModelAgesItemPositionGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelAgesItemPositionGetValue);
        }
        if ((dirtyFlags & 0x3010L) != 0) {


                if (viewModel != null) {
                    // read viewModel.civilStatusItemPosition
                    viewModelCivilStatusItemPosition = viewModel.getCivilStatusItemPosition();
                }
                // Re-registers slot 4 so a later position change reaches
                // onChangeViewModelCivilStatusItemPosition.
                updateLiveDataRegistration(4, viewModelCivilStatusItemPosition);


                if (viewModelCivilStatusItemPosition != null) {
                    // read viewModel.civilStatusItemPosition.getValue()
                    viewModelCivilStatusItemPositionGetValue = viewModelCivilStatusItemPosition.getValue();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.civilStatusItemPosition.getValue())
                androidxDatabindingViewDataBindingSafeUnboxViewModelCivilStatusItemPositionGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelCivilStatusItemPositionGetValue);
        }
        if ((dirtyFlags & 0x3020L) != 0) {


                if (viewModel != null) {
                    // read viewModel.loading
                    viewModelLoading = viewModel.getLoading();
                }
                // ObservableBoolean uses updateRegistration, which needs no lifecycle owner,
                // unlike the LiveData slots.
                updateRegistration(5, viewModelLoading);


                if (viewModelLoading != null) {
                    // read viewModel.loading.get()
                    viewModelLoadingGet = viewModelLoading.get();
                }
            if((dirtyFlags & 0x3020L) != 0) {
                if(viewModelLoadingGet) {
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x10000L;
                }
            }


                // read viewModel.loading.get() ? View.VISIBLE : View.GONE
                viewModelLoadingViewVISIBLEViewGONE = ((viewModelLoadingGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x3040L) != 0) {


                if (viewModel != null) {
                    // read viewModel.errorRequest
                    viewModelErrorRequest = viewModel.getErrorRequest();
                }
                // Re-registers slot 6 so a later change to errorRequest sets bit 0x40.
                updateRegistration(6, viewModelErrorRequest);


                if (viewModelErrorRequest != null) {
                    // read viewModel.errorRequest.get()
                    viewModelErrorRequestGet = viewModelErrorRequest.get();
                }
            if((dirtyFlags & 0x3040L) != 0) {
                if(viewModelErrorRequestGet) {
                        dirtyFlags |= 0x80000L;
                }
                else {
                        dirtyFlags |= 0x40000L;
                }
            }


                // read viewModel.errorRequest.get() ? View.VISIBLE : View.GONE
                viewModelErrorRequestViewVISIBLEViewGONE = ((viewModelErrorRequestGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x3080L) != 0) {


                if (viewModel != null) {
                    // read viewModel.editing
                    viewModelEditing = viewModel.getEditing();
                }
                // Re-registers slot 7 so a later change to editing sets bit 0x80.
                updateRegistration(7, viewModelEditing);


                if (viewModelEditing != null) {
                    // read viewModel.editing.get()
                    viewModelEditingGet = viewModelEditing.get();
                }
            if((dirtyFlags & 0x3080L) != 0) {
                if(viewModelEditingGet) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }


                // read viewModel.editing.get() ? View.VISIBLE : View.GONE
                viewModelEditingViewVISIBLEViewGONE = ((viewModelEditingGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x3100L) != 0) {


                if (viewModel != null) {
                    // read viewModel.weightData
                    viewModelWeightData = viewModel.getWeightData();
                }
                // Re-registers slot 8 so a later change to weightData sets bit 0x100.
                updateLiveDataRegistration(8, viewModelWeightData);


                if (viewModelWeightData != null) {
                    // read viewModel.weightData.getValue()
                    viewModelWeightDataGetValue = viewModelWeightData.getValue();
                }
        }
        // maxChars is a plain getter with no registration, so it is read only on a view-model
        // change or full rebind; changing it inside the view model shows nothing until one of
        // those happens.
        if ((dirtyFlags & 0x3000L) != 0) {



                if (viewModel != null) {
                    // read viewModel.maxChars
                    viewModelMaxChars = viewModel.getMaxChars();
                }
        }
        if ((dirtyFlags & 0x3080L) != 0) {

            // The whole scrolling form is shown only while editing is true; a null view model
            // hides it.
            this.mboundView1.setVisibility(viewModelEditingViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x3000L) != 0) {

            // The length limit is applied before the text on the next lines, so the filter is
            // already in place when the text is set.
            androidx.databinding.adapters.TextViewBindingAdapter.setMaxLength(this.mboundView2, viewModelMaxChars);
        }
        if ((dirtyFlags & 0x3004L) != 0) {

            // The setText adapter leaves the view alone when the content is equal. That stops the
            // text that the inverse listener just wrote back from resetting the cursor or starting
            // another round trip.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, viewModelDescriptionDataGetValue);
        }
        // Wiring happens only on a full rebind, so swapping the view model keeps the existing
        // listeners, which read mViewModel again each time they fire.
        if ((dirtyFlags & 0x2000L) != 0) {

            // The description box gets only the inverse listener, which copies its text into
            // descriptionData on every change.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView2, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, mboundView2androidTextAttrChanged);
            // The item-selected adapter calls the inverse listener both when an item is selected
            // and when nothing is selected; in the second case getSelectedItemPosition gives -1,
            // and that is what gets stored.
            androidx.databinding.adapters.AdapterViewBindingAdapter.setOnItemSelectedListener(this.vipEditAgesSpinner, (androidx.databinding.adapters.AdapterViewBindingAdapter.OnItemSelected)null, (androidx.databinding.adapters.AdapterViewBindingAdapter.OnNothingSelected)null, vipEditAgesSpinnerandroidSelectedItemPositionAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.vipEditCityStateData, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, vipEditCityStateDataandroidTextAttrChanged);
            androidx.databinding.adapters.AdapterViewBindingAdapter.setOnItemSelectedListener(this.vipEditCivilStatusSpinner, (androidx.databinding.adapters.AdapterViewBindingAdapter.OnItemSelected)null, (androidx.databinding.adapters.AdapterViewBindingAdapter.OnNothingSelected)null, vipEditCivilStatusSpinnerandroidSelectedItemPositionAttrChanged);
            // Click id 4 goes to onClickTryAgain and id 3 to onClickSave, both through
            // _internalCallbackOnClick.
            this.vipEditDescriptionActivityTryAgain.setOnClickListener(mCallback4);
            this.vipEditDescriptionSave.setOnClickListener(mCallback3);
            // The inverse listener runs from onTextChanged and mCallback1 from afterTextChanged,
            // so onHeightTextChanged sees heightData already holding the new text.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.vipEditHeightData, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, mCallback1, vipEditHeightDataandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.vipEditWeightData, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, mCallback2, vipEditWeightDataandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x3008L) != 0) {

            // The adapter calls setSelection only when the current position differs, so the
            // write-back from the spinner's own selection does not select again.
            androidx.databinding.adapters.AdapterViewBindingAdapter.setSelectedItemPosition(this.vipEditAgesSpinner, androidxDatabindingViewDataBindingSafeUnboxViewModelAgesItemPositionGetValue);
        }
        if ((dirtyFlags & 0x2400L) != 0) {

            // A null adapter leaves the spinner with no items.
            this.vipEditAgesSpinner.setAdapter(agesAdapter);
        }
        if ((dirtyFlags & 0x3002L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.vipEditCityStateData, viewModelCityStateDataGetValue);
        }
        if ((dirtyFlags & 0x3010L) != 0) {

            androidx.databinding.adapters.AdapterViewBindingAdapter.setSelectedItemPosition(this.vipEditCivilStatusSpinner, androidxDatabindingViewDataBindingSafeUnboxViewModelCivilStatusItemPositionGetValue);
        }
        if ((dirtyFlags & 0x2800L) != 0) {

            this.vipEditCivilStatusSpinner.setAdapter(civilStatusAdapter);
        }
        if ((dirtyFlags & 0x3040L) != 0) {

            // The error message and the try-again button share one visibility: both are VISIBLE
            // while errorRequest is true and GONE otherwise.
            this.vipEditDescriptionActivityError.setVisibility(viewModelErrorRequestViewVISIBLEViewGONE);
            this.vipEditDescriptionActivityTryAgain.setVisibility(viewModelErrorRequestViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x3020L) != 0) {

            // The progress bar is VISIBLE only while loading is true.
            this.vipEditDescriptionActivityLoading.setVisibility(viewModelLoadingViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x3001L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.vipEditHeightData, viewModelHeightDataGetValue);
        }
        if ((dirtyFlags & 0x3100L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.vipEditWeightData, viewModelWeightDataGetValue);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackAfterTextChanged(int sourceId , android.text.Editable callbackArg_0) {
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        br.com.obnelia.batepapo.old.model.business.vip.edit.VipEditDescriptionViewModel viewModel = mViewModel;



        // sourceId 2 comes from the weight field and 1 from the height field. With no view model,
        // the edit is ignored here, although the inverse listener may already have run.
        switch(sourceId) {
            case 2: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    // Receives the live Editable from the text watcher, not a copy of the string.
                    viewModel.onWeightTextChanged(callbackArg_0);
                }
                break;
            }
            case 1: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onHeightTextChanged(callbackArg_0);
                }
                break;
            }
        }
    }
    /**
     * mListener is read at click time, which is why setListener does not need a rebind to take
     * effect.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // listener
        br.com.obnelia.batepapo.old.model.business.vip.edit.VipEditDescriptionListener listener = mListener;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        br.com.obnelia.batepapo.old.model.business.vip.edit.VipEditDescriptionViewModel viewModel = mViewModel;



        // sourceId 3 is the save button and 4 the try-again button; with no view model, either
        // click does nothing.
        switch(sourceId) {
            case 3: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    // onClickSave takes no arguments, so the listener set through setListener is
                    // not passed here.
                    viewModel.onClickSave();
                }
                break;
            }
            case 4: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    // Passes the clicked view and whatever listener is set at that moment, which
                    // may be null.
                    viewModel.onClickTryAgain(callbackArg_0, listener);
                }
                break;
            }
        }
    }
    // Inverse Binding Event Handlers
    public androidx.databinding.InverseBindingListener mboundView2androidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs on each text change in the description box. It copies the text into descriptionData
        // when both the view model and that field exist, and otherwise drops the edit. The text
        // watcher runs on the main thread, which MutableLiveData.setValue requires.
        @Override
        public void onChange() {
            // Inverse of viewModel.descriptionData.getValue()
            java.lang.String viewModelDescriptionData = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(mboundView2);
            // viewModel.descriptionData != null
            boolean viewModelDescriptionDataJavaLangObjectNull = false;
            // viewModel.descriptionData
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelDescriptionData1 = null;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            br.com.obnelia.batepapo.old.model.business.vip.edit.VipEditDescriptionViewModel viewModel = mViewModel;


            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {



                viewModelDescriptionData1 = viewModel.getDescriptionData();

                viewModelDescriptionDataJavaLangObjectNull = (viewModelDescriptionData1) != (null);
                if (viewModelDescriptionDataJavaLangObjectNull) {




                    // setValue notifies slot 2, which sets bit 0x4 and schedules a rebind; the
                    // setText adapter then sees equal text and leaves the box unchanged.
                    viewModelDescriptionData1.setValue(((java.lang.String) viewModelDescriptionData));
                }
            }
        }
    };
    public androidx.databinding.InverseBindingListener vipEditAgesSpinnerandroidSelectedItemPositionAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Copies the ages spinner position into agesItemPosition; the value may be -1 when the
        // spinner reports nothing selected.
        @Override
        public void onChange() {
            // Inverse of viewModel.agesItemPosition.getValue()
            int viewModelAgesItemPositionGetValue = vipEditAgesSpinner.getSelectedItemPosition();
            // viewModel.agesItemPosition != null
            boolean viewModelAgesItemPositionJavaLangObjectNull = false;
            // viewModel.agesItemPosition
            androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelAgesItemPosition1 = null;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            br.com.obnelia.batepapo.old.model.business.vip.edit.VipEditDescriptionViewModel viewModel = mViewModel;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModelAgesItemPosition1 = viewModel.getAgesItemPosition();

                viewModelAgesItemPositionJavaLangObjectNull = (viewModelAgesItemPosition1) != (null);
                if (viewModelAgesItemPositionJavaLangObjectNull) {




                    // The int is boxed to Integer; the observer then sets bit 0x8, and
                    // setSelectedItemPosition skips the view because its position already matches.
                    viewModelAgesItemPosition1.setValue(((int) viewModelAgesItemPositionGetValue));
                }
            }
        }
    };
    /**
     * Copies the city/state text into cityStateData on each change, skipping the edit when the
     * view model or the field is null.
     */
    public androidx.databinding.InverseBindingListener vipEditCityStateDataandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.cityStateData.getValue()
            java.lang.String viewModelCityStateData = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(vipEditCityStateData);
            // viewModel.cityStateData != null
            boolean viewModelCityStateDataJavaLangObjectNull = false;
            // viewModel.cityStateData
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelCityStateData1 = null;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            br.com.obnelia.batepapo.old.model.business.vip.edit.VipEditDescriptionViewModel viewModel = mViewModel;


            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {



                viewModelCityStateData1 = viewModel.getCityStateData();

                viewModelCityStateDataJavaLangObjectNull = (viewModelCityStateData1) != (null);
                if (viewModelCityStateDataJavaLangObjectNull) {




                    viewModelCityStateData1.setValue(((java.lang.String) viewModelCityStateData));
                }
            }
        }
    };
    /**
     * Copies the civil-status spinner position into civilStatusItemPosition, with the same -1 case
     * as the ages spinner.
     */
    public androidx.databinding.InverseBindingListener vipEditCivilStatusSpinnerandroidSelectedItemPositionAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.civilStatusItemPosition.getValue()
            int viewModelCivilStatusItemPositionGetValue = vipEditCivilStatusSpinner.getSelectedItemPosition();
            // viewModel.civilStatusItemPosition != null
            boolean viewModelCivilStatusItemPositionGetValueJavaLangObjectNull = false;
            // viewModel.civilStatusItemPosition
            androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelCivilStatusItemPosition1 = null;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            br.com.obnelia.batepapo.old.model.business.vip.edit.VipEditDescriptionViewModel viewModel = mViewModel;


            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {



                viewModelCivilStatusItemPosition1 = viewModel.getCivilStatusItemPosition();

                viewModelCivilStatusItemPositionGetValueJavaLangObjectNull = (viewModelCivilStatusItemPosition1) != (null);
                if (viewModelCivilStatusItemPositionGetValueJavaLangObjectNull) {




                    viewModelCivilStatusItemPosition1.setValue(((int) viewModelCivilStatusItemPositionGetValue));
                }
            }
        }
    };
    /**
     * Copies the height text into heightData before mCallback1 runs, since this fires from
     * onTextChanged.
     */
    public androidx.databinding.InverseBindingListener vipEditHeightDataandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.heightData.getValue()
            java.lang.String viewModelHeightData = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(vipEditHeightData);
            // viewModel.heightData != null
            boolean viewModelHeightDataJavaLangObjectNull = false;
            // viewModel.heightData
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelHeightData1 = null;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            br.com.obnelia.batepapo.old.model.business.vip.edit.VipEditDescriptionViewModel viewModel = mViewModel;


            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {



                viewModelHeightData1 = viewModel.getHeightData();

                viewModelHeightDataJavaLangObjectNull = (viewModelHeightData1) != (null);
                if (viewModelHeightDataJavaLangObjectNull) {




                    viewModelHeightData1.setValue(((java.lang.String) viewModelHeightData));
                }
            }
        }
    };
    /**
     * Copies the weight text into weightData before mCallback2 hands the Editable to
     * onWeightTextChanged.
     */
    public androidx.databinding.InverseBindingListener vipEditWeightDataandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.weightData.getValue()
            java.lang.String viewModelWeightData = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(vipEditWeightData);
            // viewModel.weightData != null
            boolean viewModelWeightDataJavaLangObjectNull = false;
            // viewModel.weightData
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelWeightData1 = null;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            br.com.obnelia.batepapo.old.model.business.vip.edit.VipEditDescriptionViewModel viewModel = mViewModel;


            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {



                viewModelWeightData1 = viewModel.getWeightData();

                viewModelWeightDataJavaLangObjectNull = (viewModelWeightData1) != (null);
                if (viewModelWeightDataJavaLangObjectNull) {




                    viewModelWeightData1.setValue(((java.lang.String) viewModelWeightData));
                }
            }
        }
    };
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.heightData
        flag 1 (0x2L): viewModel.cityStateData
        flag 2 (0x4L): viewModel.descriptionData
        flag 3 (0x8L): viewModel.agesItemPosition
        flag 4 (0x10L): viewModel.civilStatusItemPosition
        flag 5 (0x20L): viewModel.loading
        flag 6 (0x40L): viewModel.errorRequest
        flag 7 (0x80L): viewModel.editing
        flag 8 (0x100L): viewModel.weightData
        flag 9 (0x200L): listener
        flag 10 (0x400L): agesAdapter
        flag 11 (0x800L): civilStatusAdapter
        flag 12 (0x1000L): viewModel
        flag 13 (0x2000L): all bindings
        flag 14 (0x4000L): viewModel.editing.get() ? View.VISIBLE : View.GONE
        flag 15 (0x8000L): viewModel.editing.get() ? View.VISIBLE : View.GONE
        flag 16 (0x10000L): viewModel.loading.get() ? View.VISIBLE : View.GONE
        flag 17 (0x20000L): viewModel.loading.get() ? View.VISIBLE : View.GONE
        flag 18 (0x40000L): viewModel.errorRequest.get() ? View.VISIBLE : View.GONE
        flag 19 (0x80000L): viewModel.errorRequest.get() ? View.VISIBLE : View.GONE
    flag mapping end*/
}

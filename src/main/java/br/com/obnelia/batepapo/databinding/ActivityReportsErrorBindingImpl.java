/*
 * Binds a ReportsErrorViewModel to the report form, pushing its text, error flags and handlers
 * into the views and writing edited text back through three inverse listeners. Pending changes are
 * kept as bits in mDirtyFlags, set by setViewModel, invalidateAll and the change handlers of three
 * ObservableBoolean fields. executeBindings later takes and clears those bits and updates only the
 * views whose inputs changed. It re-registers the three observables on each pass, so swapping the
 * view model moves the listeners to the new fields. Two small listener classes forward clicks and
 * radio selections to the view model set at the last bind.
 */
package br.com.obnelia.batepapo.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import br.com.obnelia.batepapo.R;

public class ActivityReportsErrorBindingImpl extends ActivityReportsErrorBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps layout ids to slots 12 to 15 of the bindings array; these four views get no values
        // in executeBindings and, unlike the others, keep their tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.nameEditTextBox, 12);
        sViewsWithIds.put(R.id.emailEditTextBox, 13);
        sViewsWithIds.put(R.id.messageEditBox, 14);
        sViewsWithIds.put(R.id.titleConnectionTypeOption, 15);
    }
    // views
    @NonNull
    public final android.widget.ScrollView mboundView0;
    // variables
    public OnCheckedChangeListenerImpl mViewModelOnCheckedChangedAndroidWidgetRadioGroupOnCheckedChangeListener;
    /**
     * Both listener objects are created on the first bind that has a view model and reused
     * afterwards, with only their value replaced.
     */
    public OnClickListenerImpl mViewModelOnClickSenderAndroidViewViewOnClickListener;
    // Inverse Binding Event Handlers
    public androidx.databinding.InverseBindingListener emailEditTextFieldandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // writes the field's text back to viewModel.email
            java.lang.String emailText = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(emailEditTextField);
            br.com.obnelia.batepapo.old.model.business.reports.ReportsErrorViewModel viewModel = mViewModel;
            if (viewModel != null) {
                viewModel.setEmail(emailText);
            }
        }
    };
    /**
     * Same write-back as for email, into setMensagem.
     */
    public androidx.databinding.InverseBindingListener messageEditFieldandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // writes the field's text back to viewModel.mensagem
            java.lang.String messageText = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(messageEditField);
            br.com.obnelia.batepapo.old.model.business.reports.ReportsErrorViewModel viewModel = mViewModel;
            if (viewModel != null) {
                viewModel.setMensagem(messageText);
            }
        }
    };
    public androidx.databinding.InverseBindingListener nameEditTextFieldandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // writes the field's text back to viewModel.name
            java.lang.String nameText = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(nameEditTextField);
            br.com.obnelia.batepapo.old.model.business.reports.ReportsErrorViewModel viewModel = mViewModel;
            if (viewModel != null) {
                viewModel.setName(nameText);
            }
        }
    };

    /**
     * mapBindings walks the root view and fills a 16-slot array, one slot for each index 0 to 15
     * read by the next constructor.
     */
    public ActivityReportsErrorBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    /**
     * Local field count 3 matches the three observable slots used by updateRegistration and
     * onFieldChange: 0 name error, 1 sending flag, 2 email error.
     */
    public ActivityReportsErrorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 3
            , (androidx.appcompat.widget.AppCompatRadioButton) bindings[7]
            , (androidx.appcompat.widget.AppCompatRadioButton) bindings[8]
            , (androidx.appcompat.widget.AppCompatRadioButton) bindings[9]
            , (androidx.appcompat.widget.AppCompatRadioButton) bindings[10]
            , (android.widget.RadioGroup) bindings[6]
            , (com.google.android.material.textfield.TextInputLayout) bindings[13]
            , (com.google.android.material.textfield.TextInputEditText) bindings[4]
            , (br.com.obnelia.tools.widgets.textview.CustomTextView) bindings[3]
            , (com.google.android.material.textfield.TextInputLayout) bindings[14]
            , (com.google.android.material.textfield.TextInputEditText) bindings[5]
            , (com.google.android.material.textfield.TextInputLayout) bindings[12]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (br.com.obnelia.tools.widgets.textview.CustomTextView) bindings[1]
            , (br.com.obnelia.old.batepapo.view.components.uolbutton.UOLButton) bindings[11]
            , (br.com.obnelia.tools.widgets.textview.CustomTextView) bindings[15]
            );
        // Clears the tags that mapBindings used to locate these views, leaving the tag free once
        // the references are stored.
        this.connectionTypeOption1.setTag(null);
        this.connectionTypeOption2.setTag(null);
        this.connectionTypeOption3.setTag(null);
        this.connectionTypeOption4.setTag(null);
        this.connectionTypeOptions.setTag(null);
        this.emailEditTextField.setTag(null);
        this.emailTextRequired.setTag(null);
        // Slot 0 is the root ScrollView, referenced only in this class.
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.messageEditField.setTag(null);
        this.nameEditTextField.setTag(null);
        this.nameTextRequired.setTag(null);
        this.senderButton.setTag(null);
        // Marks the root so a later bind call on the same view can find this binding, then
        // invalidateAll requests the first full pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x10 alone matches every mask in executeBindings, so
                // this one bit requests a full pass, including the fixed labels and text watchers.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A nonzero value means some change has not yet reached the views.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 4 is the id of the viewModel variable
        if (4 == variableId) {
            setViewModel((br.com.obnelia.batepapo.old.model.business.reports.ReportsErrorViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable br.com.obnelia.batepapo.old.model.business.reports.ReportsErrorViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x8 matches every mask except the 0x10-only block, so a new view model rebinds
            // all the views it drives but leaves the fixed labels and watchers alone.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration; returning true tells the base
        // class a rebind is needed, and unknown slots return false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelRequiredNameError((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeViewModelSendindErrorReport((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeViewModelRequiredEmailError((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelRequiredNameError(androidx.databinding.ObservableBoolean ViewModelRequiredNameError, int fieldId) {
        // fieldId 0 signals that the whole value changed, which is the only change an
        // ObservableBoolean reports; each handler sets its own bit, 0x1, 0x2 or 0x4.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSendindErrorReport(androidx.databinding.ObservableBoolean ViewModelSendindErrorReport, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelRequiredEmailError(androidx.databinding.ObservableBoolean ViewModelRequiredEmailError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copies and zeroes the flags under the lock, so a change that arrives while views are
        // being updated sets fresh bits and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelEmail = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelRequiredNameErrorViewModelRequiredNameErrorGet = false;
        int viewModelRequiredNameErrorColor = 0;
        java.lang.String viewModelMensagem = null;
        br.com.obnelia.batepapo.old.model.business.reports.ReportsErrorViewModel viewModel = mViewModel;
        java.lang.String viewModelRequiredEmailErrorInt1 = null;
        java.lang.String viewModelName = null;
        androidx.databinding.ObservableBoolean viewModelRequiredNameError = null;
        androidx.databinding.ObservableBoolean viewModelSendindErrorReport = null;
        androidx.databinding.ObservableBoolean viewModelRequiredEmailError = null;
        android.view.View.OnClickListener viewModelOnClickSenderAndroidViewViewOnClickListener = null;
        boolean viewModelSendindErrorReportViewModelSendindErrorReportGetBoolean1 = false;
        android.widget.RadioGroup.OnCheckedChangeListener viewModelOnCheckedChangedAndroidWidgetRadioGroupOnCheckedChangeListener = null;
        int viewModelRequiredEmailErrorBooleanGetViewModelRequiredEmailErrorViewModelRequiredEmailErrorViewModelBoolean0 = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelRequiredEmailErrorViewModelRequiredEmailErrorGet0 = false;

        // 0x1f is the union of all five change bits; with none of them set nothing is read from
        // the view model.
        if ((dirtyFlags & 0x1fL) != 0) {


            // Mask 0x19 is name error (0x1), new view model (0x8) or full pass (0x10).
            if ((dirtyFlags & 0x19L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.requiredNameError
                        viewModelRequiredNameError = viewModel.getRequiredNameError();
                    }
                    // Also called with null, which unregisters slot 0 from the previous
                    // observable, so a replaced view model no longer triggers this binding.
                    updateRegistration(0, viewModelRequiredNameError);

                    // read viewModel.requiredNameError.get()
                    androidxDatabindingViewDataBindingSafeUnboxViewModelRequiredNameErrorViewModelRequiredNameErrorGet = viewModelRequiredNameError != null ? viewModelRequiredNameError.get() : false;
                if((dirtyFlags & 0x19L) != 0) {
                    if(androidxDatabindingViewDataBindingSafeUnboxViewModelRequiredNameErrorViewModelRequiredNameErrorGet) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }

                    // Example: requiredNameError true gives red_18 for nameTextRequired; false, or
                    // no observable at all, gives gray_14.
                    viewModelRequiredNameErrorColor = androidxDatabindingViewDataBindingSafeUnboxViewModelRequiredNameErrorViewModelRequiredNameErrorGet ? (getColorFromResource(nameTextRequired, R.color.red_18)) : (getColorFromResource(nameTextRequired, R.color.gray_14));
            }
            if ((dirtyFlags & 0x1aL) != 0) {


                    if (viewModel != null) {
                        // read viewModel.sendindErrorReport
                        viewModelSendindErrorReport = viewModel.getSendindErrorReport();
                    }
                    // Registers slot 1 so a change of the sending flag sets bit 0x2 and
                    // re-evaluates only the button state.
                    updateRegistration(1, viewModelSendindErrorReport);


                    // read !viewModel.sendindErrorReport.get()
                    viewModelSendindErrorReportViewModelSendindErrorReportGetBoolean1 = !(viewModelSendindErrorReport != null ? viewModelSendindErrorReport.get() : false);
            }
            // Mask 0x18 is only a new view model or a full pass; email, message, name and the
            // handlers are plain reads with no registration, so later setter calls on the view
            // model reach these views only when one of those bits is set.
            if ((dirtyFlags & 0x18L) != 0) {

                if (viewModel != null) {
                    // read viewModel.email
                    viewModelEmail = viewModel.getEmail();
                    // read viewModel::onClickSender
                    viewModelOnClickSenderAndroidViewViewOnClickListener = (((mViewModelOnClickSenderAndroidViewViewOnClickListener == null) ? (mViewModelOnClickSenderAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mViewModelOnClickSenderAndroidViewViewOnClickListener).setValue(viewModel));
                    // read viewModel.mensagem
                    viewModelMensagem = viewModel.getMensagem();
                    // read viewModel::onCheckedChanged
                    viewModelOnCheckedChangedAndroidWidgetRadioGroupOnCheckedChangeListener = (((mViewModelOnCheckedChangedAndroidWidgetRadioGroupOnCheckedChangeListener == null) ? (mViewModelOnCheckedChangedAndroidWidgetRadioGroupOnCheckedChangeListener = new OnCheckedChangeListenerImpl()) : mViewModelOnCheckedChangedAndroidWidgetRadioGroupOnCheckedChangeListener).setValue(viewModel));
                    // read viewModel.name
                    viewModelName = viewModel.getName();
                }
            }
            // Mask 0x1c is email error (0x4), new view model or full pass; both the label text and
            // its color come from the same flag.
            if ((dirtyFlags & 0x1cL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.requiredEmailError
                        viewModelRequiredEmailError = viewModel.getRequiredEmailError();
                    }
                    updateRegistration(2, viewModelRequiredEmailError);

                    // read viewModel.requiredEmailError.get()
                    androidxDatabindingViewDataBindingSafeUnboxViewModelRequiredEmailErrorViewModelRequiredEmailErrorGet0 = viewModelRequiredEmailError != null ? viewModelRequiredEmailError.get() : false;
                if((dirtyFlags & 0x1cL) != 0) {
                    if(androidxDatabindingViewDataBindingSafeUnboxViewModelRequiredEmailErrorViewModelRequiredEmailErrorGet0) {
                            dirtyFlags |= 0x40L;
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                            dirtyFlags |= 0x80L;
                    }
                }

                    // Email error true gives red_18 with form_email_signal_required_invalid; false
                    // gives gray_14 with form_default_signal_required.
                    viewModelRequiredEmailErrorBooleanGetViewModelRequiredEmailErrorViewModelRequiredEmailErrorViewModelBoolean0 = (androidxDatabindingViewDataBindingSafeUnboxViewModelRequiredEmailErrorViewModelRequiredEmailErrorGet0 ? (getColorFromResource(emailTextRequired, R.color.red_18)) : (getColorFromResource(emailTextRequired, R.color.gray_14)));

                    // read viewModel.requiredEmailError.get()? emailTextRequired.resources.getString(R.string.form_email_signal_required_invalid) : emailTextRequired.resources.getString(R.string.form_default_signal_required)
                    viewModelRequiredEmailErrorInt1 = androidxDatabindingViewDataBindingSafeUnboxViewModelRequiredEmailErrorViewModelRequiredEmailErrorGet0 ? emailTextRequired.getResources().getString(R.string.form_email_signal_required_invalid) : emailTextRequired.getResources().getString(R.string.form_default_signal_required);


            }
        }
        // Only a full pass sets the four fixed radio labels and attaches the text watchers that
        // call the inverse listeners; later passes leave them in place.
        if ((dirtyFlags & 0x10L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.connectionTypeOption1, "Wi-Fi");
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.connectionTypeOption2, "4G");
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.connectionTypeOption3, "3G");
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.connectionTypeOption4, "Edge");
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.emailEditTextField, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, emailEditTextFieldandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.messageEditField, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, messageEditFieldandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.nameEditTextField, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, nameEditTextFieldandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x18L) != 0) {

            // A null listener, which comes from a null view model, replaces the previous one; the
            // inverse argument is null, so the selection is not written back here.
            androidx.databinding.adapters.RadioGroupBindingAdapter.setListeners(this.connectionTypeOptions, viewModelOnCheckedChangedAndroidWidgetRadioGroupOnCheckedChangeListener, (androidx.databinding.InverseBindingListener)null);
            // The adapter skips text equal to the current content, so rebinding a value the user
            // just typed leaves the field as it is.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.emailEditTextField, viewModelEmail);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.messageEditField, viewModelMensagem);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameEditTextField, viewModelName);
            // Gets null when there is no view model, which removes the earlier click handler.
            this.senderButton.setOnClickListener(viewModelOnClickSenderAndroidViewViewOnClickListener);
        }
        // Example: if only requiredEmailError flips, just bit 0x4 is set, so only this block and
        // its inputs run and only the email label changes.
        if ((dirtyFlags & 0x1cL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.emailTextRequired, viewModelRequiredEmailErrorInt1);
            this.emailTextRequired.setTextColor(viewModelRequiredEmailErrorBooleanGetViewModelRequiredEmailErrorViewModelRequiredEmailErrorViewModelBoolean0);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            this.nameTextRequired.setTextColor(viewModelRequiredNameErrorColor);
        }
        // Example: the sending flag turning true sets 0x2, so only this block runs and disables
        // the button.
        if ((dirtyFlags & 0x1aL) != 0) {

            this.senderButton.setEnabled(viewModelSendindErrorReportViewModelSendindErrorReportGetBoolean1);
        }
    }
    // callback impls
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        public br.com.obnelia.batepapo.old.model.business.reports.ReportsErrorViewModel value;
        /**
         * Returns null for a null value, so a view gets no listener at all instead of one holding
         * no view model.
         */
        public OnClickListenerImpl setValue(br.com.obnelia.batepapo.old.model.business.reports.ReportsErrorViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to the view model stored at the last bind.
            this.value.onClickSender(arg0); 
        }
    }
    public static class OnCheckedChangeListenerImpl implements android.widget.RadioGroup.OnCheckedChangeListener{
        public br.com.obnelia.batepapo.old.model.business.reports.ReportsErrorViewModel value;
        public OnCheckedChangeListenerImpl setValue(br.com.obnelia.batepapo.old.model.business.reports.ReportsErrorViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onCheckedChanged(android.widget.RadioGroup arg0, int arg1) {
            // Passes the group and the id of the newly checked button straight to the view model.
            this.value.onCheckedChanged(arg0,arg1); 
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}

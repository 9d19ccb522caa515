/*
 * Binds the nickname-editing screen's views to a VipNickViewModel (variable id 5) and a
 * VipNickListener handler (variable id 7) through Android data binding. Setting either variable,
 * or a change in any observable the model exposes, sets a bit in mDirtyFlags and requests a
 * rebind. executeBindings then takes and clears those bits under the object's lock, re-reads only
 * the properties whose bits are set, and re-registers each observable so later changes keep
 * arriving through onFieldChange. Text typed in the edit field flows back into the model's
 * nickname LiveData through the inverse listener. Two click callbacks route nick and color taps to
 * the model together with the current handler.
 */
package br.com.obnelia.batepapo.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.obnelia.batepapo.R;

/**
 * Implements the callback Listener interface so that mCallback6 and mCallback7 report clicks back
 * into _internalCallbackOnClick with source ids 1 and 2.
 */
public class ActivityVipNickBindingImpl extends ActivityVipNickBinding implements br.com.obnelia.batepapo.generated.callback.OnClickListener.Listener {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Gives three views that have ids but no bound expressions fixed slots 10, 11 and 12 in
        // the array built by mapBindings, which is why the constructor can cast bindings[10],
        // bindings[11] and bindings[12] to those views.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.vipNickTitle, 10);
        sViewsWithIds.put(R.id.vipActivityNickCard, 11);
        sViewsWithIds.put(R.id.create_nick_color_choice_icon, 12);
    }
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // variables
    @Nullable
    public final android.view.View.OnClickListener mCallback6;
    @Nullable
    public final android.view.View.OnClickListener mCallback7;
    /**
     * Cached save-button listener: executeBindings creates it once and afterwards only swaps the
     * handler it forwards to, through setValue.
     */
    public OnClickListenerImpl mViewHandlerShowAlertConfirmationSaveAndroidViewViewOnClickListener;
    // Inverse Binding Event Handlers
    public androidx.databinding.InverseBindingListener vipNickEditTextandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.nickname: pushes the edited text back into the model
            java.lang.String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(vipNickEditText);
            // Reads mModel once into a local so the null check and the use see the same instance.
            br.com.obnelia.batepapo.old.model.business.vip.nick.VipNickViewModel Model = mModel;
            // When the model or its nickname LiveData is null, the edit is dropped and nothing is
            // written back.
            if (Model != null) {
                androidx.lifecycle.MutableLiveData<java.lang.String> ModelNickname = Model.getNickname();
                if (ModelNickname != null) {
                    ModelNickname.setValue(text);
                }
            }
        }
    };

    public ActivityVipNickBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree and collects 13 views into an array indexed 0 to 12:
        // tagged bound views get their index from the layout, and the three id-only views get
        // theirs from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    public ActivityVipNickBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 12 is the number of observable slots, 0 to 11, used by updateRegistration and
        // onFieldChange. Each cast assigns an array slot to the base class's view field in
        // constructor order, so slot numbers and argument order must stay in step with the layout.
        super(bindingComponent, root, 12
            , (br.com.obnelia.old.batepapo.view.components.paletteitem.OvalPaletteItem) bindings[7]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[2]
            , (androidx.cardview.widget.CardView) bindings[11]
            , (android.view.View) bindings[5]
            , (android.widget.EditText) bindings[1]
            , (android.widget.ImageView) bindings[4]
            , (br.com.obnelia.tools.widgets.textview.CustomTextView) bindings[3]
            , (br.com.obnelia.old.batepapo.view.components.uolbutton.UOLButton) bindings[8]
            , (br.com.obnelia.tools.widgets.textview.CustomTextView) bindings[9]
            , (br.com.obnelia.tools.widgets.textview.CustomTextView) bindings[10]
            , (br.com.obnelia.tools.widgets.textview.CustomTextView) bindings[6]
            );
        // Clears the tag of each bound view, which mapBindings used to locate it, so the views
        // carry no leftover binding tags.
        this.createNickColorChoiceButton.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.textInputClearButton.setTag(null);
        this.vipNickBall.setTag(null);
        this.vipNickEditText.setTag(null);
        this.vipNickIcon.setTag(null);
        this.vipNickMaxChars.setTag(null);
        this.vipNickSaveButton.setTag(null);
        this.vipNickSaveToastError.setTag(null);
        this.vipNickValidation.setTag(null);
        // Stores this binding on the root view so a later bind call on that view can find it.
        setRootTag(root);
        // listeners
        mCallback6 = new br.com.obnelia.batepapo.generated.callback.OnClickListener(this, 1);
        mCallback7 = new br.com.obnelia.batepapo.generated.callback.OnClickListener(this, 2);
        // Requests the first full bind; until it runs, the views hold only their layout defaults.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites any pending bits with 0x2000 alone. Every block in executeBindings
                // tests a mask that includes 0x2000 (0x2000, 0x2002 or 0x3xxx), so this single bit
                // forces every property to be re-read and every view to be reset.
                mDirtyFlags = 0x2000L;
        }
        // Schedules executeBindings instead of running it here, so several invalidations before
        // the next pass merge into one.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the all-ones starting value of mDirtyFlags
            // before the first invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only ids 5 (model) and 7 (viewHandler) belong to this layout. Any other id returns false so
     * the caller knows the variable was not taken. A value of the wrong type fails the cast with
     * ClassCastException.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (5 == variableId) {
            setModel((br.com.obnelia.batepapo.old.model.business.vip.nick.VipNickViewModel) variable);
        }
        else if (7 == variableId) {
            setViewHandler((br.com.obnelia.batepapo.old.model.business.vip.nick.VipNickListener) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Sets flag 12 (0x1000), which every model-property block includes in its mask, so a new model
     * re-reads all of its properties. The model itself is not registered as an observable; only
     * the observables it exposes are.
     */
    public void setModel(@Nullable br.com.obnelia.batepapo.old.model.business.vip.nick.VipNickViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1000L;
        }
        // Tells observers of this binding that property 5 (model) changed.
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    /**
     * Registers the handler as observable slot 1, so onChangeViewHandler hears its changes, then
     * sets flag 1 (0x2). Only the save-button listener blocks (mask 0x2002) test that flag.
     */
    public void setViewHandler(@Nullable br.com.obnelia.batepapo.old.model.business.vip.nick.VipNickListener ViewHandler) {
        updateRegistration(1, ViewHandler);
        this.mViewHandler = ViewHandler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModelHelperErrorIcon((androidx.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeViewHandler((br.com.obnelia.batepapo.old.model.business.vip.nick.VipNickListener) object, fieldId);
            case 2 :
                return onChangeModelValidNickname((androidx.databinding.ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeModelValidationNickname((androidx.databinding.ObservableBoolean) object, fieldId);
            case 4 :
                return onChangeModelHelperGreenIcon((androidx.databinding.ObservableInt) object, fieldId);
            case 5 :
                return onChangeModelToastErrorMessage((androidx.databinding.ObservableInt) object, fieldId);
            case 6 :
                return onChangeModelNickTextColor((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 7 :
                return onChangeModelNickOvalColor((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 8 :
                return onChangeModelEditionBlocked((androidx.databinding.ObservableBoolean) object, fieldId);
            case 9 :
                return onChangeModelToastError((androidx.databinding.ObservableInt) object, fieldId);
            case 10 :
                return onChangeModelNickname((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 11 :
                return onChangeModelInfoTextField((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Reacts only when fieldId is 0, the id for a change of the whole object, and then sets bit 1
     * shifted left by the slot number; for slot 0 that is 0x1. Any other fieldId is ignored and
     * returns false. Each of the following handlers follows the same rule with its own bit.
     */
    private boolean onChangeModelHelperErrorIcon(androidx.databinding.ObservableInt ModelHelperErrorIcon, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Shares bit 0x2 with setViewHandler, so replacing the handler and a whole-object change on it
     * both rebuild the save-button listener.
     */
    private boolean onChangeViewHandler(br.com.obnelia.batepapo.old.model.business.vip.nick.VipNickListener ViewHandler, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelValidNickname(androidx.databinding.ObservableBoolean ModelValidNickname, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelValidationNickname(androidx.databinding.ObservableBoolean ModelValidationNickname, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelHelperGreenIcon(androidx.databinding.ObservableInt ModelHelperGreenIcon, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelToastErrorMessage(androidx.databinding.ObservableInt ModelToastErrorMessage, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelNickTextColor(androidx.databinding.ObservableField<java.lang.Integer> ModelNickTextColor, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelNickOvalColor(androidx.databinding.ObservableField<java.lang.String> ModelNickOvalColor, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelEditionBlocked(androidx.databinding.ObservableBoolean ModelEditionBlocked, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelToastError(androidx.databinding.ObservableInt ModelToastError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 10 is a LiveData, so this bit (0x400) is set through the LiveData registration. It
     * drives the clear-button visibility, the edit text content and the save-button label.
     */
    private boolean onChangeModelNickname(androidx.lifecycle.MutableLiveData<java.lang.String> ModelNickname, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x800 drives only the validation text in vipNickValidation.
     */
    private boolean onChangeModelInfoTextField(androidx.lifecycle.MutableLiveData<java.lang.String> ModelInfoTextField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        // Copies the bits and zeroes them under the lock, so a change that arrives during this
        // pass sets fresh bits and causes another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String ModelOriginNick = null;
        java.lang.String modelNicknameGetValue = null;
        androidx.databinding.ObservableInt ModelHelperErrorIcon = null;
        int modelHelperErrorIconGet = 0;
        android.view.View.OnClickListener ModelClearTextListener = null;
        androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged ModelTextChanged = null;
        // The model and the handler are read once into locals, so the whole pass works with one
        // consistent pair even if a setter runs meanwhile.
        br.com.obnelia.batepapo.old.model.business.vip.nick.VipNickViewModel Model = mModel;
        java.lang.String modelIsDeletingNickViewResourcesStringVipNickDeleteButtonViewResourcesStringVipNickSaveButton = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> ModelNickname = null;
        androidx.databinding.ObservableBoolean ModelValidNickname = null;
        java.lang.String modelMaxCharsLabel = null;
        androidx.databinding.ObservableBoolean ModelValidationNickname = null;
        androidx.databinding.ObservableInt ModelHelperGreenIcon = null;
        androidx.databinding.ObservableInt ModelToastErrorMessage = null;
        androidx.databinding.ObservableField<java.lang.Integer> ModelNickTextColor = null;
        java.lang.Integer modelNickTextColorGet = null;
        int modelNickTextColorSafeUnbox = 0;
        androidx.databinding.ObservableField<java.lang.String> ModelNickOvalColor = null;
        java.lang.String modelNickOvalColorGet = null;
        androidx.databinding.ObservableBoolean ModelEditionBlocked = null;
        androidx.databinding.ObservableInt ModelToastError = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> ModelInfoTextField = null;
        java.lang.String modelInfoTextFieldGetValue = null;
        br.com.obnelia.batepapo.old.model.business.vip.nick.VipNickListener ViewHandler = mViewHandler;
        OnClickListenerImpl ViewHandlerShowAlertConfirmationSaveAndroidViewViewOnClickListener = null;
        int modelMaxChars = 0;
        int nicknameClearButtonVisibility = 0;
        boolean modelIsDeletingNick = false;
        int modelValidNicknameColor = 0;
        boolean modelEditionNotBlocked = false;
        boolean modelEditionBlocked1 = false;
        int modelToastErrorInt8 = 0;
        int modelToastErrorMessage = 0;
        boolean modelValidNicknameBoolean0 = false;
        boolean modelValidationNickname = false;
        int modelHelperGreenIconModelHelperGreenIconInt80 = 0;

        // Runs on a handler change or a full invalidation, but not on a model change. With a null
        // handler the local listener stays null, and the save button then gets no listener.
        if ((dirtyFlags & 0x2002L) != 0) {

                if (ViewHandler != null) {
                    // read ViewHandler::showAlertConfirmationSave
                    if (mViewHandlerShowAlertConfirmationSaveAndroidViewViewOnClickListener == null) {
                        mViewHandlerShowAlertConfirmationSaveAndroidViewViewOnClickListener = new OnClickListenerImpl();
                    }
                    // setValue returns the cached instance when the handler is non-null, so one
                    // listener object is reused across handler swaps.
                    ViewHandlerShowAlertConfirmationSaveAndroidViewViewOnClickListener = mViewHandlerShowAlertConfirmationSaveAndroidViewViewOnClickListener.setValue(ViewHandler);
            }
        }

        // The remaining blocks share one pattern. The mask joins the property's own bit with
        // 0x1000 (new model) and 0x2000 (full invalidation). The block fetches the observable from
        // the model, re-registers its slot so the binding follows the current instance, and reads
        // the value. When the model or the observable is null, the value keeps its default of 0,
        // null or false.
        if ((dirtyFlags & 0x3001L) != 0) {

                if (Model != null) {
                    // read Model.helperErrorIcon
                    ModelHelperErrorIcon = Model.getHelperErrorIcon();
                }

                // Passing null here removes any previous registration in slot 0, so an observable
                // from a replaced model stops triggering rebinds.
                updateRegistration(0, ModelHelperErrorIcon);

                if (ModelHelperErrorIcon != null) {
                    // read Model.helperErrorIcon.get()
                    modelHelperErrorIconGet = ModelHelperErrorIcon.get();
                }
        }
        if ((dirtyFlags & 0x3080L) != 0) {

                if (Model != null) {
                    // read Model.nickOvalColor
                    ModelNickOvalColor = Model.getNickOvalColor();
                }

                updateRegistration(7, ModelNickOvalColor);

                if (ModelNickOvalColor != null) {
                    // read Model.nickOvalColor.get()
                    modelNickOvalColorGet = ModelNickOvalColor.get();
                }
        }
        if ((dirtyFlags & 0x3800L) != 0) {

                if (Model != null) {
                    // read Model.infoTextField
                    ModelInfoTextField = Model.getInfoTextField();
                }

                updateLiveDataRegistration(11, ModelInfoTextField);

                if (ModelInfoTextField != null) {
                    // read Model.infoTextField.getValue()
                    modelInfoTextFieldGetValue = ModelInfoTextField.getValue();
                }
        }
        // These values are not observables, so they are re-read only when the model is replaced or
        // everything is invalidated. For example, if getMaxChars returns 20,
        // create_nick_max_chars_label is formatted with 20 and the edit text's maximum length
        // becomes 20.
        if ((dirtyFlags & 0x3000L) != 0) {

                if (Model != null) {
                    // read Model.clearTextListener
                    ModelClearTextListener = Model.clearTextListener();
                    // read Model.textChanged
                    ModelTextChanged = Model.textChanged();
                    // read Model.maxChars
                    modelMaxChars = Model.getMaxChars();
                }

                // read @string/create_nick_max_chars_label(Model.maxChars)
                modelMaxCharsLabel = vipNickMaxChars.getResources().getString(R.string.create_nick_max_chars_label, modelMaxChars);
        }
        // originNick is read here but never registered, so a change to it alone triggers no
        // rebind; it is only picked up when nickname, the model or everything is invalidated.
        if ((dirtyFlags & 0x3400L) != 0) {

                if (Model != null) {
                    // read Model.originNick
                    ModelOriginNick = Model.getOriginNick();
                    // read Model.nickname
                    ModelNickname = Model.getNickname();
                }

                updateLiveDataRegistration(10, ModelNickname);

                if (ModelNickname != null) {
                    // read Model.nickname.getValue()
                    modelNicknameGetValue = ModelNickname.getValue();
                }

                // read VipNickHandler.hasNicknameToClear(Model.nickname.getValue())
                nicknameClearButtonVisibility = br.com.obnelia.batepapo.old.model.business.vip.nick.VipNickHandler.hasNicknameToClear(modelNicknameGetValue);
                // read VipNickHandler.isDeletingNick(Model.originNick, Model.nickname.getValue())
                modelIsDeletingNick = br.com.obnelia.batepapo.old.model.business.vip.nick.VipNickHandler.isDeletingNick(ModelOriginNick, modelNicknameGetValue);
            // Records in the local flags which label branch was taken: 0x8000 for the delete label
            // and 0x4000 for the save label, flags 15 and 14 in the mapping.
            if ((dirtyFlags & 0x3400L) != 0) {
                if(modelIsDeletingNick) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }

                // read isDeletingNick ? @string/vipNickDeleteButton : @string/vipNickSaveButton
                modelIsDeletingNickViewResourcesStringVipNickDeleteButtonViewResourcesStringVipNickSaveButton = modelIsDeletingNick ? vipNickSaveButton.getResources().getString(R.string.vipNickDeleteButton) : vipNickSaveButton.getResources().getString(R.string.vipNickSaveButton);
        }
        // The validation text turns green_9 when validNickname is true and red_24 otherwise,
        // including when the model or the observable is null. Colors are resolved against
        // vipNickValidation's resources.
        if ((dirtyFlags & 0x3004L) != 0) {

                if (Model != null) {
                    // read Model.validNickname
                    ModelValidNickname = Model.getValidNickname();
                }

                updateRegistration(2, ModelValidNickname);

                if (ModelValidNickname != null) {
                    // read Model.validNickname.get()
                    modelValidNicknameBoolean0 = ModelValidNickname.get();
                }
            if ((dirtyFlags & 0x3004L) != 0) {
                if(modelValidNicknameBoolean0) {
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x10000L;
                }
            }

                // read (Model.validNickname.get()) ? (getColorFromResource(view, R.color.green_9)) : (getColorFromResource(view, R.color.red_24))
                modelValidNicknameColor = modelValidNicknameBoolean0 ? getColorFromResource(vipNickValidation, R.color.green_9) : getColorFromResource(vipNickValidation, R.color.red_24);
        }
        // validationNickname alone decides whether the save button is enabled. Its default of
        // false leaves the button disabled while there is no model.
        if ((dirtyFlags & 0x3008L) != 0) {

                if (Model != null) {
                    // read Model.validationNickname
                    ModelValidationNickname = Model.getValidationNickname();
                }

                updateRegistration(3, ModelValidationNickname);

                if (ModelValidationNickname != null) {
                    // read Model.validationNickname.get()
                    modelValidationNickname = ModelValidationNickname.get();
                }
        }
        // The int is used directly as vipNickBall's visibility, so it must hold a View visibility
        // constant. The default 0 equals View.VISIBLE, so the ball shows while there is no model.
        if ((dirtyFlags & 0x3010L) != 0) {

                if (Model != null) {
                    // read Model.helperGreenIcon
                    ModelHelperGreenIcon = Model.getHelperGreenIcon();
                }

                updateRegistration(4, ModelHelperGreenIcon);

                if (ModelHelperGreenIcon != null) {
                    // read Model.helperGreenIcon.get()
                    modelHelperGreenIconModelHelperGreenIconInt80 = ModelHelperGreenIcon.get();
                }
        }
        // The int is later passed to setText(int), so the model must supply a string resource id.
        if ((dirtyFlags & 0x3020L) != 0) {

                if (Model != null) {
                    // read Model.toastErrorMessage
                    ModelToastErrorMessage = Model.getToastErrorMessage();
                }

                updateRegistration(5, ModelToastErrorMessage);

                if (ModelToastErrorMessage != null) {
                    // read Model.toastErrorMessage.get()
                    modelToastErrorMessage = ModelToastErrorMessage.get();
                }
        }
        // safeUnbox maps a null Integer to 0. A missing color therefore becomes 0 as ARGB, which
        // is fully transparent text.
        if ((dirtyFlags & 0x3040L) != 0) {

                if (Model != null) {
                    // read Model.nickTextColor
                    ModelNickTextColor = Model.getNickTextColor();
                }

                updateRegistration(6, ModelNickTextColor);

                if (ModelNickTextColor != null) {
                    // read Model.nickTextColor.get()
                    modelNickTextColorGet = ModelNickTextColor.get();
                }

                // read safeUnbox(Model.nickTextColor.get())
                modelNickTextColorSafeUnbox = safeUnbox(modelNickTextColorGet);
        }
        // A blocked edit turns the field non-focusable and makes it clickable with mCallback6, so
        // a tap goes to model.onClickNick. When the edit is not blocked, the field stays focusable
        // for typing and is not clickable.
        if ((dirtyFlags & 0x3100L) != 0) {

                if (Model != null) {
                    // read Model.editionBlocked
                    ModelEditionBlocked = Model.getEditionBlocked();
                }

                updateRegistration(8, ModelEditionBlocked);

                if (ModelEditionBlocked != null) {
                    // read Model.editionBlocked.get()
                    modelEditionBlocked1 = ModelEditionBlocked.get();
                }

                // read !Model.editionBlocked.get()
                modelEditionNotBlocked = !modelEditionBlocked1;
        }
        // The int is used directly as the error toast's visibility, with the same constant rules
        // as vipNickBall.
        if ((dirtyFlags & 0x3200L) != 0) {

                if (Model != null) {
                    // read Model.toastError
                    ModelToastError = Model.getToastError();
                }

                updateRegistration(9, ModelToastError);

                if (ModelToastError != null) {
                    // read Model.toastError.get()
                    modelToastErrorInt8 = ModelToastError.get();
                }
        }

        // The color button's callback never changes, so it is attached only on a full
        // invalidation, in practice the first pass.
        if ((dirtyFlags & 0x2000L) != 0) {

            this.createNickColorChoiceButton.setOnClickListener(mCallback7);
        }
        if ((dirtyFlags & 0x3080L) != 0) {

            // setSolidColor receives the model's color as a String.
            this.createNickColorChoiceButton.setSolidColor(modelNickOvalColorGet);
        }
        if ((dirtyFlags & 0x3000L) != 0) {

            this.textInputClearButton.setOnClickListener(ModelClearTextListener);
            androidx.databinding.adapters.TextViewBindingAdapter.setMaxLength(this.vipNickEditText, modelMaxChars);
            // Installs the model's on-text-changed callback together with the inverse listener, so
            // each keystroke both notifies the model and writes the text back to nickname. The
            // before and after hooks are left null.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.vipNickEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, ModelTextChanged, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, vipNickEditTextandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.vipNickMaxChars, modelMaxCharsLabel);
        }
        if ((dirtyFlags & 0x3400L) != 0) {

            this.textInputClearButton.setVisibility(nicknameClearButtonVisibility);
            // TextViewBindingAdapter.setText leaves the view alone when the new text equals the
            // current text. This keeps the write-back from the inverse listener from resetting the
            // field and its cursor on every keystroke.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.vipNickEditText, modelNicknameGetValue);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.vipNickSaveButton, modelIsDeletingNickViewResourcesStringVipNickDeleteButtonViewResourcesStringVipNickSaveButton);
        }
        if ((dirtyFlags & 0x3010L) != 0) {

            this.vipNickBall.setVisibility(modelHelperGreenIconModelHelperGreenIconInt80);
        }
        if ((dirtyFlags & 0x3100L) != 0) {

            this.vipNickEditText.setFocusable(modelEditionNotBlocked);
            // The third argument sets the view's clickable state, so clicks reach mCallback6 only
            // while editing is blocked.
            androidx.databinding.adapters.ViewBindingAdapter.setOnClick(this.vipNickEditText, mCallback6, modelEditionBlocked1);
        }
        if ((dirtyFlags & 0x3040L) != 0) {

            this.vipNickEditText.setTextColor(modelNickTextColorSafeUnbox);
        }
        if ((dirtyFlags & 0x3001L) != 0) {

            this.vipNickIcon.setVisibility(modelHelperErrorIconGet);
        }
        if ((dirtyFlags & 0x3008L) != 0) {

            this.vipNickSaveButton.setEnabled(modelValidationNickname);
        }
        if ((dirtyFlags & 0x2002L) != 0) {

            this.vipNickSaveButton.setOnClickListener(ViewHandlerShowAlertConfirmationSaveAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x3020L) != 0) {

            // Treated as a string resource id; see the toastErrorMessage block.
            this.vipNickSaveToastError.setText(modelToastErrorMessage);
        }
        if ((dirtyFlags & 0x3200L) != 0) {

            this.vipNickSaveToastError.setVisibility(modelToastErrorInt8);
        }
        if ((dirtyFlags & 0x3800L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.vipNickValidation, modelInfoTextFieldGetValue);
        }
        if ((dirtyFlags & 0x3004L) != 0) {

            this.vipNickValidation.setTextColor(modelValidNicknameColor);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener {
        /**
         * The handler that receives the save-button click; swapped through setValue on each
         * handler rebind.
         */
        public br.com.obnelia.batepapo.old.model.business.vip.nick.VipNickListener value;
        /**
         * Returns null for a null handler, so the save button gets no listener rather than one
         * that forwards to null.
         */
        public OnClickListenerImpl setValue(br.com.obnelia.batepapo.old.model.business.vip.nick.VipNickListener value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // The only instance attached to a view is one returned by setValue, which returns it
            // only after a non-null handler is stored.
            this.value.showAlertConfirmationSave(view);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View view) {
        // Reads mModel and mViewHandler at click time, so a click uses the current pair even
        // before the next rebind. A null model ignores the click, while the handler is passed on
        // as it is, possibly null.
        switch(sourceId) {
            case 1: {
                // model.onClickNick(view, viewHandler)
                br.com.obnelia.batepapo.old.model.business.vip.nick.VipNickViewModel Model = mModel;
                br.com.obnelia.batepapo.old.model.business.vip.nick.VipNickListener ViewHandler = mViewHandler;
                if (Model != null) {
                    Model.onClickNick(view, ViewHandler);
                }
                break;
            }
            case 2: {
                // model.onClickColor(viewHandler)
                br.com.obnelia.batepapo.old.model.business.vip.nick.VipNickViewModel Model = mModel;
                br.com.obnelia.batepapo.old.model.business.vip.nick.VipNickListener ViewHandler = mViewHandler;
                if (Model != null) {
                    Model.onClickColor(ViewHandler);
                }
                break;
            }
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model.helperErrorIcon
        flag 1 (0x2L): viewHandler
        flag 2 (0x4L): model.validNickname
        flag 3 (0x8L): model.validationNickname
        flag 4 (0x10L): model.helperGreenIcon
        flag 5 (0x20L): model.toastErrorMessage
        flag 6 (0x40L): model.nickTextColor
        flag 7 (0x80L): model.nickOvalColor
        flag 8 (0x100L): model.editionBlocked
        flag 9 (0x200L): model.toastError
        flag 10 (0x400L): model.nickname
        flag 11 (0x800L): model.infoTextField
        flag 12 (0x1000L): model
        flag 13 (0x2000L): null
        flag 14 (0x4000L): VipNickHandler.isDeletingNick(model.originNick, model.nickname) is false: @string/vipNickSaveButton
        flag 15 (0x8000L): VipNickHandler.isDeletingNick(model.originNick, model.nickname) is true: @string/vipNickDeleteButton
        flag 16 (0x10000L): model.validNickname is false: @color/red_24
        flag 17 (0x20000L): model.validNickname is true: @color/green_9
    flag mapping end*/
}

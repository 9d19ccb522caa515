/*
 * Binds the billing screen to a BillingViewModel. Four ObservableBoolean fields of the view model
 * drive the visibility of the error, container, progress and list views, and the adapter feeds the
 * RecyclerView. Setters and observable changes set bits in mDirtyFlags and request a rebind.
 * executeBindings later takes and clears those bits under the lock and updates only the views
 * whose bits were set. A click on the try-again button comes back through _internalCallbackOnClick
 * to the view model.
 */
package br.com.obnelia.batepapo.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import br.com.obnelia.batepapo.generated.callback.OnClickListener;
import br.com.obnelia.batepapo.old.bean.google.GoogleAccount;
import br.com.obnelia.batepapo.old.controller.billing.SkusAdapter;
import br.com.obnelia.batepapo.old.model.business.billing.BillingListener;
import br.com.obnelia.batepapo.old.model.business.billing.BillingViewModel;
import br.com.obnelia.tools.widgets.textview.CustomTextView;

public class ActivityBillingBindingImpl extends ActivityBillingBinding implements OnClickListener.Listener {
  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;
  
  /**
   * Both are null because this layout has no included layouts and no views with ids that lack
   * bindings.
   */
  @Nullable
  public static final SparseIntArray sViewsWithIds = null;
  
  /**
   * Root view of the layout, found at index 0 of the mapped views.
   */
  @NonNull
  public final ConstraintLayout mboundView0;
  
  /**
   * Click listener for the try-again button. It reports source id 1 back to
   * _internalCallbackOnClick.
   */
  @Nullable
  public final View.OnClickListener mCallback5;
  
  /**
   * Bitmask of pending changes. Bits 0x1 to 0x8 mark the four observables (error, container,
   * progress, list), 0x10 the listener, 0x40 the adapter, 0x80 the view model and 0x100 a full
   * rebind.
   */
  public long mDirtyFlags = -1L;
  
  public ActivityBillingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings collects the layout's 7 views into an array, indexed 0 to 6.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  
  public ActivityBillingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The array order fixes which view each field gets: 1 is the container, 2 the error, 3 the
    // button, 4 the title, 5 the list and 6 the progress. The 4 reserves the four observable slots
    // used by updateRegistration.
    super(bindingComponent, root, 4, (ConstraintLayout)bindings[1], (CustomTextView)bindings[2], (RecyclerView)bindings[5], (ProgressBar)bindings[6], (CustomTextView)bindings[4], (Button)bindings[3]);
    this.billingContainer.setTag(null);
    this.billingError.setTag(null);
    this.billingList.setTag(null);
    this.billingProgress.setTag(null);
    this.billingTitle.setTag(null);
    this.billingTryAgainButton.setTag(null);
    this.mboundView0 = (ConstraintLayout)bindings[0];
    this.mboundView0.setTag(null);
    // The tags are cleared once the views are found, and the root is then tagged with this
    // binding.
    setRootTag(root);
    // Created once and reused. executeBindings attaches it on the first full pass.
    this.mCallback5 = new OnClickListener((OnClickListener.Listener)this, 1);
    invalidateAll();
  }
  
  /**
   * Marks everything for rebinding. The constructor calls this so that the first executeBindings
   * sets every view and the click listener.
   */
  public void invalidateAll() {
    synchronized (this) {
      // The value 256 is 0x100, the full-rebind bit. Every mask tested in executeBindings includes
      // it.
      this.mDirtyFlags = 256L;
    } 
    requestRebind();
  }
  
  /**
   * True while any change bit waits for executeBindings.
   */
  public boolean hasPendingBindings() {
    synchronized (this) {
      return (this.mDirtyFlags != 0L);
    } 
  }
  
  /**
   * Routes a variable id from BR to its setter: 3 is listener, 8 is account, 1 is adapter and 4 is
   * viewModel. Any other id, such as 5, returns false, which tells the caller the layout has no
   * such variable.
   */
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    if (3 == variableId) {
      setListener((BillingListener)variable);
    } else if (8 == variableId) {
      setAccount((GoogleAccount)variable);
    } else if (1 == variableId) {
      setAdapter((SkusAdapter)variable);
    } else if (4 == variableId) {
      setViewModel((BillingViewModel)variable);
    } else {
      variableSet = false;
    } 
    return variableSet;
  }
  
  private boolean onChangeViewModelBillingError(ObservableBoolean ViewModelBillingError, int fieldId) {
    // fieldId 0 is the whole-object id that an ObservableBoolean sends when its value changes. It
    // sets this observable's dirty bit and returns true so that a rebind follows.
    if (fieldId == 0) {
      synchronized (this) {
        this.mDirtyFlags |= 0x1L;
        return true;
      } 
    } 
    return false;
  }
  
  private boolean onChangeViewModelBillingContainer(ObservableBoolean ViewModelBillingContainer, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        this.mDirtyFlags |= 0x2L;
        return true;
      } 
    } 
    return false;
  }
  
  private boolean onChangeViewModelBillingProgress(ObservableBoolean ViewModelBillingProgress, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        this.mDirtyFlags |= 0x4L;
        return true;
      } 
    } 
    return false;
  }
  
  private boolean onChangeViewModelBillingList(ObservableBoolean ViewModelBillingList, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        this.mDirtyFlags |= 0x8L;
        return true;
      } 
    } 
    return false;
  }
  
  /**
   * localFieldId is the slot given to updateRegistration: 0 is error, 1 is container, 2 is
   * progress and 3 is list. Unknown slots return false.
   */
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      default:
        return false;
      case 0:
        return onChangeViewModelBillingError((ObservableBoolean)object, fieldId);
      case 1:
        return onChangeViewModelBillingContainer((ObservableBoolean)object, fieldId);
      case 2:
        return onChangeViewModelBillingProgress((ObservableBoolean)object, fieldId);
      case 3:
        break;
    } 
    return onChangeViewModelBillingList((ObservableBoolean)object, fieldId);
  }
  
  /**
   * Stores the account without setting a dirty bit or requesting a rebind.
   */
  public void setAccount(@Nullable GoogleAccount Account) {
    this.mAccount = Account;
  }
  
  public void setAdapter(@Nullable SkusAdapter Adapter) {
    this.mAdapter = Adapter;
    synchronized (this) {
      // The adapter bit 0x40 makes the next executeBindings pass call setAdapter on the list.
      this.mDirtyFlags |= 0x40L;
    } 
    // Tells observers of this binding that variable 1, the adapter, changed.
    notifyPropertyChanged(1);
    super.requestRebind();
  }
  
  public void setListener(@Nullable BillingListener Listener) {
    this.mListener = Listener;
    synchronized (this) {
      this.mDirtyFlags |= 0x10L;
    } 
    notifyPropertyChanged(3);
    super.requestRebind();
  }
  
  public void setViewModel(@Nullable BillingViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized (this) {
      this.mDirtyFlags |= 0x80L;
    } 
    notifyPropertyChanged(4);
    super.requestRebind();
  }
  
  /**
   * Applies the pending changes to the views. Each boolean is read from the view model's
   * observable and turned into a visibility.
   */
  public void executeBindings() {
    long dirtyFlags;
    int viewModelBillingErrorViewVISIBLEViewModelBillingErrorViewGONE = 0;
    int viewModelBillingContainerViewVISIBLEViewModelBillingContainerViewGONE = 0;
    int viewModelBillingProgressViewVISIBLEViewModelBillingProgressViewGONE = 0;
    int viewModelBillingListViewVISIBLEViewModelBillingListViewGONE = 0;
    // The flags are copied and cleared under the lock, so changes that arrive during this pass set
    // fresh bits and bring on another pass.
    synchronized (this) {
      dirtyFlags = this.mDirtyFlags;
      this.mDirtyFlags = 0L;
    } 
    SkusAdapter adapter = this.mAdapter;
    BillingViewModel viewModel = this.mViewModel;
    // The mask 0x18f covers the four observables, the view model and a full rebind. If none of
    // these is set, no view-model value is read.
    if ((0x18fL & dirtyFlags) != 0L) {
      // The mask 0x181 means full rebind, new view model or a changed error flag.
      // updateRegistration moves the watch in slot 0 to the current observable, so a replaced view
      // model stops driving this view.
      if ((0x181L & dirtyFlags) != 0L) {
        ObservableBoolean ViewModelBillingError = (viewModel != null) ? viewModel.getBillingError() : null;
        updateRegistration(0, ViewModelBillingError);
        // A null view model or a null observable counts as false, so the views are hidden.
        boolean ViewModelBillingErrorViewVISIBLEViewModelBillingErrorViewGONE = (ViewModelBillingError != null) ? ViewModelBillingError.get() : false;
        if ((dirtyFlags & 0x181L) != 0L)
          if (ViewModelBillingErrorViewVISIBLEViewModelBillingErrorViewGONE) {
            dirtyFlags |= 0x10000L;
          } else {
            dirtyFlags |= 0x8000L;
          }  
        // 0 is View.VISIBLE and 8 is View.GONE. For example, an error flag of true gives 0 and
        // shows the error text and the button.
        viewModelBillingErrorViewVISIBLEViewModelBillingErrorViewGONE = ViewModelBillingErrorViewVISIBLEViewModelBillingErrorViewGONE ? 0 : 8;
      } 
      if ((0x182L & dirtyFlags) != 0L) {
        ObservableBoolean ViewModelBillingContainer = (viewModel != null) ? viewModel.getBillingContainer() : null;
        updateRegistration(1, ViewModelBillingContainer);
        boolean ViewModelBillingContainerViewVISIBLEViewModelBillingContainerViewGONE = (ViewModelBillingContainer != null) ? ViewModelBillingContainer.get() : false;
        if ((dirtyFlags & 0x182L) != 0L)
          if (ViewModelBillingContainerViewVISIBLEViewModelBillingContainerViewGONE) {
            dirtyFlags |= 0x400L;
          } else {
            dirtyFlags |= 0x200L;
          }  
        viewModelBillingContainerViewVISIBLEViewModelBillingContainerViewGONE = ViewModelBillingContainerViewVISIBLEViewModelBillingContainerViewGONE ? 0 : 8;
      } 
      if ((0x184L & dirtyFlags) != 0L) {
        ObservableBoolean ViewModelBillingProgress = (viewModel != null) ? viewModel.getBillingProgress() : null;
        updateRegistration(2, ViewModelBillingProgress);
        boolean ViewModelBillingProgressViewVISIBLEViewModelBillingProgressViewGONE = (ViewModelBillingProgress != null) ? ViewModelBillingProgress.get() : false;
        if ((dirtyFlags & 0x184L) != 0L)
          if (ViewModelBillingProgressViewVISIBLEViewModelBillingProgressViewGONE) {
            dirtyFlags |= 0x1000L;
          } else {
            dirtyFlags |= 0x800L;
          }  
        viewModelBillingProgressViewVISIBLEViewModelBillingProgressViewGONE = ViewModelBillingProgressViewVISIBLEViewModelBillingProgressViewGONE ? 0 : 8;
      } 
      if ((0x188L & dirtyFlags) != 0L) {
        ObservableBoolean ViewModelBillingList = (viewModel != null) ? viewModel.getBillingList() : null;
        updateRegistration(3, ViewModelBillingList);
        boolean ViewModelBillingListViewVISIBLEViewModelBillingListViewGONE = (ViewModelBillingList != null) ? ViewModelBillingList.get() : false;
        if ((dirtyFlags & 0x188L) != 0L)
          if (ViewModelBillingListViewVISIBLEViewModelBillingListViewGONE) {
            dirtyFlags |= 0x4000L;
          } else {
            dirtyFlags |= 0x2000L;
          }  
        viewModelBillingListViewVISIBLEViewModelBillingListViewGONE = ViewModelBillingListViewVISIBLEViewModelBillingListViewGONE ? 0 : 8;
      } 
    } 
    // Each view is set only when its own mask matched, so a change to one observable leaves the
    // other views untouched.
    if ((dirtyFlags & 0x182L) != 0L)
      this.billingContainer.setVisibility(viewModelBillingContainerViewVISIBLEViewModelBillingContainerViewGONE); 
    // The error text and the try-again button share one flag, so they are always shown or hidden
    // together.
    if ((dirtyFlags & 0x181L) != 0L) {
      this.billingError.setVisibility(viewModelBillingErrorViewVISIBLEViewModelBillingErrorViewGONE);
      this.billingTryAgainButton.setVisibility(viewModelBillingErrorViewVISIBLEViewModelBillingErrorViewGONE);
    } 
    // The mask 0x140 means full rebind or a new adapter. A null adapter is passed through to the
    // list as it stands.
    if ((0x140L & dirtyFlags) != 0L)
      this.billingList.setAdapter(adapter); 
    if ((0x188L & dirtyFlags) != 0L) {
      this.billingList.setVisibility(viewModelBillingListViewVISIBLEViewModelBillingListViewGONE);
      this.billingTitle.setVisibility(viewModelBillingListViewVISIBLEViewModelBillingListViewGONE);
    } 
    if ((0x184L & dirtyFlags) != 0L)
      this.billingProgress.setVisibility(viewModelBillingProgressViewVISIBLEViewModelBillingProgressViewGONE); 
    // The listener is attached only on a full rebind. mCallback5 never changes, so once is enough.
    if ((dirtyFlags & 0x100L) != 0L)
      this.billingTryAgainButton.setOnClickListener(this.mCallback5); 
  }
  
  /**
   * Receives clicks from mCallback5 and does not use sourceId. It reads the current listener and
   * view model at click time.
   */
  public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
    BillingListener listener = this.mListener;
    BillingViewModel viewModel = this.mViewModel;
    boolean viewModelNotNull = (viewModel != null);
    // Does nothing when no view model is set. The listener is passed on even if it is null.
    if (viewModelNotNull)
      viewModel.onClickTryAgain(listener); 
  }
}

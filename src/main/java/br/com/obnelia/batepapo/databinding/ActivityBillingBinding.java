/*
 * Typed access to the billing screen layout. It holds a final reference to each view with an id
 * and a field for each of the four bound variables: account, adapter, listener and viewModel.
 * Callers get an instance through inflate or bind, then set variables through the abstract
 * setters. ActivityBillingBindingImpl implements these setters to schedule a rebind of the views.
 */
package br.com.obnelia.batepapo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.old.bean.google.GoogleAccount;
import br.com.obnelia.batepapo.old.controller.billing.SkusAdapter;
import br.com.obnelia.batepapo.old.model.business.billing.BillingListener;
import br.com.obnelia.batepapo.old.model.business.billing.BillingViewModel;
import br.com.obnelia.tools.widgets.textview.CustomTextView;

/**
 * Base type of the billing binding. It holds the views and variable values, and the subclass
 * supplies the setters and the update logic.
 */
public abstract class ActivityBillingBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout billingContainer;
  
  @NonNull
  public final CustomTextView billingError;
  
  @NonNull
  public final RecyclerView billingList;
  
  @NonNull
  public final ProgressBar billingProgress;
  
  @NonNull
  public final CustomTextView billingTitle;
  
  @NonNull
  public final Button billingTryAgainButton;
  
  /**
   * Each m-field holds the current value of one bound variable. Only the setters write these
   * fields, and the getters read them back; each may be null.
   */
  @Bindable
  public GoogleAccount mAccount;
  
  @Bindable
  public SkusAdapter mAdapter;
  
  @Bindable
  public BillingListener mListener;
  
  @Bindable
  public BillingViewModel mViewModel;
  
  /**
   * The subclass passes the views, taken from the layout in a fixed order, and the number of
   * observable fields it tracks on to the base class.
   */
  public ActivityBillingBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout billingContainer, CustomTextView billingError, RecyclerView billingList, ProgressBar billingProgress, CustomTextView billingTitle, Button billingTryAgainButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.billingContainer = billingContainer;
    this.billingError = billingError;
    this.billingList = billingList;
    this.billingProgress = billingProgress;
    this.billingTitle = billingTitle;
    this.billingTryAgainButton = billingTryAgainButton;
  }
  
  /**
   * Inflates the layout with the default binding component. With attachToRoot true, the new view
   * is added to container.
   */
  @NonNull
  public static ActivityBillingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, boolean attachToRoot) {
    return inflate(inflater, container, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  
  @Deprecated
  @NonNull
  public static ActivityBillingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, boolean attachToRoot, @Nullable Object component) {
    // The layout id passed here lets the library pick ActivityBillingBindingImpl through the
    // mapper.
    return (ActivityBillingBinding)ViewDataBinding.<ActivityBillingBinding>inflateInternal(inflater, R.layout.activity_billing, container, attachToRoot, component);
  }
  
  @NonNull
  public static ActivityBillingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, so the caller must place the root view
    // itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  
  @Deprecated
  @NonNull
  public static ActivityBillingBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return (ActivityBillingBinding)ViewDataBinding.<ActivityBillingBinding>inflateInternal(inflater, R.layout.activity_billing, null, false, component);
  }
  
  /**
   * Wraps a view that already exists. The mapper throws if the view's tag is not the billing
   * layout's tag.
   */
  public static ActivityBillingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  
  @Deprecated
  public static ActivityBillingBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityBillingBinding)ViewDataBinding.bind(component, view, R.layout.activity_billing);
  }
  
  @Nullable
  public GoogleAccount getAccount() {
    return this.mAccount;
  }
  
  @Nullable
  public SkusAdapter getAdapter() {
    return this.mAdapter;
  }
  
  @Nullable
  public BillingListener getListener() {
    return this.mListener;
  }
  
  @Nullable
  public BillingViewModel getViewModel() {
    return this.mViewModel;
  }
  
  /**
   * Each setter is expected to store the value and schedule the views to update from it.
   */
  public abstract void setAccount(@Nullable GoogleAccount paramGoogleAccount);
  
  public abstract void setAdapter(@Nullable SkusAdapter paramSkusAdapter);
  
  public abstract void setListener(@Nullable BillingListener paramBillingListener);
  
  public abstract void setViewModel(@Nullable BillingViewModel paramBillingViewModel);
}

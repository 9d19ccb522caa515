/*
 * Abstract binding type for the vip_dialog_fragment layout: it holds the listener and view model
 * variables, leaves their setters to a subclass that schedules the rebind, and offers inflate and
 * bind factories. Each factory without a component argument fills in DataBindingUtil's default
 * component and delegates to the overload that takes one.
 */
package br.com.obnelia.batepapo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import br.com.obnelia.batepapo.R;

public abstract class VipDialogFragmentBinding extends androidx.databinding.ViewDataBinding {
  /**
   * Written by the subclass setters; the getters below just return it and never trigger a rebind.
   */
  @Bindable
  public br.com.obnelia.batepapo.old.model.business.vip.VipListener mListener;

  @Bindable
  public br.com.obnelia.batepapo.old.model.business.vip.VipViewModel mViewModel;

  public VipDialogFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setListener(@Nullable br.com.obnelia.batepapo.old.model.business.vip.VipListener listener);

  @Nullable
  public br.com.obnelia.batepapo.old.model.business.vip.VipListener getListener() {
    return mListener;
  }

  public abstract void setViewModel(@Nullable br.com.obnelia.batepapo.old.model.business.vip.VipViewModel viewModel);

  @Nullable
  public br.com.obnelia.batepapo.old.model.business.vip.VipViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static VipDialogFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static VipDialogFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  @SuppressWarnings("unchecked")
  public static VipDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding created for it, cast to this
    // type; attachToRoot behaves as it does for LayoutInflater.
    return ViewDataBinding.<VipDialogFragmentBinding>inflateInternal(inflater, R.layout.vip_dialog_fragment, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  @SuppressWarnings("unchecked")
  public static VipDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the inflated view is not attached and gets no layout params from a parent.
    return ViewDataBinding.<VipDialogFragmentBinding>inflateInternal(inflater, R.layout.vip_dialog_fragment, null, false, component);
  }

  public static VipDialogFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @SuppressWarnings("unchecked")
  public static VipDialogFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view of this layout that is already inflated; the result is cast to this type.
    return (VipDialogFragmentBinding)bind(component, view, R.layout.vip_dialog_fragment);
  }
}

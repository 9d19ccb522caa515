/*
 * Declares the views and the two bindable variables of the VIP details screen, and offers static
 * helpers that either inflate R.layout.vip_details_fragment or bind an existing view, casting the
 * result to this type. Subclasses implement setListener and setViewModel, while the getters return
 * whatever was last stored in mListener and mViewModel. Overloads without a component argument
 * fill in DataBindingUtil's default component before delegating.
 */
package br.com.obnelia.batepapo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.old.model.business.vip.VipListener;
import br.com.obnelia.batepapo.old.model.business.vip.VipViewModel;
import br.com.obnelia.tools.widgets.textview.CustomTextView;

public abstract class VipDetailsFragmentBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView vipActivityCloseIcon;

  @NonNull
  public final ConstraintLayout vipActivityContainer;

  /**
   * This CustomTextView is from br.com.obnelia.tools.widgets.textview. The nick card uses a different
   * class of the same simple name, so each field keeps its own type.
   */
  @NonNull
  public final CustomTextView vipActivityError;

  @NonNull
  public final ProgressBar vipActivityLoading;

  @NonNull
  public final br.com.obnelia.tools.views.customtextview.view.CustomTextView vipActivityNickCard;

  @NonNull
  public final Button vipActivityTryAgain;

  /**
   * Stored by the subclass's setListener and returned by getListener.
   */
  @Bindable
  public VipListener mListener;

  @Bindable
  public VipViewModel mViewModel;

  /**
   * _localFieldCount goes straight to ViewDataBinding and tells it how many observable slots the
   * subclass registers; the views are stored exactly as passed.
   */
  public VipDetailsFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView vipActivityCloseIcon, ConstraintLayout vipActivityContainer,
      CustomTextView vipActivityError, ProgressBar vipActivityLoading,
      br.com.obnelia.tools.views.customtextview.view.CustomTextView vipActivityNickCard,
      Button vipActivityTryAgain) {
    super(_bindingComponent, _root, _localFieldCount);
    this.vipActivityCloseIcon = vipActivityCloseIcon;
    this.vipActivityContainer = vipActivityContainer;
    this.vipActivityError = vipActivityError;
    this.vipActivityLoading = vipActivityLoading;
    this.vipActivityNickCard = vipActivityNickCard;
    this.vipActivityTryAgain = vipActivityTryAgain;
  }

  public abstract void setListener(@Nullable VipListener listener);

  @Nullable
  public VipListener getListener() {
    return mListener;
  }

  public abstract void setViewModel(@Nullable VipViewModel viewModel);

  @Nullable
  public VipViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static VipDetailsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component; attachToRoot decides whether the inflated tree is added
    // to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static VipDetailsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching the result anywhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static VipDetailsFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VipDetailsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // inflateInternal inflates the fixed layout and returns its binding, which is cast to this
    // abstract type.
    return (VipDetailsFragmentBinding) ViewDataBinding.inflateInternal(inflater, R.layout.vip_details_fragment, root, attachToRoot, bindingComponent);
  }

  @Deprecated
  @NonNull
  public static VipDetailsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return (VipDetailsFragmentBinding) ViewDataBinding.inflateInternal(inflater, R.layout.vip_details_fragment, null, false, bindingComponent);
  }

  @Deprecated
  public static VipDetailsFragmentBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // Binds a view already inflated from vip_details_fragment instead of inflating a new one.
    return (VipDetailsFragmentBinding) ViewDataBinding.bind(bindingComponent, view, R.layout.vip_details_fragment);
  }
}

/*
 * Abstract binding for the vip_activity layout. It holds final references to the container,
 * loading bar, error text, nick and title texts, nick card, retry button and an included
 * VipDescriptionCardBinding, plus two bindable variables, a VipViewModel and a VipListener. The
 * constructor registers the included binding with setContainedBinding right after storing it. The
 * getters read mViewModel and mListener directly, while the setters are left to subclasses. Static
 * inflate and bind overloads fill in the default component from DataBindingUtil and resolve
 * R.layout.vip_activity through the ViewDataBinding helpers.
 */
package br.com.obnelia.batepapo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.old.model.business.vip.VipListener;
import br.com.obnelia.batepapo.old.model.business.vip.VipViewModel;
import br.com.obnelia.tools.widgets.textview.CustomTextView;

public abstract class VipActivityBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout vipActivityContainer;

  /**
   * This is a nested binding for an included layout, not a view, so its own views are reached
   * through it.
   */
  @NonNull
  public final VipDescriptionCardBinding vipActivityDescriptionCard;

  @NonNull
  public final CustomTextView vipActivityError;

  @NonNull
  public final ProgressBar vipActivityLoading;

  /**
   * Two different CustomTextView classes are used. The error text uses the imported one, while the
   * nick and title use this fully qualified one.
   */
  @NonNull
  public final br.com.obnelia.tools.views.customtextview.view.CustomTextView vipActivityNick;

  @NonNull
  public final CardView vipActivityNickCard;

  @NonNull
  public final br.com.obnelia.tools.views.customtextview.view.CustomTextView vipActivityTitle;

  @NonNull
  public final Button vipActivityTryAgain;

  /**
   * Holds the value that getViewModel returns; it is assigned through the subclass's setViewModel.
   */
  @Bindable
  public VipViewModel mViewModel;

  @Bindable
  public VipListener mListener;

  /**
   * _localFieldCount tells the base class how many observable fields the concrete binding tracks.
   */
  public VipActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout vipActivityContainer, VipDescriptionCardBinding vipActivityDescriptionCard,
      CustomTextView vipActivityError, ProgressBar vipActivityLoading,
      br.com.obnelia.tools.views.customtextview.view.CustomTextView vipActivityNick,
      CardView vipActivityNickCard,
      br.com.obnelia.tools.views.customtextview.view.CustomTextView vipActivityTitle,
      Button vipActivityTryAgain) {
    super(_bindingComponent, _root, _localFieldCount);
    this.vipActivityContainer = vipActivityContainer;
    this.vipActivityDescriptionCard = vipActivityDescriptionCard;
    // Called after the field is assigned, so the instance registered is the same one callers read
    // from vipActivityDescriptionCard.
    setContainedBinding(this.vipActivityDescriptionCard);
    this.vipActivityError = vipActivityError;
    this.vipActivityLoading = vipActivityLoading;
    this.vipActivityNick = vipActivityNick;
    this.vipActivityNickCard = vipActivityNickCard;
    this.vipActivityTitle = vipActivityTitle;
    this.vipActivityTryAgain = vipActivityTryAgain;
  }

  @Nullable
  public VipViewModel getViewModel() {
    // Returns null until a view model has been set.
    return mViewModel;
  }

  @Nullable
  public VipListener getListener() {
    return mListener;
  }

  /**
   * Subclasses decide how a new value is stored and reaches the views.
   */
  public abstract void setViewModel(@Nullable VipViewModel vipViewModel);

  public abstract void setListener(@Nullable VipListener vipListener);

  @NonNull
  public static VipActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes through the two-argument overload, which inflates with no parent and without attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static VipActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static VipActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // The component-taking overload that the inflate variants with a parent end up calling, with
    // R.layout.vip_activity fixed.
    return ViewDataBinding.<VipActivityBinding>inflateInternal(inflater, R.layout.vip_activity, parent, attachToParent, component);
  }

  @Deprecated
  @NonNull
  public static VipActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToParent false returns a detached root that the caller must place
    // itself.
    return ViewDataBinding.<VipActivityBinding>inflateInternal(inflater, R.layout.vip_activity, null, false, component);
  }

  public static VipActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VipActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view having been inflated from vip_activity, whose layout id is
    // passed here.
    return (VipActivityBinding)bind(component, view, R.layout.vip_activity);
  }
}

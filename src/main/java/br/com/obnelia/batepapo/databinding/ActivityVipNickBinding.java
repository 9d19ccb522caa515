/*
 * Holds typed references to the views of the activity_vip_nick layout, a nick form inside a card
 * with a text field, its clear button, a color choice button with its icon, several text labels
 * and a save button. It also holds two bound variables, a VipNickViewModel and a VipNickListener.
 * Static inflate and bind methods create the binding through the data binding library. A subclass
 * implements the two abstract setters that store each variable and apply it to the views.
 */
package br.com.obnelia.batepapo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.old.model.business.vip.nick.VipNickListener;
import br.com.obnelia.batepapo.old.model.business.vip.nick.VipNickViewModel;
import br.com.obnelia.old.batepapo.view.components.paletteitem.OvalPaletteItem;
import br.com.obnelia.old.batepapo.view.components.uolbutton.UOLButton;
import br.com.obnelia.tools.widgets.textview.CustomTextView;

/**
 * View fields are final and set only in the constructor, while the two bound variables can change
 * through their setters.
 */
public abstract class ActivityVipNickBinding extends ViewDataBinding {
  @NonNull
  public final OvalPaletteItem createNickColorChoiceButton;

  @NonNull
  public final ImageView createNickColorChoiceIcon;

  @NonNull
  public final ImageView textInputClearButton;

  @NonNull
  public final CardView vipActivityNickCard;

  @NonNull
  public final View vipNickBall;

  @NonNull
  public final EditText vipNickEditText;

  @NonNull
  public final ImageView vipNickIcon;

  @NonNull
  public final CustomTextView vipNickMaxChars;

  @NonNull
  public final UOLButton vipNickSaveButton;

  @NonNull
  public final CustomTextView vipNickSaveToastError;

  @NonNull
  public final CustomTextView vipNickTitle;

  @NonNull
  public final CustomTextView vipNickValidation;

  /**
   * Returned by getModel and null until setModel runs; storing it and updating the views is left
   * to the subclass's setModel.
   */
  @Bindable
  public VipNickViewModel mModel;

  /**
   * Second bound variable, set independently of mModel through setViewHandler; either one may be
   * null.
   */
  @Bindable
  public VipNickListener mViewHandler;

  /**
   * _localFieldCount goes to the base class, which tracks that many observable slots; the views
   * are stored as given.
   */
  public ActivityVipNickBinding(Object _bindingComponent, View _root, int _localFieldCount,
      OvalPaletteItem createNickColorChoiceButton, ImageView createNickColorChoiceIcon,
      ImageView textInputClearButton, CardView vipActivityNickCard, View vipNickBall,
      EditText vipNickEditText, ImageView vipNickIcon, CustomTextView vipNickMaxChars,
      UOLButton vipNickSaveButton, CustomTextView vipNickSaveToastError, CustomTextView vipNickTitle,
      CustomTextView vipNickValidation) {
    super(_bindingComponent, _root, _localFieldCount);
    this.createNickColorChoiceButton = createNickColorChoiceButton;
    this.createNickColorChoiceIcon = createNickColorChoiceIcon;
    this.textInputClearButton = textInputClearButton;
    this.vipActivityNickCard = vipActivityNickCard;
    this.vipNickBall = vipNickBall;
    this.vipNickEditText = vipNickEditText;
    this.vipNickIcon = vipNickIcon;
    this.vipNickMaxChars = vipNickMaxChars;
    this.vipNickSaveButton = vipNickSaveButton;
    this.vipNickSaveToastError = vipNickSaveToastError;
    this.vipNickTitle = vipNickTitle;
    this.vipNickValidation = vipNickValidation;
  }

  public abstract void setModel(@Nullable VipNickViewModel model);

  @Nullable
  public VipNickViewModel getModel() {
    return mModel;
  }

  public abstract void setViewHandler(@Nullable VipNickListener viewHandler);

  @Nullable
  public VipNickListener getViewHandler() {
    return mViewHandler;
  }

  /**
   * Passes the default binding component on to the four-argument form; with attachToRoot true the
   * inflated tree is added to root.
   */
  @NonNull
  public static ActivityVipNickBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityVipNickBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, through the two-argument component form.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds a view tree already inflated from activity_vip_nick instead of creating a new one.
   */
  public static ActivityVipNickBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityVipNickBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate variant ends here, loading R.layout.activity_vip_nick; the component may be
    // null.
    return ViewDataBinding.<ActivityVipNickBinding>inflateInternal(inflater, R.layout.activity_vip_nick, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityVipNickBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityVipNickBinding>inflateInternal(inflater, R.layout.activity_vip_nick, null, false, component);
  }

  @Deprecated
  public static ActivityVipNickBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the base class which binding to create, and the cast relies on the view
    // matching that layout.
    return (ActivityVipNickBinding)bind(component, view, R.layout.activity_vip_nick);
  }
}

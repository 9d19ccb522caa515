/*
 * Exposes the views of the vip_edit_description_activity layout as typed fields and holds four
 * bindable variables: two spinner adapters, a listener and a view model. Getters read those
 * variables directly. The setters are abstract, so a concrete subclass decides how each assignment
 * reaches the views. Callers get an instance from the static inflate or bind factories. Those
 * factories either inflate the layout or attach to an existing view, and both go through
 * ViewDataBinding using the default binding component unless one is passed in.
 */
package br.com.obnelia.batepapo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.old.model.business.vip.edit.VipEditDescriptionListener;
import br.com.obnelia.batepapo.old.model.business.vip.edit.VipEditDescriptionViewModel;
import br.com.obnelia.batepapo.old.view.vip.edit.OptionSpinnerAdapter;
import br.com.obnelia.tools.widgets.textview.CustomTextView;

import com.google.android.material.textfield.TextInputEditText;

/**
 * Each view field is final and assigned once in the constructor. A maintainer adding a view to the
 * layout must add a matching field, constructor parameter and assignment here.
 */
public abstract class VipEditDescriptionActivityBinding extends ViewDataBinding {
  @NonNull
  public final CustomTextView vipEditAges;

  @NonNull
  public final CardView vipEditAgesCard;

  @NonNull
  public final AppCompatSpinner vipEditAgesSpinner;

  @NonNull
  public final CustomTextView vipEditCityState;

  @NonNull
  public final CardView vipEditCityStateCard;

  @NonNull
  public final TextInputEditText vipEditCityStateData;

  @NonNull
  public final CustomTextView vipEditCivilStatus;

  @NonNull
  public final CardView vipEditCivilStatusCard;

  @NonNull
  public final AppCompatSpinner vipEditCivilStatusSpinner;

  @NonNull
  public final ConstraintLayout vipEditContainer;

  @NonNull
  public final CustomTextView vipEditDescriptionActivityError;

  @NonNull
  public final ProgressBar vipEditDescriptionActivityLoading;

  @NonNull
  public final Button vipEditDescriptionActivityTryAgain;

  @NonNull
  public final CardView vipEditDescriptionCard;

  @NonNull
  public final Button vipEditDescriptionSave;

  @NonNull
  public final CustomTextView vipEditHeight;

  @NonNull
  public final CardView vipEditHeightCard;

  @NonNull
  public final TextInputEditText vipEditHeightData;

  @NonNull
  public final CustomTextView vipEditWeight;

  @NonNull
  public final CardView vipEditWeightCard;

  @NonNull
  public final TextInputEditText vipEditWeightData;

  /**
   * The four m-prefixed variables are public and non-final, while the getters below only read
   * them. Assigning a field directly skips the abstract setter and whatever rebinding the subclass
   * performs there, so writes should go through the setters.
   */
  @Bindable
  public OptionSpinnerAdapter mAgesAdapter;

  @Bindable
  public OptionSpinnerAdapter mCivilStatusAdapter;

  @Bindable
  public VipEditDescriptionListener mListener;

  @Bindable
  public VipEditDescriptionViewModel mViewModel;

  /**
   * The view arguments arrive in a fixed order and are stored in that same order. _localFieldCount
   * is handed unchanged to ViewDataBinding, which uses it to size the slots for the observable
   * values it tracks.
   */
  public VipEditDescriptionActivityBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CustomTextView vipEditAges, CardView vipEditAgesCard,
      AppCompatSpinner vipEditAgesSpinner, CustomTextView vipEditCityState,
      CardView vipEditCityStateCard, TextInputEditText vipEditCityStateData,
      CustomTextView vipEditCivilStatus, CardView vipEditCivilStatusCard,
      AppCompatSpinner vipEditCivilStatusSpinner, ConstraintLayout vipEditContainer,
      CustomTextView vipEditDescriptionActivityError, ProgressBar vipEditDescriptionActivityLoading,
      Button vipEditDescriptionActivityTryAgain, CardView vipEditDescriptionCard,
      Button vipEditDescriptionSave, CustomTextView vipEditHeight, CardView vipEditHeightCard,
      TextInputEditText vipEditHeightData, CustomTextView vipEditWeight, CardView vipEditWeightCard,
      TextInputEditText vipEditWeightData) {
    super(_bindingComponent, _root, _localFieldCount);
    this.vipEditAges = vipEditAges;
    this.vipEditAgesCard = vipEditAgesCard;
    this.vipEditAgesSpinner = vipEditAgesSpinner;
    this.vipEditCityState = vipEditCityState;
    this.vipEditCityStateCard = vipEditCityStateCard;
    this.vipEditCityStateData = vipEditCityStateData;
    this.vipEditCivilStatus = vipEditCivilStatus;
    this.vipEditCivilStatusCard = vipEditCivilStatusCard;
    this.vipEditCivilStatusSpinner = vipEditCivilStatusSpinner;
    this.vipEditContainer = vipEditContainer;
    this.vipEditDescriptionActivityError = vipEditDescriptionActivityError;
    this.vipEditDescriptionActivityLoading = vipEditDescriptionActivityLoading;
    this.vipEditDescriptionActivityTryAgain = vipEditDescriptionActivityTryAgain;
    this.vipEditDescriptionCard = vipEditDescriptionCard;
    this.vipEditDescriptionSave = vipEditDescriptionSave;
    this.vipEditHeight = vipEditHeight;
    this.vipEditHeightCard = vipEditHeightCard;
    this.vipEditHeightData = vipEditHeightData;
    this.vipEditWeight = vipEditWeight;
    this.vipEditWeightCard = vipEditWeightCard;
    this.vipEditWeightData = vipEditWeightData;
  }

  /**
   * Returns null until setAgesAdapter has stored a value, because nothing in this class
   * initialises the field.
   */
  @Nullable
  public OptionSpinnerAdapter getAgesAdapter() {
    return mAgesAdapter;
  }

  @Nullable
  public OptionSpinnerAdapter getCivilStatusAdapter() {
    return mCivilStatusAdapter;
  }

  @Nullable
  public VipEditDescriptionListener getListener() {
    return mListener;
  }

  @Nullable
  public VipEditDescriptionViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Declared abstract so the subclass can store the value and schedule the binding update in one
   * step. The getters depend on the subclass writing the matching m-field.
   */
  public abstract void setAgesAdapter(@Nullable OptionSpinnerAdapter agesAdapter);

  public abstract void setCivilStatusAdapter(@Nullable OptionSpinnerAdapter civilStatusAdapter);

  public abstract void setListener(@Nullable VipEditDescriptionListener listener);

  public abstract void setViewModel(@Nullable VipEditDescriptionViewModel viewModel);

  /**
   * Supplies the default component and delegates to the four-argument overload. When attachToRoot
   * is true, the inflated layout is added to root.
   */
  @NonNull
  public static VipEditDescriptionActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent and no attachment. The root view's layout parameters are therefore not
   * resolved against any container, which suits an activity setting its own content view.
   */
  @NonNull
  public static VipEditDescriptionActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VipEditDescriptionActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Always passes a null parent and false, so the result is a detached view tree whatever
    // component is given.
    return ViewDataBinding.<VipEditDescriptionActivityBinding>inflateInternal(inflater, R.layout.vip_edit_description_activity, null, false, component);
  }

  @NonNull
  @Deprecated
  public static VipEditDescriptionActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate path ends here or in the overload above, and both are tied to
    // R.layout.vip_edit_description_activity.
    return ViewDataBinding.<VipEditDescriptionActivityBinding>inflateInternal(inflater, R.layout.vip_edit_description_activity, root, attachToRoot, component);
  }

  /**
   * Wraps a view that already exists instead of inflating a new one, and uses the default
   * component.
   */
  public static VipEditDescriptionActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VipEditDescriptionActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from vip_edit_description_activity, because the
    // superclass call is given that layout id to build the matching binding.
    return (VipEditDescriptionActivityBinding)bind(component, view, R.layout.vip_edit_description_activity);
  }
}

/*
 * Holds typed references to the views of the error-report form, together with the bound view
 * model. The views are a radio group of four connection-type buttons, name, email and message text
 * inputs with their boxes, two required-field labels, a title and a send button. Static inflate
 * and bind methods build an instance from the activity_reports_error layout through the data
 * binding library. A subclass supplies setViewModel and the code that moves values into the views.
 */
package br.com.obnelia.batepapo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.old.model.business.reports.ReportsErrorViewModel;
import br.com.obnelia.old.batepapo.view.components.uolbutton.UOLButton;
import br.com.obnelia.tools.widgets.textview.CustomTextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Every view field is final and set once by the constructor, so these references stay fixed for
 * the life of the binding; only mViewModel changes.
 */
public abstract class ActivityReportsErrorBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatRadioButton connectionTypeOption1;

  @NonNull
  public final AppCompatRadioButton connectionTypeOption2;

  @NonNull
  public final AppCompatRadioButton connectionTypeOption3;

  @NonNull
  public final AppCompatRadioButton connectionTypeOption4;

  /**
   * Parent group of the four connectionTypeOption buttons, so a selection is reported through the
   * group's checked-change listener rather than by each button.
   */
  @NonNull
  public final RadioGroup connectionTypeOptions;

  @NonNull
  public final TextInputLayout emailEditTextBox;

  @NonNull
  public final TextInputEditText emailEditTextField;

  @NonNull
  public final CustomTextView emailTextRequired;

  @NonNull
  public final TextInputLayout messageEditBox;

  @NonNull
  public final TextInputEditText messageEditField;

  @NonNull
  public final TextInputLayout nameEditTextBox;

  @NonNull
  public final TextInputEditText nameEditTextField;

  @NonNull
  public final CustomTextView nameTextRequired;

  @NonNull
  public final UOLButton senderButton;

  @NonNull
  public final CustomTextView titleConnectionTypeOption;

  /**
   * Returned by getViewModel and assigned by the subclass's setViewModel, which also schedules a
   * rebind; assigning the field directly would leave the views showing the old values.
   */
  @Bindable
  public ReportsErrorViewModel mViewModel;

  /**
   * _localFieldCount is the number of observable slots the base class tracks for change listeners;
   * the view arguments are stored as given, in declaration order.
   */
  public ActivityReportsErrorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatRadioButton connectionTypeOption1, AppCompatRadioButton connectionTypeOption2,
      AppCompatRadioButton connectionTypeOption3, AppCompatRadioButton connectionTypeOption4,
      RadioGroup connectionTypeOptions, TextInputLayout emailEditTextBox,
      TextInputEditText emailEditTextField, CustomTextView emailTextRequired,
      TextInputLayout messageEditBox, TextInputEditText messageEditField,
      TextInputLayout nameEditTextBox, TextInputEditText nameEditTextField,
      CustomTextView nameTextRequired, UOLButton senderButton,
      CustomTextView titleConnectionTypeOption) {
    super(_bindingComponent, _root, _localFieldCount);
    this.connectionTypeOption1 = connectionTypeOption1;
    this.connectionTypeOption2 = connectionTypeOption2;
    this.connectionTypeOption3 = connectionTypeOption3;
    this.connectionTypeOption4 = connectionTypeOption4;
    this.connectionTypeOptions = connectionTypeOptions;
    this.emailEditTextBox = emailEditTextBox;
    this.emailEditTextField = emailEditTextField;
    this.emailTextRequired = emailTextRequired;
    this.messageEditBox = messageEditBox;
    this.messageEditField = messageEditField;
    this.nameEditTextBox = nameEditTextBox;
    this.nameEditTextField = nameEditTextField;
    this.nameTextRequired = nameTextRequired;
    this.senderButton = senderButton;
    this.titleConnectionTypeOption = titleConnectionTypeOption;
  }

  /**
   * Null is allowed; after the next bind the fields then show empty text, the labels use their
   * default state and the button and radio group lose their listeners.
   */
  public abstract void setViewModel(@Nullable ReportsErrorViewModel viewModel);

  @Nullable
  public ReportsErrorViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Passes the default binding component from DataBindingUtil on to the four-argument form; with
   * attachToRoot true the inflated tree is added to root.
   */
  @NonNull
  public static ActivityReportsErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityReportsErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Wraps a view tree already inflated from this layout instead of inflating a new one.
   */
  public static ActivityReportsErrorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityReportsErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate variant ends here, loading R.layout.activity_reports_error; the component may
    // be null.
    return ViewDataBinding.<ActivityReportsErrorBinding>inflateInternal(inflater, R.layout.activity_reports_error, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityReportsErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityReportsErrorBinding>inflateInternal(inflater, R.layout.activity_reports_error, null, false, component);
  }

  @Deprecated
  public static ActivityReportsErrorBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the base class which binding to create, and the cast relies on the view
    // having come from activity_reports_error.
    return (ActivityReportsErrorBinding)bind(component, view, R.layout.activity_reports_error);
  }
}

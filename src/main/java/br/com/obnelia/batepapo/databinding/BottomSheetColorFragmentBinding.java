/*
 * Abstract binding for the bottom sheet color layout. It holds the layout's recycler view, root
 * constraint layout and text view, plus a bindable ColorSelectable listener whose setter
 * subclasses supply. Every inflate and bind overload ends in ViewDataBinding's inflateInternal or
 * bind with bottom_sheet_color_fragment, using DataBindingUtil's default component when none is
 * given.
 */
package br.com.obnelia.batepapo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.old.model.business.nick.ColorSelectable;
import br.com.obnelia.tools.widgets.textview.CustomTextView;

public abstract class BottomSheetColorFragmentBinding extends ViewDataBinding {

  @NonNull
  public final RecyclerView colorRecyclerView;

  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CustomTextView textView;

  @Bindable
  public ColorSelectable mListener;

  public BottomSheetColorFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView colorRecyclerView, ConstraintLayout rootView,
      CustomTextView textView) {
    // The local field count is the number of observable slots the concrete binding registers.
    super(_bindingComponent, _root, _localFieldCount);
    this.colorRecyclerView = colorRecyclerView;
    this.rootView = rootView;
    this.textView = textView;
  }

  @Nullable
  public ColorSelectable getListener() {
    return mListener;
  }

  public abstract void setListener(@Nullable ColorSelectable listener);

  @NonNull
  public static BottomSheetColorFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form, using the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static BottomSheetColorFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BottomSheetColorFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the inflated view is not
    // added to it.
    return ViewDataBinding.<BottomSheetColorFragmentBinding>inflateInternal(inflater, R.layout.bottom_sheet_color_fragment, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static BottomSheetColorFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root view gets no layout parameters from a container.
    return ViewDataBinding.<BottomSheetColorFragmentBinding>inflateInternal(inflater, R.layout.bottom_sheet_color_fragment, null, false, component);
  }

  public static BottomSheetColorFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BottomSheetColorFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view is the root of a bottom_sheet_color_fragment layout.
    return (BottomSheetColorFragmentBinding)bind(component, view, R.layout.bottom_sheet_color_fragment);
  }
}

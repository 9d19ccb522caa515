/*
 * Holds typed references to the seven views of the sku_details_row layout and offers static
 * factories that inflate or bind that layout. Overloads without a component fill in
 * DataBindingUtil.getDefaultComponent() and delegate to the variants that take one. Those variants
 * pass R.layout.sku_details_row to the ViewDataBinding helpers, which build the concrete binding.
 * The view fields are final, so they are fixed for the binding's life once the constructor stores
 * them.
 */
package br.com.obnelia.batepapo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import br.com.obnelia.batepapo.R;

public abstract class SkuDetailsRowBinding extends ViewDataBinding {
  @NonNull
  public final Button buyButton;

  @NonNull
  public final TextView cancelMessage;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView price;

  @NonNull
  public final ImageView skuIcon;

  @NonNull
  public final TextView title;

  /**
   * Each view is stored as passed, in this parameter order, which differs from the slot order used
   * when the views are looked up.
   */
  public SkuDetailsRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button buyButton, TextView cancelMessage, CardView cardView, TextView message, TextView price,
      ImageView skuIcon, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buyButton = buyButton;
    this.cancelMessage = cancelMessage;
    this.cardView = cardView;
    this.message = message;
    this.price = price;
    this.skuIcon = skuIcon;
    this.title = title;
  }

  @NonNull
  public static SkuDetailsRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the two-argument overload, so the row is inflated with no parent and is not
    // attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SkuDetailsRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is forwarded so the library can attach the row to it when attachToParent is true.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SkuDetailsRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<SkuDetailsRowBinding>inflateInternal(inflater, R.layout.sku_details_row, parent, attachToParent, component);
  }

  @Deprecated
  @NonNull
  public static SkuDetailsRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToParent false, the returned row is detached and the caller
    // must add its root to a container.
    return ViewDataBinding.<SkuDetailsRowBinding>inflateInternal(inflater, R.layout.sku_details_row, null, false, component);
  }

  public static SkuDetailsRowBinding bind(@NonNull View view) {
    // Uses the default component, so bind works on a view that is already inflated without a
    // component argument.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SkuDetailsRowBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id lets the library match the view to this layout's binding, and the result is
    // cast back to this type.
    return (SkuDetailsRowBinding)bind(component, view, R.layout.sku_details_row);
  }
}

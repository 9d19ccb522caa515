package br.com.obnelia.old.batepapo;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Mapper of the br.com.obnelia.old.batepapo package. It binds no layout of its own: it only
 * names the binding variables of its BR.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final SparseArray<String> BR_NAMES = new SparseArray<String>(9);

  static {
    BR_NAMES.put(BR._all, "_all");
    BR_NAMES.put(BR.adapter, "adapter");
    BR_NAMES.put(BR.civilStatusAdapter, "civilStatusAdapter");
    BR_NAMES.put(BR.listener, "listener");
    BR_NAMES.put(BR.viewModel, "viewModel");
    BR_NAMES.put(BR.model, "model");
    BR_NAMES.put(BR.agesAdapter, "agesAdapter");
    BR_NAMES.put(BR.viewHandler, "viewHandler");
    BR_NAMES.put(BR.account, "account");
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return BR_NAMES.get(localId);
  }
}

/*
 * Picks the binding class for a layout. A layout resource id is turned into a local code from 1 to
 * 10, and the view's tag is checked against the one tag expected for that layout. A mismatch
 * throws, and a match builds the matching Impl binding from the view. Layouts not listed here
 * return null, so the caller can consult the mappers from collectDependencies. Two static tables
 * map the other way, from a tag back to a layout id and from a variable id back to its name.
 */
package br.com.obnelia.batepapo;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import br.com.obnelia.batepapo.databinding.ActivityBillingBindingImpl;
import br.com.obnelia.batepapo.databinding.ActivityReportsErrorBindingImpl;
import br.com.obnelia.batepapo.databinding.ActivityVipNickBindingImpl;
import br.com.obnelia.batepapo.databinding.BottomSheetColorFragmentBindingImpl;
import br.com.obnelia.batepapo.databinding.SkuDetailsRowBindingImpl;
import br.com.obnelia.batepapo.databinding.VipActivityBindingImpl;
import br.com.obnelia.batepapo.databinding.VipDescriptionCardBindingImpl;
import br.com.obnelia.batepapo.databinding.VipDetailsFragmentBindingImpl;
import br.com.obnelia.batepapo.databinding.VipDialogFragmentBindingImpl;
import br.com.obnelia.batepapo.databinding.VipEditDescriptionActivityBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  public static final int LAYOUT_ACTIVITYBILLING = 1;
  
  public static final int LAYOUT_ACTIVITYREPORTSERROR = 2;
  
  public static final int LAYOUT_ACTIVITYVIPNICK = 3;
  
  public static final int LAYOUT_BOTTOMSHEETCOLORFRAGMENT = 4;
  
  public static final int LAYOUT_SKUDETAILSROW = 5;
  
  public static final int LAYOUT_VIPACTIVITY = 6;
  
  public static final int LAYOUT_VIPDESCRIPTIONCARD = 7;
  
  public static final int LAYOUT_VIPDETAILSFRAGMENT = 8;
  
  public static final int LAYOUT_VIPDIALOGFRAGMENT = 9;
  
  public static final int LAYOUT_VIPEDITDESCRIPTIONACTIVITY = 10;
  
  /**
   * Maps each layout resource id to a local code from 1 to 10. SparseIntArray.get returns 0 for a
   * missing key, so 0 means "not one of ours", and the codes start at 1 for that reason.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(10);
  
  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_billing, 1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_reports_error, 2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_vip_nick, 3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_color_fragment, 4);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sku_details_row, 5);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.vip_activity, 6);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.vip_description_card, 7);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.vip_details_fragment, 8);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.vip_dialog_fragment, 9);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.vip_edit_description_activity, 10);
  }
  
  /**
   * Returns the two further mappers that cover layouts this class does not know: the library's
   * base adapters and the mapper of the old package.
   */
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new br.com.obnelia.old.batepapo.DataBinderMapperImpl());
    return result;
  }
  
  /**
   * For a known layout, returns a new binding, or throws if the view's tag does not match that
   * layout. For an unknown layout it returns null.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Any code above 0 is a known layout. For example, an id absent from the table yields 0 and
    // falls through to return null.
    if (localizedLayoutId > 0) {
      Object tag = view.getTag();
      // A bindable layout's root must carry its tag. Without it, the code cannot tell which layout
      // variant the view came from.
      if (tag == null)
        throw new RuntimeException("view must have a tag"); 
      switch (localizedLayoutId) {
        default:
          return null;
        case 1:
          // The tag must be exactly "layout/<name>_0". Any other tag means the view came from some
          // other layout, and building this binding on it would cast the wrong views, so the code
          // throws instead.
          if ("layout/activity_billing_0".equals(tag))
            return new ActivityBillingBindingImpl(component, view); 
          throw new IllegalArgumentException("The tag for activity_billing is invalid. Received: " + tag);
        case 2:
          if ("layout/activity_reports_error_0".equals(tag))
            return new ActivityReportsErrorBindingImpl(component, view); 
          throw new IllegalArgumentException("The tag for activity_reports_error is invalid. Received: " + tag);
        case 3:
          if ("layout/activity_vip_nick_0".equals(tag))
            return new ActivityVipNickBindingImpl(component, view); 
          throw new IllegalArgumentException("The tag for activity_vip_nick is invalid. Received: " + tag);
        case 4:
          if ("layout/bottom_sheet_color_fragment_0".equals(tag))
            return new BottomSheetColorFragmentBindingImpl(component, view); 
          throw new IllegalArgumentException("The tag for bottom_sheet_color_fragment is invalid. Received: " + tag);
        case 5:
          if ("layout/sku_details_row_0".equals(tag))
            return new SkuDetailsRowBindingImpl(component, view); 
          throw new IllegalArgumentException("The tag for sku_details_row is invalid. Received: " + tag);
        case 6:
          if ("layout/vip_activity_0".equals(tag))
            return new VipActivityBindingImpl(component, view); 
          throw new IllegalArgumentException("The tag for vip_activity is invalid. Received: " + tag);
        case 7:
          if ("layout/vip_description_card_0".equals(tag))
            return new VipDescriptionCardBindingImpl(component, view); 
          throw new IllegalArgumentException("The tag for vip_description_card is invalid. Received: " + tag);
        case 8:
          if ("layout/vip_details_fragment_0".equals(tag))
            return new VipDetailsFragmentBindingImpl(component, view); 
          throw new IllegalArgumentException("The tag for vip_details_fragment is invalid. Received: " + tag);
        case 9:
          if ("layout/vip_dialog_fragment_0".equals(tag))
            return new VipDialogFragmentBindingImpl(component, view); 
          throw new IllegalArgumentException("The tag for vip_dialog_fragment is invalid. Received: " + tag);
        case 10:
          // Code 10 leaves the switch and is checked by the statements that follow, in the same
          // way as the other cases.
          break;
      } 
      if ("layout/vip_edit_description_activity_0".equals(tag))
        return new VipEditDescriptionActivityBindingImpl(component, view); 
      throw new IllegalArgumentException("The tag for vip_edit_description_activity is invalid. Received: " + tag);
    } 
    return null;
  }
  
  /**
   * Maps a root tag back to its layout resource id. A null tag or an unknown tag gives 0.
   */
  public int getLayoutId(String tag) {
    if (tag == null)
      return 0; 
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return (tmpVal == null) ? 0 : tmpVal.intValue();
  }
  
  /**
   * Handles a layout made of several root views. For a known layout, the first view must carry a
   * tag or the method throws. In every other case it returns null, so no binding is ever built
   * here.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if (views == null || views.length == 0)
      return null; 
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (localizedLayoutId > 0) {
      Object tag = views[0].getTag();
      if (tag == null)
        throw new RuntimeException("view must have a tag"); 
    } 
    return null;
  }
  
  /**
   * Turns a variable id back into its name. For example, 4 gives "viewModel", and an id with no
   * entry gives null.
   */
  public String convertBrIdToString(int localId) {
    return InnerBrLookup.sKeys.get(localId);
  }
  
  /**
   * Holds the variable names, keyed by the same ids as the BR class. Both must change together.
   */
  public static class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(10);
    
    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "adapter");
      sKeys.put(2, "civilStatusAdapter");
      sKeys.put(3, "listener");
      sKeys.put(4, "viewModel");
      sKeys.put(5, "model");
      sKeys.put(6, "agesAdapter");
      sKeys.put(7, "viewHandler");
      sKeys.put(8, "account");
    }
  }
  
  /**
   * Reverse of INTERNAL_LAYOUT_ID_LOOKUP. It maps each expected tag to its layout resource id and
   * is used by getLayoutId.
   */
  public static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(10);
    
    static {
      sKeys.put("layout/activity_billing_0", Integer.valueOf(R.layout.activity_billing));
      sKeys.put("layout/activity_reports_error_0", Integer.valueOf(R.layout.activity_reports_error));
      sKeys.put("layout/activity_vip_nick_0", Integer.valueOf(R.layout.activity_vip_nick));
      sKeys.put("layout/bottom_sheet_color_fragment_0", Integer.valueOf(R.layout.bottom_sheet_color_fragment));
      sKeys.put("layout/sku_details_row_0", Integer.valueOf(R.layout.sku_details_row));
      sKeys.put("layout/vip_activity_0", Integer.valueOf(R.layout.vip_activity));
      sKeys.put("layout/vip_description_card_0", Integer.valueOf(R.layout.vip_description_card));
      sKeys.put("layout/vip_details_fragment_0", Integer.valueOf(R.layout.vip_details_fragment));
      sKeys.put("layout/vip_dialog_fragment_0", Integer.valueOf(R.layout.vip_dialog_fragment));
      sKeys.put("layout/vip_edit_description_activity_0", Integer.valueOf(R.layout.vip_edit_description_activity));
    }
  }
}

/*
 * Concrete binding for sku_details_row. The static table assigns the seven id'd views to slots 1
 * to 7, and the constructor collects all eight slots through mapBindings, with slot 0 being the
 * root LinearLayout. It passes the slots to the superclass in that class's parameter order and
 * keeps the root as mboundView0. There are no observed fields, so mDirtyFlags is set by
 * invalidateAll and cleared by executeBindings, and executeBindings updates no views.
 */
package br.com.obnelia.batepapo.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import br.com.obnelia.batepapo.R;

public class SkuDetailsRowBindingImpl extends SkuDetailsRowBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.card_view, 1);
        sViewsWithIds.put(R.id.title, 2);
        sViewsWithIds.put(R.id.price, 3);
        sViewsWithIds.put(R.id.sku_icon, 4);
        sViewsWithIds.put(R.id.message, 5);
        sViewsWithIds.put(R.id.buy_button, 6);
        sViewsWithIds.put(R.id.cancel_message, 7);
    }
    @NonNull
    public final LinearLayout mboundView0;

    public SkuDetailsRowBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 slots: the root at index 0 plus the seven ids mapped to 1 to 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    public SkuDetailsRowBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are reordered to the superclass parameter list. For example, slot 6 (buy_button)
        // is passed first as buyButton and slot 1 (card_view) third as cardView.
        super(bindingComponent, root, 0
            , (Button) bindings[6]
            , (TextView) bindings[7]
            , (CardView) bindings[1]
            , (TextView) bindings[5]
            , (TextView) bindings[3]
            , (ImageView) bindings[4]
            , (TextView) bindings[2]
            );
        // The root has no entry in sViewsWithIds, so it is read from slot 0 and kept here rather
        // than in the superclass.
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Attaches this binding to the root view so a later lookup on that view finds it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough here because there is nothing else to track, and
                // hasPendingBindings only checks for nonzero.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count passed to the superclass is 0, so there is no observed object to
        // react to.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * Starts with all bits set; the constructor's invalidateAll then narrows it to 0x1.
     */
    public  long mDirtyFlags = 0xffffffffffffffffL;
}

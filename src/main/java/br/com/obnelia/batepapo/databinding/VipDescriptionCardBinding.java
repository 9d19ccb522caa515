/*
 * Declares the abstract binding for the vip_description_card layout. Final fields hold its views,
 * which a subclass constructor passes in already located, and two bindable fields hold the
 * listener and view model, whose setters the subclass must implement. The static inflate and bind
 * methods create or attach an instance for that layout, using either the default
 * DataBindingComponent or a given one.
 */
package br.com.obnelia.batepapo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import br.com.obnelia.batepapo.R;

/**
 * Abstract, so setListener and setViewModel, and with them how rebinding is scheduled, come from a
 * subclass; instances are obtained through inflate or bind.
 */
public abstract class VipDescriptionCardBinding extends ViewDataBinding {

    // views
    @NonNull
    public final androidx.cardview.widget.CardView vipDescriptionCard;
    @NonNull
    public final br.com.obnelia.tools.views.customtextview.view.CustomTextView vipDescriptionCardCalendar;
    @NonNull
    public final br.com.obnelia.tools.views.customtextview.view.CustomTextView vipDescriptionCardCivilStatus;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout vipDescriptionCardConstraint;
    @NonNull
    public final br.com.obnelia.tools.views.customtextview.view.CustomTextView vipDescriptionCardDenounce;
    @NonNull
    public final br.com.obnelia.tools.views.customtextview.view.CustomTextView vipDescriptionCardDetails;
    @NonNull
    public final android.widget.ImageView vipDescriptionCardEditIcon;
    @NonNull
    public final br.com.obnelia.tools.views.customtextview.view.CustomTextView vipDescriptionCardFitness;
    @NonNull
    public final br.com.obnelia.tools.views.customtextview.view.CustomTextView vipDescriptionCardHeight;
    @NonNull
    public final br.com.obnelia.tools.views.customtextview.view.CustomTextView vipDescriptionCardLocation;
    @NonNull
    public final br.com.obnelia.tools.views.customtextview.view.CustomTextView vipDescriptionCardTitle;
    @NonNull
    public final android.view.View vipDescriptionDivider;
    // variables
    @Bindable
    public br.com.obnelia.batepapo.old.model.business.vip.VipListener mListener;
    /**
     * getViewModel returns this field as it stands, and it is null until a view model is set.
     */
    @Bindable
    public br.com.obnelia.batepapo.old.model.business.vip.VipViewModel mViewModel;

    /**
     * _localFieldCount is the number of observable slots the subclass tracks and is passed
     * straight to ViewDataBinding. The views arrive already located, so the constructor only
     * stores them.
     */
    public VipDescriptionCardBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.cardview.widget.CardView vipDescriptionCard
        , br.com.obnelia.tools.views.customtextview.view.CustomTextView vipDescriptionCardCalendar
        , br.com.obnelia.tools.views.customtextview.view.CustomTextView vipDescriptionCardCivilStatus
        , androidx.constraintlayout.widget.ConstraintLayout vipDescriptionCardConstraint
        , br.com.obnelia.tools.views.customtextview.view.CustomTextView vipDescriptionCardDenounce
        , br.com.obnelia.tools.views.customtextview.view.CustomTextView vipDescriptionCardDetails
        , android.widget.ImageView vipDescriptionCardEditIcon
        , br.com.obnelia.tools.views.customtextview.view.CustomTextView vipDescriptionCardFitness
        , br.com.obnelia.tools.views.customtextview.view.CustomTextView vipDescriptionCardHeight
        , br.com.obnelia.tools.views.customtextview.view.CustomTextView vipDescriptionCardLocation
        , br.com.obnelia.tools.views.customtextview.view.CustomTextView vipDescriptionCardTitle
        , android.view.View vipDescriptionDivider
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.vipDescriptionCard = vipDescriptionCard;
        this.vipDescriptionCardCalendar = vipDescriptionCardCalendar;
        this.vipDescriptionCardCivilStatus = vipDescriptionCardCivilStatus;
        this.vipDescriptionCardConstraint = vipDescriptionCardConstraint;
        this.vipDescriptionCardDenounce = vipDescriptionCardDenounce;
        this.vipDescriptionCardDetails = vipDescriptionCardDetails;
        this.vipDescriptionCardEditIcon = vipDescriptionCardEditIcon;
        this.vipDescriptionCardFitness = vipDescriptionCardFitness;
        this.vipDescriptionCardHeight = vipDescriptionCardHeight;
        this.vipDescriptionCardLocation = vipDescriptionCardLocation;
        this.vipDescriptionCardTitle = vipDescriptionCardTitle;
        this.vipDescriptionDivider = vipDescriptionDivider;
    }

    //getters and setters
    public abstract void setListener(@Nullable br.com.obnelia.batepapo.old.model.business.vip.VipListener listener);
    @Nullable
    public br.com.obnelia.batepapo.old.model.business.vip.VipListener getListener() {
        return mListener;
    }
    public abstract void setViewModel(@Nullable br.com.obnelia.batepapo.old.model.business.vip.VipViewModel viewModel);
    @Nullable
    public br.com.obnelia.batepapo.old.model.business.vip.VipViewModel getViewModel() {
        return mViewModel;
    }

    //creators and binders
    @NonNull
    public static VipDescriptionCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {        
        // Uses the app-wide default component, which is null unless one was set with
        // DataBindingUtil.setDefaultComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static VipDescriptionCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {        
        // inflateInternal inflates vip_description_card with root as the parent, attaches it only
        // when attachToRoot is true, and returns the binding created for that layout.
        return ViewDataBinding.<VipDescriptionCardBinding>inflateInternal(inflater, R.layout.vip_description_card, root, attachToRoot, component);
    }
    @NonNull
    public static VipDescriptionCardBinding inflate(@NonNull LayoutInflater inflater) {      
        // Inflates without a parent, so the result is never attached to a container.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static VipDescriptionCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {        
        // With a null parent, the layout params of the layout's root element are not resolved
        // against any container.
        return ViewDataBinding.<VipDescriptionCardBinding>inflateInternal(inflater, R.layout.vip_description_card, null, false, component);
    }

    /**
     * Wraps a view already inflated from vip_description_card instead of inflating a new one.
     */
    public static VipDescriptionCardBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static VipDescriptionCardBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id chooses which binding class is produced, and the cast assumes it is this
        // one.
        return (VipDescriptionCardBinding)bind(component, view, R.layout.vip_description_card);
    }

}

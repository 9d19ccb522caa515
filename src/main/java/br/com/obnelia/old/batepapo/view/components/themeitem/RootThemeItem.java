/*
 * Compound row view that inflates root_theme_item into itself, finds its icon, title, two detail
 * texts, arrow and text container, and fills them from styled attributes. The constructor must
 * inflate and map the views before readAttributes runs, because readAttributes writes into those
 * fields. After construction, setThemeStyle recolors the background and children from a single
 * color, configureNearbyStyle switches fonts to bold Roboto, and the setters change texts,
 * visibility and icon.
 */
package br.com.obnelia.old.batepapo.view.components.themeitem;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import br.com.obnelia.old.batepapo.R;
import br.com.obnelia.old.batepapo.utils.font.FontManager;
import br.com.obnelia.old.batepapo.view.components.maskimageview.MaskImageView;
import br.com.obnelia.tools.widgets.textview.CustomTextView;

public class RootThemeItem extends RelativeLayout {

	/**
	 * Set by mapViews; readAttributes makes it INVISIBLE when no icon drawable is given, and
	 * setIcon makes it VISIBLE again.
	 */
	public MaskImageView mIcon;

	public CustomTextView mTitle;

	public CustomTextView mDetailsAbove;

	public CustomTextView mDetailsBelow;

	public MaskImageView mArrow;

	public LinearLayout mTextContainer;

	public RootThemeItem(Context context) {
		this(context, null, 0);
	}

    public RootThemeItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

        // The delegated three-argument constructor has already applied the attributes once; this
        // reads them again from attrs alone, without any default style.
        readAttributes(context.obtainStyledAttributes(attrs, R.styleable.RootThemeItem));
    }

    public RootThemeItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Inflating with attachToRoot true adds the layout's views as children of this view, which
        // is what lets mapViews find them by id.
        LayoutInflater.from(context).inflate(R.layout.root_theme_item, this, true);

        mapViews();

        // Lookup order is the attrs, then the defStyle theme attribute, then
        // ThemeItemDefaultStyle; with defStyle 0 only the style resource supplies defaults.
        readAttributes(context.obtainStyledAttributes(attrs, R.styleable.RootThemeItem, defStyle, R.style.ThemeItemDefaultStyle));
    }

	private void mapViews() {
		mIcon = findViewById(R.id.theme_root_icon);
		mTitle = findViewById(R.id.theme_root_theme_title);
		mDetailsAbove = findViewById(R.id.theme_root_details_above);
		mDetailsBelow = findViewById(R.id.theme_root_details_below);
		mArrow = findViewById(R.id.theme_root_arrow_icon);
		mTextContainer = findViewById(R.id.theme_root_texts_container);
	}

    /**
     * A missing icon drawable hides the icon with INVISIBLE, keeping its space, while a missing
     * text hides that text view with GONE; colors are applied only when set. The array is recycled
     * at the end, so it cannot be used after this call.
     */
    private void readAttributes(TypedArray styles) {
        Drawable iconDrawable = styles.getDrawable(R.styleable.RootThemeItem_iconDrawable);
        ColorStateList iconColor = styles.getColorStateList(R.styleable.RootThemeItem_iconColor);

        if (mIcon != null) {
            if (iconDrawable != null) {
                mIcon.setImageDrawable(iconDrawable);
            } else {
                mIcon.setVisibility(View.INVISIBLE);
            }

            if (iconColor != null) {
                mIcon.setColor(iconColor);
            }
        }

        if (mArrow != null) {
            // The icon color variable is reused for the arrow's own attribute, so the icon color
            // never reaches the arrow.
            iconColor = styles.getColorStateList(R.styleable.RootThemeItem_arrowColor);

            if (iconColor != null) {
                mArrow.setColor(iconColor);
            }
        }

        setupTextView(styles, mTitle, R.styleable.RootThemeItem_titleText, R.styleable.RootThemeItem_titleColor);
        setupTextView(styles, mDetailsAbove, R.styleable.RootThemeItem_detailsAboveText, R.styleable.RootThemeItem_detailsAboveColor);
        setupTextView(styles, mDetailsBelow, R.styleable.RootThemeItem_detailsBelowText, R.styleable.RootThemeItem_detailsBelowColor);

        styles.recycle();
    }

    /**
     * The pressed state shows white and every other state shows the given color; a
     * StateListDrawable takes the first matching entry, so the pressed entry must come before the
     * empty catch-all. A null color fails when it is unboxed.
     */
    @SuppressLint("NewApi")
    private void setThemeBackground(Integer color) {

        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(
                new int[]{android.R.attr.state_pressed},
                new ColorDrawable(Color.WHITE));
        drawable.addState(new int[]{}, new ColorDrawable(color));

        setBackground(drawable);
    }

    /**
     * A null text view is skipped. For example, with titleText unset the title becomes GONE and
     * its space is removed, but titleColor is still applied if present.
     */
    private void setupTextView(TypedArray styles, CustomTextView textView, int textAttr, int colorAttr) {
        if (textView != null) {
            String text = styles.getString(textAttr);
            if (text != null) {
                textView.setText(text);
            } else {
                textView.setVisibility(View.GONE);
            }

            ColorStateList color = styles.getColorStateList(colorAttr);

            if (color != null) {
                textView.setTextColor(color);
            }
        }
    }

    /**
     * FontManager must be initialized with this context before getInstance is used. Only the title
     * and upper details get the bold face. Needs mapViews to have found the title, the upper
     * details and the container.
     */
    public void configureNearbyStyle(){

        FontManager.initialize(getContext());

        Typeface robotoBold = FontManager.getInstance().getTypeface(FontManager.Font.ROBOTO, FontManager.FontStyle.BOLD);

        mTitle.setTypeface(robotoBold);
        mDetailsAbove.setTypeface(robotoBold);
        mTextContainer.setPadding(0,0,0,0);

    }

	public CustomTextView getDetailsAboveText() {
		return mDetailsAbove;
	}
	
	public CustomTextView getDetailsBelowText() {
		return mDetailsBelow;
	}
	
	public CustomTextView getTitleText() {
		return mTitle;
	}
	
	public void setDetailsAboveText(CharSequence details) {
		mDetailsAbove.setText(details);
	}
	
	public void setDetailsAboveVisibility(int visibility) {
        mDetailsAbove.setVisibility(visibility);
	}
	
	public void setDetailsBelowText(CharSequence details) {
        mDetailsBelow.setText(details);
	}
	
	public void setDetailsBelowVisibility(int visibility) {
        mDetailsBelow.setVisibility(visibility);
	}

	/**
	 * Reverses the INVISIBLE state that readAttributes sets when no icon drawable was given.
	 */
	public void setIcon(int resId) {
		if (mIcon != null) {
            mIcon.setImageResource(resId);
			mIcon.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Children get the reverse of the background: color when pressed, white when enabled. With
	 * blue, an idle row shows white text on blue and a pressed row shows blue text on white. The
	 * upper details text is not recolored.
	 */
	public void setThemeStyle(Integer color) {
		setThemeBackground(color);

        int[][] states = new int[][] {
                new int[] { android.R.attr.state_pressed},
                new int[] { android.R.attr.state_enabled  }
        };

        int[] colors = new int[] {
                color,
                Color.WHITE
        };

        ColorStateList themeColor = new ColorStateList(states, colors);

		if (mArrow != null) {
			mArrow.setColor(themeColor);
		}

		if (mTitle != null) {
            mTitle.setTextColor(themeColor);
		}

        if (mDetailsBelow != null) {
            mDetailsBelow.setTextColor(themeColor);
        }

		if (mIcon != null) {
            mIcon.setColor(themeColor);
		}
	}

	public void setTitleText(CharSequence text) {
		mTitle.setText(text);
	}
	
	public void setTitleVisibility(int visibility) {
        mTitle.setVisibility(visibility);
	}
}

/*
 * Draws a theme page as one list: an icon header at position 0, a title header at position 1, then
 * sub-theme and room rows. loadData appends two placeholder strings for the header positions, and
 * getItemViewType picks the row kind from position alone, so the placeholders must come first.
 * getView inflates headers afresh and reuses only untagged content rows. mapViews fills headers
 * from the setter fields and content rows from NodeBean items. mLevelListListener appends a
 * ThemeNodeBean's sub-themes and rooms after the headers and passes progress on to the fragment
 * listener.
 */
package br.com.obnelia.batepapo.controller.themetree;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.bean.themetree.NodeBean;
import br.com.obnelia.batepapo.bean.themetree.RoomNodeBean;
import br.com.obnelia.batepapo.bean.themetree.ThemeNodeBean;
import br.com.obnelia.batepapo.controller.AsyncTaskListener;
import br.com.obnelia.batepapo.utils.UtilsDrawable;
import br.com.obnelia.batepapo.view.components.maskimageview.MaskImageView;
import br.com.obnelia.tools.widgets.textview.CustomTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class RootAndLevelThemeListAdapter extends ArrayAdapter<Object> {
	private static String TAG = "RootAndLevelThemeListAdapter";
	/**
	 * Held weakly so the adapter does not keep the context alive; each use calls get() on it.
	 */
	private WeakReference<Context> mContext;

	private AsyncTaskListener mFragmentListener;
	/**
	 * Holds a colour resource id, not a colour value: mapViews resolves it through getColor. So
	 * setParentColor and setDividerColor expect R.color ids.
	 */
	private int mParentColor = R.color.transparent;
	private int mDividerColor = R.color.transparent;

	private Drawable mIconDrawable;
	private ColorStateList mAboveTextColor;
	private ColorStateList mTitleColor;
	private ColorStateList mBelowTextColor;

	/**
	 * A null text hides its view in the title header instead of leaving an empty line.
	 */
	private String mAboveText;
	private String mTitleText;
	private String mBelowText;
	
	/**
	 * Marks header views so that a content row is never bound onto a recycled header layout.
	 */
	private static String sRowTag = "bp-recycled-row";
	private static String sHeader = "header";
	private static String sIcon = "icon";
	
	/**
	 * The ordinals 0, 1 and 2 serve as the view type ids that getView maps back through values().
	 */
	enum ItemType {
		HeaderIcon, HeaderTitle, ContentItem
	}
	
	public RootAndLevelThemeListAdapter(Context context, int resource,
			AsyncTaskListener fragmentListener) {
		super(context, resource, new ArrayList<Object>());
		mContext = new WeakReference<Context>(context);
		mFragmentListener = fragmentListener;
	}
	
	public void setIconDrawable(Drawable iconDrawable) {
		mIconDrawable = iconDrawable;
	}

	public void setAboveTextColor(ColorStateList colorStateList) {
		mAboveTextColor = colorStateList;
	}

	public void setTitleColor(ColorStateList colorStateList) {
		mTitleColor = colorStateList;
	}

	public void setBelowTextColor(ColorStateList colorStateList) {
		mBelowTextColor = colorStateList;
	}

	public void setAboveText(String text) {
		mAboveText = text;
	}

	public void setTitleText(String text) {
		mTitleText = text;
	}

	public void setBelowText(String text) {
		mBelowText = text;
	}

	public void setParentColor(int parentColor) {
		mParentColor = parentColor;
	}

	public void setDividerColor(int dividerColor) {
		mDividerColor = dividerColor;
	}

	/**
	 * Appends to whatever the list already holds, so a second call puts four placeholders in. The
	 * header rows work only while these are items 0 and 1.
	 */
	public void loadData(String id) {
		add(sIcon);
		add(sHeader);
	}
	
	@Override
	public int getItemViewType(int position) {
        ItemType type = ItemType.ContentItem;
        switch(position) {
	        case 0:
	        {
		        type = ItemType.HeaderIcon;
		        break;
	        }
	        case 1:
	        {
		        type = ItemType.HeaderTitle;
		        break;
	        }
        }
        
        return type.ordinal();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        int typeId = getItemViewType(position);
        // Header positions always get a newly inflated view. A content position reuses convertView
        // only when it is untagged, that is, when it was inflated for an earlier content row.
        ItemType type = ItemType.values()[typeId];
        
        // Content rows never reuse a recycled header view (headers carry sRowTag)
        if (convertView == null 
         || type == ItemType.HeaderIcon 
         || type == ItemType.HeaderTitle
         || (
        		 type != ItemType.HeaderIcon && 
        		 type != ItemType.HeaderTitle &&
        		 convertView.getTag() != null &&
        		 ((String) convertView.getTag()).equals(sRowTag)
        		 )
        		 ) {
        	LayoutInflater inflater = (LayoutInflater) mContext.get().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
        	switch (type) {
	        	case HeaderIcon: {
	        		convertView = inflater.inflate(R.layout.xheader_root_theme_icon, parent, false);
	        		// This tag is what later makes a content position reject this view as a
	        		// convertView.
	        		convertView.setTag(sRowTag);
	        		break;
	        	}
	        	case HeaderTitle: {
	        		convertView = inflater.inflate(R.layout.xheader_root_theme_title, parent, false);
	        		convertView.setTag(sRowTag);
	        		break;
	        	}
	        	default: {
        			// Content rows stay untagged, which is how the reuse check accepts them.
        			convertView = inflater.inflate(R.layout.row_level_theme_list, parent, false);
        			break;
	        	}
        	}
        }
        
		mapViews(convertView, getItem(position), position);
		return convertView;
	}

	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void mapViews(View container, Object object, int position) {

		// When this stays null, the header and row backgrounds are left unset and the divider is
		// hidden.
		Resources resources = null;
		if (mContext != null) {
			resources = mContext.get().getResources();
		}
		
		int typeId = getItemViewType(position);
		ItemType type = ItemType.values()[typeId];
		
		switch (type) {
			case HeaderIcon: {
				MaskImageView iconView = (MaskImageView) container.findViewById(R.id.theme_root_icon);
				if (iconView != null) {
					iconView.setImageDrawable(mIconDrawable);
				}
				
				View iconMain = container.findViewById(R.id.header_root_theme_icon);
				if (iconMain != null && resources !=null) {
					// Resolves mParentColor as a colour resource id against the context.
					iconMain.setBackgroundColor(ContextCompat.getColor(mContext.get(), mParentColor));
				}
				break;
			}
			case HeaderTitle: {
				CustomTextView title = (CustomTextView) container.findViewById(R.id.theme_root_theme_title);
				if (title != null) {
					// Each header text is shown only when its field is non-null. Its colour is
					// applied only when one was supplied; otherwise the layout's own colour stays.
					if (mTitleText != null) {
						title.setText(mTitleText);
						if (mTitleColor != null) {
							title.setTextColor(mTitleColor);
						}
					} else {
						title.setVisibility(View.GONE);
					}
				}
				
				CustomTextView aboveText = (CustomTextView) container.findViewById(R.id.theme_root_details_above);
				if (aboveText != null) {
					if (mAboveText != null) {
						aboveText.setText(mAboveText);
						if (mAboveTextColor != null) {
							aboveText.setTextColor(mAboveTextColor);
						}
					} else {
						aboveText.setVisibility(View.GONE);
					}
				}

				CustomTextView belowText = (CustomTextView) container.findViewById(R.id.theme_root_details_below);
				if (belowText != null) {
					if (mBelowText != null) {
						belowText.setText(mBelowText);
						if (mBelowTextColor != null) {
							belowText.setTextColor(mBelowTextColor);
						}
					} else {
						belowText.setVisibility(View.GONE);
					}
				}

				View titleMain = container.findViewById(R.id.header_root_theme_title);
				if (titleMain != null && resources != null) {
					titleMain.setBackgroundColor(resources.getColor(mParentColor));
				}
				
				break;
			}
			default: {
				CustomTextView title = (CustomTextView) container.findViewById(R.id.level_theme_title);
				if (title != null) {
					ColorStateList colorList = UtilsDrawable.createColorStateList(mContext.get(),
							R.color.theme_list_title_text, mParentColor);
					title.setTextColor(colorList);
					// Content positions hold NodeBean items, so this cast depends on the
					// placeholders occupying only positions 0 and 1.
					title.setText(((NodeBean) object).getName());
				}

				View divider = container.findViewById(R.id.level_theme_divider);
				if (divider != null) {
					// Every content row except the last gets a divider. With 2 headers and 3 rows
					// (count 5), positions 2 and 3 show it and position 4 hides it.
					if (position < getCount() - 1 && resources != null) {
						divider.setBackgroundColor(resources.getColor(mDividerColor));
						divider.setVisibility(View.VISIBLE);
					} else {
						divider.setVisibility(View.GONE);
					}
				}

				MaskImageView arrowIcon = (MaskImageView) container.findViewById(R.id.level_theme_arrow_icon);
				if (arrowIcon != null) {
					ColorStateList colorList = UtilsDrawable.createColorStateList(mContext.get(),
							R.color.theme_list_arrow, mParentColor);
					arrowIcon.setColor(colorList);
				}

				RelativeLayout containerLayout = (RelativeLayout) container.findViewById(R.id.row_level_theme_list_container);
				if (containerLayout != null) {
					// setBackground needs API 16; earlier devices use the deprecated
					// setBackgroundDrawable.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						containerLayout.setBackground(UtilsDrawable.createStateListDrawable(
								mContext.get(), mParentColor, R.color.theme_list_container));
					} else {
						containerLayout.setBackgroundDrawable(UtilsDrawable
								.createStateListDrawable(mContext.get(), mParentColor,
										R.color.theme_list_container));
					}
				}

				RelativeLayout people = (RelativeLayout) container.findViewById(R.id.level_theme_people);
				if (people != null) {
					// Only RoomNodeBean rows show the people badge with their user total.
					if (getItem(position) instanceof RoomNodeBean) {
						people.setVisibility(View.VISIBLE);
						View peopleTextContainer = container.findViewById(R.id.level_theme_people_text);
						if (peopleTextContainer != null && peopleTextContainer instanceof CustomTextView) {
							((CustomTextView) peopleTextContainer).setText(String.valueOf(((RoomNodeBean) object).getTotalUsers()));
						}

						ImageView peopleCircle = (ImageView) container.findViewById(R.id.level_theme_circle);
						if (peopleCircle != null) {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
								peopleCircle.setBackground(UtilsDrawable.createStateListOvalDrawable(mContext.get(),
										R.color.theme_list_circle, mParentColor));
							} else {
								peopleCircle.setBackgroundDrawable(UtilsDrawable.createStateListOvalDrawable(mContext.get(),
										R.color.theme_list_circle, mParentColor));
							}
						}
					} else {
						people.setVisibility(View.GONE);
					}
				}

				LinearLayout layout = (LinearLayout) container.findViewById(R.id.row_level_theme_list);
				if (layout != null && resources !=null) {
					layout.setBackgroundColor(resources.getColor(mParentColor));
				}
				break;
			}
		}
		

	}
	
	
	/**
	 * Appends without clearing, so results land after the header placeholders, and a second
	 * delivery appends again. hasData is true when either sub-themes or rooms is non-empty. That
	 * value goes to the fragment listener before the list redraws.
	 */
	private AsyncTaskListener mLevelListListener = new AsyncTaskListener() {
		@TargetApi(11)
		@Override
		public void onPostExecute(Object result) {
			Boolean hasData = false;
			if (result != null && result instanceof ThemeNodeBean) {
				ThemeNodeBean bean = (ThemeNodeBean) result;
				
				if (bean.getSubThemes() != null) {
					hasData |= bean.getSubThemes().size() > 0;
					// ArrayAdapter.addAll arrived in API 11, so older versions add the items one
					// by one.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						addAll(bean.getSubThemes());
					} else {
						for (ThemeNodeBean subtheme : bean.getSubThemes()) {
							add(subtheme);
						}
					}
				}

				if (bean.getRooms() != null) {
					hasData |= bean.getRooms().size() > 0;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						addAll(bean.getRooms());
					} else {
						for (RoomNodeBean room : bean.getRooms()) {
							add(room);
						}
					}
				}
			}
			
			if (mFragmentListener != null) {
				mFragmentListener.onPostExecute(hasData);
			}
			
			notifyDataSetChanged();
		}

		// This method and onCancelled only pass the call on, and only when a fragment listener was
		// given.
		@Override
		public void onPreExecute() {
			if (mFragmentListener != null) {
				mFragmentListener.onPreExecute();
			}
		}

		@Override
		public void onCancelled() {
			if (mFragmentListener != null) {
				mFragmentListener.onCancelled();
			}
		}
	};
}

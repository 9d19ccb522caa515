/*
 * Lists the sub-themes and rooms under one theme node and draws them as tinted rows. Items come
 * either from a request passed to mThemeBO.getThemeInfo, answered through
 * ThemeLoadingRequestListener, or from the others-themes node held by ChatUOLSingleton. Both paths
 * end in updateThemes, which rebuilds the list, tells the AsyncTaskListener whether anything
 * arrived and redraws. getView inflates row_level_theme_list, and mapViews colours each row from
 * mParentColor and mDividerColor, so those setters should run before the list is shown. cancelLoad
 * raises a flag that wasRequestCanceled exposes; loadData and loadOthersThemes lower it again.
 */
package br.com.obnelia.batepapo.controller.themetree;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.support.annotation.NonNull;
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
import br.com.obnelia.batepapo.model.business.themetree.a;
import br.com.obnelia.batepapo.utils.UtilsDrawable;
import br.com.obnelia.batepapo.utils.config.ChatUOLSingleton;
import br.com.obnelia.batepapo.view.components.maskimageview.MaskImageView;
import br.com.obnelia.tools.communication.request.exception.UOLCommRequestException;
import br.com.obnelia.tools.request.model.business.UIRequestListener;
import br.com.obnelia.tools.widgets.textview.CustomTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;

public class LevelThemeListAdapter extends ArrayAdapter<NodeBean> {
	private AsyncTaskListener mFragmentListener;
	private final a mThemeBO;
	private int mParentColor;
	private int mDividerColor;
	/**
	 * Set by cancelLoad and cleared at the start of each load; it is read only through
	 * wasRequestCanceled.
	 */
	private boolean mWasCanceled;

	public LevelThemeListAdapter(Context context, int resource,
			AsyncTaskListener fragmentListener) {
		// The adapter owns a fresh empty list, so rows appear only after updateThemes runs.
		super(context, resource, new ArrayList<NodeBean>());
		mFragmentListener = fragmentListener;
		mThemeBO = new a();
	}

	public void setParentColor(int parentColor) {
		mParentColor = parentColor;
	}

	public void setDividerColor(int dividerColor) {
		mDividerColor = dividerColor;
	}

	/**
	 * onPreExecute fires before the request. The matching onPostExecute always comes from
	 * updateThemes, whether the request succeeds, fails or times out.
	 */
	public void loadData(int id, boolean showLoadingDialog) {
		mWasCanceled = false;
		if (mFragmentListener != null) {
			mFragmentListener.onPreExecute();
		}
		mThemeBO.getThemeInfo(id, showLoadingDialog,
				new ThemeLoadingRequestListener());
	}

	public void loadOthersThemes() {
		mWasCanceled = false;
		ChatUOLSingleton singleton = ChatUOLSingleton.getInstance();
		updateThemes(singleton.getOthersThemes());
	}

	/**
	 * A null or non-ThemeNodeBean argument leaves the current items in place and reports false.
	 * Sub-themes are added before rooms, so rooms always follow them. For example, if subThemes
	 * holds 2 items and rooms is an empty list, the list is cleared, 2 rows are added and hasData
	 * is true. If both lists are empty, the list is cleared and false is reported.
	 */
	private void updateThemes(Object object) {
		Boolean hasData = false;
		if (object != null && object instanceof ThemeNodeBean) {
			ThemeNodeBean bean = (ThemeNodeBean) object;

			// Clearing only when at least one list is present keeps the earlier rows when a node
			// carries neither list.
			if (bean.getSubThemes() != null || bean.getRooms() != null) {
				clear();
			}

			if (bean.getSubThemes() != null) {
				hasData |= bean.getSubThemes().isEmpty() == false;
				addAll(bean.getSubThemes());
			}

			if (bean.getRooms() != null) {
				hasData |= bean.getRooms().isEmpty() == false;
				addAll(bean.getRooms());
			}

		}

		// The listener hears the result before notifyDataSetChanged redraws the rows.
		if (mFragmentListener != null) {
			mFragmentListener.onPostExecute(hasData);
		}

		notifyDataSetChanged();
	}

	public void cancelLoad() {
		mWasCanceled = true;
		mThemeBO.cancelThemesRequest();
	}
	
	public boolean wasRequestCanceled() {
		return mWasCanceled;
	}

	/**
	 * An inner class, so its callbacks can reach updateThemes. Errors and timeouts become a null
	 * result, which keeps the current rows and reports no data.
	 */
	class ThemeLoadingRequestListener implements UIRequestListener<ThemeNodeBean> {

		@Override
        public void onSuccess(ThemeNodeBean data, List<Cookie> cookies, Map<String, String> headers) {
			updateThemes(data);
		}

		@Override
        public void onError(int errorCode, UOLCommRequestException exception) {
			updateThemes(null);
		}

		@Override
        public void onTimeout() {
			updateThemes(null);
		}

	}

	@NonNull
    @Override
	public View getView(int position, View convertView, @NonNull ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
			convertView = layoutInflater.inflate(R.layout.row_level_theme_list, parent, false);
		}
		// Each part of the row is rewritten on every bind, with visibility set in both directions,
		// so a recycled row shows nothing from its previous item.
		mapViews(convertView, getItem(position), position);
		return convertView;
	}

	@SuppressWarnings("deprecation")
	private void mapViews(View container, NodeBean bean, int position) {
		CustomTextView title = (CustomTextView) container.findViewById(R.id.level_theme_title);
		if (title != null) {
			// Colours in this adapter are colour ints, not resource ids: mParentColor also goes
			// straight to setBackgroundColor below.
			ColorStateList colorList = UtilsDrawable.createColorStateList(ContextCompat.getColor(container.getContext(),
					R.color.theme_list_title_text), mParentColor);
			title.setTextColor(colorList);
			title.setText(bean.getName());
		}

		View divider = container.findViewById(R.id.level_theme_divider);
		if (divider != null) {
			// Every row but the last gets a divider. With 3 items, positions 0 and 1 show it and
			// position 2 hides it.
			if (position < getCount() - 1) {
				divider.setBackgroundColor(mDividerColor);
				divider.setVisibility(View.VISIBLE);
			} else {
				divider.setVisibility(View.GONE);
			}
		}

		MaskImageView arrowIcon = (MaskImageView) container.findViewById(R.id.level_theme_arrow_icon);
		if (arrowIcon != null) {
			ColorStateList colorList = UtilsDrawable.createColorStateList(ContextCompat.getColor(container.getContext(),
					R.color.theme_list_arrow), mParentColor);
			arrowIcon.setColor(colorList);
		}
		
		RelativeLayout containerLayout = (RelativeLayout) container.findViewById(R.id.row_level_theme_list_container);
		if (containerLayout != null) {
			// View.setBackground exists only from API 16, so older devices fall back to the
			// deprecated setBackgroundDrawable.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				containerLayout.setBackground(UtilsDrawable.createStateListDrawable(mParentColor, ContextCompat.getColor(
						container.getContext(), R.color.theme_list_container)));
			} else {
				containerLayout.setBackgroundDrawable(UtilsDrawable.createStateListDrawable(mParentColor, ContextCompat
						.getColor(container.getContext(), R.color.theme_list_container)));
			}
		}
		
		RelativeLayout people = (RelativeLayout) container.findViewById(R.id.level_theme_people);
		if (people != null) {
			// Only rooms show the people badge with their total user count; sub-theme rows hide
			// it.
			if (getItem(position) instanceof RoomNodeBean) {
				people.setVisibility(View.VISIBLE);
				View peopleTextContainer = container.findViewById(R.id.level_theme_people_text);
				if (peopleTextContainer != null && peopleTextContainer instanceof CustomTextView) {
					((CustomTextView) peopleTextContainer).setText(String.valueOf(((RoomNodeBean) bean).getTotalUsers()));
				}
				
				ImageView peopleCircle = (ImageView) container.findViewById(R.id.level_theme_circle);
				if (peopleCircle != null) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						peopleCircle.setBackground(UtilsDrawable.createStateListOvalDrawable(container.getResources(), ContextCompat
								.getColor(container.getContext(), R.color.theme_list_circle), mParentColor));
					} else {
						peopleCircle.setBackgroundDrawable(UtilsDrawable.createStateListOvalDrawable(container.getResources(), ContextCompat
								.getColor(container.getContext(), R.color.theme_list_circle), mParentColor));
					}
				}
				
			} else {
				people.setVisibility(View.GONE);
			}
		}
		
		LinearLayout layout = (LinearLayout) container.findViewById(R.id.row_level_theme_list);
		if (layout != null) {
			layout.setBackgroundColor(mParentColor);
		}
	}
}

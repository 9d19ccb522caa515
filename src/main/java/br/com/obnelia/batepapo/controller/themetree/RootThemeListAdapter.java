/*
 * Shows the root themes as RootThemeItem rows and opens LevelThemeActivity for the one tapped.
 * update replaces the contents, and getView reuses or creates a row. updateRoomAmountAndTheme
 * styles the row and sets its room count and upper-cased name. It also attaches a shared
 * SingleClickTouchListener and a click listener holding that theme's id, name, colour and divider
 * colour. The adapter's context must be an Activity, since the click listener casts getContext()
 * to one.
 */
package br.com.obnelia.batepapo.controller.themetree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.bean.themetree.RootThemeBean;
import br.com.obnelia.batepapo.utils.Utils;
import br.com.obnelia.batepapo.view.components.singleclick.SingleClickTouchListener;
import br.com.obnelia.batepapo.view.components.themeitem.RootThemeItem;
import br.com.obnelia.batepapo.view.themetree.LevelThemeActivity;

import java.util.List;
import java.util.Locale;

public class RootThemeListAdapter extends ArrayAdapter<RootThemeBean> {

	private static final String LOG_TAG = "RootThemeListAdapter";
	/**
	 * One instance is shared by every row.
	 */
	private SingleClickTouchListener mSingleClickTouchListener = new SingleClickTouchListener();

	public RootThemeListAdapter(Context context, int resource) {
		super(context, resource);

	}

	@NonNull
    @Override
	public View getView(int position, View convertView, @NonNull ViewGroup parent) {
		// The cast holds because this adapter only ever returns RootThemeItem views, so any
		// convertView it gets back is one.
		RootThemeItem rootLayout = (RootThemeItem) convertView;	

		if (rootLayout == null) {
			rootLayout = new RootThemeItem(getContext());
		}

		updateRoomAmountAndTheme(getItem(position), rootLayout);

		return rootLayout;
	}

	/**
	 * A null list just leaves the adapter empty; ArrayAdapter redraws after clear and addAll by
	 * default.
	 */
	public void update(List<RootThemeBean> rootThemeBeanList) {
		clear();
		if (rootThemeBeanList != null) {
			addAll(rootThemeBeanList);
		}
	}

	/**
	 * A null bean only hides the row. For a real bean, the room count visibility and the title are
	 * set in both cases, so a recycled row keeps nothing from its last item.
	 */
	private void updateRoomAmountAndTheme(RootThemeBean rootTheme, RootThemeItem rootLayout) {
		if (rootLayout == null) {
			Log.e(LOG_TAG, "rootLayout == null");
			return;
		}
		
		if (rootTheme != null) {
			rootLayout.setThemeStyle(rootTheme.getDividerColor());

			if (rootTheme.getRoomAmount() != null) {
				rootLayout.setDetailsAboveText(Utils.formatRoomAmount(getContext(), rootTheme.getRoomAmount()));
				rootLayout.setDetailsAboveVisibility(View.VISIBLE);
			}
			else {
				rootLayout.setDetailsAboveVisibility(View.GONE);
			}

			// When the name is null, the title is cleared so a recycled view shows no previous title.
			if (rootTheme.getName() != null) {
				rootLayout.setTitleText(rootTheme.getName().toUpperCase(new Locale("pt_BR")));
			}
			else {
				rootLayout.setTitleText("");
			}

			rootLayout.setTitleVisibility(View.VISIBLE);
			rootLayout.setOnTouchListener(mSingleClickTouchListener);
			rootLayout.setOnClickListener(new RootThemeClickListener(rootTheme.getId(), 
					rootTheme.getName(), rootTheme.getColor(), rootTheme.getDividerColor()));
			rootLayout.setVisibility(View.VISIBLE);

		} else {
			rootLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Copies the values at bind time, so a click uses the theme the row showed when it was last
	 * bound.
	 */
	class RootThemeClickListener implements View.OnClickListener {
		private Integer mThemeId;
		private String mThemeName;
		private Integer mThemeColor;
		private Integer mDividerColor;


		RootThemeClickListener(Integer themeId, String themeName, Integer color, Integer dividerColor) {
			mThemeId = themeId;
			mThemeName = themeName;
			mThemeColor = color;
			mDividerColor = dividerColor;
		}
		@Override
		public void onClick(View v) {
			// The extras carry the chosen theme. The activity is started for result with request
			// code 0 and slides in from the right.
			Intent intent = new Intent(getContext(), LevelThemeActivity.class);
			intent.putExtra("br.com.obnelia.batepapo.EXTRA_PARENT_ID", mThemeId);
			intent.putExtra("br.com.obnelia.batepapo.EXTRA_PARENT_NAME", mThemeName);
			intent.putExtra("br.com.obnelia.batepapo.EXTRA_PARENT_COLOR", mThemeColor);
			intent.putExtra("br.com.obnelia.batepapo.EXTRA_DIVIDER_COLOR", mDividerColor);
			intent.putExtra("br.com.obnelia.batepapo.EXTRA_METRICS_HOME", true);
			((Activity) getContext()).startActivityForResult(intent, 0);
			((Activity) getContext()).overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
		}
	}
}

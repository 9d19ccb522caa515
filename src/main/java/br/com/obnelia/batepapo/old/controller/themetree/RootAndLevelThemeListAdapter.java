/*
 * Feeds a list view whose first two positions are header rows and whose later positions are theme
 * and room nodes. loadData has to run first so that two marker strings fill positions 0 and 1,
 * because getItemViewType picks the row kind by position alone. The setters hold the header texts,
 * colors and icon that mapViews binds later. mLevelListListener takes a loaded ThemeNodeBean and
 * appends its sub-themes, then its rooms, after the headers. It then tells the fragment's listener
 * whether any row was added and refreshes the list. getView inflates or reuses a row and hands it
 * to mapViews to fill.
 */
package br.com.obnelia.batepapo.old.controller.themetree;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.old.batepapo.bean.themetree.NodeBean;
import br.com.obnelia.old.batepapo.bean.themetree.RoomNodeBean;
import br.com.obnelia.old.batepapo.bean.themetree.ThemeNodeBean;
import br.com.obnelia.old.batepapo.controller.AsyncTaskListener;
import br.com.obnelia.old.batepapo.utils.UtilsDrawable;
import br.com.obnelia.old.batepapo.view.components.maskimageview.MaskImageView;
import br.com.obnelia.tools.widgets.textview.CustomTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class RootAndLevelThemeListAdapter extends ArrayAdapter<Object> {
    public static String TAG = RootAndLevelThemeListAdapter.class.getSimpleName();

    /**
     * Set only on header rows, so getView can tell a recycled header from a recycled content row
     * and never fills a header layout with node data.
     */
    public static String sRowTag = "bp-recycled-row";

    /**
     * Marker items that loadData places at positions 0 and 1; their values are never shown, they
     * only occupy the header positions.
     */
    public static String sIcon = "icon";
    public static String sHeader = "header";

    /**
     * Held weakly, and every inflation and color lookup here reaches the context through get().
     */
    public WeakReference<Context> mContext = null;

    public ColorStateList mAboveTextColor = null;
    public ColorStateList mBelowTextColor = null;
    public ColorStateList mTitleColor = null;

    /**
     * Color resource ids, not color values; they are resolved through Resources or ContextCompat
     * when a row is bound, and they default to transparent.
     */
    public int mParentColor = R.color.transparent;
    public int mDividerColor = R.color.transparent;

    public Drawable mIconDrawable = null;
    public String mAboveText = null;
    public String mBelowText = null;
    public String mTitleText = null;

    public AsyncTaskListener mFragmentListener = null;

    /**
     * Relays load events to mFragmentListener when one is set, and adds the loaded nodes to this
     * adapter.
     */
    public AsyncTaskListener mLevelListListener = new AsyncTaskListener() {
        @Override
        public void onCancelled() {
            if (mFragmentListener != null) {
                mFragmentListener.onCancelled();
            }
        }

        // TargetApi(11) covers ArrayAdapter.addAll(Collection), which appeared in API 11.
        @Override
        @TargetApi(11)
        public void onPostExecute(Object pResponse) {
            // Becomes true if either list has at least one entry. For example, zero sub-themes and
            // three rooms give true; two empty lists, or a response that is not a ThemeNodeBean,
            // give false.
            Boolean hasRows = false;
            if (pResponse != null && pResponse instanceof ThemeNodeBean) {
                ThemeNodeBean themeNodeBean = (ThemeNodeBean) pResponse;
                if (themeNodeBean.getSubThemes() != null) {
                    hasRows |= themeNodeBean.getSubThemes().size() > 0;
                    // Sub-themes are added before rooms, so after the two headers every theme row
                    // comes before every room row.
                    RootAndLevelThemeListAdapter.this.addAll(themeNodeBean.getSubThemes());
                }

                if (themeNodeBean.getRooms() != null) {
                    hasRows |= themeNodeBean.getRooms().size() > 0;
                    RootAndLevelThemeListAdapter.this.addAll(themeNodeBean.getRooms());
                }
            }

            if (mFragmentListener != null) {
                // The listener receives only the Boolean, not the loaded node.
                mFragmentListener.onPostExecute(hasRows);
            }

            RootAndLevelThemeListAdapter.this.notifyDataSetChanged();
        }

        @Override
        public void onPreExecute() {
            if (mFragmentListener != null) {
                mFragmentListener.onPreExecute();
            }
        }
    };

    public RootAndLevelThemeListAdapter(final Context pContext,
                                        final int textViewResourceId,
                                        AsyncTaskListener fragmentListener) {
        super(pContext, textViewResourceId, new ArrayList<Object>());
        this.mContext = new WeakReference<Context>(pContext);
        this.mFragmentListener = fragmentListener;
    }

    /**
     * Binds one row according to its kind from getItemViewType. The icon header gets mIconDrawable
     * and a parent-colored divider. The title header gets up to three texts. A content row gets
     * the node name, colors built from mParentColor, a divider and, for rooms only, the user
     * count.
     */
    @TargetApi(16)
    private void mapViews(View pRowView,
                          Object pRowData,
                          int pPos) {
        // Setup components
        TextView txtTitle;
        Resources res = null;
        if (mContext != null) {
            res = mContext.get().getResources();
        }

        // getItemViewType returns an ordinal, which is mapped back to the enum here; for example,
        // position 1 gives ordinal 1, HeaderTitle.
        switch (ItemType.values()[getItemViewType(pPos)]) {
            case HeaderIcon:
                AppCompatImageView imgIcon = (MaskImageView) pRowView.findViewById(R.id.theme_root_icon);
                if (imgIcon != null) {
                    imgIcon.setImageDrawable(mIconDrawable);
                }

                View headerDividerView = pRowView.findViewById(R.id.header_root_theme_icon);
                if (headerDividerView != null && res != null) {
                    headerDividerView.setBackgroundColor(ContextCompat.getColor(mContext.get(), mParentColor));
                }
                break;
            case HeaderTitle:
                txtTitle = (CustomTextView) pRowView.findViewById(R.id.theme_root_theme_title);
                if (txtTitle != null) {
                    // A null text hides its view, and a color is applied only when both the text
                    // and its color are set. Header rows are inflated fresh on each call, so a
                    // view hidden here is not carried into a later binding.
                    if (mTitleText != null) {
                        txtTitle.setText(mTitleText);
                        if (mTitleColor != null) {
                            txtTitle.setTextColor(mTitleColor);
                        }
                    } else {
                        txtTitle.setVisibility(View.GONE);
                    }
                }

                txtTitle = (CustomTextView) pRowView.findViewById(R.id.theme_root_details_above);
                if (txtTitle != null) {
                    if (mAboveText != null) {
                        txtTitle.setText(mAboveText);
                        if (mAboveTextColor != null) {
                            txtTitle.setTextColor(mAboveTextColor);
                        }
                    } else {
                        txtTitle.setVisibility(View.GONE);
                    }
                }

                txtTitle = (CustomTextView) pRowView.findViewById(R.id.theme_root_details_below);
                if (txtTitle != null) {
                    if (mBelowText != null) {
                        txtTitle.setText(mBelowText);
                        if (mBelowTextColor != null) {
                            txtTitle.setTextColor(mBelowTextColor);
                        }
                    } else {
                        txtTitle.setVisibility(View.GONE);
                    }
                }

                View headerTitleDividerView = pRowView.findViewById(R.id.header_root_theme_title);
                if (headerTitleDividerView != null && res != null) {
                    headerTitleDividerView.setBackgroundColor(res.getColor(mParentColor));
                }
                break;
            case ContentItem: // Tema Node & Room Node
            default:
                txtTitle = (CustomTextView) pRowView.findViewById(R.id.level_theme_title);
                if (txtTitle != null) {
                    // Text and arrow colors are state lists built from a fixed resource and
                    // mParentColor, so content rows take on mParentColor.
                    txtTitle.setTextColor(UtilsDrawable.createColorStateList(mContext.get(), R.color.theme_list_title_text, mParentColor));
                    txtTitle.setText(((NodeBean) pRowData).getName());
                }

                View divider = pRowView.findViewById(R.id.level_theme_divider);
                if (divider != null) {
                    // The last position hides its divider; for example, with getCount() of 5,
                    // positions 2 and 3 show it and position 4 does not.
                    if (pPos < getCount() - 1 && res != null) {
                        divider.setBackgroundColor(res.getColor(mDividerColor));
                        divider.setVisibility(View.VISIBLE);
                    } else {
                        divider.setVisibility(View.GONE);
                    }
                }

                MaskImageView arrow = (MaskImageView) pRowView.findViewById(R.id.level_theme_arrow_icon);
                if (arrow != null) {
                    arrow.setColor(UtilsDrawable.createColorStateList(mContext.get(), R.color.theme_list_arrow, mParentColor));
                }

                ImageView imageView;

                RelativeLayout relativeLayout = (RelativeLayout) pRowView.findViewById(R.id.row_level_theme_list_container);
                if (relativeLayout != null) {
                    // View.setBackground exists only from API 16, so older devices keep the
                    // layout's own background.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        relativeLayout.setBackground(UtilsDrawable.createStateListDrawable(mContext.get(),
                                mParentColor,
                                R.color.theme_list_container));
                    }
                }

                relativeLayout = (RelativeLayout) pRowView.findViewById(R.id.level_theme_people);
                if (relativeLayout != null) {
                    // Only RoomNodeBean items show the people count and circle; every other item
                    // hides that container.
                    if (getItem(pPos) instanceof RoomNodeBean) {
                        relativeLayout.setVisibility(View.VISIBLE);

                        // The count is written only if the view is a CustomTextView.
                        View userCount = pRowView.findViewById(R.id.level_theme_people_text);
                        if (userCount != null && userCount instanceof CustomTextView) {
                            ((CustomTextView) userCount).setText(String.valueOf(((RoomNodeBean) pRowData).getTotalUsers()));
                        }

                        imageView = (ImageView) pRowView.findViewById(R.id.level_theme_circle);
                        if (imageView != null) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                imageView.setBackground(UtilsDrawable.createStateListOvalDrawable(mContext.get(),
                                        R.color.theme_list_circle,
                                        mParentColor));
                            }
                        }
                    } else {
                        relativeLayout.setVisibility(View.GONE);
                    }
                }

                LinearLayout linearLayout = (LinearLayout) pRowView.findViewById(R.id.row_level_theme_list);
                if (linearLayout != null && res != null) {
                    linearLayout.setBackgroundColor(res.getColor(mParentColor));
                }
                break;
        }
    }

    /**
     * The kind depends on position alone: 0 is HeaderIcon, 1 is HeaderTitle, and every later
     * position, such as 7, is ContentItem. The value returned is the enum ordinal.
     */
    @Override
    public int getItemViewType(int position) {
        ItemType type = ItemType.ContentItem;
        if (position == 0) {
            type = ItemType.HeaderIcon;
        } else if (position == 1) {
            type = ItemType.HeaderTitle;
        }
        return type.ordinal();
    }

    @Override
    public View getView(int pPos,
                        View pConvertView,
                        ViewGroup pViewGroup) {
        ItemType listViewType = ItemType.values()[getItemViewType(pPos)];
        View rowView = pConvertView;

        // Headers are always inflated; content rows are inflated unless the recycled view is a content row
        if (rowView == null
                || listViewType == ItemType.HeaderIcon
                || listViewType == ItemType.HeaderTitle
                || (listViewType != ItemType.HeaderIcon
                && listViewType != ItemType.HeaderTitle
                && rowView.getTag() != null
                && ((String) rowView.getTag()).equals(sRowTag))) {
            // Headers get a fresh, tagged layout on every call; content rows are inflated untagged
            // so they can be reused later.
            LayoutInflater inflater = (LayoutInflater) mContext.get().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            switch (listViewType) {
                case HeaderIcon:
                    rowView = inflater.inflate(R.layout.xheader_root_theme_icon,
                            pViewGroup,
                            false);
                    rowView.setTag(sRowTag);
                    break;
                case HeaderTitle:
                    rowView = inflater.inflate(R.layout.xheader_root_theme_title,
                            pViewGroup,
                            false);
                    rowView.setTag(sRowTag);
                    break;
                case ContentItem: // Tema Node & Room Node
                default:
                    rowView = inflater.inflate(R.layout.row_level_theme_list,
                            pViewGroup,
                            false);
                    break;
            }
        }

        // Set data in the views
        Object rowData = getItem(pPos);
        // Binding runs for both reused and newly inflated rows, so a reused content row is
        // refilled from the current item.
        mapViews(rowView, rowData, pPos);

        return rowView;
    }

    /**
     * Has to run before any node data is added, so the two markers take positions 0 and 1, which
     * getItemViewType treats as headers.
     */
    public void loadData(String pBundle) {
        this.add(sIcon);
        this.add(sHeader);
    }

    /**
     * The header setters only store values, which take effect the next time a header row is bound;
     * set them before the list shows, or refresh the list afterwards.
     */
    public void setAboveText(String aboveText) {
        this.mAboveText = aboveText;
    }

    public void setAboveTextColor(ColorStateList mAboveTextColor) {
        this.mAboveTextColor = mAboveTextColor;
    }

    public void setBelowText(String belowText) {
        this.mBelowText = belowText;
    }

    public void setBelowTextColor(ColorStateList mBelowTextColor) {
        this.mBelowTextColor = mBelowTextColor;
    }

    /**
     * A color resource id used for the dividers between content rows.
     */
    public void setDividerColor(int dividerColor) {
        this.mDividerColor = dividerColor;
    }

    public void setIconDrawable(Drawable mIconDrawable) {
        this.mIconDrawable = mIconDrawable;
    }

    /**
     * Expects a color resource id, which mapViews resolves for backgrounds and also passes to the
     * UtilsDrawable builders for content rows.
     */
    public void setParentColor(int parentColor) {
        this.mParentColor = parentColor;
    }

    public void setTitleColor(ColorStateList mTitleColor) {
        this.mTitleColor = mTitleColor;
    }

    public void setTitleText(String titleText) {
        this.mTitleText = titleText;
    }

    /**
     * Order matters, because getItemViewType returns these ordinals and getView and mapViews index
     * values() with them.
     */
    public enum ItemType {
        HeaderIcon,
        HeaderTitle,
        ContentItem // Tema Node & Room Node
    }
}

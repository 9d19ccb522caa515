/*
 * Shows search results for rooms, themes or users in one list, picking the row layout from the
 * current search type when a row is inflated. Room and theme searches use the level/theme row, and
 * user searches use the people row. mapViews then binds a result by looking up each known view id
 * and configuring only the views present in the inflated layout, so one method serves both
 * layouts. Result objects are told apart by class: rooms and themes give their name, and users
 * give their nick, the room they are in and its user count.
 */
package br.com.obnelia.batepapo.old.controller.search;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.obnelia.batepapo.AppSingleton;
import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.model.bean.search.SearchRoomBean;
import br.com.obnelia.batepapo.model.bean.search.SearchThemeBean;
import br.com.obnelia.batepapo.model.bean.search.SearchUserBean;
import br.com.obnelia.batepapo.model.business.search.SearchType;
import br.com.obnelia.batepapo.old.utils.Utils;
import br.com.obnelia.old.batepapo.utils.UtilsDrawable;
import br.com.obnelia.old.batepapo.view.components.maskimageview.MaskImageView;
import br.com.obnelia.tools.widgets.textview.CustomTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class SearchAdapter extends ArrayAdapter<Object> {

    /**
     * Weakly held; every colour, drawable and inflater lookup goes through it.
     */
    public WeakReference<Context> mContext;

    /**
     * Read only when a fresh row is inflated, so setSearchType must run before rows are created
     * for the layout to match the results.
     */
    public SearchType mSearchType = null;

    public SearchAdapter(Context context, int resource) {
        super(context, resource, new ArrayList<>());
        this.mContext = new WeakReference<>(context);
    }

    @NotNull
    @Override
    public View getView(int position, View convertView, @NotNull ViewGroup parent) {
        View rowView = convertView;

        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.get().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (mSearchType == SearchType.RoomSearch || mSearchType == SearchType.ThemeSearch) {
                rowView = inflater.inflate(R.layout.row_level_theme_list, parent, false);
            } else if (mSearchType == SearchType.UserSearch) {
                rowView = inflater.inflate(R.layout.row_search_people_list, parent, false);
            }
        }

        View view = rowView;
        mapViews(view, getItem(position), position);
        return view;
    }

    public void setSearchType(SearchType searchType) {
        this.mSearchType = searchType;
    }

    /**
     * The JELLY_BEAN target covers View.setBackground, added in API level 16 and used for the
     * circle and the container.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void mapViews(View view, Object objectBean, int position) {
        // Title colours come from a two-colour state list built on every bind; an object of any
        // other class sets the title text to null.
        TextView title = (CustomTextView) view.findViewById(R.id.level_theme_title);

        if (title != null) {
            title.setTextColor(UtilsDrawable.createColorStateList(mContext.get(), R.color.row_search_people_list_title, R.color.white));

            String name = null;

            if (objectBean instanceof SearchRoomBean) {
                name = ((SearchRoomBean) objectBean).getName();
            } else if (objectBean instanceof SearchUserBean) {
                name = ((SearchUserBean) objectBean).getNick();
            } else if (objectBean instanceof SearchThemeBean) {
                name = ((SearchThemeBean) objectBean).getName();
            }

            title.setText(name);
        }

        RelativeLayout showPeopleInRoom = view.findViewById(R.id.level_theme_people);

        // Themes hide the people counter and circle; rooms and users show them.
        if (showPeopleInRoom != null) {
            if (objectBean instanceof SearchThemeBean) {
                showPeopleInRoom.setVisibility(View.GONE);
            } else {
                showPeopleInRoom.setVisibility(View.VISIBLE);

                View txtPeople = view.findViewById(R.id.level_theme_people_text);
                if (txtPeople instanceof CustomTextView) {
                    TextView numberOfPeopleInRoom = (CustomTextView) txtPeople;
                    numberOfPeopleInRoom.setTextColor(UtilsDrawable.createColorStateList(mContext.get(), R.color.theme_list_number_people_text, R.color.row_search_room_number_people_text));

                    // Stays 0 for result classes other than rooms and users; both counts are cast
                    // to int.
                    int peopleInRoom = 0;

                    if (objectBean instanceof SearchRoomBean) {
                        peopleInRoom = (int) ((SearchRoomBean) objectBean).getTotalUsers();
                    } else if (objectBean instanceof SearchUserBean) {
                        peopleInRoom = (int) ((SearchUserBean) objectBean).getRoom().getTotalUsers();
                    }

                    numberOfPeopleInRoom.setText(String.valueOf(peopleInRoom));
                }

                ImageView circle = view.findViewById(R.id.level_theme_circle);

                if (circle != null) {
                    circle.setBackground(UtilsDrawable.createStateListOvalDrawable(mContext.get(), R.color.row_search_room_circle, R.color.white));
                }
            }
        }

        TextView subtitle = (CustomTextView) view.findViewById(R.id.level_theme_subtitle);

        if (subtitle != null) {
            subtitle.setTextColor(UtilsDrawable.createColorStateList(mContext.get(), R.color.row_search_people_list_subtitle, R.color.white));

            // Only user results set subtitle text, naming the room the user is in.
            if (objectBean instanceof SearchUserBean) {
                SearchRoomBean room = ((SearchUserBean) objectBean).getRoom();

                String roomTitle;
                // Rooms owned by the default owner from remote config show their plain name; rooms
                // with any other owner get a formatted string built from the subtheme and
                // subscriber subtheme that Utils extracts from the room's fqn.
                if (AppSingleton.Companion.getInstance().getRemoteConfigBean().getDefaultOwner().equals(room.getOwner())) {
                    roomTitle = room.getName();
                } else {
                    roomTitle = getContext().getString(R.string.search_room_opened_by_subscribers_theme, Utils.getSubtheme(room.getFqn()), Utils.getSubscriberRoomSubtheme(room.getFqn()));
                }

                subtitle.setText(roomTitle);
            }
        }

        MaskImageView maskImageView = view.findViewById(R.id.level_theme_arrow_icon);

        if (maskImageView != null) {
            maskImageView.setColor(UtilsDrawable.createColorStateList(mContext.get(), R.color.row_search_people_list_arrow, R.color.white));
            // Refreshes the drawable state right after the colour list is replaced.
            maskImageView.drawableStateChanged();
        }

        ViewGroup containerRowSearchPeopleList = view.findViewById(R.id.row_level_theme_list_container);

        if (containerRowSearchPeopleList != null) {
            // The row background is a state list drawable made from the two background colours.
            containerRowSearchPeopleList.setBackground(UtilsDrawable.createStateListDrawable(mContext.get(), R.color.row_search_people_list_background, R.color.row_search_people_list_background_selected));
        }

        View divider = view.findViewById(R.id.level_theme_divider);

        if (divider != null) {
            // The divider shows under every row but the last: with three results, positions 0 and
            // 1 show it and position 2 hides it.
            if (position < getCount() - 1) {
                divider.setVisibility(View.VISIBLE);
            } else {
                divider.setVisibility(View.GONE);
            }
        }
    }
}

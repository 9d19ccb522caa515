/*
 * Feeds a pinned-header side menu built from up to five sections: fixed navigation rows, opened
 * chat rooms, nearby invites, BPM rooms and featured apps. The order of mSections maps section
 * indices to SectionType values, and getSectionCount adds or removes the invite and BPM sections
 * on every call, so the indices other methods receive depend on that call. Room data is replaced
 * through setOpenedRooms and setOpenedBPMRooms under their own locks. getItemView picks a layout
 * from getItemViewType, fetches the row object with getItem and binds it through the configure
 * helpers, whose click listeners forward to the RoomItemClick and BPMRoomItemClick callbacks.
 */
package br.com.obnelia.batepapo.old.controller.menu;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.obnelia.batepapo.AppSingleton;
import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.model.bean.bpm.Room;
import br.com.obnelia.batepapo.model.bean.config.AppRemoteConfigBean;
import br.com.obnelia.batepapo.model.bean.room.RoomBean;
import br.com.obnelia.batepapo.model.business.bpm.SignalingManager;
import br.com.obnelia.batepapo.old.model.business.geolocation.InvitesManager;
import br.com.obnelia.batepapo.old.utils.Utils;
import br.com.obnelia.old.batepapo.controller.menu.ItemType;
import br.com.obnelia.old.batepapo.controller.menu.RoomType;
import br.com.obnelia.old.batepapo.controller.menu.SectionType;
import br.com.obnelia.old.batepapo.utils.UtilsDrawable;
import br.com.obnelia.old.batepapo.view.pinnedheaderlistview.SectionedBaseAdapter;
import br.com.obnelia.tools.communication.UOLComm;
import br.com.obnelia.tools.config.UOLConfigManager;
import br.com.obnelia.tools.featuredapps.FeaturedAppsManager;
import br.com.obnelia.tools.featuredapps.model.bean.FeaturedAppBean;
import br.com.obnelia.tools.featuredapps.model.bean.config.FeaturedAppsConfigBean;
import br.com.obnelia.tools.widgets.textview.CustomTextView;

import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Every row is addressed by a section index into mSections plus a position inside that section,
 * following the SectionedBaseAdapter contract.
 */
public class MenuAdapter extends SectionedBaseAdapter {

    public static final String TAG = MenuAdapter.class.getSimpleName();

    /**
     * The sections in display order. Every per-section method resolves its index through this
     * list, so a change here moves all rows of the later sections.
     */
    public final List<SectionType> mSections;
    public RoomItemClick mRoomItemListener;

    /**
     * Guards mRooms during replacement in setOpenedRooms and during indexed reads in getItem;
     * getCountForSection and getItemViewType read the size without taking it.
     */
    public final Object mRoomsLock = new Object();
    public final List<RoomBean> mRooms;

    /**
     * Guards mBPMRooms in setOpenedBPMRooms and getItem, the same way mRoomsLock guards mRooms.
     */
    public final Object mBPMLock = new Object();
    public final List<Room> mBPMRooms;

    /**
     * Taken only around the indexed read of mApps in getItem; nothing in this class writes mApps
     * after construction.
     */
    public final Object mAppsLock = new Object();
    public final List<FeaturedAppBean> mApps;

    public BPMRoomItemClick mBPMRoomItemListener;

    /**
     * Starts with all four fixed sections in order: rooms, invite, rooms-I-am-in, BPM. The apps
     * section is appended only when the featured apps config is enabled. The invite and BPM
     * sections may be dropped later by getSectionCount.
     */
    public MenuAdapter(RoomItemClick aListener, BPMRoomItemClick aBPMRoomItemClick) {
        mSections = new ArrayList<>();
        mRooms = new ArrayList<>();
        mBPMRooms = new ArrayList<>();

        mSections.add(SectionType.SECTION_ROOMS);
        mSections.add(SectionType.SECTION_INVITE);
        mSections.add(SectionType.SECTION_ROOMS_I_AM_IN);
        mSections.add(SectionType.SECTION_BPM);

        // A missing config bean counts the same as a disabled one, so no apps section is added in
        // either case.
        FeaturedAppsConfigBean featuredAppsConfigBean = (FeaturedAppsConfigBean) UOLConfigManager.getInstance().getBean(FeaturedAppsConfigBean.class);

        if (featuredAppsConfigBean != null && featuredAppsConfigBean.isEnabled()) {
            mSections.add(SectionType.SECTION_APPS);
        }

        mRoomItemListener = aListener;
        mBPMRoomItemListener = aBPMRoomItemClick;
        // The adapter holds whatever list FeaturedAppsManager returns at construction time and
        // never asks for it again.
        mApps = FeaturedAppsManager.getInstance().getFeaturedAppsList();
    }

    /**
     * An empty opened-rooms list still yields one placeholder row, because getCountForSection
     * reports 1 for that section. That row is typed EMPTY_ROOMS_ITEM so that getItemView inflates
     * the empty-state layout instead of a room row.
     */
    private ItemType getItemViewTypeForRoomsIAmIn() {
        int aNumRooms;

        // Set item type
        ItemType aResult = ItemType.EMPTY_ROOMS_ITEM;

        // Get number of elements in list
        aNumRooms = mRooms.size();

        // Verify if list is empty
        if (aNumRooms > 0) {
            aResult = ItemType.ROOMS_ITEM;
        }

        // Return verified item type
        return aResult;
    }

    /**
     * Gives INVITE_ITEM when InvitesManager reports at least one invite, else EMPTY_INVITE_ITEM.
     * With no invites, getSectionCount removes the section, so the empty type is only reached if
     * the section is still in mSections.
     */
    private ItemType getItemViewTypeForInvites() {
        int aNumRooms;

        // Set item type
        ItemType aResult = ItemType.EMPTY_INVITE_ITEM;

        // Get number of invites
        aNumRooms = InvitesManager.Companion.getInstance().getInvitesCount();

        // Verify if list is empty
        if (aNumRooms > 0) {
            aResult = ItemType.INVITE_ITEM;
        }

        // Return verified item type
        return aResult;
    }

    /**
     * Picks between the login row and the VIP area row from whether AppSingleton currently holds a
     * token, so the row switches as soon as the token state changes and the list is redrawn.
     */
    private ItemType getItemViewTypeForVip() {
        ItemType aResult = ItemType.LOGIN_VIP_ITEM;
        AppSingleton appInstance = AppSingleton.Companion.getInstance();

        if (appInstance.hasToken()) {
            aResult = ItemType.AREA_VIP_ITEM;
        }

        return aResult;
    }

    private ItemType getItemViewTypeForApps() {
        return ItemType.APP_ITEM;
    }

    @Override
    public long getItemId(int section, int position) {
        // Each row reports id 0, so the ids carry no identity for the list widget.
        return 0;
    }

    @Override
    public int getCountForSection(int section) {
        // Gives the row count that getItemView and getItemViewType will be asked for in the given
        // section. It must agree with the positions RoomType.getValue understands for the rooms
        // section.
        int retorno = 0;

        SectionType aSectionType = mSections.get(section);

        switch (aSectionType) {
            case SECTION_ROOMS:
                // Four fixed navigation rows, with a fifth for nearby rooms when the remote config
                // enables it. For example, a config with includeNearby true gives 5 rows, while a
                // null config gives 4.
                retorno = 1 + 1 + 1 + 1;

                AppSingleton appSingleton = AppSingleton.Companion.getInstance();
                AppRemoteConfigBean configBean = appSingleton.getRemoteConfigBean();

                if (configBean != null && configBean.isIncludeNearby()) {
                    retorno += 1;
                }

                break;
            case SECTION_ROOMS_I_AM_IN:
                // At least one row, so the empty-state placeholder shows when no rooms are open.
                // Three open rooms give 3 rows, and none gives 1.
                retorno = 1;

                if (mRooms.size() != 0) {
                    retorno = mRooms.size();
                }
                break;
            case SECTION_INVITE:
                // The invite section is a single summary row, not one row per invite. Its unread
                // count is shown as a badge by configureInvitesItem.
                if (InvitesManager.Companion.getInstance().getInvitesCount() != 0) {
                    retorno = 1;
                }
                break;
            case SECTION_BPM:
                retorno = mBPMRooms.size();
                break;
            // This case has no break and falls into default, which also only breaks, so the result
            // is still the app count.
            case SECTION_APPS:
                retorno = mApps.size();
            default:
                break;
        }

        return retorno;
    }

    /**
     * Replaces the whole opened-rooms list under mRoomsLock, and null simply leaves it empty.
     * Nothing here redraws the list, so the caller has to trigger a refresh for the new rows to
     * appear.
     */
    public void setOpenedRooms(List<RoomBean> listRooms) {
        synchronized(mRoomsLock) {
            // Reset list used to store openned rooms list
            mRooms.clear();

            if (listRooms != null) {
                // Store new openned rooms list
                mRooms.addAll(listRooms);
            }
        }
    }

    /**
     * Same replacement pattern as setOpenedRooms, for the BPM rooms list and under mBPMLock.
     */
    public void setOpenedBPMRooms(List<Room> listRooms) {
        synchronized(mBPMLock) {
            // Reset list used to store openned rooms list
            mBPMRooms.clear();

            if (listRooms != null) {
                // Store new openned rooms list
                mBPMRooms.addAll(listRooms);
            }
        }
    }

    @Override
    public Object getItem(int section, int position) {
        Object sectionResult = null;
        SectionType aSectionType = mSections.get(section);

        if (aSectionType != null && position >= 0) {
            switch (aSectionType) {
                case SECTION_ROOMS_I_AM_IN:
                    int aNumRooms;

                    synchronized(mRoomsLock) {
                        // Get number of elements in list
                        aNumRooms = mRooms.size();

                        // Verify if index 'position' is in list's range
                        if (position < aNumRooms) {
                            // The bounds check runs inside the lock so that a concurrent
                            // setOpenedRooms cannot shrink the list between the size check and the
                            // get.
                            sectionResult = mRooms.get(position);
                        }
                    }
                    break;
                case SECTION_BPM:
                    int numRooms;

                    synchronized(mBPMLock) {
                        // Get number of elements in list
                        numRooms = mBPMRooms.size();

                        // Verify if index 'position' is in list's range
                        if (position < numRooms) {
                            sectionResult = mBPMRooms.get(position);
                        }
                    }
                    break;
                case SECTION_APPS:
                    synchronized(mAppsLock) {
                        // Get number of elements in list
                        numRooms = mApps.size();

                        // Verify if index 'position' is in list's range
                        if (position < numRooms) {
                            sectionResult = mApps.get(position);
                        }
                    }
                    break;
                default:
                    String message = "Tipo da seção desconhecido = " + aSectionType;
                    break;
            }
        }

        // Return item's object
        return sectionResult;
    }

    @Override
    public View getItemView(int section, int position, View convertView,
                            ViewGroup parent) {


        View view; // View to display

        // Get actual item type
        ItemType itemType = ItemType.values()[getItemViewType(section, position)];

        // Inflation happens only for fresh rows. A recycled convertView is reused as is, which
        // relies on the base adapter passing back a view of the same item type.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext()); // Inflater

            switch (itemType) {
                case ROOMS_ITEM: // Item that displays a room
                    view = inflater.inflate(R.layout.row_app_menu_room_item, parent, false);
                    break;
                case SEARCH_ITEM:
                case COMPARATIVE_VIP_ITEM:
                case NEARBY_ITEM:
                    view = inflater.inflate(R.layout.row_app_menu_single_line_item, parent, false);
                    break;
                case EMPTY_ROOMS_ITEM: // Item displayed when there are no rooms
                    view = inflater.inflate(R.layout.row_app_menu_room_empty_item, parent, false);
                    break;
                case INVITE_ITEM:
                    view = inflater.inflate(R.layout.row_app_menu_nearby_invites, parent, false);
                    break;
                case EMPTY_INVITE_ITEM:
                    view = inflater.inflate(R.layout.row_app_menu_nearby_invites_empty, parent, false);
                    break;
                case APP_ITEM:
                    view = inflater.inflate(R.layout.row_app_menu_app_item, parent, false);
                    break;
                case BPM_ITEM:
                    view = inflater.inflate(R.layout.row_app_menu_bpm_item, parent, false);
                    break;
                case LOGIN_VIP_ITEM:
                    view = inflater.inflate(R.layout.row_app_menu_login, parent, false);
                    break;
                case AREA_VIP_ITEM:
                    view = inflater.inflate(R.layout.row_app_menu_area_vip, parent, false);
                    break;
                case ALL_ROOMS_ITEM:
                    // The all-rooms row shares the one-line layout with search, comparative and
                    // nearby, so configureRoomsItem can set the text and icon of any of them.
                    view = inflater.inflate(R.layout.row_app_menu_single_line_item, parent, false);
                    break;
                default:
                    // Reached only for an ItemType that has no layout mapped above; any new row
                    // type needs a case here before it can be shown.
                    throw new IllegalStateException("Unsupported view type");
            }
        } else {
            view = convertView; // Reuse View object
        }

        // Each row layout inflated above must have a RelativeLayout root, or this cast fails for
        // that type.
        RelativeLayout layout = (RelativeLayout) view;

        Object item = getItem(section, position); // Item to display

        switch (itemType) {
            case ROOMS_ITEM: // Item that displays a room
                // room stays null when getItem returned nothing, and configureRoomItem then only
                // looks up its views and returns.
                RoomBean room = null;
                if (item instanceof RoomBean) {
                    room = (RoomBean) item;
                }

                configureRoomItem(layout, room);
                break;
            case LOGIN_VIP_ITEM:
                break;

            case SEARCH_ITEM:
                // The fixed navigation rows have no backing item, so their text and icon come from
                // resources chosen by type.
                configureRoomsItem(layout, R.string.app_menu_search_item, R.drawable.ic_search_menu);
                break;
            case NEARBY_ITEM:
                configureRoomsItem(layout, R.string.app_menu_nearby_item, R.drawable.ic_gray_nearby);
                break;
            case COMPARATIVE_VIP_ITEM:
                configureRoomsItem(layout, R.string.app_menu_comparative_item, R.drawable.ic_gray_star);
                break;
            case EMPTY_ROOMS_ITEM:
                break;
            case BPM_ITEM:

                Room bpmRoom = null;
                if (item instanceof Room) {
                    bpmRoom = (Room) item;
                }
                // A BPM row bound with a null room keeps whatever content its recycled view
                // already showed.
                configureBPMItem((ViewGroup) view, bpmRoom);
                break;
            case INVITE_ITEM:
                // The badge uses the unread count, while the section's presence depends on the
                // total invites count.
                configureInvitesItem((ViewGroup) view, InvitesManager.Companion.getInstance().getUnreadInvitesCount());
                break;
            case EMPTY_INVITE_ITEM:
                break;
            case AREA_VIP_ITEM:
                break;
            case ALL_ROOMS_ITEM:
                configureRoomsItem(layout, R.string.app_menu_all_rooms_item, R.drawable.ic_gray_home);
                break;
            case APP_ITEM:
                // app stays null for a position past the end of mApps; configureAppItem still sets
                // a click listener in that case.
                FeaturedAppBean app = null;

                if (item instanceof FeaturedAppBean) {
                    app = (FeaturedAppBean) item;
                }

                configureAppItem(layout, app);
                break;
            default:
                break;
        }

        return view;
    }

    @Override
    public int getItemViewTypeCount() {
        // One recycling pool for every ItemType constant, matching the values()-based lookup in
        // getItemView.
        return ItemType.values().length;
    }

    @Override
    public int getItemViewType(int section, int position) {
        // ROOMS_ITEM is the fallback whenever a case below does not set a type, including an
        // unknown position in the rooms section.
        ItemType retorno = ItemType.ROOMS_ITEM;

        SectionType aSectionType = mSections.get(section);

        switch (aSectionType) {
            case SECTION_ROOMS:
                // RoomType.getValue turns the row position into a navigation entry. A null result
                // is only logged, and the row falls back to ROOMS_ITEM.
                RoomType roomType = RoomType.getValue(position);

                if (roomType != null) {
                    switch (roomType) {
                        case ALL_ROOMS:
                            retorno = ItemType.ALL_ROOMS_ITEM;
                            break;
                        case SEARCH:
                            retorno = ItemType.SEARCH_ITEM;
                            break;
                        case NEARBY:
                            retorno = ItemType.NEARBY_ITEM;
                            break;
                        case COMPARATIVE_VIP:
                            retorno = ItemType.COMPARATIVE_VIP_ITEM;
                            break;
                        case LOGIN_VIP:
                            // The same position shows either the login row or the VIP area row,
                            // depending on the token check.
                            retorno = getItemViewTypeForVip();
                            break;
                        default:
                            break;
                    }
                } else {
                    Log.e(TAG, "RoomType unknown, position isn't a valid value.");
                }

                break;
            case SECTION_ROOMS_I_AM_IN:
                retorno = getItemViewTypeForRoomsIAmIn();
                break;
            case SECTION_INVITE:
                retorno = getItemViewTypeForInvites();
                break;
            case SECTION_BPM:
                retorno = ItemType.BPM_ITEM;
                break;
            case SECTION_APPS:
                retorno = getItemViewTypeForApps();
            default:
                break;
        }

        // The enum's numeric value is what gets returned, and getItemView turns it back into an
        // ItemType by index.
        return retorno.getValue();
    }

    @Override
    public int getSectionCount() {
        // Changes mSections as a side effect, so the section indices used by every other method
        // are only settled after this call. Invites and BPM rooms are checked on every call, and
        // their sections are removed or restored to match.
        InvitesManager manager = InvitesManager.Companion.getInstance();

        if (manager.getInvitesCount() == 0) {
            mSections.remove(SectionType.SECTION_INVITE);
        } else {
            if (!mSections.contains(SectionType.SECTION_INVITE)) {
                // The invite section is restored at the index given by SECTION_INVITE.getValue().
                // This assumes the sections before it are present at that moment, since add(index,
                // ...) throws when the index exceeds the list size.
                mSections.add(SectionType.SECTION_INVITE.getValue(), SectionType.SECTION_INVITE);
            }
        }

        // The BPM section's presence follows SignalingManager's current list, not mBPMRooms. The
        // two can differ until setOpenedBPMRooms is called again.
        if (SignalingManager.INSTANCE.listBPMRoomsToMenu().size() == 0) {
            mSections.remove(SectionType.SECTION_BPM);
        } else {
            if (!mSections.contains(SectionType.SECTION_BPM)) {
                // Se existir a seção de apps em destaque, coloca a seção BPM
                // antes dela.
                if (mSections.contains(SectionType.SECTION_APPS)) {
                    // Removing and re-appending apps places BPM right before apps at the end of
                    // the list.
                    mSections.remove(SectionType.SECTION_APPS);
                    mSections.add(SectionType.SECTION_BPM);
                    mSections.add(SectionType.SECTION_APPS);
                } else if (mSections.size() >= SectionType.SECTION_BPM.getValue()) {
                    mSections.add(SectionType.SECTION_BPM.getValue(), SectionType.SECTION_BPM);
                } else {
                    mSections.add(SectionType.SECTION_BPM);
                }
            }
        }

        // The returned count already reflects the removals and insertions above.
        return mSections.size();
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        String heading;
        boolean isImageVisible;
        LinearLayout view;
        Context context;

        // Get context
        context = parent.getContext();

        // The header is inflated with a null root, so layout params from the root element of the
        // header layout are not applied against a parent.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = (LinearLayout) inflater.inflate(R.layout.row_app_menu_section_header, null);
        } else {
            view = (LinearLayout) convertView;
        }

        switch(mSections.get(section)) {
            case SECTION_ROOMS:
                heading = context.getString(R.string.app_menu_section_header_rooms);
                isImageVisible = false;
                break;
            case SECTION_ROOMS_I_AM_IN:
                heading = context.getString(R.string.app_menu_section_header_rooms_i_am_in);
                isImageVisible = false;
                break;
            case SECTION_INVITE:
                heading = context.getString(R.string.app_menu_section_header_invites);
                isImageVisible = false;
                break;
            case SECTION_BPM:
                heading = context.getString(R.string.app_menu_section_header_bpm);
                isImageVisible = false;
                break;
            case SECTION_APPS:
                heading = context.getString(R.string.app_menu_section_header_apps_uol);
                isImageVisible = true;
                break;
            default:
                heading = "";
                isImageVisible = false;
                break;
        }

        ImageView sectionHeaderImage = view.findViewById(R.id.row_app_menu_section_header_image);
        // INVISIBLE keeps the image's space, so headers keep the same layout whether the image
        // shows or not.
        sectionHeaderImage.setVisibility(isImageVisible ? View.VISIBLE : View.INVISIBLE);

        // The base class decides whether the header can expand and whether it is open, and
        // updateExpandable reflects that.
        updateExpandable(section, view, context, heading);

        return view;
    }

    private void configureRoomItem(ViewGroup viewRoot, RoomBean room) {
        TextView nickNameInRoomTextView;
        TextView roomNameTextView;
        TextView closeTextView;
        TextView badgeTextView;
        RelativeLayout menu_room_item;
        ImageView row_app_menu_room_item_icon;

        // Stays false when the badge view is missing, and in that case the room icon is always
        // shown.
        boolean hasMessagesUnread = false;
        Resources resources = AppSingleton.Companion.getInstance().appContext.getResources();

        roomNameTextView         = (CustomTextView) viewRoot.findViewById(R.id.row_app_menu_room_item_room_name_text);
        nickNameInRoomTextView   = (CustomTextView) viewRoot.findViewById(R.id.row_app_menu_room_item_nickname_name_text);
        badgeTextView            = (CustomTextView) viewRoot.findViewById(R.id.app_menu_room_item_badge);
        closeTextView            = (CustomTextView) viewRoot.findViewById(R.id.app_menu_room_item_close);
        menu_room_item           = viewRoot.findViewById(R.id.menu_room_item);
        row_app_menu_room_item_icon =  viewRoot.findViewById(R.id.row_app_menu_room_item_icon);

        // The view lookups happen before this check, so a null room leaves the recycled row
        // showing its previous content and listeners.
        if(room == null) {
            return;
        }

        // Decides both the room name text and the icon below.
        boolean isGeoRoom = Utils.isGeoRoom(room.getRoomNodeBean());

        // Catch exitString text view and set button's text
        if(closeTextView != null) {
            closeTextView.setClickable(true);
            // Each bind attaches new listeners bound to this room's id, replacing those of any
            // room the recycled row showed before.
            closeTextView.setOnClickListener(new ExitRoomClickListener(room.getRoomId()));
        }

        // Get root layout and create open room listener
        if(menu_room_item != null) {
            menu_room_item.setOnClickListener(new OpenRoomClickListener(room.getRoomId()));
        }

        // Set room text string
        if (roomNameTextView != null) {
            if(room.getRoomNodeBean() != null){
                if(isGeoRoom) {
                    // Geolocated rooms show a numbered label from resources instead of their node
                    // name.
                    int numRoom = room.getRoomNodeBean().getGeoRoomNumber(); // Room number

                    // Update AppCompat room name label
                    roomNameTextView.setText(resources.getString(R.string.app_menu_geolocalized_room,
                            numRoom));
                } else {
                    roomNameTextView.setText(room.getRoomNodeBean().getName());
                }
            }
        }

        // Set room text string
        if (nickNameInRoomTextView != null && room.getLocalUserBean() != null) {
            // The nickname line is left untouched when the room has no local user, so a recycled
            // row can keep an earlier nickname.
            nickNameInRoomTextView.setText(String.format(resources.getString(
                    R.string.app_menu_room_item_my_nickname),room.getLocalUserBean().getNick()));
        }

        if(badgeTextView != null) {
            int unreadMessages = room.getUnreadUserMessages();

            // A count of 0 or below hides the badge with GONE, so the icon below can take its
            // place.
            if(unreadMessages > 0) {
                hasMessagesUnread = true;
                badgeTextView.setText(String.valueOf(unreadMessages));
                badgeTextView.setVisibility(View.VISIBLE);
            } else {
                badgeTextView.setVisibility(View.GONE);
            }
        }

        if(row_app_menu_room_item_icon != null){
            // The badge and the icon share the row's leading slot: unread messages show the badge,
            // otherwise the geo or balloon icon.
            if(!hasMessagesUnread){
                row_app_menu_room_item_icon.setVisibility(View.VISIBLE);
                if(isGeoRoom){
                    row_app_menu_room_item_icon.setImageResource(R.drawable.ic_gray_nearby);
                }else{
                    row_app_menu_room_item_icon.setImageResource(R.drawable.ic_room_baloon);
                }
            }else{
                row_app_menu_room_item_icon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the header text, then shows an up or down arrow for expandable sections and hides the
     * arrow for the others.
     */
    private void updateExpandable(int section, LinearLayout view, Context context, String heading) {
        View expandable;
        TextView  headingTextView;

        // Catch heading text view and set string message
        headingTextView = view.findViewById(R.id.row_app_menu_section_header_item_text);
        headingTextView.setText(heading);

        expandable = view.findViewById(R.id.menu_expandable_icon);
        // INVISIBLE rather than GONE keeps the header text in the same position across sections.
        if(isHeaderExpandable(section)) {

            expandable.setVisibility(View.VISIBLE);

            // Verify if header is expanded
            if(isHeaderExpanded(section)) {
                UtilsDrawable.setBackground(expandable, ContextCompat.getDrawable(context, R.drawable.ic_menu_arrow_up));
            } else {
                UtilsDrawable.setBackground(expandable, ContextCompat.getDrawable(context, R.drawable.ic_menu_arrow_down));
            }
        } else {
            expandable.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Used for every one-line navigation row. It sets the label and icon only and attaches no
     * click listener.
     */
    private void configureRoomsItem(RelativeLayout view, int stringId, int drawerIconID) {
        TextView textView = view.findViewById(R.id.row_app_menu_single_line_item_text); // TextView
        ImageView iconImageView = view.findViewById(R.id.row_app_menu_single_line_item_icon); // ImageView

        textView.setText(view.getContext().getString(stringId));
        iconImageView.setImageResource(drawerIconID);
    }

    private void configureInvitesItem(ViewGroup view, int unreadCount) {

        TextView txtBadge = view.findViewById(R.id.row_app_menu_nearby_invites_badge);

        if (txtBadge != null) {
            // A zero count hides the badge but keeps its space.
            if (unreadCount == 0) {
                txtBadge.setVisibility(View.INVISIBLE);
            } else {
                txtBadge.setVisibility(View.VISIBLE);
                txtBadge.setText(String.valueOf(unreadCount));
            }
        }
    }

    /**
     * Callbacks for rows in the opened rooms section, called with the room id by
     * OpenRoomClickListener and ExitRoomClickListener.
     */
    public interface RoomItemClick {
        void openRoomClick(String aRoomId);
        void exitRoomClick(String aRoomId);
    }

    /**
     * Callbacks for BPM rows, called with room.getName() from the listeners set up in
     * configureBPMItem.
     */
    public interface BPMRoomItemClick {
        void openBPMRoomClick(String aRoomId);
        void exitBPMRoomClick(String aRoomId);
        void acceptInviteClick(String aRoomId);
        void cancelInviteClick(String aRoomId);

    }

    /**
     * Holds the id of the room bound when the row was configured, and forwards clicks to the
     * adapter's current mRoomItemListener. A null listener or a null id makes the click do
     * nothing.
     */
    public class ExitRoomClickListener implements View.OnClickListener {

        public final String mRoomId;

        public ExitRoomClickListener(String aRoomId) {
            mRoomId = aRoomId;
        }

        @Override
        public void onClick(View v) {

            if ((mRoomItemListener != null) &&
                    (mRoomId != null)) {
                mRoomItemListener.exitRoomClick(mRoomId);
            }
        }
    }

    /**
     * Same as ExitRoomClickListener but calls openRoomClick. configureRoomItem attaches it to the
     * whole row layout.
     */
    public class OpenRoomClickListener implements View.OnClickListener {

        public final String mRoomId;

        public OpenRoomClickListener(String aRoomId) {
            mRoomId = aRoomId;
        }

        @Override
        public void onClick(View v) {

            if ((mRoomItemListener != null) &&
                    (mRoomId != null)) {
                mRoomItemListener.openRoomClick(mRoomId);
            }
        }
    }

    /**
     * Hands the bound app bean to FeaturedAppsManager on click, which opens the store page or the
     * app.
     */
    public class AppItemClickListener implements View.OnClickListener {
        public final FeaturedAppBean mBean;

        public AppItemClickListener(FeaturedAppBean bean) {
            mBean = bean;
        }

        @Override
        public void onClick(View v) {
            FeaturedAppsManager.getInstance().openPlayStoreOrApplication(mBean);
        }
    }

    private void configureAppItem(RelativeLayout view, FeaturedAppBean bean){
        TextView txtView;
        NetworkImageView imageView;
        UOLComm uolComm;

        txtView = view.findViewById(R.id.row_app_menu_text);
        imageView = view.findViewById(R.id.row_app_menu_icon);

        // The listener is replaced on every bind so a recycled row opens the app it currently
        // shows.
        view.setOnClickListener(new AppItemClickListener(bean));

        if (bean != null) {
            txtView.setText(bean.getName());

            // The default image shows while a thumbnail loads and when there is no URL.
            imageView.setDefaultImageResId(R.drawable.ic_menu_featured_apps_default_icon);
            if (!StringUtils.isBlank(bean.getThumbUrl())) {
                uolComm = UOLComm.getInstance();

                uolComm.loadImage(bean.getThumbUrl(), imageView);
            } else {
                // Clearing the URL cancels any pending load from the recycled row, and
                // NetworkImageView then shows the default image.
                imageView.setImageUrl(null, null);
            }
        }
    }

    /**
     * Binds a BPM row according to the room state. Each state sets the visibility of the accept,
     * refuse, close and detail views itself, because rows are recycled and may still show controls
     * from another state. States not listed leave the views as they were last bound.
     */
    private void configureBPMItem(ViewGroup viewRoot, Room room) {
        Context context;

        TextView roomNameTextView;
        TextView nickNameInRoomTextView;
        TextView detailNameTextView;
        TextView closeTextView;
        ImageView acceptInviteImageView;
        ImageView refuseInviteImageView;
        TextView badgeTextView;
        RelativeLayout menu_room_item;
        ImageView  row_app_menu_bpm_list_item_room_icon;

        context = viewRoot.getContext();

        roomNameTextView        = (CustomTextView) viewRoot.findViewById(R.id.row_app_menu_bpm_item_room_name_text);
        nickNameInRoomTextView  = (CustomTextView) viewRoot.findViewById(R.id.row_app_menu_bpm_item_nickname_name_text);
        detailNameTextView      = (CustomTextView) viewRoot.findViewById(R.id.row_app_menu_bpm_item_detail_name_text);
        badgeTextView           = (CustomTextView) viewRoot.findViewById(R.id.app_menu_bpm_item_badge);
        closeTextView           = (CustomTextView) viewRoot.findViewById(R.id.app_menu_bpm_item_close);
        acceptInviteImageView   = viewRoot.findViewById(R.id.app_menu_bpm_item_accept_invite);
        refuseInviteImageView   = viewRoot.findViewById(R.id.app_menu_bpm_item_refuse_invite);
        menu_room_item          = viewRoot.findViewById(R.id.menu_bpm_item);
        row_app_menu_bpm_list_item_room_icon =  viewRoot.findViewById(R.id.row_app_menu_bpm_item_icon);

        // Like configureRoomItem, a null room returns after the lookups and leaves the recycled
        // row unchanged.
        if(room == null) {
            return;
        }

        // Set room text string
        String nickNameRoomString = "Convidado";
        if(room.getOtherNick() != null){
            nickNameRoomString = room.getOtherNick();
        }
        roomNameTextView.setText(nickNameRoomString);

        // Set Nick text string
        switch (room.getState()){
            case INVITE_RECEIVED:
                if(nickNameInRoomTextView != null){
                    nickNameInRoomTextView.setText(context.getString(R.string.app_menu_bpm_invite_received));
                }
                if(detailNameTextView != null){
                    detailNameTextView.setText(String.format(context.getString(R.string.app_menu_bpm_detail_room), room.getOriginalNameRoom()));
                    detailNameTextView.setVisibility(View.VISIBLE);
                }
                if(acceptInviteImageView != null){
                    acceptInviteImageView.setVisibility(View.VISIBLE);
                    // The accept and refuse buttons report the room's name to the BPM callback.
                    // The row itself is made non-clickable while the invite is pending.
                    acceptInviteImageView.setOnClickListener(view -> mBPMRoomItemListener.acceptInviteClick(room.getName()));
                }
                if(refuseInviteImageView != null){
                    refuseInviteImageView.setVisibility(View.VISIBLE);
                    refuseInviteImageView.setOnClickListener(view -> mBPMRoomItemListener.cancelInviteClick(room.getName()));
                }
                if(menu_room_item != null){
                    menu_room_item.setClickable(false);
                }
                if(closeTextView != null){
                    closeTextView.setVisibility(View.INVISIBLE);
                }
                break;
            case BPM_ROOM_OPENED:
                // Only an opened room makes the whole row clickable, and its close button exits
                // the room.
                nickNameInRoomTextView.setText(String.format(context.getString(R.string.app_menu_room_item_my_nickname),room.getMyNick()));
                if(acceptInviteImageView != null){
                    acceptInviteImageView.setVisibility(View.GONE);
                }
                if(refuseInviteImageView != null){
                    refuseInviteImageView.setVisibility(View.GONE);
                }
                if(closeTextView != null){
                    closeTextView.setVisibility(View.VISIBLE);
                    closeTextView.setOnClickListener(view -> mBPMRoomItemListener.exitBPMRoomClick(room.getName()));
                }
                if(detailNameTextView != null){
                    detailNameTextView.setVisibility(View.GONE);
                }
                if(menu_room_item != null){
                    menu_room_item.setClickable(true);
                    menu_room_item.setOnClickListener(view -> mBPMRoomItemListener.openBPMRoomClick(room.getName()));
                }

                break;
            // An expired invite can only be dismissed through the close button, which uses the
            // same exit callback as an opened room.
            case INVITE_EXPIRED:
                if(acceptInviteImageView != null){
                    acceptInviteImageView.setVisibility(View.GONE);
                }
                if(refuseInviteImageView != null){
                    refuseInviteImageView.setVisibility(View.GONE);
                }
                if(closeTextView != null){
                    closeTextView.setVisibility(View.VISIBLE);
                    closeTextView.setOnClickListener(view -> mBPMRoomItemListener.exitBPMRoomClick(room.getName()));
                }
                if(menu_room_item != null){
                    menu_room_item.setClickable(false);
                }
                if(nickNameInRoomTextView != null){
                    nickNameInRoomTextView.setText(String.format(context.getString(R.string.app_menu_bpm_invite_expired), room.getOtherNick()));
                }
                if(detailNameTextView != null){
                    detailNameTextView.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

}

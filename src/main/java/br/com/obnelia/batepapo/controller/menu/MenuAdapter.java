/*
 * Feeds a sectioned menu list with fixed room shortcuts, an invites row, the rooms the user is in,
 * BPM rooms and featured apps, each section a SectionType kept in mSections. The list host calls
 * getSectionCount first, which adds or drops the invite and BPM sections from live state. Every
 * later call maps a section index through that same list, so its order is the visible order.
 * Callers push room lists in through setOpenedRooms and setOpenedBPMRooms. getItemViewType picks
 * an ItemType per row, and getItemView inflates and fills the matching layout, wiring clicks back
 * to the two listener interfaces.
 */
package br.com.obnelia.batepapo.controller.menu;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.bean.config.app.AppConfigBean;
import br.com.obnelia.batepapo.bean.geolocation.GeoRoomNodeBean;
import br.com.obnelia.batepapo.bean.room.RoomBean;
import br.com.obnelia.batepapo.bean.room.bpm.Room;
import br.com.obnelia.batepapo.model.business.bpm.z;
import br.com.obnelia.batepapo.model.business.geolocation.b;
import br.com.obnelia.batepapo.utils.Utils;
import br.com.obnelia.batepapo.utils.UtilsDrawable;
import br.com.obnelia.batepapo.utils.config.ChatUOLSingleton;
import br.com.obnelia.batepapo.view.pinnedheaderlistview.SectionedBaseAdapter;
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
 * Rows are addressed by (section, position), where section is an index into mSections and not a
 * SectionType value. The two only agree while no section before it has been removed.
 */
public class MenuAdapter extends SectionedBaseAdapter {
    private static final String TAG = MenuAdapter.class.getSimpleName();

    /**
     * Visible sections in display order. getSectionCount rewrites this list, so it must run before
     * section indices are resolved anywhere else.
     */
    private final List<SectionType> mSections;
    /**
     * Each list has its own lock, so replacing the open rooms never blocks readers of the BPM or
     * app list.
     */
    private final Object mRoomsLock;
    private final Object mBPMLock;
    private final Object mAppsLock;
    private final List<RoomBean> mRooms;
    private final List<Room> mBPMRooms;
    /**
     * Holds the list returned by FeaturedAppsManager at construction. The adapter never replaces
     * or changes it, and getItem reads it under mAppsLock.
     */
    private final List<FeaturedAppBean> mApps;
    /**
     * Receives open and exit clicks for the rooms the user is in. It may be null, which the two
     * room click listeners check before calling it.
     */
    private RoomItemClick mRoomItemListener;
    /**
     * Receives the four BPM row actions, each with the BPM room's name.
     */
    private BPMRoomItemClick mBPMRoomItemListener;

    public MenuAdapter(RoomItemClick roomsClickListener, BPMRoomItemClick bpmRoomsClickListener) {
        mSections = new ArrayList<>();
        mRoomsLock = new Object();
        mRooms = new ArrayList<>();
        mBPMLock = new Object();
        mBPMRooms = new ArrayList<>();
        mAppsLock = new Object();

        // Adiciona os tipos de seções
        mSections.add(SectionType.SECTION_ROOMS);
        // The starting order equals each SectionType's value, from ROOMS at 0 to APPS at 4, and
        // getSectionCount reuses those values as insert positions.
        mSections.add(SectionType.SECTION_INVITE);
        mSections.add(SectionType.SECTION_ROOMS_I_AM_IN);
        mSections.add(SectionType.SECTION_BPM);
        // The apps section is decided only here. getSectionCount can move SECTION_APPS to the end,
        // but it never adds it if the config was missing or disabled.
        FeaturedAppsConfigBean config = (FeaturedAppsConfigBean) UOLConfigManager.getInstance()
                .getBean(FeaturedAppsConfigBean.class);
        if (config != null && config.isEnabled()) {
            mSections.add(SectionType.SECTION_APPS);
        }

        mRoomItemListener = roomsClickListener;
        mBPMRoomItemListener = bpmRoomsClickListener;

        FeaturedAppsManager featuredAppsManager = FeaturedAppsManager.getInstance();
        mApps = featuredAppsManager.getFeaturedAppsList();
    }

    /**
     * Replaces the open rooms under mRoomsLock, and null just empties the list, which makes the
     * section show its single placeholder row. Nothing here triggers a redraw of the list.
     */
    public void setOpenedRooms(List<RoomBean> rooms) {
        synchronized (mRoomsLock) {
            mRooms.clear();
            if (rooms != null) {
                mRooms.addAll(rooms);
            }
        }
    }

    /**
     * Works like setOpenedRooms but for BPM rooms, except that an empty list gives the BPM section
     * zero rows rather than a placeholder.
     */
    public void setOpenedBPMRooms(List<Room> rooms) {
        synchronized (mBPMLock) {
            mBPMRooms.clear();
            if (rooms != null) {
                mBPMRooms.addAll(rooms);
            }
        }
    }

    @Override
    public Object getItem(int section, int position) {
        // section indexes mSections, so an index past its current size throws
        // IndexOutOfBoundsException.
        SectionType sectionType = mSections.get(section);
        Object returnItem = null;

        if (sectionType != null && position >= 0) {
            switch (sectionType) {
                case SECTION_ROOMS_I_AM_IN:
                    // The size check and the get happen under one lock, so setOpenedRooms cannot
                    // clear the list between them.
                    synchronized (mRoomsLock) {
                        if (position < mRooms.size()) {
                            returnItem = mRooms.get(position);
                        }
                    }
                    break;

                case SECTION_BPM:
                    synchronized (mBPMLock) {
                        if (position < mBPMRooms.size()) {
                            returnItem = mBPMRooms.get(position);
                        }
                    }
                    break;

                case SECTION_APPS:
                    synchronized (mAppsLock) {
                        if (position < mApps.size()) {
                            returnItem = mApps.get(position);
                        }
                    }
                    break;

                default:
                    new StringBuilder("Tipo da seção desconhecido = ").append(sectionType);
            }
        }

        return returnItem;
    }

    @Override
    public int getSectionCount() {
        b bInviteManager = b.getInstance();

        if (bInviteManager.getInvitesCount() == 0) {
            // List.remove(Object) removes the enum entry here, not an index, and does nothing if
            // INVITE is already gone.
            mSections.remove(SectionType.SECTION_INVITE);

        } else {
            if (!mSections.contains(SectionType.SECTION_INVITE)) {
                // Reinserts INVITE at index 1, its SectionType value. ROOMS is never removed, so
                // index 1 always sits right after it; for example, [ROOMS, ROOMS_I_AM_IN, APPS]
                // becomes [ROOMS, INVITE, ROOMS_I_AM_IN, APPS].
                mSections.add(SectionType.SECTION_INVITE.getValue(), SectionType.SECTION_INVITE);
            }
        }

        if (z.INSTANCE.listBPMRoomsToMenu().size() == 0) {
            mSections.remove(SectionType.SECTION_BPM);

        } else {
            // Without APPS and with INVITE removed the list is [ROOMS, ROOMS_I_AM_IN], so min(3,
            // 2) inserts BPM at index 2, the end.
            if (!mSections.contains(SectionType.SECTION_BPM)) {
                // APPS must stay last, so it is taken out, BPM is appended, then APPS is appended
                // again. For example, [ROOMS, INVITE, ROOMS_I_AM_IN, APPS] becomes [ROOMS, INVITE,
                // ROOMS_I_AM_IN, BPM, APPS].
                if (mSections.contains(SectionType.SECTION_APPS)) {
                    mSections.remove(SectionType.SECTION_APPS);

                    mSections.add(SectionType.SECTION_BPM);
                    mSections.add(SectionType.SECTION_APPS);

                } else {
                    // A seção de convites pode ter sido removida, então o índice não pode passar do tamanho da lista
                    mSections.add(Math.min(SectionType.SECTION_BPM.getValue(), mSections.size()),
                            SectionType.SECTION_BPM);
                }
            }
        }

        return mSections.size();
    }

    @Override
    public int getCountForSection(int section) {
        SectionType sectionType = mSections.get(section);

        int count = 0;
        switch (sectionType) {
            case SECTION_ROOMS:
                count += 2; // Todas as salas e busca

                // A third row, NEARBY at position 2, is added only when the remote config exists
                // and allows it. With no config the section holds just ALL_ROOMS at 0 and SEARCH
                // at 1.
                AppConfigBean config = ChatUOLSingleton.getInstance().getAppRemoteConfig();
                if (config != null) {
                    if (config.isIncludeNearby()) {
                        count++;
                    }
                }

                break;

            // This is never zero: an empty list still yields one row, which
            // getItemViewTypeForRoomsIAmIn turns into EMPTY_ROOMS_ITEM.
            case SECTION_ROOMS_I_AM_IN:
                if (mRooms.size() != 0) {
                    count = mRooms.size();

                } else {
                    count = 1; // Uma linha dizendo que não há salas abertas
                }
                break;

            // Counts mBPMRooms as set by setOpenedBPMRooms. Whether the section exists at all is
            // decided in getSectionCount from z.INSTANCE.listBPMRoomsToMenu().
            case SECTION_BPM:
                count = mBPMRooms.size();
                break;

            // At most one row. It is zero when b reports no invites, the same case in which
            // getSectionCount drops this section.
            case SECTION_INVITE:
                b bInviteManager = b.getInstance();
                if (bInviteManager.getInvitesCount() != 0) {
                    count = 1;
                }
                break;

            case SECTION_APPS:
                count = mApps.size();
                break;
        }
        return count;
    }

    @Override
    public int getItemViewType(int section, int position) {
        ItemType chatItemType = ItemType.ROOMS_ITEM;
        SectionType sectionType = mSections.get(section);
        switch (sectionType) {
            case SECTION_ROOMS:

                // The position maps straight to RoomType: 0 is ALL_ROOMS, 1 is SEARCH and 2 is
                // NEARBY. Any other position gives null, is logged, and falls back to ROOMS_ITEM.
                RoomType roomType = RoomType.getValue(position);
                if (roomType != null) {
                    switch (roomType) {
                        case ALL_ROOMS:
                            chatItemType = ItemType.ALL_ROOMS_ITEM;
                            break;
                        case SEARCH:
                            chatItemType = ItemType.SEARCH_ITEM;
                            break;
                        case NEARBY:
                            chatItemType = ItemType.NEARBY_ITEM;
                            break;
                        default:
                            chatItemType = ItemType.ROOMS_ITEM;
                            break;
                    }
                } else {

                    Log.e(TAG, "RoomType unknown, position isn't a valid value.");
                }
                break;

            case SECTION_INVITE:
                chatItemType = getItemViewTypeForInvites();
                break;

            case SECTION_ROOMS_I_AM_IN:
                chatItemType = getItemViewTypeForRoomsIAmIn();
                break;

            case SECTION_BPM:
                chatItemType = ItemType.BPM_ITEM;
                break;

            case SECTION_APPS:
                chatItemType = getItemViewTypeForApps();
                break;
            default:
                chatItemType = ItemType.ROOMS_ITEM;
                break;
        }

        return chatItemType.getValue();
    }

    /**
     * Matches the placeholder from getCountForSection: an empty list gives EMPTY_ROOMS_ITEM, and
     * otherwise every row is ROOMS_ITEM.
     */
    private ItemType getItemViewTypeForRoomsIAmIn() {
        ItemType result = ItemType.EMPTY_ROOMS_ITEM;

        if (mRooms.size() > 0) {
            result = ItemType.ROOMS_ITEM;
        }

        return result;
    }

    /**
     * Reads the count from b at draw time rather than from a stored field, so the type follows the
     * current count.
     */
    private ItemType getItemViewTypeForInvites() {
        ItemType result = ItemType.EMPTY_INVITE_ITEM;

        if (b.getInstance().getInvitesCount() > 0) {
            result = ItemType.INVITE_ITEM;
        }
        return result;
    }

    private ItemType getItemViewTypeForApps() {
        return ItemType.APP_ITEM;
    }

    @Override
    public int getItemViewTypeCount() {
        return ItemType.values().length;
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        ItemType itemType = ItemType.values()[getItemViewType(section, position)];

        // Only a null convertView is inflated, and recycled rows are reused. Each configure method
        // therefore has to reset every field it touches, or content from the previous row stays
        // visible.
        if (convertView == null) {

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            switch (itemType) {
                case BPM_ITEM:
                    convertView = inflater.inflate(R.layout.row_app_menu_bpm_item, parent, false);
                    break;
                case INVITE_ITEM:
                    convertView = inflater.inflate(R.layout.row_app_menu_nearby_invites, parent, false);
                    break;

                case EMPTY_INVITE_ITEM:
                    convertView = inflater.inflate(R.layout.row_app_menu_nearby_invites_empty, parent, false);
                    break;

                case ROOMS_ITEM:
                    convertView = inflater.inflate(R.layout.row_app_menu_room_item, parent, false);
                    break;

                // ALL_ROOMS, NEARBY and SEARCH share one single-line layout and differ only in the
                // text and icon set below.
                case ALL_ROOMS_ITEM:
                case NEARBY_ITEM:
                    convertView = inflater.inflate(R.layout.row_app_menu_single_line_item, parent, false);
                    break;

                case EMPTY_ROOMS_ITEM:
                    convertView = inflater.inflate(R.layout.row_app_menu_room_empty_item, parent, false);
                    break;

                case SEARCH_ITEM:
                    convertView = inflater.inflate(R.layout.row_app_menu_single_line_item, parent, false);
                    break;

                case APP_ITEM:
                    convertView = inflater.inflate(R.layout.row_app_menu_app_item, parent, false);
                    break;

                default:
                    throw new IllegalStateException("Unsupported view type");
            }
        }

        // Every layout inflated above must have a RelativeLayout root, or this cast throws
        // ClassCastException.
        RelativeLayout itemLayout = (RelativeLayout) convertView;

        // This is null for ROOMS and INVITE rows and for the empty placeholder, and their cases
        // below do not use it.
        Object item = getItem(section, position);

        switch (itemType) {
            case BPM_ITEM:
                Room bpmRoom = null;
                // A null or wrong-type item reaches configureBPMItem as null, which then leaves
                // the row's views unchanged.
                if (item instanceof Room) {
                    bpmRoom = (Room) item;
                }
                configureBPMItem(itemLayout, bpmRoom);
                break;

            case INVITE_ITEM:
                // The badge shows the unread count from b, not the total count that decided
                // whether the row exists.
                configureInvitesItem(itemLayout, b.getInstance().getUnreadInvitesCount());
                break;

            case ROOMS_ITEM:
                RoomBean roomBean = null;
                if (item instanceof RoomBean) {
                    roomBean = (RoomBean) item;
                }
                configureRoomItem(itemLayout, roomBean);
                break;

            case ALL_ROOMS_ITEM:
                configureRoomsItem(itemLayout, R.string.app_menu_all_rooms_item, R.drawable.ic_gray_home);
                break;

            case NEARBY_ITEM:
                configureRoomsItem(itemLayout, R.string.app_menu_nearby_item, R.drawable.ic_gray_nearby);
                break;

            case SEARCH_ITEM:
                configureRoomsItem(itemLayout, R.string.app_menu_search_item, R.drawable.ic_search_menu);
                break;

            case APP_ITEM:
                FeaturedAppBean appBean = null;
                if (item instanceof FeaturedAppBean) {
                    appBean = (FeaturedAppBean) item;
                }
                configureAppItem(itemLayout, appBean);
                break;

            // EMPTY_ROOMS_ITEM and EMPTY_INVITE_ITEM keep their inflated layouts unchanged.
            default:
                break;
        }

        return itemLayout;
    }

    /**
     * The click listener is attached before the null check, so it is replaced on every bind of a
     * recycled row, even when appsBean is null. With a null bean the name and icon keep whatever
     * the recycled row showed.
     */
    private void configureAppItem(RelativeLayout itemLayout, FeaturedAppBean appsBean) {
        TextView nameText = (TextView) itemLayout.findViewById(R.id.row_app_menu_text);

        NetworkImageView thumbImage = (NetworkImageView) itemLayout.findViewById(R.id.row_app_menu_icon);

        itemLayout.setOnClickListener(new AppItemClickListener(appsBean));

        if (appsBean != null) {
            nameText.setText(appsBean.getName());

            // The default icon is set before the URL check; a blank thumbUrl clears the URL so a
            // recycled row shows the default icon instead of the previous app's.
            thumbImage.setDefaultImageResId(R.drawable.ic_menu_featured_apps_default_icon);

            if (!StringUtils.isBlank(appsBean.getThumbUrl())) {
                UOLComm.getInstance().loadImage(appsBean.getThumbUrl(), thumbImage);
            } else {
                thumbImage.setImageUrl(null, null);
            }

        }
    }

    /**
     * Sets both text and icon on every bind, so a recycled ALL_ROOMS row can safely become a
     * SEARCH or NEARBY row.
     */
    private void configureRoomsItem(RelativeLayout itemLayout, int titleResId, int iconResId) {
        TextView headerText = (TextView) itemLayout.findViewById(R.id.row_app_menu_single_line_item_text);
        headerText.setText(itemLayout.getContext().getString(titleResId));

        ImageView icon = (ImageView) itemLayout.findViewById(R.id.row_app_menu_single_line_item_icon);
        icon.setImageResource(iconResId);
    }

    /**
     * A zero count hides the badge with INVISIBLE, which keeps its space in the layout, and a
     * missing badge view leaves the row as inflated. For example, 3 unread invites shows "3".
     */
    private void configureInvitesItem(ViewGroup itemLayout, int unseenInvitesCount) {
        TextView numberInviteText = (TextView) itemLayout.findViewById(R.id.row_app_menu_nearby_invites_badge);

        if (numberInviteText != null) {

            if (unseenInvitesCount == 0) {
                numberInviteText.setVisibility(View.INVISIBLE);

            } else {
                numberInviteText.setVisibility(View.VISIBLE);
                numberInviteText.setText(String.valueOf(unseenInvitesCount));
            }
        }
    }

    /**
     * Fills an open-room row with its name, own nickname, unread badge and icon, plus open and
     * close listeners bound to the room id. The badge and icon take turns: with 4 unread messages
     * the badge shows "4" and the icon is GONE, and with 0 the badge is GONE and the icon shows.
     */
    private void configureRoomItem(ViewGroup itemLayout, RoomBean roomBean) {
        boolean hasUnseenMessages = false;
        boolean isGeoRoom = false;

        Context context = itemLayout.getContext();

        CustomTextView roomNameText = (CustomTextView) itemLayout.findViewById(R.id.row_app_menu_room_item_room_name_text);
        CustomTextView nicknameText = (CustomTextView) itemLayout.findViewById(R.id.row_app_menu_room_item_nickname_name_text);
        CustomTextView numberMessageText = (CustomTextView) itemLayout.findViewById(R.id.app_menu_room_item_badge);
        CustomTextView closeButton = (CustomTextView) itemLayout.findViewById(R.id.app_menu_room_item_close);
        RelativeLayout roomClick = (RelativeLayout) itemLayout.findViewById(R.id.menu_room_item);
        ImageView iconRoom = (ImageView) itemLayout.findViewById(R.id.row_app_menu_room_item_icon);

        if (roomBean != null) {
            // Checked once here and reused for both the name and the icon choice.
            isGeoRoom = Utils.isGeoRoom(roomBean.getRoomNodeBean());

            // New listeners are created on each bind with the room id captured, so a recycled row
            // never acts on the room it showed before.
            if (closeButton != null) {
                closeButton.setClickable(true);
                closeButton.setOnClickListener(new ExitRoomClickListener(roomBean.getRoomId()));
            }

            if (roomClick != null) {
                roomClick.setOnClickListener(new OpenRoomClickListener(roomBean.getRoomId()));
            }

            // Geo rooms show a numbered name built from a formatted resource string with
            // getGeoRoomNumber(), instead of the node's own name.
            if (roomNameText != null) {
                if (isGeoRoom) {
                    GeoRoomNodeBean geoRoom = (GeoRoomNodeBean) roomBean.getRoomNodeBean();
                    int geoNumber = geoRoom.getGeoRoomNumber();
                    String nameRoom = context.getResources().getString(R.string.app_menu_geolocalized_room, geoNumber);
                    roomNameText.setText(nameRoom);
                } else {
                    roomNameText.setText(roomBean.getRoomNodeBean().getName());
                }
            }

            // The nickname is skipped when no local user is set, so a recycled row keeps its old
            // nickname text in that case.
            if (nicknameText != null && roomBean.getLocalUserBean() != null) {
                nicknameText.setText(String.format(context.getString(R.string.app_menu_room_item_my_nickname), roomBean.getLocalUserBean().getNick()));
            }

            if (numberMessageText != null) {
                int numberUnreadMessages = roomBean.getUnreadUserMessages();

                // Zero and negative counts both hide the badge with GONE.
                if (numberUnreadMessages <= 0) {
                    hasUnseenMessages = false;
                    numberMessageText.setVisibility(View.GONE);

                } else {

                    hasUnseenMessages = true;
                    numberMessageText.setText(String.valueOf(numberUnreadMessages));
                    numberMessageText.setVisibility(View.VISIBLE);
                }
            }

            // If the badge view is absent, hasUnseenMessages stays false and the icon is always
            // shown.
            if (iconRoom != null) {

                if (!hasUnseenMessages) {
                    iconRoom.setVisibility(View.VISIBLE);

                    if (isGeoRoom) {
                        iconRoom.setImageResource(R.drawable.ic_gray_nearby);
                    } else {
                        iconRoom.setImageResource(R.drawable.ic_room_baloon);
                    }

                } else {
                    iconRoom.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Lays out a BPM row for one of three room states. Each state sets the visibility of the
     * accept, refuse, close and detail views and the row's clickability, so a row recycled from
     * another state is fully reset. Every callback receives bpmRoom.getName().
     */
    private void configureBPMItem(ViewGroup itemLayout, final Room bpmRoom) {
        Context context = itemLayout.getContext();

        CustomTextView roomNameText = (CustomTextView) itemLayout.findViewById(R.id.row_app_menu_bpm_item_room_name_text);
        CustomTextView nicknameText = (CustomTextView) itemLayout.findViewById(R.id.row_app_menu_bpm_item_nickname_name_text);
        CustomTextView detailText = (CustomTextView) itemLayout.findViewById(R.id.row_app_menu_bpm_item_detail_name_text);
        itemLayout.findViewById(R.id.app_menu_bpm_item_badge);

        CustomTextView closeButton = (CustomTextView) itemLayout.findViewById(R.id.app_menu_bpm_item_close);
        ImageView acceptButton = (ImageView) itemLayout.findViewById(R.id.app_menu_bpm_item_accept_invite);
        ImageView refuseButton = (ImageView) itemLayout.findViewById(R.id.app_menu_bpm_item_refuse_invite);

        RelativeLayout roomClick = (RelativeLayout) itemLayout.findViewById(R.id.menu_bpm_item);
        itemLayout.findViewById(R.id.row_app_menu_bpm_item_icon);

        // A null room leaves every view as it was.
        if (bpmRoom != null) {

            // Falls back to a fixed label when the other nick is null.
            if (bpmRoom.getOtherNick() != null) {
                roomNameText.setText(bpmRoom.getOtherNick());
            } else {
              roomNameText.setText("Convidado");
            }

          // Set room text according to room status
            switch (bpmRoom.getState()) {
                // For an open room only the close control and a tap on the row are active, and the
                // detail line is hidden.
                case BPM_ROOM_OPENED:
                    if (acceptButton != null) acceptButton.setVisibility(View.GONE);
                    if (refuseButton != null) refuseButton.setVisibility(View.GONE);
                    if (closeButton != null) {
                        closeButton.setVisibility(View.VISIBLE);
                        closeButton.setOnClickListener((v) -> mBPMRoomItemListener.exitBPMRoomClick(bpmRoom.getName()));
                    }
                    if (detailText != null) detailText.setVisibility(View.GONE);
                    if (roomClick != null) {
                        roomClick.setClickable(true);
                        roomClick.setOnClickListener((v) -> mBPMRoomItemListener.openBPMRoomClick(bpmRoom.getName()));
                    }
                    if (nicknameText != null) {
                        nicknameText.setText(String.format(context.getString(R.string.app_menu_room_item_my_nickname), bpmRoom.getMyNick()));
                    }
                    break;

                // For a pending invite, accept and refuse take the place of the close control,
                // which is set INVISIBLE so it keeps its space. The row is made non-clickable, and
                // the detail line names the original room.
                case INVITE_RECEIVED:
                    if (acceptButton != null) {
                        acceptButton.setVisibility(View.VISIBLE);
                        acceptButton.setOnClickListener((v) -> mBPMRoomItemListener.acceptInviteClick(bpmRoom.getName()));
                    }
                    if (refuseButton != null) {
                        refuseButton.setVisibility(View.VISIBLE);
                        refuseButton.setOnClickListener((v) -> mBPMRoomItemListener.cancelInviteClick(bpmRoom.getName()));
                    }
                    if (roomClick != null) roomClick.setClickable(false);
                    if (closeButton != null) closeButton.setVisibility(View.INVISIBLE);
                    if (nicknameText != null) {
                        nicknameText.setText(context.getString(R.string.app_menu_bpm_invite_received));
                    }
                    if (detailText != null) {
                        detailText.setText(
                            String.format(context.getString(R.string.app_menu_bpm_detail_room), bpmRoom.getOriginalNameRoom())
                        );
                        detailText.setVisibility(View.VISIBLE);
                    }
                    break;

                // For an expired invite, close still calls exitBPMRoomClick, the row is not
                // clickable, and the nickname line shows the expired text with the other nick.
                case INVITE_EXPIRED:
                    if (acceptButton != null) acceptButton.setVisibility(View.GONE);
                    if (refuseButton != null) refuseButton.setVisibility(View.GONE);
                    if (closeButton != null) {
                        closeButton.setVisibility(View.VISIBLE);
                        closeButton.setOnClickListener((v) -> mBPMRoomItemListener.exitBPMRoomClick(bpmRoom.getName()));
                    }
                    if (roomClick != null) roomClick.setClickable(false);
                    if (nicknameText != null) {
                        nicknameText.setText(String.format(context.getString(R.string.app_menu_bpm_invite_expired), bpmRoom.getOtherNick()));
                    }
                    if (detailText != null) detailText.setVisibility(View.GONE);
                    break;

            }
        }
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        LinearLayout layout = null;
        if (convertView == null) {
            LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Because the root is null, layout_ attributes on the header's root element are not
            // applied.
            layout = (LinearLayout) inflator.inflate(R.layout.row_app_menu_section_header, null);
        } else {
            layout = (LinearLayout) convertView;
        }

        boolean isImageNextToName = false;
        SectionType key = mSections.get(section);
        String value = "";

        switch (key) {
            case SECTION_ROOMS:
                value = context.getString(R.string.app_menu_section_header_rooms);
                break;

            case SECTION_INVITE:
                value = context.getString(R.string.app_menu_section_header_invites);
                break;

            case SECTION_ROOMS_I_AM_IN:
                value = context.getString(R.string.app_menu_section_header_rooms_i_am_in);
                break;

            case SECTION_BPM:
                value = context.getString(R.string.app_menu_section_header_bpm);
                break;

            case SECTION_APPS:
                isImageNextToName = true;
                value = context.getString(R.string.app_menu_section_header_apps_uol);
                break;

            default:
                break;
        }

        ImageView firework = (ImageView) layout.findViewById(R.id.row_app_menu_section_header_image);
        firework.setVisibility(isImageNextToName ? View.VISIBLE : View.INVISIBLE);

        updateExpandable(section, layout, context, value);
        return layout;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void updateExpandable(int section, LinearLayout layout, Context context, String value) {
        TextView textView = (TextView) layout.findViewById(R.id.row_app_menu_section_header_item_text);
        textView.setText(value);

        View iconCaret = layout.findViewById(R.id.menu_expandable_icon);
        if (isHeaderExpandable(section)) {
            iconCaret.setVisibility(View.VISIBLE);
            Integer resId = isHeaderExpanded(section) ? R.drawable.ic_menu_arrow_up : R.drawable.ic_menu_arrow_down;
            Drawable drawable = ContextCompat.getDrawable(context, resId);
            UtilsDrawable.setBackground(iconCaret, drawable);

        } else {
            iconCaret.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public long getItemId(int section, int position) {
        return 0;
    }

    /**
     * Callbacks for rows of rooms the user is in. Both methods receive the value of
     * RoomBean.getRoomId(), whatever the parameter is called.
     */
    public interface RoomItemClick {
        void openRoomClick(String name);

        void exitRoomClick(String roomNodeBeanId);
    }

    /**
     * Callbacks for BPM rows, each receiving Room.getName() of the row's room.
     */
    public interface BPMRoomItemClick {
        void openBPMRoomClick(String name);

        void exitBPMRoomClick(String roomNodeBeanId);

        void acceptInviteClick(String name);

        void cancelInviteClick(String name);
    }

    /**
     * As an inner class it reads mRoomItemListener when clicked, not when created. A null listener
     * or a null id makes the click do nothing.
     */
    class OpenRoomClickListener implements View.OnClickListener {

        private final String mRoomId;

        OpenRoomClickListener(String roomId) {

            mRoomId = roomId;
        }

        @Override
        public void onClick(View v) {
            if ((mRoomItemListener != null) && (mRoomId != null)) {
                mRoomItemListener.openRoomClick(mRoomId);
            }
        }
    }

    /**
     * Applies the same checks as OpenRoomClickListener but calls exitRoomClick.
     */
    class ExitRoomClickListener implements View.OnClickListener {

        private final String mRoomId;

        ExitRoomClickListener(String roomId) {
            mRoomId = roomId;
        }

        @Override
        public void onClick(View v) {
            if ((mRoomItemListener != null) && (mRoomId != null)) {
                mRoomItemListener.exitRoomClick(mRoomId);
            }
        }

    }

    /**
     * Passes the bean captured when the row was bound straight to FeaturedAppsManager on each
     * click.
     */
    class AppItemClickListener implements View.OnClickListener {
        private final FeaturedAppBean mBean;

        AppItemClickListener(FeaturedAppBean appsBean) {
            mBean = appsBean;
        }

        @Override
        public void onClick(View v) {
            FeaturedAppsManager manager = FeaturedAppsManager.getInstance();
            manager.openPlayStoreOrApplication(mBean);
        }
    }
}

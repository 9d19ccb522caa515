/*
 * Builds the app's side menu: a pinned-header list fed by MenuAdapter with the open chat rooms
 * from RoomManager and the BPM rooms from BPMRoomManager, plus three footer rows for error
 * reports, configuration and terms of use. updateItemsMenu is the one refresh path; it runs when
 * the view is created, on every resume, on each registered broadcast and after a room quit task
 * ends. Clicks on fixed items, normal rooms and BPM rooms go to separate listener classes that
 * start the matching activity, confirm and perform room exits, send metrics tracks and ask the
 * host activity to close the menu. The broadcast receiver is registered only between onStart and
 * onStop.
 */
package br.com.obnelia.batepapo.view.menu;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.bean.room.RoomBean;
import br.com.obnelia.batepapo.bean.room.RoomTokenBean;
import br.com.obnelia.batepapo.bean.room.bpm.BPMRoomState;
import br.com.obnelia.batepapo.bean.room.bpm.Room;
import br.com.obnelia.batepapo.controller.AsyncTaskListener;
import br.com.obnelia.batepapo.controller.menu.ItemType;
import br.com.obnelia.batepapo.controller.menu.MenuAdapter;
import br.com.obnelia.batepapo.controller.room.QuitRoomTask;
import br.com.obnelia.batepapo.model.business.bpm.BPMExtras;
import br.com.obnelia.batepapo.model.business.bpm.UserType;
import br.com.obnelia.batepapo.model.business.bpm.BPMRoomManager;
import br.com.obnelia.batepapo.model.business.metrics.tracks.bpm.MenuBPMTrack;
import br.com.obnelia.batepapo.model.business.metrics.tracks.bpm.BPMRoomTrack;
import br.com.obnelia.batepapo.model.business.metrics.tracks.SearchTrack;
import br.com.obnelia.batepapo.model.business.metrics.tracks.TermsOfUseTrack;
import br.com.obnelia.batepapo.model.business.room.RoomManager;
import br.com.obnelia.batepapo.utils.UtilsView;
import br.com.obnelia.batepapo.view.ActionBarBaseActivity;
import br.com.obnelia.batepapo.view.BaseFragment;
import br.com.obnelia.batepapo.view.HomePhoneActivity;
import br.com.obnelia.batepapo.view.HomeTabletActivity;
import br.com.obnelia.batepapo.view.ReportsErrorActivity;
import br.com.obnelia.batepapo.view.browser.BrowserActivity;
import br.com.obnelia.batepapo.view.config.ConfigActivity;
import br.com.obnelia.batepapo.view.invite.InviteActivity;
import br.com.obnelia.batepapo.view.pinnedheaderlistview.PinnedHeaderListView;
import br.com.obnelia.batepapo.view.room.BPMActivity;
import br.com.obnelia.batepapo.view.room.RoomActivity;
import br.com.obnelia.batepapo.view.search.SearchActivity;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;
import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

public class MenuFragment extends BaseFragment {

    private static final String TAG = MenuFragment.class.getSimpleName();

    /**
     * Recreated in every onCreateView, so it belongs to the current list view; it is null until
     * the first view is created, which updateItemsMenu and onItemClick check for.
     */
    private MenuAdapter mMenuAdapter;

    /**
     * Created in onStart and unregistered in onStop, so broadcast-driven refreshes happen only
     * while the fragment is started.
     */
    private UpdateBroadcastReceiver mReceiver;

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // Retaining the instance keeps this fragment object across configuration changes such as
        // rotation, while the view is still rebuilt through onCreateView.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {

        View mContent = inflater.inflate(R.layout.fragment_menu, container, false);
        PinnedHeaderListView listView = (PinnedHeaderListView) mContent.findViewById(R.id.menu_list);
        // Fixed items (search, all rooms, invites, nearby) are routed by item type here; room rows
        // report their actions through the two listeners passed to MenuAdapter below.
        listView.setOnItemClickListener(new MenuListClickListener());

        // The three footers are added in this order, so they appear under the list as report
        // error, configuration, then terms of use.
        View footerReportError = inflater.inflate(R.layout.row_app_menu_footer_report_error, container, false);
        footerReportError.setOnClickListener(new ReportsErrorClickListener());
        listView.addFooterView(footerReportError);

        View footerConfig = inflater.inflate(R.layout.row_app_menu_footer_configuration, container, false);
        footerConfig.setOnClickListener(new ConfigClickListener());
        listView.addFooterView(footerConfig);

        View footerTerms = inflater.inflate(R.layout.row_app_menu_footer_term_of_use, container, false);
        footerTerms.setOnClickListener(new TermOfUseClickListener());
        listView.addFooterView(footerTerms);

        mMenuAdapter = new MenuAdapter(new RoomItemListener(), new BPMRoomItemListener());

        listView.setAdapter(mMenuAdapter);

        // Fills the new adapter at once, since a broadcast may not arrive before the menu is first
        // shown.
        updateItemsMenu();

        return mContent;
    }

    @Override
    public void onStart() {
        super.onStart();

        mReceiver = new UpdateBroadcastReceiver();
        IntentFilter filter = new IntentFilter();

        filter.addAction("br.com.obnelia.batepapo.INTENT_UPDATE_NOTIFICATIONS");
        filter.addAction("br.com.obnelia.batepapo.INTENT_DISCONNECTED_ROOM");
        filter.addAction("br.com.obnelia.batepapo.INTENT_QUIT_ROOM");
        filter.addAction("br.com.obnelia.batepapo.INTENT_ROOM_EXIT");
        filter.addAction("br.com.obnelia.batepapo.INTENT_ROOM_LIST_UPDATED");
        filter.addAction("br.com.obnelia.batepapo.INTENT_INVITE_LIST_UPDATED");

        // These BPM actions have no package prefix, unlike the ones above; every action in either
        // group leads to the same full refresh.
        filter.addAction("INTENT_BPM_INVITE_RECEIVED");
        filter.addAction("INTENT_BPM_INVITE_UPDATED");
        filter.addAction("INTENT_BPM_ROOM_CREATED");
        filter.addAction("INTENT_BPM_ROOM_VIDEO_CALL");
        filter.addAction("INTENT_BPM_ROOM_QUIT");

        getActivity().registerReceiver(mReceiver, filter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads both room lists on every resume, because broadcasts sent while the fragment was
        // stopped were not received.
        updateItemsMenu();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        // Unregisters on the same host activity before super.onStop, pairing with the registration
        // in onStart.
        UtilsView.unregisterBroadcastReceiver(getActivity(), mReceiver);
        super.onStop();
    }

    @Override
    public void reload() {

    }

    @Override
    public void sendMetrics() {

    }

    /**
     * Checks that the activity is present and is an ActionBarBaseActivity before asking it to
     * close the menu, so it does nothing in any other host; the footer listeners cast without this
     * check.
     */
    private void closeMenu() {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof ActionBarBaseActivity) {
            ((ActionBarBaseActivity) activity).closeAppMenu();
        }
    }

    /**
     * Pushes fresh lists of the open rooms and the BPM menu rooms into the adapter and redraws;
     * the null check skips all of it when no view has been created yet.
     */
    private void updateItemsMenu() {
        if (mMenuAdapter != null) {
            mMenuAdapter.setOpenedRooms(RoomManager.getInstance().getRooms());
            mMenuAdapter.setOpenedBPMRooms(BPMRoomManager.INSTANCE.listBPMRoomsToMenu());
            mMenuAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Listener dos items do menu
     */
    class MenuListClickListener extends PinnedHeaderListView.OnItemClickListener {

        @Override
        public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id) {
            // Não utilizado
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, final int section, final int position, long id) {
            if (mMenuAdapter == null) {
                return;
            }
            // The adapter's view type is used as an index into ItemType.values(), so the adapter
            // must return each item type's ordinal; for example, view type 0 maps to the first
            // declared ItemType.
            ItemType itemType = ItemType.values()[mMenuAdapter.getItemViewType(section, position)];

            final FragmentActivity activity = getActivity();
            // In each case below the target screen is started only when the host is not already
            // that screen, but the menu is closed either way.
            switch (itemType) {

                case SEARCH_ITEM: {

                    if (!(activity instanceof SearchActivity)) {

                        Intent intent = new Intent(getActivity(), SearchActivity.class);
                        // REORDER_TO_FRONT brings an existing SearchActivity forward instead of
                        // stacking another; the request goes through the activity, so any result
                        // returns to the host activity, and the search track is sent only on a new
                        // launch.
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        activity.startActivityForResult(intent, 0);

                        UOLMetricsTrackerManager.getInstance().sendTrack(new SearchTrack());

                    }

                    closeMenu();
                    break;

                }

                case ALL_ROOMS_ITEM: {

                    // Either home activity, phone or tablet, counts as already being on the room
                    // list; from any other screen the phone home activity is started.
                    if (!(activity instanceof HomePhoneActivity || activity instanceof HomeTabletActivity)) {

                        Intent intent = new Intent(activity, HomePhoneActivity.class);
                        // CLEAR_TOP removes activities above an existing HomePhoneActivity, and
                        // the current activity is then finished too; the extra turns the entry
                        // animation off.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("br.com.obnelia.batepapo.EXTRA_SHOW_ANIMATION", false);
                        activity.startActivity(intent);
                        activity.finish();

                    }

                    closeMenu();
                    break;

                }

                case INVITE_ITEM: {

                    if (!(activity instanceof InviteActivity)) {

                        Intent intent = new Intent(getActivity(), InviteActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        activity.startActivityForResult(intent, 0);

                    }

                    closeMenu();
                    break;

                }

                case NEARBY_ITEM: {

                    // Called without checking the current activity, unlike the other items.
                    UtilsView.openNearbyActivity(activity, true);
                    closeMenu();
                    break;

                }

                default: {

                    // Any other item type does nothing on a plain click.
                    break;

                }

            }
        }
    }

    /**
     * Handles actions on normal chat room rows: opening a room and asking to leave it.
     */
    class RoomItemListener implements MenuAdapter.RoomItemClick {

        @Override
        public void openRoomClick(String roomId) {
            if (roomId != null) {
                Intent intent = new Intent(getActivity(), RoomActivity.class);
                intent.putExtra("br.com.obnelia.batepapo.EXTRA_ROOM_ID", roomId);

                final FragmentActivity activity = getActivity();

                // From a BPM screen CLEAR_TOP is used; from a room screen the room is reordered to
                // front; from anywhere else it is started through the fragment with request code
                // 0, so any result comes back to this fragment.
                if (activity instanceof BPMActivity) {

                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                } else if (activity instanceof RoomActivity) {

                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);

                } else {

                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivityForResult(intent, 0);

                }

                closeMenu();

            }
        }

        /**
         * Only shows a confirmation dialog with a null cancel listener; the quit itself runs in
         * ExitRoomDialogListener when the exit button is pressed, and the host is cast straight to
         * ActionBarBaseActivity.
         */
        @Override
        public void exitRoomClick(String roomId) {
            ((ActionBarBaseActivity) getActivity()).showAlertDialog(
                    getActivity().getResources().getString(R.string.quit_room_title),
                    getActivity().getResources().getString(R.string.quit_room_message),
                    getActivity().getResources().getString(R.string.quit_room_exit),
                    new ExitRoomDialogListener(roomId),
                    getActivity().getResources().getString(R.string.quit_room_cancel),
                    null, false);

        }

    }

    /**
     * Handles BPM room rows, looked up by room name in BPMRoomManager; when no room matches the
     * name, open and accept do nothing.
     */
    class BPMRoomItemListener implements MenuAdapter.BPMRoomItemClick {

        @Override
        public void openBPMRoomClick(String roomName) {

            final Room bpmRoom = BPMRoomManager.INSTANCE.ofRoom(roomName);

            if (bpmRoom != null) {

                Intent intent = new Intent(MenuFragment.this.getActivity(), BPMActivity.class);
                // All five extras come from the stored Room, so BPMActivity reopens with the same
                // user type, token, room name and both nicks.
                intent.putExtra(BPMExtras.INSTANCE.getExtraUserType(), bpmRoom.getUserType());
                intent.putExtra(BPMExtras.INSTANCE.getExtraTokenBPM(), bpmRoom.getToken());
                intent.putExtra(BPMExtras.INSTANCE.getExtraRoom(), bpmRoom.getName());
                intent.putExtra(BPMExtras.INSTANCE.getExtraNick(), bpmRoom.getMyNick());
                intent.putExtra(BPMExtras.INSTANCE.getExtraOtherNick(), bpmRoom.getOtherNick());
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                final FragmentActivity activity = MenuFragment.this.getActivity();

                // Inside BPMActivity the intent is started directly, relying on REORDER_TO_FRONT;
                // elsewhere it goes through the fragment's startActivityForResult with request
                // code 0.
                if (activity instanceof BPMActivity) {

                    startActivity(intent);

                }

                else {

                    startActivityForResult(intent, 0);
                }

                closeMenu();

            }

        }

        @Override
        public void exitBPMRoomClick(String roomName) {

            final Room bpmRoom = BPMRoomManager.INSTANCE.ofRoom(roomName);

            // Convite expirado fora da tela BPM: sai sem pedir confirmação
            if (bpmRoom != null && bpmRoom.getState() == BPMRoomState.INVITE_EXPIRED
                    && !(MenuFragment.this.getActivity() instanceof BPMActivity)) {

                // Returns before closeMenu and sends no track, so this exit leaves the menu open,
                // unlike the confirmed exit below.
                quitRoomAndNotify(roomName);
                return;

            }

            ((ActionBarBaseActivity) MenuFragment.this.getActivity())
                    .showAlertDialog(MenuFragment.this.getActivity().getResources().getString(R.string.quit_room_title),
                            MenuFragment.this.getActivity().getResources().getString(R.string.quit_room_message),
                            MenuFragment.this.getActivity().getResources().getString(R.string.quit_room_exit),
                            (not, which) -> {

                                // Runs only when the exit button is pressed; the room was looked
                                // up before the dialog, so if it was null the quit still goes by
                                // name and the track gets an empty room name.
                                quitRoomAndNotify(roomName);

                                String roomNameTrack = "";

                                if (bpmRoom != null) {

                                    roomNameTrack = bpmRoom.getOriginalNameRoom();

                                }

                                sendActionTrack(new MenuBPMTrack(
                                        MenuBPMTrack.Section.MENU_BPM_ROOMS, MenuBPMTrack.Action.CLOSE_MENU_SCREEN, roomNameTrack));

                            },
                            MenuFragment.this.getActivity().getResources().getString(R.string.quit_room_cancel),
                            null, false);
            // Runs right after the dialog is shown, not after the choice, so the menu closes
            // whether the user exits or cancels.
            closeMenu();

        }

        @Override
        public void acceptInviteClick(String roomName) {

            final Room bpmRoom = BPMRoomManager.INSTANCE.ofRoom(roomName);

            if (bpmRoom != null) {

                Intent intent = new Intent(MenuFragment.this.getActivity(), BPMActivity.class);
                // Accepting always opens the room as UserType.GUEST, whatever user type the stored
                // room holds; the other extras match openBPMRoomClick.
                intent.putExtra(BPMExtras.INSTANCE.getExtraUserType(), UserType.GUEST);
                intent.putExtra(BPMExtras.INSTANCE.getExtraTokenBPM(), bpmRoom.getToken());
                intent.putExtra(BPMExtras.INSTANCE.getExtraRoom(), bpmRoom.getName());
                intent.putExtra(BPMExtras.INSTANCE.getExtraNick(), bpmRoom.getMyNick());
                intent.putExtra(BPMExtras.INSTANCE.getExtraOtherNick(), bpmRoom.getOtherNick());
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                final FragmentActivity activity = MenuFragment.this.getActivity();

                if (activity instanceof BPMActivity) {

                    startActivity(intent);

                }

                else {

                    startActivityForResult(intent, 0);
                }

                // The accepted-invite track is sent after the launch, with the room's original
                // name.
                sendActionTrack(new BPMRoomTrack(BPMRoomTrack.Section.MENU_ROOMS,
                        BPMRoomTrack.Action.INVITE_ACCEPTED_MENU,
                        bpmRoom.getOriginalNameRoom()));
                closeMenu();

            }

        }

        @Override
        public void cancelInviteClick(String roomName) {
            // Cancelling goes through RoomManager; the refusal track is sent even when no room is
            // returned, with a null name in that case, and this method neither closes nor
            // refreshes the menu.
            final Room room = RoomManager.getInstance().cancelInviteBPM(roomName);
            String trackRoomName = null;
            if (room != null) {
                trackRoomName = room.getOriginalNameRoom();
            }
            sendActionTrack(new BPMRoomTrack(BPMRoomTrack.Section.MENU_ROOMS,
                    BPMRoomTrack.Action.INVITE_REFUSED_MENU, trackRoomName));
        }
    }

    /**
     * Positive-button handler of the normal room exit dialog, holding the room id it was built
     * for.
     */
    class ExitRoomDialogListener implements DialogInterface.OnClickListener {

        private String mRoomId;

        ExitRoomDialogListener(String roomId) {
            mRoomId = roomId;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {

            // Sala ativa: avisa por broadcast em vez de sair daqui
            if (mRoomId.equals(RoomManager.getInstance().getActiveRoomId())) {
                Intent intent = new Intent("br.com.obnelia.batepapo.INTENT_MENU_ROOM_EXIT");
                intent.putExtra("br.com.obnelia.batepapo.EXTRA_ROOM_ID", mRoomId);
                getActivity().sendBroadcast(intent);
                return;
            }

            // For a room that is not the active one, the room is marked CLOSING before the quit
            // request; if no token bean exists, no task starts and the room stays marked CLOSING.
            RoomBean roomBean = RoomManager.getInstance().getRoomBean(mRoomId);
            if (roomBean != null) {
                roomBean.setStatus(RoomBean.RoomConnectionStatus.CLOSING);
            }

            RoomTokenBean roomTokenBean = RoomManager.getInstance().getRoomTokenBean(mRoomId);
            if (roomTokenBean != null) {
                // The task gets host, port as a string and room token as its three parameters;
                // QuitRoomTaskListener refreshes the menu when it finishes or is cancelled.
                new QuitRoomTask(new QuitRoomTaskListener(), getActivity(), mRoomId).execute(
                        roomTokenBean.getHost(),
                        String.valueOf(roomTokenBean.getPort()),
                        roomTokenBean.getRoomToken()
                );
            }
        }

    }

    /**
     * Both outcomes, finished or cancelled, redraw the menu so the room list reflects the quit
     * attempt.
     */
    class QuitRoomTaskListener implements AsyncTaskListener {

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onPostExecute(Object object) {
            updateItemsMenu();
        }

        @Override
        public void onCancelled() {
            updateItemsMenu();
        }

    }

    class UpdateBroadcastReceiver extends BroadcastReceiver {

        /**
         * The intent's action and extras are ignored; any registered action causes the same full
         * re-read of both room lists.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            updateItemsMenu();
        }

    }

    /**
     * Shared by the expired-invite exit and the confirmed exit: sends the quit for the BPM room,
     * clears its images, then closes the room in RoomManager, in that order.
     */
    private void quitRoomAndNotify(String roomName) {

        BPMRoomManager.INSTANCE.sendQuit(roomName, true);
        BPMRoomManager.INSTANCE.clearImages(roomName);
        RoomManager.getInstance().closeBPMRoom(roomName);

    }

    class ReportsErrorClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            // Uses the fragment's context; closeAppMenu is then called on the host cast straight
            // to ActionBarBaseActivity, without the checks closeMenu makes.
            final Intent intent = new Intent(getContext(), ReportsErrorActivity.class);
            startActivity(intent);
            ((ActionBarBaseActivity) MenuFragment.this.getActivity()).closeAppMenu();
        }

    }

    class TermOfUseClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            // Opens the terms page through BrowserActivity with the menu label as its title, then
            // closes the menu and sends the terms track.
            BrowserActivity.openBrowser(
                    getActivity(),
                    null,
                    "termos-base-url",
                    getResources().getString(R.string.app_menu_terms_of_use),
                    true,
                    false, true);

            ((ActionBarBaseActivity) MenuFragment.this.getActivity()).closeAppMenu();

            sendActionTrack(new TermsOfUseTrack());

        }

    }

    class ConfigClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            Activity activity = getActivity();
            // Started from the activity rather than the fragment, so any result with request code
            // 0 returns to the host activity.
            activity.startActivityForResult(new Intent(activity, ConfigActivity.class), 0);
            ((ActionBarBaseActivity) MenuFragment.this.getActivity()).closeAppMenu();
        }

    }

    /**
     * Single point through which this fragment's listeners hand tracks to the metrics tracker,
     * except the search track, which is sent directly.
     */
    private void sendActionTrack(MetricsSendTrackBaseBean track) {

        UOLMetricsTrackerManager.getInstance().sendTrack(track);

    }

}

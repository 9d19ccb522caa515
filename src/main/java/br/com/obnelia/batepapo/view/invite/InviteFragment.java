/*
 * Shows the user's received nearby invites in a list fed by InviteManager through an
 * InvitesAdapter. While resumed it listens for an invite-list-updated broadcast and refreshes. The
 * loading view shows first, and updateVisibility then picks the list with its header or the empty
 * area from the adapter count. Accepting an invite reopens a room the user already joined, or else
 * runs a UserValidationTask whose listener passes the result into the security validation flow.
 * Blocking toggles the sender's block state.
 */
package br.com.obnelia.batepapo.view.invite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.bean.geolocation.NearbyInviteBean;
import br.com.obnelia.batepapo.bean.room.RoomBean;
import br.com.obnelia.batepapo.bean.room.RoomFlow;
import br.com.obnelia.batepapo.bean.user.LocalUserBean;
import br.com.obnelia.batepapo.controller.AsyncTaskListener;
import br.com.obnelia.batepapo.controller.invite.InvitesAdapter;
import br.com.obnelia.batepapo.controller.uservalidation.UserValidationTask;
import br.com.obnelia.batepapo.model.business.geolocation.InviteManager;
import br.com.obnelia.batepapo.model.business.metrics.tracks.InviteTrack;
import br.com.obnelia.batepapo.model.business.room.RoomManager;
import br.com.obnelia.batepapo.model.persistence.UserSharedPersistence;
import br.com.obnelia.batepapo.utils.Utils;
import br.com.obnelia.batepapo.utils.UtilsView;
import br.com.obnelia.batepapo.view.BaseFragment;
import br.com.obnelia.batepapo.view.room.RoomActivity;
import br.com.obnelia.batepapo.view.security.UserValidationUtils;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;
import br.com.obnelia.tools.widgets.textview.CustomTextView;

public class InviteFragment extends BaseFragment implements InvitesAdapter.InviteActionsListener {

    /**
     * Request code sent when reopening an already joined room.
     */
    private static  final int CHAT_ROOM_ACTIVITY_REQUEST_CODE = 0;

    private LinearLayout mEmptyArea;
    private ListView mInviteList;
    private FrameLayout mLoadingArea;
    private CustomTextView mHeader;
    private InvitesAdapter mAdapter;
    private InviteBroadcastReceiver mReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is built here, before onCreateView, so setAdapter never gets null. This
        // fragment is its listener for block and accept taps.
        mAdapter = new InvitesAdapter(this, getActivity());
    }

    @Override
    public void onInviteBlock(NearbyInviteBean bean) {
        if(bean != null) {
            // The action toggles: a blocked sender is unblocked, any other sender is blocked. A
            // null bean does nothing.
            if (bean.isBlocked()) {
                InviteManager.getInstance().unblockSenderInvites(bean.getSenderId());
            } else {
                InviteManager.getInstance().blockSenderInvites(bean.getSenderId());
            }
        }
    }

    @Override
    public void onInviteAccept(NearbyInviteBean bean) {
        // The room id is required because it is matched against the node ids of rooms already
        // joined.
        if(bean == null || bean.getRoom() == null || bean.getRoom().getId() == null){
            return;
        }

        //Check if user is already in the room
        String roomId = null;
        // Example: if the invite's room id is 42 and a joined room's node id is also 42, roomId
        // takes that room's own id and the loop stops.
        int roomNodeId = bean.getRoom().getId();
        for(RoomBean room : RoomManager.getInstance().getRooms()){
            if(roomNodeId == room.getRoomNodeBean().getId()){
                roomId = room.getRoomId();
                break;
            }
        }

        // No match means the user is not in the room, so validation runs first and its listener
        // carries the entry on.
        if(roomId == null){
            //user is not in the room
            new UserValidationTask(new UserValidationTaskListener(bean), getActivity()).executeAsyncTask();
        }
        else {
            //user is in the room
            Intent openRoomIntent = new Intent(getActivity(), RoomActivity.class);
            openRoomIntent.putExtra("br.com.obnelia.batepapo.EXTRA_ROOM_ID", roomId);
            // REORDER_TO_FRONT brings an existing RoomActivity forward instead of stacking
            // another.
            openRoomIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivityForResult(openRoomIntent, CHAT_ROOM_ACTIVITY_REQUEST_CODE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invite, container, false);
        mInviteList = (ListView)view.findViewById(R.id.invite_list);
        mLoadingArea = (FrameLayout)view.findViewById(R.id.invite_loading);
        mHeader = (CustomTextView) view.findViewById(R.id.invite_header_text);
        mEmptyArea = (LinearLayout)view.findViewById(R.id.invite_empty_area);
        mInviteList.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new receiver is registered on each resume and unregistered in onPause, so updates
        // arrive only while the fragment is resumed.
        mReceiver = new InviteBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("br.com.obnelia.batepapo.INTENT_INVITE_LIST_UPDATED");
        getActivity().registerReceiver(mReceiver, filter);
        // Starts in the loading state: the loading area and header show, and the list and empty
        // area are hidden.
        Utils.updateVisibility(new View[] { mLoadingArea, mHeader, }, null, new View[] { mInviteList, mEmptyArea });
        // The adapter is filled here only when validateInvites returns false. On true the loading
        // view stays until updateInvitesAdapter runs, from the receiver or from the activity's
        // onNewIntent.
        if (!InviteManager.getInstance().validateInvites()) {
            updateInvitesAdapter();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        UtilsView.unregisterBroadcastReceiver(getActivity(), mReceiver);
    }

    @Override
    public void reload() {

    }

    /**
     * Clears the unread invites first, then loads the manager's current list into the adapter,
     * redraws it and switches the views.
     */
    public void updateInvitesAdapter(){
        InviteManager.getInstance().resetUnreadInvites();
        mAdapter.setItems(InviteManager.getInstance().getInviteList());
        mAdapter.notifyDataSetChanged();
        updateVisibility();
    }

    @Override
    public void sendMetrics(){
        UOLMetricsTrackerManager.getInstance().sendTrack(new InviteTrack());
    }

    private void updateVisibility(){
        // With 3 invites the list and header show and the loading and empty areas hide; with 0
        // only the empty area shows.
        if(mAdapter.getCount() > 0){
            Utils.updateVisibility(new View[] { mInviteList, mHeader }, null,
                    new View[] { mLoadingArea, mEmptyArea });
        }
        else{
            Utils.updateVisibility(new View[] { mEmptyArea }, null,
                    new View[] { mLoadingArea, mInviteList, mHeader });
        }
    }

    /**
     * Keeps the accepted invite so its room can go to the security validation once the task ends.
     */
    class UserValidationTaskListener implements AsyncTaskListener {

        private NearbyInviteBean mInviteBean;

        UserValidationTaskListener(NearbyInviteBean bean) {
            this.mInviteBean = bean;
        }

        @Override
        public void onPreExecute() {
            // Shows the same loading state as onResume while validation runs.
            Utils.updateVisibility(new View[] { mLoadingArea, mHeader, }, null, new View[] { mInviteList, mEmptyArea });
        }

        @Override
        public void onPostExecute(Object result) {
            LocalUserBean baseUser = new UserSharedPersistence().getLocalUser(getActivity());
            // The task result, the invite's room and the locally stored user go to the validation
            // flow, tagged as a geo-invite entry.
            UserValidationUtils.loadSecurityValidation(result, getActivity(), mInviteBean.getRoom(), baseUser, RoomFlow.INVITED_GEO_ROOM);

            // Restores the list or empty area that the loading state hid in onPreExecute.
            updateVisibility();
        }

        @Override
        public void onCancelled() {
            // Cancellation restores the views too, so the loading area does not stay on screen.
            updateVisibility();
        }
    }

    class InviteBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The receiver is registered only for this action, and this check repeats the filter
            // before refreshing.
            if (action.equals("br.com.obnelia.batepapo.INTENT_INVITE_LIST_UPDATED")) {
                updateInvitesAdapter();
            }
        }

    }

}

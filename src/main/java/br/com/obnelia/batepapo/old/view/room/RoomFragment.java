/*
 * Shows one chat room's messages in a ListView, using the list that ChatManager keeps for mRoomId.
 * onCreateView reads the room id from the host activity's intent and attaches the adapter.
 * onResume registers a receiver on the application context for three room broadcasts, passes the
 * room id to ChatManager.updateMessageList and loads the messages scrolled to the end. onPause
 * unregisters that receiver. A list-updated broadcast reloads the messages on the UI thread, and a
 * message-sent broadcast makes the next reload scroll smoothly to the bottom. A new-messages label
 * is updated when the last row is off screen, and again when the user reaches the bottom or taps
 * the label.
 */
package br.com.obnelia.batepapo.old.view.room;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import br.com.obnelia.batepapo.AppSingleton;
import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.model.bean.node.NodeBean;
import br.com.obnelia.batepapo.model.bean.room.message.ChatMessageBean;
import br.com.obnelia.batepapo.model.business.metrics.tracks.RoomMetricsTrack;
import br.com.obnelia.batepapo.model.business.metrics.tracks.RoomUserListMetricsTrack;
import br.com.obnelia.batepapo.model.business.metrics.tracks.geo.GeoRoomTrack;
import br.com.obnelia.batepapo.old.controller.room.RoomMessageListAdapter;
import br.com.obnelia.batepapo.old.model.business.room.ChatManager;
import br.com.obnelia.batepapo.old.utils.UtilsView;
import br.com.obnelia.batepapo.old.view.BaseFragment;
import br.com.obnelia.old.batepapo.model.persistence.UserSharedPersistence;
import br.com.obnelia.old.batepapo.utils.Utils;
import br.com.obnelia.old.batepapo.utils.config.ChatUOLSingleton;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;
import br.com.obnelia.tools.widgets.textview.CustomTextView;

import java.util.List;
import java.util.TimerTask;

import org.jetbrains.annotations.NotNull;
import org.koin.core.Koin;

public class RoomFragment extends BaseFragment {

    public static final String TAG = RoomFragment.class.getSimpleName();
    public static final Long REFRESH_TIME = 100L;

    public ListView mMessageListView;
    public CustomTextView mNewMessages;
    public RoomMessageListAdapter mMessageAdapter;
    public MessageBroadcastReceiver mReceiver;
    public RefreshMessagesTimerTask mRefreshTask;
    /**
     * Set by the message-sent broadcast. The next loadRoomMessages call reads it, scrolls smoothly
     * to the last position, then clears it.
     */
    public boolean mIsSentMessage;
    public String mRoomId;
    /**
     * Set in onResume so the first load after resuming jumps straight to the last message. It is
     * cleared after that one use.
     */
    public boolean mShowLastMessage;
    /**
     * Cleared when the adapter reports that an internal room was opened. While it is false,
     * onPause skips updateMessageList(null). The next onResume then skips
     * updateMessageList(mRoomId) once and sets the flag back to true.
     */
    public boolean mUpdateMessageList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The task holds the activity attached at creation time. Its run does nothing if that
        // activity was null.
        mRefreshTask = new RefreshMessagesTimerTask(getActivity());
        mUpdateMessageList = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View fragmentRoom = inflater.inflate(R.layout.fragment_room, container, false);

        mMessageListView = (ListView) fragmentRoom.findViewById(R.id.message_list);
        mNewMessages = (CustomTextView) fragmentRoom.findViewById(R.id.new_message);
        mNewMessages.setOnClickListener(new NewMessagesClickListener());

        // Mode 1 is ListView.TRANSCRIPT_MODE_NORMAL. The list follows new rows to the bottom only
        // when the last row is already visible.
        mMessageListView.setTranscriptMode(1);

        mMessageListView.setOnScrollListener(new MessageListScrollListener());

        if (getActivity() != null) {

            Bundle extras = getActivity().getIntent().getExtras();
            // If the extra is missing, mRoomId keeps its current value, which is null on first
            // creation, and the adapter is built with it.
            Object data = extras != null ? extras.get("br.com.obnelia.batepapo.EXTRA_ROOM_ID") : null;

            if(data != null) {
                mRoomId = (String) data;
            }

            mMessageAdapter = new RoomMessageListAdapter(getActivity(), mRoomId,
                    new OpenInternalRoomListener(), new MessageSwipeListener());

            if(mMessageListView != null) {
                mMessageListView.setAdapter(mMessageAdapter);
            }

        } else {
            Log.e(TAG, "getActivity is null");
        }
        // The singleton flag is set right after the toast, so the hint about enabling images
        // appears at most once while that flag stays set.
        if (!UserSharedPersistence.getEnabledSendReceiveImages() && !ChatUOLSingleton.getInstance().showedEnableImagesMessage()) {
            Toast.makeText(getActivity(), getString(R.string.room_enable_send_receive_images), Toast.LENGTH_LONG).show();
            ChatUOLSingleton.getInstance().setShowedEnableImagesMessage(true);
        }
        return fragmentRoom;
    }

    @Override
    public void onPause() {

        // This is skipped while an internal room is open, so that room's message updates are not
        // cleared here.
        if (mUpdateMessageList) {
            ChatManager.getInstance().updateMessageList(null);
        }

        // The receiver was registered on the application context, so it must be unregistered
        // through the same context.
        UtilsView.unregisterBroadcastReceiver(getActivity().getApplicationContext(), mReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // If ChatManager has no node for this room, nothing is registered and no messages are
        // loaded.
        NodeBean roomNodeBean = ChatManager.getInstance().getRoomNodeBean(mRoomId);
        if (roomNodeBean != null) {
            mReceiver = new MessageBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("br.com.obnelia.batepapo.INTENT_MESSAGE_LIST_UPDATED");
            intentFilter.addAction("br.com.obnelia.batepapo.INTENT_MESSAGE_MISSED_RECONNECT");
            intentFilter.addAction("br.com.obnelia.batepapo.INTENT_MESSAGE_SENT");
            // Registered on the application context and paired with the unregister call in
            // onPause.
            getActivity().getApplicationContext().registerReceiver(mReceiver, intentFilter);

            if (mUpdateMessageList) {
                ChatManager.getInstance().updateMessageList(mRoomId);
            } else {
                mUpdateMessageList = true;
            }
            mShowLastMessage = true;
            loadRoomMessages();
        }
    }

    @Override
    public void reload() {
        mMessageAdapter.setReloadLegalBanner();
    }

    @Override
    public void sendMetrics() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            NodeBean roomNodeBean = ChatManager.getInstance().getRoomNodeBean(mRoomId);
            // When the host RoomActivity has its user menu open, a user-list track is sent.
            // Otherwise a room track is sent, plus a geo track when the room is a geo room.
            if (activity instanceof RoomActivity && ((RoomActivity) activity).isUserMenuOpened()){
                if (roomNodeBean != null){
                    UOLMetricsTrackerManager.getInstance().sendTrack(new RoomUserListMetricsTrack(roomNodeBean.getRootTheme(), roomNodeBean.getSubTheme(), roomNodeBean.getName()));
                }
            } else {
                if (roomNodeBean != null){
                    UOLMetricsTrackerManager.getInstance().sendTrack(new RoomMetricsTrack(roomNodeBean.getRootTheme(), roomNodeBean.getSubTheme(), roomNodeBean.getName()));
                    if (br.com.obnelia.batepapo.old.utils.Utils.isGeoRoom(roomNodeBean)){
                        UOLMetricsTrackerManager.getInstance().sendTrack(new GeoRoomTrack(AppSingleton.Companion.getInstance().hasToken()));
                    }
                }
            }
        }
    }

    private void loadRoomMessages() {

        List<ChatMessageBean> messageList = ChatManager.getInstance().getMessageList(mRoomId);

        // A null list means ChatManager has nothing for this room. The adapter then keeps its
        // current items untouched.
        if(messageList == null) {
            new StringBuilder("N\u00e3o existem mais mensagens para a sala ").append(mRoomId)
                    .append(". A sala ainda est\u00e1 conectada?").toString();
            return;
        }

        mMessageAdapter.setItems(messageList);
        mMessageAdapter.notifyDataSetChanged();

        if (mMessageListView != null) {
            // There are three cases, checked in order. After a send, it scrolls smoothly to the
            // bottom. On the first load after resume, it jumps to the end; with 20 messages that
            // is setSelection(19). Otherwise the new-messages label is updated if the last row is
            // not on screen.
            if (mIsSentMessage) {
                scrollToLastPosition();
                mIsSentMessage = false;
            } else if (mShowLastMessage) {
                int lastMessagePosition = messageList.size() - 1;
                mMessageListView.setSelection(lastMessagePosition);
                mShowLastMessage = false;
            } else {
                if (!verifyLastItemVisibility()) {
                    // The label is passed in the first array slot. scrollToLastPosition and the
                    // scroll listener pass the same view in the third slot once the bottom is
                    // reached.
                    Utils.updateVisibility(new View[]{mNewMessages}, null, null);
                }
            }
        }
    }

    /**
     * The task is called directly rather than scheduled on a Timer. Its run posts loadRoomMessages
     * through runOnUiThread, which runs immediately when already on the UI thread. A new task is
     * only created when none exists.
     */
    private void scheduleRefreshMessages() {

        if(mRefreshTask != null) {
            mRefreshTask.cancel();
        }

        if(mRefreshTask == null) {
            mRefreshTask = new RefreshMessagesTimerTask(getActivity());
        }

        mRefreshTask.run();
    }

    private void scrollToLastPosition() {
        // The position is based on the adapter's count, so any extra rows the adapter adds are
        // included. An empty adapter gives -1.
        int lastPosition = mMessageAdapter.getCount() - 1;
        mMessageListView.smoothScrollToPosition(lastPosition);
        Utils.updateVisibility(null, null, new View[]{mNewMessages});
    }

    // The list ends with a blank box item; the last message counts as visible
    // when that blank box is the last child currently shown.
    private boolean verifyLastItemVisibility() {
        boolean lastItemVisible = false;

        if(mMessageListView != null) {
            // Only the rows currently laid out are children. With no children, getChildAt(-1)
            // returns null and the method reports false.
            View lastChild = mMessageListView.getChildAt(mMessageListView.getChildCount() - 1);
            if (lastChild != null) {
                // String.valueOf turns a missing tag into the text "null", so rows without the
                // blank-box tag never match.
                if (String.valueOf(lastChild.getTag(R.id.blank_box_tag)).equals("TYPE_BLANK")) {
                    return true;
                }
            }
        }
        return lastItemVisible;
    }

    public class RefreshMessagesTimerTask extends TimerTask {

        /**
         * Captured once at construction and used only to post the reload onto the UI thread.
         */
        public final Activity mActivity;

        public RefreshMessagesTimerTask(Activity activity) {
            mActivity = activity;
        }

        @Override
        public void run() {
            if (mActivity != null) {
                mActivity.runOnUiThread(() -> loadRoomMessages());
            }
        }
    }

    public class MessageSwipeListener implements RoomMessageListAdapter.MessageSwipeOptionListener {
        private MessageSwipeListener() {}

        @Override
        public void onMessageBlocked(String message) {
            // The block dialog opens only when the host activity is a RoomActivity.
            if(getActivity() instanceof RoomActivity) {
                ((RoomActivity) getActivity()).showBlockMessageDialog(message);
            }
        }
    }

    public class OpenInternalRoomListener implements RoomMessageListAdapter.OpenInternalRoomActivityListener {
        private OpenInternalRoomListener() {}

        @Override
        public void onOpenInternalRoomActivity() {
            // Clearing the flag stops the next onPause and onResume pair from resetting this
            // room's message updates.
            mUpdateMessageList = false;
        }

        @Override
        public void openBottomSheetList(List<String> links, OpenImageLink openImageLink) {
            DialogFragment dialogFragment =
                    BottomSheetLinksFragment.Companion.newInstance(links, openImageLink);
            // The bottom sheet is shown only when both the dialog and a fragment manager are
            // available.
            if (dialogFragment != null && getFragmentManager() != null) {
                dialogFragment.show(getFragmentManager(), "BottomSheetLinksFragment");
            }
        }

    }

    public class MessageBroadcastReceiver extends BroadcastReceiver {
        private MessageBroadcastReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {

            if(intent != null && intent.getAction() != null) {

                String roomIdBroadcast = null;
                Bundle extras = intent.getExtras();
                if(extras != null) {
                    roomIdBroadcast = extras.getString("br.com.obnelia.batepapo.EXTRA_ROOM_ID");
                }

                // Broadcasts without a room id, or meant for another room, are ignored. The id is
                // compared with mRoomId when the broadcast arrives, so a later updateRoomId takes
                // effect without registering again.
                if(roomIdBroadcast != null && roomIdBroadcast.equals(mRoomId)) {
                    if (intent.getAction().equals("br.com.obnelia.batepapo.INTENT_MESSAGE_LIST_UPDATED")) {
                        // Each list update reloads the whole list from ChatManager through the
                        // refresh task.
                        scheduleRefreshMessages();
                    } else if (intent.getAction().equals("br.com.obnelia.batepapo.INTENT_MESSAGE_SENT")) {
                        // This only sets the flag. The actual scroll happens on the next
                        // list-updated reload.
                        mIsSentMessage = true;
                    } else if (intent.getAction().equals("br.com.obnelia.batepapo.INTENT_MESSAGE_MISSED_RECONNECT")) {
                        Toast.makeText(getActivity(), AppSingleton.Companion.getInstance().
                                appContext.getString(R.string.room_message_missed_reconnection), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    public class NewMessagesClickListener implements View.OnClickListener {
        private NewMessagesClickListener() {}

        @Override
        public void onClick(View view) {
            scrollToLastPosition();
        }
    }

    public class MessageListScrollListener implements AbsListView.OnScrollListener {
        private MessageListScrollListener() {}

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Checked on every scroll callback, so the label is updated as soon as the blank box
            // at the end comes into view.
            if (verifyLastItemVisibility()) {
                Utils.updateVisibility(null, null, new View[] {mNewMessages});
            }
        }

    }

    public void updateInvitationsBPM() {
        // Redraws the current rows without reloading them from ChatManager.
        mMessageAdapter.notifyDataSetChanged();
    }

    /**
     * Swaps in a fresh adapter for the new room. It does not reload messages or touch the
     * receiver; those happen on the next broadcast or resume.
     */
    public void updateRoomId(final String roomId) {

        mRoomId = roomId;

        if (getActivity() != null) {

            mMessageAdapter = new RoomMessageListAdapter(getActivity(), mRoomId,
                    new OpenInternalRoomListener(), new MessageSwipeListener());

            if(mMessageListView != null) {
                mMessageListView.setAdapter(mMessageAdapter);
            }

        } else {
            Log.e(TAG, "getActivity is null");
        }
    }

    @NotNull
    @Override
    public Koin getKoin() {
        // Returns the global Koin instance held by KoinContextHandler rather than a container
        // scoped to this fragment.
        return org.koin.core.context.KoinContextHandler.INSTANCE.get();
    }
}

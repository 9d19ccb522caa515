/*
 * Shows the messages of one chat room in a ListView, filled by a RoomMessageListAdapter from
 * RoomManager's message list for mRoomId. The room id is read from the activity's intent in
 * onCreateView or set later through updateRoomId. onResume registers a broadcast receiver on the
 * application context, tells RoomManager which room to keep updated and loads the messages, and
 * onPause undoes both, so the two must stay paired. The receiver ignores other rooms, reloads on
 * list updates and flags the user's own sent messages so the next load scrolls to the end. Scroll
 * events and each load decide whether the new-messages button is shown.
 */
package br.com.obnelia.batepapo.view.room;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import br.com.obnelia.batepapo.ChatUOLApplication;
import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.bean.room.IncomingMessageBean;
import br.com.obnelia.batepapo.bean.themetree.RoomBeanInterface;
import br.com.obnelia.batepapo.controller.room.RoomMessageListAdapter;
import br.com.obnelia.batepapo.model.business.metrics.tracks.RoomTrack;
import br.com.obnelia.batepapo.model.business.metrics.tracks.RoomMenuTrack;
import br.com.obnelia.batepapo.model.business.room.RoomManager;
import br.com.obnelia.batepapo.model.persistence.UserSharedPersistence;
import br.com.obnelia.batepapo.utils.Utils;
import br.com.obnelia.batepapo.utils.UtilsView;
import br.com.obnelia.batepapo.utils.config.ChatUOLSingleton;
import br.com.obnelia.batepapo.view.BaseFragment;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;
import br.com.obnelia.tools.widgets.textview.CustomTextView;

import java.util.List;
import java.util.TimerTask;

/**
 * Fragmento para exibição das mensagens de uma sala de bate-papo.
 *
 */
public class RoomFragment extends BaseFragment {

    private static final String TAG = "RoomFragment";

    private static final Long REFRESH_TIME = 100L;

    private ListView mMessageListView;
    private CustomTextView mNewMessages;

    /**
     * Replaced rather than updated by onCreateView and updateRoomId, and only created when an
     * activity is attached, so methods that use it need onCreateView to have run with an activity.
     */
    private RoomMessageListAdapter mMessageAdapter;
    private RefreshMessagesTimerTask mRefreshTask;

    /**
     * Room whose messages are shown and whose broadcasts are accepted; it stays null until the
     * intent extra or updateRoomId supplies it.
     */
    private String mRoomId;
    /**
     * Set on each resume and cleared by the first load after it, so only that load jumps straight
     * to the last message.
     */
    private boolean mShowLastMessage;
    /**
     * Cleared by OpenInternalRoomListener when an internal room activity opens. The next onPause
     * then leaves RoomManager updating this room, and the next onResume skips the update call and
     * sets the flag back to true.
     */
    private boolean mUpdateMessageList;
    /**
     * Set by the receiver on a sent-message broadcast and consumed by the next loadRoomMessages,
     * which then smooth-scrolls to the end.
     */
    private boolean mIsSentMessage;

    private MessageBroadcastReceiver mReceiver;

    public RoomFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The task keeps the activity seen at creation, and scheduleRefreshMessages reuses it for
        // every refresh.
        mRefreshTask = new RefreshMessagesTimerTask(getActivity());

        mUpdateMessageList = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_room, container, false);

        mMessageListView = (ListView) view.findViewById(R.id.message_list);

        mNewMessages = (CustomTextView) view.findViewById(R.id.new_message);
        mNewMessages.setOnClickListener(new NewMessagesClickListener());

        // Normal transcript mode makes the list follow new items only while its bottom is already
        // in view, which is why loadRoomMessages shows the new-messages button in the other case.
        mMessageListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        mMessageListView.setOnScrollListener(new MessageListScrollListener());
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // If the room id extra, or any extra, is absent, mRoomId keeps its current value, which
            // is null on first creation.
            final Bundle extras = activity.getIntent().getExtras();
            final Object roomIdObject = extras != null ? extras.get("br.com.obnelia.batepapo.EXTRA_ROOM_ID") : null;
            if (roomIdObject != null) {
                // The extra is cast, so a value of another type would throw a ClassCastException
                // here.
                mRoomId = (String) roomIdObject;
            }

            // The adapter is built even when mRoomId is still null.
            mMessageAdapter = new RoomMessageListAdapter(activity, mRoomId, new OpenInternalRoomListener());
            if (mMessageListView != null) {
                mMessageListView.setAdapter(mMessageAdapter);
            }
        } else {
            Log.e(TAG, "getActivity is null");
        }

        // verifying if the user enabled send/receive images
        if (!UserSharedPersistence.getEnabledSendReceiveImages(getActivity())) {
            // The singleton flag limits the images hint to one toast for as long as the flag stays
            // set, across every RoomFragment instance.
            if (!ChatUOLSingleton.getInstance().showedEnableImagesMessage()) {
                Toast.makeText(getActivity(), getString(R.string.room_enable_send_receive_images), Toast.LENGTH_LONG).show();
                ChatUOLSingleton.getInstance().setShowedEnableImagesMessage(true);
            }
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Nothing is registered or loaded when RoomManager has no node for this room id.
        if (RoomManager.getInstance().getRoomNodeBean(mRoomId) != null) {
            // Registrando o receiver das atualizações de mensagens da sala
            mReceiver = new MessageBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("br.com.obnelia.batepapo.INTENT_MESSAGE_LIST_UPDATED");
            intentFilter.addAction("br.com.obnelia.batepapo.INTENT_MESSAGE_MISSED_RECONNECT");
            intentFilter.addAction("br.com.obnelia.batepapo.INTENT_MESSAGE_SENT");
            // Registered on the application context, so onPause must unregister it from that same
            // context.
            getActivity().getApplicationContext().registerReceiver(mReceiver, intentFilter);

            // Informando a sala cuja lista de mensagens deve ser atualizada
            if (mUpdateMessageList) {
                // Tells RoomManager that this room's list is the one to keep updated; onPause
                // passes null to stop it.
                RoomManager.getInstance().updateMessageList(mRoomId);
            } else {
                // Back from an internal room activity: RoomManager was never told to stop, so only
                // the flag is restored.
                mUpdateMessageList = true;
            }

            // Sinalizando para que a última mensagem seja exibida
            mShowLastMessage = true;

            // Loads right away, because broadcasts sent while paused were not received.
            loadRoomMessages();
        }
    }

    @Override
    public void onPause() {
        if (mUpdateMessageList) {
            // Deixando de atualizar a lista de mensagens da sala
            RoomManager.getInstance().updateMessageList(null);
        }

        // Paired with the registration in onResume, on the same application context.
        UtilsView.unregisterBroadcastReceiver(getActivity().getApplicationContext(), mReceiver);

        super.onPause();
    }

    /*********************************************************************************************
     * OUUVINTE DE EVENTOS
     ********************************************************************************************/

    /**
     * Ouvinte dos eventos de clique sobre o botão "Novas mensagens".
     */
    class NewMessagesClickListener implements View.OnClickListener {

        private NewMessagesClickListener() {
        }

        /*********************************************************************************************
         * MÉTODOS
         ********************************************************************************************/

        @Override
        public void onClick(View view) {
            scrollToLastPosition();
        }
    }

    /**
     * Ouvinte dos eventos de scroll sobre a lista de mensagens.
     */
    class MessageListScrollListener implements AbsListView.OnScrollListener {

        private MessageListScrollListener() {
        }

        /*********************************************************************************************
         * MÉTODOS
         ********************************************************************************************/

        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            // do nothing
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Esconder o botão "Mensagens novas" caso o usuário visualize a última mensagem
            if (verifyLastItemVisibility()) {
                // The button is hidden as soon as the blank last row scrolls into view.
                Utils.updateVisibility(null, null, new View[] { mNewMessages });
            }
        }
    }

    /**
     * Ouvinte da abertura de uma sala interna
     */
    class OpenInternalRoomListener implements RoomMessageListAdapter.OpenInternalRoomActivityListener {

        private OpenInternalRoomListener() {
        }

        @Override
        public void onOpenInternalRoomActivity() {
            // Makes the next onPause and onResume keep the current room registered with
            // RoomManager instead of clearing it and setting it again.
            mUpdateMessageList = false;
        }
    }

    /*********************************************************************************************
     * OUUVINTE DE BROADCAST
     ********************************************************************************************/

    /**
     * Receiver das atualizações de mensagens da sala
     */
    class MessageBroadcastReceiver extends BroadcastReceiver {

        private MessageBroadcastReceiver() {
        }

        /*********************************************************************************************
         * MÉTODOS
         ********************************************************************************************/

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                String roomId = null;
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    roomId = extras.getString("br.com.obnelia.batepapo.EXTRA_ROOM_ID");
                }
                // Broadcasts without a room id extra, or for another room, are ignored, so all
                // rooms can share these actions.
                if (roomId != null && roomId.equals(mRoomId)) {
                    // Lista de mensagens atualizada
                    if (intent.getAction().equals("br.com.obnelia.batepapo.INTENT_MESSAGE_LIST_UPDATED")) {
                        // A list update reloads the messages through the refresh task.
                        scheduleRefreshMessages();
                    }
                    // Mensagens enviadas pelo usuário
                    else if (intent.getAction().equals("br.com.obnelia.batepapo.INTENT_MESSAGE_SENT")) {
                        // No reload happens here; the flag takes effect at the next
                        // loadRoomMessages, started by a list-updated broadcast or by onResume.
                        mIsSentMessage = true;
                    }
                    // Exibir aviso de mensagens perdidas na reconexão
                    else if (intent.getAction().equals("br.com.obnelia.batepapo.INTENT_MESSAGE_MISSED_RECONNECT")) {
                        Toast.makeText(getActivity(), ChatUOLApplication.getInstance().getApplicationContext().getString(R.string.room_message_missed_reconnection), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /*********************************************************************************************
     * MÉTODOS PÚBLICOS
     ********************************************************************************************/

    /**
     * Método que atualiza o roomId quando entra uma nova sala de bate papo
     */
    public void updateRoomId(String roomId) {
        // The receiver compares against mRoomId when each broadcast arrives, so the new room's
        // broadcasts are accepted at once. RoomManager's update target changes only at the next
        // onResume.
        mRoomId = roomId;

        FragmentActivity activity = getActivity();
        if (activity != null) {
            // A new adapter replaces the old one together with its items, instead of reusing the
            // previous adapter.
            mMessageAdapter = new RoomMessageListAdapter(getActivity(), mRoomId, new OpenInternalRoomListener());
            if (mMessageListView != null) {
                mMessageListView.setAdapter(mMessageAdapter);
            }
        } else {
            Log.e(TAG, "getActivity is null");
        }
    }

    public void updateInvitationsBPM() {
        // Only redraws the adapter's current items; nothing is reloaded from RoomManager.
        mMessageAdapter.notifyDataSetChanged();
    }

    @Override
    public void reload() {
        mMessageAdapter.setReloadLegalBanner();
    }

    /*********************************************************************************************
     * MÉTODOS
     ********************************************************************************************/

    @Override
    public void sendMetrics() {
        FragmentActivity activity = getActivity();
        if(activity != null) {
            RoomBeanInterface roomNodeBean = RoomManager.getInstance().getRoomNodeBean(mRoomId);
            // A RoomMenuTrack is sent while the RoomActivity user menu is open, and a RoomTrack
            // otherwise. An unknown room or a detached fragment sends nothing.
            if (activity instanceof RoomActivity && ((RoomActivity) activity).isUserMenuOpened()) {
                if (roomNodeBean != null) {
                    UOLMetricsTrackerManager.getInstance().sendTrack(new RoomMenuTrack(roomNodeBean.getRootTheme(),
                            roomNodeBean.getSubtheme(),
                            roomNodeBean.getName()));
                }
            } else if (roomNodeBean != null){
                UOLMetricsTrackerManager.getInstance().sendTrack(new RoomTrack(roomNodeBean.getRootTheme(),
                        roomNodeBean.getSubtheme(),
                        roomNodeBean.getName()));
            }
        }
    }

    private void scheduleRefreshMessages() {
        // TimerTask.cancel only affects Timer scheduling, and run() is called directly below, so
        // each call posts loadRoomMessages to the UI thread right away and not after a delay.
        if (mRefreshTask != null) {
            mRefreshTask.cancel();
        }
        if (mRefreshTask == null) {
            // Reached only if onCreate has not run, since cancel() leaves the field set.
            mRefreshTask = new RefreshMessagesTimerTask(getActivity());
        }
        mRefreshTask.run();
    }

    /**
     * Carregar mensagens da sala.
     */
    private void loadRoomMessages() {
        // Mensagens
        List<IncomingMessageBean> messages = RoomManager.getInstance().getMessageList(mRoomId);
        // With no list for the room, the adapter keeps its old items and no scrolling or button
        // change happens.
        if (messages == null) {
            StringBuilder sb = new StringBuilder();
            sb.append("Não existem mais mensagens para a sala ");
            sb.append(mRoomId);
            sb.append(". A sala ainda está conectada?");
            return;
        }

        mMessageAdapter.setItems(messages);
        mMessageAdapter.notifyDataSetChanged();

        if (mMessageListView != null) {
            // The cases are tried in order. A sent message smooth-scrolls to the end; otherwise
            // the first load after a resume jumps there; otherwise the new-messages button appears
            // when the blank last row is off screen.
            if (mIsSentMessage) {
                scrollToLastPosition();
                mIsSentMessage = false;
            } else if (mShowLastMessage) {
                int size = messages.size();
                // For 20 messages this selects position 19; setSelection jumps there without
                // animation.
                int lastItem = size - 1;
                mMessageListView.setSelection(lastItem);
                mShowLastMessage = false;
            } else if (!verifyLastItemVisibility()) {
                Utils.updateVisibility(new View[]{mNewMessages}, null, null);
            }
        }
    }

    /**
     * Verifica se o último item da lista está visível.
     */
    private boolean verifyLastItemVisibility() {
        // Looks only at the last child view, the lowest row on screen, and counts the bottom as
        // visible when that row's blank_box_tag is TYPE_BLANK. A list with no child views returns
        // false.
        boolean isVisible = false;
        if (mMessageListView != null) {
            View lastItem = mMessageListView.getChildAt(mMessageListView.getChildCount() - 1);
            if (lastItem != null) {
                Object tag = lastItem.getTag(R.id.blank_box_tag);
                // String.valueOf turns a missing tag into "null", which never matches.
                String tagStr = String.valueOf(tag);
                if (tagStr != null && tagStr.equals("TYPE_BLANK")) {
                    isVisible = true;
                }
            }
        }
        return isVisible;
    }

    /**
     * Rolar a área de mensagens para a última posição.
     */
    private void scrollToLastPosition() {
        // For an adapter with 12 items this scrolls to position 11. It counts the adapter's items,
        // not RoomManager's list.
        int position = mMessageAdapter.getCount() - 1;
        mMessageListView.smoothScrollToPosition(position);
        Utils.updateVisibility(null, null, new View[] { mNewMessages });
    }

    /**
     * Task que agenda uma atualização da listagem de mensagens na tela
     */
    class RefreshMessagesTimerTask extends TimerTask {

        /**
         * May be null when getActivity() returned null, and run() then does nothing.
         */
        private final Activity mActivity;

        RefreshMessagesTimerTask(Activity activity) {
            mActivity = activity;
        }

        @Override
        public void run() {
            if (mActivity != null) {
                // loadRoomMessages changes views, so it is posted to the UI thread instead of
                // running on the caller's thread.
                mActivity.runOnUiThread(() -> loadRoomMessages());
            }
        }
    }
}

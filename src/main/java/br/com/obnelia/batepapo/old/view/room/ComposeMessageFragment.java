/*
 * Builds the message-composing footer of a chat room screen and sends typed text or a chosen emote
 * to the room through ChatManager. onCreateView wires the text field, the emoticon panel and the
 * blocked-message menu, and the two panels share the footer area, so opening one hides the other.
 * onStart and onStop register and unregister two broadcast receivers, and onResume and onPause
 * start and cancel a repeating alarm whose broadcast triggers a room metrics track. An info strip
 * shows which user the messages go to whenever a specific user is selected. A message holding an
 * image URL is refused unless the user has enabled images.
 */
package br.com.obnelia.batepapo.old.view.room;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.obnelia.batepapo.AppSingleton;
import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.model.bean.node.NodeBean;
import br.com.obnelia.batepapo.model.business.login.LoginAuthCallback;
import br.com.obnelia.batepapo.model.business.metrics.tracks.LoginMetricsTrack;
import br.com.obnelia.batepapo.model.business.metrics.tracks.RoomMessageMetricsTrack;
import br.com.obnelia.batepapo.old.model.business.room.ChatManager;
import br.com.obnelia.batepapo.old.utils.UtilsView;
import br.com.obnelia.batepapo.old.view.BaseFragment;
import br.com.obnelia.batepapo.old.view.blockedmenu.BlockedMenuView;
import br.com.obnelia.batepapo.old.view.bpm.BottomSheetLoginFragment;
import br.com.obnelia.batepapo.old.view.bpm.LoginType;
import br.com.obnelia.batepapo.old.view.emoticon.EmoticonsViewController;
import br.com.obnelia.old.batepapo.bean.room.OutgoingMessageBean;
import br.com.obnelia.old.batepapo.model.business.metrics.tracks.EmoticonsMetricsTrack;
import br.com.obnelia.old.batepapo.model.persistence.UserSharedPersistence;
import br.com.obnelia.old.batepapo.utils.font.FontManager;
import br.com.obnelia.old.batepapo.utils.reports.ReportsManager;
import br.com.obnelia.old.batepapo.view.room.EmoteListener;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;
import br.com.obnelia.old.batepapo.view.room.CustomTypefaceSpan;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.koin.core.Koin;

public class ComposeMessageFragment extends BaseFragment implements EmoteListener {
    public static final String TAG = ComposeMessageFragment.class.getSimpleName();
    /**
     * Needs a non-space run, a dot and one of the listed extensions at the very end, in any letter
     * case. On a URL path, "/a/b.PNG" matches, while "/a/b.png.txt" and "/a.png?x=1" do not,
     * because the $ anchor requires the extension to close the string.
     */
    public static final String IMAGE_PATTERN =
            "([^\\s]+(\\.(?i)(jpg|jpeg|png|gif|bmp))$)";
    public static final String SPACE_PATTERN = "\\s+";
    public EditText mMessageText;
    public RoomListUpdateReceiver mRoomListUpdateReceiver;
    public SendMetricsReceiver mSendMetricsReceiver;
    /**
     * Keys every ChatManager lookup in this class. It is set from the hosting activity's intent in
     * onCreateView, or through setRoomId.
     */
    public String mRoomId;
    public View mInfoArea;
    public TextView mInfoText;
    /**
     * Fetched from ChatManager for the current room on view creation, on every resume, and on send
     * when it is still null.
     */
    public String mSendToken;
    public EmoticonsViewController mEmoticonsController;
    public BlockedMenuView blockedMenuView;
    public ImageView blockMessageMenu;
    /**
     * Keeps the last login sheet shown so closeLoginDialog can dismiss it later.
     */
    public BottomSheetLoginFragment bottomSheet;

    /**
     * The same action and request code 0 on every call make start and stop refer to one matching
     * PendingIntent, which lets stopAlarmManager's cancel remove the alarm set in
     * startAlarmManager. FLAG_IMMUTABLE is only added from API 23, where the flag exists.
     */
    public static PendingIntent getPendingIntent(Context context) {
        Intent intent = new Intent("br.com.obnelia.batepapo.INTENT_SEND_METRICS_MSG");
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
        return PendingIntent.getBroadcast(context, 0, intent, flags);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_compose_message, container, false);
        View footer = inflater.inflate(R.layout.view_footer_keyboard, container, false);
        // Must run before FontManager.getInstance is used for the text field's typeface below.
        FontManager.initialize(getActivity().getApplicationContext());

        if(getActivity() != null) {
            // The send token is only looked up when the intent carried a room id.
            mRoomId = getActivity().getIntent().getExtras().getString("br.com.obnelia.batepapo.EXTRA_ROOM_ID");
            if(mRoomId != null){
                mSendToken = ChatManager.getInstance().getSendToken(mRoomId);
            }
        } else {
            Log.e(TAG, "getActivity is null");
        }

        // .:: Faz a configuração da mensagem ::.
        mMessageText = (EditText) view.findViewById(R.id.compose_message_edit);
        // The click and touch listeners both hide the emoticon and blocked-menu panels, so
        // focusing the field brings back the plain soft keyboard.
        mMessageText.setOnClickListener(new MessageClickListener());
        mMessageText.setOnTouchListener(new MessageTouchListener());
        mMessageText.setTypeface(FontManager.getInstance().getTypeface(FontManager.Font.ROBOTO, FontManager.FontStyle.REGULAR));
        mMessageText.setOnEditorActionListener(new SendBtnEditorActionListener());


        // .:: Faz a configuração dos emojis ::.

        Button emoticonButton = view.findViewById(R.id.compose_message_emojis);

        blockMessageMenu = view.findViewById(R.id.compose_message_block_menu);

        if (emoticonButton != null) {
            emoticonButton.setText("\uD83D\uDE09");
            // .: Define o clique do botao de emoticons :.
            emoticonButton.setOnClickListener(clickedView -> {
                // Focuses the field and shows the soft keyboard, hides the blocked menu, then
                // toggles the emoticon panel. A metrics track is sent only on opening.
                // mEmoticonsController and blockedMenuView are assigned further down, which is
                // fine because this lambda only runs on a click after onCreateView has returned.
                mMessageText.requestFocus();
                openKeyboard();
                if (blockedMenuView.isShowingKeyboard()) {
                    blockedMenuView.setKeyboardEnabled(false);
                }
                if (mEmoticonsController.isShowingKeyboard()) {
                    mEmoticonsController.setKeyboardEnabled(false);
                } else {
                    mEmoticonsController.setKeyboardEnabled(true);
                    UOLMetricsTrackerManager.getInstance()
                            .sendTrack(new EmoticonsMetricsTrack(EmoticonsMetricsTrack.Action.OPEN_FOOTER.getValue(), ""));
                }
            });
        }

        // .: Define o clique do botao de menu das mensagems bloqueadas :.

        if (blockMessageMenu != null) {
            // Mirrors the emoticon button: hides the emoticon panel first, then toggles the
            // blocked menu.
            blockMessageMenu.setOnClickListener(clickedView -> {
                mMessageText.requestFocus();
                openKeyboard();
                if (mEmoticonsController.isShowingKeyboard()) {
                    mEmoticonsController.setKeyboardEnabled(false);
                }
                if (blockedMenuView.isShowingKeyboard()) {
                    blockedMenuView.setKeyboardEnabled(false);

                } else {
                    blockedMenuView.setKeyboardEnabled(true);
                }
            });
        }

        // .:: Configura o infobox ::.
        mInfoArea = view.findViewById(R.id.compose_message_info_area);
        ImageView infoAreaButton = (ImageView) view.findViewById(R.id.compose_message_close_info_area_button);
        infoAreaButton.setOnClickListener(new CloseInfoAreaClickListener());
        mInfoText = (TextView) view.findViewById(R.id.compose_message_info_text);
        // Seta controller dos emoticons
        mEmoticonsController = new EmoticonsViewController(getActivity(), view, footer, mRoomId, this);
        blockedMenuView = new BlockedMenuView(view, footer, mRoomId);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance across configuration changes, so fields such as mRoomId
        // survive without reading the intent again.
        setRetainInstance(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Paired with stopAlarmManager in onPause, so the metrics alarm only runs while the
        // fragment is resumed.
        startAlarmManager();

        if (getActivity() != null) {
            // get the sender SendToken again when the fragment gets resumed
            if(mRoomId != null){
                mSendToken = ChatManager.getInstance().getSendToken(mRoomId);
                if (blockedMenuView != null) {
                    blockedMenuView.setRoomId(mRoomId);
                }
            }
        } else{
            Log.e(TAG, "getActivity is null");
        }
        // Refreshed because the selected user or privacy mode may have changed while the fragment
        // was paused.
        updateInfoArea();
    }

    @Override
    public void onPause() {
        stopAlarmManager();
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // .:: Regista o broadcast receiver para atualizar a area de info ::.
        mRoomListUpdateReceiver = new RoomListUpdateReceiver();
        // New receiver instances are created on each start and unregistered in onStop, which keeps
        // registration balanced per start/stop cycle.
        getActivity().registerReceiver(mRoomListUpdateReceiver, new IntentFilter("br.com.obnelia.batepapo.INTENT_TALK_PRIVACY_UPDATED"));
        mSendMetricsReceiver = new SendMetricsReceiver();
        getActivity().registerReceiver(mSendMetricsReceiver, new IntentFilter("br.com.obnelia.batepapo.INTENT_SEND_METRICS_MSG"));


    }

    @Override
    public void onStop() {
        UtilsView.unregisterBroadcastReceiver(getActivity(), mRoomListUpdateReceiver);
        UtilsView.unregisterBroadcastReceiver(getActivity(), mSendMetricsReceiver);
        // The blocked menu holds its own receiver, which is released here together with the
        // fragment's two.
        blockedMenuView.unregisterReceiver();
        super.onStop();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fills the info strip as soon as the hosting activity exists, before the first resume.
        updateInfoArea();
    }

    @Override
    public void reload() {

    }

    @Override
    public void sendMetrics() {
    }

    public class SendBtnEditorActionListener implements TextView.OnEditorActionListener {

        private SendBtnEditorActionListener() {
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            Log.d(TAG, "ActionId = " + actionId + " KeyEvent = " + event);

            // Only the send action sends; next, done and an Enter key event with actionId 0 do not.
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                sendMessage();
            }
            // Returning false leaves the action unconsumed, so the editor still runs its default
            // handling even after a send.
            return false;
        }
    }

    /**
     * A null argument selects the typed-text path of sendMessage(String).
     */
    private void sendMessage() {
        sendMessage(null);
    }

    /**
     * A null message sends the trimmed field text, while a non-null one is sent as an emoticon
     * image instead. Empty text sends nothing and shows no toast. Text with an image URL while
     * images are disabled shows a toast and is not sent.
     */
    private void sendMessage(String message) {

        Activity hostingActivity = getActivity();
        OutgoingMessageBean messageBean = new OutgoingMessageBean();
        
        // try to get the sender SendToken again if it is missing
        if(mSendToken == null){
            // Lets a send succeed when the token was not yet available at creation or resume.
            mSendToken = ChatManager.getInstance().getSendToken(mRoomId);
        }

        // Trimming makes whitespace-only input count as empty.
        String messageText = mMessageText.getText().toString().trim();

        if (messageText.length() > 0 && message == null) {
            // The field is cleared before the image check runs, so the text is gone even when the
            // toast below is shown. Sending an emote keeps the typed text in place.
            mMessageText.setText("");
        }

        // an emote replaces the typed text
        if (message != null){
            messageText = message;
        }

        if (messageText.length() <= 0 || checkIfCanSendMessageWithImage(messageText)) {
            if (messageText.length() > 0) {
                String userSender;
                if (message != null) {
                    messageBean.setEmoticonImage(messageText);
                } else {
                    messageBean.setMessageText(messageText);
                }
                if (mRoomId != null) {
                    // The private flag and the recipient are only filled when the room id is
                    // known. With no selected user, no recipient is set.
                    messageBean.setPrivate(ChatManager.getInstance().getTalkingPrivatelyValue(mRoomId));
                    userSender = ChatManager.getInstance().getSelectedUser(mRoomId);
                    if (userSender != null) {
                        messageBean.setRecipient(userSender);
                    }
                }

                // Envia a mensagem através do singleton
                ChatManager.getInstance().sendMessageToRoom(messageBean.getSendMessage() ,mRoomId);
                // enviar LOG de relatório
                ReportsManager.getInstance().logMessageSent(mRoomId, messageBean.getPrivate());

                // The sent-message broadcast needs an activity to send from, so it is skipped when
                // the fragment is detached.
                if (hostingActivity != null) {
                    // Envia um broadcast informando a activity da sala do envio de mensagens e das métricas
                    metricsOnSendMessages(mRoomId, hostingActivity);
                } else {
                    Log.e(TAG, "getActivity is null");
                }
            }
        } else {
            if(hostingActivity != null){
                Toast.makeText(hostingActivity, hostingActivity.getString(R.string.room_enable_send_receive_images), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns true when images are enabled, or when no whitespace-separated part is an image URL.
     */
    private boolean checkIfCanSendMessageWithImage(String message) {
        return UserSharedPersistence.getEnabledSendReceiveImages()
                || !checkIfMessageHasUrlImage(message);
    }

    private boolean checkIfMessageHasUrlImage(String message) {
        String[] parts = message.split(SPACE_PATTERN);

        boolean isImage = false;

        for (String part : parts) {
            try {
                // Plain words without a known protocol throw MalformedURLException here, so they
                // are logged and skipped rather than matched.
                URL url = new URL(part);
                Pattern p = Pattern.compile(IMAGE_PATTERN);

                // Only the URL's file part (path plus query) is tested, so the host name never
                // counts as an image.
                Matcher m = p.matcher(url.getFile());
                // Returns on the first image URL. Otherwise isImage stays false.
                if (m.find()) return true;
            } catch (MalformedURLException e) {
                Log.d(TAG, "Não foi possível converter o texto em uma URL: " + part);
            }
        }

        return isImage;
    }

    private void metricsOnSendMessages(String roomId, Activity activity) {
        // Tells the room activity that a message was sent in this room.
        Intent intent = new Intent("br.com.obnelia.batepapo.INTENT_MESSAGE_SENT");
        intent.putExtra("br.com.obnelia.batepapo.EXTRA_ROOM_ID", roomId);
        activity.sendBroadcast(intent);
    }

    // .:: Classe listener que realiza o clique no botão x da area de infos ::.

    public class CloseInfoAreaClickListener implements View.OnClickListener {
        private CloseInfoAreaClickListener() {
        }

        @Override
        public void onClick(View view) {
            // Hidden only until the next updateInfoArea call shows it again.
            mInfoArea.setVisibility(View.GONE);
        }
    }

    // .:: Classe listener que escuta um click na caixa de texto das mensagens ::.

    public class MessageClickListener implements View.OnClickListener {
        private MessageClickListener() {
        }

        @Override
        public void onClick(View view) {
            mEmoticonsController.setKeyboardEnabled(false);
            blockedMenuView.setKeyboardEnabled(false);
        }
    }

    // .:: Classe listener que escuta um toque na caixa de texto das mensagens ::.

    public class MessageTouchListener implements View.OnTouchListener {
        private MessageTouchListener() {
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            mEmoticonsController.setKeyboardEnabled(false);
            blockedMenuView.setKeyboardEnabled(false);
            // Returning false lets the EditText go on handling the touch for focus and cursor
            // placement.
            return false;
        }
    }

    // .:: Metodo para alterar o hint da caixa de texto ::.

    public void setMessageTextEnabled(boolean enabled){
        // Guarded because the host may call this before onCreateView has created the field.
        if (mMessageText != null) {
            mMessageText.setEnabled(enabled);
            if (enabled) {
                mMessageText.setHint(R.string.compose_message_edit_hint);
            } else {
                mMessageText.setHint(R.string.compose_message_disconnected_hint);
            }
        }
    }

    // .:: Método para atualizar a area de info ::.

    private void updateInfoArea(){

        // The strip is shown only when the user is not talking to everybody and a user is
        // selected. Otherwise it is hidden.
        boolean everbody = true;

        if (!ChatManager.getInstance().getTalkingToEverybodyValue(mRoomId) && ChatManager.getInstance().getSelectedUser(mRoomId) != null) {
            everbody = false;
        }

        if (!everbody) {
            int color = getResources().getColor(R.color.compose_message_info_area_text_color);
            String infoText;

            if (ChatManager.getInstance().getTalkingPrivatelyValue(mRoomId)) {
                infoText = getString(R.string.compose_message_info_talking_privately_to_message);
            } else {
                infoText = getString(R.string.compose_message_info_talking_openly_to_message);
            }

            String nickName = ChatManager.getInstance().getSelectedUser(mRoomId);
            // Example: infoText "Talking to" (10 characters) and nick "bob" give "Talking to bob".
            // start is 10 and end is 10+3+1=14, so italic covers 0..10 and bold italic covers the
            // space and the nickname up to the end.
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder(infoText + " " + nickName);
            CustomTypefaceSpan style = new CustomTypefaceSpan(FontManager.getInstance().getTypeface(FontManager.Font.ROBOTO, FontManager.FontStyle.ITALIC), color);
            CustomTypefaceSpan boldStyle = new CustomTypefaceSpan(FontManager.getInstance().getTypeface(FontManager.Font.ROBOTO, FontManager.FontStyle.BOLD_ITALIC), color);
            int start = infoText.length();
            int end = start + nickName.length() + 1;
            spanBuilder.setSpan(style, 0, start, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spanBuilder.setSpan(boldStyle, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mInfoText.setText(spanBuilder);
            mInfoArea.setVisibility(View.VISIBLE);
        } else {
            mInfoArea.setVisibility(View.GONE);
        }
    }

    // .:: Classe BroadcastReceiver para receber o update de estado de fala ::.

    public class RoomListUpdateReceiver extends BroadcastReceiver {
        public String mLastSelectedUser;

        private RoomListUpdateReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // When both the user and the room extras are present, the strip is refreshed only for
            // this room and only if the user equals the one selected at the previous broadcast.
            // Broadcasts lacking either extra always refresh. On the first broadcast
            // mLastSelectedUser is null, so a user-specific broadcast does not refresh.
            Bundle extras = intent.getExtras();
            String user = extras.getString("br.com.obnelia.batepapo.EXTRA_USER_NAME");
            String roomID = extras.getString("br.com.obnelia.batepapo.EXTRA_ROOM_ID");

            if (user != null && roomID != null) {
                // Atualiza a area de info se a sala for a atual e o usuário for o último selecionado
                if (mRoomId.equals(roomID)) {
                    if (user.equals(mLastSelectedUser)) {
                        updateInfoArea();
                    }
                }
            } else {
                updateInfoArea();
            }
            // Saved after every broadcast, so the next one compares against the selection made at
            // this moment.
            mLastSelectedUser = ChatManager.getInstance().getSelectedUser(mRoomId);
        }
    }

    // .:: Classe BroadcastReceiver para receber o envio de métricas de mensagens enviadas ::.

    public class SendMetricsReceiver extends BroadcastReceiver {
        private SendMetricsReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on each alarm tick. It does nothing when the fragment is detached or the room
            // has no node bean.
            if (getActivity() != null) {

                NodeBean nodeBean = ChatManager.getInstance().getRoomNodeBean(mRoomId);

                if (nodeBean != null) {

                    boolean privateSendValue = ChatManager.getInstance().getTalkingPrivatelyValue(mRoomId);
                    boolean talkingToEverybody = ChatManager.getInstance().getTalkingToEverybodyValue(mRoomId);

                    // The privacy and everybody flags are read when the alarm fires, so the track
                    // reflects the state at that tick, not at send time.
                    UOLMetricsTrackerManager.getInstance()
                            .sendTrack(new RoomMessageMetricsTrack(
                                    nodeBean.getRootTheme(),
                                    nodeBean.getSubTheme(),
                                    nodeBean.getName(),
                                    privateSendValue,
                                    talkingToEverybody
                            ));
                }
            }
        }
    }

    private void startAlarmManager() {
        Activity activity = getActivity();
        // The remote interval is in seconds and is multiplied to milliseconds. For example, 60
        // gives 60000, so the first broadcast fires 60 s from now and then every 60 s.
        int timeInterval = AppSingleton.Companion.getInstance().getRemoteConfigBean().getRoomMetricsInterval() * 1000;
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake the device. setRepeating with an equal PendingIntent replaces any
        // earlier alarm, so repeated resumes do not stack alarms.
        alarmManager.setRepeating(
                AlarmManager.RTC,System.currentTimeMillis() + timeInterval,
                timeInterval, getPendingIntent(activity));
    }

    @Override
    public void sendEmote(String emote) {
        // Emotes take the same path as typed text, with the emote passed as the message.
        sendMessage(emote);
    }

    public void openBlockMenu() {
        // Triggers the same toggle as a user tap on the blocked-menu button.
        blockMessageMenu.callOnClick();
    }

    public void openKeyboard() {
        // Uses the application context from AppSingleton. SHOW_IMPLICIT asks for the keyboard
        // without forcing it.
        final InputMethodManager inputMethodManager = (InputMethodManager)
                AppSingleton.Companion.getInstance().appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(mMessageText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void stopAlarmManager() {
        Activity activity = getActivity();
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // cancel removes the alarm whose PendingIntent matches the one getPendingIntent builds.
        alarmManager.cancel(getPendingIntent(activity));
    }

    @Override
    public void handleStartActivity(Intent intent, int requestCode) {
        // Started from the fragment, so the result comes back to this fragment's onActivityResult.
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 5 is checked before the request code, so it applies to any request. It
        // reopens the keyboard with the emoticon panel shown and the blocked menu hidden.
        if (resultCode == 5) {
            openKeyboard();
            if (mEmoticonsController != null) {
                mEmoticonsController.setKeyboardEnabled(true);
            }
            if (blockedMenuView != null) {
                blockedMenuView.setKeyboardEnabled(false);
            }

        } else if (requestCode == EmoticonsViewController.RESULT_BUY_TOKEN) {
            // After a successful buy-token activity, the emoticon controller continues to login
            // for the current room.
            if (resultCode == Activity.RESULT_OK) {
                if (mEmoticonsController != null) {
                    mEmoticonsController.openLogin(mRoomId);
                }
            }
        }
    }

    @Override
    public void openLoginBottomSheet(String roomId) {
        if (getActivity() != null) {
            // The cast requires the hosting activity to implement LoginAuthCallback, otherwise a
            // ClassCastException is thrown.
            bottomSheet = BottomSheetLoginFragment.Companion.create(LoginType.INNER_ROOM, (LoginAuthCallback) getActivity());
            bottomSheet.show(getActivity().getSupportFragmentManager(), bottomSheet.getTag());

            // A login metrics track is sent every time the sheet is shown.
            UOLMetricsTrackerManager.getInstance().sendTrack(new LoginMetricsTrack());
        }
    }

    public void closeLoginDialog() {
        if (bottomSheet != null) {
            bottomSheet.dismiss();
        }
    }

    /**
     * Both panels are checked, so one back press closes either or both. Returns true when
     * something was closed, telling the caller the press was handled.
     */
    public boolean handleBackKey() {
        boolean alreadyBack;

        if (mEmoticonsController.isShowingKeyboard()) {
            mEmoticonsController.setKeyboardEnabled(false);
            alreadyBack = true;
        } else {
            alreadyBack = false;
        }

        if (blockedMenuView.isShowingKeyboard()) {
            blockedMenuView.setKeyboardEnabled(false);
            alreadyBack = true;
        }
        return alreadyBack;
    }

    @NotNull
    @Override
    public Koin getKoin() {
        // Resolves Koin from the global context held by KoinContextHandler.
        return org.koin.core.context.KoinContextHandler.INSTANCE.get();
    }

    public void handleFocusKeyboardToWrite() {
        // Only moves focus to the field. Unlike openKeyboard, it does not request the soft
        // keyboard.
        mMessageText.requestFocus();

    }

    public void setRoomId(String roomId){
        // Only stores the id. The send token and the blocked menu's room are refreshed from it on
        // the next onResume.
        mRoomId = roomId;
    }
}

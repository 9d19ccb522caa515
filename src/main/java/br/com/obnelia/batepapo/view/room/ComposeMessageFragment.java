/*
 * Runs the message input of a chat room: it reads the room id from the activity's intent, sends
 * typed text or a picked emote through d.getInstance(), and shows a strip naming the selected
 * recipient and whether talk is private. The IME send action and sendEmote both end in
 * sendMessage(String), which checks the image setting, fills an OutgoingMessageBean and then
 * broadcasts that a message was sent. Two receivers are registered in onStart and removed in
 * onStop. A repeating alarm set in onResume and cancelled in onPause fires the broadcast that the
 * metrics receiver answers.
 */
package br.com.obnelia.batepapo.view.room;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.bean.room.OutgoingMessageBean;
import br.com.obnelia.batepapo.bean.themetree.RoomBeanInterface;
import br.com.obnelia.batepapo.model.business.metrics.tracks.g;
import br.com.obnelia.batepapo.model.business.metrics.tracks.w;
import br.com.obnelia.batepapo.model.business.room.d;
import br.com.obnelia.batepapo.model.persistence.UserSharedPersistence;
import br.com.obnelia.batepapo.utils.UtilsView;
import br.com.obnelia.batepapo.utils.config.ChatUOLSingleton;
import br.com.obnelia.batepapo.utils.font.FontManager;
import br.com.obnelia.batepapo.utils.reports.ReportsManager;
import br.com.obnelia.batepapo.view.BaseFragment;
import br.com.obnelia.batepapo.view.components.uolbutton.UOLButton;
import br.com.obnelia.batepapo.view.emoticon.EmoticonsViewController;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ComposeMessageFragment extends BaseFragment implements EmoteListener {

  private static final String TAG = ComposeMessageFragment.class.getSimpleName();

  private static final String SPACE_PATTERN = "\\s+";
  /**
   * Matches a path of non-space characters that ends in one of the listed image extensions,
   * case-insensitively from the (?i) on. For example "/pics/cat.PNG" matches, but
   * "/pics/cat.png?x=1" does not, because the match must reach the end.
   */
  private static final String IMAGE_PATTERN = "([^\\s]+(\\.(?i)(jpg|jpeg|png|gif|bmp))$)";

  private EditText mMessageText;

  private View mInfoArea;
  private TextView mInfoText;

  private String mRoomId;

  private RoomListUpdateReceiver mRoomListUpdateReceiver;
  private SendMetricsReceiver mSendMetricsReceiver;

  /**
   * Refreshed for mRoomId in onCreateView and onResume, and fetched again at send time while still
   * null.
   */
  private String mSendToken;
  private EmoticonsViewController mEmoticonsController;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Keeps this instance, with mRoomId and the token, across activity recreation such as
    // rotation; onCreateView still runs again and rebuilds every view field.
    setRetainInstance(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.fragment_compose_message, container, false);
    // Inflated without attaching and handed only to EmoticonsViewController, which decides where
    // the footer goes.
    final View footerKeyboard = inflater.inflate(R.layout.view_footer_keyboard, container, false);

    // Must run before FontManager.getInstance() is used for the typefaces below and in
    // updateInfoArea.
    FontManager.initialize(getActivity().getApplicationContext());

    if (getActivity() != null) {
      final Bundle extras = getActivity().getIntent().getExtras();
      // The room id comes from the launching intent; setRoomId can overwrite it later.
      mRoomId = extras.getString("br.com.obnelia.batepapo.EXTRA_ROOM_ID");
      if (mRoomId != null) {
        mSendToken = d.getInstance().getSendToken(mRoomId);
      }
    } else {
      Log.e(TAG, "getActivity is null");
    }

    mMessageText = (EditText) view.findViewById(R.id.compose_message_edit);
    mMessageText.setOnClickListener(new MessageClickListener());
    mMessageText.setOnTouchListener(new MessageTouchListener());

    final Typeface typeface = FontManager.getInstance().getTypeface(FontManager.Font.ROBOTO, FontManager.FontStyle.REGULAR);
    mMessageText.setTypeface(typeface);

    mMessageText.setOnEditorActionListener(new SendBtnEditorActionListener());

    final UOLButton emojis = (UOLButton) view.findViewById(R.id.compose_message_emojis);
    if (emojis != null) {
      emojis.setText("\ud83d\ude09");

      // Focuses the input and asks for the soft keyboard, then toggles the emoticon panel; only
      // opening the panel sends the OPEN_FOOTER track.
      emojis.setOnClickListener(v -> {
        mMessageText.requestFocus();
        openKeyboard();

        if (mEmoticonsController.isShowingKeyboard()) {
          mEmoticonsController.setKeyboardEnabled(false);
        } else {
          mEmoticonsController.setKeyboardEnabled(true);
          UOLMetricsTrackerManager.getInstance().sendTrack(new g(g.a.OPEN_FOOTER.getValue(), ""));
        }
      });
    }

    mInfoArea = view.findViewById(R.id.compose_message_info_area);
    final ImageView closeInfoArea = (ImageView) view.findViewById(R.id.compose_message_close_info_area_button);
    closeInfoArea.setOnClickListener(new CloseInfoAreaClickListener());

    mInfoText = (TextView) view.findViewById(R.id.compose_message_info_text);

    // The controller gets this fragment as its EmoteListener, so a picked emote comes back through
    // sendEmote. The listeners set above read this field only when they fire, after this
    // assignment.
    mEmoticonsController = new EmoticonsViewController(getActivity(), view, footerKeyboard, mRoomId, this);

    return view;
  }

  @Override
  public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // A result code of 5 reopens both the soft keyboard and the emoticon panel; any other code
    // changes nothing here.
    if (resultCode == 5) {
      openKeyboard();
      if (mEmoticonsController != null) {
        mEmoticonsController.setKeyboardEnabled(true);
      }
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Runs after onCreateView, so mInfoArea and mInfoText already exist when the strip is first
    // filled.
    updateInfoArea();
  }

  @Override
  public void onStart() {
    super.onStart();

    // Fresh receivers are made on each start and unregistered in onStop, so each visible period
    // has its own pair.
    mRoomListUpdateReceiver = new ComposeMessageFragment.RoomListUpdateReceiver();
    getActivity().registerReceiver(mRoomListUpdateReceiver, new IntentFilter("br.com.obnelia.batepapo.INTENT_TALK_PRIVACY_UPDATED"));

    mSendMetricsReceiver = new ComposeMessageFragment.SendMetricsReceiver();
    getActivity().registerReceiver(mSendMetricsReceiver, new IntentFilter("br.com.obnelia.batepapo.INTENT_SEND_METRICS_MSG"));
  }

  @Override
  public void onResume() {
    super.onResume();

    // The metrics alarm runs only between onResume and onPause.
    startAlarmManager();

    if (getActivity() != null) {
      if (mRoomId != null) {
        mSendToken = d.getInstance().getSendToken(mRoomId);
      }
    } else {
      Log.e(TAG, "getActivity is null");
    }
    updateInfoArea();
  }

  @Override
  public void onPause() {
    stopAlarmManager();
    super.onPause();
  }

  @Override
  public void onStop() {
    UtilsView.unregisterBroadcastReceiver(getActivity(), mRoomListUpdateReceiver);
    UtilsView.unregisterBroadcastReceiver(getActivity(), mSendMetricsReceiver);

    super.onStop();
  }

  @Override
  public void reload() {
  }

  public void setRoomId(String roomId) {
    mRoomId = roomId;
  }

  /**
   * Returns true when the back press was used to close the emoticon panel, and false so the caller
   * can handle back as usual.
   */
  public boolean handleBackKey() {
    boolean result = false;
    if (mEmoticonsController.isShowingKeyboard()) {
      mEmoticonsController.setKeyboardEnabled(false);
      result = true;
    }
    return result;
  }

  public void handleFocusKeyboardToWrite() {
    mMessageText.requestFocus();
  }

  private void sendMessage() {
    sendMessage(null);
  }

  /**
   * With emoticonImgUrl null, the trimmed field text is sent, so "  hi  " goes out as "hi".
   * Otherwise the URL is sent as an emoticon image. Text that is empty after trimming sends
   * nothing.
   */
  private void sendMessage(String emoticonImgUrl) {
    final Activity activity = getActivity();
    final OutgoingMessageBean messageBean = new OutgoingMessageBean();

    if (mSendToken == null) {
      mSendToken = d.getInstance().getSendToken(mRoomId);
    }

    String messageText = mMessageText.getText().toString().trim();
    if (messageText.length() > 0 && emoticonImgUrl == null) {
      // The field is cleared only when its text is the message; sending an emote keeps the typed
      // text in place.
      mMessageText.setText("");
    }
    if (emoticonImgUrl != null) {
      messageText = emoticonImgUrl;
    }

    // The image check also runs on an emote URL, so with image sending off an emote URL ending in
    // an image extension gets the toast and is not sent.
    if (messageText.length() > 0 && !checkIfCanSendMessageWithImage(messageText)) {
      if (activity != null) {
        Toast.makeText(activity, activity.getString(R.string.room_enable_send_receive_images), Toast.LENGTH_SHORT).show();
      }
    } else {
      if (messageText.length() > 0) {
        if (emoticonImgUrl != null) {
          messageBean.setEmoticonImage(messageText);
        } else {
          messageBean.setMessageText(messageText);
        }
        if (mRoomId != null) {
          // Privacy and recipient are filled only when the room id is known; the recipient stays
          // unset when no user is selected.
          messageBean.setPrivate(d.getInstance().getTalkingPrivatelyValue(mRoomId));

          String recipient = d.getInstance().getSelectedUser(mRoomId);
          if (recipient != null) {
            messageBean.setRecipient(recipient);
          }
        }

        d.getInstance().sendMessageToRoom(messageBean.getSendMessage(), mRoomId);

        ReportsManager.getInstance().logMessageSent(mRoomId, messageBean.getPrivate());

        if (activity != null) {
          // Announces the send to other components through the INTENT_MESSAGE_SENT broadcast
          // carrying the room id.
          metricsOnSendMessages(mRoomId, activity);
        } else {
          Log.e(TAG, "getActivity is null");
        }
      }
    }
  }

  private boolean checkIfMessageHasUrlImage(String message) {
    boolean result = false;
    String[] words = message.split(SPACE_PATTERN);
    for (String word : words) {
      URL url;
      try {
        url = new URL(word);
        Pattern pattern = Pattern.compile(IMAGE_PATTERN);
        Matcher matcher = pattern.matcher(url.getFile());
        result = matcher.find();
        if (result) {
          break;
        }
      } catch (MalformedURLException e) {
        // Word is not a URL, check the next one
      }
    }
    return result;
  }

  private boolean checkIfCanSendMessageWithImage(String message) {
    // Allowed when the user setting permits images; only when it does not is the message scanned,
    // and it passes if no word is an image URL.
    return UserSharedPersistence.getEnabledSendReceiveImages(getActivity()) || !checkIfMessageHasUrlImage(message);
  }

  private void updateInfoArea() {
    // The strip is shown only when the room is not set to talk to everybody and a user is selected
    // there.
    final boolean talkingToSomeone = !d.getInstance().getTalkingToEverybodyValue(mRoomId) &&
      d.getInstance().getSelectedUser(mRoomId) != null;

    if (!talkingToSomeone) {
      mInfoArea.setVisibility(View.GONE);
    } else {
      final int textColor = getResources().getColor(R.color.compose_message_info_area_text_color);

      String prefix;
      if (d.getInstance().getTalkingPrivatelyValue(mRoomId)) {
        prefix = getString(R.string.compose_message_info_talking_privately_to_message);
      } else {
        prefix = getString(R.string.compose_message_info_talking_openly_to_message);
      }

      final String recipient = d.getInstance().getSelectedUser(mRoomId);
      final SpannableStringBuilder infoText = new SpannableStringBuilder(prefix + " " + recipient);

      final Typeface italic = FontManager.getInstance().getTypeface(FontManager.Font.ROBOTO, FontManager.FontStyle.ITALIC);
      final Typeface boldItalic = FontManager.getInstance().getTypeface(FontManager.Font.ROBOTO, FontManager.FontStyle.BOLD_ITALIC);
      final CustomTypefaceSpan prefixSpan = new CustomTypefaceSpan(italic, textColor);
      final CustomTypefaceSpan recipientSpan = new CustomTypefaceSpan(boldItalic, textColor);

      // Example: prefix "To" and recipient "ana" give "To ana". The prefix span covers 0 to 2, and
      // the recipient span covers 2 to 6 = 2 + 3 + 1, so the space and the name take the bold
      // italic.
      final int recipientTextStart = prefix.length();
      int recipientTextEnd = recipientTextStart + recipient.length() + 1; // We add +1 because we have a space between prefix and recipient
      infoText.setSpan(prefixSpan, 0, recipientTextStart, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      infoText.setSpan(recipientSpan, recipientTextStart, recipientTextEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

      mInfoText.setText(infoText);

      mInfoArea.setVisibility(View.VISIBLE);
    }
  }

  private void startAlarmManager() {
    final Activity activity = getActivity();
    // The remote setting is in seconds: 60 gives 60000 ms, and the first alarm fires one interval
    // from now.
    final long interval = ChatUOLSingleton.getInstance().getAppRemoteConfig().getRoomMetricsInterval() * 1000;

    AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
    // RTC alarms fire on wall-clock time and do not wake a sleeping device.
    alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + interval, interval, getPendingIntent(activity));
  }

  private void stopAlarmManager() {
    final Activity activity = getActivity();

    AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
    alarmManager.cancel(getPendingIntent(activity));
  }

  private static PendingIntent getPendingIntent(Context context) {
    Intent alarmIntent = new Intent("br.com.obnelia.batepapo.INTENT_SEND_METRICS_MSG");

    // The same action and request code 0 make the intent built in stopAlarmManager match the one
    // scheduled in startAlarmManager, which cancel needs in order to find it.
    return PendingIntent.getBroadcast(context, 0, alarmIntent, 0);
  }

  private void metricsOnSendMessages(String roomId, Activity activity) {
    Intent intent = new Intent("br.com.obnelia.batepapo.INTENT_MESSAGE_SENT");
    intent.putExtra("br.com.obnelia.batepapo.EXTRA_ROOM_ID", roomId);
    activity.sendBroadcast(intent);
  }

  public void openKeyboard(){
    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm != null) {
      imm.showSoftInput(mMessageText, InputMethodManager.SHOW_IMPLICIT);
    }
  }

  /**
   * Emotes take the same path as typed text, with the image URL in place of the field contents.
   */
  @Override public void sendEmote(String image) {
    sendMessage(image);
  }

  @Override public void sendMetrics() {

  }

  class SendBtnEditorActionListener implements TextView.OnEditorActionListener {

    private SendBtnEditorActionListener() {
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
      // Only the IME send action sends. Returning false leaves the event unconsumed, so the
      // editor's own handling still runs.
      if (actionId == EditorInfo.IME_ACTION_SEND) {
        sendMessage();
      }

      return false;
    }
  }

  // If the user start to write we should close emoticons keyboard
  class MessageTouchListener implements View.OnTouchListener {

    private MessageTouchListener() {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
      // Returns false so the touch still reaches the EditText for focus and cursor placement.
      mEmoticonsController.setKeyboardEnabled(false);
      return false;
    }
  }

  // If the user clicks on text message we should open default keyboard
  class MessageClickListener implements View.OnClickListener {

    private MessageClickListener() {
    }

    @Override
    public void onClick(View v) {
      mEmoticonsController.setKeyboardEnabled(false);
    }
  }

  class CloseInfoAreaClickListener implements View.OnClickListener {

    private CloseInfoAreaClickListener() {
    }

    @Override
    public void onClick(final View v) {
      mInfoArea.setVisibility(View.GONE);
    }
  }

  class RoomListUpdateReceiver extends BroadcastReceiver {

    /**
     * Starts null for each new receiver, that is, on each onStart.
     */
    private String mLastSelectedUser;

    private RoomListUpdateReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
      final Bundle extras = intent.getExtras();

      String recipient = extras.getString("br.com.obnelia.batepapo.EXTRA_USER_NAME");
      String updatedRoomId = extras.getString("br.com.obnelia.batepapo.EXTRA_ROOM_ID");

      // Refreshes when either extra is missing, or when the broadcast is for this room and names
      // the same user saved last time. For example, "ana" in this room after "ana" was saved
      // refreshes, while a different name does not.
      if ((recipient == null || updatedRoomId == null) ||
        (mRoomId.equals(updatedRoomId) && recipient.equals(mLastSelectedUser))) {
        updateInfoArea();
      }

      // Save user selected for this room
      mLastSelectedUser = d.getInstance().getSelectedUser(mRoomId);
    }
  }

  class SendMetricsReceiver extends BroadcastReceiver {

    private SendMetricsReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
      final Activity activity = getActivity();
      if (activity != null) {
        // On each alarm broadcast while attached, reads the room node and, if present, sends its
        // root theme, subtheme and name with both talk flags as a track.
        RoomBeanInterface room = d.getInstance().getRoomNodeBean(mRoomId);
        if (room != null) {
          final boolean talkingPrivately = d.getInstance().getTalkingPrivatelyValue(mRoomId);
          final boolean talkingOpenly = d.getInstance().getTalkingToEverybodyValue(mRoomId);
          UOLMetricsTrackerManager.getInstance().sendTrack(new w(room.getRootTheme(), room.getSubtheme(), room.getName(), talkingPrivately, talkingOpenly));
        }
      }
    }
  }
}

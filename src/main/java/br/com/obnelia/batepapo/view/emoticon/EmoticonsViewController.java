/*
 * Builds and drives a bottom PopupWindow with a tab bar: tab 0 pages through VIP emotes from
 * EmotesRepository, and the other tabs page through emoji categories. The constructor seeds the
 * keyboard height, loads emoticon models from resources and a mapping asset, builds the popup, and
 * only then attaches a layout listener, because that listener dismisses the popup. The listener
 * measures the soft keyboard so that setKeyboardEnabled can show the popup at the same height.
 * Sending an emote needs an authenticated user, a subscriber flag and a subscribed room token; if
 * any is missing, the login prompt appears. Emoji taps are written into the compose EditText at
 * the cursor.
 */
package br.com.obnelia.batepapo.view.emoticon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.bean.room.RoomFlow;
import br.com.obnelia.batepapo.bean.room.RoomTokenBean;
import br.com.obnelia.batepapo.bean.themetree.RoomBeanInterface;
import br.com.obnelia.batepapo.bean.user.LocalUserBean;
import br.com.obnelia.batepapo.model.business.metrics.tracks.MetricsTrack;
import br.com.obnelia.batepapo.model.business.room.RoomManager;
import br.com.obnelia.batepapo.model.business.room.emotes.EmotesRepository;
import br.com.obnelia.batepapo.model.persistence.UserSharedPersistence;
import br.com.obnelia.batepapo.utils.config.ChatUOLSingleton;
import br.com.obnelia.batepapo.view.components.uolbutton.UOLButton;
import br.com.obnelia.batepapo.view.login.LoginActivity;
import br.com.obnelia.batepapo.view.room.EmoteListener;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Work with the emoticons section in the UI: create the popup with the VIP emotes and emoji tabs
 * and send the selected emote to the listener or the selected emoji to the message field.
 */

public class EmoticonsViewController {

    public static final int    NO_OF_EMOTICONS = 35;
    /**
     * Page size that EmoticonsPagerAdapter uses to split the emoticon list.
     */
    public static final int    NO_OF_EMOTICONS_PER_PAGE = 18;
    /**
     * Request code passed to startActivityForResult when the VIP login prompt opens LoginActivity.
     */
    public static final int RESULT_LOGIN_TOKEN = 5;

    private static final String EMOTICON_MAPPING_FILE = "emoticons/mapping.properties";
    private static final String TAG = "EmoticonsViewController";
    private static final String DRAWABLE_RESOURCE_TYPE = "drawable";

    /**
     * Fraction of the emote_keyboard_emote_height pixel dimension. Height differences above this
     * fraction count as an open keyboard.
     */
    private static final float LAYOUT_HEIGHT_TOLERANCE = 0.35f;
    /**
     * Extra pixels removed together with the compose field's height, so that the field does not
     * count toward the keyboard height.
     */
    private static final int LAYOUT_EDIT_TEXT_BORDER = 20;

    /**
     * Held weakly so the controller does not keep the Activity reachable. Every use goes through
     * get().
     */
    private final WeakReference<Activity> mContext;

    private final LayoutInflater mInflater;
    private final List<Emoticon> mEmoticonsList;

    private EmoticonsPagerAdapter mEmoticonPageAdapter = null;
    private UILoginControl mUI =null;
    private UIEmoteErrorControl mErrorControl =null;
    private PopupWindow mPopupWindow;
    private View mEmoticonFooter;

    /**
     * Set by the global layout listener and read by setKeyboardEnabled to choose whether the
     * footer is shown.
     */
    private boolean mIsKeyBoardVisible;
    /**
     * Height given to the popup when it is shown. It is seeded in the constructor and replaced by
     * each keyboard measurement above the threshold.
     */
    private int mKeyboardHeight = 0;
    /**
     * Height difference from the previous layout pass. A sharp drop from this value is taken as
     * the keyboard closing.
     */
    private int mPreviousHeightDiffrence = 0;

    private EmoteListener mEmoteListener;

    public EmoticonsViewController(FragmentActivity context, View rootView, View labelView, String roomNodeKey, EmoteListener emoteListener) {
        mContext = new WeakReference<>(context);
        mEmoticonFooter = labelView;
        mEmoteListener = emoteListener;

        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mEmoticonsList = new ArrayList<>();
        // Must run after mContext and mEmoticonFooter are assigned, because changeKeyboardHeight
        // reads both. Seeding the height means the popup has one before any keyboard has been
        // measured.
        changeKeyboardHeight((int)context.getResources().getDimension(R.dimen.emote_keyboard_container_height));
        // load the emoticons from resources
        loadEmoticonsFromResources();
        // create the pager for the emoticons
        createPopUpView(rootView, roomNodeKey);
        // Registered after createPopUpView because the listener calls mPopupWindow.dismiss().
        checkKeyboardHeight(rootView);
    }

    /**
     * Enabling shows the popup at the bottom of the footer's window at the last stored height. The
     * footer is hidden while the soft keyboard is up and shown otherwise. Disabling dismisses the
     * popup, and the dismiss listener then hides the footer.
     */
    public void setKeyboardEnabled(boolean isEnabled) {
        if (isEnabled) {
            mPopupWindow.setHeight(mKeyboardHeight);
            mPopupWindow.showAtLocation(mEmoticonFooter, Gravity.BOTTOM, 0, 0);
            if (mIsKeyBoardVisible) {
                mEmoticonFooter.setVisibility(View.GONE);
            } else {
                mEmoticonFooter.setVisibility(View.VISIBLE);
            }
        } else {
            mPopupWindow.dismiss();
        }
    }

    private void checkKeyboardHeight(final View layout) {
        layout.getViewTreeObserver().addOnGlobalLayoutListener(
                () -> {
                    Rect r = new Rect();
                    layout.getWindowVisibleDisplayFrame(r);
                    // Space below the visible frame, which is mostly the soft keyboard when it is
                    // open.
                    int currentHeightDifference = layout.getRootView().getHeight() - (r.bottom);
                    View editTextView = layout.findViewById(R.id.compose_message_edit);
                    if(editTextView != null) {
                        // Removes the compose field and its border from the measurement, so that
                        // only the keyboard part remains.
                        currentHeightDifference -= editTextView.getHeight() + LAYOUT_EDIT_TEXT_BORDER;
                    }
                    // Threshold example: a 300px dimension gives 0.35 * 300 = 105px.
                    int defaultKeyboardHeight = (int) (EmoticonsViewController.LAYOUT_HEIGHT_TOLERANCE * mContext.get().getResources().getDimensionPixelSize(R.dimen.emote_keyboard_emote_height));
                    // A drop of more than half the threshold means the keyboard is closing. For
                    // example, going from 600 to 0 with a threshold of 105 gives 600 > 52, so the
                    // popup is dismissed.
                    if(mPreviousHeightDiffrence - currentHeightDifference > defaultKeyboardHeight / 2) {
                        mPopupWindow.dismiss();
                    }
                    mPreviousHeightDiffrence = currentHeightDifference;

                    // changeKeyboardHeight uses the same threshold, so a value that passes here is
                    // always stored.
                    if (currentHeightDifference > defaultKeyboardHeight) {
                        mIsKeyBoardVisible = true;
                        changeKeyboardHeight(currentHeightDifference);
                    } else {
                        mIsKeyBoardVisible = false;
                    }
                });

    }

    /**
     * Heights at or below the threshold are ignored, so mKeyboardHeight never shrinks to a small
     * value. Accepted heights also give the footer new match-parent, wrap-content params, which
     * replace any constraints it had.
     */
    private void changeKeyboardHeight(int height) {
        int defaultKeyboardHeight = (int) (EmoticonsViewController.LAYOUT_HEIGHT_TOLERANCE * mContext.get().getResources().getDimensionPixelSize(R.dimen.emote_keyboard_emote_height));
        if (height > defaultKeyboardHeight) {
            mKeyboardHeight = height;
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT);
            mEmoticonFooter.setLayoutParams(params);
        }
    }

    /**
     * Create the view for the emoticons (emojis and VIP emotes).
     */
    private void createPopUpView(View container, String roomNodeKey) {
        // using the inflater, create the view for emoticons
        View view = mInflater.inflate(R.layout.view_emoticons_popup, null);

        // mUI must exist before any emote click, because the permission helpers show or hide its
        // views.
        mUI = new UILoginControl(view);

        // Hides the VIP prompt, then opens login for a result with the room, user and token.
        // The token is added only when a room token bean exists for roomNodeKey.
        mUI.setOnClickListener(v->{
            hidePermissionEmoteToEmojis();
            Activity context = mContext.get();

            Intent intent = new Intent(context, LoginActivity.class);
            RoomBeanInterface room = RoomManager.getInstance().getRoomNodeBean(roomNodeKey);
            LocalUserBean myUser = RoomManager.getInstance().getMyUser(roomNodeKey);
            RoomTokenBean tokenBean = RoomManager.getInstance().getRoomTokenBean(roomNodeKey);

            // The room is passed as Serializable, so the bean returned for roomNodeKey must
            // actually be Serializable or the cast fails.
            intent.putExtra("br.com.obnelia.batepapo.EXTRA_ROOM", (Serializable) room);
            intent.putExtra("br.com.obnelia.batepapo.EXTRA_USER", myUser);
            intent.putExtra("br.com.obnelia.batepapo.EXTRA_ROOM_FLOW", RoomFlow.COMMON);
            intent.putExtra("innerRoom", true);
            if (tokenBean != null) {
                intent.putExtra("tokenRoom", tokenBean.getRoomToken());
            }
            intent.putExtra("roomId", roomNodeKey);
            // The login result comes back to the hosting Activity's onActivityResult under
            // RESULT_LOGIN_TOKEN.
            context.startActivityForResult(intent, RESULT_LOGIN_TOKEN);

            sendMetrics(MetricsTrack.Event.TAB_VIP_LOGIN);
        });

        // Manages the emote load-error panel; the reload button below drives its states.
        mErrorControl = new UIEmoteErrorControl(view);
        UOLButton btnReloadEmotes = view.findViewById(R.id.emoteLoadErrorButton);

        // get the views
        final ViewPager pager = (ViewPager) view.findViewById(R.id.emoticons_pager);

        // get the loaded emote URLs
        List<String> listEmotesFolders = EmotesRepository.INSTANCE.getListEmotesUrls();

        // The click callback passes three gates in order: a stored authenticated user, the global
        // subscriber flag, and the room token's subscriber flag. If any gate fails, the login
        // prompt is shown instead of sending.
        EmotesPagerAdapter emoticonsPagerAdapter = new EmotesPagerAdapter(
                listEmotesFolders,
                uriEmote -> {
                    // This check runs first, so a logged-out user sees the prompt without the room
                    // token ever being read.
                    if(UserSharedPersistence.getAuthenticatedUser(mContext.get()) == null || !ChatUOLSingleton.getInstance().getSubscriber()) {
                        isNotPermittedSendEmote();
                    } else {
                        RoomTokenBean tokenBean = RoomManager.getInstance().getRoomTokenBean(roomNodeKey);
                        // The null check on getSubscriber() is needed before the Boolean is
                        // unboxed in the same condition.
                        if (tokenBean != null && tokenBean.getSubscriber() != null && tokenBean.getSubscriber()) {
                            hidePermissionEmoteToEmojis();
                            // With no listener the prompt is still hidden, but nothing is sent and
                            // no metric is recorded.
                            if (mEmoteListener != null) {
                                mEmoteListener.sendEmote(uriEmote);
                                sendMetrics(MetricsTrack.Event.SEND_EMOTE, uriEmote);
                            }
                        } else {
                            isNotPermittedSendEmote();
                        }
                    }
                    // The adapter's callback type expects a return value, so null is returned.
                    return null;
                });

        // Looked up in the container passed in, not in the popup. A null result is tolerated,
        // because setEmojiOnField returns early.
        EditText editText = container.findViewById(R.id.compose_message_edit);
        // The map is keyed by category strings that must equal the tab labels set below, because
        // onTabSelected looks up categories by tab text.
        Map<String, List<String>> emojis = EmojisPagerAdapter.Companion.getEmojis(mContext.get());

        EmojisPagerAdapter emojisPagerAdapter = new EmojisPagerAdapter(
                emoji -> setEmojiOnField(editText, emoji));

        btnReloadEmotes.setOnClickListener(v->{
            // On Click of user refresh clicked, we have to change accordingly.
            mErrorControl.visibleItems(EmoteLoadErrorStates.SHOW_AND_LOAD);

            EmotesRepository.INSTANCE.loadEmotes(()->{
                // After the emotes are reloaded, hide the error and refresh the list
                mErrorControl.visibleItems(EmoteLoadErrorStates.HIDE);
                // Redraws the emote pages after a successful reload.
                emoticonsPagerAdapter.notifyDataSetChanged();
                return null;
            },()->{
                // On any error of load, we have to notify user that it has in error state.
                mErrorControl.visibleItems(EmoteLoadErrorStates.SHOW_AND_NOT_LOAD);
                return null;
            });
        });

        // If is empty or something invalid, we have to show the error
        if(listEmotesFolders.size() <= 0)
            mErrorControl.visibleItems(EmoteLoadErrorStates.SHOW_AND_NOT_LOAD);
        else
            mErrorControl.visibleItems(EmoteLoadErrorStates.HIDE);

        // prepare the tabs you'll be using in this view
        final TabLayout tabLayout = (TabLayout) view.findViewById(R.id.emoticons_tabs);
        // Seven category labels go to tabs 1 to 7, and tab 0 keeps its label from the layout. The
        // layout must define at least eight tabs, or getTabAt returns null.
        List<String> emoticons = Arrays.asList("\uD83D\uDE00", "\uD83D\uDC31", "\uD83C\uDF4E", "\u26BD\uFE0F", "\uD83D\uDE97", "\uD83D\uDCF1", "\u2764\uFE0F");
        for (int i = 0; i < emoticons.size(); i++) {
            tabLayout.getTabAt(i + 1).setText(emoticons.get(i));
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int index = tab.getPosition();
                pager.setCurrentItem(index);
                if(index == 0) {
                    // The emote adapter is reattached, and the error panel is decided again from
                    // the list captured when the popup was built.
                    pager.setAdapter(emoticonsPagerAdapter);

                    // If is empty or something invalid, we have to show the error
                    if(listEmotesFolders.size() <= 0)
                        mErrorControl.visibleItems(EmoteLoadErrorStates.SHOW_AND_NOT_LOAD);
                    else
                        mErrorControl.visibleItems(EmoteLoadErrorStates.HIDE);

                    sendMetrics(MetricsTrack.Event.TAB_VIP);
                } else {
                    // Emoji tabs never show the emote error panel or the login prompt.
                    mErrorControl.visibleItems(EmoteLoadErrorStates.HIDE);
                    // show the selected emoji list
                    if (tab.getText() != null) {
                        String tabKey = tab.getText().toString();

                        // If a tab label is not in the map, the pager keeps whatever adapter it
                        // had before.
                        if (emojis.containsKey(tabKey)) {
                            emojisPagerAdapter.changeItems(emojis.get(tabKey));
                            pager.setAdapter(emojisPagerAdapter);
                        }
                    }
                    hidePermissionEmoteToEmojis();
                }
            }


            @Override
            public void onTabUnselected(TabLayout.Tab tab) { }


            @Override
            public void onTabReselected(TabLayout.Tab tab) {  }
        });

        // show the default emotes list
        pager.setAdapter(emoticonsPagerAdapter);

        // create the window
        mPopupWindow =
                new PopupWindow(
                        view,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        false);
        // hide the footer when the popup is dismissed
        mPopupWindow.setOnDismissListener(() -> mEmoticonFooter.setVisibility(View.GONE));
    }

    private void sendMetrics(MetricsTrack.Event event) {
        // Events that do not involve an emote are tracked with an empty name.
        sendMetrics(event, "");
    }

    private void sendMetrics(MetricsTrack.Event event, String name) {
        // The event's value and the emote name or empty string go to the tracker as one
        // MetricsTrack.
        UOLMetricsTrackerManager.getInstance().sendTrack(new MetricsTrack(
                event.getValue(),
                name));
    }

    /**
     * Inserts the tapped emoji at the cursor, or replaces the current selection with it, then puts
     * the cursor right after the emoji. Taps on views that are not TextViews are ignored.
     */
    private static void setEmojiOnField(EditText editText, View view) {
        if(!(view instanceof TextView) || editText == null) {
            return;
        }
        String beforeCursor = editText.getText().toString();
        String emoji = ((TextView) view).getText().toString();
        // The two selection ends are put in order, and -1 (no selection) is clamped to 0, so with
        // no cursor the emoji goes at the start.
        int start = Math.max(Math.min(editText.getSelectionStart(), editText.getSelectionEnd()), 0);
        int end = Math.max(Math.max(editText.getSelectionStart(), editText.getSelectionEnd()), 0);
        String selection = beforeCursor.substring(start, end);
        int cursorPosition = 0;
        // Example for an empty selection: text "abc" with the cursor at 1 gives "a" + emoji +
        // "bc", and the cursor moves to 1 plus the emoji's char length.
        if(selection.isEmpty()) {
            String afterCursor = "";
            afterCursor += beforeCursor.substring(0, end);
            afterCursor += emoji;
            cursorPosition = afterCursor.length();
            afterCursor += beforeCursor.substring(start);
            beforeCursor = afterCursor;
        } else {
            // Example for a selection: "abc" with 1 to 3 selected gives "a" + emoji. The cursor is
            // placed at start plus the emoji's String length, so it lands after any surrogate
            // pair.
            beforeCursor = beforeCursor.substring(0, start) + emoji + beforeCursor.substring(end);
            cursorPosition = start + emoji.length();
        }
        editText.setText(beforeCursor);
        editText.setSelection(cursorPosition);
    }

    /**
     * Load the emoticon configuration from the resources.
     */
    private void loadEmoticonsFromResources() {

        // get the list of resource IDs for the emoticon
        TypedArray array = mContext.get().getResources().obtainTypedArray(R.array.emoticon_ids);

        // clear the current list
        mEmoticonsList.clear();

        // get the names of the emoticons, keyed by resource ID
        SparseArray<String> emoticons = getEmoticonMap();

        // iterate through the list of IDs and create the models
        for ( int i = 0 ; i < array.length() ; i++ ) {

            // get the resource
            final int resourceId = array.getResourceId(i, -1);

            // create the emoticon
            Emoticon emoticon = new Emoticon();
            // The name is null when this resource id has no entry in the mapping asset.
            emoticon.setName(emoticons.get(resourceId));
            emoticon.setResourceId(resourceId);

            // add the emoticon
            mEmoticonsList.add(emoticon);
        }

        // recycle the array
        array.recycle();
    }

    public boolean isShowingKeyboard() {
        // Reports false before the popup exists.
        return (mPopupWindow != null) ? mPopupWindow.isShowing() : false;
    }

    /**
     * @return SparseArray<String> - map the id of the resource with its name, getting from the mapping properties file
     */
    private SparseArray<String> getEmoticonMap() {
        // Each property maps an emoticon name to a drawable resource name, which getIdentifier
        // turns into an id. A result of 0 means no such drawable, and that entry is skipped. If
        // two names point to the same drawable, the one stored last wins, and Properties gives no
        // defined order.
        SparseArray<String> emoticonMap = new SparseArray<String>();
        Properties properties = new Properties();
        InputStream inStream = null;
        try {
            inStream = mContext.get().getAssets().open(EMOTICON_MAPPING_FILE);
            properties.load(inStream);
            Resources res = mContext.get().getResources();
            String packageName = mContext.get().getPackageName();
            for (Map.Entry<Object, Object> entry: properties.entrySet()) {
                String name = entry.getKey().toString();
                int resId = res.getIdentifier(entry.getValue().toString(), DRAWABLE_RESOURCE_TYPE, packageName);
                if (resId != 0) {
                    emoticonMap.put(resId, name);
                }
            }
        }
        catch(IOException e) {
            // If opening or parsing fails, the loop never runs and an empty map is returned.
            Log.e(TAG, "Could not load the emoticon map.", e);
        }
        finally {
            if (inStream != null) {
                try {
                    // Errors on close are ignored because the map has already been built.
                    inStream.close();
                } catch (IOException e){}
            }
        }
        return emoticonMap;
    }

    private void isNotPermittedSendEmote(String title){
        isNotPermittedSendEmote();
        // The prompt is shown first, then its title is replaced.
        if (mUI != null)
            mUI.titleText(title);
    }

    private void isNotPermittedSendEmote(){
        // Shows the VIP login prompt when an emote cannot be sent.
        if (mUI != null)
            mUI.visibleItems(true);
    }

    private void hidePermissionEmoteToEmojis(){
        // Hides the VIP login prompt. This is called on emoji tabs, on a successful send, and
        // before login is opened.
        if (mUI != null)
            mUI.visibleItems(false);
    }
}

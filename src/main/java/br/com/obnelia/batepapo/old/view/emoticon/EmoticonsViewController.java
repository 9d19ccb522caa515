/*
 * Builds and drives the popup that shows emotes and emoji categories under the message field. The
 * constructor reads the local emoticon list from resources, inflates the popup with its tabs and
 * pager, and registers a layout listener that measures the soft keyboard; setKeyboardEnabled then
 * shows the popup at that measured height. Tab 0 shows emotes loaded through EmotesManager, which
 * are sent only for a logged-in subscriber of the room, otherwise a login or purchase prompt
 * appears. The other tabs swap in emoji categories, whose taps are inserted into the message field
 * at the cursor. Tracking events go out for tab, login, purchase and send actions.
 */
package br.com.obnelia.batepapo.old.view.emoticon;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import br.com.obnelia.batepapo.AppSingleton;
import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.model.bean.room.BaseJoinRoomBean;
import br.com.obnelia.batepapo.old.model.business.room.ChatManager;
import br.com.obnelia.batepapo.old.model.business.room.emotes.EmotesManager;
import br.com.obnelia.batepapo.model.bean.emotes.EmoteBean;
import br.com.obnelia.batepapo.view.login.LoginWebviewActivity;
import br.com.obnelia.old.batepapo.model.business.metrics.tracks.EmoticonsMetricsTrack;
import br.com.obnelia.old.batepapo.view.components.uolbutton.UOLButton;
import br.com.obnelia.old.batepapo.view.emoticon.EmoteLoadErrorStates;
import br.com.obnelia.old.batepapo.view.emoticon.Emoticon;
import br.com.obnelia.old.batepapo.view.emoticon.UIEmoteErrorControl;
import br.com.obnelia.old.batepapo.view.emoticon.UILoginControl;
import br.com.obnelia.old.batepapo.view.room.EmoteListener;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;

import com.google.android.material.tabs.TabLayout;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;

import static br.com.obnelia.old.batepapo.view.emoticon.EmoteLoadErrorStates.HIDE;
import static br.com.obnelia.old.batepapo.view.emoticon.EmoteLoadErrorStates.SHOW_AND_LOAD;
import static br.com.obnelia.old.batepapo.view.emoticon.EmoteLoadErrorStates.SHOW_AND_NOT_LOAD;

/**
 * Controller class to manage the emoticon popup.
 * This will handle the creation of the emoticon popup along with
 * showing and hiding of it.
 */
public class EmoticonsViewController {

	public static final String TAG = "EmoticonsViewController";

	public static final int NO_OF_EMOTICONS = 35;
	public static final int NO_OF_EMOTICONS_PER_PAGE = 18;
	/**
	 * Extra pixels subtracted, along with the message field height, when the keyboard is measured.
	 */
	public static final int LAYOUT_EDIT_TEXT_BORDER = 20;
	/**
	 * Fraction of the emote height dimension used as the threshold that separates a keyboard from
	 * small layout changes.
	 */
	public static final float LAYOUT_HEIGHT_TOLERANCE = 0.35f;

	/**
	 * Asset path of a properties file whose keys are emoticon names and whose values are drawable
	 * resource names.
	 */
	public static final String EMOTICON_MAPPING_FILE = "emoticons/mapping.properties";

	public static final String DRAWABLE_RESOURCE_TYPE = "drawable";
	public static final int RESULT_LOGIN_TOKEN = 5;
	/**
	 * Request code handed to the emote listener when the purchase flow starts.
	 */
	public static final int RESULT_BUY_TOKEN = 6;

	/**
	 * Holds the activity weakly so that the controller does not keep it alive.
	 */
	public final WeakReference<Activity> mContext;
	public final LayoutInflater mInflater;
    public final List<Emoticon> mEmoticonsList;
    public EmoticonsPagerAdapter mEmoticonPageAdapter = null;
    /**
     * Last accepted keyboard height in pixels, used as the popup height; it starts from a
     * dimension resource.
     */
    public int mKeyboardHeight = 0;
	public boolean mIsKeyBoardVisible;
	public View mEmoticonFooter;
	public EmoteListener mEmoteListener;
	/**
	 * Height difference from the previous layout pass, compared with the new one to notice the
	 * keyboard closing.
	 */
	public int mPreviousHeightDiffrence = 0;
	public UILoginControl mUI = null;
	public UIEmoteErrorControl mErrorControl = null;
	/**
	 * Created in createPopUpView, which runs before the layout listener is registered, so the
	 * listener can dismiss it.
	 */
	public PopupWindow mPopupWindow;

	/**
	 * Sets up the emoticon popup for the given activity.
	 *
	 * @param activity The activity for which this controller needs to be setup
	 * @param rootView The view holding the message field
	 * @param emoticonFooter The footer shown below the popup
	 * @param roomId The room the emotes are sent to
	 * @param emoteListener The listener for emote actions
	 */
	public EmoticonsViewController(final FragmentActivity activity,
								   final View rootView,
								   final View emoticonFooter,
								   final String roomId,
								   final EmoteListener emoteListener) {

	    this.mContext = new WeakReference<>(activity);
		this.mEmoticonFooter = emoticonFooter;
		this.mEmoteListener = emoteListener;

		mInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		mEmoticonsList = new ArrayList<>();

		// Seeds the keyboard height from a dimension so the popup has a size before any keyboard
		// has been measured.
		changeKeyboardHeight((int) activity.getResources().getDimension(R.dimen.emote_keyboard_container_height));
		this.loadEmoticonsFromResources();
		createPopUpView(rootView, roomId);
		// Attached last because its callbacks dismiss mPopupWindow, which must already exist.
		this.checkKeyboardHeight(rootView);
	}

	private void changeKeyboardHeight(final int height) {
		// If the emote height dimension is 200 px, the limit is 200 × 0.35 = 70 px, and only
		// heights above 70 are stored.
		int heightLimite = (int) (mContext.get().getResources().getDimensionPixelSize(R.dimen.emote_keyboard_emote_height) * LAYOUT_HEIGHT_TOLERANCE);

		if (height > heightLimite) {
			mKeyboardHeight = height;
			ViewGroup.LayoutParams params = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// The footer gets new full-width, wrap-content constraint params each time a height is
			// accepted; the height itself is kept only in mKeyboardHeight.
			mEmoticonFooter.setLayoutParams(params);
		}
	}

	private void checkKeyboardHeight(final View parentView) {
		//add globallayoutlistener to check if Keyboard is shown are hidden
		parentView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
			//get the visible area of the window
			Rect r = new Rect();
			parentView.getWindowVisibleDisplayFrame(r);
			//calculate the difference to find out keyboard height
			int screenHeigh = parentView.getRootView().getHeight();
			// Screen height minus the bottom of the visible frame is the space covered below it;
			// the message field height and a border are then taken off.
			int heightDiffrence = screenHeigh - (r.bottom);
			View editText = parentView.findViewById(R.id.compose_message_edit);
			if (editText != null) {
				heightDiffrence = heightDiffrence - (editText.getHeight() + LAYOUT_EDIT_TEXT_BORDER);
			}
			int limit = (int) (mContext.get().getResources().getDimensionPixelSize(R.dimen.emote_keyboard_emote_height) * LAYOUT_HEIGHT_TOLERANCE);

			// A drop of more than half the limit since the last pass is read as the keyboard
			// closing: with a limit of 70, a change from 600 to 0 exceeds 35, so the popup is
			// dismissed.
			if (mPreviousHeightDiffrence - heightDiffrence > limit / 2) {
				mPopupWindow.dismiss();
			}
			mPreviousHeightDiffrence = heightDiffrence;

			if (heightDiffrence > limit) { // if above the limit, its probably a keyboard...
				mIsKeyBoardVisible = true;
				// Each reading above the limit also updates the stored height, so the popup
				// follows the last keyboard size.
				changeKeyboardHeight(heightDiffrence);
			} else {
				mIsKeyBoardVisible = false;
			}
		});
	}

	public boolean isShowingKeyboard() {
		// Returns false until the popup exists; after that it reports whether the popup window is
		// shown.
		return (this.mPopupWindow != null) ? this.mPopupWindow.isShowing() : false;
	}

	public void setKeyboardEnabled(final boolean isShowKeyboard) {
		String message = "setKeyboardEnabled: " + isShowKeyboard;

		if (isShowKeyboard) {
			// The popup takes the last measured keyboard height and is shown at the bottom of the
			// footer's window.
			this.mPopupWindow.setHeight(mKeyboardHeight);
			this.mPopupWindow.showAtLocation(this.mEmoticonFooter, Gravity.BOTTOM, 0, 0);

			// The footer is hidden while the soft keyboard is up and shown otherwise; the dismiss
			// listener hides it again when the popup closes.
			if (this.mIsKeyBoardVisible) {
				this.mEmoticonFooter.setVisibility(View.GONE);
			} else {
				this.mEmoticonFooter.setVisibility(View.VISIBLE);
			}
		} else {
			this.mPopupWindow.dismiss();
		}
	}

	private void createPopUpView(final View parentView, final String roomId) {
        final View customView = mInflater.inflate(R.layout.view_emoticons_popup, null);

		// This control holds the buy and login prompts that appear when sending emotes is not
		// allowed.
		mUI = new UILoginControl(customView);
		mUI.init();
		mUI.setBuyOnClickListener(v -> {
			// The purchase flow opens the login web view in in-app mode, and its result returns
			// under RESULT_BUY_TOKEN through the emote listener.
			final Intent intent = new Intent(mContext.get(), LoginWebviewActivity.class);
			intent.putExtra("ARG_LOGIN_FLOW", LoginWebviewActivity.LoginFlow.IN_APP_FLOW);
			intent.putExtra("ARG_IN_APP_CONVERSION", "emoticons");
			mEmoteListener.handleStartActivity(intent, RESULT_BUY_TOKEN);
			sendMetrics(EmoticonsMetricsTrack.Action.BUY_VIP);
		});
		mUI.setLoginOnClickListener(v -> {
			hidePermissionEmoteToEmojis();
			openLogin(roomId);
			sendMetrics(EmoticonsMetricsTrack.Action.TAB_VIP_LOGIN);
		});

		mErrorControl = new UIEmoteErrorControl(customView);
		Button errorButton = (UOLButton) customView.findViewById(R.id.emoteLoadErrorButton);
		ViewPager pager = customView.findViewById(R.id.emoticons_pager);

		// The emote list is read once here; the initial error state and tab 0's state both test
		// this same list's size.
		List<EmoteBean> emotesUrls = EmotesManager.INSTANCE.getListEmotesUrls();
		String emotesMessage = "Emotes: " + emotesUrls.size();
		// An emote is sent only when a token exists and the room's join data marks the user as a
		// subscriber; a missing room, a null flag or false shows the not-permitted prompt instead.
		EmotesPagerAdapter adapter = new EmotesPagerAdapter(emotesUrls, emote -> {
			if(AppSingleton.Companion.getInstance().hasToken()) {
				BaseJoinRoomBean roomTokenBean = ChatManager.getInstance().getRoomTokenBean(roomId);
				if(roomTokenBean != null && roomTokenBean.getSubscriber() != null && roomTokenBean.getSubscriber()) {
					hidePermissionEmoteToEmojis();

					if (mEmoteListener != null) {
						mEmoteListener.sendEmote(emote);
						sendMetrics(EmoticonsMetricsTrack.Action.SEND_EMOTE, emote);
					}
				} else {
					isNotPermittedSendEmote();
				}
			} else {
				isNotPermittedSendEmote();
			}

			return null;
		});

		EditText editMessageView = parentView.findViewById(R.id.compose_message_edit);

		Map<String, List<String>> emojisCategoriesList = EmojisPagerAdapter.Companion.getEmojis(mContext.get());

		// Emoji taps go into the message field found under the root view; if it is missing,
		// setEmojiOnField does nothing.
		EmojisPagerAdapter emojisPagerAdapter = new EmojisPagerAdapter(emoji -> insertEmojiOnField(editMessageView, emoji));

		// A retry shows the loading error state, then either hides it and refreshes the emote
		// pager on success, or shows the error without loading on failure.
		errorButton.setOnClickListener(v -> {
			mErrorControl.visibleItems(SHOW_AND_LOAD);
			EmotesManager.INSTANCE.loadEmotes(() -> {
				mErrorControl.visibleItems(HIDE);
				adapter.notifyDataSetChanged();
				return null;
			}, () -> {
				mErrorControl.visibleItems(SHOW_AND_NOT_LOAD);
				return null;
			});
		});

		// An empty emote list opens the popup in the error state without loading.
		EmoteLoadErrorStates initState = emotesUrls.size() > 0 ? HIDE : SHOW_AND_NOT_LOAD;
		mErrorControl.visibleItems(initState);

		TabLayout tabLayout = customView.findViewById(R.id.emoticons_tabs);

		List<String> tabsIconsList = new ArrayList<>();
		tabsIconsList.add("\uD83D\uDE00");
		tabsIconsList.add("\uD83D\uDC31");
		tabsIconsList.add("\uD83C\uDF4E");
		tabsIconsList.add("\u26BD\uFE0F");
		tabsIconsList.add("\uD83D\uDE97");
		tabsIconsList.add("\uD83D\uDCF1");
		tabsIconsList.add("\u2764\uFE0F");

		// Tab 0 is the emote tab, so the seven labels go on tabs 1 to 7; requireNonNull throws if
		// the layout has fewer tabs.
		for (int i = 0; i < tabsIconsList.size(); i++) {
			Objects.requireNonNull(tabLayout.getTabAt(i + 1)).setText(tabsIconsList.get(i));
		}

		TabLayout.OnTabSelectedListener listener = new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(final TabLayout.Tab tab) {
				int position = tab.getPosition();
				pager.setCurrentItem(position);

				if(position != 0) {
					mErrorControl.visibleItems(HIDE);

					// A tab's label is the key into the emoji category map; a label missing from
					// the map leaves the pager's adapter as it was.
					if(tab.getText() != null) {
						String emoji = tab.getText().toString();
						String tabMessage = "Emoji Tab: Clicado!!! " + emoji;
						if(emojisCategoriesList.containsKey(emoji)) {
							emojisPagerAdapter.changeItems(emojisCategoriesList.get(emoji));
							pager.setAdapter(emojisPagerAdapter);
						}
					}

					hidePermissionEmoteToEmojis();

				} else {
					// Returning to tab 0 restores the emote adapter and works out the error state
					// again from the same list.
					pager.setAdapter(adapter);
					EmoteLoadErrorStates state = emotesUrls.size() > 0 ? HIDE : SHOW_AND_NOT_LOAD;
					mErrorControl.visibleItems(state);
					sendMetrics(EmoticonsMetricsTrack.Action.TAB_VIP);
				}
			}

			@Override
			public void onTabUnselected(final TabLayout.Tab tab) {}

			@Override
			public void onTabReselected(final TabLayout.Tab tab) {}
		};
		tabLayout.addOnTabSelectedListener(listener);

		pager.setAdapter(adapter);
		// Created non-focusable, so showing it does not take input focus from the window behind
		// it.
		mPopupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, false);

		// However the popup closes, the footer is hidden.
		mPopupWindow.setOnDismissListener(() -> mEmoticonFooter.setVisibility(View.GONE));
	}

	public static void insertEmojiOnField(final EditText editMessageView, final View item){
		setEmojiOnField(editMessageView, item);
	}

	public void openLogin(final String roomId) {
		hidePermissionEmoteToEmojis();
		BaseJoinRoomBean roomTokenBean = ChatManager.getInstance().getRoomTokenBean(roomId);
		// The room token is passed to the login sheet, or null once the room is no longer known.
		mEmoteListener.openLoginBottomSheet(roomTokenBean != null ? roomTokenBean.getRoomToken() : null);
	}

	private void loadEmoticonsFromResources() {
		// Reads drawable ids in array order and names each one from the mapping file.
		final TypedArray array = mContext.get().getResources().obtainTypedArray(R.array.emoticon_ids);

		this.mEmoticonsList.clear();

		// Get the mapping from resource id to emoticon name.
		final SparseArray<String> emoticonMap = getEmoticonMap();

		for (int i = 0; i < array.length(); i++) {
			// An entry that is not a resource yields -1, and ids absent from the map get a null
			// name.
			final int resourceId = array.getResourceId(i, -1);

			final Emoticon emoticon = new Emoticon();
			emoticon.setName(emoticonMap.get(resourceId));
			emoticon.setResourceId(resourceId);

			this.mEmoticonsList.add(emoticon);
		}

		// The TypedArray is recycled once all ids have been read.
		array.recycle();
	}

	/**
	 * Reads the mapping file for the emoticons and returns the map of resource
	 * id to emoticon.
	 * 
	 * @return a map containing the resource id to emoticon mapping
	 */
	private SparseArray<String> getEmoticonMap() {
		final SparseArray<String> map = new SparseArray<String>();
		InputStream inputStream = null;

		try {
			inputStream = mContext.get().getAssets().open(EMOTICON_MAPPING_FILE);

			final Properties props = new Properties();
			props.load(inputStream);

			final Resources res = mContext.get().getResources();
			final String packageName = mContext.get().getPackageName();

			for (final Map.Entry<Object, Object> entry : props.entrySet()) {
				final String emoticon = entry.getKey().toString();
				final String resourceName = entry.getValue().toString();
				// getIdentifier returns 0 when no drawable has that name, so such entries are
				// skipped.
				final int resourceId = res.getIdentifier(resourceName, DRAWABLE_RESOURCE_TYPE, packageName);

				if (resourceId != 0) {
					// The map is keyed by resource id, so if two names point at one drawable, only
					// the one seen last in the properties' iteration order remains.
					map.put(resourceId, emoticon);
				}
			}

		} catch (IOException ex) {
			// On a read failure the map keeps whatever was added before the error, possibly
			// nothing, and is still returned.
			Log.e(TAG, "Could not load the emoticon map.", ex);
		} finally {
			if (inputStream != null) {

				// Close the input stream, we don't need it anymore
				try {
					inputStream.close();
				} catch (IOException ex) {
					// Ignore
				}
			}
		}

		return map;
	}

	/**
	 * The method to set/insert emojis to Field and calculates also the cursor position
	 * @param editText The text field the emojis need to be inserted into.
	 * @param item The emojis to be inserted into the field.
	 */
	public static void setEmojiOnField(final EditText editText, final View item) {
		if (item instanceof TextView && editText != null) {
			String currentText = editText.getText().toString();
			String newText = ((TextView) item).getText().toString();
			int cursorPosition = 0;

			// Start and end are ordered because a selection made by dragging backwards has its
			// start after its end.
			int start = Math.min(editText.getSelectionStart(), editText.getSelectionEnd());
			int end = Math.max(editText.getSelectionStart(), editText.getSelectionEnd());
			String selectionText = currentText.substring(start, end);

			// An empty selection means start equals end, so the text is split once at the caret:
			// "abc" with the caret at 2 and "X" gives "abXc" and a cursor at 3.
			if(selectionText.isEmpty()) {
				// Quando nada foi selecionado, insere na posicao certa
				String value = "";
				value += currentText.substring(0,end);
				value += newText;
				cursorPosition = value.length();
				value += currentText.substring(start);
				currentText = value;
			} else {
				// A selection is replaced: "abcd" with 1 to 3 selected and "X" gives "aXd" and a
				// cursor at 2.
				currentText = currentText.substring(0, start) + newText + currentText.substring(end);
				cursorPosition = start + newText.length();
			}

			editText.setText(currentText);
			// setText moves the cursor, so it is placed again right after the inserted emoji.
			editText.setSelection(cursorPosition);
		}
	}

	private void sendMetrics(final EmoticonsMetricsTrack.Action action) {
		// Actions without a value are tracked with an empty string.
		sendMetrics(action, "");
	}

	private void sendMetrics(final EmoticonsMetricsTrack.Action action, final String value) {
		UOLMetricsTrackerManager.getInstance().sendTrack(new EmoticonsMetricsTrack(action.getValue(), value));
	}

	private void hidePermissionEmoteToEmojis() {
		// Hides the permission prompt, passing along the remote config flag for in-app purchase.
		if (mUI != null)
			mUI.visibleItems(false, AppSingleton.Companion.getInstance().getRemoteConfigBean().getInAppConfig().getEnabled());
	}

	/**
	 * Shows the prompt, then replaces its title.
	 */
	private void isNotPermittedSendEmote(final String title) {
		isNotPermittedSendEmote();

		if (mUI != null) {
			mUI.titleText(title);
		}
	}

	private void isNotPermittedSendEmote() {
		// Shows the permission prompt with the same remote config flag.
		if (mUI != null)
			mUI.visibleItems(true, AppSingleton.Companion.getInstance().getRemoteConfigBean().getInAppConfig().getEnabled());
	}

}

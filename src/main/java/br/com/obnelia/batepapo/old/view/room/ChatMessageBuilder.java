/*
 * Turns ChatMessageBean objects into styled Spannable text for the chat room list. getMessage
 * dispatches on the message type to a private body builder. getMessageHeader and
 * getAdsMessageHeader build the sender, style text and recipient line; their span offsets come
 * from string lengths and shift by two when a VIP crown prefix is present. The constructor loads
 * the typefaces, the localized fixed strings and the emoticon map once, and every other method
 * reaches resources through the weakly held context.
 */
package br.com.obnelia.batepapo.old.view.room;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.model.bean.room.message.ChatMessageBean;
import br.com.obnelia.batepapo.model.bean.room.message.MediaBean;
import br.com.obnelia.batepapo.model.bean.room.message.MessageType;
import br.com.obnelia.batepapo.model.bean.room.message.RoomUserBean;
import br.com.obnelia.batepapo.old.model.business.room.ChatManager;
import br.com.obnelia.old.batepapo.bean.user.LocalUserBean;
import br.com.obnelia.old.batepapo.utils.font.FontManager;
import br.com.obnelia.old.batepapo.view.room.CustomTypefaceSpan;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * This Class will provide functions to fill the message content and header that show up on the screen.
 * This class will only fill the content and indicate its position.
 *
 */
public class ChatMessageBuilder {

	// Basics
	public static final String TAG = "ChatMessageBuilder";
	/**
	 * Single-character separator between header parts; the span arithmetic adds 1 for each one, so
	 * changing its length would shift every header offset.
	 */
	public static final String SPACE = " ";
	public final Typeface mRegularTypeface;
	public final Typeface mBoldTypeface;
	public final Typeface mBoldItalicTypeface;
	public final Typeface mItalicTypeface;
	/**
	 * Resolved once in the constructor; their lengths feed the header span offsets, so they must
	 * be the same strings appended to the header.
	 */
	public final String mPrivatelyText;
	public final String mAllText;
	/**
	 * Held weakly so the builder does not keep a context alive; each resource lookup dereferences
	 * it with get().
	 */
	public final WeakReference<Context> mContext;

	/** Contains the mapping of each emoticon to the corresponding drawable resource id. */
	public final Map<String, Integer> mEmoticonMap;

	/**
	 * This is the height that is used to resize the emoticons as it is loaded from the drawable resources.
	 */
	public int mMaxEmoticonHeight;

	/**
	 * Path under assets read by getEmoticonMap: each property key is the emoticon text and each
	 * value a drawable name.
	 */
	public static final String EMOTICON_MAPPING_FILE = "emoticons/mapping.properties";

	public static final String DRAWABLE_RESOURCE_TYPE = "drawable";

	public static final String EMOTICON_TOKEN = "{e}";

	// Cache
	public final SparseArray<Bitmap> mBitmapCache;

	public ChatMessageBuilder(Context mContext) {
		// FontManager must be initialized with the application context before getInstance supplies
		// the four Roboto typefaces below.
		FontManager.initialize(mContext.getApplicationContext());

		mRegularTypeface = FontManager.getInstance().getTypeface(FontManager.Font.ROBOTO, FontManager.FontStyle.REGULAR);
		mBoldTypeface = FontManager.getInstance().getTypeface(FontManager.Font.ROBOTO, FontManager.FontStyle.BOLD);
		mBoldItalicTypeface = FontManager.getInstance().getTypeface(FontManager.Font.ROBOTO, FontManager.FontStyle.BOLD_ITALIC);
		mItalicTypeface = FontManager.getInstance().getTypeface(FontManager.Font.ROBOTO, FontManager.FontStyle.ITALIC);
		mPrivatelyText = mContext.getResources().getString(R.string.message_privately);
		mAllText = mContext.getResources().getString(R.string.message_recipient_all);

		this.mContext = new WeakReference<>(mContext);

		// Must stay after the context field is assigned, because getEmoticonMap opens the asset
		// and resolves drawables through mContext.
		mEmoticonMap = getEmoticonMap();
		mBitmapCache = new SparseArray<>();
	}

	/**
	 * Ad bodies are shown as plain text with no spans.
	 */
	private Spannable getAdMessage(ChatMessageBean message) {
		//set the message body
		SpannableStringBuilder messageSpanned = new SpannableStringBuilder();
		messageSpanned.append(message.getBody());

		return messageSpanned;
	}

	private Spannable getAnouncementMessage(ChatMessageBean message) {
		//set the message body
		SpannableStringBuilder messageSpanned = new SpannableStringBuilder();
		messageSpanned.append(message.getBody());

		return messageSpanned;
	}

	/**
	 * Builds the accept/ignore notice. With an absent or empty blacklist the text is the accept
	 * phrase, a space, the "all" recipient and the dot string. Otherwise it is the ignore phrase,
	 * a space, the joined nicks and the dot. A bold span in the list font color then runs from
	 * headerLenght to the end, so the leading phrase keeps the default style.
	 */
	private Spannable getBlockMessage(ChatMessageBean message) {
		StringBuilder headerStringBuilder = new StringBuilder();
		int headerLenght = 0;
		SpannableStringBuilder header;

		// No nicks to show as ignored
		if (message.getBlacklist() == null || message.getBlacklist().size() <= 0) {
			String acceptText = mContext.get().getString(R.string.message_accept);
			acceptText = acceptText.concat(SPACE);

			String recipientText = mContext.get().getString(R.string.message_recipient_all);

			headerStringBuilder.append(acceptText);
			headerStringBuilder.append(recipientText);
			headerStringBuilder.append(mContext.get().getString(R.string.message_dot));

			headerLenght = acceptText.length();

		} else {
			// 1 or more nicks
			StringBuilder nicksText = new StringBuilder();

			if (message.getBlacklist().size() == 1) {
				// Simple "one versus all" case
				nicksText.append(message.getBlacklist().get(0));

			} else {
				// Complex "more than one blocked" case - use of "," and "e"
				String nickName = null;
				// Joins nicks as a spoken list. For [a, b, c], size-2 is 1: i=0 gets the comma
				// separator and a space, i=1 gets a spaced "and" separator, and the last nick gets
				// nothing, giving "a, b and c" with the resource separators.
				for (int i=0; i<message.getBlacklist().size(); i++) {
					nickName = message.getBlacklist().get(i);

					nicksText.append(nickName);

					if (i == message.getBlacklist().size() - 2) {
						nicksText.append(SPACE);
						nicksText.append(mContext.get().getString(R.string.message_separator_and));
						nicksText.append(SPACE);

					} else if (i < message.getBlacklist().size() - 2) {
						nicksText.append(mContext.get().getString(R.string.message_separator_comma));
						nicksText.append(SPACE);
					}
				}
			}

			String ignoreUsers = mContext.get().getString(R.string.message_ignore_users);

			headerStringBuilder.append(ignoreUsers)
					.append(SPACE)
					.append(nicksText.toString())
					.append(mContext.get().getString(R.string.message_dot));

			// Excludes the following space, so here the bold span starts on that space; in the
			// accept branch the space belongs to acceptText and stays unstyled.
			headerLenght = ignoreUsers.length();
		}

		header = new SpannableStringBuilder(headerStringBuilder.toString());

		CustomTypefaceSpan headerSpanFamily = new CustomTypefaceSpan(mBoldTypeface,
				mContext.get().getResources().getColor(R.color.message_list_default_font_color));
		header.setSpan(headerSpanFamily, headerLenght, header.toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		return header;
	}

	/**
	 * Builds a chat body. When the message has both an image and a media list, each "$<id>"
	 * placeholder is replaced with the last path segment of that media's original URL. The
	 * substituted body is stored back with setBodyAtView, gets a regular-weight span colored by
	 * highlight state, and each substituted file name is underlined in blue.
	 */
	private Spannable getChatMessage(ChatMessageBean message) {
		StringBuilder messageStringBuilder = new StringBuilder();

		// Flag to indicate the body is there
		boolean isThereTexts = (message.getBody() != null && message.getBody().trim().length() > 0);

		// Flag to indicate the media is there.
		boolean isThereMedia = (message.getImage() != null && message.getMediaList() != null);

		String urlContents;
		String urlPlaceholder;
		String finalbody = null;
		String body = message.getBody();

		List<String> listurls = new ArrayList<String>();
		List<MediaBean> mediaList;

		//set the message body
		if (isThereTexts) {
			if (isThereMedia) {
				mediaList = message.getMediaList();

				for (MediaBean media : mediaList) {
					// Example: media id 7 whose URL ends in /photos/cat.jpg turns "look $7" into
					// "look cat.jpg" and records cat.jpg for link styling; String.replace swaps
					// every occurrence of the placeholder.
					urlPlaceholder = "$" + media.getId();

					urlContents = media.getOriginalContentURL();

					Uri parsedUri = Uri.parse(urlContents);

					if (parsedUri != null) {
						urlContents = parsedUri.getLastPathSegment();
					}

					// Media with no path segment, or whose placeholder is not in the body, is
					// skipped and gets no link styling.
					if (urlContents != null && body.contains(urlPlaceholder)) {
						listurls.add(urlContents);
						finalbody = body.replace(urlPlaceholder, urlContents);
						body = finalbody;
					}
				}
			}

			messageStringBuilder.append(body);
			// Writes the substituted text back onto the bean, so later readers see file names
			// instead of placeholders.
			message.setBodyAtView(body);
		}

		// Offsets below refer to the substituted body; with no text this is empty and the link
		// list stays empty too.
		SpannableStringBuilder messageSpanned = new SpannableStringBuilder(messageStringBuilder.toString());

		// Body - is there some text?
		if (isThereTexts) {
			// Default color: black
			int color = Color.BLACK;

			// Mine from a specific user
			LocalUserBean myUser = null;
			String myNick = null;

			// My nick in this room comes from ChatManager; without a room id or a local user the
			// highlight check is skipped and the text stays black.
			if (message.getRoomId() != null) {
				myUser = ChatManager.getInstance().getMyUser(message.getRoomId());

				if (myUser != null) {
					myNick = myUser.getNick();
				}
			}

			// Tons of "am I the sender?"
			// "am I the recipient?"
			// "is the sender highlighted?"
			// "is the recipient highlighted?"
			if (myNick != null && message.getSender() != null && message.getRecipient() != null) {
				boolean imHighlightedForMe = (message.getRecipientObj() != null)
						&& (message.getSender().isHighlighted())
						&& (myNick.equals(message.getRecipientObj().getNick()));

				boolean imHighlightedForOthers = (message.getRecipientObj() != null)
						&& (message.getRecipientObj().isHighlighted())
						&& (myNick.equals(message.getSender().getNick()));

				if (imHighlightedForMe || imHighlightedForOthers) {
					// White!
					color = Color.WHITE;
				}
			}

			CustomTypefaceSpan messageSpanFamily = new CustomTypefaceSpan(mRegularTypeface, color);
			messageSpanned.setSpan(messageSpanFamily, 0, 0 + body.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}

		for (String url : listurls) {
			UnderlineSpan underlineSpan = new UnderlineSpan();
			CustomTypefaceSpan linkSpan = new CustomTypefaceSpan(mRegularTypeface, Color.BLUE);

			// Each link span is placed at the first occurrence of the file name in the built text.
			int begin = messageStringBuilder.indexOf(url);
			int end = begin + url.length();

			messageSpanned.setSpan(underlineSpan, begin, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			messageSpanned.setSpan(linkSpan, begin, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}

		return messageSpanned;
	}

	/**
	 * Reads the asset properties file and resolves each drawable name to a resource id in this
	 * package; entries whose drawable is missing (id 0) are dropped. On an IOException the error
	 * is logged and whatever was mapped so far, possibly nothing, is returned. The stream is
	 * closed on every path.
	 */
	private Map<String, Integer> getEmoticonMap() {
		Map<String, Integer> map = new HashMap<String, Integer>();

		InputStream fis = null;

		try {
			fis = mContext.get().getAssets().open(EMOTICON_MAPPING_FILE);

			Properties props = new Properties();
			props.load(fis);

			Set<Map.Entry<Object, Object>> set = props.entrySet();

			String text;
			String imageName;
			Resources resources = mContext.get().getResources();
			String packageName = mContext.get().getPackageName();
			int resourceIdentifier;

			for (Map.Entry<Object, Object> entry : set) {
				text = entry.getKey().toString();
				imageName = entry.getValue().toString();

				resourceIdentifier = resources.getIdentifier(imageName, DRAWABLE_RESOURCE_TYPE, packageName);

				if (resourceIdentifier != 0) {
					map.put(text, Integer.valueOf(resourceIdentifier));
				}
			}
		} catch (IOException ex) {
			Log.e(TAG, "Could not load the emoticon map.", ex);
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException ex) {
					// Ignore.
				}
			}
		}

		return map;
	}

	/** Retrieves the message indicating that a user has been entered or left the room.
	 *
	 * @param message ChatMessageBean object holding the event message data.
	 *
	 * @return Spannable holding the message.
	 */
	private Spannable getEnterLeaveRoomMessage(ChatMessageBean message) {
		SpannableStringBuilder messageSpanned = new SpannableStringBuilder();

		//set the user info
		RoomUserBean user = message.getSender();

		// Without a sender the result is an empty spannable. Otherwise the text is nick, space,
		// body: the nick is bold in the sender's parsed color, falling back to black when none is
		// set. Everything from the space onwards is italic in the box font color.
		if (user != null) {
			//set the user nick name inside the message panel
			messageSpanned.append(user.getNick());

			//set the message body
			messageSpanned.append(SPACE).append(message.getBody());

			int nickColor;

			if (user.getNickColor() != null) {
				nickColor = Color.parseColor(user.getNickColor());
			} else {
				nickColor = ContextCompat.getColor(mContext.get(), R.color.black);
			}

			CustomTypefaceSpan messageSpanFamily = new CustomTypefaceSpan(mBoldTypeface, nickColor);
			messageSpanned.setSpan(messageSpanFamily, 0, user.getNick().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

			CustomTypefaceSpan messageSpanStyle = new CustomTypefaceSpan(mItalicTypeface, mContext.get().getResources().getColor(R.color.message_list_box_font_color));
			// EXCLUSIVE_EXCLUSIVE keeps the italic span from extending over text inserted at
			// either of its boundaries.
			messageSpanned.setSpan(messageSpanStyle, user.getNick().length(), messageSpanned.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return messageSpanned;
	}

	/** Retrieves the message indicating that a owner of the room has requested the close of the room.
	 *
	 * @param message ChatMessageBean object holding the event message data.
	 *
	 * @return Spannable holding the message.
	 */
	private Spannable getOwnerCloseRoomMessage(ChatMessageBean message) {
		//set the message body
		SpannableStringBuilder messageSpanned = new SpannableStringBuilder();
		messageSpanned.append(message.getBody());

		return messageSpanned;
	}

	/** Resizes the icon to the maximum emoticon height, keeping its aspect ratio.
	 *
	 * @param icon Resource id for the icon.
	 *
	 * @return Resized bitmap.
	 */
	private Bitmap getResizedBitmap(int icon) {
		// The cast requires the resource to be a bitmap drawable. The width scales by the same
		// factor as the height, with integer division: a 40x20 icon with mMaxEmoticonHeight 16
		// becomes 32x16. Both that height and the icon height must be positive.
		Bitmap originalBitmap = ((BitmapDrawable) mContext.get().getResources().getDrawable(icon)).getBitmap();
		int newHeight = mMaxEmoticonHeight;
		int newWidth = originalBitmap.getWidth() * newHeight / originalBitmap.getHeight();

		return Bitmap.createScaledBitmap(originalBitmap, newWidth, newHeight, false /* filter */);
	}

	/**
	 * This function will return the header message: sender, style text and recipient.
	 *
	 * @param message chat message to extract header information
	 * @param showNick whether the sender nick is shown
	 * @return the header message
	 */
	public Spannable getAdsMessageHeader(ChatMessageBean message, boolean showNick) {
		int startTextFamily;
		int endTextFamily;
		int startProfile = 0;
		boolean vip = message.getSender().isVip();

		StringBuilder headerStringBuilder = new StringBuilder();
		SpannableStringBuilder header;

		// With showNick false the nick stays empty, so the bold nick span has zero length and the
		// header text begins with the space before the style text.
		String nick = "";

		if (showNick) {
			nick = message.getSender().getNick();
		}

		String styleText = mContext.get().getString(R.string.compose_message_style);

		if (vip) {
			// Two leading spaces reserve room for the crown; the crown image covers the first one,
			// and every later span offset adds 2 to skip both.
			headerStringBuilder.append(SPACE).append(SPACE);
		}

		headerStringBuilder.append(nick);

		boolean privateMessage = message.getPrivate();
		if (privateMessage) {
			headerStringBuilder.append(SPACE)
					.append(mPrivatelyText);
		}

		headerStringBuilder.append(SPACE)
				.append(styleText);

		// A null or empty recipient means the message goes to everyone, shown with the localized
		// "all" text.
		boolean recipientIsNotAll = message.getRecipient() != null && !message.getRecipient().isEmpty();

		headerStringBuilder.append(SPACE)
				.append(recipientIsNotAll ? message.getRecipient() : mAllText);

		header = new SpannableStringBuilder(headerStringBuilder.toString());
		if (vip) {
			Drawable crown = ContextCompat.getDrawable(mContext.get(), R.drawable.ic_crown);
			if (crown != null) {
				crown.setBounds(0, 0, crown.getIntrinsicWidth(), crown.getIntrinsicHeight());
				ImageSpan crownIcon = new ImageSpan(crown, DynamicDrawableSpan.ALIGN_BASELINE);
				header.setSpan(crownIcon, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
		}

		CustomTypefaceSpan headerSpanFamily = new CustomTypefaceSpan(mBoldTypeface, Color.BLACK);
		if (vip) {
			header.setSpan(headerSpanFamily, startProfile + 2, startProfile + nick.length() + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		} else {
			header.setSpan(headerSpanFamily, startProfile, startProfile + nick.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}

		// Offsets are computed as if there were no VIP prefix. Example: nick "ana", not private,
		// 5-character style text gives a nick span 0..3, a style span 3..9 including its leading
		// space, and a recipient span from 9 to 10 plus the recipient length. With VIP every bound
		// moves by 2.
		startTextFamily = 0 + nick.length();

		if (privateMessage) {
			CustomTypefaceSpan privateSpanFamily = new CustomTypefaceSpan(mBoldItalicTypeface, Color.BLACK);
			endTextFamily = startTextFamily + 1 + mPrivatelyText.length();

			if (vip) {
				header.setSpan(privateSpanFamily, startTextFamily + 2, endTextFamily + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			} else {
				header.setSpan(privateSpanFamily, startTextFamily, endTextFamily, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}

			// Advances past the space and the private text, so the style span starts on the space
			// that precedes it.
			startTextFamily = startTextFamily + 1 + mPrivatelyText.length();
		}

		CustomTypefaceSpan styleSpanFamily = new CustomTypefaceSpan(mRegularTypeface, Color.BLACK);

		endTextFamily = startTextFamily + 1 + styleText.length();

		if (vip) {
			header.setSpan(styleSpanFamily, startTextFamily + 2, endTextFamily + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		} else {
			header.setSpan(styleSpanFamily, startTextFamily, endTextFamily, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}

		startTextFamily = startTextFamily + 1 + styleText.length();

		// Recipient
		CustomTypefaceSpan headerSpanRecipient = new CustomTypefaceSpan(mBoldTypeface, Color.BLACK);

		// Whatever the recipient is (specified or "all"), calculate the position
		String recipientString = recipientIsNotAll ? message.getRecipient() : mAllText;
		// The added 1 is the space before the recipient, so this end lands exactly on the header's
		// last character (plus 2 with VIP).
		endTextFamily = startTextFamily + 1 + recipientString.length();

		if (vip) {
			header.setSpan(headerSpanRecipient, startTextFamily + 2, endTextFamily + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		} else {
			header.setSpan(headerSpanRecipient, startTextFamily, endTextFamily, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}

		return header;
	}

	/**
	 * Dispatches on the message type and returns null for any type without a case, so callers must
	 * handle a null result; the type itself must be non-null for the switch.
	 */
	public Spannable getMessage(ChatMessageBean message) {
		Spannable messageSpanned = null;
		MessageType type = message.getMessageType();

		switch (type) {
			case BPSpriteMessage:
				// No break: sprite messages fall through into the ChatMessage case after their
				// body is overwritten with "Emote". They render as a plain chat line, and the bean
				// itself is changed.
				message.setBody("Emote");
			case ChatMessage:
				//handle a text message to be put in the chat screen
				messageSpanned = getChatMessage(message);
				break;
			case EnterRoomMessage:
			case LeaveRoomMessage:
				// Entering and leaving
				messageSpanned = getEnterLeaveRoomMessage(message);
				break;
			case OwnerCloseRoomMessage:
				// For the Close Room, just show the body
				messageSpanned = getOwnerCloseRoomMessage(message);
				break;
			case AnouncementMessage:
				// Show body
				messageSpanned = getAnouncementMessage(message);
				break;
			case AcceptMessage:
			case IgnoreMessage:
				messageSpanned = getBlockMessage(message);
				break;
			case AdMessage:
				messageSpanned = getAdMessage(message);
				break;
			default:
				break;
		}

		return messageSpanned;
	}

	/**
	 * This function will return the header message: sender, style text and recipient.
	 *
	 * @param message chat message to extract header information
	 * @return the header message
	 */
	public Spannable getMessageHeader(ChatMessageBean message) {
		int startTextFamily;
		int endTextFamily;

		int startProfile = 0;
		// Uses the same layout and offset arithmetic as getAdsMessageHeader, but the nick is
		// always present and drawn in the sender's color; the sender must be non-null.
		boolean vip = message.getSender().isVip();

		StringBuilder headerStringBuilder = new StringBuilder();
		SpannableStringBuilder header;
		RoomUserBean sender = message.getSender();

		String nick = sender.getNick();
		String styleText = mContext.get().getString(R.string.compose_message_style);

		if (vip) {
			headerStringBuilder.append(SPACE).append(SPACE);
		}

		headerStringBuilder.append(nick);

		boolean privateMessage = message.getPrivate();
		if (privateMessage) {
			headerStringBuilder.append(SPACE)
					.append(mPrivatelyText);
		}

		headerStringBuilder.append(SPACE)
				.append(styleText);

		boolean recipientIsNotAll = message.getRecipient() != null && !message.getRecipient().isEmpty();

		headerStringBuilder.append(SPACE)
				.append(recipientIsNotAll ? message.getRecipient() : mAllText);

		header = new SpannableStringBuilder(headerStringBuilder.toString());
		int nickColor;

		if (vip) {
			Drawable crown = ContextCompat.getDrawable(mContext.get(), R.drawable.ic_crown);
			if (crown != null) {
				crown.setBounds(0, 0, crown.getIntrinsicWidth(), crown.getIntrinsicHeight());
				ImageSpan crownIcon = new ImageSpan(crown, DynamicDrawableSpan.ALIGN_BASELINE);
				header.setSpan(crownIcon, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
		}
			
		// Unlike the enter/leave builder there is no fallback here: the sender's nick color must
		// be a string Color.parseColor accepts, such as "#RRGGBB", or the call throws.
		nickColor = Color.parseColor(sender.getNickColor());

		CustomTypefaceSpan headerSpanFamily = new CustomTypefaceSpan(mBoldTypeface, nickColor);
		if (vip) {
			header.setSpan(headerSpanFamily, startProfile + 2, startProfile + nick.length() + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		} else {
			header.setSpan(headerSpanFamily, startProfile, startProfile + nick.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}

		startTextFamily = 0 + nick.length();

		if (privateMessage) {
			CustomTypefaceSpan privateSpanFamily = new CustomTypefaceSpan(mBoldItalicTypeface, Color.BLACK);
			endTextFamily = startTextFamily + 1 + mPrivatelyText.length();

			if (vip) {
				header.setSpan(privateSpanFamily, startTextFamily + 2, endTextFamily + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			} else {
				header.setSpan(privateSpanFamily, startTextFamily, endTextFamily, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}

			// Moves the start past the space and the private text, so the style span that follows
			// covers its own leading space.
			startTextFamily = startTextFamily + 1 + mPrivatelyText.length();
		}

		CustomTypefaceSpan styleSpanFamily = new CustomTypefaceSpan(mRegularTypeface, Color.BLACK);

		endTextFamily = startTextFamily + 1 + styleText.length();

		if (vip) {
			header.setSpan(styleSpanFamily, startTextFamily + 2, endTextFamily + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		} else {
			header.setSpan(styleSpanFamily, startTextFamily, endTextFamily, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}

		startTextFamily = startTextFamily + 1 + styleText.length();

		// Recipient
		CustomTypefaceSpan headerSpanRecipient = new CustomTypefaceSpan(mBoldTypeface, Color.BLACK);

		// Whatever the recipient is (specified or "all"), calculate the position
		String recipientString = recipientIsNotAll ? message.getRecipient() : mAllText;
		// Ends on the header's last character, because the nick, optional private part, style and
		// recipient lengths plus one space each add up to the full text length.
		endTextFamily = startTextFamily + 1 + recipientString.length();

		if (vip) {
			header.setSpan(headerSpanRecipient, startTextFamily + 2, endTextFamily + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		} else {
			header.setSpan(headerSpanRecipient, startTextFamily, endTextFamily, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}

		return header;
	}
}

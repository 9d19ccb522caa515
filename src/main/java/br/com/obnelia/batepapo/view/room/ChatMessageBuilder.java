/*
 * Turns incoming chat-room message beans into styled Spannable text: a header naming the sender,
 * an optional private marker, a style and the recipient, plus a body whose layout depends on the
 * message type. Typefaces, localized strings and the emoticon token-to-drawable map are loaded
 * once in the constructor, and scaled emoticon bitmaps are cached by resource id and reused across
 * messages. getMessage picks a private builder by message type. Each builder first assembles plain
 * text and then applies CustomTypefaceSpan or ImageSpan ranges, computed from the lengths of the
 * pieces it appended in the same order.
 */
package br.com.obnelia.batepapo.view.room;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.SparseArray;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.bean.room.IncomingMessageBean;
import br.com.obnelia.batepapo.bean.room.RoomUserBean;
import br.com.obnelia.batepapo.bean.user.LocalUserBean;
import br.com.obnelia.batepapo.model.business.room.d;
import br.com.obnelia.batepapo.utils.font.FontManager;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ChatMessageBuilder{

	private static final String TAG = ChatMessageBuilder.class.getSimpleName();

	private static final String EMOTICON_MAPPING_FILE = "emoticons/mapping.properties";
	private static final String DRAWABLE_RESOURCE_TYPE = "drawable";
	private static final String SPACE = " ";
	/**
	 * Placeholder text that the emoticon ImageSpan covers, so the image replaces these three
	 * characters on screen.
	 */
	private static final String EMOTICON_TOKEN = "{e}";
	
	private final Typeface mRegularTypeface;
	private final Typeface mBoldTypeface;
	
	private final Typeface mBoldItalicTypeface;
	
	private final Typeface mItalicTypeface;
	
	/**
	 * Keyed by drawable resource id and holding bitmaps already scaled to mMaxEmoticonHeight, so
	 * each emoticon is decoded and resized once.
	 */
	private final SparseArray<Bitmap> mBitmapCache;

	private final String mPrivatelyText;
	private final String mAllText;

	/**
	 * Maps an emoticon token from the mapping asset to its drawable id, and only holds tokens
	 * whose drawable name resolved to a non-zero id.
	 */
	private final Map<String, Integer> mEmoticonMap;
	private final WeakReference<Context> mContext;

	/**
	 * Zero means not yet loaded; getChatMessage reads the dimension on first use, before any
	 * bitmap is resized with it.
	 */
	private int mMaxEmoticonHeight;

	public ChatMessageBuilder( Context context) {
		// FontManager is initialized with the application context before getInstance is used for
		// the four Roboto styles.
		FontManager.initialize(context.getApplicationContext());
		mRegularTypeface = FontManager.getInstance().getTypeface(FontManager.Font.ROBOTO, FontManager.FontStyle.REGULAR);
		mBoldTypeface = FontManager.getInstance().getTypeface(FontManager.Font.ROBOTO, FontManager.FontStyle.BOLD);
		mBoldItalicTypeface = FontManager.getInstance().getTypeface(FontManager.Font.ROBOTO, FontManager.FontStyle.BOLD_ITALIC);
		mItalicTypeface = FontManager.getInstance().getTypeface(FontManager.Font.ROBOTO, FontManager.FontStyle.ITALIC);
		mPrivatelyText = context.getResources().getString( R.string.message_privately );
		mAllText = context.getResources().getString( R.string.message_recipient_all );
		// The context must be stored before getEmoticonMap runs, because that method reads assets
		// and resources through mContext.
		mContext = new WeakReference<Context>( context );
		mEmoticonMap = getEmoticonMap();
		mBitmapCache = new SparseArray<Bitmap>();
	}
	
	/**
	 * Each span covers one appended piece plus its leading space, so the spans meet end to end.
	 * For example, nick "ana", not private, style "sorri" and recipient "bia" give "ana sorri bia"
	 * with spans [0,3), [3,9) and [9,13).
	 */
	public Spannable getMessageHeader( final IncomingMessageBean pMessage ) {
		StringBuilder messageHeader = new StringBuilder();
		final RoomUserBean sender = pMessage.getSender();
		final String nick = sender.getNick();
		messageHeader.append( nick );
		
		// A null private flag counts as not private.
		final boolean isPrivate = pMessage.getPrivate() != null && pMessage.getPrivate().booleanValue();
		
		if( isPrivate == true ) {
			messageHeader.append( SPACE ).append( mPrivatelyText );
		}
		
		final String style = pMessage.getStyle();
		boolean hasStyle = style != null && style.trim().length() > 0;

		if( hasStyle == true ) {
			messageHeader.append( SPACE ).append( style );
		}
		
		final RoomUserBean recipient = pMessage.getRecipient();
		final boolean hasRecipientUser = recipient != null;
		
		// With no recipient user, the localized all-recipients text is shown instead.
		messageHeader.append( SPACE ).append( hasRecipientUser == true ? recipient.getNick() : mAllText );
		SpannableStringBuilder messageHeaderSpannable = new SpannableStringBuilder( messageHeader.toString() );
		int currentIndex = 0;
		
		// Color.parseColor needs a color string that parses; a null or malformed nick color makes
		// it throw.
		int userNickColor = Color.parseColor( sender.getNickColor() );
		messageHeaderSpannable.setSpan( new CustomTypefaceSpan( mBoldTypeface, userNickColor ), 
				currentIndex, 
				currentIndex + nick.length(), 
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE );
		
		currentIndex += nick.length();
		
		if( isPrivate == true ) {
			messageHeaderSpannable.setSpan( new CustomTypefaceSpan( mBoldItalicTypeface, Color.BLACK ), 
					currentIndex, 
					currentIndex + mPrivatelyText.length() + 1, 
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE  );
			
			currentIndex += mPrivatelyText.length() + 1;
		}
		
		if( hasStyle == true ) {
			messageHeaderSpannable.setSpan( new CustomTypefaceSpan( mRegularTypeface, Color.BLACK  ), 
					currentIndex, 
					currentIndex + style.length() + 1, 
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE );
			
			currentIndex += style.length() + 1;
		}
		
		messageHeaderSpannable.setSpan( new CustomTypefaceSpan( mBoldTypeface, Color.BLACK ), 
				currentIndex, 
				currentIndex + ( hasRecipientUser == true ? recipient.getNick().length() + 1 : mAllText.length() + 1 ), 
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE );
		
		return messageHeaderSpannable;
	}

	/**
	 * Message types with no case here leave the result null.
	 */
	public Spannable getMessage( final IncomingMessageBean pMessage ) {
		Spannable message = null;
		
		switch( pMessage.getMessageType() ) {
			case BPSpriteMessage:
				// There is no break, so the body is replaced with the literal text and then
				// formatted like a normal chat message.
				pMessage.setBody( "Emote");
			case ChatMessage:
				message = getChatMessage( pMessage );
				break;
			case EnterRoomMessage:
			case LeaveRoomMessage:
				message = getEnterLeaveRoomMessage( pMessage );
				break;
			case AcceptMessage:
			case IgnoreMessage:
				message = getBlockMessage( pMessage );
				break;
			case AnouncementMessage:
				message = getAnouncementMessage( pMessage );
				break;
			case OwnerCloseRoomMessage:
				message = getOwnerCloseRoomMessage( pMessage );
				break;
		}
		
		return message;
	}

	
	/**
	 * Shows the body as plain text with no spans.
	 */
	private Spannable getOwnerCloseRoomMessage(final IncomingMessageBean pMessage) {
		SpannableStringBuilder messageSpannable = new SpannableStringBuilder();
		messageSpannable.append( pMessage.getBody() );
		return messageSpannable;
	}
	private Spannable getAnouncementMessage(final IncomingMessageBean pMessage) {
		SpannableStringBuilder messageSpannable = new SpannableStringBuilder();
		messageSpannable.append( pMessage.getBody() );
		return messageSpannable;
	}

	/**
	 * With a null sender the result is empty. Otherwise it is "nick body", with the nick bold in
	 * its own color (black from resources when none is set) and the rest italic in the box font
	 * color.
	 */
	private Spannable getEnterLeaveRoomMessage( final IncomingMessageBean pMessage ) {
		SpannableStringBuilder messageSpannable = new SpannableStringBuilder();
		RoomUserBean sender = pMessage.getSender();
		if(sender != null){
			messageSpannable.append(sender.getNick());
			messageSpannable.append(" ");
			messageSpannable.append(pMessage.getBody());
			int nickColor = sender.getNickColor() != null ? Color.parseColor(sender.getNickColor()) : ContextCompat.getColor(mContext.get(), R.color.black);
			messageSpannable.setSpan(new CustomTypefaceSpan(mBoldTypeface, nickColor), 0, sender.getNick().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			messageSpannable.setSpan(new CustomTypefaceSpan(mItalicTypeface, mContext.get().getResources().getColor(R.color.message_list_box_font_color)), sender.getNick().length(), messageSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return messageSpannable;
	}



	/**
	 * The branch depends on whether the blocked-user list has entries, not on Accept or Ignore. A
	 * null or empty list gives the accept-all text; otherwise it gives the ignore text followed by
	 * the joined names.
	 */
	private Spannable getBlockMessage( final IncomingMessageBean pMessage ) {

		StringBuilder messageBuilder = new StringBuilder();


		SpannableStringBuilder thisSpannable;
		if ( pMessage.getBlockedUsers() != null
				&& pMessage.getBlockedUsers().size() > 0) {
			StringBuilder blockedUserNames = new StringBuilder();
			if ( pMessage.getBlockedUsers().size() == 1) {
				blockedUserNames.append(pMessage.getBlockedUsers().get(0));
			} else {
				// The comma separator follows every name except the last two, and the "and"
				// separator goes between the last two. For a, b and c, i=0 adds a comma, i=1 adds
				// "and", and i=2 adds nothing.
				for (int i = 0; i < pMessage.getBlockedUsers().size(); i++) {
					blockedUserNames.append(pMessage.getBlockedUsers().get(i));
					if ( i == pMessage.getBlockedUsers().size() - 2 ) {
						blockedUserNames.append(SPACE)
								.append(mContext.get().getString(R.string.message_separator_and))
								.append(SPACE);
					} else if ( i < pMessage.getBlockedUsers().size() - 2 ) {
						blockedUserNames.append( mContext.get().getString( R.string.message_separator_comma) ).append( SPACE );
					}
				}
			}

			final String ignoreMessage = mContext.get().getString( R.string.message_ignore_users );
			messageBuilder.append( ignoreMessage ).append( SPACE )
					.append( blockedUserNames.toString() ).append( mContext.get().getString(R.string.message_dot) );

			thisSpannable = new SpannableStringBuilder(messageBuilder.toString());
			// The bold span starts at the space after the ignore text and runs through the names
			// and the final dot.
			thisSpannable.setSpan(new CustomTypefaceSpan(mBoldTypeface, mContext.get().getResources().getColor(R.color.message_list_default_font_color)),
					ignoreMessage.length(), thisSpannable.toString().length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		} else {
			final String acceptMessage = mContext.get().getString( R.string.message_accept ).concat( SPACE );
			final String allText = mContext.get().getString( R.string.message_recipient_all );
			messageBuilder.append( acceptMessage ).append( allText ).append( mContext.get().getString(R.string.message_dot) );

			thisSpannable = new SpannableStringBuilder(messageBuilder);
			// Bold covers the all-recipients text and the dot; the accept text and its trailing
			// space stay unstyled.
			thisSpannable.setSpan(
					new CustomTypefaceSpan(mBoldTypeface, mContext.get().getResources()
							.getColor(R.color.message_list_default_font_color)),
					acceptMessage.length(),
					messageBuilder.length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		}

		return thisSpannable;
	}

	/**
	 * The text is laid out as body, then one space if an image follows a body, then one space (or
	 * two after a body or image), the emoticon token and a trailing space. For example, body "oi"
	 * with an image and an emoticon gives "oi   {e} ", 9 characters.
	 */
	private Spannable getChatMessage( final IncomingMessageBean pMessage ) {
		//temos mensagem de texto
		//temos foto
		//temos emoticon

		StringBuilder messageBuilder = new StringBuilder();
		final String body = pMessage.getBody();
		
		final boolean hasMessageBody = body != null && body.trim().length() > 0;
		
		if( hasMessageBody == true ) {
			messageBuilder.append( body );
		}
		
		final boolean hasImage = pMessage.getImage() != null && pMessage.getImage().trim().length() > 0;
		int imageTokenLength = 0;

		if( hasImage == true ) {
			if( hasMessageBody == true ) {
				messageBuilder.append( SPACE );
				// With no body, imageTokenLength stays 0, so the image span later has zero length.
				imageTokenLength = 1;
			}
		}

		// Tokens missing from mEmoticonMap are treated as having no emoticon, so no placeholder is
		// appended.
		final boolean hasEmoticon = pMessage.getEmoticon() != null && pMessage.getEmoticon().trim().length() > 0 
									&& mEmoticonMap.containsKey( pMessage.getEmoticon() ) == true;
		
		if( hasEmoticon == true ) {
			// two spaces of margin after earlier content, one otherwise
			messageBuilder.append( hasMessageBody == true || hasImage == true ? "  " : SPACE );
			
			messageBuilder.append( EMOTICON_TOKEN );
			messageBuilder.append( SPACE );
		}

		SpannableStringBuilder messageSpannable = new SpannableStringBuilder( messageBuilder.toString() );
		int currentIndex = 0;

		if( hasMessageBody == true ) {
			String roomId = pMessage.getRoomId();
			String myNick = null;
			if( roomId != null ){
				LocalUserBean localUserBean = d.getInstance().getMyUser(roomId);

				if( localUserBean != null ){
					myNick = localUserBean.getNick();
				}
			}
			
			// Highlighting is considered only when the local nick, the sender and the recipient
			// are all known; a null roomId or a null returned bean keeps myNick null.
			boolean foundFromUser = myNick != null && pMessage.getSender() != null && pMessage.getRecipient() != null;
				
			boolean highlightedSender = false;
			boolean highlightedRecipient = false;
			if(foundFromUser){
				
				// White text is used when a highlighted sender writes to the local user, or when
				// the local user writes to a highlighted recipient.
				highlightedSender = pMessage.getSender().isHighlighted() && myNick.equals( pMessage.getRecipient().getNick() );
				highlightedRecipient = pMessage.getRecipient().isHighlighted() && myNick.equals( pMessage.getSender().getNick() );
				
			}
			
			if( highlightedSender == true || highlightedRecipient == true ) {
				messageSpannable.setSpan( new CustomTypefaceSpan( mRegularTypeface, Color.WHITE ), 
										currentIndex, 
										currentIndex + body.length(), 
										Spannable.SPAN_INCLUSIVE_EXCLUSIVE );
			} else {
				messageSpannable.setSpan( new CustomTypefaceSpan( mRegularTypeface, Color.BLACK ), 
										currentIndex, 
										currentIndex + body.length(), 
										Spannable.SPAN_INCLUSIVE_EXCLUSIVE );
			}
			currentIndex = currentIndex + body.length();
		}
		
		if( hasImage == true ) {
			messageSpannable.setSpan( new CustomTypefaceSpan( mRegularTypeface, Color.BLACK ), 
					currentIndex, 
					currentIndex + imageTokenLength, 
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE );
		}
		
		if( hasEmoticon == true ) {
			if( mMaxEmoticonHeight == 0 ) {
				mMaxEmoticonHeight = mContext.get().getResources().getDimensionPixelSize( R.dimen.messages_content_textSize );
			}
			// Unboxing is safe here because hasEmoticon already required the key to be in the map.
			final int emoticonId = mEmoticonMap.get( pMessage.getEmoticon() );
			Bitmap emoticon = mBitmapCache.get( emoticonId );
			
			if( emoticon == null ) {
				emoticon = getResizedBitmap( emoticonId );
				mBitmapCache.put( emoticonId, emoticon );
			}
			
			ImageSpan emoticonImage = new ImageSpan( mContext.get(), emoticon, ImageSpan.ALIGN_BASELINE );

			// The token always sits just before the single trailing space. For "oi   {e} " this
			// gives 9 - 3 - 1 = 5, so the span is [5,8).
			final int textIterator = messageBuilder.length() - EMOTICON_TOKEN.length() - 1;
			messageSpannable.setSpan( emoticonImage, 
					textIterator, 
					textIterator + EMOTICON_TOKEN.length(), 
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE );
		}
		
		return messageSpannable;
	}

	/**
	 * If the asset cannot be opened or read, the error is logged and the entries collected so far
	 * are returned, possibly none. In that case every emoticon in a message is dropped.
	 */
	private Map<String, Integer> getEmoticonMap() {
		Map<String, Integer> result = new HashMap<String, Integer>();
		
		InputStream mappingInput = null;
		
		try {
			mappingInput = mContext.get().getAssets().open( EMOTICON_MAPPING_FILE );
			Properties emoticonMapping = new Properties();
			emoticonMapping.load( mappingInput );
			
			final Resources resources = mContext.get().getResources();
			final String packageName = mContext.get().getPackageName();
			
			for (Map.Entry<Object, Object> mapping : emoticonMapping.entrySet()) {
				final String token = mapping.getKey().toString();
				
				final int emoticon = resources.getIdentifier( 
						mapping.getValue().toString(), 
						DRAWABLE_RESOURCE_TYPE, 
						packageName );
					
				// getIdentifier returns 0 for an unknown drawable name, so those entries are
				// skipped.
				if( emoticon != 0 ) {
					result.put( token, emoticon );
				}
			}
		} catch( IOException e ) {
			Log.e( TAG, "Could not load the emoticon map.", e );
		} finally {
			if( mappingInput != null ) {
				try {
					mappingInput.close();
				} catch (IOException e) {}
			}
		}
		
		return result;
	}
	
	/**
	 * Keeps the aspect ratio at a fixed height using integer division. A 64x48 drawable with a
	 * 32px height becomes 32*64/48 = 42 pixels wide, truncated. The drawable must be a
	 * BitmapDrawable, or the cast throws.
	 */
	private Bitmap getResizedBitmap( final int pResourceId ) {
		Drawable bmpDrawable = mContext.get().getResources().getDrawable( pResourceId );
		Bitmap base = ((BitmapDrawable) bmpDrawable).getBitmap();
		final int newEmoticonWidth = mMaxEmoticonHeight * base.getWidth() / base.getHeight();
		return Bitmap.createScaledBitmap( base, newEmoticonWidth, mMaxEmoticonHeight, false );
	}
}

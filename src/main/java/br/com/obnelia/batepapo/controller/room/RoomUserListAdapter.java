/*
 * Backs a room's user list with one fixed talk-to-everybody row at position 0 and then one row per
 * user, where each position p above 0 maps to user p - 1. setItems replaces the users under
 * mUsersLock, which getCount and getItem also hold, because the list is reached from more than one
 * thread. getView binds either row kind through a holder stored in the row's tag. Each holder
 * attaches its click listeners once, and those listeners read the holder back from the tag to find
 * the user last set by setUser. Clicks are passed to IRoomUserListListener. The invite button
 * either asks the listener to open a matching BPM room or starts an invite request, showing a
 * progress bar until that request ends.
 */
package br.com.obnelia.batepapo.controller.room;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.bean.room.RoomUserBean;
import br.com.obnelia.batepapo.bean.room.bpm.BPMRoomState;
import br.com.obnelia.batepapo.bean.room.bpm.CredentialBean;
import br.com.obnelia.batepapo.bean.room.bpm.Room;
import br.com.obnelia.batepapo.bean.themetree.RoomBeanInterface;
import br.com.obnelia.batepapo.model.business.bpm.o;
import br.com.obnelia.batepapo.model.business.bpm.p;
import br.com.obnelia.batepapo.model.business.bpm.z;
import br.com.obnelia.batepapo.model.business.metrics.tracks.bpm.c;
import br.com.obnelia.batepapo.model.business.room.d;
import br.com.obnelia.batepapo.utils.Utils;
import br.com.obnelia.tools.communication.request.exception.UOLCommRequestException;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;
import br.com.obnelia.tools.request.model.business.UIRequestListener;
import br.com.obnelia.tools.widgets.textview.CustomTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.http.cookie.Cookie;

/**
 * Adapter that manages the list of all users in the user list.
 */
public class RoomUserListAdapter extends BaseAdapter {

	/**
	 * Receives the events raised by the row listeners below. Each user callback gets the
	 * RoomUserBean last bound to the clicked row.
	 */
	public interface IRoomUserListListener {
		void closeUserMenu();
		
		void onUserLocked(final RoomUserBean user);

		void onConfigButtonClicked(final RoomUserBean user);

		void onUserUnlocked(final RoomUserBean user);

		void onUserUnblocked(final RoomUserBean user);

		void onHighlightClicked(final RoomUserBean user);

		void onTalkToEverybodyClicked(final boolean checked);

		void onTalkPrivatelyClicked(boolean talkPrivately);

		void sendTalkToEverybodyClicked();
		
		void openBPM(String bpmRoomId);
		
		void createInviteAndOpenNewBPM(CredentialBean credential, String usernickOtherUser);
	}

	private static final String TAG = "RoomUserListAdapter";

	/**
	 * ID of the view type to display the index 0 item, admits "speak to all" option
	 */
	private static final int ITEM_TYPE_SPEAK_ALL = 0;
	/**
	 * ID of the view type to display the rest of users
	 */
	private static final int ITEM_TYPE_ROW_USER = ITEM_TYPE_SPEAK_ALL + 1;
	/**
	 * Amount of line on user list above the users themselves.
	 */
	private static final int LINES_ABOVE_USER_LIST = 1;
	/**
	 * Total number of view types to be displayed on the user list
	 */
	private static final int ITEM_TYPE_COUNT = ITEM_TYPE_ROW_USER + 1;
	/**
	 * Listener of the user list events.
	 */
	private final IRoomUserListListener mListener;

	/**
	 * List containing all users on the room.
	 */
	private final List<RoomUserBean> mUsers = new ArrayList<>();
	/**
	 * List of users is accessed by multiple threads, so we ensure data consistency
	 */
	private final Object mUsersLock;

	/**
	 * Room key for every d.getInstance() lookup in the adapter: the talk-to-everybody flag, the
	 * room node, the current user and the room token.
	 */
	private String mRoomId = null;

	public RoomUserListAdapter(final IRoomUserListListener listener, String roomId) {
		mListener = listener;
		mRoomId = roomId;
		mUsersLock = new Object();

	}

	/**
	 * Replaces the contents under the lock with the given list's elements; a null list just clears
	 * it.
	 */
	public void setItems(final List<RoomUserBean> users) {
		synchronized (mUsersLock) {
			mUsers.clear();
			if (users != null) {
				mUsers.addAll(users);
			}
		}
	}

	@Override
	public int getCount() {
		synchronized (mUsersLock) {
			// The extra row is talk-to-everybody: 5 users give 6 rows.
			return mUsers.size() + LINES_ABOVE_USER_LIST;
		}
	}

	@Override
    /**
	 * {@inheritDoc} Index 0 will return the "speak to anyone". From 1 to the size of the list, it'll return the user.
	 */
	public Object getItem(final int position) {
		synchronized (mUsersLock) {
			// Position 0 and positions past the last user give null. With 2 users, 1 maps to
			// mUsers.get(0), 2 maps to mUsers.get(1), and 0 or 3 give null.
			return (position > 0 && position < mUsers.size() + LINES_ABOVE_USER_LIST) ? mUsers.get(position - 1) : null;
		}
	}

	@Override
    /**
	 * {@inheritDoc} Returns the index starting from 0
	 */
	public long getItemId(int position) {
		// The id is just the position, so it does not follow a user when setItems reorders or
		// replaces the list.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Only position 0 is the talk-to-everybody row. ListView recycles each of the two kinds
		// apart, so a recycled view always matches its position's kind.
		return position == 0 ? ITEM_TYPE_SPEAK_ALL : ITEM_TYPE_ROW_USER;
	}

	@Override
	public int getViewTypeCount() {
		// ListView needs every getItemViewType result to be below this count; types 0 and 1 give
		// 2.
		return ITEM_TYPE_COUNT;
	}

	@Override
    /**
	 * {@inheritDoc} If the index is 0, the view will display the talk_all option, and then the user is displayed.
	 */
	public View getView(final int position, View view, final ViewGroup parent) {

		final int type = getItemViewType(position);
		if (type == ITEM_TYPE_SPEAK_ALL) {
			if (view == null) {
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_speak_all, parent, false);
				view.setTag(new TalkEverybodyViewHolder(view));
			}
			final TalkEverybodyViewHolder holder = (TalkEverybodyViewHolder) view.getTag();

            // setChecked fires the holder's checked-change listener whenever the value differs, so
            // binding this row can also reach onTalkToEverybodyClicked.
            if (d.getInstance().getTalkingToEverybodyValue(mRoomId)) {
				holder.mLabel.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.user_list_talk_everybody_selected));
				holder.mCheckBox.setChecked(true);
			} else {
				holder.mLabel.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.user_list_talk_everybody));
				holder.mCheckBox.setChecked(false);
			}
		} else if (type == ITEM_TYPE_ROW_USER) {
			if (view == null) {
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_user_list, parent, false);
				view.setTag(new ViewHolder(view));
			}

			// getItem gives null past the last user, and such a row keeps whatever it showed
			// before.
			final RoomUserBean user = (RoomUserBean) getItem(position);
			if (user != null) {
				ViewHolder mainHolder = (ViewHolder) view.getTag();
				if (mainHolder.mNickname != null) {
					mainHolder.mNickname.setText(user.getNick());
				}
				
				int textColorResource = R.color.user_list_item_nickname_default_text_color;
				// A text color of 0 means none was set, so a blocked user gets the blocked color
				// and others the default. A nonzero value is used as a color resource id and wins
				// even for a blocked user.
				if(user.getListTextColor() == 0 ) {
					if(user.isUserBlocked()) {
						textColorResource = R.color.user_list_item_nickname_blocked_text_color;
					} 
				} else {
					textColorResource = user.getListTextColor();
				}
				mainHolder.mNickname.setTextColor(ContextCompat.getColor(parent.getContext(), textColorResource));
				
				int backgroundColorResource = R.color.transparent;
				// Same rule for the background: 0 keeps the row transparent, and any other value
				// is a color resource id.
				if(user.getListBackgroundColor() != 0) {
					backgroundColorResource = user.getListBackgroundColor();
				}
				view.setBackgroundColor(ContextCompat.getColor(parent.getContext(), backgroundColorResource));
				
				// A highlighted user shows the current-user balloon only while selected. Otherwise
				// a blocked user shows the blocked icon. Every branch sets the visibility, so a
				// recycled row never keeps an old icon.
				if(user.isHighlighted()) {
					if (user.isSelected()) {						
						mainHolder.mLeftAreaButton.setImageResource(R.drawable.ic_current_user_baloon);
						Utils.updateVisibility(new View[] {mainHolder.mLeftAreaButton}, null, null);
					} else {
						Utils.updateVisibility(null, new View[] {mainHolder.mLeftAreaButton}, null);
					}
				} else {
					if(user.isUserBlocked()) {
						mainHolder.mLeftAreaButton.setImageResource(R.drawable.ic_blocked);
						Utils.updateVisibility(new View[] {mainHolder.mLeftAreaButton}, null, null);
					} else {
						Utils.updateVisibility(null, new View[] {mainHolder.mLeftAreaButton}, null);
					}
				}
				
				// Reset to the default balloon first, since a recycled row may still hold another
				// user's opened-room icon.
				mainHolder.mBPMInviteRoomIcon.setImageResource(R.drawable.ic_bpm_baloon);
				RoomBeanInterface room = d.getInstance().getRoomNodeBean(mRoomId);
				if (room != null) {
					String bpmRoomId = room.getBPM();
					if (bpmRoomId != null) {
						// The opened-room icon appears only when the room's BPM entry exists, has
						// the same fqn, names this user as the other nick, and is opened or has an
						// invite received. This repeats the check in hasBPMRoomOpenedOrCreated
						// without its side effect.
						Room bpmRoom = z.INSTANCE.getListRooms().get(bpmRoomId);
						if (bpmRoom != null && room.getFqn().equals(bpmRoom.getFqn()) && user.getNick().equals(bpmRoom.getOtherNick()) && 
								(bpmRoom.getState() == BPMRoomState.BPM_ROOM_OPENED || bpmRoom.getState() == BPMRoomState.INVITE_RECEIVED)) {
							
							mainHolder.mBPMInviteRoomIcon.setImageResource(R.drawable.ic_bpm_opened_room);
						} 
					}
				}

				// The holder's listeners were attached once at creation, so this field is how they
				// learn the row's current user.
				mainHolder.setUser(user);
			}
		}

		return view;
	}

	/**
	 * Returns the backing list itself, not a copy; code reading it while setItems may run can
	 * synchronize on getUsersLock().
	 */
	public List<RoomUserBean> getUsers() {
		return mUsers;
	}
	
	protected Object getUsersLock() {
		return mUsersLock;
	}
	
	/**
	 * True when the room's BPM id leads to an entry with the same fqn, the given nick as the other
	 * nick, and an opened or invite-received state. A null BPM id or no entry gives false. When an
	 * entry exists, its original room id is set to this room's id even if the check then fails.
	 */
	private boolean hasBPMRoomOpenedOrCreated(@Nonnull RoomBeanInterface room, String usernickOtherUser) {
		
		String roomId = room.getBPM();
		if (roomId != null) {
			Room bpmRoom = z.INSTANCE.getListRooms().get(roomId);
			
			if (bpmRoom != null) {
				bpmRoom.setOriginalIdRoom(room.getId().toString());
				return room.getFqn().equals(bpmRoom.getFqn()) && usernickOtherUser.equals(bpmRoom.getOtherNick()) && 
						(bpmRoom.getState() == BPMRoomState.BPM_ROOM_OPENED || bpmRoom.getState() == BPMRoomState.INVITE_RECEIVED);
			}
		}
		
		return false;
	}
	
	private void openBPMRoom(String roomId) {
		mListener.openBPM(roomId);
	}
	
	/**
	 * Starts the invite request and returns at once. Success, error and timeout all end with
	 * inviteButtonCallback.enableButton(), so the button the caller disabled always comes back.
	 */
	private void createInvite(String roomToken, final String usernickMe, final String usernickOtherUser, String roomName, final Context context, 
			final InviteButtonCallback inviteButtonCallback) {
		
		final o bpmCreateInviteTask = new o(roomToken, usernickMe, usernickOtherUser);
		
		bpmCreateInviteTask.getInviteService(new p(),
				new UIRequestListener<CredentialBean>() {
					@Override
					public void onSuccess(CredentialBean credential, List<Cookie> cookies, Map<String, String> headers) {
						// The credential reaches the listener before the button is enabled again.
						mListener.createInviteAndOpenNewBPM(credential, usernickOtherUser);
						inviteButtonCallback.enableButton();
					}
					
					@Override
					public void onError(int errorCode, UOLCommRequestException exception) {
						Toast.makeText(context, "Erro: " + errorCode, Toast.LENGTH_LONG).show();
						inviteButtonCallback.enableButton();
					}
					
					@Override
					public void onTimeout() {
						Toast.makeText(context, "Timeout", Toast.LENGTH_LONG).show();
						inviteButtonCallback.enableButton();
					}
				});

		// The metric is built and sent just after the request starts, so it is sent whatever the
		// request's outcome.
		c metricTrack = new c(c.b.CHAT_FEED, 
				c.a.INVITE_SENT_MENU_USERS, roomName);
		
		UOLMetricsTrackerManager.getInstance().sendTrack(metricTrack);
	}
	
	/**
	 * Carries the invite button and its progress bar from the click into the request callbacks;
	 * the subclass built in BPMInviteClickListener decides how to restore them.
	 */
	abstract class InviteButtonCallback {
		@Nullable ImageButton button;
		@Nullable ProgressBar buttonProgress;
		
		InviteButtonCallback(@Nullable ImageButton button, @Nullable ProgressBar buttonProgress) {
			this.button = button;
			this.buttonProgress = buttonProgress;
		}
		
		abstract void enableButton();
	}

	/**
	 * Holder for the views of row_user_list.xml
	 *
	 */
	final class ViewHolder {
		private LinearLayout mContainer;
		private ImageView mLeftAreaButton;
		private CustomTextView mNickname;
		private ImageButton mConfigButton;
		private ImageButton mBPMInviteRoomIcon;
		private ProgressBar mBPMInviteRoomIconProgress;
		
		private RoomUserBean mUser;

		/**
		 * Listeners are attached once per inflated row. The config and invite listeners find this
		 * holder through the clicked view's parent tag, and the container listener through its own
		 * tag. So those buttons must stay direct children of the tagged row view, and the
		 * container must be that view.
		 */
		ViewHolder(View view) {
			mContainer = (LinearLayout) view.findViewById(R.id.row_user_list);
			mLeftAreaButton = (ImageView) view.findViewById(R.id.left_area_button);
			mNickname = (CustomTextView) view.findViewById(R.id.user_name);
			mConfigButton = (ImageButton) view.findViewById(R.id.config_button);
			mBPMInviteRoomIcon = (ImageButton) view.findViewById(R.id.bpmInviteRoom_icon);
			mBPMInviteRoomIconProgress = (ProgressBar) view.findViewById(R.id.bpmInviteRoom_iconProgress);
			
			mBPMInviteRoomIcon.setOnClickListener(new BPMInviteClickListener());
			
			mBPMInviteRoomIconProgress.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//do nothing because the user can't click again while the progress is shown
				}
			});
			
			mConfigButton.setOnClickListener(new ConfigButtonClickListener());
			mContainer.setOnClickListener(new HighlightClickListener());
		}

		public final void setUser(RoomUserBean user) {
			mUser = user;
		}
	}

	/**
	 * Class to handle the events of the "speak to anyone"
	 *
	 */
	final class TalkEverybodyViewHolder {
		private CheckBox mCheckBox;
		private CustomTextView mLabel;

		TalkEverybodyViewHolder(View view) {
			mCheckBox = (CheckBox) view.findViewById(R.id.user_list_talk_to_everybody_checkbox);
			mLabel = (CustomTextView) view.findViewById(R.id.user_list_talk_to_everybody_label);

			mLabel.setOnClickListener(new TalkToEverybodyLabelClickListener());
			// The checkbox has both a checked-change listener and a click listener; the click
			// listener forces the box back to checked.
			mCheckBox.setOnCheckedChangeListener(new TalkToEverybodyCheckboxCheckListener());
			mCheckBox.setOnClickListener(new TalkToEverybodyCheckboxClickListener());
		}

		class TalkToEverybodyCheckboxCheckListener implements CompoundButton.OnCheckedChangeListener {
			private TalkToEverybodyCheckboxCheckListener() {}

			@Override
			public void onCheckedChanged(CompoundButton view, boolean checked) {
				// Runs on every change of checked state, including the ones made by setChecked in
				// getView and in the click listener.
				mListener.onTalkToEverybodyClicked(checked);
			}
		}

		class TalkToEverybodyCheckboxClickListener implements View.OnClickListener {
			private TalkToEverybodyCheckboxClickListener() {}

			@Override
			public void onClick(View view) {
				// CompoundButton toggles before its click listener runs. Tapping a checked box
				// therefore first reports false through the check listener, then this sets it back
				// to true and reports true, so a tap cannot leave the box unchecked.
				mListener.sendTalkToEverybodyClicked();
				mCheckBox.setChecked(true);
			}
		}

		class TalkToEverybodyLabelClickListener implements View.OnClickListener {
			private TalkToEverybodyLabelClickListener() {}

			@Override
			public void onClick(View view) {
				// performClick takes the same path as tapping the checkbox, so the label also
				// leaves the box checked, and then the user menu is closed.
				mCheckBox.performClick();
				mListener.closeUserMenu();
			}
		}
	}

	class LockButtonClickListener implements View.OnClickListener {
		private LockButtonClickListener() {}

		@Override
		public void onClick(View view) {
			if (mListener != null) {
				ViewHolder holder = (ViewHolder) ((View) view.getParent()).getTag();
				RoomUserBean user = holder.mUser;
				// The user's current lock state picks the opposite callback: a locked user is
				// reported as unlocked, any other as locked.
				if (user.isLocked()) {
					mListener.onUserUnlocked(user);
				} else {
					mListener.onUserLocked(user);
				}
			}
		}
	}

	class ConfigButtonClickListener implements View.OnClickListener {
		private ConfigButtonClickListener() {}

		@Override
		public void onClick(View view) {
			if (mListener != null) {
				ViewHolder holder = (ViewHolder) ((View) view.getParent()).getTag();
				// A missing holder drops the click; the user passed on is null if the row was
				// never bound.
				if (holder != null) {
					RoomUserBean user = holder.mUser;
					mListener.onConfigButtonClicked(user);
				}
			}
		}
	}
	
	class BPMInviteClickListener implements View.OnClickListener {
		private BPMInviteClickListener() {}

		@Override
		public void onClick(View view) {
			ViewHolder holder = (ViewHolder) ((View) view.getParent()).getTag();
			if (holder != null) {
				RoomUserBean roomUserBean = holder.mUser;
				
				if(roomUserBean != null) {
					
					String usernickOtherUser = roomUserBean.getNick();
					RoomBeanInterface room = d.getInstance().getRoomNodeBean(mRoomId);
					
					if (room != null) {
						String roomId = room.getBPM();
						String roomName = room.getName();
						
						// A matching BPM room is opened through the listener; otherwise a new
						// invite is requested.
						if (roomId != null && hasBPMRoomOpenedOrCreated(room, usernickOtherUser)) {
							openBPMRoom(roomId);
						} else {
							
							final ImageButton inviteButton = holder.mBPMInviteRoomIcon;
							final ProgressBar inviteProgressBar = holder.mBPMInviteRoomIconProgress;
							
							// The button is swapped for its progress bar and disabled, so a second
							// tap cannot start another invite while one is pending.
							Utils.updateVisibility(new View[] {inviteProgressBar}, null, new View[] {inviteButton});
							inviteButton.setEnabled(false);
							
							// Both lookups are used directly, so the room must already have the
							// current user and a room token stored.
							String usernickMe = d.getInstance().getMyUser(mRoomId).getNick();
							String roomToken = d.getInstance().getRoomTokenBean(mRoomId).getRoomToken();
							
							createInvite(roomToken, usernickMe, usernickOtherUser, roomName, view.getContext(), new InviteButtonCallback(inviteButton, inviteProgressBar) {
		                        @Override
		                        void enableButton() {
		                            // Brings back the button and hides the progress bar; with no
		                            // button nothing changes and the progress bar stays.
		                            if (button != null) {
		                                button.setEnabled(true);
		                                Utils.updateVisibility(new View[] {button}, null, new View[] {buttonProgress});
		                            }
		                        }
		                    });
						}
					}
				}
			}
		}
	}

	class HighlightClickListener implements View.OnClickListener {
		private HighlightClickListener() {}

		@Override
		public void onClick(View view) {
			if (mListener != null) {
				// Unlike the other listeners, this reads the tag from the clicked view itself,
				// since it is attached to the row container.
				ViewHolder holder = (ViewHolder) view.getTag();
				if(holder != null) {
					RoomUserBean user = holder.mUser;
					if(user != null) {
						// Taps on blocked users are ignored.
						if(!user.isUserBlocked()) {
							mListener.onHighlightClicked(user);
						}
					}
				}
			}
		}
	}
}

/*
 * Runs the screen for one chat room: it reads the room id from the launching intent, wires a
 * right-side drawer holding the room's user list, and hosts the compose fragment, with every room
 * read and write going through d.getInstance(). While resumed, and only if the room isn't
 * DISCONNECTED, an inner receiver turns room-scoped broadcasts into user-list reloads, progress
 * swaps, error dialogs or a quit, and BPM broadcasts into invitation refreshes. A second receiver,
 * registered from onStart to onStop, finishes the screen on a dialog back-press broadcast.
 * User-list adapter callbacks become block, unblock, highlight, lock and private-talk changes,
 * most of them followed by a metrics track, and quitRoom marks the room CLOSING, runs QuitRoomTask
 * and navigates to a theme or home screen. Touch events are tracked with a hand-made long-press
 * timer to decide when a tap outside the focused text field should hide the keyboard.
 */
package br.com.obnelia.batepapo.view.room;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import br.com.obnelia.batepapo.ChatUOLApplication;
import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.bean.BaseBean;
import br.com.obnelia.batepapo.bean.config.app.AppConfigBean;
import br.com.obnelia.batepapo.bean.geolocation.GeoRoomNodeBean;
import br.com.obnelia.batepapo.bean.room.OutgoingMessageBean;
import br.com.obnelia.batepapo.bean.room.RoomBean;
import br.com.obnelia.batepapo.bean.room.RoomTokenBean;
import br.com.obnelia.batepapo.bean.room.RoomUserBean;
import br.com.obnelia.batepapo.bean.room.bpm.BPMRoomState;
import br.com.obnelia.batepapo.bean.room.bpm.CredentialBean;
import br.com.obnelia.batepapo.bean.room.bpm.Room;
import br.com.obnelia.batepapo.bean.themetree.RoomBeanInterface;
import br.com.obnelia.batepapo.bean.themetree.RoomNodeBean;
import br.com.obnelia.batepapo.bean.themetree.RootThemeBean;
import br.com.obnelia.batepapo.bean.user.LocalUserBean;
import br.com.obnelia.batepapo.controller.AsyncTaskWithResultListener;
import br.com.obnelia.batepapo.controller.room.BlockUserTask;
import br.com.obnelia.batepapo.controller.room.QuitRoomTask;
import br.com.obnelia.batepapo.controller.room.RoomUserListAdapter;
import br.com.obnelia.batepapo.controller.room.UnblockUserTask;
import br.com.obnelia.batepapo.model.business.bpm.f;
import br.com.obnelia.batepapo.model.business.bpm.z;
import br.com.obnelia.batepapo.model.business.metrics.tracks.t;
import br.com.obnelia.batepapo.model.business.notification.a;
import br.com.obnelia.batepapo.model.business.room.MaxUsersLockedException;
import br.com.obnelia.batepapo.model.business.room.d;
import br.com.obnelia.batepapo.model.business.room.h;
import br.com.obnelia.batepapo.model.persistence.UserSharedPersistence;
import br.com.obnelia.batepapo.utils.Utils;
import br.com.obnelia.batepapo.utils.UtilsActionBar;
import br.com.obnelia.batepapo.utils.UtilsView;
import br.com.obnelia.batepapo.utils.config.ChatUOLSingleton;
import br.com.obnelia.batepapo.view.ActionBarBaseActivity;
import br.com.obnelia.batepapo.view.HomePhoneActivity;
import br.com.obnelia.batepapo.view.browser.BrowserActivity;
import br.com.obnelia.batepapo.view.room.denounce.DenounceTermsOfUseActivity;
import br.com.obnelia.batepapo.view.room.denounce.MessageOptionsDialogFragment;
import br.com.obnelia.batepapo.view.themetree.LevelThemeActivity;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;
import br.com.obnelia.tools.widgets.textview.CustomTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the listener handed to RoomUserListAdapter and to both message option dialogs, and
 * every callback it gets is resolved against mRoomId rather than against an id carried by the
 * caller.
 */
public class RoomActivity extends ActionBarBaseActivity implements RoomUserListAdapter.IRoomUserListListener,
        h {

    /**
     * onConfigButtonClicked always adds the block or unblock entry before anything else, so index
     * 0 of that options dialog is always this action whichever label it shows.
     */
    private static final int BLOCK_OR_UNBLOCK_OPTION_POSITION = 0;

    /**
     * Root theme ids use this separator, while the remote config's other-themes list is compared
     * after it is replaced by a space, so "a-b" is looked up as "a b" in quitRoom.
     */
    private static final String CHARACTER_TO_SEPARATE_WORDS = "-";

    private static final String TAG = RoomActivity.class.getSimpleName();

    private RoomUserListAdapter mUserListAdapter;

    private CustomTextView mTalkPrivatelyToLabel;

    private CompoundButton mTalkPrivatelyToCheckbox;

    /**
     * Index of the unmark entry in the last options dialog built by onConfigButtonClicked, or null
     * when that user wasn't highlighted; for a highlighted user the list is [block/unblock,
     * unmark, cancel], so this is 1 and cancel is 2.
     */
    private Integer mUnmarkOptionPosition;

    /**
     * Set from the intent extra in initialize; a later intent without the extra leaves the
     * previous id in place.
     */
    private String mRoomId;

    /**
     * A new instance is registered in each onResume for a room that isn't DISCONNECTED and is
     * unregistered in onPause, so room broadcasts sent while paused reach no handler here.
     */
    private RoomBroadcastReceiver mReceiver;

    /**
     * Lives from onStart to onStop, so a dialog back-press broadcast only finishes this screen
     * while it is started.
     */
    private BackPressedReceiver mBackPressedReceiver;

    /**
     * Used only to post and cancel mLongPressed against the long-press timeout.
     */
    private Handler mHandler;

    /**
     * Turned true by mLongPressed once the long-press timeout passes after ACTION_DOWN without
     * enough movement; shouldHideKeyboard refuses to hide the keyboard while it is true, and the
     * next ACTION_DOWN resets it.
     */
    private boolean mIsLongPressing;

    private LongPressRunnable mLongPressed;

    /**
     * Touch position at the last ACTION_DOWN, in the focused view's parent coordinates, which
     * ACTION_MOVE measures against.
     */
    private float mTouchX;

    private float mTouchY;

    /**
     * Sum of |dx| + |dy| from the down point, added on every ACTION_MOVE; two moves each 3 px
     * right of the start add 3 + 3 = 6, not 3.
     */
    private float mTouchDistance;

    private CustomTextView mNickNameLabel;

    private ComposeMessageFragment mComposeMessageFragment;

    private BottomSheetMessageOptionsFragment mBottomSheetMessageOptionsFragment;

    private View mUserListLayout;

    private FrameLayout mProgress;

    private RelativeLayout mRoomContent;

    private String mRootTheme;

    private Toolbar mToolBarMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initialize runs before mHandler, mBackPressedReceiver and mLongPressed are created, so
        // nothing reached from it may touch those fields.
        super.onCreate(savedInstanceState);
        enableUpNavigation(true);
        setContentView(R.layout.activity_room);
        initialize(getIntent());

        mHandler = new Handler();
        mBackPressedReceiver = new BackPressedReceiver();
        mLongPressed = new LongPressRunnable();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The adapter is redrawn on every start because the user list may have changed while the
        // screen was stopped.
        mUserListAdapter.notifyDataSetChanged();
        getApplicationContext().registerReceiver(mBackPressedReceiver, new IntentFilter("br.com.obnelia.batepapo.INTENT_DIALOG_BACK_PRESSED"));
    }

    @Override
    public void onResume() {
        super.onResume();

        // The room is marked active and read before the null check, so even a room that no longer
        // exists gets these calls just before the screen finishes.
        RoomBean roomBean = d.getInstance().getRoomBean(mRoomId);

        d.getInstance().setActiveRoomId(mRoomId);
        d.getInstance().setAllMessagesRead(mRoomId);

        // A room with no bean can't be shown, so the screen finishes here without registering the
        // receiver.
        if (roomBean == null) {
            finish();
            return;
        }
        // A DISCONNECTED room gets no receiver and no list load; onResumeFragments shows the
        // disconnected dialog for that case instead.
        if (roomBean.getStatus() != RoomBean.RoomConnectionStatus.DISCONNECTED) {
            // Room broadcast receiver
            mReceiver = new RoomBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("br.com.obnelia.batepapo.INTENT_DISCONNECTED_ROOM");
            intentFilter.addAction("br.com.obnelia.batepapo.INTENT_QUIT_ROOM");
            intentFilter.addAction("br.com.obnelia.batepapo.INTENT_MENU_ROOM_EXIT");
            intentFilter.addAction("br.com.obnelia.batepapo.INTENT_USER_LIST_UPDATED");
            intentFilter.addAction("br.com.obnelia.batepapo.INTENT_USER_LIST_UPDATED_ADD_USER");
            intentFilter.addAction("br.com.obnelia.batepapo.INTENT_USER_LIST_UPDATED_REMOVE_USER");
            intentFilter.addAction("br.com.obnelia.batepapo.INTENT_USER_LIST_UPDATED_TALK");
            intentFilter.addAction("br.com.obnelia.batepapo.INTENT_MESSAGE_SENT_ERROR");
            intentFilter.addAction("br.com.obnelia.batepapo.INTENT_JOIN_ROOM_SUCCESS");
            intentFilter.addAction("INTENT_BPM_INVITE_RECEIVED");
            intentFilter.addAction("INTENT_BPM_INVITE_UPDATED");
            intentFilter.addAction("INTENT_BPM_ROOM_CREATED");
            intentFilter.addAction("INTENT_BPM_ROOM_QUIT");
            getApplicationContext().registerReceiver(mReceiver, intentFilter);

            // While still connecting, the progress view is shown in place of the content; the
            // INTENT_JOIN_ROOM_SUCCESS branch of the receiver makes the same call with the two
            // views swapped.
            if (roomBean.getStatus() == RoomBean.RoomConnectionStatus.CONNECTING) {
                Utils.updateVisibility(new View[] { mProgress },
                        null,
                        new View[] { mRoomContent });
            }

            // Loaded on each resume because the receiver was absent while paused and may have
            // missed list or talk updates.
            loadTalkingPreferences();
            loadRoomUsers();
            LocalUserBean localUserBean = d.getInstance().getMyUser(mRoomId);
            if (localUserBean != null) {
                mNickNameLabel.setText(localUserBean.getNick());
            }
            // The badge count comes from a.getNotificationCount() each time the screen resumes.
            updateBadge(a.getNotificationCount());
        }
    }

    @Override
    public void onPause() {
        // Clearing the active room id before the receiver goes away pairs with setActiveRoomId in
        // onResume.
        d.getInstance().setActiveRoomId(null);
        UtilsView.unregisterBroadcastReceiver(getApplicationContext(), mReceiver);
        super.onPause();
    }

    @Override
    public void onStop() {
        // Any expanded search action view is collapsed when the screen stops, so it reopens
        // collapsed.
        MenuItem searchMenuItem = getSearchItem();
        if (searchMenuItem != null) {
            MenuItemCompat.collapseActionView(searchMenuItem);
        }
        UtilsView.unregisterBroadcastReceiver(getApplicationContext(), mBackPressedReceiver);

        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Back closes the right user-list drawer first, then defers to the base class when the
        // left app drawer is open, and only otherwise asks the compose fragment.
        if(isUserMenuOpened()) {
            getDrawerLayout().closeDrawer(Gravity.RIGHT);
        }
        else if (isAppMenuOpened()) {
           super.onBackPressed();
        }
        else {
            ComposeMessageFragment composeMessageFragment = (ComposeMessageFragment)
                    getSupportFragmentManager().findFragmentById(R.id.compose_message);
            // When the compose fragment exists and handleBackKey returns true, the press ends
            // there; otherwise the screen goes back with a slide-right animation.
            if (composeMessageFragment == null || !(composeMessageFragment.handleBackKey())) {
                super.onBackPressed();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        }
    }

    public void showMessageOptionsDialog(boolean showBottomMenu, String nick, String message, RoomUserBean user){
        // The bottom sheet form also gets the user and room id, while the plain dialog form gets
        // only the nick and message text.
        if (showBottomMenu) {
            mBottomSheetMessageOptionsFragment = BottomSheetMessageOptionsFragment.Companion.newInstance(nick, message, user, mRoomId, this);
            mBottomSheetMessageOptionsFragment.show(getSupportFragmentManager(), mBottomSheetMessageOptionsFragment.getTag());
        } else {
            MessageOptionsDialogFragment messageOptionsDialogFragment = MessageOptionsDialogFragment.newInstance(nick,
                    message, this);
            messageOptionsDialogFragment.show(getSupportFragmentManager(), MessageOptionsDialogFragment.class.getSimpleName());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_room, menu);
        // Returning true makes the inflated room menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        boolean success;
        switch (item.getItemId()){
            // Toggles the right drawer; when the left app drawer is open, super.onBackPressed runs
            // before the right drawer is asked to open.
            case R.id.action_users_list:
                if (isUserMenuOpened()) {
                    getDrawerLayout().closeDrawer(Gravity.RIGHT);
                }
                else {
                    if (isAppMenuOpened()) {
                        super.onBackPressed();
                    }
                    getDrawerLayout().openDrawer(Gravity.RIGHT);
                }
                success = true;
                break;
            case android.R.id.home:
                // With the user list open, the home button goes through super.onBackPressed
                // instead of the base up handling.
                if (isUserMenuOpened()) {
                    super.onBackPressed();
                    success = true;
                } else {
                    success = super.onOptionsItemSelected(item);
                }
                break;
            default:
                success = super.onOptionsItemSelected(item);
                break;
        }

        return success;
    }

    @Override
    public void onUserLocked(RoomUserBean user) {
        if (user != null) {
            // setUserLock can throw MaxUsersLockedException; then no track is sent and the
            // exception's own message fills the alert.
            try {
                d.getInstance().setUserLock(mRoomId, user.getNick());
                sendActionTrack(t.a.LOCK_COLOR);
            }
            catch (MaxUsersLockedException mule){
                showAlertDialog(getResources().getString(R.string.lock_max_users_error_title), mule.getMessage(),
                        getResources().getString(R.string.lock_max_users_confirm_button), null, false);
            }
        }
    }

    @Override
    public void onUserUnlocked(RoomUserBean user) {
        // Unlock has no limit check; it writes false for this nick and sends the unlock track.
        d.getInstance().updateUserLockingStatus(mRoomId, user.getNick(), false);
        sendActionTrack(t.a.UNLOCK_COLOR);
    }

    @Override
    public void onUserUnblocked(RoomUserBean user) {
        unblockUser(user.getNick());
    }

    @Override
    public void onConfigButtonClicked(RoomUserBean selectedUser) {
        // Options are [block or unblock, optional unmark, cancel]; a blocked, highlighted user
        // yields [unblock, unmark, cancel] with mUnmarkOptionPosition = 1.
        List<String> options = new ArrayList<>();
        if (selectedUser.isUserBlocked()) {
            options.add(getString(R.string.user_list_modal_unblock_button));
        } else {
            options.add(getString(R.string.user_list_modal_block_button));
        }
        if (selectedUser.isHighlighted()) {
            String unmarkButton = getString(R.string.user_list_modal_unmark_button);
            options.add(unmarkButton);
            mUnmarkOptionPosition = options.indexOf(unmarkButton);
        } else {
            mUnmarkOptionPosition = null;
        }

        options.add(getString(R.string.user_list_modal_cancel_button));

        // The selected user is captured by the listener, while the unmark index stays on the
        // activity and is read at click time.
        showOptionsDialog(selectedUser.getNick(),
                options.toArray(new String[0]),
                new ConfigDialogClickListener(selectedUser));
    }

    @Override
    public void onHighlightClicked(RoomUserBean user) {
        if (user != null) {
            // The highlight track is sent only when the user wasn't highlighted yet, i.e. on the
            // change that turns highlighting on, but setUserHighlight is called in both cases.
            if (!user.isHighlighted()) {
                sendActionTrack(t.a.HIGHLIGHT_USER);
            }
            d.getInstance().setUserHighlight(mRoomId, user.getNick());

            if (getDrawerLayout() != null) {
                getDrawerLayout().closeDrawer(Gravity.RIGHT);
            }

            // After highlighting, the drawer closes and focus moves to the compose field so the
            // user can type at once.
            UtilsView.showKeyboard(this);
            if (mComposeMessageFragment != null) {
                mComposeMessageFragment.handleFocusKeyboardToWrite();
            }
        }
    }

    @Override
    public void onTalkToEverybodyClicked(boolean checked) {
        // Each toggle writes through to d.getInstance() for this room id only.
        d.getInstance().updateTalkingToEverybodyValue(mRoomId, checked);
    }

    @Override
    public void onTalkPrivatelyClicked(boolean checked) {
        d.getInstance().updateTalkingPrivatelyValue(mRoomId, checked);
    }

    @Override
    public void sendTalkToEverybodyClicked() {
        // Sends only a metrics track; the talk state itself is changed by
        // onTalkToEverybodyClicked.
        sendActionTrack(t.a.SPEAK_WITH_ALL);
    }

    @Override
    public void closeUserMenu() {
        // Closing the user menu also shows the keyboard and focuses the compose field, the same as
        // after a highlight.
        getDrawerLayout().closeDrawer(Gravity.RIGHT);
        UtilsView.showKeyboard(this);

        if (mComposeMessageFragment != null) {
            mComposeMessageFragment.handleFocusKeyboardToWrite();
        }

    }

    @Override
    public void createInviteAndOpenNewBPM(CredentialBean credential, String nickReceiverInvite) {
        // The user menu is closed first so focus returns to the compose field before the invite is
        // sent.
        closeUserMenu();
        //Sending message to specific user
        OutgoingMessageBean outgoingMessageBean = new OutgoingMessageBean(true);
        outgoingMessageBean.setMessageText(credential.getU());
        outgoingMessageBean.setPrivate(true);
        outgoingMessageBean.setRecipient(nickReceiverInvite);
        //Sending
        String nickSender = d.getInstance().getMyUser(mRoomId).getNick();
        d.getInstance().sendMessageToRoom(outgoingMessageBean.getSendMessage(), mRoomId);

        String roomIdBpm = credential.getRoom();
        // The new room is recorded as opened with this side as HOST, holding the credential's
        // getI() value as token and the current room as origin.
        Room room = new Room(roomIdBpm, BPMRoomState.BPM_ROOM_OPENED);
        room.setOtherNick(nickReceiverInvite);
        room.setMyNick(nickSender);
        room.setUserType(f.HOST);
        room.setToken(credential.getI());
        room.setOriginalIdRoom(mRoomId);

        // Without a node bean the BPM room keeps no original name or fqn, and the node isn't
        // marked with the BPM id.
        RoomBeanInterface roomNodeBean = d.getInstance().getRoomNodeBean(mRoomId);
        if (roomNodeBean!=null){
            room.setOriginalNameRoom(roomNodeBean.getName());
            room.setFqn(roomNodeBean.getFqn());
            roomNodeBean.setBPM(roomIdBpm);
        }

        // Registered with z.INSTANCE before the broadcast and the activity start, so receivers and
        // BPMActivity can look it up.
        z.INSTANCE.newRoom(room);
        //Update UI Capa do chat
        Intent intentCloseDialog = new Intent();
        intentCloseDialog.setAction("INTENT_BPM_INVITE_UPDATED");
        sendBroadcast(intentCloseDialog);

        // BPMActivity gets the same five extras that openBPM builds from a stored room, here
        // filled from the credential.
        Intent intentBPM = new Intent(this, BPMActivity.class);
        intentBPM.putExtra(br.com.obnelia.batepapo.model.business.bpm.a.INSTANCE.getExtraUserType(), f.HOST);
        intentBPM.putExtra(br.com.obnelia.batepapo.model.business.bpm.a.INSTANCE.getExtraTokenBPM(), credential.getI());
        intentBPM.putExtra(br.com.obnelia.batepapo.model.business.bpm.a.INSTANCE.getExtraRoom(), credential.getRoom());
        intentBPM.putExtra(br.com.obnelia.batepapo.model.business.bpm.a.INSTANCE.getExtraNick(), nickSender);
        intentBPM.putExtra(br.com.obnelia.batepapo.model.business.bpm.a.INSTANCE.getExtraOtherNick(), nickReceiverInvite);
        intentBPM.addFlags(131072);
        startActivity(intentBPM);

    }

    @Override
    public void openBPM(String roomId) {
        // Nothing happens when z.INSTANCE has no room for this id.
        Room room = z.INSTANCE.ofRoom(roomId);
        if (room != null) {
            Intent intentBPM = new Intent(this, BPMActivity.class);
            intentBPM.putExtra(br.com.obnelia.batepapo.model.business.bpm.a.INSTANCE.getExtraUserType(), room.getUserType());
            intentBPM.putExtra(br.com.obnelia.batepapo.model.business.bpm.a.INSTANCE.getExtraTokenBPM(), room.getToken());
            intentBPM.putExtra(br.com.obnelia.batepapo.model.business.bpm.a.INSTANCE.getExtraRoom(), room.getName());
            intentBPM.putExtra(br.com.obnelia.batepapo.model.business.bpm.a.INSTANCE.getExtraNick(), room.getMyNick());
            intentBPM.putExtra(br.com.obnelia.batepapo.model.business.bpm.a.INSTANCE.getExtraOtherNick(), room.getOtherNick());
            intentBPM.addFlags(131072);
            startActivity(intentBPM);
        }
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Only opening the user-list drawer sends a track, built from the room's root theme,
        // subtheme and name; the left drawer sends nothing here.
        if (drawerView == mUserListLayout) {
            RoomBeanInterface roomBean = d.getInstance().getRoomNodeBean(mRoomId);
            if (roomBean != null) {
                UOLMetricsTrackerManager.getInstance().sendTrack(new br.com.obnelia.batepapo.model.business.metrics.tracks.z(roomBean.getRootTheme(),
                        roomBean.getSubtheme(), roomBean.getName()));
            }
        }

        super.onDrawerOpened(drawerView);
    }

    @Override
    public void onResumeFragments(){
        super.onResumeFragments();

        RoomBean roomBean = d.getInstance().getRoomBean(mRoomId);
        // The disconnected dialog is shown from here, once fragments are resumed, since onResume
        // registers nothing for a DISCONNECTED room.
        if (roomBean != null && roomBean.getStatus() == RoomBean.RoomConnectionStatus.DISCONNECTED) {
            showDisconnectedDialog();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent rebuilds views and the adapter for the possibly new room id, then the room
        // fragment is told about it.
        initialize(intent);

        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null) {
            Fragment fragment = fragmentManager.findFragmentById(R.id.room);

            if (fragment != null) {
                if (fragment instanceof RoomFragment) {
                    RoomFragment roomFragment = (RoomFragment) fragment;
                    roomFragment.updateRoomId(mRoomId);
                }
            }
        }
    }

    protected boolean isUserMenuOpened() {
        // The right drawer holds the user list; both checks return false when there is no drawer
        // layout.
        return getDrawerLayout() != null && getDrawerLayout().isDrawerOpen(Gravity.RIGHT);
    }

    @Override
    public boolean isAppMenuOpened() {
        return getDrawerLayout() != null && getDrawerLayout().isDrawerOpen(Gravity.LEFT);
    }

    protected void hideKeyboard() {
        UtilsView.hideKeyboard(this);

        if (mComposeMessageFragment != null) {
            // handleBackKey's result is ignored here; it's called so the compose fragment runs its
            // own back handling together with the keyboard hide.
            mComposeMessageFragment.handleBackKey();
        }
    }

    private void initialize(Intent intent) {
        // When the intent carries no extras, mRoomId keeps its earlier value, which is null on
        // first creation.
        if (intent != null && intent.getExtras() != null) {
            mRoomId = intent.getExtras().getString("br.com.obnelia.batepapo.EXTRA_ROOM_ID");
        }

        if (mRoomId != null) {
            // Subscription is requested only for an authenticated user whose singleton subscriber
            // flag is true, and only when the room token isn't yet marked subscriber, a null flag
            // counting as not subscribed.
            if (UserSharedPersistence.getAuthenticatedUser(this) != null && ChatUOLSingleton.getInstance().getSubscriber()) {
                RoomTokenBean token = d.getInstance().getRoomTokenBean(mRoomId);
                if (token != null && (token.getSubscriber() == null || !token.getSubscriber())) {
                    d.getInstance().subscriberRoom(mRoomId);
                }
            }
        }

        mTalkPrivatelyToLabel = (CustomTextView)findViewById(R.id.user_list_talk_privately_to_label);
        mTalkPrivatelyToCheckbox = (CompoundButton)findViewById(R.id.user_list_talk_privately_checkbox);
        setupUserListActions();

        // A new adapter is created on every initialize, including from onNewIntent, and bound to
        // the list view below.
        mUserListAdapter = new RoomUserListAdapter(this, mRoomId);

        // The compose fragment is expected in the layout; it is cast and given the room id with no
        // null check.
        mComposeMessageFragment = (ComposeMessageFragment) getSupportFragmentManager().findFragmentById(R.id.compose_message);
        mComposeMessageFragment.setRoomId(mRoomId);

        ListView listview = (ListView) findViewById(R.id.user_list_listview);
        listview.setAdapter(mUserListAdapter);

        findViewById(R.id.user_list_close_room_button).setOnClickListener(new CloseRoomListener());

        mNickNameLabel = (CustomTextView) findViewById(R.id.user_list_my_nickname);
        if (mNickNameLabel != null && mRoomId != null) {
            RoomBean roomBean = d.getInstance().getRoomBean(mRoomId);

            RelativeLayout layoutDenounce = (RelativeLayout) findViewById(R.id.room_report);

            if (roomBean!=null) {
                LocalUserBean localUserBean = roomBean.getLocalUserBean();

                // The report area is hidden for rooms whose node owner equals a fixed owner string
                // or whose fqn contains a fixed marker; otherwise its toolbar menu is inflated
                // once per activity and shown.
                if ((roomBean.getRoomNodeBean().getOwner().equals("UOL")) || (roomBean.getRoomNodeBean().getFqn().contains("GeoSala"))) {
                    layoutDenounce.setVisibility(View.GONE);
                } else {
                    if (mToolBarMenu == null) {
                        mToolBarMenu = (Toolbar) findViewById(R.id.room_report_menu);
                        mToolBarMenu.getMenu().clear();
                        mToolBarMenu.inflateMenu(R.menu.menu_room_report);
                        final RoomActivity activity = this;
                        // The first report menu item opens the browser with the "legal-banner-url"
                        // key and the legal banner title; returning false leaves the click
                        // unconsumed.
                        mToolBarMenu.getMenu().getItem(0).setOnMenuItemClickListener(item -> {
                            BrowserActivity.openBrowser(activity, null, "legal-banner-url", activity.getResources().getString(R.string.legal_banner_title), false, true, false);
                            return false;
                        });
                    }
                    layoutDenounce.setVisibility(View.VISIBLE);
                }

                if (localUserBean != null) {
                    String colorString = localUserBean.getNickColor();
                    // Colors stored without a leading '#' get one, so "FF0000" becomes "#FF0000"
                    // before Color.parseColor.
                    if (!colorString.contains("#")) {
                        colorString = "#" + colorString;
                    }
                    mNickNameLabel.setTextColor(Color.parseColor(colorString));
                }
            }

        }

        mUserListLayout = findViewById(R.id.user_list_layout);

        mProgress = (FrameLayout)findViewById(R.id.room_progress_bar);
        mRoomContent = (RelativeLayout)findViewById(R.id.room_content);

        // mRootTheme is kept for quitRoom, which uses it to choose the screen to return to.
        if(mRoomId != null && d.getInstance().getRoomNodeBean(mRoomId) != null) {
            mRootTheme = d.getInstance().getRoomNodeBean(mRoomId).getRootTheme();
        }

        // Runs last, after mRoomId has been settled from the intent.
        configureActionBar();
    }

    private void denounceOptionSelected() {
        // The marked message is read into the extras before clearMarkMessageToDenounce is called.
        Bundle extras = new Bundle();
        extras.putSerializable("br.com.obnelia.batepapo.EXTRA_MESSAGE_DENOUNCED",
                d.getInstance().getMessageMarkedToDenounce());
        Intent intent = new Intent(this, DenounceTermsOfUseActivity.class);
        intent.putExtras(extras);
        startActivity(intent);
        d.getInstance().clearMarkMessageToDenounce();
    }

    private void configureActionBar(){
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null && mRoomId != null) {
            // The node bean is cast to RoomNodeBean; geo rooms are then cast further to
            // GeoRoomNodeBean when Utils.isGeoRoom says so.
            RoomNodeBean roomNodeBean = (RoomNodeBean)d.getInstance().getRoomNodeBean(mRoomId);

            // Set up the action bar.
            actionBar.setElevation(2);

            if (roomNodeBean != null) {
                // Set the title
                String title = roomNodeBean.getName();

                // Geo rooms take a localized title built from their room number instead of the
                // node name.
                if (Utils.isGeoRoom(roomNodeBean)) {
                    GeoRoomNodeBean geoRoom = (GeoRoomNodeBean)roomNodeBean;
                    title = getResources().getString(R.string.app_menu_geolocalized_room, geoRoom.getGeoRoomNumber());
                }

                if (title != null) {
                    UtilsActionBar.setTitle(title, this);
                }
            }
        }
    }

    private void blockOrUnblockUser(RoomUserBean roomUserBean, boolean isIgnoreOptionUser){

        // The user is looked up again by nick in the room bean so the block state used is the
        // room's current one, not the passed object's.
        RoomBean roomBean = d.getInstance().getRoomBean(mRoomId);
        if (roomBean == null || roomUserBean == null) {
            return;
        }

        RoomUserBean selectedUser = roomBean.getUser(roomUserBean.getNick());
        if (selectedUser == null) {
            return;
        }

        // isIgnoreOptionUser is true from the user-list config dialog and false from the message
        // options dialog, picking which pair of tracks is sent.
        if (selectedUser.isUserBlocked()) {
            unblockUser(selectedUser.getNick());
            sendActionTrackWithLocation(isIgnoreOptionUser, t.a.STOP_IGNORE_MENU, t.a.STOP_IGNORE_FEED);
        } else {
            blockUser(selectedUser.getNick());
            sendActionTrackWithLocation(isIgnoreOptionUser, t.a.IGNORE_MENU, t.a.IGNORE_FEED);
        }
    }

    /**
     * True sends the first track and false the second.
     */
    private void sendActionTrackWithLocation(boolean isIgnoreOptionUser, t.a ignoreActionTrack, t.a stopIgnoreActionTrack) {
        if(isIgnoreOptionUser) {
            sendActionTrack(ignoreActionTrack);
        } else {
            sendActionTrack(stopIgnoreActionTrack);
        }
    }

    private void blockUser(String nick) {
        // Room ids that are null or only whitespace skip the request without showing anything.
        if (mRoomId == null || mRoomId.trim().length() == 0) {
            return;
        }
        UserBlockingListener userBlockingListener = new UserBlockingListener();
        BlockUserTask blockUserTask = new BlockUserTask(userBlockingListener, this);
        // The task gets [room id, nick]; only its failure is reported back, through onError.
        blockUserTask.execute(new String[]{mRoomId, nick});
    }

    private void unblockUser(String nick) {
        if (mRoomId == null || mRoomId.trim().length() == 0) {
            return;
        }
        UserUnblockingListener userUnblockingListener = new UserUnblockingListener();
        UnblockUserTask unblockUserTask = new UnblockUserTask(userUnblockingListener, this);
        unblockUserTask.execute(new String[]{mRoomId, nick});
    }

    private void loadRoomUsers() {
        // Replaces the adapter's items with the room's current list and redraws it.
        List<RoomUserBean> roomUsers = d.getInstance().getRoomUserList(mRoomId);
        mUserListAdapter.setItems(roomUsers);
        mUserListAdapter.notifyDataSetChanged();
    }

    private void loadTalkingPreferences() {
        // Setting the checkbox here fires TalkPrivatelyToCheckboxCheckListener, which writes the
        // same value back and may send a track.
        if (mTalkPrivatelyToCheckbox != null) {
            mTalkPrivatelyToCheckbox
                    .setChecked(d.getInstance().getTalkingPrivatelyValue(mRoomId));
        }
    }

    private void setupUserListActions() {
        // Both listeners are attached only when the views exist in the layout.
        if (mTalkPrivatelyToLabel != null) {
            mTalkPrivatelyToLabel.setOnClickListener(new TalkPrivatelyToLabelClickListener());
        }
        if (mTalkPrivatelyToCheckbox != null) {
            mTalkPrivatelyToCheckbox.setOnCheckedChangeListener(new TalkPrivatelyToCheckboxCheckListener());
        }
    }

    /**
     * Handles room disconnect alert.
     */
    private void showDisconnectedDialog() {
        // A room already set to CLOSING by quitRoom gets no dialog, so leaving on purpose doesn't
        // also raise a disconnect prompt.
        RoomBean roomBean = d.getInstance().getRoomBean(mRoomId);
        if (roomBean == null || roomBean.getStatus() == RoomBean.RoomConnectionStatus.CLOSING) {
            return;
        }

        String errorTitle = getResources().getString(R.string.error_title);
        String errorMessage = getResources()
                .getString(R.string.quit_room_connection_error_message);
        String continueTitle = getResources()
                .getString(R.string.quit_room_connection_error_continue);
        String exitTitle = getResources().getString(R.string.quit_room_exit);

        // Shows a dialog informing the user about the connection error
        showAlertDialog(errorTitle, errorMessage,
                continueTitle, new QuitRoomDialogContinueListener(),
                exitTitle, new QuitRoomDialogQuitListener(),
                true);
    }

    private void sendActionTrack(t.a actionTrack) {
        // Wraps the action in a t track and hands it to the metrics tracker manager.
        t metricsTrack = new t(actionTrack);
        UOLMetricsTrackerManager.getInstance().sendTrack(metricsTrack);
    }

    private void quitRoom() {
        RoomBean roomBean = d.getInstance().getRoomBean(mRoomId);
        if (roomBean != null) {
            // CLOSING is set first so a disconnect broadcast during the quit doesn't reopen the
            // disconnected dialog.
            roomBean.setStatus(RoomBean.RoomConnectionStatus.CLOSING);
        }

        RoomTokenBean roomTokenBean = d.getInstance().getRoomTokenBean(mRoomId);
        // With no room token there is nothing to quit on the server: no task, navigation or
        // broadcasts run, and the screen stays open with the room CLOSING.
        if (roomTokenBean != null) {
            sendActionTrack(t.a.EXIT_ROOM);

            String host = roomTokenBean.getHost();
            int port = roomTokenBean.getPort();
            String token = roomTokenBean.getRoomToken();

            QuitRoomTask quitRoomTask = new QuitRoomTask(null, this,
                    mRoomId);

            // The port goes as a string since the task takes String arguments: [host, port,
            // token].
            quitRoomTask.execute(new String[]{host, String.valueOf(port), token});

            RoomBeanInterface roomNodeBean = d.getInstance().getRoomNodeBean(mRoomId);

            if (mRootTheme != null && mRootTheme.length() > 0) {
                // Getting user's room root
                AppConfigBean appRemoteConfig = ChatUOLSingleton.getInstance()
                        .getAppRemoteConfig();
                // Root themes listed in the remote config's other themes are sent to the shared
                // "others" root theme, so their level screen opens for the combined group.
                if(appRemoteConfig.getOtherThemes().contains(mRootTheme.replaceAll(CHARACTER_TO_SEPARATE_WORDS," "))){
                    mRootTheme = appRemoteConfig.getRootThemes().getOthersName();
                }
                RootThemeBean rootTheme = ChatUOLSingleton.getInstance()
                        .getRootTheme(mRootTheme);

                if (rootTheme != null) {
                    Intent intent = null;
                    // Geo rooms return to the home screen with clear-top and no animation flag;
                    // other rooms open the level screen of their root theme.
                    if (roomNodeBean != null && Utils.isGeoRoom(roomNodeBean)) {
                        intent = new Intent(this, HomePhoneActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("br.com.obnelia.batepapo.EXTRA_SHOW_ANIMATION", false);
                    } else {
                        intent = new Intent(this, LevelThemeActivity.class);
                        intent.putExtra("br.com.obnelia.batepapo.EXTRA_PARENT_ID", rootTheme.getId());
                        intent.putExtra("br.com.obnelia.batepapo.EXTRA_PARENT_NAME", rootTheme.getName());
                        intent.putExtra("br.com.obnelia.batepapo.EXTRA_PARENT_COLOR", rootTheme.getColor());
                        intent.putExtra("br.com.obnelia.batepapo.EXTRA_DIVIDER_COLOR", rootTheme.getDividerColor());
                        intent.putExtra("br.com.obnelia.batepapo.EXTRA_METRICS_HOME", true);
                    }
                    // Navigation needs both a non-empty root theme and a resolved RootThemeBean;
                    // the broadcasts below are sent in either case.
                    startActivityForResult(intent, 0);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }
            }
            // INTENT_BACK_PRESSED and INTENT_ROOM_EXIT go out after the quit task starts, for
            // whichever receivers are listening.
            Intent intent = new Intent("br.com.obnelia.batepapo.INTENT_BACK_PRESSED");
            sendBroadcast(intent);

            intent = new Intent("br.com.obnelia.batepapo.INTENT_ROOM_EXIT");
            sendBroadcast(intent);
        }
    }

    private boolean shouldHideKeyboard(MotionEvent event) {
        View emojis = findViewById(R.id.compose_message_emojis);
        View edit = findViewById(R.id.compose_message_edit);
        View newMessage = findViewById(R.id.new_message);

        // With the emoji or edit view missing, every qualifying tap hides the keyboard.
        if (emojis == null || edit == null) {
            return true;
        }

        boolean isTouchOverEmojis = isTouchOverView((int) event.getRawX(), (int) event.getRawY(), emojis);
        boolean isTouchOverEdit = isTouchOverView((int) event.getRawX(), (int) event.getRawY(), edit);
        // newMessage isn't null-checked like the other two, so it must exist whenever emojis and
        // edit do.
        boolean isTouchOverNewMessage = isTouchOverView((int) event.getRawX(), (int) event.getRawY(), newMessage);

        // Taps on the emoji button, the edit field or the new message view, or any tap during a
        // long press, keep the keyboard open.
        if (isTouchOverEmojis || isTouchOverEdit || isTouchOverNewMessage || mIsLongPressing) {
            return false;
        }

        return true;
    }

    private boolean isTouchOverView(int x, int y, View view) {
        boolean touchOverViewX = false;
        boolean touchOverViewY = false;

        Rect rect = getBounds(view);

        // Bounds are inclusive on both ends: with left 10 and right 310, x = 310 counts as over
        // the view.
        if (x >= rect.left && x <= rect.right) {
            touchOverViewX = true;
        }

        if (y >= rect.top && y <= rect.bottom) {
            touchOverViewY = true;
        }

        return touchOverViewX && touchOverViewY;
    }

    private Rect getBounds(View v) {
        Rect rect = new Rect();
        int[] location = new int[2];
        // On-screen position plus measured size; a view at (10, 200) measuring 300x50 gives the
        // rect (10, 200, 310, 250).
        v.getLocationOnScreen(location);

        rect.left = location[0];
        rect.top = location[1];
        rect.right = rect.left + v.getMeasuredWidth();
        rect.bottom = rect.top + v.getMeasuredHeight();
        return rect;
    }

    @Override
    public void onDialogCopyClick(String message, t.a menuAction) {
        // Copies first, then sends the track passed in by the dialog.
        copyOptionSelected(message);
        sendActionTrack(menuAction);
    }

    @Override
    public void onDialogDenounceClick() {
        // The denounce screen is opened before the crime-report track is sent.
        denounceOptionSelected();
        sendActionTrack(t.a.DENOUNCE_CRIME);
    }

    @Override
    public void onDialogIgnoreClick(RoomUserBean selectedRoomUser) {
        // False marks the request as coming from the message feed dialog for the track choice.
        blockOrUnblockUser(selectedRoomUser, false);
    }

    private void copyOptionSelected(String message) {
        // The clipboard comes from the application context, and the confirmation toast is shown
        // even when that service is null.
        ClipboardManager clipboard = (ClipboardManager)
                ChatUOLApplication.getInstance().getApplicationContext()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("copyMessageRoom", message);
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
        }

        Toast.makeText(this, "Mensagem copiada", Toast.LENGTH_SHORT).show();
    }

    private void updateMessagesInvitationsBPM(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null) {
            // Only a RoomFragment in the room container gets the refresh; the user list adapter is
            // redrawn either way.
            Fragment fragment = fragmentManager.findFragmentById(R.id.room);

            if (fragment != null) {
                if (fragment instanceof RoomFragment) {
                    ((RoomFragment) fragment).updateInvitationsBPM();
                }
            }
        }
        mUserListAdapter.notifyDataSetChanged();
    }

    private void showErrorReceivedAndHandle(BaseBean error) {
        // With an error description the alert shows it, adding the formatted code when there is
        // one; with no error details it falls back to the continue-or-exit dialog.
        if (error != null && error.getErrorMessage() != null) {
            String errorTitle = getResources().getString(R.string.error_title);
            String errorMessage = error.getErrorMessage().getErrorDescription();
            Integer errorCode = error.getErrorMessage().getErrorCode();

            if (errorCode != null) {
                errorMessage += String.format(getResources().getString(R.string.error_code), errorCode);
            }

            showAlertDialog(errorTitle, errorMessage,
                    getResources().getString(R.string.confirm_button),
                    null,
                    false);


            return;
        }

        showErrorReceivedAndQuitRoom();
    }

    private void showErrorReceivedAndQuitRoom() {
        String errorTitle = getResources().getString(R.string.error_title);
        String errorMessage = getResources().getString(R.string.error_room_to_alert_user);
        String continueTitle = getResources()
                .getString(R.string.quit_room_connection_error_continue);
        String exitTitle = getResources().getString(R.string.quit_room_exit);

        // Shows a dialog telling that there was an error on the room connection and asks the user if it wants to continue on the room or exit
        showAlertDialog(errorTitle, errorMessage,
                continueTitle, new QuitRoomDialogContinueListener(),
                exitTitle, new QuitRoomDialogQuitListener(),
                true);
    }

    @Override
    public void handleTouchEvent(MotionEvent event) {
        // Only runs when an EditText has focus; other focused views or no focus leave the touch
        // alone.
        View view = getCurrentFocus();

        if (view instanceof EditText) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);

            // Turns raw screen coordinates into the focused view's parent coordinates: a view with
            // left 16 drawn at screen x 40 and a touch at raw x 100 gives 100 + 16 - 40 = 76.
            float x = event.getRawX() + view.getLeft() - location[0];
            float y = event.getRawY() + view.getTop() - location[1];

            int touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();

            // Down records the start point, resets the distance and the long-press flag, and arms
            // mLongPressed for the system long-press timeout.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mTouchX = x;
                mTouchY = y;
                mTouchDistance = 0f;
                mIsLongPressing = false;
                mHandler.postDelayed(mLongPressed, ViewConfiguration.getLongPressTimeout());
            }
            else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                mTouchDistance += Math.abs(x - mTouchX) + Math.abs(y - mTouchY);
                // Once total movement passes the touch slop the pending long press is cancelled,
                // so a drag never sets mIsLongPressing.
                if (mTouchDistance > touchSlop) {
                    mHandler.removeCallbacks(mLongPressed);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP && (x < view.getLeft() || x >= view.getRight() || y < view.getTop() || y > view.getBottom())) {
                if (getWindow() != null && getWindow().getCurrentFocus() != null) {
                    if (mTouchDistance < touchSlop && shouldHideKeyboard(event)) {
                        hideKeyboard();
                    }
                }
                mHandler.removeCallbacks(mLongPressed);
            }
        }
    }

    @Override
    public int getImageResId(){
        // Image resource handed to the base activity.
        return R.drawable.ic_uol_icon_background;
    }

    @Override
    public boolean hasBadge(){
        // Tells the base activity this screen shows a badge, which onResume updates.
        return true;
    }

    /**
     * Defines the click action when clicking on the room close button.
     */
    class CloseRoomListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Only the leave button gets a listener; cancel gets null.
            String title = getResources().getString(R.string.quit_room_title);
            String message = getResources().getString(R.string.quit_room_message);
            String leaveTitle = getResources().getString(R.string.quit_room_exit);
            showAlertDialog(title, message,
                            leaveTitle, new CloseRoomDialogListener(),
                    getResources().getString(R.string.quit_room_cancel), null,
                    false);
        }
    }

    /**
     * Responsible for quitting the room when the user confirms leaving it.
     */
    class CloseRoomDialogListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            // Confirming the leave dialog runs the full quitRoom sequence.
            quitRoom();
        }
    }

    /**
     * Responsible for quitting the room when the user chooses to exit after a connection error.
     */
    class QuitRoomDialogQuitListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            quitRoom();
        }
    }

    /**
     * Responsible for keeping the user on the room when choosing to continue after a connection error.
     */
    class QuitRoomDialogContinueListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
        }
    }

    /**
     * Register the checkbox behavior.
     */
    class TalkPrivatelyToCheckboxCheckListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            // The value is written first, so the talk state changes even when the label is missing
            // and no recoloring or track follows.
            d.getInstance().updateTalkingPrivatelyValue(mRoomId, checked);

            if (mTalkPrivatelyToLabel != null && getResources() != null) {
                if (checked) {
                    mTalkPrivatelyToLabel
                            .setTextColor(getResources()
                                    .getColor(R.color.user_list_talk_privately_selected));
                } else {
                    mTalkPrivatelyToLabel
                            .setTextColor(getResources()
                                    .getColor(R.color.user_list_talk_privately));
                }

                // The track is sent only when the room node bean exists, naming the new state.
                if (d.getInstance().getRoomNodeBean(mRoomId) != null) {
                    t.a speakPrivately = t.a.SPEAK_PRIVATELY_DISABLED;
                    if (checked) {
                        speakPrivately = t.a.SPEAK_PRIVATELY_ENABLED;
                    }
                    sendActionTrack(speakPrivately);
                }
            }
        }
    }

    /**
     * Responsible for changing the talk privately status when the user clicks on the label.
     */
    class TalkPrivatelyToLabelClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // performClick toggles the checkbox, which then goes through
            // TalkPrivatelyToCheckboxCheckListener like a direct tap.
            mTalkPrivatelyToCheckbox.performClick();
        }
    }

    /**
     * Handles the selection of an item on the list of user options.
     */
    class ConfigDialogClickListener implements DialogInterface.OnClickListener {

        private final RoomUserBean mUser;

        ConfigDialogClickListener(RoomUserBean roomUser) {
            mUser = roomUser;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Index 0 is always block or unblock; the unmark index is compared only when one was
            // recorded, and the cancel index matches neither branch.
            if (which == BLOCK_OR_UNBLOCK_OPTION_POSITION) {
                blockOrUnblockUser(mUser, true);
            } else if(mUnmarkOptionPosition != null && which == mUnmarkOptionPosition){
                if (mUser != null) {
                    RoomUserBean selectedUser = mUser;
                    // If the unmarked user was the one selected, talking to everybody is turned on
                    // for the room before the highlight is removed.
                    if (selectedUser.isSelected()) {
                        d.getInstance().updateTalkingToEverybodyValue(mRoomId, true);
                    }
                    d.getInstance().removeUserHighlight(mRoomId, selectedUser.getNick());
                    sendActionTrack(t.a.UNMARK_USER);
                }
            }
        }
    }

    /**
     * Of the task callbacks, only onError does anything: it shows the block error alert.
     */
    class UserBlockingListener implements AsyncTaskWithResultListener{
        @Override
        public void onPreExecute() {
        }

        @Override
        public void onPostExecute(Object result) {

        }

        @Override
        public void onSuccess() {

        }

        @Override
        public void onError() {
            showAlertDialog(getResources().getString(R.string.room_block_user_error_title),
                    getResources().getString(R.string.room_block_user_error_description),
                    getResources().getString(R.string.room_block_user_confirm_button),
                    null,
                    false);
        }

        @Override
        public void onCancelled() {

        }
    }

    /**
     * Mirrors UserBlockingListener and reuses the same block error texts for a failed unblock.
     */
    class UserUnblockingListener implements AsyncTaskWithResultListener{

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onPostExecute(Object result) {

        }

        @Override
        public void onSuccess() {

        }

        @Override
        public void onError() {
            showAlertDialog(getResources().getString(R.string.room_block_user_error_title),
                    getResources().getString(R.string.room_block_user_error_description),
                    getResources().getString(R.string.room_block_user_confirm_button),
                    null,
                    false);
        }

        @Override
        public void onCancelled() {

        }
    }

    /**
     * Room specific broadcast messages receiver.
     */
    class RoomBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without an action, and any broadcast arriving while the activity finishes,
            // are dropped.
            if (intent == null || intent.getAction() == null || isFinishing()) {
                return;
            }

            BaseBean error = null;
            String roomId = null;
            Bundle extras = intent.getExtras();
            if (extras != null) {
                roomId = extras.getString("br.com.obnelia.batepapo.EXTRA_ROOM_ID");
                error = (BaseBean) extras.getSerializable("br.com.obnelia.batepapo.EXTRA_MESSAGE_SENT_ERROR");
            }
            // Room actions are handled only when the extra room id equals mRoomId; broadcasts for
            // other rooms or without the extra fall through to the BPM check.
            if (roomId != null && roomId.equals(mRoomId)) {
                if (intent.getAction().equals("br.com.obnelia.batepapo.INTENT_USER_LIST_UPDATED") ||
                        intent.getAction().equals("br.com.obnelia.batepapo.INTENT_USER_LIST_UPDATED_ADD_USER") ||
                        intent.getAction().equals("br.com.obnelia.batepapo.INTENT_USER_LIST_UPDATED_REMOVE_USER")) {
                    loadRoomUsers();
                } else if (intent.getAction().equals("br.com.obnelia.batepapo.INTENT_USER_LIST_UPDATED_TALK")) {
                    loadTalkingPreferences();
                } else if (intent.getAction().equals("br.com.obnelia.batepapo.INTENT_DISCONNECTED_ROOM")) {
                    showDisconnectedDialog();
                } else if (intent.getAction().equals("br.com.obnelia.batepapo.INTENT_MESSAGE_SENT_ERROR")) {
                    showErrorReceivedAndHandle(error);
                } else if (intent.getAction().equals("br.com.obnelia.batepapo.INTENT_JOIN_ROOM_SUCCESS")) {
                    // Join success hides the progress view, shows the content, and loads the now
                    // available user list.
                    Utils.updateVisibility(new View[] { mRoomContent },
                            null,
                            new View[] { mProgress});
                    loadRoomUsers();
                } else if (intent.getAction().equals("br.com.obnelia.batepapo.INTENT_MENU_ROOM_EXIT")) {
                    quitRoom();
                }
            }

            // BPM actions are handled whatever room id they carry, including none.
            if (intent.getAction().equals("INTENT_BPM_INVITE_UPDATED") ||
                intent.getAction().equals("INTENT_BPM_ROOM_QUIT") ||
                intent.getAction().equals("INTENT_BPM_INVITE_RECEIVED") ||
                intent.getAction().equals("INTENT_BPM_ROOM_CREATED")){
                updateMessagesInvitationsBPM();
            }
        }
    }

    class RoomBroadcastReceiverDialogListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Finishes the screen with the same slide-right animation used on back.
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    class BackPressedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast on the dialog back-press action finishes this screen, whatever its
            // extras.
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    class LongPressRunnable implements Runnable {
        @Override
        public void run() {
            // Runs only if neither enough movement nor a release outside the view cancelled it
            // before the long-press timeout.
            mIsLongPressing = true;
        }
    }

}

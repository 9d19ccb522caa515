/*
 * Lets the user pick a previously saved nick from a popup list or type a new one, choose its
 * color, and then enter a room, open the nearby screen or save a changed nick. onCreateView reads
 * the room, change-nick flag and room flow from the activity intent and wires the buttons. Each
 * onStart runs NickNameHistoryTask with this fragment as listener; its onPostExecute fills the
 * popup adapter and switches between the EXISTING (list) and NEW (edit text) input modes. The
 * enter button validates the nick and either starts NearbyActivity or runs UserValidationTask,
 * whose listener hands off and finishes the activity. onPause snapshots the nick and color into
 * fields that onResume restores and clears.
 */
package br.com.obnelia.batepapo.view.nick;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.bean.BaseBean;
import br.com.obnelia.batepapo.bean.config.app.NickConfigBean;
import br.com.obnelia.batepapo.bean.room.RoomBean;
import br.com.obnelia.batepapo.bean.room.RoomFlow;
import br.com.obnelia.batepapo.bean.themetree.RoomNodeBean;
import br.com.obnelia.batepapo.bean.user.LocalUserBean;
import br.com.obnelia.batepapo.controller.AsyncTaskListener;
import br.com.obnelia.batepapo.controller.config.LogoutTask;
import br.com.obnelia.batepapo.controller.nick.NickNameAdapter;
import br.com.obnelia.batepapo.controller.nick.NickNameHistoryTask;
import br.com.obnelia.batepapo.controller.uservalidation.UserValidationTask;
import br.com.obnelia.batepapo.model.business.InvalidParamException;
import br.com.obnelia.batepapo.model.business.MaximumCharactersInvalidParamException;
import br.com.obnelia.batepapo.model.business.MinimumCharactersInvalidParamException;
import br.com.obnelia.batepapo.model.business.RegexMatchedInvalidParamException;
import br.com.obnelia.batepapo.model.business.geolocation.GeolocationManager;
import br.com.obnelia.batepapo.model.business.metrics.tracks.ChangeNickTrack;
import br.com.obnelia.batepapo.model.business.metrics.tracks.ExistingNickTrack;
import br.com.obnelia.batepapo.model.business.metrics.tracks.NewNickTrack;
import br.com.obnelia.batepapo.model.business.room.RoomManager;
import br.com.obnelia.batepapo.model.business.user.UserNickValidator;
import br.com.obnelia.batepapo.model.persistence.UserSharedPersistence;
import br.com.obnelia.batepapo.utils.Utils;
import br.com.obnelia.batepapo.utils.UtilsView;
import br.com.obnelia.batepapo.utils.config.ChatUOLSingleton;
import br.com.obnelia.batepapo.utils.font.FontManager;
import br.com.obnelia.batepapo.view.ActionBarBaseActivity;
import br.com.obnelia.batepapo.view.BaseFragment;
import br.com.obnelia.batepapo.view.bpm.BottomSheetLoginFragment;
import br.com.obnelia.batepapo.view.bpm.LoginFeedback;
import br.com.obnelia.batepapo.view.components.paletteitem.OvalPaletteItem;
import br.com.obnelia.batepapo.view.components.uolbutton.UOLButton;
import br.com.obnelia.batepapo.view.geolocation.NearbyActivity;
import br.com.obnelia.batepapo.view.room.RoomActivity;
import br.com.obnelia.batepapo.view.security.UserValidationUtils;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;
import br.com.obnelia.tools.widgets.textview.CustomTextView;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Serves as the popup list's item-click listener, the listener of the nick history task, the login
 * bottom sheet's feedback target and the color sheet's selection callback.
 */
public class CreateNickFragment extends BaseFragment implements AdapterView.OnItemClickListener, AsyncTaskListener, LoginFeedback, ColorSelectable {

    private static final String TAG = CreateNickFragment.class.getSimpleName();

    /**
     * Fallback color: selectColor uses it when neither its argument nor mCurrentColor is set, and
     * getSelectedColor returns it when the color button is absent.
     */
    public static final String DEFAULT_NICK_COLOR = "#000000";

    private UserValidationTask mUserValidationTask;
    private RoomFlow mRoomFlow;
    private NickNameAdapter mAdapter;
    private List<LocalUserBean> mNickList;
    private View mControlsArea;
    private View containerLogged;
    private View containerToLogin;
    private TextView titleEmailLogged;
    private View mNickNamesListArea;
    /**
     * Null until the first mode switch; EXISTING shows the list area, NEW shows the edit text.
     * onPostExecute reads it so a user who chose NEW stays there on a refresh.
     */
    private NickNameInputType mNickNameInputType;
    private CustomTextView mNickTextView;
    private CustomTextView mGeolocalizedRoomMessage;
    private CustomTextView mTitle;
    private PopupWindow mNickNamesList;
    private EditText mNickEditText;
    private ImageView mComboArrow;
    /**
     * Set by sendCommonRoomMetrics so the common-room track is sent once, even though the history
     * task runs again on every onStart.
     */
    private boolean mMetricsSent;
    private FrameLayout mProgress;
    /**
     * Snapshot taken in onPause and consumed, then cleared, in onResume.
     */
    private String mCurrentNickName;
    /**
     * Holds the snapshot from onPause or the last color picked in the sheet; selectColor(null)
     * falls back to it until onResume clears it.
     */
    private String mCurrentColor;
    private RoomNodeBean mRoom;
    private LocalUserBean mUser;
    /**
     * Set when a nick is picked from the list; later history results keep this nick in the text
     * view instead of the most recently updated one.
     */
    private LocalUserBean mCurrentSelectedUser;
    private boolean mIsChangingNick;
    private UserSharedPersistence mUserSharedPersistence;

    private View mRetryView;

    private LogoutTask mLogoutTask;

    private OvalPaletteItem buttonColorChoice;
    private Button buttonToLogout;

    private BottomSheetColorFragment bottomSheetColorFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps fields such as the input mode and selected user across
        // configuration changes, while the views are still rebuilt in onCreateView.
        setRetainInstance(true);
        mUserSharedPersistence = new UserSharedPersistence();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_create_nick, container, false);

        // Without extras, mRoom stays null and mIsChangingNick keeps its default of false.
        if (getActivity() != null && getActivity().getIntent().getExtras() != null) {

            mRoom = (RoomNodeBean) getActivity().getIntent().getExtras().getSerializable("br.com.obnelia.batepapo.EXTRA_ROOM");

            if (getActivity().getIntent().hasExtra("br.com.obnelia.batepapo.EXTRA_CHANGE_NICK")) {
                mIsChangingNick = getActivity().getIntent().getExtras().getBoolean("br.com.obnelia.batepapo.EXTRA_CHANGE_NICK");
            }
        }

        //room flow
        mRoomFlow = getRoomFlow();

        containerLogged = view.findViewById(R.id.containerLogged);

        titleEmailLogged = view.findViewById(R.id.titleEmailLogged);

        buttonToLogout = view.findViewById(R.id.buttonToLogout);

        containerToLogin = view.findViewById(R.id.containerToLogin);

        // Passing this as LoginFeedback makes successLogin refresh the logged-in area after the
        // sheet logs in.
        containerToLogin.setOnClickListener((v) -> {
            final BottomSheetLoginFragment bottomSheetFragment = BottomSheetLoginFragment.Companion.create(this);
            bottomSheetFragment.show(getFragmentManager(), bottomSheetFragment.getTag());
        });

        // Logout runs in the background; LogoutTaskListener updates the screen when it finishes.
        buttonToLogout.setOnClickListener((v) -> {
            LogoutTaskListener logoutTaskListener = new LogoutTaskListener();
            mLogoutTask = new LogoutTask(logoutTaskListener, getActivity().getApplicationContext());
            mLogoutTask.executeAsyncTask((Void) null);
        });

        buttonColorChoice = view.findViewById(R.id.create_nick_color_choice_button);

        // The sheet calls back changeColorTo, which also dismisses it through the stored
        // reference.
        buttonColorChoice.setOnClickListener((v) -> {
            bottomSheetColorFragment = BottomSheetColorFragment.Companion.create(this);
            bottomSheetColorFragment.show(getFragmentManager(), bottomSheetColorFragment.getTag());
        });

        mNickTextView = view.findViewById(R.id.create_nick_textview);
        mProgress = view.findViewById(R.id.create_nick_progress_bar);
        mControlsArea = view.findViewById(R.id.create_nick_controls);
        mNickNamesListArea = view.findViewById(R.id.create_nick_textview_container);
        mNickEditText = view.findViewById(R.id.create_nick_edittext);
        mComboArrow = view.findViewById(R.id.create_nick_arrow);
        mTitle = view.findViewById(R.id.create_nick_title_textview);
        mGeolocalizedRoomMessage = view.findViewById(R.id.create_nick_geolocalized_room_message);
        mRetryView = view.findViewById(R.id.level_theme_retry_view);

        final UOLButton reload = view.findViewById(R.id.timeout_reload_button);
        // Swaps the retry view back for the controls and reruns the enter flow with the current
        // inputs.
        reload.setOnClickListener((v) -> {
            Utils.updateVisibility(new View[]{mControlsArea}, null, new View[]{mRetryView});
            enterAction();
        });

        final UOLButton enter = view.findViewById(R.id.create_nick_enter);

        // In change-nick mode the button saves the nick locally and finishes, instead of entering
        // a room.
        if (mIsChangingNick) {
            enter.setText(getResources().getString(R.string.config_change_nick_button_text));
            enter.setOnClickListener(new ChangeNickListener());
        } else {
            enter.setOnClickListener(new CreateNickEnterListener());
        }

        // The arrow starts closed; opening the popup sets it open and the dismiss listener closes
        // it again.
        changeComboArrow(false);

        // Caps the typed length at the maximum from the remote nick config.
        mNickEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getNickConfig().getNickMaxCharacters())});

        // Initialization must come before getInstance below.
        FontManager.initialize(getActivity().getApplicationContext());

        final Typeface robotoRegular = FontManager.getInstance().getTypeface(FontManager.Font.ROBOTO, FontManager.FontStyle.REGULAR);
        mNickEditText.setTypeface(robotoRegular);

        // Created before createNickNamesList, because the popup's ListView binds to this adapter.
        mAdapter = new NickNameAdapter(getActivity());

        final NickNamesListClickListener onClickListener = new NickNamesListClickListener();

        mNickNamesListArea.setOnClickListener(onClickListener);

        // The geo flow shows its explanatory message; the other flows hide it and add top padding
        // to the controls instead.
        if (RoomFlow.GEO_ROOM.equals(mRoomFlow)) {
            mGeolocalizedRoomMessage.setVisibility(View.VISIBLE);
        } else {
            mGeolocalizedRoomMessage.setVisibility(View.GONE);
            mControlsArea.setPadding(0, this.getResources().getDimensionPixelOffset(R.dimen.fragment_create_nick_container_paddingTop), 0, 0);
        }

        createNickNamesList();

        updateWithUserLogged();

        // Change-nick mode always starts with an empty field.
        if (mIsChangingNick) {
            mNickEditText.setText(StringUtils.EMPTY);
        }

        return view;
    }

    /**
     * Handles the logout result: an error bean shows its description, and a null or non-BaseBean
     * result shows a generic logout error.
     */
    class LogoutTaskListener implements AsyncTaskListener {
        @Override
        public void onPreExecute() {

        }

        @Override
        public void onPostExecute(Object object) {

            if (object != null && object instanceof BaseBean) {
                BaseBean bean = (BaseBean) object;

                if (bean.hasError()) {
                    ((ActionBarBaseActivity) getActivity()).showAlertDialog(
                            getResources().getString(R.string.error_title),
                            bean.getErrorMessage().getErrorDescription(),
                            getResources().getString(R.string.confirm_button),
                            null, false);
                } else {
                    // On success the screen switches back to the login prompt, the stored
                    // authenticated user and the cookie are cleared, and each known room token
                    // loses its subscriber flag.
                    containerLogged.setVisibility(View.GONE);
                    containerToLogin.setVisibility(View.VISIBLE);
                    UserSharedPersistence.removeAuthenticatedUser(getActivity());
                    ChatUOLSingleton.getInstance().clearCookie();

                    RoomManager.getInstance().updateRoomsSubscriber(() -> {
                        for (RoomBean roomBean : RoomManager.getInstance().getRooms()) {
                            roomBean.getRoomTokenBean().setSubscriber(false);
                        }
                        return null;
                    });

                    Toast.makeText(getActivity(), getResources().getString(R.string.config_logout_successful), Toast.LENGTH_SHORT).show();
                }

            } else {
                ((ActionBarBaseActivity) getActivity()).showAlertDialog(
                        getResources().getString(R.string.error_title),
                        getResources().getString(R.string.default_error_logout),
                        getResources().getString(R.string.confirm_button),
                        null, false);
            }

        }

        @Override
        public void onCancelled() {

        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Running on every onStart refreshes the nick list each time the fragment becomes visible;
        // results arrive in this fragment's onPreExecute, onPostExecute and onCancelled.
        final NickNameHistoryTask nickHistoryTask = new NickNameHistoryTask(getActivity(), this, mRoomFlow);
        nickHistoryTask.executeAsyncTask();
    }

    @Override
    public void onResume() {
        super.onResume();
        UtilsView.setOpenKeyboard(getActivity(), mNickEditText);

        // Only the text view of the EXISTING mode is restored from the snapshot; the snapshot is
        // cleared in either mode.
        if (NickNameInputType.EXISTING.equals(mNickNameInputType)) {
            mNickTextView.setText(mCurrentNickName);
        }
        mCurrentNickName = null;

        // A null snapshot repaints the default color; for example "#FF0000" saved in onPause is
        // repainted here, and clearing it afterwards stops later selectColor(null) calls from
        // reusing it.
        selectColor(mCurrentColor);
        mCurrentColor = null;
    }

    @Override
    public void onPause() {
        if (NickNameInputType.EXISTING.equals(mNickNameInputType)) {
            mCurrentNickName = mNickTextView.getText().toString();
        } else {
            mCurrentNickName = mNickEditText.getText().toString();
        }

        mCurrentColor = getSelectedColor();

        // A validation still running is cancelled when the fragment pauses, and the controls are
        // put back in place of the retry view.
        if (mUserValidationTask != null && mUserValidationTask.getStatus() != AsyncTask.Status.FINISHED) {
            Utils.updateVisibility(new View[]{mControlsArea}, null, new View[]{mRetryView});
            mUserValidationTask.cancelAsyncTask();
        }
        super.onPause();
    }

    @Override
    public void onPreExecute() {
        // Clearing first keeps rows from a previous run from being listed twice.
        mAdapter.clear();
        updateUiLoading();
    }

    @Override
    public void onCancelled() {
        // The controls reappear with the adapter left empty by onPreExecute.
        updateUiFillNick();

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Expects a List of LocalUserBean. With no selected user, the first nick, and any later nick
     * updated after the one held, takes the held slot and the rest go to the adapter; for [A at
     * t=3, B at t=1], A is held and B listed. With a selected user, the nick matching it is held
     * as that user.
     */
    @Override
    public void onPostExecute(Object response) {
        LocalUserBean geolocalizedUser = null;

        if (response != null) {
            // Check if we have nicks registered in the phone.
            mNickList = (List<LocalUserBean>) response;

            for (LocalUserBean nick : mNickList) {

                if (mCurrentSelectedUser == null && (geolocalizedUser == null || nick.getLastUpdate().after(geolocalizedUser.getLastUpdate()))) {
                    geolocalizedUser = nick;
                } else if (mCurrentSelectedUser != null && nick.getNick().equals(mCurrentSelectedUser.getNick())) {
                    geolocalizedUser = mCurrentSelectedUser;
                } else {
                    mAdapter.add(nick);
                }
            }
        }

        mAdapter.notifyDataSetChanged();

        // Geo flow always uses the edit text, and a user already in NEW mode is kept there when
        // the history refreshes.
        boolean register = RoomFlow.GEO_ROOM.equals(mRoomFlow) || (mNickNameInputType != null && NickNameInputType.NEW.equals(mNickNameInputType));

        if ((mNickList != null && mNickList.isEmpty()) || register) {
            toNewNickNameInputType();
            selectColor(null);

            // In the geo flow the held nick and its color prefill the edit text, except when
            // changing nick.
            if (RoomFlow.GEO_ROOM.equals(mRoomFlow) && geolocalizedUser != null && !mIsChangingNick) {
                mNickEditText.setText(geolocalizedUser.getNick());
                selectColor(geolocalizedUser.getNickColor());
            }

        } else {

            // The text view is filled only when empty, so a nick restored by onResume or picked
            // earlier is not overwritten.
            if ((mNickTextView.getText() == null || mNickTextView.getText().length() == 0) && geolocalizedUser != null) {
                mNickTextView.setText(geolocalizedUser.getNick());
                selectColor(geolocalizedUser.getNickColor());
            }

            toExistingNickNameInputType();
        }

        // Send metrics.
        if (RoomFlow.COMMON.equals(mRoomFlow) && !mMetricsSent) {
            sendCommonRoomMetrics();
        }

        updateUiFillNick();
    }

    /**
     * The last list item switches to the editable field, any other item selects an existing nick.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // Clearing both fields and repainting the color gives the user a blank new nick.
        if (position == (mAdapter.getCount() - 1)) {

            mNickTextView.setText(null);
            selectColor(null);
            mNickEditText.setText(null);
            toNewNickNameInputType();
            UOLMetricsTrackerManager.getInstance().sendTrack(new NewNickTrack());

        } else {

            // Rebuilds the list as every history nick except the clicked one; for history [A, B,
            // C] with A shown and C clicked, the list becomes A, B.
            LocalUserBean selectNick = mAdapter.getItem(position);
            mAdapter.clear();

            for (LocalUserBean nick : mNickList) {
                if (selectNick == null || nick.equals(selectNick)) {
                    selectNick = nick;
                } else {
                    mAdapter.add(nick);
                }
            }

            if (selectNick != null) {
                mNickTextView.setText(selectNick.getNick());
                selectColor(selectNick.getNickColor());
            }

            toExistingNickNameInputType();
            // Remembered so the next history result keeps this nick in the text view.
            mCurrentSelectedUser = selectNick;
            mAdapter.notifyDataSetChanged();

            UOLMetricsTrackerManager.getInstance().sendTrack(new ExistingNickTrack());
        }

        // Dismissal runs NickNamesDismissListener, which closes the arrow.
        mNickNamesList.dismiss();
    }

    @Override
    public void sendMetrics() {

        // Only the common flow marks mMetricsSent; the geo and invited-geo flows send the same
        // track without marking it.
        if (RoomFlow.COMMON.equals(mRoomFlow)) {
            sendCommonRoomMetrics();
        } else if (RoomFlow.GEO_ROOM.equals(mRoomFlow) || RoomFlow.INVITED_GEO_ROOM.equals(mRoomFlow)) {

            FragmentActivity activity = getActivity();

            if (activity instanceof ActionBarBaseActivity) {
                ((ActionBarBaseActivity) activity).sendMetricsTrack(new NewNickTrack());
            }
        }
    }

    /**
     * Uses the blacklist alert from the remote nick config, falling back per field to string
     * resources when the title or message is null or empty.
     */
    private void showInvalidNickAlert() {
        final NickConfigBean config = getNickConfig();
        String title = null;
        String message = null;

        if (config != null && config.getBlacklistAlert() != null) {
            title = config.getBlacklistAlert().getTitle();
            message = config.getBlacklistAlert().getMessage();
        }

        title = StringUtils.isEmpty(title) ? getString(R.string.create_nick_regex_validation_title) : title;
        message = StringUtils.isEmpty(message) ? getString(R.string.create_nick_regex_validation_text) : message;

        showAlertDialog(title, message);
    }

    /**
     * Enter action is when user tries to enter in any room or creating a new one.
     */
    private void enterAction() {

        final String nickName;

        // The nick comes from whichever input is on screen: the list area's text view or the edit
        // text.
        if (mNickNamesListArea.getVisibility() == View.VISIBLE) {
            nickName = mNickTextView.getText().toString();
        } else {
            nickName = mNickEditText.getText().toString();
        }

        try {

            // Trimming before validation means surrounding spaces don't count toward the length
            // limits and aren't saved.
            final String processedNickName = nickName.trim();
            UserNickValidator.validateUserNick(processedNickName);

            final String colorSelected = getSelectedColor();

            // Stops before anything is saved when the color button reports no color.
            if (colorSelected == null) {
                showAlertDialog(getString(R.string.create_nick_invalid_color_title), getString(R.string.create_nick_invalid_color));
                return;
            }

            // Create user with given nickname
            mUser = new LocalUserBean();
            mUser.setNick(processedNickName);
            mUser.setNickColor(colorSelected);

            // Saving depends on a stored preference; the geo flow saves a geo-tagged user while
            // the other flows update the existing one.
            if (UserSharedPersistence.shouldSaveNickname(getContext())) {
                // Save user nickname into shared preferences
                if (RoomFlow.GEO_ROOM.equals(mRoomFlow)) {
                    mUser.setGeoTagged(true);
                    mUserSharedPersistence.saveLocalUser(getContext(), mUser);
                } else {
                    mUserSharedPersistence.updateUser(getContext(), mUser);
                }
            }


            if (RoomFlow.GEO_ROOM.equals(mRoomFlow)) {

                // The geo flow starts the invites service, opens the nearby screen with the wait
                // flag, then finishes this activity on a posted callback.
                GeolocationManager.getInstance().tryStartInvitesService();

                final Intent nearby = new Intent(getActivity(), NearbyActivity.class);
                nearby.putExtra("br.com.obnelia.batepapo.EXTRA_WAIT_SESSION_ID", true);
                startActivityForResult(nearby, 0);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                finishActivity();

            } else {

                // Enters the room directly if it is already connected, otherwise validates the user first
                String roomId = RoomManager.getInstance().getRoomId(mRoom, mUser);

                // Without a room id or a connected room the user is validated first, and
                // UserValidationTaskListener completes the entry.
                if (roomId == null || RoomManager.getInstance().getRoomBean(roomId).getStatus() != RoomBean.RoomConnectionStatus.CONNECTED) {

                    mUserValidationTask = new UserValidationTask(new UserValidationTaskListener(), getActivity());
                    mUserValidationTask.executeAsyncTask();
                } else {

                    Intent roomIntent = new Intent(getActivity(), RoomActivity.class);
                    roomIntent.putExtra("br.com.obnelia.batepapo.EXTRA_ROOM_ID", roomId);
                    // Reordering brings an existing room screen forward; this branch leaves the
                    // current activity open.
                    roomIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivityForResult(roomIntent, 0);

                }

            }

        } catch (MinimumCharactersInvalidParamException e) {
            // Only a null value counts as missing here, whereas showInvalidNickAlert also treats
            // an empty one as missing; the fallback message shows the minimum from the exception.
            String message = getNickConfig().getNickMinAlert().getMessage();
            String title = getNickConfig().getNickMinAlert().getTitle();

            message = message == null ? getString(R.string.create_nick_min_char, String.valueOf(e.getMinChars())) : message;
            title = title == null ? getString(R.string.create_nick_invalid_title) : title;
            showAlertDialog(title, message);
        } catch (MaximumCharactersInvalidParamException e) {
            // The maximum-length alert always uses the string resources, with the limit from the
            // exception.
            showAlertDialog(getString(R.string.create_nick_invalid_title), getString(R.string.create_nick_max_char, String.valueOf(e.getMaxChars())));
        } catch (RegexMatchedInvalidParamException e) {
            showInvalidNickAlert();
        } catch (InvalidParamException e) {
            showAlertDialog(getString(R.string.create_nick_invalid_title), getString(R.string.create_nick_invalid));
        }
    }

    private void showAlertDialog(final String title, final String message) {
        ((ActionBarBaseActivity) getActivity()).showAlertDialog(title, message, getString(R.string.btn_close), null, false);
    }

    /**
     * Shows the list area, plus the geo message in the geo flow, hides the edit text, sets the
     * choice title and keeps the keyboard hidden.
     */
    private void toExistingNickNameInputType() {
        final TextView messageView = RoomFlow.GEO_ROOM.equals(mRoomFlow) ? mGeolocalizedRoomMessage : null;

        Utils.updateVisibility(new View[]{mNickNamesListArea, messageView}, null, new View[]{mNickEditText});

        if (getActivity() != null && getResources() != null) {
            mTitle.setText(getResources().getString(R.string.create_nick_title_text_choice));

            if (getActivity().getWindow() != null) {
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        }

        mNickNameInputType = NickNameInputType.EXISTING;
    }

    /**
     * Shows and focuses the edit text, hides the list area and geo message, and forces the
     * keyboard open.
     */
    private void toNewNickNameInputType() {
        Utils.updateVisibility(new View[]{mNickEditText}, null, new View[]{mNickNamesListArea, mGeolocalizedRoomMessage});

        mNickEditText.requestFocus();

        if (getActivity() != null && getActivity().getWindow() != null && getResources() != null) {
            mTitle.setText(getResources().getString(R.string.create_nick_title_text));
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        mNickNameInputType = NickNameInputType.NEW;
    }

    /**
     * Built once per view creation; the popup is focusable so it takes focus while shown, and its
     * dismiss listener restores the arrow.
     */
    private void createNickNamesList() {
        mNickNamesList = new PopupWindow(getActivity());
        mNickNamesList.setOnDismissListener(new NickNamesDismissListener());

        final LayoutInflater inflater = getActivity().getLayoutInflater();
        final View nickNamesListArea = inflater.inflate(R.layout.view_nick_names_list, null);
        final ListView nickNames = (ListView) nickNamesListArea.findViewById(R.id.create_nick_nick_name_list);

        nickNames.setAdapter(mAdapter);
        nickNames.setOnItemClickListener(CreateNickFragment.this);
        mNickNamesList.setContentView(nickNamesListArea);

        if (getResources() != null) {
            //noinspection deprecation
            mNickNamesList.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_nick_names_list_popup_bkg));
        }

        mNickNamesList.setFocusable(true);
    }

    private NickConfigBean getNickConfig() {
        // Read from the remote app config on each call, so the latest loaded values are used.
        return ChatUOLSingleton.getInstance().getAppRemoteConfig().getNickConfig();
    }

    private void changeComboArrow(boolean isOpen) {
        if (mComboArrow != null) {
            if (isOpen) {
                mComboArrow.setImageResource(R.drawable.create_nick_arrow_opened);
            } else {
                mComboArrow.setImageResource(R.drawable.create_nick_arrow_closed_selector);
            }
        }
    }

    private RoomFlow getRoomFlow() {
        // COMMON is used when the intent carries no room flow extra.
        RoomFlow roomFlow = RoomFlow.COMMON;

        final Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null && extras.containsKey("br.com.obnelia.batepapo.EXTRA_ROOM_FLOW")) {
            roomFlow = (RoomFlow) extras.getSerializable("br.com.obnelia.batepapo.EXTRA_ROOM_FLOW");
        }

        return roomFlow;
    }

    /**
     * Form state: controls shown, with the geo message in the geo flow, and retry and progress
     * hidden.
     */
    private void updateUiFillNick() {
        final TextView messageView = RoomFlow.GEO_ROOM.equals(mRoomFlow) ? mGeolocalizedRoomMessage : null;

        final View[] gone = new View[]{mRetryView, mProgress};
        Utils.updateVisibility(new View[]{mControlsArea, messageView}, null, gone);
    }

    /**
     * Loading state: only the progress bar remains visible.
     */
    private void updateUiLoading() {
        final TextView messageView = RoomFlow.GEO_ROOM.equals(mRoomFlow) ? mGeolocalizedRoomMessage : null;

        final View[] gone = new View[]{mControlsArea, messageView, mRetryView};
        Utils.updateVisibility(new View[]{mProgress}, gone, null);
    }

    /**
     * Failure state: only the retry view remains visible.
     */
    private void updateUiTryAgain() {
        final View[] gone = new View[]{mControlsArea, mProgress};
        Utils.updateVisibility(new View[]{mRetryView}, null, gone);
    }

    /**
     * Finishing is posted to the handler so the current call, such as the startActivityForResult
     * just made, completes first; the null check covers a fragment that has been detached before
     * the post runs.
     */
    private void finishActivity() {
        final CreateNickFragment createNickFragment = this;
        final Handler handler = new Handler();
        handler.post(() -> {
            if (createNickFragment.getActivity() != null) {
                createNickFragment.getActivity().finish();
            }
        });
    }

    private void sendCommonRoomMetrics() {
        final FragmentActivity activity = getActivity();

        if (activity instanceof ActionBarBaseActivity) {
            ((ActionBarBaseActivity) activity).sendMetricsTrack(new NewNickTrack());
            // The flag is set only when the track was actually sent through an
            // ActionBarBaseActivity.
            mMetricsSent = true;
        }
    }

    @Override
    public void changeColorTo(@NonNull String colorString) {
        // Keeping the pick in mCurrentColor makes later selectColor(null) calls, such as those on
        // mode switches, keep this color.
        mCurrentColor = colorString;
        selectColor(mCurrentColor);

        if (bottomSheetColorFragment != null) {
            bottomSheetColorFragment.dismiss();
        }
    }

    /**
     * Resolves null to mCurrentColor and then to the default; selectColor(null) with mCurrentColor
     * "#3366FF" paints that color, and with both null paints "#000000".
     */
    private void selectColor(String color) {
        if (color == null) {
            color = mCurrentColor != null ? mCurrentColor : DEFAULT_NICK_COLOR;
        }

        if (buttonColorChoice != null) {
            buttonColorChoice.setSolidColor(color);
        }
    }

    private String getSelectedColor() {
        if (buttonColorChoice != null) {
            return buttonColorChoice.getSolidColorString();
        }

        return DEFAULT_NICK_COLOR;
    }

    @Override
    public void successLogin() {
        updateWithUserLogged();
    }

    /**
     * Only switches to the logged-in state; LogoutTaskListener handles the switch back.
     */
    private void updateWithUserLogged() {
        final String authenticatedUserMail = UserSharedPersistence.getAuthenticatedUser(getActivity());

        if (authenticatedUserMail != null) {
            if (titleEmailLogged != null) {
                titleEmailLogged.setText(authenticatedUserMail);
            }

            if (containerLogged != null && containerToLogin != null) {
                containerToLogin.setVisibility(View.GONE);
                containerLogged.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void reload() {

    }

    class CreateNickEnterListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            enterAction();
        }
    }

    /**
     * Always reads the edit text, and saves the user as geo-tagged without checking the save
     * preference, then starts the invites service and finishes with a transition.
     */
    class ChangeNickListener implements View.OnClickListener {

        @Override
        public void onClick(final View view) {

            final String nickName = mNickEditText.getText().toString();
            final String colorSelected = getSelectedColor();
            final String nickNameProcessed = nickName.trim();

            try {
                UserNickValidator.validateUserNick(nickNameProcessed);
                mUser = new LocalUserBean();
                mUser.setNick(nickNameProcessed);
                mUser.setNickColor(colorSelected);
                mUser.setGeoTagged(true);
                mUserSharedPersistence.saveLocalUser(getActivity(), mUser);
                GeolocationManager.getInstance().tryStartInvitesService();
                UOLMetricsTrackerManager.getInstance().sendTrack(new ChangeNickTrack(ChangeNickTrack.Action.CHANGE_NICKNAME));

                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            } catch (MinimumCharactersInvalidParamException e) {
                String message = getNickConfig().getNickMinAlert().getMessage();
                String title = getNickConfig().getNickMinAlert().getTitle();

                message = message == null ? getString(R.string.create_nick_min_char, String.valueOf(e.getMinChars())) : message;
                title = title == null ? getString(R.string.create_nick_invalid_title) : title;
                showAlertDialog(title, message);
            } catch (MaximumCharactersInvalidParamException e) {

                showAlertDialog(getString(R.string.create_nick_invalid_title), getString(R.string.create_nick_max_char, String.valueOf(e.getMaxChars())));
            } catch (RegexMatchedInvalidParamException e) {
                showInvalidNickAlert();
            } catch (InvalidParamException e) {

                showAlertDialog(getString(R.string.create_nick_invalid_title), getString(R.string.create_nick_invalid));
            }
        }
    }

    /**
     * Receives the validation result for non-geo entries from enterAction.
     */
    class UserValidationTaskListener implements AsyncTaskListener {

        @Override
        public void onPreExecute() {
            updateUiLoading();
        }

        @Override
        public void onPostExecute(Object response) {
            if (!RoomFlow.GEO_ROOM.equals(mRoomFlow)) {
                // Hands the result, room, user and flow to the security validation helper, then
                // finishes this activity.
                UserValidationUtils.loadSecurityValidation(response, getActivity(), mRoom, mUser, mRoomFlow);

                finishActivity();
            }
        }

        @Override
        public void onCancelled() {
            // The geo flow returns to the form; other flows show the retry view, whose button
            // reruns enterAction.
            if (RoomFlow.GEO_ROOM.equals(mRoomFlow)) {
                final TextView messageView = RoomFlow.GEO_ROOM.equals(mRoomFlow) ? mGeolocalizedRoomMessage : null;
                Utils.updateVisibility(new View[]{mControlsArea, messageView}, null, new View[]{mProgress});
            } else {
                updateUiTryAgain();
            }
        }
    }

    /**
     * Sizes the popup to the list area minus the outer padding on both sides and places it just
     * under the area; for an area 320px wide with 8px padding the popup is 304px wide.
     */
    class NickNamesListClickListener implements View.OnClickListener {

        @Override
        public void onClick(final View view) {

            final Point nickNameListPosition = getNickNameListPosition();
            final int paddingExternalSize = getResources().getDimensionPixelSize(R.dimen.fragment_create_nick_textview_container_shape_padding_ex);

            changeComboArrow(true);
            mNickNamesList.setWidth(mNickNamesListArea.getWidth() - (paddingExternalSize * 2));

            final View mContentView = mNickNamesList.getContentView();

            mNickNamesList.setHeight(calculatePopupWindowHeight(mContentView.getPaddingTop(), mContentView.getPaddingBottom()));
            mNickNamesList.showAtLocation(getView(), Gravity.NO_GRAVITY, nickNameListPosition.x, nickNameListPosition.y);
        }

        private Point getNickNameListPosition() {
            final Point point = new Point();
            final int[] nickNamesListAreaLocation = new int[2];

            mNickNamesListArea.getLocationOnScreen(nickNamesListAreaLocation);

            final int paddingExternalSize = getResources().getDimensionPixelSize(R.dimen.fragment_create_nick_textview_container_shape_padding_ex);
            // For an area at y=400 with height 60 and padding 8, y becomes 400 + (60 - 4) = 456,
            // so the popup overlaps the area's bottom edge slightly.
            point.x = nickNamesListAreaLocation[0] + paddingExternalSize;

            final int yAdjustment = (mNickNamesListArea.getHeight() - (paddingExternalSize / 2));
            final int y = nickNamesListAreaLocation[1] + yAdjustment;

            point.y = y;

            return point;
        }

        @SuppressLint("InflateParams")
        private int calculatePopupWindowHeight(final int top, final int bottom) {
            // The row count is capped by a resource integer; with an empty adapter it is zero, and
            // the formula gives 8 + 8 - 1 = 15px for 8px paddings and a 1px divider.
            final int numberOfVisibleItems = Math.min(getResources().getInteger(R.integer.create_nick_visible_nick_names), mAdapter.getCount());

            // A sample row is briefly added to the controls, measured with unspecified specs to
            // get its natural height, and removed again.
            final CustomTextView textView = (CustomTextView) getActivity().getLayoutInflater().inflate(R.layout.row_nick_bold_list, null);
            textView.setText(R.string.create_nick_new_nickname);

            final ViewGroup container = (ViewGroup) mControlsArea;
            container.addView(textView);

            textView.measure(0, 0);
            int height = textView.getMeasuredHeight();

            container.removeView(textView);

            final int dividerSize = (int) getResources().getDimension(R.dimen.fragment_create_nick_list_divider);

            // For example, a 48px row, 5 nicks, a cap of 3, a 1px divider and 8px top and bottom
            // padding give 144 + 16 + 2 = 162px. Dividers are counted only between the visible
            // rows.
            return (height * numberOfVisibleItems) + top + bottom + (dividerSize * (numberOfVisibleItems - 1));
        }
    }

    /**
     * Closes the arrow however the popup is dismissed, by a pick or by leaving it.
     */
    class NickNamesDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            changeComboArrow(false);
        }
    }

    enum NickNameInputType {
        EXISTING, NEW
    }
}

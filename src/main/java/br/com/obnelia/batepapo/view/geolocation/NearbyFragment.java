/*
 * Drives a screen that finds nearby users and lets the user invite some of them into a geo room.
 * Each resume runs a check of the stored GPS permission flag. After that check it either searches
 * at once from a cached invites location or starts the invites service and waits for its
 * broadcasts. Two receivers, registered between onStart and onStop, pass location and invites
 * outcomes to checkLocation or to the GPS error state. A search task fills the adapter and picks
 * the normal or no-users state. The invite button checks the selection, then runs a user
 * validation task whose result is passed to UserValidationUtils.
 */
package br.com.obnelia.batepapo.view.geolocation;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import br.com.obnelia.batepapo.BPLogger;
import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.bean.geolocation.NearbyUserSearchBean;
import br.com.obnelia.batepapo.bean.room.RoomFlow;
import br.com.obnelia.batepapo.bean.user.LocalUserBean;
import br.com.obnelia.batepapo.controller.AsyncTaskListener;
import br.com.obnelia.batepapo.controller.geolocation.NearbyAdapter;
import br.com.obnelia.batepapo.controller.geolocation.NearbyUserSearchTask;
import br.com.obnelia.batepapo.controller.uservalidation.UserValidationTask;
import br.com.obnelia.batepapo.model.business.geolocation.GeoLocationManager;
import br.com.obnelia.batepapo.model.business.geolocation.GeoInvitesManager;
import br.com.obnelia.batepapo.model.business.metrics.tracks.GpsErrorMetricsTrack;
import br.com.obnelia.batepapo.model.business.metrics.tracks.NearbyResultsMetricsTrack;
import br.com.obnelia.batepapo.model.business.metrics.tracks.NoUsersFoundMetricsTrack;
import br.com.obnelia.batepapo.model.business.room.RoomManager;
import br.com.obnelia.batepapo.model.persistence.UserSharedPersistence;
import br.com.obnelia.batepapo.utils.Utils;
import br.com.obnelia.batepapo.utils.UtilsView;
import br.com.obnelia.batepapo.utils.config.ChatUOLSingleton;
import br.com.obnelia.batepapo.view.ActionBarBaseActivity;
import br.com.obnelia.batepapo.view.BaseFragment;
import br.com.obnelia.batepapo.view.HomePhoneActivity;
import br.com.obnelia.batepapo.view.components.uolbutton.UOLButton;
import br.com.obnelia.batepapo.view.security.UserValidationUtils;
import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;
import br.com.obnelia.tools.widgets.textview.CustomTextView;

import com.airbnb.lottie.LottieAnimationView;

import java.util.List;

/**
 * Each state method sets the header text and the view visibility, and most also record and send a
 * metrics track, so the screen shows one state at a time.
 */
public class NearbyFragment extends BaseFragment
{
    //region CONSTANTS
    private static final String LOG_TAG = NearbyFragment.class.getSimpleName();
    //endregion

    //region ENUMS
    enum NearbyErrorType
    {
        /**
         * Set by toGPSErrorState; TryAgainButtonClickListener checks the permission again before
         * retrying only when the last error was this one.
         */
        LOCATION_ERROR,
        /**
         * Set by toNoUsersFoundState; a retry from this error goes straight back to
         * retrieveGPSLocation.
         */
        NO_USERS_FOUND
    }
    //endregion

    //region VARIABLES
    private CustomTextView mHeaderText;
    private ImageView mErrorIcon;
    private UOLButton tryAgainButton;
    private UOLButton chooseAnotherRoomButton;
    private ListView mListView;
    private LottieAnimationView nearbySearchUsersAnimationView;
    private ProgressBar mInviteLoadingAnim;
    private UOLButton mInviteButton;
    private LocationBroadcastReceiver mReceiver;
    private InvitesBroadcastReceiver mInvitesReceiver;
    private NearbyAdapter mNearbyAdapter;
    /**
     * The search currently in flight; NearbyListener compares its own task with this field so
     * callbacks from a replaced or older search are dropped.
     */
    private NearbyUserSearchTask mTask;
    private UserValidationTask mUserValidationTask;
    private Toast mNoUserSelectedToast;
    /**
     * Holds the track most recently built by a state change and sent by sendCustomMetrics;
     * onResume clears it when the activity comes back from the background.
     */
    private MetricsSendTrackBaseBean mCurrentMetricsTrack;
    /**
     * Read from the activity intent; while true, location-success broadcasts are ignored and only
     * an invites broadcast leads on to checkLocation.
     */
    private boolean mWaitSessionId;
    /**
     * Stays null until the first error state, which makes the retry button behave as it does for a
     * no-users error.
     */
    private NearbyErrorType mErrorType;
    //endregion

    //region OVERRIDED METHODS
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The adapter is built here, before any view exists, so bindComponents can attach it to
        // the list; its listener keeps the invite button's enabled state matched to the selection.
        mNearbyAdapter = new NearbyAdapter();
        mNearbyAdapter.setOnCheckedChangeListener(new CheckedChangeListener());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_nearby, container, false);

        // When the extra is missing, the field keeps its default of false, or whatever an earlier
        // invites broadcast set it to.
        if(getActivity() != null && getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null && getActivity().getIntent().hasExtra("br.com.obnelia.batepapo.EXTRA_WAIT_SESSION_ID"))
        {
            mWaitSessionId = getActivity().getIntent().getExtras().getBoolean("br.com.obnelia.batepapo.EXTRA_WAIT_SESSION_ID");
        }

        bindComponents(rootView);

        return rootView;
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // New receiver instances are made on each start and removed in onStop, so broadcasts reach
        // the fragment only while it is started.
        mReceiver = new LocationBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("br.com.obnelia.batepapo.INTENT_GET_LOCATION_SUCCESS");
        filter.addAction("br.com.obnelia.batepapo.INTENT_GET_LOCATION_FAIL");
        getActivity().registerReceiver(mReceiver, filter);

        mInvitesReceiver = new InvitesBroadcastReceiver();
        filter = new IntentFilter();
        filter.addAction("br.com.obnelia.batepapo.INTENT_INVITES_SUCCESS");
        filter.addAction("br.com.obnelia.batepapo.INTENT_INVITES_FAIL");
        getActivity().registerReceiver(mInvitesReceiver, filter);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Resume reloads only inside NearbyActivity. A plain return from the background keeps the
        // current screen and drops the pending track; the reload still runs when the
        // ad-left-application flag is set.
        if(getActivity() instanceof NearbyActivity)
        {
            if(((NearbyActivity) getActivity()).isReturnedFromBackground())
            {
                mCurrentMetricsTrack = null;

                if(!((NearbyActivity) getActivity()).isFlagAdLeftApplication())
                {
                    return;
                }
            }

            checkReload();
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();

        //Unregisters the receivers
        UtilsView.unregisterBroadcastReceiver(getActivity(), mReceiver);
        UtilsView.unregisterBroadcastReceiver(getActivity(), mInvitesReceiver);

        //Cancels user validation task if it is running
        if(mUserValidationTask != null && mUserValidationTask.getStatus() != AsyncTask.Status.FINISHED)
        {
            mUserValidationTask.cancelAsyncTask();
        }
    }

    @Override
    public void onDestroy()
    {
        // Cancelling before super stops a pending search from calling back into a destroyed
        // fragment; the listener's task check also filters late results.
        cancelLoad();

        super.onDestroy();
    }

    @Override
    public void reload() {}

    @Override
    public void sendMetrics() {}

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        
        // Only request code 0 is handled, and only the first grant result is read; a denial leaves
        // the screen as it is.
        if(requestCode == 0 && grantResults.length > 0)
        {
            if(grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                checkReload();
            }
        }
    }
    //endregion

    //region PRIVATE/PROTECTED METHODS
    private void checkReload()
    {
        // checkUserPermission shows the enable-location alert itself when it returns false, so
        // this branch only needs to switch to the error state.
        if(checkUserPermission()) retrieveGPSLocation();
        else
        {
            BPLogger.INSTANCE.v(LOG_TAG, "checkReload -> toGPSErrorState");
            toGPSErrorState();
        }
    }

    private void bindComponents(View rootView)
    {
        mHeaderText = rootView.findViewById(R.id.nearby_header_text);
        mErrorIcon = rootView.findViewById(R.id.nearby_error_icon);
        tryAgainButton = rootView.findViewById(R.id.nearby_try_again_button);
        chooseAnotherRoomButton = rootView.findViewById(R.id.nearby_choose_another_room_button);
        nearbySearchUsersAnimationView = rootView.findViewById(R.id.nearbySearchUsersAnimationView);
        mInviteLoadingAnim = rootView.findViewById(R.id.nearby_loading_invite);
        mListView = rootView.findViewById(R.id.nearby_list);

        mListView.setAdapter(mNearbyAdapter);

        mInviteButton = rootView.findViewById(R.id.invite_button);
        mInviteButton.setOnClickListener(new InviteButtonClickListener());
        mInviteButton.setEnabled(false);

        tryAgainButton.setOnClickListener(new TryAgainButtonClickListener());

        chooseAnotherRoomButton.setOnClickListener(new ChooseAnotherRoomButtonClickListener());
    }

    private void startLoadingAnimation()
    {
        nearbySearchUsersAnimationView.setVisibility(View.VISIBLE);
    }

    private void stopLoadingAnimationIfNecessary()
    {
        nearbySearchUsersAnimationView.setVisibility(View.GONE);
    }

    /**
     * Reads the persisted in-app GPS flag, not the system permission. Every false result also
     * shows an alert, so each caller that gets false shows it again.
     */
    protected boolean checkUserPermission()
    {
        boolean permissionGranted = true;
        FragmentActivity activity = getActivity();
        if(!UserSharedPersistence.getGPSUserPermission(activity)){
            UtilsView.showAlertEnableLocationInApp(activity);
            permissionGranted = false;
        }
        return permissionGranted;
    }

    private void sendCustomMetrics()
    {
        if(mCurrentMetricsTrack != null)
        {
            FragmentActivity activity = getActivity();

            if(activity instanceof ActionBarBaseActivity)
            {
                ((ActionBarBaseActivity) activity).sendMetricsTrack(mCurrentMetricsTrack);
            }
        }
    }

    private void retrieveGPSLocation()
    {
        // The loading state comes first so the animation is visible while the location dialog or
        // invites service is pending.
        toUserLoadingState();

        GeoLocationManager.getInstance().showDialog(getActivity());

        Location lastInvitesLocation = ChatUOLSingleton.getInstance().getLastInvitesLocation();

        // A search needs both a cached invites location and a geo user id. Without them the
        // invites service is started, and its broadcast later reaches checkLocation through
        // InvitesBroadcastReceiver.
        if(lastInvitesLocation != null && GeoInvitesManager.getInstance().getGeoUserId() != null)
        {
            searchUsers(lastInvitesLocation);
        }
        else
        {
            GeoInvitesManager.getInstance().tryStartInvitesService();
        }
    }

    /**
     * withMetrics is true after a successful search and false when validation is cancelled, so
     * returning from a cancelled invite does not send a second results track.
     */
    private void toNormalState(boolean withMetrics)
    {
        if(withMetrics)
        {
            mCurrentMetricsTrack = new NearbyResultsMetricsTrack();
            sendCustomMetrics();
        }

        // The limit is both the plural quantity and the format argument; with 5 it selects the
        // plural form for 5 and fills in 5.
        Integer maxNumberOfGuests = ChatUOLSingleton.getInstance().getAppRemoteConfig().getGeoInvitesConfig().getMaxNumberOfGuests();

        if(getActivity() != null && getActivity().getResources() != null)
        {
            String headerText = getActivity().getResources().getQuantityString(R.plurals.nearby_header, maxNumberOfGuests, maxNumberOfGuests);

            mHeaderText.setText(headerText);

            Utils.updateVisibility(new View[]{mListView, mInviteButton}, null, new View[]{mErrorIcon, tryAgainButton, chooseAnotherRoomButton});

            mInviteLoadingAnim.setVisibility(View.GONE);

            stopLoadingAnimationIfNecessary();

            // Enabled only while the adapter holds a non-empty selection.
            new CheckedChangeListener().onCheckedChanged();
        }
    }

    private void toUserLoadingState()
    {
        mHeaderText.setText(R.string.nearby_header_loading);

        //Shows the loading animation
        Utils.updateVisibility(new View[]{nearbySearchUsersAnimationView}, null, new View[]{mErrorIcon, tryAgainButton, chooseAnotherRoomButton, mListView, mInviteButton});
        startLoadingAnimation();

        //Hides the "Invite" animation
        mInviteLoadingAnim.setVisibility(View.GONE);
    }

    /**
     * Keeps the same header as the normal state but hides the list and buttons, leaving only the
     * invite spinner visible while validation runs.
     */
    private void toInviteLoadingState()
    {
        Integer maxNumberOfGuests = ChatUOLSingleton.getInstance().getAppRemoteConfig().getGeoInvitesConfig().getMaxNumberOfGuests();

        if(getResources() != null)
        {
            String headerText = getResources().getQuantityString(R.plurals.nearby_header, maxNumberOfGuests, maxNumberOfGuests);

            mHeaderText.setText(headerText);

            Utils.updateVisibility(new View[]{mInviteLoadingAnim}, null, new View[]{mErrorIcon, tryAgainButton, chooseAnotherRoomButton, mListView, mInviteButton});

            mInviteLoadingAnim.setVisibility(View.VISIBLE);
        }
    }

    private void toGPSErrorState()
    {
        GeoLocationManager.getInstance().resetCanRequestSettings();

        // One track is built and sent each time this state is entered, so repeated failures send
        // repeated tracks.
        mCurrentMetricsTrack = new GpsErrorMetricsTrack();
        sendCustomMetrics();

        mErrorType = NearbyErrorType.LOCATION_ERROR;

        mHeaderText.setText(R.string.nearby_gps_error_header_text);

        mErrorIcon.setImageResource(R.drawable.ic_gps_error);

        Utils.updateVisibility(new View[]{mErrorIcon, tryAgainButton, chooseAnotherRoomButton}, null, new View[]{mListView, mInviteButton, nearbySearchUsersAnimationView, mInviteLoadingAnim});

        stopLoadingAnimationIfNecessary();
    }

    private void toNoUsersFoundState()
    {
        // Like the GPS error state, except no location settings reset is done and a different
        // icon, header and track are used.
        mCurrentMetricsTrack = new NoUsersFoundMetricsTrack();
        sendCustomMetrics();

        mErrorType = NearbyErrorType.NO_USERS_FOUND;

        mHeaderText.setText(R.string.nearby_no_users_found_header_text);

        mErrorIcon.setImageResource(R.drawable.ic_no_users_found);

        Utils.updateVisibility(new View[]{mErrorIcon, tryAgainButton, chooseAnotherRoomButton}, null, new View[]{mListView, mInviteButton, nearbySearchUsersAnimationView, mInviteLoadingAnim});

        stopLoadingAnimationIfNecessary();
    }

    /**
     * Starts search on API
     *
     * @param latitude  - User's latitude
     * @param longitude - User's longitude
     */
    private void loadData(Float latitude, Float longitude)
    {
        // Any older search is cancelled before the new task replaces mTask. Its listener keeps a
        // reference to its own task, so only this task's callbacks take effect.
        cancelLoad();
        NearbyListener listener = new NearbyListener();
        mTask = new NearbyUserSearchTask(listener, getActivity());
        listener.mOwnTask = mTask;

        // With a null coordinate the new task is created and stored but never run, and the older
        // one is already cancelled.
        if(latitude != null && longitude != null)
        {
            mTask.executeAsyncTask(latitude, longitude);
        }
    }

    /**
     * Cancels the user search task, if any
     */
    private void cancelLoad()
    {
        if(mTask != null)
        {
            mTask.cancelAsyncTask();
        }
    }

    private void checkLocation()
    {
        Location lastInvitesLocation = ChatUOLSingleton.getInstance().getLastInvitesLocation();

        // Reached from the location and invites broadcasts. All three conditions must hold; a
        // missing location, a missing geo user id or a false permission flag all lead to the GPS
        // error state.
        if(lastInvitesLocation != null && GeoInvitesManager.getInstance().getGeoUserId() != null && checkUserPermission())
        {
            searchUsers(lastInvitesLocation);
        }
        else
        {
            BPLogger.INSTANCE.v(LOG_TAG, "checkLocation lastLocation " + lastInvitesLocation + " getGeoUserId " + GeoInvitesManager.getInstance().getGeoUserId() + " -> toGPSErrorState");
            toGPSErrorState();
        }
    }

    private void searchUsers(Location location)
    {
        // Location gives doubles, and they are narrowed to float for the search task.
        if(mNearbyAdapter != null && location != null)
        {
            loadData((float) location.getLatitude(), (float) location.getLongitude());
        }
    }

    private void showErrorDialog(String title, String message)
    {
        Activity activity = getActivity();

        // A null title falls back to the generic error title; the message is shown as given, with
        // the confirm button text.
        if(activity != null && activity.getResources() != null)
        {
            if(title == null)
            {
                title = activity.getResources().getString(R.string.error_title);
            }

            ((ActionBarBaseActivity) activity).showAlertDialog(title, message, activity.getResources().getString(R.string.confirm_button), null, false);
        }
    }

    private int getTotalListViewMeasuredHeight(ListView listView)
    {
        int measuredHeight = 0;

        if(listView != null && listView.getAdapter() != null)
        {
            ListAdapter adapter = listView.getAdapter();

            for(int itemPos = 0; itemPos < adapter.getCount(); itemPos++)
            {
                View item = adapter.getView(itemPos, null, listView);

                if(item != null)
                {
                    item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    measuredHeight += item.getMeasuredHeight() + 1; //It counts the item's divider's height
                }
            }
        }

        return measuredHeight;
    }
    //endregion

    //region INNER CLASSES
    class LocationBroadcastReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if(intent != null && intent.getAction() != null)
            {
                String action = intent.getAction();
                if(action.equals("br.com.obnelia.batepapo.INTENT_GET_LOCATION_SUCCESS"))
                {
                    // While waiting for the invites session, only InvitesBroadcastReceiver moves
                    // the flow forward, so this location success is skipped.
                    if(!mWaitSessionId)
                    {
                        checkLocation();
                    }
                }
                else if(action.equals("br.com.obnelia.batepapo.INTENT_GET_LOCATION_FAIL"))
                {
                    BPLogger.INSTANCE.v(LOG_TAG, "LocationBroadcastReceiver INTENT_GET_LOCATION_FAIL -> toGPSErrorState");
                    toGPSErrorState();
                }
            }
        }
    }

    class InvitesBroadcastReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if(intent != null && intent.getAction() != null)
            {
                String action = intent.getAction();
                if(action.equals("br.com.obnelia.batepapo.INTENT_INVITES_SUCCESS"))
                {
                    checkLocation();
                }
                else if(action.equals("br.com.obnelia.batepapo.INTENT_INVITES_FAIL"))
                {
                    BPLogger.INSTANCE.v(LOG_TAG, "InvitesBroadcastReceiver INTENT_INVITES_FAIL -> toGPSErrorState");
                    toGPSErrorState();
                }
                // Cleared after either invites outcome, so later location-success broadcasts call
                // checkLocation again.
                mWaitSessionId = false;
            }
        }
    }

    private class InviteButtonClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            List<String> selectedIds = mNearbyAdapter.getSelectedIds();
            Integer maxNumberOfGuests = ChatUOLSingleton.getInstance().getAppRemoteConfig().getGeoInvitesConfig().getMaxNumberOfGuests();

            // The room limit is checked before the selection, so at the limit the alert appears
            // even when nothing is selected.
            if(!RoomManager.getInstance().canJoinMoreRooms())
            {
                String alertTitle = getString(R.string.error_title);
                String alertText = getString(R.string.max_rooms_alert, ChatUOLSingleton.getInstance().getAppRemoteConfig().getRoomConfigBean().getMaxRooms());
                String alertButton = getString(R.string.confirm_button);
                ((ActionBarBaseActivity) getActivity()).showAlertDialog(alertTitle, alertText, alertButton, null, false);
                return;
            }

            // Cases run in order: an empty selection shows a toast, more than the guest limit
            // shows a dialog, and anything else starts validation; with a limit of 5, six selected
            // users give the dialog.
            if(selectedIds == null || selectedIds.isEmpty())
            {
                //Cancels the previous toast so messages don't pile up
                if(mNoUserSelectedToast != null)
                {
                    mNoUserSelectedToast.cancel();
                }

                mNoUserSelectedToast = Toast.makeText(getActivity(), R.string.nearby_no_users_selected_error_message, Toast.LENGTH_LONG);
                mNoUserSelectedToast.show();
            }
            else if(selectedIds.size() > maxNumberOfGuests)
            {
                // The remote config title and message are used when present; otherwise local
                // strings are used, and the message is formatted with the limit.
                String errorTitle = ChatUOLSingleton.getInstance().getAppRemoteConfig().getGeoInvitesConfig().getErrorTitle();

                if(errorTitle == null)
                {
                    errorTitle = getActivity().getString(R.string.nearby_max_guests_error_title);
                }

                String errorMessage = ChatUOLSingleton.getInstance().getAppRemoteConfig().getGeoInvitesConfig().getErrorMessage();

                if(errorMessage == null)
                {
                    errorMessage = String.format(getActivity().getString(R.string.nearby_max_guests_error_message), maxNumberOfGuests);
                }

                showErrorDialog(errorTitle, errorMessage);
            }
            else
            {
                // A new task is made on every accepted click; onStop cancels it if it has not
                // finished.
                mUserValidationTask = new UserValidationTask(new UserValidationTaskListener(), getActivity());
                mUserValidationTask.executeAsyncTask();
            }
        }
    }

    private class TryAgainButtonClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            // Only after a location error does the retry ask for the permission flag again, which
            // may show the alert and stop the retry; other cases retry directly.
            if(mErrorType == null || mErrorType != NearbyErrorType.LOCATION_ERROR || checkUserPermission())
            {
                retrieveGPSLocation();
            }
        }
    }

    private class ChooseAnotherRoomButtonClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            Activity mActivity = getActivity();
            if(mActivity != null)
            {
                Intent intent = new Intent(mActivity, HomePhoneActivity.class);
                // CLEAR_TOP brings back an existing home activity and drops the ones above it, and
                // finish also closes this screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("br.com.obnelia.batepapo.EXTRA_SHOW_ANIMATION", false);
                mActivity.startActivity(intent);
                mActivity.finish();
            }
        }
    }

    /**
     * Listener for validating users
     */
    class UserValidationTaskListener implements AsyncTaskListener
    {
        @Override
        public void onPreExecute()
        {
            // Starting validation replaces the list with the invite spinner until onPostExecute or
            // onCancelled runs.
            toInviteLoadingState();
        }

        @Override
        public void onPostExecute(Object result)
        {
            // The selection is read again at completion, so the ids passed on are the ones
            // selected when validation ends, along with the stored local user and the geo room
            // flow.
            LocalUserBean localUser = new UserSharedPersistence().getLocalUser(getActivity());
            List<String> selectedIds = mNearbyAdapter.getSelectedIds();
            UserValidationUtils.loadSecurityValidation(result, getActivity(), null, localUser, RoomFlow.GEO_ROOM, selectedIds);
        }

        @Override
        public void onCancelled()
        {
            // Cancellation brings back the list without sending a results track.
            toNormalState(false);
        }
    }

    class NearbyListener implements AsyncTaskListener
    {
        NearbyUserSearchTask mOwnTask;

        @Override
        public void onPreExecute()
        {
        }

        @Override
        public void onPostExecute(Object result)
        {
            // A callback from a task that loadData has since replaced is ignored.
            if(mOwnTask != mTask) return;

            //Checks if it found users
            if(result != null && result instanceof NearbyUserSearchBean)
            {
                NearbyUserSearchBean nearbyUserSearchBean = (NearbyUserSearchBean) result;
                mNearbyAdapter.setItems(nearbyUserSearchBean);
            }
            else
            {
                mNearbyAdapter.setItems(null);
            }

            // Even a valid bean can hold no users; the adapter's emptiness, not the result type,
            // picks the state.
            if(mNearbyAdapter.isEmpty())
            {
                toNoUsersFoundState();
            }
            else
            {
                toNormalState(true);
            }
        }

        @Override
        public void onCancelled()
        {
            // Only a cancelled current search reaches this point, and it is shown as a no-users
            // result rather than an error of its own.
            if(mOwnTask != mTask) return;

            toNoUsersFoundState();
        }
    }

    private class CheckedChangeListener implements NearbyAdapter.OnCheckedChangeListener
    {
        @Override
        public void onCheckedChanged()
        {
            // The invite button is enabled only while at least one user is selected; a null list
            // counts as empty.
            List<String> selectedIds = mNearbyAdapter.getSelectedIds();

            if(selectedIds == null || selectedIds.isEmpty())
            {
                mInviteButton.setEnabled(false);
            }
            else
            {
                mInviteButton.setEnabled(true);
            }
        }
    }
    //endregion
}

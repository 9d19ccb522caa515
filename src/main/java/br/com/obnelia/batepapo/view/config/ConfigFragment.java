/*
 * Builds the settings screen. Three checkboxes mirror preferences kept by UserSharedPersistence,
 * and each change is written back and reported as a SettingTrack. Other controls open the nick
 * screen, start a logout or, when the Fabric config enables it, forward taps to
 * CrashlyticsEasterEggControl. The logout runs through LogoutTask and LogoutTaskListener, which
 * swap the login and progress views while it runs and, on success, clear the stored user, the
 * cookie and every room's subscriber flag. The listeners rely on the fields set in onCreateView,
 * so they assume the view has been created.
 */
package br.com.obnelia.batepapo.view.config;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.bean.BaseBean;
import br.com.obnelia.batepapo.bean.config.FabricConfigBean;
import br.com.obnelia.batepapo.bean.room.RoomBean;
import br.com.obnelia.batepapo.bean.room.RoomFlow;
import br.com.obnelia.batepapo.controller.AsyncTaskListener;
import br.com.obnelia.batepapo.controller.config.CrashlyticsEasterEggControl;
import br.com.obnelia.batepapo.controller.config.LogoutTask;
import br.com.obnelia.batepapo.model.business.geolocation.GeolocationService;
import br.com.obnelia.batepapo.model.business.metrics.tracks.ConfigScreenTrack;
import br.com.obnelia.batepapo.model.business.metrics.tracks.SettingTrack;
import br.com.obnelia.batepapo.model.business.room.RoomManager;
import br.com.obnelia.batepapo.model.persistence.UserSharedPersistence;
import br.com.obnelia.batepapo.utils.Utils;
import br.com.obnelia.batepapo.utils.UtilsDrawable;
import br.com.obnelia.batepapo.utils.config.ChatUOLSingleton;
import br.com.obnelia.batepapo.view.ActionBarBaseActivity;
import br.com.obnelia.batepapo.view.BaseFragment;
import br.com.obnelia.batepapo.view.components.maskimageview.MaskImageView;
import br.com.obnelia.batepapo.view.components.uolbutton.UOLButton;
import br.com.obnelia.batepapo.view.nick.CreateNickActivity;
import br.com.obnelia.tools.config.UOLConfigManager;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;
import br.com.obnelia.tools.widgets.textview.CustomTextView;

public class ConfigFragment extends BaseFragment {

    /**
     * Holds the most recently started logout so onDestroy can cancel it; each click replaces it,
     * so only the latest task is tracked.
     */
    private LogoutTask mLogoutTask;
    private FrameLayout mProgressContainer;
    private LinearLayout mLoginContainer;
    private CrashlyticsEasterEggControl mCrashlyticsEasterEggControl;

    public ConfigFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_config, container, false);

        CheckBox useGPS = (CheckBox) rootView.findViewById(R.id.config_use_gps_checkbox);
        // The stored state is set before the listener is attached, so restoring it neither writes
        // the preference back nor sends a metric.
        useGPS.setChecked(UserSharedPersistence.getGPSUserPermission(getActivity()));
        useGPS.setOnCheckedChangeListener(new UseGPSCheckedChangeListener());

        CheckBox sendImageCheckBox = (CheckBox) rootView.findViewById(R.id.config_image_checkbox);
        sendImageCheckBox.setChecked(UserSharedPersistence.getEnabledSendReceiveImages(getActivity()));
        sendImageCheckBox.setOnCheckedChangeListener(new ImageCheckedChangeListener());

        CheckBox saveNickCheckBox = (CheckBox) rootView.findViewById(R.id.config_save_nickname_checkbox);
        saveNickCheckBox.setChecked(UserSharedPersistence.shouldSaveNickname(getActivity()));
        saveNickCheckBox.setOnCheckedChangeListener(new SaveNickCheckedChangeListener());

        RelativeLayout changeNickButton = (RelativeLayout) rootView.findViewById(R.id.change_config_geo_user_name_container);
        changeNickButton.setOnClickListener(new ChangeGeoUserClickListener());
        MaskImageView maskImageView = (MaskImageView) rootView.findViewById(R.id.config_change_geo_user_name_arrow);
        // The null check lets layouts that lack the arrow view still inflate without error.
        if (maskImageView != null) {
            maskImageView.setColor(UtilsDrawable.createColorStateList(getActivity(), R.color.config_arrow_color, R.color.config_arrow_selected_color));
        }

        UOLButton logoutButton = (UOLButton) rootView.findViewById(R.id.config_logout_button);
        logoutButton.setOnClickListener(new LogoutClickListener());

        CustomTextView titleLocalization = (CustomTextView) rootView.findViewById(R.id.config_location_title);
        FabricConfigBean fabricConfig = (FabricConfigBean) UOLConfigManager.getInstance().getBean(FabricConfigBean.class);
        // The location title gets a click listener only when the config bean exists and enables
        // the easter egg; otherwise tapping it does nothing.
        if (fabricConfig != null && fabricConfig.isEasterEggEnabled()) {
            titleLocalization.setOnClickListener(new LocationClickListener());
        }

        CustomTextView loginName = (CustomTextView) rootView.findViewById(R.id.config_login_name);
        mLoginContainer = (LinearLayout) rootView.findViewById(R.id.config_login_container);

        String user = UserSharedPersistence.getAuthenticatedUser(getActivity());
        // A null user means no one is logged in, so the login container is hidden from the start.
        if (user != null) {
            loginName.setText(user);
        } else {
            mLoginContainer.setVisibility(View.GONE);
        }

        mProgressContainer = (FrameLayout) rootView.findViewById(R.id.logout_loading);
        // A new control is made each time the view is created and is used only by
        // LocationClickListener.
        mCrashlyticsEasterEggControl = new CrashlyticsEasterEggControl();

        return rootView;
    }

    @Override
    public void onDestroy() {
        // A logout still running when the fragment is destroyed is cancelled; a task already
        // cancelled is left alone.
        if (mLogoutTask != null && !mLogoutTask.isCancelled()) {
            mLogoutTask.cancelAsyncTask();
        }
        super.onDestroy();
    }

    @Override
    public void sendMetrics() {
        FragmentActivity activity = getActivity();
        if (activity instanceof ActionBarBaseActivity) {
            ActionBarBaseActivity actionBarBaseActivity = (ActionBarBaseActivity) activity;
            actionBarBaseActivity.sendMetricsTrack(new ConfigScreenTrack());
        }
    }

    @Override
    public void reload() {}

    class UseGPSCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            // The preference is saved first, then the invite service is started or stopped to
            // match the new value, and a matching metric is sent.
            UserSharedPersistence.setGPSUserPermission(getActivity(), checked);
            if (checked) {
                GeolocationService locationService = GeolocationService.getInstance();
				locationService.tryStartInvitesService();
                UOLMetricsTrackerManager.getInstance().sendTrack(new SettingTrack(SettingTrack.Setting.LOCATION_ENABLED));
            } else {
				GeolocationService.getInstance().stopReceiveInvite();
                UOLMetricsTrackerManager.getInstance().sendTrack(new SettingTrack(SettingTrack.Setting.LOCATION_DISABLED));
            }
        }
    }

    class ImageCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            // Same pattern as the GPS listener: store the flag, then send the enabled or disabled
            // track.
            UserSharedPersistence.setEnabledSendReceiveImages(getActivity(), checked);
            if (checked) {
                UOLMetricsTrackerManager.getInstance().sendTrack(new SettingTrack(SettingTrack.Setting.IMAGES_ENABLED));
            } else {
                UOLMetricsTrackerManager.getInstance().sendTrack(new SettingTrack(SettingTrack.Setting.IMAGES_DISABLED));
            }
        }
    }

    class SaveNickCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            UserSharedPersistence.setShouldSaveNickname(getActivity(), checked);
            if (checked) {
                UOLMetricsTrackerManager.getInstance().sendTrack(new SettingTrack(SettingTrack.Setting.REMEMBER_NICKNAME_ENABLED));
            } else {
                UOLMetricsTrackerManager.getInstance().sendTrack(new SettingTrack(SettingTrack.Setting.REMEMBER_NICKNAME_DISABLED));
            }
        }
    }

    class ChangeGeoUserClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The change-nick metric is sent before the nick screen is opened.
            SettingTrack settingTrack = new SettingTrack(SettingTrack.Setting.CHANGE_NICKNAME);
            UOLMetricsTrackerManager.getInstance().sendTrack(settingTrack);

            Intent intent = new Intent(getActivity(), CreateNickActivity.class);
            // The extras ask CreateNickActivity for the geo-room flow in change-nick mode; the
            // result, with request code 0, goes to the host activity, not to this fragment.
            intent.putExtra("br.com.obnelia.batepapo.EXTRA_ROOM_FLOW", RoomFlow.GEO_ROOM);
            intent.putExtra("br.com.obnelia.batepapo.EXTRA_CHANGE_NICK", true);
            getActivity().startActivityForResult(intent, 0);
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    class LogoutClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Each click builds a fresh task on the application context and overwrites
            // mLogoutTask, so onDestroy only cancels the newest one.
            mLogoutTask = new LogoutTask(new LogoutTaskListener(), getActivity().getApplicationContext());
            // The task gets a one-element array holding null as its parameters.
            mLogoutTask.executeAsyncTask(new Void[]{null});
        }
    }

    class LocationClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            // Each tap is forwarded to the control created in onCreateView.
            mCrashlyticsEasterEggControl.throwExceptionIfNecessary();
        }
    }

    class LogoutTaskListener implements AsyncTaskListener {
        @Override
        public void onPreExecute() {
            // Swaps the progress container and the login container for the duration of the logout;
            // onPostExecute passes the same two arrays in the opposite order to swap them back.
            Utils.updateVisibility(new View[]{mProgressContainer}, null, new View[]{mLoginContainer});
        }

        @Override
        public void onPostExecute(Object response) {
            Utils.updateVisibility(new View[]{mLoginContainer}, null, new View[]{mProgressContainer});
            // Anything that is not a BaseBean, null included, takes the else branch and shows the
            // default logout error.
            if (response != null && response instanceof BaseBean) {
                BaseBean bean = (BaseBean) response;
                // A bean reporting an error shows its own error description in the alert instead
                // of the default message.
                if (bean.hasError()) {
                    ((ActionBarBaseActivity) getActivity()).showAlertDialog(getResources().getString(R.string.error_title),
                            bean.getErrorMessage().getErrorDescription(), getResources().getString(R.string.confirm_button), null, false);
                } else {
                    // The login container, made visible again by the swap above, is hidden on
                    // success before the stored user and the singleton's cookie are cleared.
                    mLoginContainer.setVisibility(View.GONE);
                    UserSharedPersistence.removeAuthenticatedUser(getActivity());
                    ChatUOLSingleton.getInstance().clearCookie();
                    // Every room known to RoomManager has its token marked as not subscribed; the
                    // callback returns null.
                    RoomManager.getInstance().updateRoomsSubscriber(() -> {
                        for (RoomBean room : RoomManager.getInstance().getRooms()) {
                            room.getRoomTokenBean().setSubscriber(false);
                        }
                        return null;
                    });
                    // The success toast is shown only on this branch, after the stored state has
                    // been cleared.
                    Toast.makeText(getActivity(), getResources().getString(R.string.config_logout_successful), Toast.LENGTH_SHORT).show();
                }

            } else {
                ((ActionBarBaseActivity) getActivity()).showAlertDialog(getResources().getString(R.string.error_title),
                        getResources().getString(R.string.default_error_logout), getResources().getString(R.string.confirm_button), null, false);
            }
        }

        @Override
        public void onCancelled() {

        }
    }
}

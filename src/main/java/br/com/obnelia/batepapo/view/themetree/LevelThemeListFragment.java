/*
 * Lists the children of one theme-tree node and routes taps on them: a child theme opens a new
 * LevelThemeActivity with the same colors, and a room opens nick creation if the room limit allows
 * it. Node id, name, colors and flags are read in onCreateView from the host activity's intent
 * extras, or from fragment arguments if the intent has none. onStart builds the adapter once and
 * starts a load, and the ThemeList listener switches the loading, empty and retry views. The
 * instance is retained, so the adapter and scroll position outlive re-creation. onStop cancels a
 * pending load, and onStart reloads only when that load was cancelled and the user is not coming
 * back from a tapped item.
 */
package br.com.obnelia.batepapo.view.themetree;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.bean.config.app.AppConfigBean;
import br.com.obnelia.batepapo.bean.room.RoomFlow;
import br.com.obnelia.batepapo.bean.themetree.RoomNodeBean;
import br.com.obnelia.batepapo.bean.themetree.ThemeNodeBean;
import br.com.obnelia.batepapo.controller.AsyncTaskListener;
import br.com.obnelia.batepapo.controller.themetree.LevelThemeListAdapter;
import br.com.obnelia.batepapo.controller.themetree.NavigationTracker;
import br.com.obnelia.batepapo.model.business.metrics.tracks.i;
import br.com.obnelia.batepapo.model.business.metrics.tracks.k;
import br.com.obnelia.batepapo.model.business.room.d;
import br.com.obnelia.batepapo.utils.Utils;
import br.com.obnelia.batepapo.utils.UtilsDrawable;
import br.com.obnelia.batepapo.utils.UtilsView;
import br.com.obnelia.batepapo.utils.config.ChatUOLSingleton;
import br.com.obnelia.batepapo.view.ActionBarBaseActivity;
import br.com.obnelia.batepapo.view.BaseFragment;
import br.com.obnelia.batepapo.view.components.maskimageview.MaskImageView;
import br.com.obnelia.batepapo.view.components.uolbutton.UOLButton;
import br.com.obnelia.batepapo.view.nick.CreateNickActivity;
import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;
import br.com.obnelia.tools.widgets.textview.CustomTextView;

public class LevelThemeListFragment extends BaseFragment {

    private static final String TAG = "LevelThemeListFragment";

    /**
     * Serves as both the NavigationTracker key and the container id that BackBtnListener replaces
     * into; defaults to 0 when the extra is missing.
     */
    private int mGroupId;

    private boolean mSearchOrigin;

    private LevelThemeListAdapter mThemeListAdapter;

    private ListView mThemeListView;

    /**
     * First visible row, saved in onSaveInstanceState and restored in onStart.
     */
    private int mListPosition;

    private View mEmptyView;

    private ProgressBar mLoading;

    private View mRetryView;

    /**
     * Stays null when the extra is absent; loadData then falls back to comparing mParentName with
     * the remote "others" theme name.
     */
    private Integer mParentId;

    private String mParentName;

    /**
     * Drawable resource id for the header icon; 0 means no icon is set.
     */
    private int mIconDrawable;

    private Integer mParentColor;

    private Integer mDividerColor;

    /**
     * Set on an item tap and cleared at the end of onStart, so returning from the opened screen
     * does not trigger a reload.
     */
    private boolean mIsBacking;

    private boolean mMetricsHome;

    private String mRootThemeName;

    @Override
    public void reload() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps fields such as the adapter and mListPosition across configuration changes, so
        // onStart reuses the adapter instead of creating it and loading again.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_theme_list, container, false);

        mThemeListView = (ListView) view.findViewById(R.id.theme_list);
        mEmptyView = view.findViewById(R.id.level_theme_empty_view);
        mLoading = (ProgressBar) view.findViewById(R.id.level_theme_progress);
        mRetryView = view.findViewById(R.id.level_theme_retry_view);

        UOLButton retryBtn = (UOLButton) view.findViewById(R.id.timeout_reload_button);
        retryBtn.setOnClickListener(new ReloadBtnListener());

        MaskImageView backBtn = (MaskImageView) view.findViewById(R.id.header_level_theme_arrow_icon);
        if (backBtn != null) {
            backBtn.setOnClickListener(new BackBtnListener());
        }

        if (getActivity() != null && getActivity().getIntent() != null) {
            Bundle extras = getActivity().getIntent().getExtras();
            // Fragment arguments are used only when the intent carries no extras at all; the two
            // sources are never merged.
            if (extras == null) {
                extras = getArguments();

                if (extras == null) {
                    Log.e(TAG, "Intent/bundle extras are null");
                }
            }

            if (extras != null) {
                Object parentIdObj = extras.get("br.com.obnelia.batepapo.EXTRA_PARENT_ID");
                if (parentIdObj != null) {
                    // The cast assumes the caller stored the id as an Integer, as
                    // ThemeClickListener does.
                    mParentId = (Integer) parentIdObj;
                }

                mSearchOrigin = extras.getBoolean("br.com.obnelia.batepapo.EXTRA_SEARCH_ORIGN", false);
                // getInt returns 0 for a missing key, so both colors are always non-null after
                // this point, and the unboxing in setBackgroundColor below cannot fail.
                mParentColor = extras.getInt("br.com.obnelia.batepapo.EXTRA_PARENT_COLOR");
                mDividerColor = extras.getInt("br.com.obnelia.batepapo.EXTRA_DIVIDER_COLOR");
                mMetricsHome = extras.getBoolean("br.com.obnelia.batepapo.EXTRA_METRICS_HOME");
                mParentName = extras.getString("br.com.obnelia.batepapo.EXTRA_PARENT_NAME");
                mIconDrawable = extras.getInt("br.com.obnelia.batepapo.EXTRA_ICON", 0);
                mGroupId = extras.getInt("br.com.obnelia.batepapo.EXTRA_GROUP_ID", 0);
                mRootThemeName = extras.getString("br.com.obnelia.batepapo.EXTRA_ROOT_THEME_NAME");

                mThemeListView.setBackgroundColor(mParentColor);
                LinearLayout listContainer = (LinearLayout) view.findViewById(R.id.fragment_theme_list_container);
                listContainer.setBackgroundColor(mDividerColor);

                // Only layouts that contain the header view get the icon, title and back arrow
                // styling.
                if (view.findViewById(R.id.header_level_theme) != null) {
                    mapTabletViews(view);
                }
            }

        } else {
            Log.e(TAG, "getActivity or getIntent is null");
        }

        return view;
    }

    /**
     * If there is no parent id and the name does not match the others name, no request is made and
     * the list views keep their current state.
     */
    private void loadData() {
        AppConfigBean configBean = ChatUOLSingleton.getInstance().getAppRemoteConfig();

        if (mParentId != null) {
            mThemeListAdapter.loadData(mParentId, mSearchOrigin);

        } else if (mParentName.equals(configBean.getRootThemes().getOthersName())) {
            mThemeListAdapter.loadOthersThemes();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void mapTabletViews(View view) {
        //icon, absent (0) for a level opened without EXTRA_ICON, e.g. from search
        ImageView icon = (ImageView) view.findViewById(R.id.header_level_theme_icon);
        if (mIconDrawable != 0) {
            // setBackground exists only from Jelly Bean on, so older devices fall back to the
            // deprecated setBackgroundDrawable.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                icon.setBackground(getResources().getDrawable(mIconDrawable));
            } else {
                icon.setBackgroundDrawable(getResources().getDrawable(mIconDrawable));
            }
        }

        // title container
        RelativeLayout titleContainer = (RelativeLayout) view.findViewById(R.id.header_level_theme_title_container);
        titleContainer.setBackgroundColor(mParentColor);

        //text
        CustomTextView levelName = (CustomTextView) view.findViewById(R.id.header_level_theme_title);
        levelName.setText(mParentName);

        //default back icon
        MaskImageView backImage = (MaskImageView) view.findViewById(R.id.header_level_theme_arrow_icon);
        // The arrow's color state list is built from the arrow color resource together with the
        // divider color.
        backImage.setColor(UtilsDrawable.createColorStateList(getActivity(), R.color.header_level_theme_arrow,
                mDividerColor.intValue()));

        // update container background
        LinearLayout container = (LinearLayout) view.findViewById(R.id.header_level_theme);
        container.setBackgroundColor(mDividerColor);
    }

    @Override
    public void onStart() {
        super.onStart();

        if (mThemeListView != null && getActivity() != null) {
            // Only the first start creates the adapter and loads; because the instance is
            // retained, later starts reuse the adapter and its rows.
            if (mThemeListAdapter == null) {
                mThemeListAdapter = new LevelThemeListAdapter(getActivity(), R.id.theme_list, new ThemeList());
                mThemeListAdapter.setParentColor(mParentColor);
                mThemeListAdapter.setDividerColor(mDividerColor);
                loadData();
            } else if (!mIsBacking && mThemeListAdapter.wasRequestCanceled()) {
                loadData();
            }

            // The adapter and listeners are attached again on every start because onCreateView may
            // have inflated a new ListView.
            mThemeListView.setAdapter(mThemeListAdapter);
            mThemeListView.setOnItemClickListener(new ThemeClickListener());
            mThemeListView.setSelection(mListPosition);
        } else {
            Log.e(TAG, "mThemeListView is null / getActivity is null");
        }

        // Cleared here so that the next stop/start cycle that does not follow an item tap may
        // reload again.
        mIsBacking = false;
    }

    @Override
    public void onStop() {
        if (mThemeListAdapter != null) {
            // Stops the running request when the screen stops; onStart later checks
            // wasRequestCanceled to decide whether to load again.
            mThemeListAdapter.cancelLoad();
        }

        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mThemeListView != null) {
            // Stored in a field rather than in outState; the retained instance carries the value
            // to the next onStart.
            mListPosition = UtilsView.getFirstVisibleItem(mThemeListView);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void sendMetrics() {
        if (mParentName != null) {

            MetricsSendTrackBaseBean metricsBean = null;

            // Home-origin levels track just the parent name; other levels also need the root theme
            // name, and without it metricsBean stays null.
            if (mMetricsHome) {
                metricsBean = new i(mParentName);
            } else {
                if (mRootThemeName != null) {
                    metricsBean = new k(mRootThemeName, mParentName);
                }
            }

            FragmentActivity activity = getActivity();
            if (activity instanceof ActionBarBaseActivity) {
                ((ActionBarBaseActivity) activity).sendMetricsTrack(metricsBean);
            }
        }
    }

    /**
     * Receives the adapter's load callbacks and switches the visibility of the empty, loading and
     * retry views.
     */
    class ThemeList implements AsyncTaskListener {

        @Override
        public void onPreExecute() {
            Utils.updateVisibility(new View[]{mEmptyView, mLoading}, null, new View[]{mRetryView});
        }

        @Override
        public void onPostExecute(Object result) {
            // Success requires a Boolean true result; null or false is handled the same way as a
            // cancelled load.
            if ((result != null) && (Boolean) result) {
                Utils.updateVisibility(null, null, new View[]{mEmptyView});

            } else {
                Utils.updateVisibility(new View[]{mRetryView}, null, new View[]{mLoading});
            }
        }

        @Override
        public void onCancelled() {
            Utils.updateVisibility(new View[]{mRetryView}, null, new View[]{mLoading});
        }

    }

    class BackBtnListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            NavigationTracker navTracker = NavigationTracker.getInstance();
            // poll returns a fragment queued under this group id, or null, in which case the tap
            // does nothing.
            Fragment fragment = navTracker.poll(mGroupId);

            if (fragment != null) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                // Uses the same reverse slide as LevelThemeActivity.onBackPressed.
                ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
                ft.replace(mGroupId, fragment);
                ft.commit();
            }
        }
    }

    class ReloadBtnListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The retry view is updated before the new load starts, and onPreExecute then switches
            // the views again.
            Utils.updateVisibility(null, null, new View[]{mRetryView});
            loadData();
        }
    }

    class ThemeClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object selectedItem = mThemeListAdapter.getItem(position);

            // Set before the item checks, so even an invalid tap stops the next onStart from
            // reloading.
            mIsBacking = true;

            if ((selectedItem != null) && (getActivity() != null)) {

                if (selectedItem instanceof ThemeNodeBean) {
                    ThemeNodeBean themeNode = (ThemeNodeBean) selectedItem;

                    Intent intent = new Intent(getActivity(), LevelThemeActivity.class);
                    intent.putExtra("br.com.obnelia.batepapo.EXTRA_PARENT_ID", themeNode.getId());
                    intent.putExtra("br.com.obnelia.batepapo.EXTRA_PARENT_NAME", themeNode.getName());
                    // The child level takes this level's colors, and the metrics-home flag is set
                    // to false so its metrics use the root theme name.
                    intent.putExtra("br.com.obnelia.batepapo.EXTRA_PARENT_COLOR", mParentColor);
                    intent.putExtra("br.com.obnelia.batepapo.EXTRA_DIVIDER_COLOR", mDividerColor);
                    intent.putExtra("br.com.obnelia.batepapo.EXTRA_METRICS_HOME", false);
                    intent.putExtra("br.com.obnelia.batepapo.EXTRA_SEARCH_ORIGN", mSearchOrigin);
                    intent.putExtra("br.com.obnelia.batepapo.EXTRA_ROOT_THEME_NAME", themeNode.getRootTheme());

                    startActivityForResult(intent, 0);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                } else if (selectedItem instanceof RoomNodeBean) {
                    d roomList = d.getInstance();

                    // checks the max rooms limit
                    if (!roomList.canJoinMoreRooms()) {
                        String title = getString(R.string.error_title);
                        AppConfigBean configBean = ChatUOLSingleton.getInstance().getAppRemoteConfig();
                        int maxRooms = configBean.getRoomConfigBean().getMaxRooms();
                        String message = getString(R.string.max_rooms_alert, maxRooms);
                        String button = getString(R.string.confirm_button);

                        ((ActionBarBaseActivity) getActivity()).showAlertDialog(title, message, button,
                                null, false);

                    } else {
                        RoomNodeBean selectedRoom = (RoomNodeBean) selectedItem;

                        Intent intent = new Intent(getActivity(), CreateNickActivity.class);
                        intent.putExtra("br.com.obnelia.batepapo.EXTRA_ROOM", selectedRoom);
                        // The COMMON flow marks this as an ordinary room entry from the theme
                        // tree.
                        intent.putExtra("br.com.obnelia.batepapo.EXTRA_ROOM_FLOW", RoomFlow.COMMON);

                        startActivityForResult(intent, 0);
                        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                }

            } else {
                Log.e(TAG, "Invalid selected position: " + position + " / getActivity is null");
            }
        }
    }

}

/*
 * Shows a list of nearby users found by geolocation and lets the user pick some and invite them.
 * onResume runs checkReload, which checks the stored GPS permission flag and then calls
 * retrieveGPSLocation. If a cached invites location and a geo user id already exist, the search
 * starts at once; if not, the invites service is started and the result arrives through the two
 * broadcast receivers registered in onStart. A search result calls one of the to…State methods,
 * and each of these decides which views are visible and which metrics are sent. The invite button
 * follows the adapter's selection, and a click on it goes through room, guest-count and Turing
 * checks before security validation starts.
 */
package br.com.obnelia.batepapo.old.view.geolocation

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.Toast

import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.model.bean.geo.SearchGeoUserList
import br.com.obnelia.batepapo.model.business.geo.GeoModel
import br.com.obnelia.batepapo.model.business.metrics.tracks.NearbyFailMetricsTrack
import br.com.obnelia.batepapo.model.business.metrics.tracks.NearbyHomeMetricsTrack
import br.com.obnelia.batepapo.model.business.metrics.tracks.NearbyNoResultMetricsTrack
import br.com.obnelia.batepapo.model.business.metrics.tracks.geo.GeoSendInviteActionTrack
import br.com.obnelia.batepapo.model.business.metrics.tracks.geo.GeoUserListTrack
import br.com.obnelia.batepapo.model.business.turing.KeyActiveModel
import br.com.obnelia.batepapo.model.singleton.geo.GeoSessionSingleton
import br.com.obnelia.batepapo.old.controller.geolocation.NearbyAdapter
import br.com.obnelia.batepapo.old.model.business.geolocation.GeoManager
import br.com.obnelia.batepapo.old.model.business.geolocation.InvitesManager
import br.com.obnelia.batepapo.old.model.business.room.ChatManager
import br.com.obnelia.batepapo.old.utils.UtilsView
import br.com.obnelia.batepapo.old.view.ActionBarBaseActivity
import br.com.obnelia.batepapo.old.view.BaseFragment
import br.com.obnelia.batepapo.old.view.home.HomePhoneActivity
import br.com.obnelia.batepapo.old.view.security.DialogFragmentPresenter
import br.com.obnelia.batepapo.old.view.security.UserValidationUtils
import br.com.obnelia.batepapo.util.extensions.setHeightAnimated
import br.com.obnelia.batepapo.view.geolocation.NearbyFilterFragment
import br.com.obnelia.batepapo.view.geolocation.NearbyLoginOrBuy
import br.com.obnelia.batepapo.view.geolocation.NearbyNews
import br.com.obnelia.batepapo.view.geolocation.OnRefineNearbyListener
import br.com.obnelia.old.batepapo.bean.room.RoomFlow
import br.com.obnelia.old.batepapo.model.persistence.UserSharedPersistence
import br.com.obnelia.old.batepapo.utils.Utils
import br.com.obnelia.old.batepapo.view.components.uolbutton.UOLButton
import br.com.obnelia.tools.appsflyer.UOLAppsFlyerEvent
import br.com.obnelia.tools.appsflyer.UOLAppsFlyerEventParam
import br.com.obnelia.tools.appsflyer.UOLAppsFlyerManager
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager
import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean
import br.com.obnelia.tools.widgets.textview.CustomTextView

import com.airbnb.lottie.LottieAnimationView

import org.koin.android.ext.android.inject

/**
 * The fragment's own views are set in onCreateView and forced with !!, so the state methods must
 * not run before the view exists or after it is gone.
 */
class NearbyFragment : BaseFragment() {

  companion object {
    val LOG_TAG: String = NearbyFragment::class.java.simpleName
  }

  /**
   * This is the search radius passed to searchGeoUsers. It starts at 10000 and is replaced only
   * when a logged-in user refines the search from the filter panel.
   */
  var mDistance = 10000
  var mReceiver: LocationBroadcastReceiver? = null
  /**
   * Set by the GPS-error and no-users states. TryAgainButtonClickListener reads it to decide
   * whether the permission must be checked again before retrying.
   */
  var mErrorType: NearbyErrorType? = null
  var mErrorIcon: ImageView? = null
  /**
   * Both models are injected lazily through Koin, so each is resolved on first use.
   */
  private val modelLazy: Lazy<GeoModel> = inject()
  private val model: GeoModel by modelLazy
  var mListView: ListView? = null
  var mHeaderText: CustomTextView? = null
  var tryAgainButton: UOLButton? = null
  var chooseAnotherRoomButton: UOLButton? = null
  var mInviteLoadingAnim: ProgressBar? = null
  var nearbySearchUsersAnimationView: LottieAnimationView? = null
  var mInviteButton: UOLButton? = null

  /**
   * Set in onCreate, which runs before onCreateView attaches it to the list. The adapter therefore
   * outlives a recreated view.
   */
  lateinit var mNearbyAdapter: NearbyAdapter

  var mInvitesReceiver: InvitesBroadcastReceiver? = null

  /**
   * While true, location-success broadcasts are ignored. Only an invites broadcast clears it, so
   * with the extra set the search waits for the invites service to answer.
   */
  var mWaitSessionId: Boolean = false

  /**
   * A reference to the last toast is kept so that a repeated tap cancels it before a new one is
   * shown.
   */
  var mNoUserSelectedToast: Toast? = null

  var mNearbyFilterFragment: NearbyFilterFragment? = null

  private val securityModelLazy: Lazy<KeyActiveModel> = inject()
  private val securityModel: KeyActiveModel by securityModelLazy

  /**
   * The metrics track for the current screen state. Each state method replaces it, and onResume
   * clears it when the activity comes back from the background.
   */
  private var mCurrentMetricsTrack: MetricsSendTrackBaseBean? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    mNearbyAdapter = NearbyAdapter()
    // The listener turns the invite button on or off every time the adapter's selection changes.
    mNearbyAdapter.setOnCheckedChangeListener(CheckedChangeListener())
    val params = mutableMapOf<UOLAppsFlyerEventParam, Any>(Pair(UOLAppsFlyerEventParam.CONTENT_TYPE, "around"))
    // An AppsFlyer content event with type "around" is sent each time the fragment is created.
    UOLAppsFlyerManager.getInstance().sendEvent(UOLAppsFlyerEvent.CONTENT_TYPE, params)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    // Inflate the layout for this fragment
    val view = inflater.inflate(R.layout.fragment_nearby, container, false)
    // Pixel heights of the collapsed and expanded filter panel. Both listeners below capture them.
    val closeHeight = activity!!.resources.getDimensionPixelSize(R.dimen.nearby_filter_close_height)
    val openHeight = activity!!.resources.getDimensionPixelSize(R.dimen.nearby_filter_open_height)

    // The cast is non-nullable, so a child fragment tagged nearby_filter must already exist when
    // the view is built.
    mNearbyFilterFragment = childFragmentManager.findFragmentByTag("nearby_filter") as NearbyFilterFragment
    mNearbyFilterFragment?.toggleRefineViewListener = object : View.OnClickListener {
      override fun onClick(view: View?) {
        val layoutParams = mNearbyFilterFragment?.view?.layoutParams
        // Any height below openHeight expands the panel, and any other height collapses it. With
        // closeHeight 40 and openHeight 200, a panel at 40 goes to 200 and one at 200 goes back to
        // 40. If the view has no layout params yet, the target height is 0.
        val finalHeight = if (layoutParams == null) 0
            else if (layoutParams.height < openHeight) openHeight else closeHeight
        mNearbyFilterFragment?.view?.setHeightAnimated(finalHeight)
      }
    }
    // A refine request always collapses the panel first.
    mNearbyFilterFragment?.onRefineNearbyListener = object : OnRefineNearbyListener {
      override fun onRefine(distance: Int) {
        mNearbyFilterFragment?.view?.setHeightAnimated(closeHeight)
        // Without a token, a login-or-buy dialog is shown and the distance stays as it was. With a
        // token, the new distance is stored and the search runs again.
        if (!AppSingleton.getInstance().hasToken()) {
          val activity = this@NearbyFragment.activity
          if (activity != null) {
            val dialogFragmentPresenter = DialogFragmentPresenter(activity)
            // The presenter is added as a lifecycle observer so it can follow this fragment's
            // lifecycle.
            lifecycle.addObserver(dialogFragmentPresenter)
            dialogFragmentPresenter.show(NearbyLoginOrBuy.newInstance(), NearbyLoginOrBuy.tag)
          }
        } else {
          mDistance = distance
          retrieveGPSLocation()
        }
      }
    }

    val activity = activity
    // The extra is read only when an intent with extras exists. Otherwise mWaitSessionId keeps its
    // false default.
    if (activity != null && activity.intent != null && activity.intent.extras != null &&
        activity.intent.hasExtra("br.com.obnelia.batepapo.EXTRA_WAIT_SESSION_ID")) {
      mWaitSessionId = activity.intent.extras!!.getBoolean("br.com.obnelia.batepapo.EXTRA_WAIT_SESSION_ID")
    }

    // Get reference views
    mHeaderText = view.findViewById(R.id.nearby_header_text) as CustomTextView?
    mErrorIcon = view.findViewById(R.id.nearby_error_icon) as ImageView?
    tryAgainButton = view.findViewById(R.id.nearby_try_again_button) as UOLButton?
    chooseAnotherRoomButton = view.findViewById(R.id.nearby_choose_another_room_button) as UOLButton?
    nearbySearchUsersAnimationView = view.findViewById(R.id.nearbySearchUsersAnimationView) as LottieAnimationView?
    mInviteLoadingAnim = view.findViewById(R.id.nearby_loading_invite) as ProgressBar?
    mListView = view.findViewById(R.id.nearby_list) as ListView?
    mListView!!.adapter = mNearbyAdapter
    mInviteButton = view.findViewById(R.id.invite_button) as UOLButton?
    mInviteButton!!.setOnClickListener(InviteButtonClickListener())
    // The button starts disabled. CheckedChangeListener enables it once a selection exists.
    mInviteButton!!.isEnabled = false
    tryAgainButton!!.setOnClickListener(TryAgainButtonClickListener())
    chooseAnotherRoomButton!!.setOnClickListener(ChooseAnotherRoomButtonClickListener())
    return view
  }

  /**
   * The pending geo search is cancelled on destroy, so its callbacks do not update views that are
   * gone.
   */
  private fun cancelLoad() {
    model.cancelGeoSearch()
  }

  override fun onDestroy() {
    cancelLoad()
    super.onDestroy()
  }

  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    when (requestCode) {
      // Only request code 0 is handled. A cancelled request has an empty result array and does
      // nothing.
      0 -> {
        // If request is cancelled, the result arrays are empty.
        if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          // Even after a grant, checkReload goes by the stored app-level flag, not by this result.
          checkReload()
        }
      }
    }
  }

  private fun checkReload() {
    if (checkUserPermission()) {
      retrieveGPSLocation()
    } else {
      toGPSErrorState()
    }
  }

  /**
   * Returns the stored in-app location preference, not the system permission, and shows the
   * enable-location alert when that preference is off. The stored value must be non-null.
   */
  fun checkUserPermission(): Boolean {
    val activity = activity
    if (!UserSharedPersistence.getGPSUserPermission()!!) {
      UtilsView.showAlertEnableLocationInApp(activity!!)
      return false
    }
    return true
  }

  override fun onResume() {
    super.onResume()
    // Only a NearbyActivity host triggers reloads. A normal resume always reloads. A return from
    // the background clears the metrics track and reloads only when the activity's
    // ad-left-application flag is set.
    if (activity is NearbyActivity) {
      if ((activity as NearbyActivity).isReturnedFromBackground()) {
        mCurrentMetricsTrack = null
        if ((activity as NearbyActivity).isFlagAdLeftApplication()) {
          checkReload() // Check GPS Permission
        }
      } else {
        checkReload()
      }
    }
  }

  override fun onStart() {
    super.onStart()
    // Register for location broadcasts
    mReceiver = LocationBroadcastReceiver()
    val intentFilter = IntentFilter()
    intentFilter.addAction("br.com.obnelia.batepapo.INTENT_GET_LOCATION_SUCCESS")
    intentFilter.addAction("br.com.obnelia.batepapo.INTENT_GET_LOCATION_FAIL")
    activity!!.registerReceiver(mReceiver, intentFilter)

    // Register for invites broadcasts
    mInvitesReceiver = InvitesBroadcastReceiver()
    val invitesIntentFilter = IntentFilter()
    invitesIntentFilter.addAction("br.com.obnelia.batepapo.INTENT_INVITES_SUCCESS")
    invitesIntentFilter.addAction("br.com.obnelia.batepapo.INTENT_INVITES_FAIL")
    activity!!.registerReceiver(mInvitesReceiver, invitesIntentFilter)
  }

  override fun onStop() {
    super.onStop()
    // Unregister broadcasts
    UtilsView.unregisterBroadcastReceiver(activity, mReceiver)
    UtilsView.unregisterBroadcastReceiver(activity, mInvitesReceiver)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    showNewFeatures()
  }

  /**
   * Left empty. Reloading is driven by onResume, the retry button and the filter listener instead.
   */
  override fun reload() {
  }

  /**
   * Open invites service to find Geolocated users on the surroundings
   */
  private fun retrieveGPSLocation() {
    // The loading state is shown first, so the animation stays visible while the service or the
    // search works.
    toUserLoadingState()
    GeoManager.getInstance().showDialog(activity)
    val location = GeoSessionSingleton.lastInvitesLocation
    // Both the cached location and the geo user id are needed to search directly. If either is
    // missing, the invites service is started, and its broadcasts later lead to checkLocation.
    if (location == null || InvitesManager.getInstance().getGeoUserId() == null) {
      InvitesManager.getInstance().tryStartInvitesService()
    } else {
      searchUsers(location)
    }
  }

  //Handle responses from GPS Broadcast
  private fun checkLocation() {
    // Unlike retrieveGPSLocation, missing data here counts as a GPS error instead of starting the
    // service. The permission is also checked again, which may show the enable-location alert.
    val location = GeoSessionSingleton.lastInvitesLocation
    if (location == null || InvitesManager.getInstance().getGeoUserId() == null || !checkUserPermission()) {
      toGPSErrorState()
    } else {
      searchUsers(location)
    }
  }

  private fun searchUsers(location: Location?) {
    if (mNearbyAdapter != null && location != null) {
      // The double coordinates are narrowed to Float for the model call.
      val latitude = location.latitude.toFloat()
      val longitude = location.longitude.toFloat()
      loadData(latitude, longitude)
    }
  }

  private fun loadData(latitude: Float?, longitude: Float?) {
    if (latitude != null && longitude != null) {
      // The first callback is wired to the no-users state. The second passes the result list to
      // onResponseSuccess.
      model.searchGeoUsers(latitude, longitude, mDistance, {
        toNoUsersFoundState()
      }, { bean ->
        onResponseSuccess(bean)
      })
    }
  }

  private fun getTotalListViewMeasuredHeight(listView: ListView?): Int {
    if (listView != null && listView.adapter != null) {
      val listAdapter = listView.adapter
      var totalHeight = 0
      val numberOfItems = listAdapter.count
      for (itemPos in 0..numberOfItems - 1) {
        val listItem = listAdapter.getView(itemPos, null, listView)
        if (listItem != null) {
          listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
          totalHeight += listItem.measuredHeight + 1
        }
      }
      return totalHeight
    }
    return 0
  }

  private fun onResponseSuccess(bean: SearchGeoUserList) {
    // The adapter gets the new items first, so the empty check below reflects the result just
    // received.
    mNearbyAdapter.setItems(bean)
    if (mNearbyAdapter.isEmpty) {
      toNoUsersFoundState()
    } else {
      // A non-empty result goes to the normal state, and the home metrics track is sent.
      toNormalState(true)
    }
  }

  private fun toUserLoadingState() {
    mHeaderText!!.setText(R.string.nearby_header_loading)
    // While loading, everything except the search animation is hidden, including the filter panel,
    // so no refine or invite can start mid-search.
    Utils.updateVisibility(arrayOf<View?>(nearbySearchUsersAnimationView),
        null,
        arrayOf<View?>(mErrorIcon, tryAgainButton, chooseAnotherRoomButton, mListView, mInviteButton, mNearbyFilterFragment?.view))
    startLoadingAnimation()
    mInviteLoadingAnim!!.visibility = View.GONE
  }

  /**
   * Change layout state
   * @param hasToSendMetrics Should send Nearby default metrics. Can be disabled to send custom
   *               Nearby metrics again if needed
   */
  internal fun toNormalState(hasToSendMetrics: Boolean) {
    // When false, the current track is left untouched and no metrics are sent. The invite-failure
    // path uses this.
    if (hasToSendMetrics) {
      mCurrentMetricsTrack = NearbyHomeMetricsTrack()
      sendCustomMetrics()
    }
    // maxQuantity both picks the plural form and fills the number in the header text.
    val maxQuantity = AppSingleton.getInstance().remoteConfigBean.geoInviteConfig.maxNumberOfGuests
    // The whole view update is skipped while the fragment has no activity.
    if (activity != null && activity!!.resources != null) {
      mHeaderText!!.text = activity!!.resources.getQuantityString(R.plurals.nearby_header, maxQuantity, maxQuantity)
      Utils.updateVisibility(arrayOf<View?>(mListView, mInviteButton, mNearbyFilterFragment?.view),
          null, arrayOf<View?>(mErrorIcon, tryAgainButton, chooseAnotherRoomButton))
      mInviteLoadingAnim!!.visibility = View.GONE
      stopLoadingAnimationIfNecessary()
      // Enabled only while the adapter holds a non-empty selection.
      CheckedChangeListener().onCheckedChanged()
    }
  }

  /**
   * Same header as the normal state. The list and button are swapped for a progress bar, and the
   * filter panel keeps its current visibility.
   */
  private fun toInviteLoadingState() {
    val maxQuantity = AppSingleton.getInstance().remoteConfigBean.geoInviteConfig.maxNumberOfGuests
    if (resources != null) {
      mHeaderText!!.text = resources.getQuantityString(R.plurals.nearby_header, maxQuantity, maxQuantity)
      Utils.updateVisibility(arrayOf<ProgressBar?>(mInviteLoadingAnim),
          null, arrayOf<View?>(mErrorIcon, tryAgainButton, chooseAnotherRoomButton, mListView, mInviteButton))
      mInviteLoadingAnim!!.visibility = View.VISIBLE
    }
  }

  private fun toGPSErrorState() {
    GeoManager.getInstance().resetCanRequestSettings()
    // The fail track is set and sent before the views change.
    mCurrentMetricsTrack = NearbyFailMetricsTrack()
    sendCustomMetrics()
    mErrorType = NearbyErrorType.LOCATION_ERROR
    mHeaderText!!.setText(R.string.nearby_gps_error_header_text)
    mErrorIcon!!.setImageResource(R.drawable.ic_gps_error)
    // In this state the filter panel keeps its visibility, while the no-users state hides it.
    Utils.updateVisibility(arrayOf<View?>(mErrorIcon, tryAgainButton, chooseAnotherRoomButton),
        null, arrayOf<View?>(mListView, mInviteButton, nearbySearchUsersAnimationView, mInviteLoadingAnim))

    stopLoadingAnimationIfNecessary()
  }

  private fun toNoUsersFoundState() {
    // The no-users track is sent, and mErrorType makes the retry button search again without a
    // permission check.
    mCurrentMetricsTrack = NearbyNoResultMetricsTrack()
    sendCustomMetrics()
    mErrorType = NearbyErrorType.NO_USERS_FOUND
    mHeaderText!!.setText(R.string.nearby_no_users_found_header_text)
    mErrorIcon!!.setImageResource(R.drawable.ic_no_users_found)
    Utils.updateVisibility(arrayOf<View?>(mErrorIcon, tryAgainButton, chooseAnotherRoomButton),
        null,
        arrayOf<View?>(mListView, mInviteButton, nearbySearchUsersAnimationView, mInviteLoadingAnim, mNearbyFilterFragment?.view))

    stopLoadingAnimationIfNecessary()
  }

  /**
   * Only visibility is toggled here. No animation playback call is made.
   */
  private fun startLoadingAnimation() {
    nearbySearchUsersAnimationView!!.visibility = View.VISIBLE
  }

  private fun stopLoadingAnimationIfNecessary() {
    nearbySearchUsersAnimationView!!.visibility = View.GONE
  }

  private fun showErrorDialog(errorTitle: String?, errorDescription: String?) {
    val activity = activity
    if (activity != null && activity.resources != null) {
      // A null title falls back to the generic error title. The host must be an
      // ActionBarBaseActivity, or the cast below throws.
      val errorTitle = errorTitle ?: activity.resources.getString(R.string.error_title)
      val okString = activity.resources.getString(R.string.confirm_button)
      (activity as ActionBarBaseActivity).showAlertDialog(errorTitle, errorDescription, okString, null, false)
    }
  }

  private fun sendCustomMetrics() {
    // The current track goes through the host only when the host is an ActionBarBaseActivity. The
    // GeoUserListTrack, carrying the login flag, is sent on every call.
    if (mCurrentMetricsTrack != null) {
      (activity as? ActionBarBaseActivity)?.sendMetricsTrack(mCurrentMetricsTrack)
    }
    UOLMetricsTrackerManager.getInstance()
        .sendTrack(GeoUserListTrack(logged = AppSingleton.getInstance().hasToken()))
  }

  /**
   * Overridden to stop the base class's default metrics. This screen sends its own through
   * sendCustomMetrics.
   */
  override fun sendMetrics() {
    // Do nothing because the Nearby class has custom Metrics
  }

  private fun showNewFeatures() {
    // The news dialog appears only when viewedState equals false.
    if (NearbyNews.viewedState == false) {
      val activity = activity
      if (activity != null) {
        val dialogFragmentPresenter = DialogFragmentPresenter(activity)
        lifecycle.addObserver(dialogFragmentPresenter)
        dialogFragmentPresenter.show(NearbyNews.newInstance(), NearbyNews.tag)
      }
    }
  }

  inner class InviteButtonClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
      // Checks run in this order: room limit, empty selection, guest cap, then the Turing check.
      val nearbyFilters = mNearbyAdapter.selectedIds
      val geoInviteConfig = AppSingleton.getInstance().remoteConfigBean!!.geoInviteConfig
      val maxRoomQuantity = AppSingleton.getInstance().remoteConfigBean!!.rooms.max
      val maxInvitedUsers = geoInviteConfig.maxNumberOfGuests

      // When no more rooms can be joined, the alert shows the configured room maximum and nothing
      // else happens.
      if (!ChatManager.getInstance().canJoinMoreRooms()) {
        val errorTitle = getString(R.string.error_title)
        val errorDescription = getString(R.string.max_rooms_alert, maxRoomQuantity)
        val okString = getString(R.string.confirm_button)
        (this@NearbyFragment.activity as ActionBarBaseActivity)
            .showAlertDialog(errorTitle, errorDescription, okString, null, false)
        return
      }

      if (nearbyFilters != null && !nearbyFilters.isEmpty()) {
        // With maxNumberOfGuests 5, six selected users show the error dialog, while five go on to
        // the invite flow.
        if (nearbyFilters.size > maxInvitedUsers) { // Do not invite more users than the configured maximum
          // Error texts from remote config take priority. The local strings are used only when
          // those are null.
          val errorTitle = AppSingleton.getInstance().remoteConfigBean!!.geoInviteConfig.errorTitle
              ?: this@NearbyFragment.activity!!.getString(R.string.nearby_max_guests_error_title)
          val errorDescription = AppSingleton.getInstance().remoteConfigBean!!.geoInviteConfig.errorMessage
              ?: String.format(this@NearbyFragment.activity!!.getString(R.string.nearby_max_guests_error_message), maxInvitedUsers)
          showErrorDialog(errorTitle, errorDescription)
        } else {
          // The loading state and the invite-action metric come before the asynchronous Turing
          // check.
          toInviteLoadingState()
          UOLMetricsTrackerManager.getInstance()
              .sendTrack(GeoSendInviteActionTrack(logged = AppSingleton.getInstance().hasToken(), invitesNumber = nearbyFilters.size))
          securityModel.checkIfTuringIsActive(
              {
                // On failure the list returns without resending the home metrics track, and the
                // invite button follows the selection that remains.
                toNormalState(false)
              },
              { isTuringActive ->
                val localUser = UserSharedPersistence().localUser
                val localRecaptchaBean = AppSingleton.getInstance().remoteConfigBean.recaptchaConfigBean
                // When reCAPTCHA is enabled and has a non-empty key, validation gets false as its
                // first argument. Otherwise it gets the server's isTuringActive value.
                val isTuringEnabled = (localRecaptchaBean.enabled && !localRecaptchaBean.key.isNullOrEmpty())

                if (isTuringEnabled) {
                  UserValidationUtils.loadSecurityValidation(false, this@NearbyFragment.activity, null, localUser, RoomFlow.GEO_ROOM, nearbyFilters)
                } else {
                  UserValidationUtils.loadSecurityValidation(isTuringActive, this@NearbyFragment.activity, null, localUser, RoomFlow.GEO_ROOM, nearbyFilters)
                }
              }
          )
        }
      } else {
        // The previous toast is cancelled first, so repeated taps replace the message instead of
        // queuing more toasts.
        if (mNoUserSelectedToast != null) {
          mNoUserSelectedToast!!.cancel()
        }
        mNoUserSelectedToast = Toast.makeText(activity, R.string.nearby_no_users_selected_error_message, Toast.LENGTH_LONG)
        mNoUserSelectedToast!!.show()
      }
    }
  }

  inner class ChooseAnotherRoomButtonClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
      if (this@NearbyFragment.activity != null) {
        val intent = Intent(this@NearbyFragment.activity, HomePhoneActivity::class.java)
        // CLEAR_TOP returns to the home activity already in the stack, and finish closes this
        // screen.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.putExtra("br.com.obnelia.batepapo.EXTRA_SHOW_ANIMATION", false)
        this@NearbyFragment.activity!!.startActivity(intent)
        this@NearbyFragment.activity!!.finish()
      }
    }
  }

  inner class TryAgainButtonClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
      // After a location error, the retry runs only if the stored permission check passes. After
      // no-users, or with no error recorded, it searches directly.
      if (mErrorType != null && mErrorType === NearbyErrorType.LOCATION_ERROR) {
        if (checkUserPermission()) {
          retrieveGPSLocation()
        }
      } else {
        retrieveGPSLocation()
      }
    }
  }

  enum class NearbyErrorType {
    LOCATION_ERROR, NO_USERS_FOUND
  }

  inner class LocationBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(ctx: Context, intent: Intent?) {
      if (intent != null && intent.action != null) {
        val action = intent.action
        if (action == "br.com.obnelia.batepapo.INTENT_GET_LOCATION_SUCCESS") {
          // A location success is ignored while waiting for the session id. A location failure
          // always shows the GPS error.
          if (!mWaitSessionId) {
            checkLocation()
          }
        } else if (action == "br.com.obnelia.batepapo.INTENT_GET_LOCATION_FAIL") {
          toGPSErrorState()
        }
      }
    }
  }

  inner class InvitesBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(ctx: Context, intent: Intent?) {
      if (intent != null && intent.action != null) {
        val action = intent.action
        if (action == "br.com.obnelia.batepapo.INTENT_INVITES_SUCCESS") {
          checkLocation()
        } else if (action == "br.com.obnelia.batepapo.INTENT_INVITES_FAIL") {
          toGPSErrorState()
        }
        // The wait flag is cleared after any invites broadcast, success or failure, so later
        // location broadcasts are handled again.
        mWaitSessionId = false
      }
    }
  }

  inner class CheckedChangeListener : NearbyAdapter.OnCheckedChangeListener {
    override fun onCheckedChanged() {
      val selectedItems = mNearbyAdapter.selectedIds
      // The button is enabled only when the adapter's selectedIds is non-null and not empty.
      mInviteButton!!.isEnabled = selectedItems !== null && !selectedItems.isEmpty()
    }
  }
}

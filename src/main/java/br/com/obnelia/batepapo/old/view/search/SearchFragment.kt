/*
 * Searches rooms, users or themes for a typed key, shows the results in a list and opens the next
 * screen for a tapped result. onCreateView reads the search type and key from the fragment
 * arguments or the host activity's extras and calls doSearch. doSearch checks the key length and
 * calls initialize, which creates or reuses the adapter and may call loadData; loadData asks
 * SearchModel for results through callbacks that fill the adapter and switch which views are
 * visible. mSearchType and mSearchKey drive every step, a null mSearchAdapter means nothing is
 * bound yet, and mListPosition carries the scroll position across navigation and pauses. Taps go
 * through SearchOnItemClickListener to openRoomOrUserSearch or openThemeSearch, and adult content
 * is sent through a content wall first.
 */
package br.com.obnelia.batepapo.old.view.search

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.ProgressBar

import androidx.appcompat.widget.SearchView

import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.model.bean.node.NodeBean
import br.com.obnelia.batepapo.model.bean.search.SearchRoomBean
import br.com.obnelia.batepapo.model.bean.search.SearchRoomList
import br.com.obnelia.batepapo.model.bean.search.SearchThemeBean
import br.com.obnelia.batepapo.model.bean.search.SearchThemeList
import br.com.obnelia.batepapo.model.bean.search.SearchUserBean
import br.com.obnelia.batepapo.model.bean.search.SearchUserList
import br.com.obnelia.batepapo.model.business.metrics.tracks.SearchEmptyResultMetricsTrack
import br.com.obnelia.batepapo.model.business.metrics.tracks.SearchResultMetricsBaseTrack
import br.com.obnelia.batepapo.model.business.metrics.tracks.SearchResultMetricsTrack
import br.com.obnelia.batepapo.model.business.search.SearchModel
import br.com.obnelia.batepapo.model.business.search.SearchType
import br.com.obnelia.batepapo.old.controller.search.SearchAdapter
import br.com.obnelia.batepapo.old.model.business.room.ChatManager
import br.com.obnelia.batepapo.old.utils.UtilsView
import br.com.obnelia.batepapo.old.view.ActionBarBaseActivity
import br.com.obnelia.batepapo.old.view.BaseFragment
import br.com.obnelia.batepapo.old.view.nick.CreateNickActivity
import br.com.obnelia.batepapo.old.view.themetree.LevelThemeActivity
import br.com.obnelia.batepapo.util.extensions.isAdultContent
import br.com.obnelia.batepapo.view.adult.AdultContentWallActivity
import br.com.obnelia.old.batepapo.bean.room.RoomFlow
import br.com.obnelia.old.batepapo.model.business.MaximumCharactersInvalidParamException
import br.com.obnelia.old.batepapo.model.business.MinimumCharactersInvalidParamException
import br.com.obnelia.old.batepapo.utils.Utils
import br.com.obnelia.old.batepapo.view.components.uolbutton.UOLButton
import br.com.obnelia.tools.widgets.textview.CustomTextView

import org.apache.commons.lang3.StringUtils
import org.koin.core.KoinComponent
import org.koin.core.scope.Scope

class SearchFragment : BaseFragment(), KoinComponent {
    /**
     * Index of the first visible row, restored with setSelection. UNDEF_LIST_POSITION (-1) marks
     * that no position is saved; onCreate sets it, and so does any new search.
     */
    private var mListPosition = 0
    private var mSearchView: SearchView? = null
    private var mSearchType: SearchType? = null
    private var mSearchKey: String? = null
    private var mHeaderTitle: CustomTextView? = null
    private var mNoResultFound: CustomTextView? = null
    private var mLoading: ProgressBar? = null
    private var mSearchListView: ListView? = null
    private var mSearchAdapter: SearchAdapter? = null
    private var mEmptyArea: View? = null
    private var mSearchOptionsPopup: SearchOptionsPopup? = null
    /**
     * searchModel is resolved lazily from this root scope, so the lookup only happens on the first
     * loadData call.
     */
    private val rootScope: Scope = getKoin()._scopeRegistry.rootScope
    private val searchModel: SearchModel by lazy {
        rootScope.get(SearchModel::class)
    }

    override fun reload() {}

    /**
     * Repeats the last type and key with newSearch true, so an existing adapter is reloaded from
     * the server instead of only being rebound.
     */
    inner class TryAgainButtonClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            doSearch(mSearchType, mSearchKey, true)
        }
    }

    /**
     * Picks the header and empty-result texts for the current type. With a null type both ids stay
     * 0 and the labels keep their old text. Both views must already be inflated, because they are
     * dereferenced with !!.
     */
    private fun customizeLabels() {
        var resMessageTitle = 0
        var resMessage = 0

        when (mSearchType) {
            SearchType.RoomSearch -> {
                resMessageTitle = R.string.search_room
                resMessage = R.string.search_room_empty
            }
            SearchType.UserSearch -> {
                resMessageTitle = R.string.search_people
                resMessage = R.string.search_people_empty
            }
            SearchType.ThemeSearch -> {
                resMessageTitle = R.string.search_theme
                resMessage = R.string.search_theme_empty
            }
            else -> {}
        }
        if (resMessageTitle != 0) {
            mHeaderTitle!!.setText(resMessageTitle)

            // The two-argument Html.fromHtml overload exists only from API 24; older versions use
            // the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mNoResultFound!!.text = Html.fromHtml(resources.getString(resMessage), Html.FROM_HTML_MODE_LEGACY)
            } else {
                mNoResultFound!!.text = Html.fromHtml(resources.getString(resMessage))
            }
        }
    }

    /**
     * Stores the type and key first, so later calls such as the try-again button and loadData
     * reuse them even when validation fails.
     */
    fun doSearch(searchType: SearchType?, query: String?, newSearch: Boolean) {
        mSearchType = searchType
        mSearchKey = query
        try {
            // A null key starts no search and runs no validation.
            if (mSearchKey != null) {
                customizeLabels()
                // the search key must have between 3 and 15 characters
                Utils.validateParam("query", mSearchKey, 3, 15)
                // This must be computed before initialize, because initialize creates the adapter
                // when it is null and a later check would always find it set. Example: the first
                // onCreateView call has a null adapter, so rebind is false and the loading view
                // shows. A recreated view with a kept adapter gives rebind true, and the old
                // results show with no request.
                val rebind = !newSearch && mSearchAdapter != null
                initialize(newSearch)
                if (rebind) {
                    Utils.updateVisibility(arrayOf(mHeaderTitle, mSearchListView), null, arrayOf(mLoading, mNoResultFound, mEmptyArea))
                } else {
                    Utils.updateVisibility(arrayOf(mLoading), null, arrayOf(mEmptyArea, mSearchListView, mNoResultFound))
                }
            } else {
                Utils.updateVisibility(null, null, arrayOf(mEmptyArea, mLoading, mSearchListView, mNoResultFound))
            }
        } catch (minimumCharactersInvalidParamException: MinimumCharactersInvalidParamException) {
            mNoResultFound?.text = resources.getString(R.string.search_min_char, 3)
            Utils.updateVisibility(arrayOf(mNoResultFound), null, arrayOf(mHeaderTitle, mLoading, mSearchListView, mEmptyArea))
        } catch (MaximumCharactersInvalidParamException: MaximumCharactersInvalidParamException) {
            mNoResultFound?.text = resources.getString(R.string.search_max_char, 15)
            Utils.updateVisibility(arrayOf(mNoResultFound), null, arrayOf(mHeaderTitle, mLoading, mSearchListView, mEmptyArea))
        } catch (e: Exception) {
            Utils.updateVisibility(arrayOf(mEmptyArea), null, arrayOf(mLoading, mSearchListView, mNoResultFound))
        }
    }

    /**
     * Does nothing but log when the list view or the activity is missing; in that case the adapter
     * stays null and no request is sent.
     */
    private fun initialize(newSearch: Boolean) {
        if (mSearchListView != null && activity != null) {

            // Three cases. With no adapter, one is created and loaded. With an adapter and a new
            // search, the scroll position is reset and the data reloaded. With an adapter and no
            // new search, its items are kept and no request is sent.
            if (mSearchAdapter == null) {
                mSearchAdapter = SearchAdapter(activity, R.id.search_list_header)
                mSearchAdapter!!.setSearchType(mSearchType)
                loadData()
            } else if (newSearch) {
                mListPosition = UNDEF_LIST_POSITION
                mSearchAdapter!!.setSearchType(mSearchType)
                loadData()
            }

            // The adapter and click listener are attached on every call, because the list view may
            // be a fresh instance after the view is recreated.
            mSearchListView!!.adapter = mSearchAdapter
            mSearchListView!!.onItemClickListener = SearchOnItemClickListener()
            mSearchListView!!.setSelection(mListPosition)
        } else {
            Log.e(TAG, "mSearchListView is null / getActivity is null")
        }
    }

    private fun loadData() {

        // A failed request shows the no-result text, with the header and list hidden.
        val onError: (Throwable?) -> Unit = {
            Utils.updateVisibility(arrayOf(mNoResultFound), null, arrayOf(mLoading, mSearchListView, mHeaderTitle, mEmptyArea))
        }

        // A timeout shows the empty area instead of the no-result text.
        val onTimeout = {
            Utils.updateVisibility(arrayOf(mEmptyArea), null, arrayOf(mLoading, mSearchListView, mNoResultFound))
        }

        // The three branches differ only in list type. Each one clears the adapter before adding,
        // so rows from an earlier search never mix with new ones. A response of any other type is
        // ignored and leaves the loading view on screen.
        val onSuccess: (Any?) -> Unit = { response ->
            if (response is SearchRoomList) {
                if (response.isNotEmpty()) {
                    mSearchAdapter?.clear()
                    mSearchAdapter?.addAll(response)
                    mSearchAdapter?.notifyDataSetChanged()
                    Utils.updateVisibility(arrayOf(mHeaderTitle, mSearchListView), null, arrayOf(mLoading, mNoResultFound, mEmptyArea))
                } else if (response.isEmpty()) {
                    Utils.updateVisibility(arrayOf(mNoResultFound), null, arrayOf(mLoading, mSearchListView, mHeaderTitle, mEmptyArea))
                }
            } else if (response is SearchUserList) {
                if (response.isNotEmpty()) {
                    mSearchAdapter?.clear()
                    mSearchAdapter?.addAll(response)
                    mSearchAdapter?.notifyDataSetChanged()
                    Utils.updateVisibility(arrayOf(mHeaderTitle, mSearchListView), null, arrayOf(mLoading, mNoResultFound, mEmptyArea))
                } else if (response.isEmpty()) {
                    Utils.updateVisibility(arrayOf(mNoResultFound), null, arrayOf(mLoading, mSearchListView, mHeaderTitle, mEmptyArea))
                }
            } else if (response is SearchThemeList) {
                if (response.isNotEmpty()) {
                    mSearchAdapter?.clear()
                    mSearchAdapter?.addAll(response)
                    mSearchAdapter?.notifyDataSetChanged()
                    Utils.updateVisibility(arrayOf(mHeaderTitle, mSearchListView), null, arrayOf(mLoading, mNoResultFound, mEmptyArea))
                } else if (response.isEmpty()) {
                    Utils.updateVisibility(arrayOf(mNoResultFound), null, arrayOf(mLoading, mSearchListView, mHeaderTitle, mEmptyArea))
                }
            }
        }

        // Switches to loading before the request so that whichever callback runs later replaces
        // this state.
        Utils.updateVisibility(arrayOf(mLoading), null, arrayOf(mHeaderTitle, mNoResultFound, mSearchListView, mEmptyArea))

        // mSearchKey!! holds here because initialize, the only caller, is reached only after
        // doSearch has checked the key for null. A null type sends no request and the loading
        // state stays.
        when (mSearchType) {
            SearchType.RoomSearch -> {
                searchModel.searchRoom(mSearchKey!!, onError, onTimeout, onSuccess)
            }
            SearchType.UserSearch -> {
                searchModel.searchUser(mSearchKey!!, onError, onTimeout, onSuccess)
            }
            SearchType.ThemeSearch -> {
                searchModel.searchTheme(mSearchKey!!, onError, onTimeout, onSuccess)
            }
            else -> {}
        }
    }

    /**
     * The item's class must match the current search type, and a mismatch is ignored. A user
     * result opens that user's room through item.room.
     */
    inner class SearchOnItemClickListener : AdapterView.OnItemClickListener {
        override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
            if (mSearchAdapter != null && mSearchAdapter!!.getItem(position) != null) {
                val item = mSearchAdapter!!.getItem(position)

                if (mSearchType != null) {
                    when (mSearchType) {
                        SearchType.RoomSearch -> {
                            if (item is SearchRoomBean) {
                                openRoomOrUserSearch(item)
                            }
                        }
                        SearchType.UserSearch -> {
                            if (item is SearchUserBean) {
                                openRoomOrUserSearch(item.room)
                            }
                        }
                        SearchType.ThemeSearch -> {
                            if (item is SearchThemeBean) {
                                openThemeSearch(item)
                            }
                        }
                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * When ChatManager reports that no more rooms can be joined, only an alert showing the
     * configured room maximum appears; otherwise the nick screen opens for the chosen room.
     */
    private fun openRoomOrUserSearch(selectedItem: SearchRoomBean?) {
        if (selectedItem != null) {

            if (!ChatManager.getInstance().canJoinMoreRooms()) {
                val maxList = AppSingleton.getInstance().remoteConfigBean.rooms.max
                val errorTitle = getString(R.string.error_title)
                val errorMessage = getString(R.string.max_rooms_alert, maxList)
                val confirmButotnText = getString(R.string.confirm_button)

                (activity as ActionBarBaseActivity).showAlertDialog(errorTitle, errorMessage, confirmButotnText, null, false)
            } else {
                // nodeID is passed both as a string id and as an Int, and parentID as a string, to
                // fit NodeBean's constructor.
                val nodeBean = NodeBean(selectedItem.nodeID.toString(), selectedItem.owner, selectedItem.name, selectedItem.type, selectedItem.fqn, selectedItem.nodeID.toInt(), selectedItem.parentID.toString(), selectedItem.currentRegularUsers, selectedItem.currentSubscribers)

                val intent = Intent(activity, CreateNickActivity::class.java)
                intent.putExtra("br.com.obnelia.batepapo.EXTRA_ROOM", nodeBean)
                intent.putExtra("br.com.obnelia.batepapo.EXTRA_ROOM_FLOW", RoomFlow.COMMON)

                // adult rooms go through the content wall first
                if (nodeBean.isAdultContent()) {
                    // The wall gets the nick-screen intent as its TO_OPEN extra and is started
                    // without asking for a result, unlike the direct path.
                    val adultWall = Intent(context, AdultContentWallActivity::class.java)
                    adultWall.putExtra("TO_OPEN", intent)
                    startActivity(adultWall)
                } else {
                    startActivityForResult(intent, 0)
                }
                // The slide transition is applied on both paths.
                activity?.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            }
            // The scroll position is saved even when only the alert appeared, so the list comes
            // back at the same place.
            saveListViewFirstVisibleItem()
        }
    }

    /**
     * The target screen gets the theme's fqn and name as its parent, plus color extras taken from
     * the root theme.
     */
    private fun openThemeSearch(selectedItem: SearchThemeBean?) {
        if (selectedItem != null) {
            val intent = Intent(activity, LevelThemeActivity::class.java)
            intent.putExtra("br.com.obnelia.batepapo.EXTRA_PARENT_ID", selectedItem.fqn)
            intent.putExtra("br.com.obnelia.batepapo.EXTRA_PARENT_NAME", selectedItem.name)
            intent.putExtra("br.com.obnelia.batepapo.EXTRA_SEARCH_ORIGN", true)

            // The root theme is looked up from the parsed fqn. If that lookup misses, the default
            // root theme is used. If the fqn parses to nothing, no root theme is found and no
            // color extras are added.
            val fqnArray = br.com.obnelia.batepapo.old.utils.Utils.parseFqn(selectedItem.fqn)
            var rootTheme: NodeBean? = null

            if (fqnArray.isNotEmpty()) {
                rootTheme = AppSingleton.getInstance().mRootThemes[br.com.obnelia.batepapo.old.utils.Utils.getRootTheme(fqnArray)] as NodeBean?
                if (rootTheme == null) {
                    rootTheme = AppSingleton.getInstance().defaultRootTheme
                }
            }

            if (rootTheme != null) {
                intent.putExtra("br.com.obnelia.batepapo.EXTRA_PARENT_COLOR", rootTheme.color)
                intent.putExtra("br.com.obnelia.batepapo.EXTRA_DIVIDER_COLOR", rootTheme.dividerColor)
            }

            intent.putExtra("br.com.obnelia.batepapo.EXTRA_METRICS_HOME", true)

            // Adult checks here use the remote config for the fqn, not NodeBean.isAdultContent as
            // the room path does. These intents are started through the activity, so any result
            // goes to the activity rather than this fragment.
            if (AppSingleton.getInstance().remoteConfigBean.isAdultContent(selectedItem.fqn)) {
                val adultWall = Intent(context, AdultContentWallActivity::class.java)
                adultWall.putExtra("TO_OPEN", intent)
                activity?.startActivity(adultWall)
            } else {
                activity?.startActivityForResult(intent, 0)
            }
            activity?.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }
    }

    /**
     * Does nothing when the view was never inflated, so the earlier position is kept.
     */
    private fun saveListViewFirstVisibleItem() {
        if (mSearchListView != null) {
            mListPosition = UtilsView.getFirstVisibleItem(mSearchListView!!)
        }
    }

    /**
     * Runs once per fragment instance, not each time the view is recreated, so a position saved
     * before a view rebuild is kept.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mListPosition = UNDEF_LIST_POSITION
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view: View = inflater.inflate(R.layout.fragment_search, container, false)
        mSearchListView = view.findViewById<View>(R.id.search_list) as ListView
        mLoading = view.findViewById<View>(R.id.search_progress) as ProgressBar
        mHeaderTitle = view.findViewById<View>(R.id.search_list_header) as CustomTextView
        mNoResultFound = view.findViewById<View>(R.id.no_result_found_text) as CustomTextView
        mEmptyArea = view.findViewById(R.id.search_empty_area)
        val tryAgainButton = view.findViewById<UOLButton>(R.id.search_try_again_button)
        tryAgainButton.setOnClickListener(TryAgainButtonClickListener())
        // Fragment arguments take priority; the activity's extras are read only when there are no
        // arguments.
        var bundle: Bundle? = null
        if (arguments != null) {
            bundle = arguments
        } else if (activity != null) {
            bundle = activity?.intent?.extras
        }
        if (bundle != null) {
            mSearchKey = bundle.getString("br.com.obnelia.batepapo.EXTRA_SEARCH_KEY")
            // A missing type extra reads as 0, which picks the first SearchType constant.
            val searchTypeInt = bundle.getInt("br.com.obnelia.batepapo.EXTRA_SEARCH_TYPE")
            mSearchType = SearchType.values()[searchTypeInt]
        }
        // newSearch is false, so an adapter kept from an earlier view is rebound without a new
        // request.
        doSearch(mSearchType, mSearchKey, false)
        return view
    }

    /**
     * Saves the scroll position before leaving, so onStart can restore it.
     */
    override fun onPause() {
        saveListViewFirstVisibleItem()
        mSearchOptionsPopup?.dismiss()
        super.onPause()
    }

    /**
     * Rebinds the kept adapter, scroll position and labels when the fragment becomes visible
     * again. The search view listeners are set up only when mSearchView is set.
     */
    override fun onStart() {
        super.onStart()
        if (mSearchAdapter != null) {
            mSearchListView!!.adapter = mSearchAdapter
            mSearchListView!!.setSelection(mListPosition)
            customizeLabels()
        }
        if (mSearchView != null) {
            val callback: SearchCallback = SearchCallback()
            with(mSearchView!!) {
                setOnQueryTextListener(mSearchOptionsPopup?.generateOnQueryTextListener(this, callback))
                setOnQueryTextFocusChangeListener(mSearchOptionsPopup?.generateOnFocusChangeListener(this, callback))
            }
        }
    }

    /**
     * Sends a metric only after loading has finished (progress bar gone) and the key is not blank.
     * An empty adapter sends the empty-result track; a filled adapter, or a null one, sends the
     * result track.
     */
    override fun sendMetrics() {
        if (mLoading!!.visibility == View.GONE && StringUtils.isNotBlank(mSearchKey)) {
            val trackMetric: SearchResultMetricsBaseTrack = if (mSearchAdapter != null && mSearchAdapter!!.isEmpty)
                SearchEmptyResultMetricsTrack(mSearchType, mSearchKey)
            else
                SearchResultMetricsTrack(mSearchType, mSearchKey)
            if (activity is ActionBarBaseActivity) {
                (activity as ActionBarBaseActivity).sendMetricsTrack(trackMetric)
            }
        }
    }

    /**
     * Clearing mSearchAdapter before doSearch forces a new adapter and a fresh load, so rebind is
     * false and the loading view shows. Focus is then cleared and the options popup closed.
     */
    inner class SearchCallback : ActionBarBaseActivity.StartSearchCallback {
        override fun startSearch(searchType: SearchType?, searchKey: String?) {
            if (mSearchView != null) {
                mListPosition = UNDEF_LIST_POSITION
                mSearchAdapter = null
                doSearch(searchType, searchKey, true)
                mSearchView?.clearFocus()
                if (mSearchOptionsPopup != null) {
                    mSearchOptionsPopup!!.dismiss()
                }
            }
        }
    }


    /**
     * TAG tags this fragment's log lines, and UNDEF_LIST_POSITION is the "no saved position"
     * marker for mListPosition.
     */
    companion object {
        val TAG: String = SearchFragment::class.java.getSimpleName()
        const val UNDEF_LIST_POSITION: Int = -1
    }
}

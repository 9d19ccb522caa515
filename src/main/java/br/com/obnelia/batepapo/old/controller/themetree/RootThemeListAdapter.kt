/*
 * Shows the top-level theme nodes as RootThemeItem rows and opens the next level when a row is
 * tapped. update replaces the items with the node's blacklist-filtered children. getView binds
 * each item through updateRoomAmountAndTheme, which sets the style, room count and title. It also
 * attaches a RootThemeClickListener that holds the node's id, name, colors and adult flag. On
 * click, the listener starts LevelThemeActivity, going through an adult-content wall first when
 * the flag is set.
 */
package br.com.obnelia.batepapo.old.controller.themetree

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.model.bean.node.NodeBean
import br.com.obnelia.batepapo.old.view.themetree.LevelThemeActivity
import br.com.obnelia.batepapo.util.extensions.isAdultContent
import br.com.obnelia.batepapo.util.extensions.nonBlackListChildren
import br.com.obnelia.batepapo.view.adult.AdultContentWallActivity
import br.com.obnelia.old.batepapo.utils.Utils
import br.com.obnelia.old.batepapo.view.components.singleclick.SingleClickTouchListener
import br.com.obnelia.old.batepapo.view.components.themeitem.RootThemeItem
import java.util.Locale

class RootThemeListAdapter(context: Context, resource: Int) : ArrayAdapter<NodeBean>(context, resource) {
    companion object {
        private val LOG_TAG = RootThemeListAdapter::class.java.simpleName
    }

    /**
     * A single instance is shared by every row this adapter binds.
     */
    private val mSingleClickTouchListener: SingleClickTouchListener

    init {
        mSingleClickTouchListener = SingleClickTouchListener()
    }

    private fun updateRoomAmountAndTheme(themeNodeBean: NodeBean?, rootLayout: RootThemeItem?) {
        if (rootLayout == null) {
            Log.e(LOG_TAG, "rootLayout == null")
        } else {
            if (themeNodeBean != null) {
                rootLayout.setThemeStyle(themeNodeBean.dividerColor)
                // The room-count line shows only when roomAmount is set; otherwise it is hidden,
                // so a recycled row does not keep a stale count.
                if (themeNodeBean.roomAmount != null) {
                    rootLayout.setDetailsAboveText(Utils.formatRoomAmount(context, themeNodeBean.roomAmount!!.toInt()))
                    rootLayout.setDetailsAboveVisibility(View.VISIBLE)
                } else {
                    rootLayout.setDetailsAboveVisibility(View.GONE)
                }

                // A missing name gives an empty title instead of leaving the previous row's title
                // in place.
                if (themeNodeBean.name != null) {
                    val name = themeNodeBean.name!!.uppercase(Locale("pt_BR"))
                    rootLayout.setTitleText(name)
                } else {
                    rootLayout.setTitleText("")
                }
                rootLayout.setTitleVisibility(View.VISIBLE)
                rootLayout.setOnTouchListener(mSingleClickTouchListener)
                rootLayout.setOnClickListener(RootThemeClickListener(themeNodeBean.nodeID, themeNodeBean.name,
                        themeNodeBean.color, themeNodeBean.dividerColor, themeNodeBean.isAdultContent()))
                rootLayout.visibility = View.VISIBLE
            } else {
                // A null item hides the whole row.
                rootLayout.visibility = View.GONE
            }
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled view is cast to RootThemeItem, because this adapter only ever creates that
        // type.
        val rootLayout = (convertView ?: RootThemeItem(context)) as RootThemeItem
        updateRoomAmountAndTheme(getItem(position), rootLayout)
        return rootLayout
    }

    fun update(rootThemeList: NodeBean?) {
        // ArrayAdapter's clear and addAll notify observers by default, so the list redraws without
        // an explicit call; a null node leaves the list empty.
        clear()
        val children = rootThemeList?.nonBlackListChildren()
        if (children != null) {
            addAll(children)
        }
    }

    /**
     * The node's values are captured when the row is bound, so a click opens the node the row
     * showed at its last bind.
     */
    inner class RootThemeClickListener (private val mThemeId: String?, private val mThemeName: String, private val mThemeColor: Int?, private val mDividerColor: Int?, private val mIsAdultContent: Boolean = false) : View.OnClickListener {

        override fun onClick(view: View) {
            // The context is later cast to Activity, so the adapter must be built with an Activity
            // context; the slide transition is applied in both branches.
            val intent = Intent(context, LevelThemeActivity::class.java)
            intent.putExtra("br.com.obnelia.batepapo.EXTRA_PARENT_ID", mThemeId)
            intent.putExtra("br.com.obnelia.batepapo.EXTRA_PARENT_NAME", mThemeName)
            intent.putExtra("br.com.obnelia.batepapo.EXTRA_PARENT_COLOR", mThemeColor)
            intent.putExtra("br.com.obnelia.batepapo.EXTRA_DIVIDER_COLOR", mDividerColor)
            intent.putExtra("br.com.obnelia.batepapo.EXTRA_METRICS_HOME", true)
            // For adult content, the level intent is wrapped under TO_OPEN and given to
            // AdultContentWallActivity, which is started without a result; otherwise the level
            // screen starts directly with request code 0.
            if(mIsAdultContent) {
                var contentWallIntent = Intent(context, AdultContentWallActivity::class.java)
                contentWallIntent.putExtra("TO_OPEN", intent)
                (context as Activity).startActivity(contentWallIntent)
            } else {
                (context as Activity).startActivityForResult(intent, 0)
            }
            (context as Activity).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }

    }
}

/*
 * Fills a list with one level of the theme tree and tints every row with the parent's color.
 * loadData asks the injected HomeModel for a node by id. Each of the three callbacks it passes
 * ends in updateThemes, which rebuilds the items and reports (hasData, hasRooms) to the optional
 * listener. loadOthersThemes sends a node stored in AppSingleton down the same path. getView then
 * draws each item through mapViews, using the parent and divider colors set beforehand. The cancel
 * flag is set and cleared here and is only read back through wasRequestCanceled.
 */
package br.com.obnelia.batepapo.old.controller.themetree

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.model.bean.node.NodeBean
import br.com.obnelia.batepapo.model.bean.node.NodeType
import br.com.obnelia.batepapo.model.business.home.HomeModel
import br.com.obnelia.batepapo.util.extensions.nonBlackListChildren
import br.com.obnelia.old.batepapo.controller.AsyncTaskListener
import br.com.obnelia.old.batepapo.utils.UtilsDrawable
import br.com.obnelia.old.batepapo.view.components.maskimageview.MaskImageView
import br.com.obnelia.tools.widgets.textview.CustomTextView
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * The list starts empty and gets its items only through updateThemes.
 */
class LevelThemeListAdapter(ctx: Context, textViewResourceId: Int, private val mFragmentListener: AsyncTaskListener?) : ArrayAdapter<NodeBean>(ctx, textViewResourceId, ArrayList()), KoinComponent {

    private val homeModel: HomeModel by inject()

    /**
     * Stays 0 until setParentColor is called, so any row drawn before that uses 0 for the title,
     * arrow, container, circle and row background tints.
     */
    private var mParentColor: Int = 0
    private var mDividerColor: Int = 0

    @Suppress("DEPRECATION")
    private fun mapViews(row: View, themeNodeBean: NodeBean?, position: Int) {
        val themeItemTitle = row.findViewById<CustomTextView>(br.com.obnelia.batepapo.R.id.level_theme_title)
        // The title and the arrow get a color state list built from a resource color and the
        // parent color, so their color follows the view's state instead of being one fixed value.
        themeItemTitle.setTextColor(UtilsDrawable.createColorStateList(
                ContextCompat.getColor(row.context, br.com.obnelia.batepapo.R.color.theme_list_title_text),
                mParentColor))
        themeItemTitle.text = themeNodeBean!!.name
        val themeItemDivider = row.findViewById<View>(br.com.obnelia.batepapo.R.id.level_theme_divider)
        if (themeItemDivider != null) {
            // Every row except the last shows a divider: with count 3, positions 0 and 1 show it
            // and position 2 hides it.
            if (position < count - 1) {
                themeItemDivider.setBackgroundColor(mDividerColor)
                themeItemDivider.visibility = View.VISIBLE
            } else {
                themeItemDivider.visibility = View.GONE
            }
        }
        val themeFlagItem = row.findViewById<MaskImageView>(br.com.obnelia.batepapo.R.id.level_theme_arrow_icon)
        themeFlagItem.setColor(UtilsDrawable.createColorStateList(ContextCompat.getColor(row.context, br.com.obnelia.batepapo.R.color.theme_list_arrow), mParentColor))
        val themeItemContainer = row.findViewById<RelativeLayout>(br.com.obnelia.batepapo.R.id.row_level_theme_list_container)
        themeItemContainer.background = UtilsDrawable.createStateListDrawable(mParentColor,
                ContextCompat.getColor(row.context, br.com.obnelia.batepapo.R.color.theme_list_container))
        val numPeopleLayout = row.findViewById<RelativeLayout>(br.com.obnelia.batepapo.R.id.level_theme_people)
        val node = getItem(position)
        // The people-count block appears only for nodes whose type is the ROOM value; theme rows
        // set it to GONE, which also clears it from a recycled room row.
        if (node?.type == NodeType.ROOM.value) {
            numPeopleLayout.visibility = View.VISIBLE
            val numPeopleText = row.findViewById<View>(br.com.obnelia.batepapo.R.id.level_theme_people_text)
            if (numPeopleText is CustomTextView) {
                numPeopleText.text = "${(themeNodeBean as? NodeBean)?.getTotalUsers()}"
            }
            val themePeopleIcon = row.findViewById<ImageView>(br.com.obnelia.batepapo.R.id.level_theme_circle)
            themePeopleIcon.background = UtilsDrawable.createStateListOvalDrawable(row.resources,
                    ContextCompat.getColor(row.context, br.com.obnelia.batepapo.R.color.theme_list_circle),
                    mParentColor)
        } else {
            numPeopleLayout.visibility = View.GONE
        }
        val rootItemContainer = row.findViewById<LinearLayout>(br.com.obnelia.batepapo.R.id.row_level_theme_list)
        rootItemContainer.setBackgroundColor(mParentColor)
    }

    private fun updateThemes(themeNodeBean: NodeBean?, isSearchOrigin: Boolean) {
        // Clearing first means a null node, which the first two request callbacks pass, leaves the
        // list empty.
        clear()
        var hasData = false
        var hasRooms = false
        if (themeNodeBean != null) {
            var children: List<NodeBean>? = null
            if (isSearchOrigin) {
                children = themeNodeBean.children
            } else {
                children = themeNodeBean.nonBlackListChildren()
            }
            // hasData is true whenever any children exist, even if none of them has the theme or
            // room type.
            hasData = children?.isNotEmpty() ?: false
            if (hasData) {
                // Themes come first, then rooms, and other types are dropped; for example,
                // children [room A, theme B, theme C] give the order B, C, A and report (true,
                // true).
                addAll(children!!.filter { it.type == NodeType.THEME.value })
                val rooms = children.filter { it.type == NodeType.ROOM.value }
                if (rooms.isNotEmpty()) {
                    hasRooms = true
                }
                addAll(rooms)
            }
        }
        // The listener receives the result before the list view is told to redraw.
        mFragmentListener?.onPostExecute(Pair(hasData, hasRooms))
        notifyDataSetChanged()
    }

    private var mWasCanceled: Boolean = false

    fun cancelLoad() {
        mWasCanceled = true
        homeModel.cancelNode()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row is fully rebound by mapViews, so no state from its previous item is left
        // behind.
        val row = convertView ?: LayoutInflater.from(parent.context).inflate(br.com.obnelia.batepapo.R.layout.row_level_theme_list, parent, false)
        mapViews(row, getItem(position), position)
        return row
    }

    fun loadData(parentId: String, isSearchOrigin: Boolean) {
        // The cancel flag is reset and onPreExecute is signalled before the request starts.
        mWasCanceled = false
        mFragmentListener?.onPreExecute()
        homeModel.requestNode(parentId, {
            updateThemes(null, isSearchOrigin)
        }, {
            updateThemes(null, isSearchOrigin)
        }, {
            updateThemes(it, isSearchOrigin)
        })
    }

    fun loadOthersThemes() {
        mWasCanceled = false
        // The stored others-themes node goes through the blacklist filter, because isSearchOrigin
        // is false.
        updateThemes(AppSingleton.instance.mOthersThemes, false)
    }

    fun setDividerColor(color: Int) {
        mDividerColor = color
    }

    fun setParentColor(color: Int) {
        mParentColor = color
    }

    fun wasRequestCanceled(): Boolean {
        return mWasCanceled
    }

}

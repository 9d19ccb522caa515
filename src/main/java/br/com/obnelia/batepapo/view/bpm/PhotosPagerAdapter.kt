/*
 * Feeds a ViewPager one page per listPhotos entry, inflating a layout per page and showing the
 * entry's file as a pinch-zoomable image. instantiateItem adds the view to the pager and returns
 * it as the page key, so isViewFromObject matches by identity and destroyItem removes that same
 * view.
 */
package br.com.obnelia.batepapo.view.bpm

import android.content.Context
import android.net.Uri
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import br.com.obnelia.batepapo.R
import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler
import java.io.File

class PhotosPagerAdapter(val listPhotos: List<Pair<File, Boolean>>): PagerAdapter() {

    /**
     * Overwritten on every instantiateItem call, so it refers only to the latest page's image.
     */
    private lateinit var imageFull: ImageView

    override fun isViewFromObject(view: View, obj: Any): Boolean
            = view === obj

    override fun getCount(): Int
            = listPhotos.count()

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val context: Context = container.context
        val itemView: View = LayoutInflater.from(context).inflate(R.layout.view_photo_page, null)

        val currentPhotoData = listPhotos[position]

        imageFull = itemView.findViewById(R.id.bpmPhotoPage) as ImageView
        imageFull.setImageURI(Uri.fromFile(currentPhotoData.first))

        // Create our Touch Handler and attach it to our ImageView for pinch-to-zoom
        val touchHandler = ImageMatrixTouchHandler(context)
        imageFull.setOnTouchListener(touchHandler)

        // Outside a ViewPager, the page is returned without being attached.
        if(container is ViewPager) {
            container.addView(itemView)
        }

        return itemView
    }

    override fun destroyItem(container: ViewGroup?, position: Int, item: Any?) {
        if(container is ViewPager && item is View) {
            container.removeView(item)
        }
    }
}

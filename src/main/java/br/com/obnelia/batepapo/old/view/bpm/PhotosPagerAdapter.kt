/*
 * Pages a list of photo files in a ViewPager, one zoomable ImageView per page. Each inflated page
 * view is itself the key returned by instantiateItem, matched by identity in isViewFromObject and
 * removed in destroyItem. The Boolean in each pair is not read here.
 */
package br.com.obnelia.batepapo.old.view.bpm

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import br.com.obnelia.batepapo.R

import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler

import java.io.File

class PhotosPagerAdapter(val listPhotos: List<Pair<File, Boolean>>): PagerAdapter() {

    /**
     * Overwritten by each instantiateItem, so it holds the last page created, which may not be the
     * page on screen.
     */
    lateinit var imageFull: ImageView

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // Only views added by the ViewPager guard in instantiateItem are removed here.
        if (container is ViewPager && obj is View) {
            container.removeView(obj)
        }
    }

    override fun getCount(): Int = listPhotos.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val context = container.context
        val view = LayoutInflater.from(context).inflate(R.layout.view_photo_page, null)

        val photoPair = listPhotos[position]

        imageFull = view.findViewById(R.id.bpmPhotoPage)
        imageFull.setImageURI(Uri.fromFile(photoPair.first))

        val touchHandler = ImageMatrixTouchHandler(context)
        // A new touch handler per page lets each image be pinched and zoomed on its own.
        imageFull.setOnTouchListener(touchHandler)

        // The page is added to the container here because the adapter, not the inflater, attaches
        // it.
        if (container is ViewPager) {
            container.addView(view)
        }

        return view
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

}

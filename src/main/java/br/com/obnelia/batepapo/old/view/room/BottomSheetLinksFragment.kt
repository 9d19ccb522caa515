/*
 * Shows a bottom sheet that lists image links by their file names; tapping a row passes the full
 * link to the OpenImageLink listener. The links, names and listener live in companion fields that
 * newInstance sets, so newInstance must run before setupDialog reads them, and each later call
 * replaces them for every instance.
 */
package br.com.obnelia.batepapo.old.view.room

import android.app.Dialog
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView

import br.com.obnelia.batepapo.R

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class BottomSheetLinksFragment : BottomSheetDialogFragment() {

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        val contentView = LayoutInflater.from(dialog.context).inflate(R.layout.bottom_sheet_list_fragment, null, false)

        val listView = contentView.findViewById<ListView>(R.id.listView)
        // Names are mapped from the links in the same order, so a row's position indexes the
        // matching link in listLinksImage.
        val adapter = ArrayAdapter(dialog.context,
                R.layout.item_image_list_simple,
                R.id.imageLink,
                listNamesImage)
        listView.adapter = adapter
        listView.onItemClickListener = LinkItemClick(listLinksImage)
        dialog.setContentView(contentView)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    class LinkItemClick(val listLinksImage: List<String>) : AdapterView.OnItemClickListener {

        override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            // Goes through the shared listener, so the listener from the most recent newInstance
            // call receives the link.
            clickOption.openLink(listLinksImage[position])
        }
    }

    companion object {
        /**
         * These fields are lateinit, so reading one before newInstance has run throws
         * UninitializedPropertyAccessException.
         */
        lateinit var clickOption: OpenImageLink
        lateinit var listLinksImage: List<String>
        lateinit var listNamesImage: List<String>

        fun newInstance(listLinks: List<String>, listener: OpenImageLink): BottomSheetLinksFragment {
            clickOption = listener
            listLinksImage = listLinks
            // Each name is the link's last path segment, e.g. "img/photo.jpg" gives "photo.jpg"; a
            // link without one shows the whole link.
            listNamesImage = listLinks.map { Uri.parse(it).lastPathSegment ?: it }
            return BottomSheetLinksFragment()
        }
    }
}

/*
 * Handles a downloaded bitmap for a received image: marks the task's bean completed, hides the
 * loading views, shows the bitmap and makes it tappable to open.
 */
package br.com.obnelia.batepapo.controller.bpm

import android.graphics.Bitmap

import br.com.obnelia.batepapo.model.business.bpm.enums.BPMItemType
import br.com.obnelia.batepapo.old.controller.bpm.LeftImageDownloadTask
import br.com.obnelia.batepapo.old.controller.bpm.OpenImageClickListener
import br.com.obnelia.batepapo.utils.extensions.gone
import br.com.obnelia.batepapo.utils.extensions.setImage

import com.android.volley.Response

class LeftBitmapResponseListener<T>(val run: LeftImageDownloadTask) : Response.Listener<Bitmap> {

    override fun onResponse(response: Bitmap) {
        with(run.bean) {
            type = BPMItemType.ITEM_USER_IMAGE_LEFT_COMPLETED
            run.holder.interactView?.gone()
            // Inside with, $message is the bean's message, so a message of "abc" gives the tag
            // "abc.jpg".
            run.holder.image.setOnClickListener(OpenImageClickListener(run.holder, "$message.jpg", this))
            run.holder.progressLoading.gone()
            run.holder.image.setImage(response)
        }
    }
}

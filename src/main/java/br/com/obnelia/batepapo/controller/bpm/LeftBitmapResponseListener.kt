package br.com.obnelia.batepapo.controller.bpm

import android.graphics.Bitmap

import br.com.obnelia.batepapo.model.business.bpm.b
import br.com.obnelia.batepapo.utils.extensions.gone
import br.com.obnelia.batepapo.utils.extensions.setImage

import com.android.volley.Response

class LeftBitmapResponseListener<T>(val run: LeftRequestRunnable) : Response.Listener<Bitmap> {

    override fun onResponse(response: Bitmap) {
        with(run.bean) {
            type = b.ITEM_USER_IMAGE_LEFT_COMPLETED
            run.holder.interactView?.gone()
            // A tap opens the image only once the bitmap has arrived; until then this listener is
            // not set.
            run.holder.image.setOnClickListener(OpenImageClickListener(this@LeftBitmapResponseListener))
            run.holder.progressLoading.gone()
            run.holder.image.setImage(response)
        }
    }
}

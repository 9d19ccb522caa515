/*
 * Opens a received image on tap, naming it the bean's message plus ".jpg"; nothing happens without
 * an adapter listener.
 */
package br.com.obnelia.batepapo.controller.bpm

import android.view.View

class OpenImageClickListener(val responseListener: LeftBitmapResponseListener<*>) : View.OnClickListener {
    override fun onClick(v: View?) {
        responseListener.run.holder.adapter.listener?.apply {
            onClickOpenImage(responseListener.run.bean.getMessage() + ".jpg", responseListener.run.bean)
        }
    }
}

/*
 * Runs a request through BaseRequestModelTask with a new b as its model and reports one outcome to
 * the listener when it ends. The result counts as success only when the response is a
 * WithoutContentResponseBean and the model read back with getModel is not null. In that case the
 * model's room id and nick are passed with true to d.getInstance().updateUserBlockingStatus before
 * onSuccess is called. Any other result, null included, leads to onError.
 */
package br.com.obnelia.batepapo.controller.room;

import android.content.Context;

import br.com.obnelia.batepapo.bean.BaseBean;
import br.com.obnelia.batepapo.bean.WithoutContentResponseBean;
import br.com.obnelia.batepapo.controller.AsyncTaskWithResultListener;
import br.com.obnelia.batepapo.controller.BaseRequestModelTask;
import br.com.obnelia.batepapo.model.business.room.b;
import br.com.obnelia.batepapo.model.business.room.d;

/**
 * Asynchronous task to block an user in one chat room
 */
public class BlockUserTask extends BaseRequestModelTask<String, Void> {
    /**
     * @param listener
     *                  to update UI when task execution starts and finishes
     * @param context
     *                  current application context
     */
    public BlockUserTask(final AsyncTaskWithResultListener listener, final Context context) {
        super(new b(), listener, context);
    }

    @Override
    protected void onPostExecute(final BaseBean baseBean) {
        super.onPostExecute(baseBean);
        boolean success = false;
        // The listener is cast back to the type the constructor takes; a null listener skips
        // reporting, but the status update still happens.
        AsyncTaskWithResultListener listener = (AsyncTaskWithResultListener) this.getListener();
        if (baseBean != null && baseBean instanceof WithoutContentResponseBean) {
            b blockRequest = (b) super.getModel();
            if (blockRequest != null) {
                d.getInstance().updateUserBlockingStatus(blockRequest.getRoomId(), blockRequest.getNick(), true);
                success = true;
            }
        }
        if(listener != null) {
            if (success) {
                listener.onSuccess();
            } else {
                listener.onError();
            }
        }
    }
}

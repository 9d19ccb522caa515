package br.com.obnelia.batepapo.controller.room;

import android.content.Context;

import br.com.obnelia.batepapo.bean.BaseBean;
import br.com.obnelia.batepapo.bean.WithoutContentResponseBean;
import br.com.obnelia.batepapo.controller.AsyncTaskListener;
import br.com.obnelia.batepapo.controller.AsyncTaskWithResultListener;
import br.com.obnelia.batepapo.controller.BaseRequestModelTask;
import br.com.obnelia.batepapo.model.business.room.d;
import br.com.obnelia.batepapo.model.business.room.l;

/**
 * <p/>
 * Task used for make request to unblock an user in a room.
 *
 * @see {@link BaseRequestModelTask}.
 */
public class UnblockUserTask extends BaseRequestModelTask<String, Void> {

    /**
     * Constructor of {@link UnblockUserTask}.
     *
     * @param listener listener used for request callback.
     * @param context  context of this AsyncTask.
     */
    public UnblockUserTask(AsyncTaskListener listener, Context context) {
        // The model is created here so onPostExecute can read back the room id and nick it was
        // built with.
        super(new l(), listener, context);
    }

    @Override
    protected void onPostExecute(BaseBean baseBean) {
        super.onPostExecute(baseBean);

        // Starts as an error. Only a WithoutContentResponseBean with a model present counts as
        // success; a null result or any other bean reports onError.
        boolean isError = true;

        if (baseBean != null && baseBean instanceof WithoutContentResponseBean) {

            // Pega o modelo utilizado para fazer a requisição.
            l model = (l) super.getModel();

            if (model != null) {
                // Atualiza a entidade no conjunto de entidades, evitando request desnecessário no room para atualizar a mesma.
                d.getInstance().updateUserBlockingStatus(model.getRoomId(), model.getNick(), false);

                // Marca como não houve erro.
                isError = false;
            }
        }

        // Verifica se houve erro a informa o listener de acordo.
        AsyncTaskWithResultListener listener = (AsyncTaskWithResultListener) getListener();
        // The cast runs before the null check. A listener that is not an
        // AsyncTaskWithResultListener throws ClassCastException here, while a null listener passes
        // and is skipped.
        if (listener != null) {
            if (isError) {
                listener.onError();
            } else {
                listener.onSuccess();
            }
        }
    }
}

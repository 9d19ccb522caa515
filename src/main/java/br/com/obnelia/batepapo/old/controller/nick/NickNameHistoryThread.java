/*
 * Loads the nicknames offered for login on its own thread and hands them to an AsyncTaskListener.
 * It calls onPreExecute first and onPostExecute with the list last, both on this worker thread.
 * For the geo room flow the list holds at most the stored local user. For every other flow it
 * holds the saved users whose nicks pass UserModel.validateUserNick, and each saved user that
 * fails is also deleted from persistence.
 */
package br.com.obnelia.batepapo.old.controller.nick;

import br.com.obnelia.batepapo.old.model.business.nick.UserModel;
import br.com.obnelia.old.batepapo.bean.room.RoomFlow;
import br.com.obnelia.old.batepapo.bean.user.LocalUserBean;
import br.com.obnelia.old.batepapo.controller.AsyncTaskListener;
import br.com.obnelia.old.batepapo.model.business.InvalidParamException;
import br.com.obnelia.old.batepapo.model.persistence.UserSharedPersistence;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NickNameHistoryThread extends Thread {

    public final AsyncTaskListener mListener;
    public final RoomFlow mRoomFlow;

    public NickNameHistoryThread(final AsyncTaskListener listener, final RoomFlow roomFlow) {
        mListener = listener;
        mRoomFlow = roomFlow;
    }

    @Override
    public void run() {
        super.run();
        //Executa o metodo de inicio do trabalho.
        mListener.onPreExecute();

        UserSharedPersistence userPersistence = new UserSharedPersistence();
        List<LocalUserBean> users = new ArrayList<>();

        if (RoomFlow.GEO_ROOM.equals(mRoomFlow)) {
            LocalUserBean localUser = userPersistence.getLocalUser();
            if (localUser != null) {
                users.add(localUser);
            }
        } else {
            final List<LocalUserBean> savedUsers = userPersistence.getSavedUsers();
            if (savedUsers != null) {
                // The explicit iterator lets failing users be dropped from savedUsers while
                // walking it; removing through the list itself during the loop would throw
                // ConcurrentModificationException.
                Iterator<LocalUserBean> userIterator = savedUsers.iterator();
                while (userIterator.hasNext()) {
                    LocalUserBean localUserBean = userIterator.next();
                    try {
                        UserModel.validateUserNick(localUserBean.getNick());
                    } catch (InvalidParamException invalidParamException) {
                        userPersistence.removeUser(localUserBean);
                        userIterator.remove();
                    }
                }
                users.addAll(savedUsers);
            }
        }
        //Executa o metodo de termino do trabalho.
        mListener.onPostExecute(users);
    }
}

package br.com.obnelia.batepapo.controller.nick;

import android.content.Context;

import br.com.obnelia.batepapo.controller.BaseModelTask;
import br.com.obnelia.batepapo.old.model.business.nick.UserModel;
import br.com.obnelia.old.batepapo.bean.room.RoomFlow;
import br.com.obnelia.old.batepapo.bean.user.LocalUserBean;
import br.com.obnelia.old.batepapo.controller.AsyncTaskListener;
import br.com.obnelia.old.batepapo.model.business.InvalidParamException;
import br.com.obnelia.old.batepapo.model.persistence.UserSharedPersistence;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Asynchronous task to load all nicknames registered as history in the phone and send them to the loading interface
 */
public class NickNameHistoryTask extends BaseModelTask<Void, Void, List<LocalUserBean>> {
    /**
     * <code>RoomFlow</code> to be processed at this task
     */
    private final RoomFlow mRoomFlow;
    /**
     * Current Activity context;
     */
    private final WeakReference<Context> mContext;

    /**
     * @param context    current Activity context
     * @param listener   to update UI when task execution starts and finishes
     * @param mRoomFlow  to be processed at this task - if the RoomFlow is GEO_ROOM only the local user is loaded
     */
    public NickNameHistoryTask(Context context, final AsyncTaskListener listener, final RoomFlow mRoomFlow) {
        super(listener);
        // Held weakly so the task does not keep the Activity alive.
        this.mContext = new WeakReference<>(context);
        this.mRoomFlow = mRoomFlow;
    }

    @Override
    protected List<LocalUserBean> doInBackground(final Void... voids) {

        //To call preferences
        final UserSharedPersistence userPersistence = new UserSharedPersistence();
        List<LocalUserBean> list = new ArrayList<>();

        // GEO_ROOM gives at most one entry, the local user; with no local user the result is an
        // empty list, never null.
        if (RoomFlow.GEO_ROOM.equals(mRoomFlow)) {
            //To call preferences
            final LocalUserBean localUser = userPersistence.getLocalUser();
            if (localUser != null) {
                list.add(localUser);
            }
        } else {
            //To call preferences if mRoomFlow is not equal GEO_ROOM
            final List<LocalUserBean> savedLocalUsers = userPersistence.getSavedUsers();

            // A null saved list also ends as an empty result.
            if (savedLocalUsers != null) {
                final Iterator<LocalUserBean> localUserIterator = savedLocalUsers.iterator();

                // Saved users with an invalid nick are removed from the preferences and from the result
                while (localUserIterator.hasNext()) {
                    final LocalUserBean localUserBean = localUserIterator.next();
                    try {
                        // An invalid nick is signalled only by InvalidParamException; any other
                        // outcome keeps the user.
                        UserModel.validateUserNick(localUserBean.getNick());
                    } catch (InvalidParamException e) {
                        // The user is removed from storage first and then from the list, so the
                        // stored data and the result stay in step.
                        userPersistence.removeUser(localUserBean);
                        // Removal goes through the iterator so the list can change during the loop
                        // without a ConcurrentModificationException.
                        localUserIterator.remove();
                    }
                }
                list.addAll(savedLocalUsers);
            }
        }
        return list;
    }
}

package br.com.obnelia.batepapo.old.model.business.room;

import android.annotation.SuppressLint;
import android.content.Context;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.model.bean.room.RoomBean;
import br.com.obnelia.batepapo.model.bean.room.message.RoomUserBean;
import br.com.obnelia.old.batepapo.bean.room.HighlightBean;
import br.com.obnelia.batepapo.model.business.room.MaxUsersLockedException;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents a manager for the highlights of a room, providing capabilities to highlight
 * a name, locking someone in a room, etc.
 *
 */
public final class HighlightManager {

    /**
     * Starting at slot value, skips forward (wrapping 4 to 0) past slots held by locked users. For
     * example, if slot 2 is locked and slot 3 is not, passing 2 returns 3. A slot with no present
     * user returns 0, not value. setUserLock refuses a lock once four users are locked, so at
     * least one slot stays unlocked.
     */
    public static int checkPosition(final RoomBean roomBean, final int value) {
        int position = 0;
        if (roomBean != null) {
            final RoomUserBean user = roomBean.getUser(getHighlightNickname(roomBean, value));
            if (user != null) {
                position = value;
                if (user.isLocked()) {
                    position = verifyLimits(position);
                    position = checkPosition(roomBean, position);
                }
            }
        }
        return position;
    }

    /**
     * Returns null for an empty slot and for a nick whose user is no longer in the room. value
     * must index the highlight list, 0 to 4.
     */
    public static String getHighlightNickname(final RoomBean roomBean, final int value) {
        String nick = null;
        if (roomBean != null && roomBean.getHighlights().get(value) != null) {
            nick = roomBean.getHighlights().get(value).getNick();
            final RoomUserBean user = roomBean.getUser(nick);
            if (user == null) {
                nick = null;
            }
        }
        return nick;
    }

    /**
     * Method that returns the highlight position of a user.
     *
     * @param userName represents the nick of the user.
     * @return The position of the user's special color if one of the five highlights that the user
     * is under.
     */
    public static int getUserHighlightPosition(final RoomBean roomBean, final String userName) {
        // -1 means the nick holds no slot. If the nick were in several slots, the last one wins.
        int position = -1;

        if (roomBean != null) {
            for (int i = 0; i < roomBean.getHighlights().size(); i++) {
                if (roomBean.getHighlights().get(i).getNick() != null && roomBean.getHighlights()
                        .get(i).getNick().equals(userName)) {
                    position = i;
                }
            }
        }
        return position;
    }

    /**
     * Counts only highlight slots whose user is still in the room and is locked.
     */
    public static int getUsersLockedCount(final String roomId) {
        final RoomBean roomBean = ChatManager.getInstance().getRoomBean(roomId);
        int usersLockedCount = 0;

        if (roomBean != null) {
            for (final HighlightBean bean : roomBean.getHighlights()) {
                final RoomUserBean user = roomBean.getUser(bean.getNick());
                if (user != null && user.isLocked()) {
                    usersLockedCount++;
                }
            }
        }

        return usersLockedCount;
    }

    /**
     * color and selectedColor are color resource IDs, not resolved color values; the lint check is
     * suppressed for that.
     */
    @SuppressLint("ResourceAsColor")
    public static HighlightBean initializeBean(final int color, final int selectedColor) {
        final HighlightBean bean = new HighlightBean();
        bean.setHighlightedColor(color);
        bean.setHighlightedSelectedColor(selectedColor);
        bean.setTextColor(R.color.user_list_text_white);
        return bean;
    }

    /**
     * Method that initializes the highlights colors of a room.
     *
     * @return The List of the colors for the room's highlights.
     */
    public static List<HighlightBean> initializeHighlights() {
        // The order fixes the slot indexes: 0 purple, 1 orange, 2 blue, 3 green, 4 pink. The rest
        // of this class assumes exactly these five slots.
        final List<HighlightBean> highlights = new ArrayList<>();

        highlights.add(initializeBean(R.color.user_list_purple, R.color.user_list_selected_purple));
        highlights.add(initializeBean(R.color.user_list_orange, R.color.user_list_selected_orange));
        highlights.add(initializeBean(R.color.user_list_blue, R.color.user_list_selected_blue));
        highlights.add(initializeBean(R.color.user_list_green, R.color.user_list_selected_green));
        highlights.add(initializeBean(R.color.user_list_pink, R.color.user_list_selected_pink));

        return highlights;
    }

    /**
     * Method that verifies if an user is selected.
     *
     * @param user bean that represents the user
     * @return True if the user is selected and False otherwise.
     */
    public static boolean isUserSelected(final RoomUserBean user) {
        return user != null && user.isSelected();
    }

    /**
     * Returns the first free slot. When all five are taken, it returns the slot after the last one
     * set, skipping locked users. For example, with last highlight 4 and slot 0 locked, it gives
     * 1.
     */
    public static int possiblePosition(final RoomBean roomBean) {
        int value = 0;
        int possiblePosition = 0;

        if (roomBean != null) {
            for (int i = 0; i < 5; i++) {
                if (getHighlightNickname(roomBean, i) == null) {
                    possiblePosition = i;
                    return possiblePosition;
                }
                // Reached only when slots 0 to 4 all hold a present user.
                if (i == 4) {
                    value = roomBean.getLastHighlight();
                    value = verifyLimits(value);
                    possiblePosition = checkPosition(roomBean, value);
                }
            }
        }

        return possiblePosition;
    }

    /**
     * Method that removes an user's special color.
     *
     * @param userName represents the user's nick.
     */
    public static void removePositionHighlight(final RoomBean roomBean, final String userName) {
        if (roomBean != null) {
            final int position = getUserHighlightPosition(roomBean, userName);

            // Bounds guard; getUserHighlightPosition returns -1 when the nick holds no slot.
            if (position >= 0 && position < 5) {
                roomBean.getHighlights().get(position).setNick(null);
            }
        }
    }

    /**
     * Method that removes the user's highlight.
     *
     * @param userName represents the user's nick.
     */
    public static void removeUserHighlight(final RoomBean roomBean, final String userName) {
        if (roomBean != null) {
            final int position = getUserHighlightPosition(roomBean, userName);

            // Must run before removePositionHighlight, because the reset finds the user through
            // the nick still stored in the slot.
            resetUserHighlight(roomBean, position);

            removePositionHighlight(roomBean, userName);
        }
    }

    /**
     * Method that resets an user highlighted aspects, in case they were modified.
     *
     * @param position represents the position of the user's special color if one of the five highlights that the user
     * is under.
     */
    public static void resetUserHighlight(final RoomBean roomBean, final int position) {
        // Restores the slot's current occupant to default colors and unlocks it. An out-of-range
        // position is ignored.
        if (roomBean != null && position >= 0 && position < 5) {
            final String nick = roomBean.getHighlights().get(position).getNick();
            if (nick != null) {
                final RoomUserBean user = roomBean.getUser(nick);
                if (user != null) {
                    user.setListBackgroundColor(0);
                    user.setListSelectedBackgroundColor(0);
                    user.setListTextColor(0);
                    user.setHighlighted(false);
                    user.setLocked(false);
                }
            }
        }
    }

    /**
     * Method that highlights a user.
     *
     * @param nick    represents the user's nick.
     * @param position represents which of the five highlights the user wants.
     */
    public static void setUserHighlight(final RoomBean roomBean, final String nick, final int position) {
        if (roomBean != null && roomBean.getUser(nick) != null && position >= 0
                && position < 5) {
            // The newly highlighted user is therefore left unselected too.
            unselectAllHighlights(roomBean);

            // Evicts the slot's previous occupant first, so that user does not keep this slot's
            // colors.
            resetUserHighlight(roomBean, position);

            roomBean.getHighlights().get(position).setNick(nick);

            final RoomUserBean user = roomBean.getUser(nick);

            if (user != null) {
                user.setListBackgroundColor(roomBean.getHighlights().get(position).getHighlightedColor());
                user.setListSelectedBackgroundColor(roomBean.getHighlights().get(position)
                        .getHighlightedSelectedColor());
                user.setListTextColor(roomBean.getHighlights().get(position).getTextColor());
                user.setHighlighted(true);
                // A new highlight always starts unlocked and unblocked.
                user.setLocked(false);
                user.setUserBlocked(false);
            }
            // Recorded so possiblePosition rotates from here once every slot is full.
            roomBean.setLastHighlight(position);
        }
    }

    /**
     * Method that locks an user.
     *
     * @param nick represents the user's nick.
     * @throws MaxUsersLockedException
     */
    public static void setUserLock(final String roomId, final String nick, final Context context)
            throws MaxUsersLockedException {
        final int usersLockedCount = getUsersLockedCount(roomId);

        // At most four locked users, so one of the five slots can always be reassigned.
        if (usersLockedCount >= 4) {
            throw new MaxUsersLockedException(
                    context.getResources().getString(R.string.lock_max_users_error_description));
        }

        ChatManager.getInstance().updateUserLockingStatus(roomId, nick, true);
    }

    /**
     * Method that sets an user status as selected.
     *
     * @param nick represents the user's nick.
     */
    public static void setUserSelect(final RoomBean roomBean, final String nick) {
        // Only highlighted users present in the room change; other users keep their selection
        // state.
        if (roomBean != null) {
            for (final HighlightBean bean : roomBean.getHighlights()) {
                if (bean.getNick() != null) {
                    final RoomUserBean user = roomBean.getUser(bean.getNick());

                    if (user != null) {
                        if (bean.getNick().equals(nick)) {
                            user.setSelected(true);
                        } else {
                            user.setSelected(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Method that unselects all the highlights.
     */
    public static void unselectAllHighlights(final RoomBean roomBean) {
        if (roomBean != null) {
            for (final HighlightBean bean : roomBean.getHighlights()) {
                if (bean.getNick() != null) {
                    final RoomUserBean user = roomBean.getUser(bean.getNick());

                    if (user != null) {
                        user.setSelected(false);
                    }
                }
            }
        }
    }

    /**
     * Clears the selection on every user in the room, then selects nick if present, and leaves
     * talking-to-everybody mode.
     */
    public static void updateSelectedUserList(final RoomBean roomBean, final String nick) {
        if (roomBean != null) {
            for (final RoomUserBean bean : roomBean.getUsers()) {
                bean.setSelected(false);
            }

            final RoomUserBean user = roomBean.getUser(nick);
            if (user != null) {
                user.setSelected(true);
            }

            roomBean.setTalkingToEverybody(false);
        }
    }

    /**
     * An already highlighted user is just selected. Otherwise the user takes a slot, which may
     * evict the user in it.
     */
    public static void verifyHighlight(final RoomBean roomBean, final String nick) {
        if (roomBean != null) {
            final RoomUserBean user = roomBean.getUser(nick);
            if (user != null) {
                if (user.isHighlighted()) {
                    setUserSelect(roomBean, nick);
                } else {
                    final int position = possiblePosition(roomBean);
                    setUserHighlight(roomBean, nick, position);
                }
            }
        }
    }

    /**
     * Method that advances a highlight position, wrapping around after the last one.
     *
     * @param value represents the current position.
     * @return the next position or 0 in case it is on the limit.
     */
    public static int verifyLimits(final int value) {
        // 4 wraps to 0 and 2 gives 3. Values outside 0 to 4 are simply incremented.
        int newValue = value;
        if (newValue == 4) {
            newValue = 0;
        } else {
            newValue += 1;
        }
        return newValue;
    }

}

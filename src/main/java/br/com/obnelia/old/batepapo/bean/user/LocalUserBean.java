/*
 * Holds a stored user's nick, nick color, display flags, geotag flag and last update time, and can
 * be serialized. equals goes through the inner comparator, which orders users by last update,
 * newest first, and by nick only when the update times match. hashCode uses the nick alone.
 */
package br.com.obnelia.old.batepapo.bean.user;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Date;

/**
 * User Bean
 */
public class LocalUserBean implements Serializable {

    public static final long serialVersionUID = 1L;
    public String mNick = null;
    public String mNickColor = null;
    public boolean mShowDecription;
    public boolean isNickVip;
    /**
     * Starts as null; getGeoTagged replaces null with false the first time it is read.
     */
    public Boolean mGeoTagged = null;
    public Date mLastUpdate = null;

    /**
     * Apart from identity, equality goes through the comparator, so a bean with a null nick or
     * last update is equal only to itself.
     */
    @Override
    public boolean equals(final Object other) {
        final LocalUserBeanComparator localUserBeanComparator = new LocalUserBeanComparator();
        return (this == other) || (other instanceof LocalUserBean) && (localUserBeanComparator.compare(this, (LocalUserBean) other) == 0);
    }

    public boolean getGeoTagged() {
        if (mGeoTagged == null) {
            mGeoTagged = false;
        }
        return mGeoTagged;
    }

    public Date getLastUpdate() {
        return mLastUpdate;
    }

    public String getNick() {
        return mNick;
    }

    public String getNickColor() {
        return mNickColor;
    }

    public boolean getShowDecription() {
        return mShowDecription;
    }

    @Override
    public int hashCode() {
        // Only the nick is hashed; a bean without a nick hashes to 0.
        return (mNick == null) ? 0 : mNick.hashCode();
    }

    public boolean isNickVip() {
        return isNickVip;
    }

    public void setGeoTagged(final Boolean geoTagged) {
        mGeoTagged = geoTagged;
    }

    public void setLastUpdate(final Date lastUpdate) {
        mLastUpdate = lastUpdate;
    }

    public void setNick(final String nick) {
        mNick = nick;
    }

    public void setNickColor(final String nickColor) {
        mNickColor = nickColor;
    }

    public void setShowDecription(final boolean showDecription) {
        mShowDecription = showDecription;
    }

    public void setUseNickVip(final boolean isNickVip) {
        this.isNickVip = isNickVip;
    }

    /**
     * An inner, non-static class, so each comparator needs an enclosing LocalUserBean; equals
     * creates one on this bean.
     */
    public class LocalUserBeanComparator implements Comparator<LocalUserBean> {

        @Override
        public int compare(final LocalUserBean lhs, final LocalUserBean rhs) {
            // A bean missing its nick or last update sorts after a complete one.
            if ((lhs == null) || (lhs.getNick() == null) || (lhs.getLastUpdate() == null)) {
                return 1;
            } else if ((rhs == null) || (rhs.getNick() == null) || (rhs.getLastUpdate() == null)) {
                return -1;
            }
            // Example: "ana" updated later than "bia" gives a negative nick result, and the dates
            // differ, so the result is bia's date compared with ana's, also negative, and ana
            // comes first. The same nick gives 0 whatever the dates.
            int compare = lhs.getNick().compareTo(rhs.getNick());
            if (compare != 0 && rhs.getLastUpdate().compareTo(lhs.getLastUpdate()) != 0) {
                compare = rhs.getLastUpdate().compareTo(lhs.getLastUpdate());
            }
            return compare;
        }
    }

}

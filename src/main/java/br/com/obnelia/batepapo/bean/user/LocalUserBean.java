package br.com.obnelia.batepapo.bean.user;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Date;

public class LocalUserBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mNick = null;

    private String mNickColor = null;

    private Boolean mGeoTagged = null;

    private Date mLastUpdate = null;

    public String getNick() {
        return mNick;
    }

    public void setNick(String mNick) {
        this.mNick = mNick;
    }

    public String getNickColor() {
        return mNickColor;
    }

    public void setNickColor(String mNickColor) {
        this.mNickColor = mNickColor;
    }

    /**
     * An unset flag reads as false and is stored, so the getter changes the field.
     */
    public boolean getGeoTagged() {
        if (mGeoTagged == null) {
            mGeoTagged = false;
        }

        return mGeoTagged;
    }

    public void setGeoTagged(Boolean mGeoTagged) {
        this.mGeoTagged = mGeoTagged;
    }

    public Date getLastUpdate() {
        return mLastUpdate;
    }

    public void setLastUpdate(Date mLastUpdate) {
        this.mLastUpdate = mLastUpdate;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Hash depends on the nick alone.
        return (mNick == null) ? 0 : mNick.hashCode();
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object o) {
        // Apart from identity, equality is decided by the comparator, so both sides need a nick and
        // a last update to be equal.
        final LocalUserBeanComparator comparator = new LocalUserBeanComparator();
        return (this == o) || (o instanceof LocalUserBean)
                && (comparator.compare(this, (LocalUserBean) o) == 0);
    }

    public class LocalUserBeanComparator implements Comparator<LocalUserBean> {

        @Override
        public int compare(final LocalUserBean lhs, final LocalUserBean rhs) {
            // An incomplete lhs always gives 1, even against itself; an incomplete rhs alone gives
            // -1.
            int result = 1;
            if ((lhs != null) && (lhs.getNick() != null) && (lhs.getLastUpdate() != null)) {
                if ((rhs != null) && (rhs.getNick() != null) && (rhs.getLastUpdate() != null)) {
                    // Same nick compares as 0 whatever the dates; different nicks are ordered by
                    // last update, newest first, and by nick when the dates are equal.
                    result = lhs.getNick().compareTo(rhs.getNick());
                    if (result != 0) {
                        final int byDate = rhs.getLastUpdate().compareTo(lhs.getLastUpdate());
                        if (byDate != 0) {
                            result = byDate;
                        }
                    }
                } else {
                    result = -1;
                }
            }
            return result;
        }

    }

}

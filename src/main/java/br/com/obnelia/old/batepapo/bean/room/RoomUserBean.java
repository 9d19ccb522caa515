/*
 * One user entry in a room's user list, carrying the nick and profile flags plus view state such
 * as highlight, selection and list colors. Identity is the nick alone: equals and hashCode ignore
 * every other field. That lets RoomBean skip duplicate users and find or remove one by building a
 * probe bean with only the nick set. RoomBean.addUser also sets the itsMe flag by comparing the
 * nick with the local user's.
 */
package br.com.obnelia.old.batepapo.bean.room;

import br.com.obnelia.old.batepapo.bean.ParseException;
import br.com.obnelia.old.batepapo.model.business.InvalidParamException;

import java.io.Serializable;

import org.json.JSONObject;

public class RoomUserBean implements Serializable, Cloneable {
    public static final long serialVersionUID = 1L;
    public static final String FIELD_NICK = "nick";
    public static final String FIELD_ICON = "icon";
    public static final String FIELD_BLACKLISTED = "blacklisted";
    public static final String FIELD_IS_VIP = "isVip";
    public static final String FIELD_SHOW_DESCRIPTION = "description";
    public static final String FIELD_NICK_COLOR = "nickColor";
    
    /**
     * Must be non-null before the bean is hashed or compared, since hashCode and equals both
     * dereference it. The comparison is case-sensitive, so "nick" and "Nick" are different users.
     */
    public String mNick = null;
    public String mVipDescription;
    public String mNickColor = null;
    public boolean mItsMe;
    public boolean mIsVip;
    /**
     * Boxed and may be null; getBlacklisted and isUserBlocked report null as false.
     */
    public Boolean mBlacklisted;
    public String mIcon = null;
    public boolean mLocked;
    public boolean mIsHighlighted = false; 
    public boolean mIsSelected = false; 
    public int mListBackgroundColor = 0;
    public int mListSelectedBackgroundColor = 0;
    public int mListTextColor = 0;
    
    public RoomUserBean() {
    }
    
    /**
     * A null object is rejected with InvalidParamException. RoomBean.parse does not catch that
     * exception, so it escapes the whole user-list parse.
     */
    public static RoomUserBean parse(JSONObject userBean) throws ParseException, InvalidParamException {
        if (userBean == null) {
            throw new InvalidParamException("json object is null");
        }
        
        RoomUserBean result = new RoomUserBean();
        
        if (!result.validate()) {
            throw new ParseException("Invalid room user");
        }
        return result;
    }
    
    private boolean validate() {
        return mNick != null;
    }
    
    /**
     * Hash comes from the nick only, consistent with equals; a bean whose nick is null throws
     * NullPointerException here.
     */
    @Override
    public int hashCode() {
        return mNick.hashCode();
    }
    
    /**
     * Any RoomUserBean, or subclass, with the same nick counts as equal, whatever its flags or
     * colors. The argument's nick is dereferenced, so comparing against a bean with a null nick
     * throws NullPointerException.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        
        if ((obj instanceof RoomUserBean) == false) {
            return false;
        }
        
        if (((RoomUserBean) obj).getNick().equals(getNick())) {
            return true;
        }
        
        return false;
    }
    
    /**
     * @return the nick
     */
    public String getNick() {
        return mNick;
    }
    
    /**
     * Field-by-field copy from Object.clone. Each field is a primitive, a String or a Boolean, so
     * the copy shares no mutable state with the original.
     */
    @Override
    public RoomUserBean clone() throws CloneNotSupportedException {
        return (RoomUserBean) super.clone();
    }
    
    /**
     * @param nick the nick to set
     */
    public void setNick(String nick) {
        this.mNick = nick;
    }
    
    /**
     * @return the icon
     */
    public String getIcon() {
        return mIcon;
    }
    
    /**
     * @param icon the icon to set
     */
    public void setIcon(String icon) {
        this.mIcon = icon;
    }
    
    /**
     * @return the isVip
     */
    public boolean isVip() {
        return mIsVip;
    }
    
    /**
     * @return the vipDescription
     */
    public String getVipDescriptionJson() {
        return mVipDescription;
    }
    
    /**
     * @param vipDescription the vipDescription to set
     */
    public void setVipDescription(
            String vipDescription) {
        this.mVipDescription = vipDescription;
    }
    
    /**
     * @param isVip the isVip to set
     */
    public void setIsVip(boolean isVip) {
        this.mIsVip = isVip;
    }
    
    /**
     * @return the blacklisted
     */
    public boolean getBlacklisted() {
        
        // An unset flag counts as not blacklisted.
        if (null == mBlacklisted) {
            return false;
        } else {
            return mBlacklisted;
        }
    }
    
    /**
     * @param blacklisted the blacklisted to set
     */
    public void setBlacklisted(Boolean blacklisted) {
        this.mBlacklisted = blacklisted;
    }
    
    /**
     * @param isUserBlocked the isUserBlocked to set
     */
    public void setIsUserBlocked(Boolean isUserBlocked) {
        // Blocked and blacklisted are one flag: this setter and isUserBlocked go through the
        // blacklisted accessors.
        this.setBlacklisted(isUserBlocked);
    }
    
    /**
     * @return the isUserBlocked
     */
    public boolean isUserBlocked() {
        return getBlacklisted();
    }
    
    public String getNickColor() {
        return mNickColor;
    }
    
    public void setNickColor(String nickColor) {
        this.mNickColor = nickColor;
    }
    
    /**
     * @return the locked
     */
    public boolean isLocked() {
        return mLocked;
    }
    
    /**
     * @param locked the locked to set
     */
    public void setLocked(boolean locked) {
        this.mLocked = locked;
    }
    
    /**
     * RoomBean.addUser and addUserList set this to whether this nick equals the local user's nick.
     */
    public void setItsMe(boolean itsMe) {
        this.mItsMe = itsMe;
    }
    
    public boolean itsMe() {
        return this.mItsMe;
    }

    public boolean isHighlighted() {
        return mIsHighlighted;
    }

    public void setHighlighted(boolean isHighlighted) {
        this.mIsHighlighted = isHighlighted;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setSelected(boolean isSelected) {
        this.mIsSelected = isSelected;
    }


    public int getListBackgroundColor() {
        return mListBackgroundColor;
    }

    public void setListBackgroundColor(int backgroundColor) {
        mListBackgroundColor = backgroundColor;
    }

    public int getListSelectedBackgroundColor() {
        return mListSelectedBackgroundColor;
    }

    public void setListSelectedBackgroundColor(int backgroundColor) {
        mListSelectedBackgroundColor = backgroundColor;
    }
    
    public int getListTextColor() {
        return mListTextColor;
    }

    public void setListTextColor(int listTextColor) {
        mListTextColor = listTextColor;
    }
}

/*
 * Represents one user in a room's user list. It holds the nick, blacklist flag, colour and icon
 * strings from the server, plus local display state such as list colours, highlight, selection and
 * lock. parse builds it from a JSON object and requires only a nick. Equality and hashing use the
 * nick alone, which lets RoomBean find, deduplicate and remove users by building a bean that holds
 * nothing but a nick.
 */
package br.com.obnelia.batepapo.bean.room;

import br.com.obnelia.batepapo.bean.ParseException;
import br.com.obnelia.batepapo.bean.UtilsParse;
import br.com.obnelia.batepapo.model.business.InvalidParamException;

import java.io.Serializable;

import org.json.JSONObject;

public class RoomUserBean implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private static final String FIELD_NICK = "nick";
    private static final String FIELD_NICK_COLOR = "nickColor";
    private static final String FIELD_ICON = "icon";
    private static final String FIELD_BLACKLISTED = "blacklisted";

    /**
     * User's Nick id//pojo
     */
    private String mNick = null;
    /**
     * if the user is blocked//pojo
     */
    private Boolean mBlacklisted; // user is blacklisted, may be null
    /**
     * if the user is locked//pojo
     */
    private boolean mLocked;

    /**
     * User's identifier color to be rendered in the conversation//pojo
     */
    private String mNickColor = null;

    /**
     * User's avatar icon//pojo
     */
    private String mIcon = null;

    /**
     * User's last conversation background color, ie. Highlighted//pojo
     */
    private int mListBackgroundColor = 0;
    /**
     * The list colours default to 0 and change only through their setters. parse never touches
     * them, nor the locked, highlighted and selected flags.
     */
    private int mListSelectedBackgroundColor = 0;
    /**
     * User's last conversation text color, ie. Highlighted//pojo
     */
    private int mListTextColor = 0;

    private boolean mIsHighlighted = false;
    private boolean mIsSelected = false;

    public RoomUserBean() {
    }

    public String getNick() {
        return mNick;
    }

    public void setNick(String nick) {
        this.mNick = nick;
    }

    /**
     * Maps a null flag to false, so a user whose blacklisted value was never set reads as not
     * blacklisted.
     */
    public boolean getBlacklisted() {
        return this.mBlacklisted == null ? false : this.mBlacklisted;
    }

    public void setBlacklisted(Boolean blacklisted) {
        this.mBlacklisted = blacklisted;
    }

    /**
     * isUserBlocked and setIsUserBlocked are aliases that read and write the same blacklisted
     * field.
     */
    public boolean isUserBlocked() {
        return getBlacklisted();
    }

    public void setIsUserBlocked(Boolean isUserBlocked) {
        setBlacklisted(isUserBlocked);
    }

    public boolean isLocked() {
        return this.mLocked;
    }

    public void setLocked(boolean locked) {
        this.mLocked = locked;
    }

    public String getNickColor() {
        return mNickColor;
    }

    public void setNickColor(String nickColor) {
        this.mNickColor = nickColor;
    }

    public String getIcon() {
        return mIcon;
    }

    public void setIcon(String icon) {
        this.mIcon = icon;
    }

    public void setListBackgroundColor(int color) {
        this.mListBackgroundColor = color;
    }

    public int getListBackgroundColor() {
        return this.mListBackgroundColor;
    }

    public void setListSelectedBackgroundColor(int color) {
        this.mListSelectedBackgroundColor = color;
    }

    public int getListSelectedBackgroundColor() {
        return this.mListSelectedBackgroundColor;
    }


    public void setListTextColor(int color) {
        this.mListTextColor = color;
    }

    public int getListTextColor() {
        return this.mListTextColor;
    }


    public void setHighlighted(boolean highlighted) {
        this.mIsHighlighted = highlighted;
    }

    public boolean isHighlighted() {
        return this.mIsHighlighted;
    }

    public boolean isSelected() {
        return this.mIsSelected;
    }

    public void setSelected(boolean selected) {
        this.mIsSelected = selected;
    }

    public static RoomUserBean parse(final JSONObject object) throws ParseException, InvalidParamException {

        if (object == null) {
            throw new InvalidParamException("json object is null");
        }

        RoomUserBean bean = new RoomUserBean();

        bean.setNick(UtilsParse.getFieldAsString(object, FIELD_NICK));
        bean.setIsUserBlocked(UtilsParse.getFieldAsBoolean(object, FIELD_BLACKLISTED));
        bean.setNickColor(UtilsParse.getFieldAsString(object, FIELD_NICK_COLOR));
        bean.setIcon(UtilsParse.getFieldAsString(object, FIELD_ICON));

        // The nick is the only required field; colour, icon and blacklist may be absent. A bean
        // without a nick raises ParseException, which RoomBean.parse logs before skipping that
        // entry.
        if (!bean.validate())
            throw new ParseException("Invalid room user");

        return bean;
    }

    private boolean validate() {
        return this.mNick != null;
    }

    // obs: essa implementação de hashcode/equals é necessária para que o contains em uma lista de objecto desse bean possa funcionar
    // porque no caso o checamos por nick somente (por não termos outro meio de identificação única)

    @Override
    public int hashCode() {
        return mNick.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;

        if (o == this)
            return true;

        if (!(o instanceof RoomUserBean))
            return false;

        final RoomUserBean other = (RoomUserBean) o;
        // Two users with the nick "guest" are equal even if one is highlighted and has another
        // icon. List contains, indexOf and remove therefore treat them as the same entry.
        return other.getNick().equals(this.getNick());
    }

    @Override
    public RoomUserBean clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow field-by-field copy, so the String fields are shared
        // between the two beans. Strings are immutable, so that sharing does not matter, and the
        // copy equals the original by nick.
        return (RoomUserBean) super.clone();
    }
}

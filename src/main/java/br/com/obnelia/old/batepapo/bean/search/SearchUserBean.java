/*
 * Represents a user found by a search together with the room that user is in, read from one JSON
 * object. parse fills the nick, the blacklist flag and, when present, the nested room. It then
 * rejects the result unless the nick has visible characters and a room was parsed. Equality and
 * hashing use only the nick, so two results for the same nick in different rooms are equal.
 */
package br.com.obnelia.old.batepapo.bean.search;

import br.com.obnelia.old.batepapo.bean.ParseException;
import br.com.obnelia.old.batepapo.bean.UtilsParse;
import br.com.obnelia.old.batepapo.bean.themetree.RoomNodeBean;
import br.com.obnelia.old.batepapo.model.business.InvalidParamException;

import java.io.Serializable;

import org.json.JSONObject;

public class SearchUserBean implements Serializable{

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;
	
	/** FIELD_NICK */
	private static final String FIELD_NICK = "nick";
	
	/** FIELD_BLACKLIST */
	private static final String FIELD_BLACKLIST = "blacklist";
	
	/** FIELD_ROOM */
	private static final String FIELD_ROOM = "room";
	
	private String mNick = null;
	
	private Boolean mBlacklist = null;
	
	private RoomNodeBean mRoomNodeBean = null;

	/**
	 * @return the mNick
	 */
	public String getNick() {
		return this.mNick;
	}

	/**
	 * @param mNick the mNick to set
	 */
	public void setNick(final String mNick) {
		this.mNick = mNick;
	}

	/**
	 * @return the mBlacklist
	 */
	public boolean getBlacklist() {
		// A missing flag is read as false and stored, so later calls return false without reaching
		// this check.
		if ( mBlacklist == null ) {
			mBlacklist = false;
		}
		return this.mBlacklist;
	}

	/**
	 * @param mBlacklist the mBlacklist to set
	 */
	public void setBlacklist(final Boolean mBlacklist) {
		this.mBlacklist = mBlacklist;
	}

	/**
	 * @return the mRoomNodeBean
	 */
	public RoomNodeBean getRoomNodeBean() {
		return this.mRoomNodeBean;
	}

	/**
	 * @param mRoomNodeBean the mRoomNodeBean to set
	 */
	public void setRoomNodeBean(final RoomNodeBean mRoomNodeBean) {
		this.mRoomNodeBean = mRoomNodeBean;
	}
	
	public static SearchUserBean parse(final JSONObject json) throws ParseException, InvalidParamException {
		
        if (json == null) {
            throw new InvalidParamException("json object is null");
        }
        
        JSONObject roomJson = json.optJSONObject(FIELD_ROOM);
        
        final SearchUserBean bean = new SearchUserBean();
        bean.setNick(UtilsParse.getFieldAsString(json, FIELD_NICK));
        bean.setBlacklist(UtilsParse.getFieldAsBoolean(json, FIELD_BLACKLIST));
        // A missing or non-object room leaves the room null, which validate then rejects. A room
        // that is present but invalid makes parseRoom throw before validate runs.
        if ( roomJson != null ) {
        	bean.setRoomNodeBean( RoomNodeBean.parseRoom(roomJson) );
        }
        if(!bean.validate()) {
            throw new ParseException("Invalid room user");
        }
        
        return bean;
	}
	
	private boolean validate() {
		boolean valid = true;
		// The nick is trimmed, so a nick of only spaces fails.
		valid = valid && (this.mNick != null && this.mNick.trim().length() > 0);
		valid = valid && (this.mRoomNodeBean != null);
		return valid;
	}
	
	@Override
	public int hashCode() {
	    // This matches equals, which also compares only the nick; for example, a null nick hashes
	    // to 31.
	    int result = 31;
	    result = result + (this.mNick == null ? 0 : this.mNick.hashCode());
	    
	    return result;
	}

	@Override
	public boolean equals(final Object obj) {

		if (this == obj) {
			return true;
		}
		
		if (obj == null) {
			return false;
		}
		
		// The classes must match exactly, so a subclass instance is never equal to this one.
		if (getClass() != obj.getClass()) {
			return false;
		}
		
		final SearchUserBean other = (SearchUserBean) obj;
		
		if (this.mNick == null) {
			if (other.mNick != null) {
				return false;
			}
		}
		else if(!this.mNick.equals(other.mNick)) {
			return false;
		}
		return true;
	}
}

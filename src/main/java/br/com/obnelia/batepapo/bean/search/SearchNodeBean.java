/*
 * Holds the outcome of a search as up to three lists (rooms, users and themes) and builds it from
 * a JSON array, with one static factory for each kind. Each factory rejects a null array, makes a
 * fresh bean and lets the matching private parser fill one list item by item. It then requires
 * isValid, so an array with no usable item ends in a ParseException. Items that fail to parse are
 * logged and skipped without stopping the loop, and items of the wrong node type are dropped
 * silently. The lists are created only by the add methods, so the getters return null until
 * something has been added.
 */
package br.com.obnelia.batepapo.bean.search;

import android.util.Log;

import br.com.obnelia.old.batepapo.bean.BaseBean;
import br.com.obnelia.old.batepapo.bean.ParseException;
import br.com.obnelia.old.batepapo.bean.search.SearchUserBean;
import br.com.obnelia.old.batepapo.bean.themetree.NodeBean;
import br.com.obnelia.old.batepapo.bean.themetree.RoomNodeBean;
import br.com.obnelia.old.batepapo.bean.themetree.ThemeNodeBean;
import br.com.obnelia.old.batepapo.model.business.InvalidParamException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class SearchNodeBean extends BaseBean{

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	//attributes
	private List<RoomNodeBean> mRooms;
	
	private List<SearchUserBean> mUsers;
	
	private List<ThemeNodeBean> mThemes;

	private static String TAG = "SearchNodeBean";
	
	/**
	 * @param roomNodeBean the room to add
	 */
	public void addRoom(RoomNodeBean roomNodeBean) {
		// The list is created on the first add, so getRooms returns null, not an empty list, for a
		// bean that never received a room.
		if (mRooms == null) {
			mRooms = new ArrayList<RoomNodeBean>();
		}
		this.mRooms.add(roomNodeBean);
	}
	
	public void clearRooms(){
		// The null check is needed because the list may not exist yet; clearing never creates it.
		if (mRooms != null)
			this.mRooms.clear();
	}
	
	/**
	 * @return the mRooms
	 */
	public List<RoomNodeBean> getRooms() {
		return mRooms;
	}

	/**
	 * @param mUser the user to add
	 */
	public void addUser(SearchUserBean mUser) {
		if (mUsers == null) {
			mUsers = new ArrayList<SearchUserBean>();
		}
		this.mUsers.add(mUser);
	}
	
	public void clearUsers () {
		if ( this.mUsers != null ) {
			this.mUsers.clear();
		}
	}
	
	/**
	 * @return the mUsers
	 */
	public List<SearchUserBean> getUsers() {
		return mUsers;
	}

	/**
	 * @param mTheme the theme to add
	 */
	public void addTheme(ThemeNodeBean mTheme) {
		if (mThemes == null) {
			mThemes = new ArrayList<ThemeNodeBean>();
		}
		this.mThemes.add(mTheme);
	}
	
	/**
	 * @return the mThemes
	 */
	public List<ThemeNodeBean> getThemes() {
		return mThemes;
	}
	
	/**
	 * The bean is new and only the room list gets filled, so isValid here means at least one room
	 * survived filtering. For example, a two-item array where one item fails to parse and the
	 * other has type "T" yields no room and throws ParseException.
	 */
	public static SearchNodeBean parseRooms(final JSONArray json) throws ParseException, InvalidParamException {
	    
		if(json == null) {
			
            throw new InvalidParamException("array object is null");
        }
        
        final SearchNodeBean bean = new SearchNodeBean();
        
        bean.parseRoomsArray(json);
        
        if(!bean.isValid()) {
            
            throw new ParseException("Invalid search");
        }
        
        return bean;
    }
	
	public static SearchNodeBean parseUsers(final JSONArray json) throws ParseException, InvalidParamException {
	    
		if(json == null) {
            throw new InvalidParamException("array object is null");
		}
        
        final SearchNodeBean bean = new SearchNodeBean();
        
        bean.parseUsersArray(json);
        
        if(!bean.isValid()) {            
            throw new ParseException("Invalid search");
        }
        
        return bean;
    }
	
	public static SearchNodeBean parseThemes(final JSONArray json) throws ParseException, InvalidParamException {
	    
		if(json == null) {
            throw new InvalidParamException("array object is null");
        }
        
        final SearchNodeBean bean = new SearchNodeBean();
        
        bean.parseThemesArray(json);
        
        if(!bean.isValid()) {
            
            throw new ParseException("Invalid search");
        }
        
        return bean;
    }
	
	/**
	 * Verifica se o objeto tem dados significativos para representar o resultado da busca.
	 * 
	 * @return true se o objeto atualmente armazenado for um objeto válido.
	 */
	public boolean isValid() {
		// A null list and an empty list both count as absent.
		final boolean hasRoom = this.mRooms != null && !this.mRooms.isEmpty();
		final boolean hasUser = this.mUsers != null && !this.mUsers.isEmpty();
		final boolean hasTheme = this.mThemes != null && !this.mThemes.isEmpty();
		// Any one non-empty list is enough, so a bean holding only users is valid.
		return hasRoom || hasUser || hasTheme;
	}
	
	/**
	 * Lida com a leitura do array JSONArray de usuários encontrados
	 * 
	 * @param json
	 */
	private void parseUsersArray(final JSONArray json) {
		this.clearUsers();
		if (json != null) {
			for (int i = 0; i < json.length(); i++) {
				try {
					// optJSONObject gives null for an entry that is not an object; the parse
					// method reports that as InvalidParamException, which the catch below logs.
					SearchUserBean user = SearchUserBean.parse(json.optJSONObject(i));
					// A user is kept only when its embedded room was parsed and has the room type;
					// other users are dropped without a log.
					if (user != null && user.getRoomNodeBean()!= null && user.getRoomNodeBean().getType() != null &&
							user.getRoomNodeBean().getType().equals(NodeBean.NODE_TYPE_ROOM))
					this.addUser(user);
				}
				catch(InvalidParamException ie) {
					// Logging instead of rethrowing lets the loop go on with the next index.
					Log.e (TAG,"Error on parsing item["+i+"] ", ie);
				}
				catch(ParseException ie) {
					Log.e (TAG,"Error on parsing item["+i+"] ", ie);
				}
			}
		}
	}
	
	/**
	 * Lida com a leitura do array JSONArray de temas encontrados
	 * 
	 * @param json
	 */
	private void parseThemesArray(final JSONArray json) {
		this.clearRooms();
		if (json != null) {
			for (int i = 0; i < json.length(); i++) {
				try {
					ThemeNodeBean theme = ThemeNodeBean.parse(json.optJSONObject(i));
					// Only nodes of the theme type are kept, so rooms returned in the same array
					// are ignored.
					if (theme != null && theme.getType() != null && theme.getType().equals(NodeBean.NODE_TYPE_THEME))
						this.addTheme(theme);
				}
				catch(InvalidParamException ie) {
					Log.e (TAG,"Error on parsing item["+i+"] ", ie);
				}
				catch(ParseException ie) {
					Log.e (TAG,"Error on parsing item["+i+"] ", ie);
				}
			}
		}
	}

	/**
	 * Lida com a leitura do array JSONArray de salas encontradas
	 * 
	 * @param json
	 */
	private void parseRoomsArray(final JSONArray json){
		
	    this.clearRooms();
	    // parseRooms already rejects null, so this return is reached only by a direct call; it
	    // leaves the room list emptied.
	    if(json == null) {
	        return;
	    }
	    
        for (int i = 0; i < json.length(); i++) {
            
            try {
                final RoomNodeBean room = RoomNodeBean.parseRoom(json.optJSONObject(i));
                // An entry parsed by RoomNodeBean.parseRoom but carrying a type other than room is
                // dropped without a log.
                if(room != null && room.getType() != null && room.getType().equals(NodeBean.NODE_TYPE_ROOM)) {
                    this.addRoom(room);
                }
            }
            catch(InvalidParamException ie) {
                Log.e (TAG,"Error on parsing item["+i+"] ", ie);
            }
            catch(ParseException ie) {
                Log.e (TAG,"Error on parsing item["+i+"] ", ie);
            }
        }
	}
}

/*
 * Persists a short list of recent user profiles, one separate "GEO" profile and several app
 * settings in key-value preferences through SharedPreferencesManager. A profile is stored as four
 * keys (nick, nick colour, geo flag, timestamp) sharing a suffix: an index "0" to "n-1" for the
 * saved list, whose size is kept in its own key, or "GEO" for the separate profile. updateUser and
 * removeUser read the whole list, change it, re-sort it and write it back. The static methods
 * store a login and three flags, each with its own default when the flag is unset.
 */
package br.com.obnelia.batepapo.model.persistence;

import android.content.Context;
import android.util.Log;

import br.com.obnelia.batepapo.bean.user.LocalUserBean;
import br.com.obnelia.batepapo.utils.config.SharedPreferencesManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class UserSharedPersistence {
	
	/**
	 * Prefix keys: the index or "GEO" modifier is appended to form the real key of each profile
	 * field.
	 */
	public static final String KEY_PREFERENCES_USER_NICK = "br.com.obnelia.batepapo.KEY_PREFERENCES_USER_NICK_";
	public static final String KEY_PREFERENCES_USER_NICK_COLOR = "br.com.obnelia.batepapo.KEY_PREFERENCES_USER_NICK_COLOR_";
	public static final String KEY_PREFERENCES_USER_GEO_TAGGED = "br.com.obnelia.batepapo.KEY_PREFERENCES_USER_GEO_TAGGED_";
	public static final String KEY_PREFERENCES_USER_DATE = "br.com.obnelia.batepapo.KEY_PREFERENCES_USER_DATE_";
	public static final String KEY_PREFERENCES_TOTAL_USERS = "br.com.obnelia.batepapo.KEY_PREFERENCS_TOTAL_USERS";
	private static final String KEY_PREFERENCES_SHOULD_SAVE_NICKNAME = "br.com.obnelia.batepapo.KEY_PREFERENCES_SHOULD_SAVE_NICKNAME";
	private static final String KEY_PREFERENCES_USER_LOGIN = "br.com.obnelia.batepapo.KEY_PREFERENCES_USER_LOGIN";
	private static final String KEY_PREFERENCES_USE_GPS = "br.com.obnelia.batepapo.KEY_PREFERENCES_USE_GPS";
	private static final String KEY_PREFERENCES_ENABLE_SEND_RECEIVE_IMAGES = "br.com.obnelia.batepapo.KEY_PREFERENCES_ENABLE_SEND_RECEIVE_IMAGES";

	public static final String KEY_GEO_MODIFIER = "GEO";
	
	/**
	 * Cap on the saved list; updateUser trims anything past this count after sorting.
	 */
	public static final int MAX_LOCAL_USERS = 5;
	
	private static String TAG = "UserSharedPersistence"; 
	
	public static final int BYTE_HEX = 0x0F;
	public static final int BYTE_LEN = 4;
	
	/**
	 * Stamps the user, replaces any equal entry, sorts by LocalUserBeanComparator, then drops
	 * trailing entries; e.g. 5 saved plus a new user gives 6, and the sixth after sorting is
	 * removed.
	 */
	public void updateUser(final Context context, final LocalUserBean localUserBean) {
		List<LocalUserBean> listLocalUserBean = getSavedUsers(context);
		localUserBean.setLastUpdate(new Date());
		// Removing before adding keeps one entry per user, as far as LocalUserBean equality
		// matches them.
		listLocalUserBean.remove(localUserBean);
		listLocalUserBean.add(localUserBean);
		Collections.sort(listLocalUserBean, (new LocalUserBean()).new LocalUserBeanComparator());
		// Trimming runs after the sort, so which users survive depends on the comparator's order.
		while (listLocalUserBean.size() > MAX_LOCAL_USERS) {
			listLocalUserBean.remove(listLocalUserBean.size() - 1);
		}
		setSavedUsers(context, listLocalUserBean);
	}
	
	public void removeUser(final Context context, final LocalUserBean localUserBean) {
		List<LocalUserBean> listLocalUserBean = getSavedUsers(context);
		listLocalUserBean.remove(localUserBean);
		Collections.sort(listLocalUserBean, (new LocalUserBean()).new LocalUserBeanComparator());
		setSavedUsers(context, listLocalUserBean);
	}

	/**
	 * Writes the count first, then each user at its list index. Entries at indexes at or above the
	 * new count are not deleted, but getSavedUsers never reads past the count.
	 */
	private void setSavedUsers(final Context context, final List<LocalUserBean> listLocalUserBean) {
		final int totalUsers = listLocalUserBean.size();
		SharedPreferencesManager.writePreferenceInt(context, KEY_PREFERENCES_TOTAL_USERS, totalUsers);
		for (int i = 0; i < totalUsers; ++i) {
			final LocalUserBean localUserBean = listLocalUserBean.get(i);
			try {
				writeUser(context, localUserBean, Integer.toString(i));
			} catch (final Exception e) {
				Log.e(TAG, "Serializing to string exception on index " + i, e);
			}
		}
	}
	
	/**
	 * Rebuilds the list from indexes 0 up to the stored count and sorts it; readUser gives null
	 * for an index whose nick key is absent.
	 */
	public List<LocalUserBean> getSavedUsers(final Context context) {
		final List<LocalUserBean> listLocalUserBean = new ArrayList<LocalUserBean>();
		final int totalUsers = SharedPreferencesManager.readPreferenceInt(context, KEY_PREFERENCES_TOTAL_USERS);
		for (int i = 0; i < totalUsers; ++i) {
			listLocalUserBean.add(readUser(context, Integer.toString(i)));
		}
		Collections.sort(listLocalUserBean, (new LocalUserBean()).new LocalUserBeanComparator());
		return listLocalUserBean;
	}
	
	/**
	 * Reads the profile stored under the "GEO" suffix, separate from the indexed list; null when
	 * its nick key is absent.
	 */
	public LocalUserBean getLocalUser(final Context context) {
		return readUser(context, KEY_GEO_MODIFIER);
	}
	
	public void saveLocalUser(final Context context, final LocalUserBean localUserBean) {
		localUserBean.setLastUpdate(new Date());
		writeUser(context, localUserBean, KEY_GEO_MODIFIER);
	}
	
	/**
	 * Deleting the "GEO" nick key is enough for getLocalUser to return null, since readUser checks
	 * only that key; colour, geo flag and date keys stay stored.
	 */
	public void removeLocalUser(final Context context) {
		SharedPreferencesManager.removePreference(context, KEY_GEO_MODIFIER);
		SharedPreferencesManager.removePreference(context, KEY_PREFERENCES_USER_NICK + KEY_GEO_MODIFIER);
	}
	
	private LocalUserBean readUser(final Context context, final String modifier) {
		LocalUserBean localUserBean = null;
		// The nick key alone decides whether a profile exists at this modifier.
		if (SharedPreferencesManager.hasPreference(context, KEY_PREFERENCES_USER_NICK + modifier)) {
			localUserBean = new LocalUserBean();
			
			localUserBean.setNick(SharedPreferencesManager.readPreferenceString(context, KEY_PREFERENCES_USER_NICK + modifier));
			localUserBean.setNickColor(SharedPreferencesManager.readPreferenceString(context, KEY_PREFERENCES_USER_NICK_COLOR + modifier));
			localUserBean.setGeoTagged(SharedPreferencesManager.readPreferenceBoolean(context, KEY_PREFERENCES_USER_GEO_TAGGED + modifier));
			Long timeDate = SharedPreferencesManager.readPreferenceLong(context, KEY_PREFERENCES_USER_DATE + modifier);
			localUserBean.setLastUpdate(new Date(timeDate));
		}
		return localUserBean;
	}

	private void writeUser(final Context context, final LocalUserBean localUserBean, final String modifier) {
		SharedPreferencesManager.writePreferenceString(context, KEY_PREFERENCES_USER_NICK + modifier, localUserBean.getNick());
		SharedPreferencesManager.writePreferenceString(context, KEY_PREFERENCES_USER_NICK_COLOR + modifier, localUserBean.getNickColor());
		SharedPreferencesManager.writePreferenceBoolean(context, KEY_PREFERENCES_USER_GEO_TAGGED + modifier, localUserBean.getGeoTagged());
		// getLastUpdate must be non-null here; updateUser and saveLocalUser set it before writing.
		SharedPreferencesManager.writePreferenceLong(context, KEY_PREFERENCES_USER_DATE + modifier, localUserBean.getLastUpdate().getTime());
	}

	/**
	 * Defaults to true when the preference was never written.
	 */
	public static boolean shouldSaveNickname(final Context context) {
		boolean shouldSaveNickname = true;
		final boolean hasPreference = SharedPreferencesManager.hasPreference(context, KEY_PREFERENCES_SHOULD_SAVE_NICKNAME);
		if (hasPreference) {
			shouldSaveNickname = SharedPreferencesManager.readPreferenceBoolean(context, KEY_PREFERENCES_SHOULD_SAVE_NICKNAME);
		}
		return shouldSaveNickname;
	}
	
	public static void setShouldSaveNickname(final Context context, final boolean value) {
		SharedPreferencesManager.writePreferenceBoolean(context, KEY_PREFERENCES_SHOULD_SAVE_NICKNAME, value);
		// Turning saving off sets the count to 0, so getSavedUsers returns an empty list although
		// the indexed keys remain.
		if (!value) {
			SharedPreferencesManager.writePreferenceInt(context, KEY_PREFERENCES_TOTAL_USERS, 0);
		}
	}

	/**
	 * Returns null when no login has been stored.
	 */
	public static String getAuthenticatedUser(Context context) {
		final String login;
		final boolean hasPreference = SharedPreferencesManager.hasPreference(context, KEY_PREFERENCES_USER_LOGIN);
		if (hasPreference) {
			login = SharedPreferencesManager.readPreferenceString(context, KEY_PREFERENCES_USER_LOGIN);
		} else {
			login = null;
		}
		return login;
	}

	public static void setAuthenticatedUser(Context context, String login) {
		SharedPreferencesManager.writePreferenceString(context, KEY_PREFERENCES_USER_LOGIN, login);
	}

	public static void removeAuthenticatedUser(Context context) {
		SharedPreferencesManager.removePreference(context, KEY_PREFERENCES_USER_LOGIN);
	}

	/**
	 * GPS use defaults to enabled when unset.
	 */
	public static Boolean getGPSUserPermission(Context context) {
		Boolean enabled = true;
		final boolean hasPreference = SharedPreferencesManager.hasPreference(context, KEY_PREFERENCES_USE_GPS);
		if (hasPreference) {
			enabled = SharedPreferencesManager.readPreferenceBoolean(context, KEY_PREFERENCES_USE_GPS);
		}
		return enabled;
	}
	
	public static void setGPSUserPermission(Context context, Boolean enabled) {
		SharedPreferencesManager.writePreferenceBoolean(context, KEY_PREFERENCES_USE_GPS, enabled);		
	}

	/**
	 * Image sending and receiving defaults to disabled when unset.
	 */
	public static Boolean getEnabledSendReceiveImages(Context context) {
		Boolean enabled = false;
		final boolean hasPreference = SharedPreferencesManager.hasPreference(context, KEY_PREFERENCES_ENABLE_SEND_RECEIVE_IMAGES);
		if (hasPreference) {
			enabled = SharedPreferencesManager.readPreferenceBoolean(context, KEY_PREFERENCES_ENABLE_SEND_RECEIVE_IMAGES);
		}
		return enabled;
	}
	
	public static void setEnabledSendReceiveImages(Context context, Boolean enabled) {
		SharedPreferencesManager.writePreferenceBoolean(context, KEY_PREFERENCES_ENABLE_SEND_RECEIVE_IMAGES, enabled);		
	}
	
}

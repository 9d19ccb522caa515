package br.com.obnelia.old.batepapo.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import br.com.obnelia.old.batepapo.R;
import br.com.obnelia.old.batepapo.bean.config.TimeoutConfigBean;
import br.com.obnelia.old.batepapo.bean.config.app.AliasesRegexConfigBean;
import br.com.obnelia.old.batepapo.bean.config.app.AppConfigBean;
import br.com.obnelia.old.batepapo.bean.search.SearchUserBean;
import br.com.obnelia.old.batepapo.bean.themetree.NodeBean;
import br.com.obnelia.old.batepapo.bean.themetree.RoomBeanInterface;
import br.com.obnelia.old.batepapo.bean.themetree.RoomNodeBean;
import br.com.obnelia.old.batepapo.model.business.InvalidParamException;
import br.com.obnelia.old.batepapo.model.business.MaximumCharactersInvalidParamException;
import br.com.obnelia.old.batepapo.model.business.MinimumCharactersInvalidParamException;
import br.com.obnelia.old.batepapo.model.persistence.UserSharedPersistence;
import br.com.obnelia.old.batepapo.utils.config.ChatUOLSingleton;
import br.com.obnelia.tools.config.UOLConfigManager;
import br.com.obnelia.tools.config.model.bean.config.ServicesConfigBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.lang3.StringUtils;

/**
 * Stateless static helpers. Node and user lists passed in are changed in place.
 */
public final class Utils
{

	// ################################################################
	// #################### Constants #################################
	/**
	 * Android TAG
	 */
	public static String TAG = Utils.class.getSimpleName();

	/**
	 * Algorithm key used to decrypt stream
	 */
	public static final String ALGORITHM = "AES";

	/**
	 * Algorithm Mode key used to decrypt stream
	 */
	public static final String TRANSFORMATION = "AES/CTR/NoPadding";

	/**
	 * A blacklist entry containing this marker matches by substring. The marker is stripped, so
	 * "*foo*" blocks any name or subtheme containing "foo", ignoring case.
	 */
	public static final String BLACKLIST_SPECIAL_CHARACTER_CONTAINS_THEME_NAME = "*";

	/**
	 * getShortNumber shows values up to this one as they are, e.g. 999 stays "999".
	 */
	public static final int MAX_VISIBLE_SHORT_NUMBER = 999;

	/**
	 * Values from 1000 up to this one are shown as whole thousands plus THOUSAND_TEXT.
	 */
	public static final int MAX_SHORT_NUMBER = 99999;

	public static final String THOUSAND_TEXT = "K";

	// ################################################################
	// #################### Static Methods ############################

	/**
	 *  get configuration urls
	 * @param context Application context
	 * @param constant constant of service
	 * @return url configured for the service, or an empty string if there is no services configuration
	 */
	public static String getConfigURL(final Context context, final String constant)
	{
		// Stays empty only when no services configuration is loaded; otherwise the result is
		// whatever the configuration holds for the key.
		String urlStr = StringUtils.EMPTY;
		ServicesConfigBean servicesConfigBean = UOLConfigManager.getInstance().getBean(ServicesConfigBean.class);

		if(servicesConfigBean != null)
		{
			urlStr = servicesConfigBean.getService(constant);
		}
		return urlStr;
	}

	/**
	 * Get the timeout configured for small files
	 *
	 * @return timeout in milliseconds
	 */
	public static int getTimeout()
	{
		TimeoutConfigBean timeoutConfigBean = UOLConfigManager.getInstance().getBean(TimeoutConfigBean.class);
		// The configured value is in seconds. Without a timeout configuration it falls back to 20
		// s, returned as 20000 ms.
		int timeoutInSeconds = timeoutConfigBean != null ? timeoutConfigBean.getSmallFiles() : 20;
		return timeoutInSeconds * 1000;
	}

	/**
	 * Apply aliases for nodes
	 *
	 * @param nodes Lists of nodes
	 */
	public static void applyNodeAliases(final List<? extends NodeBean> nodes)
	{
		ChatUOLSingleton chatUOLSingleton = ChatUOLSingleton.getInstance();
		AppConfigBean appRemoteConfigBean = chatUOLSingleton.getAppRemoteConfig();

		// Nothing is renamed until a remote configuration is loaded. Null entries are skipped.
		if (appRemoteConfigBean != null && nodes != null && !nodes.isEmpty()) {
			for (NodeBean node : nodes) {
				if (node != null) {
					applyAlias(appRemoteConfigBean, node);
				}
			}
		}
	}

	/**
	 * Apply blacklist policy
	 *
	 * @param nodes Lists of nodes
	 */
	public static void applyNodeBlacklist(final List<? extends NodeBean> nodes)
	{
		ChatUOLSingleton chatUOLSingleton = ChatUOLSingleton.getInstance();
		AppConfigBean appRemoteConfigBean = chatUOLSingleton.getAppRemoteConfig();

		if (appRemoteConfigBean != null && nodes != null && !nodes.isEmpty()) {

			List<String> blacklist = appRemoteConfigBean.getBlacklist().getValues();
			// Both sides are lowercased with this same locale, so entries and names fold case the
			// same way.
			Locale ptBR = new Locale("pt_BR");

			// Removal goes through the iterator so the list can shrink while being walked. The
			// list must therefore support remove().
			Iterator<? extends NodeBean> it = nodes.iterator();
			while (it.hasNext()) {
				NodeBean node = it.next();
				boolean includes = isWithinBlacklist(blacklist, ptBR, node);

				if (includes) {
					it.remove();
				}
			}
		}
	}

	 /**
     * Apply aliases for user nodes and remove invalid nodes
     *
     * @param searchUserBeans Lists of search user response
     */
    public static void applyUserAliasesAndRemoveInvalidNodes(final List<? extends SearchUserBean> searchUserBeans)
    {
        ChatUOLSingleton chatUOLSingleton = ChatUOLSingleton.getInstance();
        AppConfigBean appRemoteConfigBean = chatUOLSingleton.getAppRemoteConfig();

        if (appRemoteConfigBean != null && searchUserBeans != null && !searchUserBeans.isEmpty())
        {
            for (SearchUserBean node : searchUserBeans)
            {
                if (node != null)
                {
                    RoomNodeBean room = node.getRoomNodeBean();
					if (room != null)
					{
						applyAlias(appRemoteConfigBean, room);
					}
                }
            }
        }
    }

	/**
	 * Apply blacklist policy for user nodes
	 *
	 * @param searchUserBeans Lists of search user response
	 */
	public static void applyUserBlacklist(final List<? extends SearchUserBean> searchUserBeans)
	{
		ChatUOLSingleton chatUOLSingleton = ChatUOLSingleton.getInstance();
		AppConfigBean appRemoteConfigBean = chatUOLSingleton.getAppRemoteConfig();

		if (appRemoteConfigBean != null && searchUserBeans != null && !searchUserBeans.isEmpty()) {

			List<String> blacklist = appRemoteConfigBean.getBlacklist().getValues();
			Locale ptBR = new Locale("pt_BR");

			Iterator<? extends SearchUserBean> it = searchUserBeans.iterator();
			while (it.hasNext()) {
				// A missing room node counts as not blacklisted, so that user stays in the list.
				NodeBean roomNodeBean = it.next().getRoomNodeBean();
				boolean includes = isWithinBlacklist(blacklist, ptBR, roomNodeBean);

				if (includes) {
					it.remove();
				}
			}
		}
	}

	/**
	 * Apply blacklist for node, of name or subtheme.
	 *
	 * @param blacklist List of themes or subthemes that are not allowed to the app.
	 * @param ptBR 		Locale pt_BR.
	 * @param node 		Node of datas.
	 * @return true if in blacklist
	 */
	public static boolean isWithinBlacklist(final List<String> blacklist, final Locale ptBR, final NodeBean node) {

		// A null node is never blacklisted. The loop does not stop early; any single matching
		// entry makes the result true.
		boolean inBlacklist = false;

		if (node != null) {

			for (String blackName : blacklist) {

				if (blackName.contains(BLACKLIST_SPECIAL_CHARACTER_CONTAINS_THEME_NAME)) {

					String nativeRegex = blackName.replace(BLACKLIST_SPECIAL_CHARACTER_CONTAINS_THEME_NAME, "").toLowerCase(ptBR);

					if (isSpecialCharacterContains(ptBR, node, nativeRegex)) {

						inBlacklist = true;
					}

				} else if (blackName.equalsIgnoreCase(node.getName()) || blackName.equalsIgnoreCase(node.getSubtheme())) {

					inBlacklist = true;
				}
			}
		}

		return inBlacklist;
	}

	/**
	 * nativeRegex is matched as a plain lowercase substring via contains(), not as a regular
	 * expression. A null name or subtheme is skipped.
	 */
	private static boolean isSpecialCharacterContains(final Locale ptBR, final NodeBean node, final String nativeRegex) {
		boolean isContained = false;

		if (node.getName() != null && node.getName().toLowerCase(ptBR).contains(nativeRegex)) {

			isContained = true;

		} else if (node.getSubtheme() != null && node.getSubtheme().toLowerCase(ptBR).contains(nativeRegex)) {

			isContained = true;

		}
		return isContained;
	}

	/**
	 * Modify aliases nodes used in configuration.
	 *
	 * @param configBean Bean of configuration.
	 * @param node Node of datas.
	 */
	public static void applyAlias(final AppConfigBean configBean, final NodeBean node) {

		if (node == null) {
			return;
		}

		// An explicit alias wins. The regex aliases only apply to name and root theme when there
		// is none. The subtheme only ever gets an explicit alias.
		String storedAlias = configBean.getAlias(node.getName());

		// An alias equal to the current name counts as no alias, so the regex list still runs.
		if (storedAlias != null && !storedAlias.equals(node.getName())) {

			node.setName(storedAlias);

		} else {

			node.setName(applyAliasRegex(configBean.getAliasesRegex(), node.getName()));

		}

		if(node.getRootTheme() != null)

		{
			storedAlias = configBean.getAlias(node.getRootTheme());

			if (storedAlias != null && !storedAlias.equals(node.getRootTheme())) {

				node.setRootTheme(storedAlias);

			} else {

				node.setRootTheme(applyAliasRegex(configBean.getAliasesRegex(), node.getRootTheme()));

			}

		}

		if(node.getSubtheme() != null)

		{
			storedAlias = configBean.getAlias(node.getSubtheme());

			if (storedAlias != null && !storedAlias.equals(node.getSubtheme())) {

				node.setSubtheme(storedAlias);

			}
		}
	}

	/**
	 * Apply a regex to a string.
	 *
	 * @param aliasesRegex The regex list.
	 * @param themeName Name course.
	 * @return Name transformed.
	 */

	public static String applyAliasRegex(final List<AliasesRegexConfigBean> aliasesRegex, final String themeName)
	{

		String theme = themeName;

		// Null or blank names are returned unchanged.
		if (StringUtils.isNotBlank(theme) && aliasesRegex != null && !aliasesRegex.isEmpty()) {

			for (AliasesRegexConfigBean regexConfigBean : aliasesRegex) {

				// Rules run in configuration order, each on the previous result, so reordering
				// entries can change the outcome. Expression and substitution use
				// String.replaceAll syntax, so "$1" in a substitution refers to a group.
				theme =	theme.replaceAll(regexConfigBean.getExpression(),
						regexConfigBean.getSubstitution());

			}
		}

		return theme;
	}

	/**
     * Apply aliases for nodes
     *
     * @param nodes Lists of nodes
     */
    public static void applyAliasesAndRemoveInvalidNodes(final List<? extends NodeBean> nodes)
    {

        if (nodes != null && nodes.size() > 0)
		{
			// Unlike applyNodeAliases, this reads AppConfigBean from UOLConfigManager rather than
			// the singleton's remote configuration.
			AppConfigBean appConfigBean = UOLConfigManager.getInstance().getBean(AppConfigBean.class);

            for (NodeBean node : nodes)
            {
                if (node != null && appConfigBean != null)
                {
                    applyAlias(appConfigBean, node);
                }
            }
        }

    }
    /**
	 * Verify if the location service must be activated
	 *
	 * @param context Application context
	 * @return if the location service must be activated
	 */
	public static boolean isLocationActive(final Context context)
	{
		// The context is only checked for null. Otherwise the stored GPS permission decides.
		return context != null ? UserSharedPersistence.getGPSUserPermission() : false;
	}// isLocationActive()


	/**
     * Validate the String, if string is <b>NULL</b> or <b>empty</b> will be thrown
     *
     * @param paramName Name of parameter
     * @param value     Value to validate
     * @throws InvalidParamException Thrown if the parameter is NULL or empty
     */
    public static void validateParam(final String paramName, final String value) throws InvalidParamException
    {
        // Only null and zero length are rejected; a whitespace-only value passes, unlike the
        // trimming overload below.
        if (value == null || value.length() <= 0)
        {
            throw new InvalidParamException(paramName);
        }
    }


    /**
     * Get configuration urls with specified parameters
     *
     * @param context      Application context
     * @param constant     Constant of service
     * @param keysAndPaths Keys of the parameters and their respective values
     * @return Absolute url, with parameters set in the UtilConfigBean
     */
    public static String getConfigURL(final Context context, final String constant, final Map<String, String> keysAndPaths)
    {

        // Placeholders appear in the configured URL as "[key]". Each value is encoded with
        // Uri.encode first, so key "q" with value "a b" turns "[q]" into "a%20b".
        String urlStr = getConfigURL(context, constant);

        if (StringUtils.isNotEmpty(urlStr) && keysAndPaths != null)
        {
            for (String key : keysAndPaths.keySet())
            {
                String changeStr = keysAndPaths.get(key);
                changeStr = Uri.encode(changeStr);
                urlStr = urlStr.replace("[" + key + "]", changeStr);
            }
        } else
        {
            // Also reached when keysAndPaths is null. The URL is then returned with its
            // placeholders untouched.
            Log.e(TAG, "URL not found: " + constant);
        }

        return urlStr;
    }


	/**
	 * Validate String, if it is NULL or its trimmed length is less than <b>minLength</b> or greater than
	 * <b>maxLength</b> will be thrown an exception
	 *
	 * @param paramName Name of parameter
	 * @param value     Value to validate
	 * @param minLength Minimum number characters allowed
	 * @param maxLength Maximum number of characters allowed
	 * @throws InvalidParamException Thrown if the parameter is NULL or has the number of
	 * characters outside the range of <b>minLength</b> to <b>maxLength</b>
	 */
	public static void validateParam(final String paramName, final String value, final int minLength, final int maxLength)
			throws InvalidParamException {

		if (value == null) {

			throw new InvalidParamException(paramName);

		}

		final String trimValue = value.trim();
		// Bounds apply to the trimmed length. A bound of zero or less, or minLength greater than
		// maxLength, switches that check off. With 3..20, "  ab " fails as too short.
		if (trimValue.length() < minLength && minLength > 0 && minLength <= maxLength) {

			throw new MinimumCharactersInvalidParamException("The param " + paramName
					+ " does not contain the minimum allowed characters.", minLength);

		}

		if (trimValue.length() > maxLength && maxLength > 0 && maxLength >= minLength) {

			throw new MaximumCharactersInvalidParamException("The param " + paramName
					+ " exceeds the maximum allowed characters.", maxLength);
		}

	}


	/**
	 * Validate an object, if it is NULL will be thrown an exception that the parameter is invalid
	 *
	 * @param paramName Name of parameter
	 * @param value     Value to validate
	 * @throws InvalidParamException Thrown if the parameter is NULL
	 */
	public static void validateParam(final String paramName, final Object value) throws InvalidParamException {

		if (value == null) {

			throw new InvalidParamException(paramName);

		}

	}



	/**
	 * Decrypt a bytes array
	 *
	 * @param data stream to decrypt
	 * @param key  AES key
	 * @param iv   initialization vector
	 * @return byte array decrypted
	 */
	public static byte[] decrypt(final byte[] data, final String key, final String iv)
	{
		// Any security exception yields this empty array instead of null or a throw. CTR with
		// NoPadding keeps the output length equal to the input length.
		byte[] finalData = new byte[0];
		try
		{
			final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			final IvParameterSpec vector = new IvParameterSpec(iv.getBytes());
			final SecretKeySpec keyAES = new SecretKeySpec(key.getBytes(), ALGORITHM);
			cipher.init(Cipher.DECRYPT_MODE, keyAES, vector);
			finalData = cipher.doFinal(data);

		}
		catch (GeneralSecurityException e)
		{
			e.printStackTrace();
			Log.e(TAG, "Erro no decrypt " + e.getCause());
		}
		return finalData;
	}


	/**
	 * Extract all URLs from a room message
	 *
	 * @param msg The room message
	 * @return list of URLs present in the message
	 */
	public static List<URL> extractUrls(final String msg)
	{

		List<URL> listaUrls = new ArrayList<URL>();

		String[] parts = msg.split("\\s");

		for (String part : parts)
		{

			try
			{
				URL url = new URL(part);

				if (url.toString().length() > 0)
				{
					listaUrls.add(url);
				}

			}
			catch (MalformedURLException e)
			{
				// the part is not a URL, skip it
			}
		}

		return listaUrls;
	}

	/**
	 * Change parameter from the URL string
	 *
	 * @param key   Key of the parameter
	 * @param url   URL where the parameter and value is
	 * @param value Value of the substitute parameter
	 * @return URL formated
	 */
	public static String replaceParamToValue(final String key, final String url, final String value)
	{
		// A null value becomes an empty string. Unlike getConfigURL, the value is inserted without
		// encoding.
		String newValue = value == null ? StringUtils.EMPTY : value;
		return url.replace("[" + key + "]", newValue);
	}

	/**
	 * Replace key parameters in url by the values in paramsMap
	 *
	 * @param paramsMap Hash parameters mapping
	 * @param url       to be changed
	 * @return url changed
	 */
	public static String replaceKeysToParams(final Map<String, String> paramsMap, final String url)
	{
		String urlReplaced = url;
		for (String key : paramsMap.keySet())
		{
			// Values are inserted raw, without URL encoding.
			urlReplaced = urlReplaced.replace("[" + key + "]", paramsMap.get(key));
		}

		return urlReplaced;
	}

	/**
	 * Format the date according to the standard locale and specifies
	 *
	 * @param format String format
	 * @param date   Long date
	 * @return String format to date
	 */
	public static String formatDate(final String format, final Long date)
	{
		// date must not be null; unboxing it throws.
		Date currentDate = new Date(date);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
		return simpleDateFormat.format(currentDate);
	}

	/**
	 * Format the amount of rooms of a theme
	 *
	 * @param context Application context
	 * @param amount  Amount of rooms
	 * @return formatted text, or null if context or amount is null
	 */
	public static String formatRoomAmount(final Context context, final Integer amount)
	{
		String formattedAmount = null;

		if (context != null && amount != null)
		{
			Locale ptBR = new Locale("pt", "BR");
			// The plural form is chosen from the raw amount, and the number is then grouped with
			// the pt_BR NumberFormat.
			String text = context.getResources().getQuantityString(R.plurals.theme_root_room_amount_text, amount);
			formattedAmount = String.format(text, NumberFormat.getInstance(ptBR).format(amount));
		}

		return formattedAmount;
	}

	/**
	 * Cleans string to be trasnformed to a Json Object
	 *
	 * @param stringJson Json in String
	 * @return Clean Json
	 */
	public static String cleanStringJson(String stringJson)
	{
		// Trimming first lets the wrapper checks below see the real first and last characters.
		return (stringJson != null) ? cleanString(stringJson.trim()) : stringJson;
	}

	@NonNull
	public static String cleanString(final String stringJson)
	{
		String json = stringJson;

		// Strips a JSONP wrapper, e.g. callback({"a":1}); becomes {"a":1}. 9 is the length of
		// "callback(". Each end is stripped independently, so a half wrapper is also removed.
		if (json.startsWith("callback("))
		{
			json = json.substring(json.indexOf("callback(") + 9, json.length());
		}

		if (json.endsWith(");"))
		{
			json = json.substring(0, json.lastIndexOf(");"));
		}
		return json;
	}

	/**
	 * Check if the device is tablet
	 *
	 * @return true if this is a tablet
	 */
	@RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
	public static boolean isTablet(final Context context)
	{
		return (context != null) ? context.getResources().getBoolean(R.bool.isTablet) : false;
	}

	public static int getMaxSimultaneousRooms()
	{
		return 15;
	}

	public static String getShortNumber(final int number)
	{
		String finalNumber;
		if (number <= MAX_VISIBLE_SHORT_NUMBER)
		{
			finalNumber = Integer.toString(number);
		}

		else if (number <= MAX_SHORT_NUMBER)
		{
			// Integer division truncates: 1999 becomes "1K" and 12345 becomes "12K".
			int thousands = number / 1000;
			finalNumber = Integer.toString(thousands) + THOUSAND_TEXT;

		}

		else
		{
			finalNumber = Integer.toString(MAX_VISIBLE_SHORT_NUMBER / 10) + THOUSAND_TEXT;
		}

		return finalNumber;
	}

	public static void updateVisibility(final View[] visibleViews, final View[] invisibleViews, final View[] goneViews)
	{
		// Views are hidden first and shown last, so a view listed in several arrays ends up
		// VISIBLE. Null arrays and null entries are skipped.
		if (goneViews != null)
		{
			for (View goneView : goneViews)
			{
				if (goneView != null)
				{
					goneView.setVisibility(View.GONE);
				}
			}
		}

		if (invisibleViews != null)
		{
			for (View invisibleView : invisibleViews)
			{
				if (invisibleView != null)
				{
					invisibleView.setVisibility(View.INVISIBLE);
				}
			}
		}

		if (visibleViews!= null)
		{
			for (View visibleView : visibleViews)
			{
				if (visibleView != null)
				{
					visibleView.setVisibility(View.VISIBLE);
				}
			}
		}
	} // updateVisibility()

	/**
	 * Helper method that gives the smaller number (or the value itself) between the two values
	 * @param value1      the first value to be compared
	 * @param value2      the second value to be compared
	 * @return      the smallest of the two values
	 */
	public static int getSmaller(final int value1, final int value2) {
		if (value1 < value2)
		{
			return value1;
		} else
		{
			return value2;
		}
	}

	/**
	 * Check if the room belongs to one of the special themes
	 *
	 */
	public static boolean isGeoRoom(RoomBeanInterface room)
	{
		// Needs a loaded remote configuration; unlike the alias and blacklist helpers, there is no
		// null check here.
		final List<String> specialThemesNames = ChatUOLSingleton.getInstance().getAppRemoteConfig().getSpecialThemesNames();
		return (room != null && specialThemesNames.contains(room.getRootTheme()));
	}


	public static String convertToString(InputStream inputStream) throws IOException {
		// Lines are trimmed, blank lines dropped, and the rest joined with no separator, so line
		// breaks are lost. The reader uses the platform default charset.
		final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
		final StringBuilder stringBuilder = new StringBuilder();
		String newLine;
		try {
			while ((newLine = bufferedReader.readLine()) != null) {
				newLine = newLine.trim();
				if (newLine != null && newLine.length() > 0) {
					stringBuilder.append(newLine);
				}
			}
		} finally {
			// Closing the reader in finally also closes the stream passed in, even when reading
			// fails.
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
					Log.e(TAG, "Error closing buffered reader", e);
				}
			}
		}

		return stringBuilder.toString();
	}//convertToString()

}

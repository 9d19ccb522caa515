package br.com.obnelia.old.batepapo.model.persistence;

import android.util.Log;

import br.com.obnelia.old.batepapo.bean.user.LocalUserBean;
import br.com.obnelia.old.batepapo.utils.config.SharedPreferencesManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Encapsula toda a camada de persistência por {@link SharedPreferences}
 * relacionada ao usuário
 */
@SuppressWarnings( {"FieldCanBeLocal", "PointlessBooleanExpression", "RedundantIfStatement"} )
public class UserSharedPersistence {
	
	public static String TAG = "UserSharedPersistence";
	
	public static final String KEY_PREFERENCES_BLOCKED_MESSAGE_LIST = "br.com.obnelia.batepapo.KEY_PREFERENCES_BLOCKED_MESSAGE_LIST";

	public static final String KEY_PREFERENCES_SHOW_MESSAGE_BLOCKED_MESSAGE_LIST = "br.com.obnelia.batepapo.KEY_PREFERENCES_SHOW_MESSAGE_BLOCKED_MESSAGE_LIST";
	
	/** Armazena a quantidade mÃ¡xima de usuÃ¡rios locais a serem salvos (a partir da inserÃ§Ã£o)*/
	public static final int MAX_LOCAL_USERS = 5;

	/** Sufixo das chaves de SharedPreferences do usuário local geolocalizado */
	public static final String KEY_GEO_MODIFIER = "GEO";
	
	/**
	 * {@link SharedPreferences} - Controla se o Manual do Bate-Papo para assinantes
	 * UOL jÃ¡ foi mostrado
	 */
	public static final String KEY_PREFERENCES_SHOWED_DISCLOSURE_SUBSCRIBER = "br.com.obnelia.batepapo.KEY_PREFERENCES_SHOWED_DISCLOSURE_SUBSCRIBER";
	
	/**
	 * {@link SharedPreferences} - Controla se o Manual do Bate-Papo para nÃ£o assinantes
	 * UOL jÃ¡ foi mostrado
	 */
	public static final String KEY_PREFERENCES_SHOWED_DISCLOSURE_NON_SUBSCRIBER = "br.com.obnelia.batepapo.KEY_PREFERENCES_SHOWED_DISCLOSURE_NON_SUBSCRIBER";
	
	/**
	 * {@link SharedPreferences} - Controla se o Manual do Bate-Papo jÃ¡ foi acessado no UOL Mural
	 */
	public static final String KEY_PREFERENCES_SHOWED_URL_PHONE_MURAL = "br.com.obnelia.batepapo.KEY_PREFERENCES_SHOWED_URL_PHONE_MURAL";
	
	/**
	 * {@link SharedPreferences} - Controla se a mensagem de substituição de apelido já foi mostrada
	 */
	public static final String KEY_PREFERENCES_SHOWED_NICK_SUBSTITUTION_MESSAGE = "br.com.obnelia.batepapo.KEY_PREFERENCES_SHOWED_NICK_SUBSTITUTION_MESSAGE";
	
	/**
	 * {@link SharedPreferences} - Permite ao usuÃ¡rio dizer se deseja manter o Apelido salvo
	 * para prÃ³ximas execuÃ§Ãµes
	 */
	public static final String KEY_PREFERENCES_SHOULD_SAVE_NICKNAME = "br.com.obnelia.batepapo.KEY_PREFERENCES_SHOULD_SAVE_NICKNAME";
	
	/**
	 * {@link SharedPreferences} - Permite o usuÃ¡rio escolher se quer geolocalizaÃ§Ã£o
	 * ou nÃ£o
	 */
	public static final String KEY_PREFERENCES_USE_GPS = "br.com.obnelia.batepapo.KEY_PREFERENCES_USE_GPS";

    /**
     * {@link SharedPreferences} - Permite o usuário habilitar as imagens ou não no Batepapo
     */
    public static final String KEY_PREFERENCES_ENABLE_SEND_RECEIVE_IMAGES = "br.com.obnelia.batepapo.KEY_PREFERENCES_ENABLE_SEND_RECEIVE_IMAGES";
	
	/**
	 * {@link SharedPreferences} - Prefixo da flag de geolocalização do usuário local
	 */
	public static final String KEY_PREFERENCES_USER_GEO_TAGGED = "br.com.obnelia.batepapo.KEY_PREFERENCES_USER_GEO_TAGGED_";

	/**
	 * {@link SharedPreferences} - Armazena o nÃºmero de usuÃ¡rios locais salvos a partir do Ãºltimo uso
	 */
	public static final String KEY_PREFERENCES_TOTAL_USERS = "br.com.obnelia.batepapo.KEY_PREFERENCS_TOTAL_USERS";

	/**
	 * {@link SharedPreferences} - Prefixo do apelido do usuário local
	 */
	public static final String KEY_PREFERENCES_USER_NICK = "br.com.obnelia.batepapo.KEY_PREFERENCES_USER_NICK_";

	/**
	 * {@link SharedPreferences} - Prefixo da cor do apelido do usuário local
	 */
	public static final String KEY_PREFERENCES_USER_NICK_COLOR = "br.com.obnelia.batepapo.KEY_PREFERENCES_USER_NICK_COLOR_";

	/**
	 * {@link SharedPreferences} - Prefixo da data de atualização do usuário local
	 */
	public static final String KEY_PREFERENCES_USER_DATE = "br.com.obnelia.batepapo.KEY_PREFERENCES_USER_DATE_";

	/**
	 * {@link SharedPreferences} - Armazena quantas vezes foi acessado a sala cheia
	 */
	public static final String KEY_PREFERENCES_SHOW_FULL_ROOM_MODAL_ACCESS_QTT = "br.com.obnelia.batepapo.KEY_PREFERENCES_SHOW_FULL_ROOM_MODAL_ACCESS_QTT";

	/**
	 * {@link SharedPreferences} - Armazena quantas vezes foi acessado o NickPopover
	 */
	public static final String KEY_PREFERENCES_SHOW_NICK_POPOVER_ACCESS_QTT = "br.com.obnelia.batepapo.KEY_PREFERENCES_SHOW_NICK_POPOVER_ACCESS_QTT";

	/**
	 * {@link SharedPreferences} - Armazena a data da Ãºltima vez que exibiu o modal de vendas
	 */
	public static final String KEY_PREFERENCES_SHOW_SALES_MODAL_DATE = "br.com.obnelia.batepapo.KEY_PREFERENCES_SHOW_SALES_MODAL_DATE";
	
	public static final String KEY_PREFERENCES_SHOW_VIP_INTERNAL_ADVERTISING_DATE = "br.com.obnelia.batepapo.KEY_PREFERENCES_SHOW_VIP_INTERNAL_ADVERTISING_DATE";

	public static final String KEY_PREFERENCES_SHOW_VIP_INTERNAL_ADVERTISING_ID = "br.com.obnelia.batepapo.KEY_PREFERENCES_SHOW_VIP_INTERNAL_ADVERTISING_ID";

	public static final String KEY_PREFERENCES_SHOW_VIP_INTERNAL_ADVERTISING_LAST_DATE = "br.com.obnelia.batepapo.KEY_PREFERENCES_SHOW_VIP_INTERNAL_ADVERTISING_LAST_DATE";
	
	/**
	 * {@link SharedPreferences} - Chave do apelido do usuário local geolocalizado
	 */
	private static final String KEY_PREFERENCES_USER_NICK_GEO = KEY_PREFERENCES_USER_NICK+KEY_GEO_MODIFIER;

	/**
	 * {@link SharedPreferences} - Armazena se o usuÃ¡rio jÃ¡ visualizou as pÃ¡ginas do onBoard
	 */
	public static final String KEY_PREFERENCES_SHOWED_ONBOARD_PAGES = "br.com.obnelia.batepapo.KEY_PREFERENCES_SHOWED_ONBOARD_PAGES";

	/**
	 * {@link SharedPreferences} - Armazena a data de acesso ao onboard
	 */
	public static final String KEY_PREFERENCES_SHOWED_ONBOARD_DATE = "br.com.obnelia.batepapo.KEY_PREFERENCES_SHOWED_ONBOARD_DATE";

	
	/** 
	 * Tamanho (hexa) de um byte em uma String
	 */
	public static final int BYTE_HEX = 0x0f; 

	/**
	 * Tamanho (hexa) de um byte na memÃ³ria
	 */
	public static final int BYTE_LEN = 0x04; 
	
	/**
	 * Retorna se o Manual do Bate-Papo para assinantes já foi mostrado
	 * @return boolean
	 */
	public static boolean getShowedDisclosureSubscriber() {
		boolean retVal;
		// An absent key reads as false, so the manual counts as not yet shown until this is set.
		if (SharedPreferencesManager.hasPreference(KEY_PREFERENCES_SHOWED_DISCLOSURE_SUBSCRIBER)) {
			retVal = SharedPreferencesManager.readPreferenceBoolean(KEY_PREFERENCES_SHOWED_DISCLOSURE_SUBSCRIBER);
		} else {
			retVal = Boolean.FALSE;
		}
		return retVal;
	}

	/**
	 * Define o valor associado para a chave de exibiÃ§Ã£o do Manual do Bate-Papo
	 * 
	 * @param value {@link boolean}
	 */
	public static void setShowedDisclosureSubscriber(boolean value) {
		SharedPreferencesManager.writePreferenceBoolean(KEY_PREFERENCES_SHOWED_DISCLOSURE_SUBSCRIBER, value);
	}
	
	/**
	 * Retorna se o Manual do Bate-Papo para não assinantes já foi mostrado
	 * @return boolean
	 */
	public static boolean getShowedDisclosureNonSubscriber() {
		boolean retVal;
		// Same rule: absent means not yet shown.
		if (SharedPreferencesManager.hasPreference(KEY_PREFERENCES_SHOWED_DISCLOSURE_NON_SUBSCRIBER)) {
			retVal = SharedPreferencesManager.readPreferenceBoolean(KEY_PREFERENCES_SHOWED_DISCLOSURE_NON_SUBSCRIBER);
		} else {
			retVal = Boolean.FALSE;
		}
		return retVal;
	}
	
	/**
	 * Define o valor associado para a chave de exibiÃ§Ã£o do Manual do Bate-Papo
	 * 
	 * @param value {@link boolean}
	 */
	public static void setShowedDisclosureNonSubscriber(boolean value) {
		SharedPreferencesManager.writePreferenceBoolean(KEY_PREFERENCES_SHOWED_DISCLOSURE_NON_SUBSCRIBER, value);
	}
	
	/**
	 * Retorna se o Manual do Bate-Papo já foi acessado no UOL Mural
	 * @return boolean
	 */
	public static boolean getShowedUrlPhoneMural() {
		boolean retVal;
		// Absent means not yet accessed.
		if (SharedPreferencesManager.hasPreference(KEY_PREFERENCES_SHOWED_URL_PHONE_MURAL)) {
			retVal = SharedPreferencesManager.readPreferenceBoolean(KEY_PREFERENCES_SHOWED_URL_PHONE_MURAL);
		} else {
			retVal = Boolean.FALSE;
		}
		return retVal;
	}
	
	/**
	 * Define se o Manual do Bate-Papo já foi acessado no UOL Mural
	 * 
	 * @param value {@link boolean}
	 */
	public static void setShowedUrlPhoneMural(boolean value) {
		SharedPreferencesManager.writePreferenceBoolean(KEY_PREFERENCES_SHOWED_URL_PHONE_MURAL, value);
	}
	
	/**
	 * Retorna se a mensagem de substituição de apelido já foi mostrada
	 * @return boolean
	 */
	public static boolean getShowedNickSubstitutionMessage() {
		boolean retVal;
		// Absent means the message has not been shown.
		if (SharedPreferencesManager.hasPreference(KEY_PREFERENCES_SHOWED_NICK_SUBSTITUTION_MESSAGE)) {
			retVal = SharedPreferencesManager.readPreferenceBoolean(KEY_PREFERENCES_SHOWED_NICK_SUBSTITUTION_MESSAGE);
		} else {
			retVal = Boolean.FALSE;
		}
		return retVal;
	}
	
	/**
	 * Define se a mensagem de substituição de apelido já foi mostrada
	 * 
	 * @param value {@link boolean}
	 */
	public static void setShowedNickSubstitutionMessage(boolean value) {
		SharedPreferencesManager.writePreferenceBoolean(KEY_PREFERENCES_SHOWED_NICK_SUBSTITUTION_MESSAGE, value);
	}

	/**
	 * Retorna se o app pode salvar o nickname do user
	 * @return {@link boolean}
	 */
	public static boolean shouldSaveNickname() {
		boolean retVal;
		// Unlike the disclosure flags, an absent key means true: saving the nickname is on until
		// the user turns it off.
		if (SharedPreferencesManager.hasPreference(KEY_PREFERENCES_SHOULD_SAVE_NICKNAME)) {
			retVal = SharedPreferencesManager.readPreferenceBoolean(KEY_PREFERENCES_SHOULD_SAVE_NICKNAME);
		} else {
			retVal = Boolean.TRUE;
		}
		return retVal;
	}
	
	/**
	 * Define o valor associado para a chave de permissÃ£o do Salvar Nickname
	 * 
	 * @param value {@link boolean}
	 */
	public static void setShouldSaveNickname(boolean value) {
		SharedPreferencesManager.writePreferenceBoolean(KEY_PREFERENCES_SHOULD_SAVE_NICKNAME, value);
		// Turning saving off zeroes the user count, so getSavedUsers returns an empty list. The
		// per-index entries stay stored but are unreachable until setSavedUsers overwrites them.
		if (!value) {
			SharedPreferencesManager.writePreferenceInt(KEY_PREFERENCES_TOTAL_USERS, 0);
		}
	}
	
	/**
	 * Retorna se o usuário permitiu o uso de geolocalização
	 * @return {@link Boolean}
	 */
	public static Boolean getGPSUserPermission() {
		Boolean retVal;
		// An absent key means geolocation is allowed.
		if (SharedPreferencesManager.hasPreference(KEY_PREFERENCES_USE_GPS)) {
			retVal = SharedPreferencesManager.readPreferenceBoolean(KEY_PREFERENCES_USE_GPS);
		} else {
			retVal = Boolean.TRUE;
		}
		return retVal;
	}
	
	/**
	 * Define o valor associado para a chave de permissÃ£o de geolocalizaÃ§Ã£o
	 * 
	 * @param value {@link Boolean}
	 */
	public static void setGPSUserPermission(Boolean value) {
		SharedPreferencesManager.writePreferenceBoolean(KEY_PREFERENCES_USE_GPS, value);
	}


	/**
	 * Retorna se o envio e recebimento de imagens está habilitado
	 * @return {@link Boolean}
	 */
	public static Boolean getEnabledSendReceiveImages() {
		Boolean retVal;
		// An absent key means images stay off until enabled.
		if (SharedPreferencesManager.hasPreference(KEY_PREFERENCES_ENABLE_SEND_RECEIVE_IMAGES)) {
			retVal = SharedPreferencesManager.readPreferenceBoolean(KEY_PREFERENCES_ENABLE_SEND_RECEIVE_IMAGES);
		} else {
			retVal = Boolean.FALSE;
		}
		return retVal;
	}

	/**
	 * Define se o envio e recebimento de imagens está habilitado
	 *
	 * @param value {@link Boolean}
	 */
	public static void setEnabledSendReceiveImages(Boolean value) {
		SharedPreferencesManager.writePreferenceBoolean(KEY_PREFERENCES_ENABLE_SEND_RECEIVE_IMAGES, value);
	}
	
	/**
	 * Retorna da data do Ãºltimo acesso ao modal de vip interno.
	 * @return {@link String}
	 */
	public static String getShowVipInternalAdvertisingDate() {
		return SharedPreferencesManager.readPreferenceString(KEY_PREFERENCES_SHOW_VIP_INTERNAL_ADVERTISING_DATE);
	}
	
	/**
	 * Define a data do último acesso ao modal de vip interno.
	 * @param value {@link String}
	 */
	public static void setShowVipInternalAdvertisingDate(String value) {
		SharedPreferencesManager.writePreferenceString(KEY_PREFERENCES_SHOW_VIP_INTERNAL_ADVERTISING_DATE, value);
	}
	
	/**
	 * Retorna o ID da assessoria, para utilização em futuros controles de exibição do vip interno
	 * @return {@link String}
	 */
	public static String getShowVipInternalAdvertisingId() {
		return SharedPreferencesManager.readPreferenceString(KEY_PREFERENCES_SHOW_VIP_INTERNAL_ADVERTISING_ID);
	}
	
	/**
	 * Define o ID usado nos controles de exibição do vip interno
	 * @param value {@link String}
	 */
	public static void setShowVipInternalAdvertisingId(String value) {
		SharedPreferencesManager.writePreferenceString(KEY_PREFERENCES_SHOW_VIP_INTERNAL_ADVERTISING_ID, value);
	}
	
	/**
	 * Retorna a data da última vez que o {@link User} escolheu não mostrar
	 * mais o modal de vip interno.
	 * @return {@link String} 
	 */
	public static String getShowVipInternalAdvertisingLastDate() {
		return SharedPreferencesManager.readPreferenceString(KEY_PREFERENCES_SHOW_VIP_INTERNAL_ADVERTISING_LAST_DATE);
	}
	
	/**
	 * Define a data da última vez que o usuário escolheu não mostrar
	 * mais o modal de vip interno.
	 * @param value {@link String}
	 */
	public static void setShowVipInternalAdvertisingLastDate(String value) {
		SharedPreferencesManager.writePreferenceString(KEY_PREFERENCES_SHOW_VIP_INTERNAL_ADVERTISING_LAST_DATE, value);
	}
	
	/**
	 * Retorna a lista de mensagens bloqueadas em formato de string
	 * @return {@link String} ou null, se não houver
	 */
	public String getBlockedMessageList() {
		// The explicit null default makes an absent list come back as null.
		return SharedPreferencesManager.readPreferenceString(KEY_PREFERENCES_BLOCKED_MESSAGE_LIST, null);
	}

	/**
	 * Define o valor associado para a chave de lista de mensagens bloqueadas
	 *
	 * @param blockedMessageList Lista de mensagens bloqueadas recebidas em formato de string
	 */
	public void setBlockedMessageList(String blockedMessageList) {
		SharedPreferencesManager.writePreferenceString(KEY_PREFERENCES_BLOCKED_MESSAGE_LIST, blockedMessageList);
	}

	/**
	 * Retorna o valor associado a chave Mostrar lista de mensagens bloqueadas
	 * @return boolean Valor associado a chave 'Mostrar lista de mensagens bloqueadas'
	 */
	public boolean getShowBlockedMessageList() {
		// An absent key means the list is shown.
		return SharedPreferencesManager.readPreferenceBoolean(KEY_PREFERENCES_SHOW_MESSAGE_BLOCKED_MESSAGE_LIST, true);
	}

	/**
	 * Define o valor associado a chave de exibição da lista de mensagens bloqueadas.
	 *
	 * @param value Valor associado a flag de exibição da lista de mensagens
	 */
	public void setShowBlockedMessageList(boolean value) {
		SharedPreferencesManager.writePreferenceBoolean(KEY_PREFERENCES_SHOW_MESSAGE_BLOCKED_MESSAGE_LIST, value);
	}

	/**
	 * Retorna a data da última exibição do modal de vendas
	 * @return {@link String}
	 */
	public String getShowSalesModalDate() {
		return SharedPreferencesManager.readPreferenceString(KEY_PREFERENCES_SHOW_SALES_MODAL_DATE);
	}

	/**
	 * Define a data da última exibição do modal de vendas
	 *
	 * @param value {@link String} data de exibição
	 */
	public void setShowSalesModalDate(String value) {
		SharedPreferencesManager.writePreferenceString(KEY_PREFERENCES_SHOW_SALES_MODAL_DATE, value);
	}

	/**
	 * Retorna a data de acesso ao onboard
	 * @return {@link String}
	 */
	public String getShowedOnboardDate() {
		return SharedPreferencesManager.readPreferenceString(KEY_PREFERENCES_SHOWED_ONBOARD_DATE);
	}
	
	/**
	 * Define o valor associado para a chave de data de incializaÃ§Ã£o do Onboard do Bate-Papo
	 * 
	 * @param value {@link String} data do onBoard
	 */
	public void setShowedOnboardDate(String value) {
		SharedPreferencesManager.writePreferenceString(KEY_PREFERENCES_SHOWED_ONBOARD_DATE, value);
	}

	/**
	 * Retorna se as páginas do onBoard já foram visualizadas
	 *
	 * @return boolean saved Valor do salvamento dos onBoards
	 */
	public boolean getShowedOnboardPages() {
		return SharedPreferencesManager.readPreferenceBoolean(KEY_PREFERENCES_SHOWED_ONBOARD_PAGES);
	}
	
	/**
	 * Define se as páginas do onBoard já foram visualizadas
	 *
	 * @param saved Boolean para controlar se deve ou não salvar os onBoards
	 */
	public void setShowedOnboardPages(boolean saved) {
		SharedPreferencesManager.writePreferenceBoolean(KEY_PREFERENCES_SHOWED_ONBOARD_PAGES, saved);
	}
	

	/**
	 * Retorna quantas vezes a sala cheia foi acessada
	 * 
	 * @return int
	 */
	public int getFullRoomAccessQuantity() {
		// An absent key reads as 1, and reset also writes 1, so the count starts at 1 and the
		// first increment stores 2.
		return SharedPreferencesManager.readPreferenceInt(KEY_PREFERENCES_SHOW_FULL_ROOM_MODAL_ACCESS_QTT, 1);
	}
	
	/**
	 * Incrementa a quantidade de vezes que a sala cheia foi acessada
	 */
	public void incrementFullRoomAccessQuantity() {
		int accessQtt = getFullRoomAccessQuantity();
		accessQtt++;
		SharedPreferencesManager.writePreferenceInt(KEY_PREFERENCES_SHOW_FULL_ROOM_MODAL_ACCESS_QTT, accessQtt);
	}
	
	/**
	 * Reseta o nÃºmero de vezes que o modal de sala estÃ¡ cheia foi exibido
	 */
	public void resetFullRoomAccessQuantity() {
		SharedPreferencesManager.writePreferenceInt(KEY_PREFERENCES_SHOW_FULL_ROOM_MODAL_ACCESS_QTT, 1);
	}
	
	/**
	 * Retorna quantas vezes o NickPopover foi acessado
	 * 
	 * @return int
	 */
	public int getNickPopoverAccessQuantity() {
		// An absent key reads as 3 here, but the increment reads it as 1. From a fresh state this
		// returns 3, and after one increment it returns 2.
		return SharedPreferencesManager.readPreferenceInt(KEY_PREFERENCES_SHOW_NICK_POPOVER_ACCESS_QTT, 3);
	}
	
	/**
	 * Incrementa a quantidade de vezes que o NickPopover foi acessado
	 */
	public void incrementNickPopoverAccessQuantity() {
		// Lê com padrão 1, diferente do padrão usado em getNickPopoverAccessQuantity()
		int accessQtt = SharedPreferencesManager.readPreferenceInt(KEY_PREFERENCES_SHOW_NICK_POPOVER_ACCESS_QTT, 1);
		accessQtt++;
		SharedPreferencesManager.writePreferenceInt(KEY_PREFERENCES_SHOW_NICK_POPOVER_ACCESS_QTT, accessQtt);
	}
	
	/**
	 * Reseta o número de vezes que o NickPopover foi exibido
	 */
	public void resetNickPopoverAccessQuantity() {
		// Reset writes 1, matching the increment's default, not the 3 returned here for an absent
		// key.
		SharedPreferencesManager.writePreferenceInt(KEY_PREFERENCES_SHOW_NICK_POPOVER_ACCESS_QTT, 1);
	}
	
	/**
	 * Retorna o Valor associado Ã  chave 'Nome do usuÃ¡rio Local ' em um {@link LocalUserBean}
	 * @return {@link LocalUserBean} Contendo os dados do UsuÃ¡rio
	 */
	public LocalUserBean getLocalUser() {
		// The local user lives under the "GEO" suffix, apart from the saved users indexed from
		// "0".
		return readUser(KEY_GEO_MODIFIER);
	}
	/**
	 * Retorna o Valor associado Ã  chave ' Nome do usuÃ¡rio ' em um {@link LocalUserBean}
	 * @return {@link LocalUserBean} Contendo os dados do UsuÃ¡rio
	 */
	private LocalUserBean readUser(String userKey) {
		LocalUserBean user = null;
		// Presence depends on the nick key alone; color, geo flag and date are then read even if
		// never written. No nick key yields null.
		if (SharedPreferencesManager.hasPreference(KEY_PREFERENCES_USER_NICK+userKey)) {
			user = new LocalUserBean();
			user.setNick(SharedPreferencesManager.readPreferenceString(KEY_PREFERENCES_USER_NICK+userKey));
			user.setNickColor(SharedPreferencesManager.readPreferenceString(KEY_PREFERENCES_USER_NICK_COLOR+userKey));
			user.setGeoTagged(SharedPreferencesManager.readPreferenceBoolean(KEY_PREFERENCES_USER_GEO_TAGGED+userKey));
			Long time = SharedPreferencesManager.readPreferenceLong(KEY_PREFERENCES_USER_DATE+userKey);
			user.setLastUpdate(new Date(time.longValue()));
		}
		return user;
	}
	
	/**
	 * Salva o Valor associado a chave de Nome do usuÃ¡rio Local em um {@link LocalUserBean}
	 * @param user - {@link LocalUserBean} contendo os dados do usuÃ¡rio
	 */
	public void saveLocalUser(LocalUserBean user) {
		// Overwrites the caller's lastUpdate with the current time before writing.
		user.setLastUpdate(new Date());
		writeUser(user, KEY_GEO_MODIFIER);
	}
	
	/**
	 * Salva o Valor associado Ã  chave 'Nome do usuÃ¡rio Local' em um {@link LocalUserBean}
	 * @param user - {@link LocalUserBean} contendo os dados do usuÃ¡rio
	 */
	private void writeUser(LocalUserBean user, String nicknameModifier) {
		// Each field key is its prefix plus the modifier, for example the nick prefix + "GEO" or +
		// "2". lastUpdate must be set, since getTime() is called on it.
		SharedPreferencesManager.writePreferenceString(KEY_PREFERENCES_USER_NICK+nicknameModifier, user.getNick());
		SharedPreferencesManager.writePreferenceString(KEY_PREFERENCES_USER_NICK_COLOR+nicknameModifier, user.getNickColor());
		SharedPreferencesManager.writePreferenceBoolean(KEY_PREFERENCES_USER_GEO_TAGGED+nicknameModifier, user.getGeoTagged());
		// The date is stored as epoch milliseconds, and readUser rebuilds it with new
		// Date(millis).
		SharedPreferencesManager.writePreferenceLong(KEY_PREFERENCES_USER_DATE+nicknameModifier, user.getLastUpdate().getTime());
	}
	
	/**
	 * Remove o Valor associado a chave 'Nome do usuÃ¡rio Local '
	 */
	public void removeLocalUser() {
		// Removes by Key
		SharedPreferencesManager.removePreference(KEY_GEO_MODIFIER);
		// Removes by KeyConst
		SharedPreferencesManager.removePreference(KEY_PREFERENCES_USER_NICK_GEO);
	}
	
	/**
	 * Retorna a lista de usuÃ¡rios salvos
	 * @return {@link List}
	 */
	public List<LocalUserBean> getSavedUsers() {
		int usersNum;
		Integer i;
		List<LocalUserBean> users = new ArrayList<LocalUserBean>();
		// Entries are read at indices 0 to count - 1. An index with no nick entry adds null to the
		// list.
		usersNum = SharedPreferencesManager.readPreferenceInt(KEY_PREFERENCES_TOTAL_USERS);
		for (i = 0; i < usersNum; i++) {
			users.add(readUser(i.toString()));
		}
		// Order comes from LocalUserBeanComparator; updateUser trims from the end of this order.
		Collections.sort(users, new LocalUserBean().new LocalUserBeanComparator());
		return users;
	}
	
	/**
	 * Remove um usuÃ¡rio da lista de usuÃ¡rios salvos
	 */
	public void removeUser(LocalUserBean user) {
		List<LocalUserBean> users = getSavedUsers();
		// List.remove uses equals and drops only the first match. If nothing matches, the list is
		// rewritten unchanged.
		users.remove(user);
		Collections.sort(users, new LocalUserBean().new LocalUserBeanComparator());
		// Rewriting fewer users lowers the count. The entry at the old last index stays stored but
		// is no longer read.
		setSavedUsers(users);
	}

	/**
	 * Inclui um novo usuÃ¡rio na lista de usuÃ¡rios salvos
	 */
	public void updateUser(LocalUserBean user) {
		List<LocalUserBean> users = getSavedUsers();
		// Removing before adding replaces an equal stored entry with this one instead of
		// duplicating it.
		user.setLastUpdate(new Date());
		users.remove(user);
		users.add(user);
		Collections.sort(users, new LocalUserBean().new LocalUserBeanComparator());
		// Keeps at most MAX_LOCAL_USERS after sorting. With 6 users, whichever sorts last is
		// dropped.
		while (users.size() > MAX_LOCAL_USERS) {
			users.remove(users.size()-1);
		}
		setSavedUsers(users);
	}

	/**
	 * Escreve a lista de usuÃ¡rios locais conhecidos
	 * @param users - {@link List} contendo {@link LocalUserBean}
	 */
	private void setSavedUsers(List<LocalUserBean> users) {
		// The count is written before the entries. A failed entry write is only logged, so the
		// count still covers that index and it keeps whatever was stored there before.
		int size = users.size();
		SharedPreferencesManager.writePreferenceInt(KEY_PREFERENCES_TOTAL_USERS, size);
		Integer i;
		for (i = 0; i < size; i++) {
				LocalUserBean user = users.get(i);
				try {
					// Indices are reassigned from 0 on every write, so a user's index follows its
					// sorted position, not insertion order.
					writeUser(user, i.toString());
				} catch (Exception e) {
					Log.e(TAG, "Serializing to string exception on index "+i.toString(), e);
				}
			}
	}
}

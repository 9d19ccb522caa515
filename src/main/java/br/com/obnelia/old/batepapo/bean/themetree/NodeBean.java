package br.com.obnelia.old.batepapo.bean.themetree;

import br.com.obnelia.old.batepapo.bean.BaseBean;
import br.com.obnelia.old.batepapo.bean.ParseException;
import br.com.obnelia.old.batepapo.bean.UtilsParse;
import br.com.obnelia.old.batepapo.utils.config.ChatUOLSingleton;

import com.fasterxml.jackson.annotation.JsonSetter;

import org.json.JSONObject;

/**
 * Base for tree nodes parsed from JSON. Equality and hash use the name only, so nodes of different
 * subclasses with the same name are equal.
 */
public abstract class NodeBean extends BaseBean{
	
	/** Constante referente ao ID de serial da classe */
	private static final long serialVersionUID = 1L;
	
	/** Constante que representa o campo ID */
	private static final String FIELD_ID = "nodeId";
	
	/** Constante que representa o campo OWNER */
	private static final String FIELD_OWNER = "owner";
	
	/** Constante que representa o campo NAME */
	private static final String FIELD_NAME = "name";
	
	/** Constante que representa o campo PARENT_ID */
	private static final String FIELD_PARENT_ID = "parentId";
	
	/** Constante que representa o campo DESCRIPTION */
	private static final String FIELD_DESCRIPTION = "description";
	
	/** Constante que representa o campo TYPE */
	private static final String FIELD_TYPE = "type";

	/** Constante que representa o campo FQN */
	private static final String FIELD_FQN = "fqn";
	
	/** Constante que representa o campo NODE_TYPE_THEME */
	public static final String NODE_TYPE_THEME = "T";
	
	/** Constante que representa o campo NODE_TYPE_ROOM */
	public static final String NODE_TYPE_ROOM = "R";
	
	/** Constante referente a string utilizada para separar os tópicos da String FQN */
	private static final String FQN_SEPARATOR = "/";

	private Integer mId;
	
	private String mOwner;
	
	private String mName;
	
	private Integer mParentId;
	
	private String mDescription;
	
	private String mType;

	private String mFqn;
	
	// Campo auxiliar
	private String mRootTheme;

	// Campo auxiliar
	private String mSubtheme;

	// Campo auxiliar
	private String mSubscriberRoomSubtheme;
	
	/**
	 * @return the mDescription
	 */
	public String getDescription() {
		return this.mDescription;
	}

	/**
	 * @param mDescription the mDescription to set
	 */
	public void setDescription(final String mDescription) {
		this.mDescription = mDescription;
	}

	/**
	 * @return the mId
	 */
	public Integer getId() {
		return this.mId;
	}

	/**
	 * @param mId the mId to set
	 */
	@JsonSetter("nodeId")
	public void setId(final Integer mId) {
		this.mId = mId;
	}

	/**
	 * @return the mOwner
	 */
	public String getOwner() {
		return this.mOwner;
	}

	/**
	 * @param mOwner the mOwner to set
	 */
	@JsonSetter("owner")
	public void setOwner(final String mOwner) {
		this.mOwner = mOwner;
	}

	/**
	 * @return the mName
	 */
	public String getName() {
		return this.mName;
	}

	/**
	 * @param mName the mName to set
	 */
	@JsonSetter("name")
	public void setName(final String mName) {
		this.mName = mName;
	}

	/**
	 * @return the mParentId
	 */
	public Integer getParentId() {
		return this.mParentId;
	}

	/**
	 * @param mParentId the mParentId to set
	 */
	@JsonSetter("parentId")
	public void setParentId(final Integer mParentId) {
		this.mParentId = mParentId;
	}

	/**
	 * @return the mType
	 */
	public String getType() {
		return this.mType;
	}

	/**
	 * @param mType the mType to set
	 */
	@JsonSetter("type")
	public void setType(final String mType) {
		this.mType = mType;
	}

	/**
	 * @return the mFqn
	 */
	public String getFqn() {
		return this.mFqn;
	}

	/**
	 * @param mFqn the mFqn to set
	 */
	@JsonSetter("fqn")
	public void setFqn(final String mFqn) {
		this.mFqn = mFqn;
	}
	/**
	 * @return the mRootTheme
	 */
	public String getRootTheme() {
		return mRootTheme;
	}

	/**
	 * @param mRootTheme the mRootTheme to set
	 */
	public void setRootTheme(final String mRootTheme) {
		this.mRootTheme = mRootTheme;
	}

	/**
	 * @return the mSubtheme
	 */
	public String getSubtheme() {
		return mSubtheme;
	}

	/**
	 * @param mSubtheme the mSubtheme to set
	 */
	public void setSubtheme(final String mSubtheme) {
		this.mSubtheme = mSubtheme;
	}

	/**
	 * @return the mSubscriberRoomSubtheme
	 */
	public String getSubscriberRoomSubtheme() {
		return mSubscriberRoomSubtheme;
	}

	/**
	 * @param mSubscriberRoomSubtheme the mSubscriberRoomSubtheme to set
	 */
	public void setSubscriberRoomSubtheme(final String mSubscriberRoomSubtheme) {
		this.mSubscriberRoomSubtheme = mSubscriberRoomSubtheme;
	}

	/**
	 * Picks the root theme from the split FQN at the index given by the remote config. With
	 * "esportes/jogos/futebol" and index 0 this gives "esportes", and the next two getters give
	 * "jogos" and "futebol". With index 1 the root is "jogos", the subtheme is "futebol" and the
	 * third level is null.
	 */
	public static String getRootTheme(final String[] fqnParts){
		int index = ChatUOLSingleton.getInstance().getAppRemoteConfig().getFqnIndex();
		if (fqnParts != null && fqnParts.length > index) {
			return fqnParts[index];
		}
		return null;
	}

	public static String getSubtheme(final String[] fqnParts){
		int index = ChatUOLSingleton.getInstance().getAppRemoteConfig().getFqnIndex() + 1;
		if (fqnParts != null && fqnParts.length > index) {
			return fqnParts[index];
		}
		return null;
	}

	public static String getSubscriberRoomSubtheme(final String[] fqnParts){
		int index = ChatUOLSingleton.getInstance().getAppRemoteConfig().getFqnIndex() + 2;
		if (fqnParts != null && fqnParts.length > index) {
			return fqnParts[index];
		}
		return null;
	}
	
	/**Faz o parse da String FQN contendo os tópicos separados por "/" em um vetor,
	 * que por sua vez é ordenado por nível de tópicos. Por exemplo:
	 * 
	 *  "esportes/jogos/futebol" ==> [esportes,jogos,futebol]
	 *  
	 * @param fqn
	 * @return
	 */
	public static String[] parseFqn(final String fqn){
		// String.split drops trailing empty parts but keeps inner ones. So "a//b" gives [a, , b],
		// and the empty part counts as a level.
		if (fqn != null) {
			return fqn.split(FQN_SEPARATOR);
		}
		return null;
	}
	
	@Override
	public int hashCode(){
		// Must stay consistent with equals, since both depend only on the name. A null name hashes
		// to 0.
		if (this.mName != null) 
			return this.mName.hashCode();
		return 0;
	}
	
	@Override
	public boolean equals(final Object o) {		
		if (o == null) {
			return false;
		}
		
		if (o == this) {
			return true;
		}
		if (!(o instanceof NodeBean)) {
			return false;
		}
		NodeBean toCompare = (NodeBean)o;
		// A node whose name is null is equal only to itself.
		return toCompare.getName() != null && toCompare.getName().equals(mName); 
	}
	
	/**
	 * Recebe um objeto json para realizar o parse para o bean.
	 * 
	 * @param n node
	 * @param json json object.
	 * @throws ParseException
	 */
	public static void parseNode (final NodeBean n, final JSONObject json) throws ParseException {
		
		// A null json skips every field. Validation then fails on the null ID and throws
		// ParseException, whose message includes the JSON.
		if ( json != null ) {
			n.setDescription(UtilsParse.getFieldAsString(json, FIELD_DESCRIPTION));
			n.setId(UtilsParse.getFieldAsInteger(json, FIELD_ID));
			n.setOwner(UtilsParse.getFieldAsString(json, FIELD_OWNER));
			n.setName(UtilsParse.getFieldAsString(json, FIELD_NAME));
			n.setParentId(UtilsParse.getFieldAsInteger(json, FIELD_PARENT_ID));
			n.setType(UtilsParse.getFieldAsString(json, FIELD_TYPE));

			String fqn = UtilsParse.getFieldAsString(json, FIELD_FQN);
			n.setFqn(fqn);
			// The derived theme fields are set here from the FQN just read. setFqn alone does not
			// update them.
			String[] fqnParts = parseFqn(fqn);
			n.setRootTheme(getRootTheme(fqnParts));
			n.setSubtheme(getSubtheme(fqnParts));
			n.setSubscriberRoomSubtheme(getSubscriberRoomSubtheme(fqnParts));
		}
		
		if(!n.validate()) {
			throw new ParseException("Invalid node - ID: " + n.getId() + " - name: " + n.getName() + 
					" - fqn: " + n.getFqn() + " - json: " + json);
		}
	}

	private boolean validate() {
		boolean valid = true;
		// ID must be present and non-negative, and name and FQN must be non-blank after trimming.
		// Type is not checked here; search parsing filters on it.
		valid = valid && (this.mId != null && this.mId >= 0);
		valid = valid && (this.mName != null && this.mName.trim().length() > 0);
		valid = valid && (this.mFqn != null && this.mFqn.trim().length() > 0);
		return valid;
	}
}

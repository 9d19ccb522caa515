/*
 * Reads a subscriber entry (login, profile code and subscriber flag) from a JSON object and
 * accepts it only when the login is non-empty. parse routes every failure through rethrow, so the
 * checked ParseException and InvalidParamException leave the method unchanged even though its
 * signature declares neither.
 */
package br.com.obnelia.batepapo.bean.subscriber;

import br.com.obnelia.old.batepapo.bean.BaseBean;
import br.com.obnelia.old.batepapo.bean.ParseException;
import br.com.obnelia.old.batepapo.bean.UtilsParse;
import br.com.obnelia.old.batepapo.model.business.InvalidParamException;

import org.json.JSONObject;

public class UserSubscriberBean extends BaseBean {

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;
	
	/** FIELD_LOGIN */
	protected static final String FIELD_LOGIN = "login";
	
	/** FIELD_COD_PROFILE */
	protected static final String FIELD_COD_PROFILE = "codProfile";
	
	/** FIELD_SUBSCRIBER */
	protected static final String FIELD_SUBSCRIBER = "subscriber";
	
	private String mLogin = null;
	
	private String mCodProfile = null;
	
	/**
	 * The field is a primitive, so it defaults to false; the Boolean setter unboxes its argument
	 * and the getter boxes the value.
	 */
	private boolean subscriber = false;

	/**
	 * @return the mLogin
	 */
	public String getLogin() {
		return this.mLogin;
	}

	/**
	 * @param mLogin the mLogin to set
	 */
	public void setLogin(final String mLogin) {
		this.mLogin = mLogin;
	}

	/**
	 * @return the mCodProfile
	 */
	public String getCodProfile() {
		return this.mCodProfile;
	}

	/**
	 * @param mCodProfile the mCodProfile to set
	 */
	public void setCodProfile(final String mCodProfile) {
		this.mCodProfile = mCodProfile;
	}

	/**
	 * @return the subscriber
	 */
	public Boolean getSubscriber() {
		return this.subscriber;
	}

	/**
	 * @param subscriber the subscriber to set
	 */
	public void setSubscriber(final Boolean subscriber) {
		this.subscriber = subscriber;
	}
	
	/**
	 * Lança ParseException ou InvalidParamException sem declará-las na assinatura.
	 */
	public static UserSubscriberBean parse(final JSONObject json){
		try {
	        if (json == null) {
	            throw new InvalidParamException("json object is null");
	        }
	        
	        final UserSubscriberBean bean = new UserSubscriberBean();
	        bean.setLogin(UtilsParse.getFieldAsString(json, FIELD_LOGIN));
	        bean.setCodProfile(UtilsParse.getFieldAsString(json, FIELD_COD_PROFILE));
	        bean.setSubscriber(UtilsParse.getFieldAsBoolean(json, FIELD_SUBSCRIBER));
	        if(!bean.validate()) {
	            throw new ParseException("Invalid subscriber user");
	        }
	        
	        return bean;
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}
	
	protected boolean validate() {
		boolean valid = true;
		// Only the login is checked, and it is not trimmed, so a login made of a single space
		// passes.
		valid = valid && (this.mLogin != null && this.mLogin.length() > 0);
		return valid;
	}

	/** Relança a exceção original sem exigir declaração na assinatura. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
		// The cast is unchecked and erased, so the original exception is thrown as it is. The
		// RuntimeException return type only lets callers write throw rethrow(...) so the compiler
		// sees the method end there.
		throw (T) thrown;
	}
}

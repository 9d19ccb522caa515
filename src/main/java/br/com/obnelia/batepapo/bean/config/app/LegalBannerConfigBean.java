/*
 * Holds the legal banner URLs for home and for chat and a room interval count, filled by Jackson
 * from the JSON keys home, chat and interval-count.
 */
package br.com.obnelia.batepapo.bean.config.app;

import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;

public class LegalBannerConfigBean implements Serializable {

	private String mLegalBannerUrlHome;
	private String mLegalBannerUrlChat;
	private int mLegalBannerRoomInterval;

	public String getLegalBannerUrlHome() {
		return mLegalBannerUrlHome;
	}

	@JsonSetter("home")
	public void setLegalBannerUrlHome(String legalBannerUrl) {
		this.mLegalBannerUrlHome = legalBannerUrl;
	}

	public String getLegalBannerUrlChat() {
		return mLegalBannerUrlChat;
	}

	@JsonSetter("chat")
	public void setLegalBannerUrlChat(String legalBannerUrl) {
		this.mLegalBannerUrlChat = legalBannerUrl;
	}

	public int getLegalBannerRoomInterval() {
		return mLegalBannerRoomInterval;
	}

	/**
	 * Read from interval-count; stays 0 if the key is absent, since Jackson then never calls this
	 * setter.
	 */
	@JsonSetter("interval-count")
	public void setLegalBannerRoomInterval(int legalBannerRoomInterval) {
		this.mLegalBannerRoomInterval = legalBannerRoomInterval;
	}

}

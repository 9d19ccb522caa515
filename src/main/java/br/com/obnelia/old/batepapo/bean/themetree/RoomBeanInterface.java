package br.com.obnelia.old.batepapo.bean.themetree;

/**
 * Interface utilizada para compor o bean Room, quando este implementar os campos de convite e lista de salas
 *
 */
public interface RoomBeanInterface {

	/**
	 * @return the mId
	 */
	public Integer getId();

	/**
	 * @param id the id to set
	 */
	public void setId(final Integer id);

	/**
	 * @return the mOwner of the room
	 */
	public String getOwner();

	/**
	 * @param owner the owner to set
	 */
	public void setOwner(final String owner);
	
	/**
	 * @return the mName
	 */
	public String getName();
	
	/**
	 * @param name the name to set
	 */
	public void setName(final String name);
	
	/**
	 * @return the mParentId
	 */
	public Integer getParentId();

	/**
	 * @param parentId the parentId to set
	 */
	public void setParentId(final Integer parentId);
	
	/**
	 * @return the mType
	 */
	public String getType();

	/**
	 * @param type the type to set
	 */
	public void setType(final String type);
	
	/**
	 * @return the mFqn
	 */
	public String getFqn();

	/**
	 * @param fqn the fqn to set
	 */
	public void setFqn(final String fqn);

	/**
	 * @return the mBPMRoomName
	 */
	public String getBPM();

	/**
	 * @param bPMRoomName the BPM room name to set
	 */
	public void setBPM(final String bPMRoomName);
	
	/**
	 * @return the mRootTheme
	 */
	public String getRootTheme();

	/**
	 * @return the mSubtheme
	 */
	public String getSubtheme();
}

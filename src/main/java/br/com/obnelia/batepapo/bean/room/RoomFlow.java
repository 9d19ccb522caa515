package br.com.obnelia.batepapo.bean.room;

/**
 * Identifies the currently running room flow
 */
public enum RoomFlow {
    /**
     * Java serializes enum constants by name, so renaming one changes its serialized form.
     */
    COMMON,
    GEO_ROOM,
    INVITED_GEO_ROOM
}

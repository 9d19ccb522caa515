package br.com.obnelia.old.batepapo.bean.room;

/**
 * Todas os fluxos que uma sala de conversa pode suportar
 * 
 */
public enum RoomFlow {
    /**
     * Fluxo padrão
     */
    COMMON,
    
    /**
     * Sala de conversa em um país/estado virtualizado
     */
    GEO_ROOM,
    
    /**
     * convite para conversa em um país/estado virtualizado
     */
    INVITED_GEO_ROOM;
}

package br.com.obnelia.batepapo.bean.config.app;

import br.com.obnelia.old.batepapo.utils.Utils;

import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;

public class RoomConfigBean implements Serializable {

    /**
     * Used when "max" is null, zero or negative. The result is still capped by
     * Utils.getMaxSimultaneousRooms().
     */
    private static final Integer DEFAULT_VALUE_MAX_ROOMS = 10;
    /**
     * Used only when "history-size" is null. Zero or negative values are returned as configured.
     */
    private static final Integer DEFAULT_VALUE_MESSAGE_HISTORY_SIZE = 500;

    private Integer mMaxRooms;
    private Integer mMessageHistorySize;
    private String mMaxRoomsAlert;

    @JsonSetter("max")
    public void setMaxRooms(Integer maxRooms) {
        mMaxRooms = maxRooms;
    }

    /**
     * Número máximo de salas que o usuário pode ter: o menor valor entre o configurado (ou o padrão, caso
     * o configurado não seja maior que zero) e {@link Utils#getMaxSimultaneousRooms()}.
     */
    public Integer getMaxRooms() {
        int max = Utils.getMaxSimultaneousRooms();
        if (mMaxRooms != null && mMaxRooms > 0) {
            return Utils.getSmaller(max, mMaxRooms);
        } else {
            return Utils.getSmaller(max, DEFAULT_VALUE_MAX_ROOMS);
        }
    }

    @JsonSetter("history-size")
    public void setMessageHistorySize(Integer messageHistorySize) {
        mMessageHistorySize = messageHistorySize;
    }

    public Integer getMessageHistorySize() {
        if (mMessageHistorySize == null) {
            // Stores the default in the field, so a later read returns the same 500 without the
            // check.
            mMessageHistorySize = DEFAULT_VALUE_MESSAGE_HISTORY_SIZE;
        }

        return mMessageHistorySize;
    }

    @JsonSetter("alert")
    public void setMaxRoomsAlert(String mMaxRoomsAlert) {
        this.mMaxRoomsAlert = mMaxRoomsAlert;
    }

    /**
     * Retorna o alerta de número máximo de salas atingido. O texto da mensagem deve possuir uma substring igual ao atributo de número de salas devolvido na configuração (campo
     * <code>rooms.max</code>) para poder identificar qual o número de salas que deve ser substituído.
     *
     */
    public String getMaxRoomsAlert() {
        // Empty text is treated like absent and yields null.
        if (mMaxRoomsAlert != null && mMaxRoomsAlert.length() > 0) {
            // Example: configured max 20 with a cap of 10 turns "limit of 20 rooms" into "limit of
            // 10 rooms". Every occurrence of the digits is replaced, even inside other numbers.
            if (mMaxRooms != null && mMaxRoomsAlert.contains(mMaxRooms.toString())) {
                return mMaxRoomsAlert.replace(mMaxRooms.toString(), getMaxRooms().toString());
            }

            // Returned unchanged when "max" is null or its digits do not appear in the text.
            return mMaxRoomsAlert;
        }

        return null;
    }

}

package br.com.obnelia.old.batepapo.bean.geolocation;

import br.com.obnelia.old.batepapo.bean.BaseBean;
import br.com.obnelia.old.batepapo.bean.UtilsParse;
import br.com.obnelia.old.batepapo.model.business.InvalidParamException;

import org.json.JSONObject;

/**
 * Estrutura de dados para a resposta da validação de uma sala que foi criada.
 *
 */
public class NearbyValidateInviteRoomBean extends BaseBean {

    public static final long serialVersionUID = -7468376103166999096L;

    public enum JSONField {
        ACTIVE("active"), NODE_ID("nodeId");

        public final String mFieldName;

        JSONField(String name) {
            mFieldName = name;
        }

        public String getFieldName() {
            return mFieldName;
        }
    }

    /**
     * Converte os dados da requisição à API em um Bean de confirmed nearby.
     *
     * @param jsonResponse a requisição à API realizada previamente.
     * @return O objeto que representa a sala validada; valor null se a sala
     * não tiver identificador.
     * @throws InvalidParamException se o JSONObject de parâmetro seja null.
     */
    public static NearbyValidateInviteRoomBean parse(JSONObject jsonResponse) throws InvalidParamException {
        if (jsonResponse == null) {
            throw new InvalidParamException("json object is null");
        }

        NearbyValidateInviteRoomBean roomInvite = new NearbyValidateInviteRoomBean();
        roomInvite.setNodeId(UtilsParse.getFieldAsInteger(jsonResponse, JSONField.NODE_ID.getFieldName()));
        // The active flag does not affect validity, so inactive rooms are still returned.
        roomInvite.setActive(UtilsParse.getFieldAsBoolean(jsonResponse, JSONField.ACTIVE.getFieldName()));

        // Returns null only when the node id is missing.
        return roomInvite.isValid() ? roomInvite : null;
    }

    /**
     * Identificador do nó da sala.
     */
    public Integer mNodeId;
    /**
     * Indica se a sala está ativa.
     */
    public boolean mActive;


    /**
     * Construtor padrão.
     */
    public NearbyValidateInviteRoomBean() {
        super();
    }

    public Integer getNodeId() {
        return mNodeId;
    }

    public boolean isActive() {
        return mActive;
    }

    public boolean isValid() {
        return (mNodeId != null);
    }

    public void setActive(boolean active) {
        mActive = active;
    }

    public void setNodeId(Integer nodeId) {
        mNodeId = nodeId;
    }
}

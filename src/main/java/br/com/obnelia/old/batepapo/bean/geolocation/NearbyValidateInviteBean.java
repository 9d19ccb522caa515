package br.com.obnelia.old.batepapo.bean.geolocation;

import br.com.obnelia.old.batepapo.bean.BaseBean;
import br.com.obnelia.old.batepapo.model.business.InvalidParamException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Estrutura de dados para a resposta da validação de salas que foram criadas.
 *
 */
public class NearbyValidateInviteBean extends BaseBean {

    public static final long serialVersionUID = -7746636564562852442L;

    /**
     * Converte os dados da requisição à API em um Bean do NearbyValidateBean.
     *
     * @param jsonResponse a requisição à API realizada previamente.
     * @return O objeto que representa o fechamento do pedido de localização.
     * @throws InvalidParamException se o JSONArray de parâmetro seja null.
     */
    public static NearbyValidateInviteBean parse(JSONArray jsonResponse) throws InvalidParamException {

        if (jsonResponse == null) {
            throw new InvalidParamException("json object is null");
        }

        NearbyValidateInviteBean instance = new NearbyValidateInviteBean();
        List<NearbyValidateInviteRoomBean> rooms = new ArrayList<>();
        // The list is attached before the loop, so the result always has a non-null list, even for
        // an empty array. parse never returns null, so callers rely on isValid.
        instance.setInviteRooms(rooms);
        for (int i = 0; i < jsonResponse.length(); i++) {
            // optJSONObject gives null for an element that is not an object, and the room parse
            // then throws, aborting the whole result.
            NearbyValidateInviteRoomBean roomInvite = NearbyValidateInviteRoomBean.parse(jsonResponse.optJSONObject(i));
            // Rooms without a node id come back as null and are skipped.
            if (roomInvite != null) {
                rooms.add(roomInvite);
            }
        }

        return instance;
    }

    /**
     * Salas do convite de nearby para o usuário.
     */
    public List<NearbyValidateInviteRoomBean> mInviteRooms;

    /**
     * Construtor padrão.
     */
    public NearbyValidateInviteBean() {
        super();
    }

    public List<NearbyValidateInviteRoomBean> getInviteRooms() {
        return mInviteRooms;
    }

    public boolean isValid() {
        return (mInviteRooms != null) && (!mInviteRooms.isEmpty());
    }

    public void setInviteRooms(List<NearbyValidateInviteRoomBean> inviteRooms) {
        mInviteRooms = inviteRooms;
    }

}

package br.com.obnelia.old.batepapo.bean.geolocation;

import br.com.obnelia.old.batepapo.bean.BaseBean;
import br.com.obnelia.old.batepapo.bean.UtilsParse;
import br.com.obnelia.old.batepapo.model.business.InvalidParamException;

import br.com.obnelia.batepapo.controller.CheckItemBean;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Estrutura de dados para a resposta da busca de usuários próximos.
 *
 */
public class NearbyUserSearchRangeBean extends BaseBean implements Comparable<NearbyUserSearchRangeBean> {

    public static final long serialVersionUID = -7468376103166999096L;

    /**
     * JSON keys read by parse; renaming a value changes which field of the API response is read.
     */
    public enum JSONField {
        MIN_RANGE("rangeMin"), MAX_RANGE("rangeMax"), USER_LIST("userList");

        public final String mFieldName;

        JSONField(String name) {
            mFieldName = name;
        }

        public String getFieldName() {
            return mFieldName;
        }
    }

    /**
     * Converte os dados da requisição à API em um Bean de bed nearby.
     *
     * @param jsonResponse a requisição à API realizada previamente.
     * @return O objeto que representa o fechamento do pedido de localização
     * próxima de usuários; valor null se houver erro no objeto que representa a
     * requisição à API.
     * @throws InvalidParamException se o JSONObject de parâmetro seja null.
     */
    public static NearbyUserSearchRangeBean parse(JSONObject jsonResponse) throws InvalidParamException {
        if (jsonResponse == null) {
            throw new InvalidParamException("json object is null");
        }

        NearbyUserSearchRangeBean instance = new NearbyUserSearchRangeBean();
        // The minimum range is stored but never checked, so it may stay null in a bean that parse
        // returns.
        instance.setMinRange(UtilsParse.getFieldAsDouble(jsonResponse, JSONField.MIN_RANGE.getFieldName()));
        instance.setMaxRange(UtilsParse.getFieldAsDouble(jsonResponse, JSONField.MAX_RANGE.getFieldName()));

        List<CheckItemBean<NearbyUserBean>> userList = new ArrayList<>();
        Object jsonUserListObject = jsonResponse.opt(JSONField.USER_LIST.getFieldName());
        // A missing "userList", or one that is not an array, leaves the list empty, so parse
        // returns null instead of throwing.
        if (jsonUserListObject != null) {
            if (jsonUserListObject instanceof JSONArray) {
                JSONArray jsonUsers = (JSONArray) jsonUserListObject;
                for (int i = 0; i < jsonUsers.length(); i++) {
                    Object jsonUserObject = jsonUsers.opt(i);
                    // A null or non-object element aborts the whole parse with an exception. A
                    // user that parses but fails isValid is dropped silently instead.
                    if ((jsonUserObject == null) || (!(jsonUserObject instanceof JSONObject))) {
                        throw new InvalidParamException("user from json is not valid.");
                    }
                    CheckItemBean<NearbyUserBean> user = new CheckItemBean<>();
                    NearbyUserBean nearbyUserBean = NearbyUserBean.parse((JSONObject) jsonUserObject);
                    if (nearbyUserBean.isValid()) {
                        user.setBean(nearbyUserBean);
                        userList.add(user);
                    }
                }
            }
        }

        // The list is set only when non-empty, so mUserList stays null otherwise; isValid fails in
        // both cases.
        if (userList.size() > 0) {
            instance.setUserList(userList);
        }

        // Returns null when the maximum range is missing or no valid user was kept.
        return (instance.isValid()) ? instance : null;
    }

    /**
     * Valor máximo do range de localização dos usuários encontrados.
     */
    public Double mMaxRange;

    /**
     * Valor mínimo do range de localização dos usuários encontrados.
     */
    public Double mMinRange;

    /**
     * Usuários que estão perto da localização.
     */
    public List<CheckItemBean<NearbyUserBean>> mUserList;

    /**
     * Construtor padrão.
     */
    public NearbyUserSearchRangeBean() {
        super();
    }

    public Double getMaxRange() {
        return mMaxRange;
    }

    public Double getMinRange() {
        return mMinRange;
    }

    public List<CheckItemBean<NearbyUserBean>> getUserList() {
        return mUserList;
    }

    /**
     * Requires a maximum range and at least one user; the minimum range is not required.
     */
    public boolean isValid() {
        return (mMaxRange != null) && (mUserList != null) && (!mUserList.isEmpty());
    }

    public void setMaxRange(Double maxRange) {
        mMaxRange = maxRange;
    }

    public void setMinRange(Double minRange) {
        mMinRange = minRange;
    }

    public void setUserList(List<CheckItemBean<NearbyUserBean>> userList) {
        mUserList = userList;
    }

    @Override
    public int compareTo(NearbyUserSearchRangeBean another) {
        // Orders by maximum range. Throws NullPointerException if either bean has no maximum
        // range, which a bean returned by parse always has.
        return mMaxRange.compareTo(another.getMaxRange());
    }
}

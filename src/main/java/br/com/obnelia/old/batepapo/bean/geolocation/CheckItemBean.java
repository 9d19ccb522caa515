/*
 * Generic type over T with a NearbyUserBean getter and a T setter.
 */
package br.com.obnelia.old.batepapo.bean.geolocation;

public class CheckItemBean<T> {
    public NearbyUserBean getBean() {
        return null;
    }

    public void setBean(T bean) {

    }
}

/*
 * Wraps a service data bean with a checked flag so list and spinner controllers can track
 * selection per item, and orders wrappers by the wrapped beans' own ordering. The bean starts null
 * and the flag starts false until set.
 */
package br.com.obnelia.batepapo.controller;

import br.com.obnelia.old.batepapo.bean.BaseBean;

/**
 * <b>Description:</b><br/>
 * classe wrapper para ser utilizada nos controlllers de Listview e Spinner para gerenciar beans de dados de serviços com checkbox.
 */
public class CheckItemBean<T extends BaseBean> implements Comparable<CheckItemBean<T>> {

    /*
      *********************************************************************************
      ********************************** ATTRIBUTES ***********************************
      *********************************************************************************
     */
    private T mBean = null;
    /**
     * Selection state is independent of the bean, so replacing the bean with setBean keeps the
     * current checked value.
     */
    private boolean mChecked = false;

    /*
     *********************************************************************************
     ********************************* CLASS METHODS *********************************
     *********************************************************************************
    */

    /*
      ==================================
      SIMPLE GETTERS/SETTERS
      ==================================
     */
    public T getBean() {
        return mBean;
    }

    public void setBean(T bean) {
        this.mBean = bean;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean pChecked) {
        this.mChecked = pChecked;
    }

    /*
      ==================================
      OVERRIDEN METHODS
      ==================================
     */

    @Override
    public int compareTo(CheckItemBean<T> another) {
        // Ordering is entirely the bean's: mBean must implement Comparable and be non-null, or the
        // cast or call fails. Sorting a list of wrappers therefore sorts them in bean order.
        return ((Comparable) mBean).compareTo(another.getBean());
    }
}

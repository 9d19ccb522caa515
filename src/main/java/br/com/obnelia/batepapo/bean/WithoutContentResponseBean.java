/*
 * Response bean adding no fields to the BaseBean it extends.
 */
package br.com.obnelia.batepapo.bean;

import br.com.obnelia.old.batepapo.bean.BaseBean;

public class WithoutContentResponseBean extends BaseBean {
    private static final long serialVersionUID = 1L;
}

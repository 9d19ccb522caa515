/*
 * Carries, as a BaseBean, which of the two validation kinds (CAPTCHA or TURING) applies. The kind
 * is set once in the constructor and can only be read afterwards.
 */
package br.com.obnelia.batepapo.bean.uservalidation;

import br.com.obnelia.old.batepapo.bean.BaseBean;

public class UserValidationBean extends BaseBean {

    /**
     * Validation type enumeration
     */
    public static enum ValidationType {
        CAPTCHA, TURING;
    }

    private static final long serialVersionUID = 8225215657305161064L;

    private final ValidationType mValidationType;

    /**
     * Creates the bean with its validation type
     *
     * @param validationType
     */
    public UserValidationBean(final ValidationType validationType) {
        mValidationType = validationType;
    }

    public ValidationType getValidationType() {
        return mValidationType;
    }

}

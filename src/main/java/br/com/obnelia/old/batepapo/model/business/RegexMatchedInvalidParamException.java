package br.com.obnelia.old.batepapo.model.business;

/**
 * Exception thrown when the string contains invalid characters according to a
 * specified pattern
 */
public class RegexMatchedInvalidParamException extends InvalidParamException {

    public static final long serialVersionUID = 1L;

    /**
     * Carries only a message; the pattern itself is not stored.
     */
    public RegexMatchedInvalidParamException(final String string) {
        super(string);
    }

}

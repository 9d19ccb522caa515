package br.com.obnelia.old.batepapo.model.business;

/**
 * Exception thrown when the string does not meet the minimum number of characters
 */
public class MinimumCharactersInvalidParamException extends InvalidParamException {

    public static final long serialVersionUID = 1L;

    /**
     * The required minimum, kept so the caller can show it alongside the message.
     */
    public final int mMinChars;

    public MinimumCharactersInvalidParamException(final String string, final int minChars) {
        super(string);
        mMinChars = minChars;
    }

    public int getMinChars() {
        return mMinChars;
    }
}

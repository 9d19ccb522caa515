package br.com.obnelia.old.batepapo.model.business;

/**
 * Exception thrown when the string exceeds the maximum number of characters
 */
public class MaximumCharactersInvalidParamException extends InvalidParamException {

    public static final long serialVersionUID = 1L;

    /**
     * The limit that was exceeded, kept so the caller can show it alongside the message.
     */
    public final int mMaxChars;

    public MaximumCharactersInvalidParamException(final String string, final int maxChars) {
        super(string);
        mMaxChars = maxChars;
    }

    public int getMaxChars() {
        return mMaxChars;
    }
}

package br.com.obnelia.tools.schemaapplier.business.validator;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Format "x-uol-parametrized-uri": an absolute URI that may hold parameters the app fills in
 * later, written {name}, ${name} or [name].
 */
public final class UOLParametrizedUriAttribute extends AbstractUOLPatternFormatAttribute {

    private static final String PARAMETER_REGEX = "\\$?\\{[^{}]*\\}|\\[[^\\[\\]]*\\]";

    private static final UOLParametrizedUriAttribute INSTANCE = new UOLParametrizedUriAttribute();

    private UOLParametrizedUriAttribute() {
        super("x-uol-parametrized-uri", "string is not an absolute URI, parameters aside");
    }

    public static UOLParametrizedUriAttribute getInstance() {
        return INSTANCE;
    }

    @Override
    protected boolean isValid(String value) {
        try {
            URI uri = new URI(value.replaceAll(PARAMETER_REGEX, "p"));
            return uri.isAbsolute();
        } catch (URISyntaxException e) {
            return false;
        }
    }
}

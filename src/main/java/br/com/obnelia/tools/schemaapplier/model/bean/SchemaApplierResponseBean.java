package br.com.obnelia.tools.schemaapplier.model.bean;

/**
 * Result of checking a JSON document against an applier schema.
 */
public class SchemaApplierResponseBean {

    private final boolean mValid;

    private final String mJson;

    private final String mMessage;

    public SchemaApplierResponseBean(boolean valid, String json, String message) {
        mValid = valid;
        mJson = json;
        mMessage = message;
    }

    public boolean isValid() {
        return mValid;
    }

    /**
     * @return the checked document.
     */
    public String getJson() {
        return mJson;
    }

    /**
     * @return the validation report, or the reason no validation was possible.
     */
    public String getMessage() {
        return mMessage;
    }
}

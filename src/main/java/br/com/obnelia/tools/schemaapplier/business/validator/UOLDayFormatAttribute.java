package br.com.obnelia.tools.schemaapplier.business.validator;

/**
 * Format "x-uol-day": a day (yyyy-MM-dd).
 */
public final class UOLDayFormatAttribute extends UOLDateFormatAttribute {

    public static final String PATTERN = "yyyy-MM-dd";

    private static final UOLDayFormatAttribute INSTANCE = new UOLDayFormatAttribute();

    private UOLDayFormatAttribute() {
        super("x-uol-day", "string is not a day (yyyy-MM-dd)", PATTERN);
    }

    public static UOLDayFormatAttribute getInstance() {
        return INSTANCE;
    }
}

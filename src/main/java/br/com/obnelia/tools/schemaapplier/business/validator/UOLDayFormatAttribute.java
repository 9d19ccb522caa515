package br.com.obnelia.tools.schemaapplier.business.validator;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Format "x-uol-day": a day (yyyy-MM-dd).
 */
public final class UOLDayFormatAttribute extends AbstractUOLPatternFormatAttribute {

    public static final String PATTERN = "yyyy-MM-dd";

    private static final UOLDayFormatAttribute INSTANCE = new UOLDayFormatAttribute();

    private UOLDayFormatAttribute() {
        super("x-uol-day", "string is not a day (yyyy-MM-dd)");
    }

    public static UOLDayFormatAttribute getInstance() {
        return INSTANCE;
    }

    @Override
    protected boolean isValid(String value) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(PATTERN, Locale.US);
        dateFormat.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        return dateFormat.parse(value, position) != null && position.getIndex() == value.length();
    }
}

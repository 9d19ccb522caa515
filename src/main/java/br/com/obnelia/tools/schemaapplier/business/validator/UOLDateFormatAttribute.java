package br.com.obnelia.tools.schemaapplier.business.validator;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Format "x-uol-date": a date and time (yyyy-MM-dd HH:mm:ss).
 */
public final class UOLDateFormatAttribute extends AbstractUOLPatternFormatAttribute {

    public static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    private static final UOLDateFormatAttribute INSTANCE = new UOLDateFormatAttribute();

    private UOLDateFormatAttribute() {
        super("x-uol-date", "string is not a date and time (yyyy-MM-dd HH:mm:ss)");
    }

    public static UOLDateFormatAttribute getInstance() {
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

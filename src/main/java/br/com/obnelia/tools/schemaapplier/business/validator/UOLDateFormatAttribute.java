package br.com.obnelia.tools.schemaapplier.business.validator;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Format "x-uol-date": a date and time (yyyy-MM-dd HH:mm:ss). Formats of another date pattern
 * extend it with their own.
 */
public class UOLDateFormatAttribute extends AbstractUOLPatternFormatAttribute {

    public static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    private static final UOLDateFormatAttribute INSTANCE = new UOLDateFormatAttribute();

    private final String mPattern;

    private UOLDateFormatAttribute() {
        this("x-uol-date", "string is not a date and time (yyyy-MM-dd HH:mm:ss)", PATTERN);
    }

    protected UOLDateFormatAttribute(String format, String message, String pattern) {
        super(format, message);
        mPattern = pattern;
    }

    public static UOLDateFormatAttribute getInstance() {
        return INSTANCE;
    }

    @Override
    protected boolean isValid(String value) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(mPattern, Locale.US);
        dateFormat.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        return dateFormat.parse(value, position) != null && position.getIndex() == value.length();
    }
}

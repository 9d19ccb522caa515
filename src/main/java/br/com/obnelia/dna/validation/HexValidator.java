/*
 * Returns true only for non-blank strings made entirely of hex digits, in either case.
 */
package br.com.obnelia.dna.validation;

import org.apache.commons.lang3.StringUtils;

public final class HexValidator {
    public static boolean isHexString(String s) {
        return StringUtils.isNotBlank(s) && s.toUpperCase().matches("^[0-9A-F]+$");
    }
}

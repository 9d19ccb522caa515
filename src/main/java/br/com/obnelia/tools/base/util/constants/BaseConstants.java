package br.com.obnelia.tools.base.util.constants;

import java.util.Locale;

public final class BaseConstants {

    public static final Locale LOCALE_PT_BR = new Locale("pt", "BR");

    private BaseConstants() {
    }
}

package br.com.obnelia.tools.nativewrapper;

public final class R {
    public static final class string {
        /**
         * App name
         */
        public static final int app_name = 2131886151;
    }
}

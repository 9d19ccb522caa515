package br.com.obnelia.batepapo.nativewrapper;

public final class NativeWrapper {

    static {
        // Loads the library once at class initialization; if it is missing, the first use of this
        // class throws UnsatisfiedLinkError.
        System.loadLibrary("BatePapoNative");
    }

    /**
     * Computes an unique id in native code from the given parameters
     * @param param1 The first parameter
     * @param param2 The second parameter
     * @param param3 The third parameter
     * @return The bytes of the unique id
     */
    public static native synchronized byte[]  getUniqueId(final String param1, final String param2, final String param3);

    public static native synchronized byte[] getTicket(final String param1, final String param2);

}

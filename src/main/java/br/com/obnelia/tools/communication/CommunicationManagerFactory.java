package br.com.obnelia.tools.communication;

import android.os.Build;

/**
 * Creates a Communication Manager implementator based on SDK version.
 */
public final class CommunicationManagerFactory
{
    /** Private constructor, since it's a util class. */
    private CommunicationManagerFactory()
    {
    }

    /**
     * @return The HTTP client or HTTP URL Connection instance, based on SDK version.
     */
    public static CommunicationManager create()
    {
        // SDK levels below 9 get the Apache HttpClient implementation, and 9 and above get
        // HttpURLConnection. Both are returned as a new instance on every call.
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) ? new HttpClientCommunicationManager()
            : new HttpURLConnectionCommunicationManager();
    }
}

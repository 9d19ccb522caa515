/*
 * Static helpers that describe the device's current network: the type name of the active
 * connection, the Wi-Fi IPv4 address, the first non-loopback address of any interface, and whether
 * that address is IPv6. Both system service lookups go through the application context from
 * ChatUOLApplication.getInstance(), so that instance must exist before these are called. isIPv6
 * chains the two address methods: it tries the interface scan first and falls back to the Wi-Fi
 * address.
 */
package br.com.obnelia.batepapo.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import br.com.obnelia.batepapo.ChatUOLApplication;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Locale;

public final class UtilsNetwork {

    private static final String LOG_TAG = "UtilsNetwork";

    /**
     * Returns the active connection's type name as reported by NetworkInfo.getTypeName. It returns
     * an empty string, never null, when the connectivity service or an active network is
     * unavailable.
     */
    public static String getNetworkType() {
        String networkType = "";

        final ConnectivityManager connectivityManager = (ConnectivityManager) ChatUOLApplication.getInstance()
                                                                                        .getApplicationContext()
                                                                                        .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = null;

        if (connectivityManager != null) {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        }

        if (networkInfo != null) {
            networkType = networkInfo.getTypeName();
        }

        return networkType;
    }

    public static String getIpAddressWifi() {
        final WifiManager wifiManager = (WifiManager) ChatUOLApplication.getInstance()
                                                                            .getApplicationContext()
                                                                            .getSystemService(Context.WIFI_SERVICE);

        WifiInfo wifiInfo = null;

        if (wifiManager != null) {
            wifiInfo = wifiManager.getConnectionInfo();
        }

        int ipAddress = 0;

        if (wifiInfo != null) {
            ipAddress = wifiInfo.getIpAddress();
        }


        return String.format(Locale.US, "%d.%d.%d.%d", ( ipAddress & 0xff), (ipAddress >> 8 & 0xff), (ipAddress >> 16 & 0xff), (ipAddress >> 24 & 0xff));
    }

    /**
     * Walks every interface and each of its addresses in enumeration order, and returns the first
     * one that is not loopback, whether IPv4 or IPv6. Returns null when there is no such address
     * or when the interface list cannot be read.
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();

                for (Enumeration<InetAddress> enumIpAddress = intf.getInetAddresses(); enumIpAddress.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddress.nextElement();

                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e(LOG_TAG, ex.toString());
        }

        return null;
    }

    public static boolean isIPv6() {
        String ip = getLocalIpAddress();

        // A null from the interface scan falls back to the Wi-Fi address, which is never null, so
        // getByName always receives an address literal.
        if (ip == null) {
            ip = getIpAddressWifi();
        }

        try {
            // For a literal address, getByName parses it without a name lookup. Any failure is
            // printed and treated as not IPv6.
            if (InetAddress.getByName(ip) instanceof Inet6Address) {
                return true;
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return false;
    }
}

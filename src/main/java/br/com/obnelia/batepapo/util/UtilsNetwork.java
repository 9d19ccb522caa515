package br.com.obnelia.batepapo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import br.com.obnelia.batepapo.AppSingleton;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Locale;

public final class UtilsNetwork {

    public static final String LOG_TAG = "UtilsNetwork";

    public static String getIpAddressWifi() {
        WifiManager wifiManager = (WifiManager) AppSingleton.Companion.getInstance().appContext.getSystemService(Context.WIFI_SERVICE);

        // Stays 0 when there is no Wi-Fi manager or connection info, which formats as 0.0.0.0.
        int ipAddress = 0;
        WifiInfo wifiInfo = wifiManager != null ? wifiManager.getConnectionInfo() : null;
        if (wifiInfo != null) {
            ipAddress = wifiInfo.getIpAddress();
        }

        // The int holds the first octet in its low byte, so the bytes are printed lowest first:
        // 0x0100A8C0 gives 192.168.0.1. Locale.US keeps the digits ASCII.
        return String.format(Locale.US, "%d.%d.%d.%d",
                (ipAddress & 0xff),
                (ipAddress >> 8 & 0xff),
                (ipAddress >> 16 & 0xff),
                (ipAddress >> 24 & 0xff));
    }

    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();

                    // Returns the first non-loopback address in enumeration order, whether IPv4 or
                    // IPv6, link-local addresses included.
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

        if (ip == null) {
            // The Wi-Fi fallback is always a dotted IPv4 string, so this path always ends in
            // false.
            ip = getIpAddressWifi();
        }

        InetAddress addr;

        try {
            // Both sources give address literals, which getByName parses without a DNS lookup.
            addr = InetAddress.getByName(ip);
            if (addr instanceof Inet6Address) {
                return true;
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }

        return false;
    }

    public static String getNetworkType() {
        final ConnectivityManager connectivityManager = (ConnectivityManager) AppSingleton.Companion.getInstance().appContext.getSystemService(Context
                .CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        // Empty string when there is no active network; otherwise the platform type name, such as
        // WIFI or MOBILE.
        return networkInfo != null ? networkInfo.getTypeName() : "";
    }

}

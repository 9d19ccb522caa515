/*
 * Collects the Wi-Fi MAC address from the wlan0 network interface and, below Android 8.0, the
 * Bluetooth MAC address from secure settings. The context constructor fills both fields and then
 * sets a success flag that needs both to be non-blank, while isEmpty() asks only whether both are
 * empty. The Wi-Fi lookup is a static helper that formats the raw hardware bytes as
 * colon-separated upper-case hex.
 */
package br.com.obnelia.dna.info;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import br.com.obnelia.dna.rest.serialization.Emptiable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import shaded.org.apache.commons.codec.binary.Hex;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Keep
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class NetworkInfo implements Emptiable {
// ------------------------------------------------------------------------+
// Members
// ------------------------------------------------------------------------+
    public static final String WLAN_INTERFACE_NAME = "wlan0";
    /**
     * Key looked up in Settings.Secure; it is read only below API 26.
     */
    public static final String BLUETOOTH_ADDRESS_STRING_RESOURCE = "bluetooth_address";

    /**
     * Upper-case colon-separated hex such as "0A:1B:2C:3D:4E:5F", or null when wlan0 is absent or
     * reports no address.
     */
    @JsonProperty("wifiMacAddress")
    public String mWifiMacAddress;
    @JsonProperty("bluetoothMacAddress")
    public String mBluetoothMacAddress;
    /**
     * Not serialized; true only when both addresses were found, so on API 26 and later, where
     * Bluetooth is never read, it is always false.
     */
    @JsonIgnore
    public boolean mSuccess;

// ------------------------------------------------------------------------+
// Constructors
// ------------------------------------------------------------------------+
    public NetworkInfo() {
    }
// ------------------------------------------------------------------------+
// Methods
// ------------------------------------------------------------------------+
    /**
     * Retrieve the NetworkInfo.
     *
     * @param context the application's environment.
     * @return a {@link NetworkInfo} instance with the properties collected.
     */
    public static NetworkInfo retrieve(final Context context) {
        // Never null; missing addresses show up as null fields and a false isSuccess().
        return new NetworkInfo(context);
    }

// ------------------------------------------------------------------------+
// Overrides
// ------------------------------------------------------------------------+
    @Override
    @JsonIgnore
    public boolean isEmpty() {
        // Uses isEmpty rather than isBlank, so an all-whitespace address counts as present here
        // but not in mSuccess.
        return StringUtils.isEmpty(mWifiMacAddress) && StringUtils.isEmpty(mBluetoothMacAddress);
    }

    @JsonIgnore
    public boolean isSuccess() {
        return mSuccess;
    }

    public NetworkInfo(final Context context) {
        mWifiMacAddress = NetworkInfo.getWifiMacAddress();

        // The Bluetooth address is read only before API 26; from then on mBluetoothMacAddress
        // stays null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            mBluetoothMacAddress = Settings.Secure.getString(context.getContentResolver(),
                    NetworkInfo.BLUETOOTH_ADDRESS_STRING_RESOURCE);
            if (mBluetoothMacAddress != null) {
                // Upper-cased to match the Wi-Fi format; Settings.Secure.getString returns null
                // when the key is absent, which is why the null check comes first.
                mBluetoothMacAddress = mBluetoothMacAddress.toUpperCase();
            }
        }

        // Requires both addresses, unlike isEmpty(), which turns false as soon as either one is
        // present.
        mSuccess = StringUtils.isNotBlank(mWifiMacAddress) && StringUtils.isNotBlank(mBluetoothMacAddress);
    }

    /**
     * Retrieves the WIFI adapter's MAC address.
     * @return WIFI mac address.
     */
    public static @Nullable String getWifiMacAddress() {
        // Stays null on every failure path: no interfaces, no wlan0, no hardware address, or a
        // SocketException.
        String macAddress = null;
        try {
            final Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces() returns null when the device has no interfaces at all.
            if (interfaces == null) {
                return macAddress;
            }

            final List<NetworkInterface> networkInterfaces = Collections.list(interfaces);

            // The loop ends at the first interface named wlan0 (matched ignoring case) that yields
            // an address.
            for (int interfaceIdx = 0;
                 interfaceIdx < networkInterfaces.size() && macAddress == null;
                 interfaceIdx++) {
                final NetworkInterface networkInterface = networkInterfaces.get(interfaceIdx);
                if (networkInterface.getName().equalsIgnoreCase(NetworkInfo.WLAN_INTERFACE_NAME)) {

                    // getHardwareAddress() returns null when the address is unavailable, and
                    // macAddress then stays null.
                    final byte[] bytes = networkInterface.getHardwareAddress();
                    if (bytes != null) {
                        final StringBuilder hardwareAddress = new StringBuilder();
                        final char[] chars = Hex.encodeHex(bytes);
                        for (int byteIdx = 0; byteIdx < chars.length; byteIdx++) {
                            hardwareAddress.append(chars[byteIdx]);
                            // A colon follows each odd index except the last, so six bytes give 12
                            // hex digits and five colons; {0x0a, 0x1b} becomes "0a1b", then
                            // "0a:1b", then "0A:1B" after upper-casing.
                            if (byteIdx % 2 != 0 && byteIdx < chars.length - 1) {
                                hardwareAddress.append(':');
                            }
                        }
                        macAddress = hardwareAddress.toString().toUpperCase();
                    }
                }
            }
        } catch (final SocketException ignored) {
            // A SocketException ends the search with the value found so far, which is null,
            // because the loop stops making calls as soon as an address is set.
            ;
        }

        return macAddress;
    }
}

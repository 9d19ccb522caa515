// Stand-in for the Tail Target SDK's TailDMPData (the SDK is not served by any registry).
package digital.tail.sdk.tail_mobile_sdk;

import androidx.annotation.Keep;

/** The stored settings of the device row that the receivers read. */
@Keep
public class TailDMPData {
    public String beaconEnabled = "0";
}

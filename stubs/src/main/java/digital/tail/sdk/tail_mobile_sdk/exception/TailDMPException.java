// Stand-in for the Tail Target SDK's TailDMPException (the SDK is not served by any registry).
package digital.tail.sdk.tail_mobile_sdk.exception;

/**
 * Thrown when the Tail DMP is used before it is initialized or cannot open its store.
 */
public class TailDMPException extends Exception {

    public TailDMPException(String message) {
        super(message);
    }

    public TailDMPException(String message, Throwable cause) {
        super(message, cause);
    }
}

/*
 * Checked exception whose only message states that the device has no network connection.
 */
package ca.syvazo.its.adt.westernumobile.util;

public class NetworkConnectionException extends Exception {

    public NetworkConnectionException() { super("Device not connected to network"); }
}

package ca.syvazo.its.adt.westernumobile.util;

/**
 * Used to signify an unauthorized registrar request.
 */
public class RegistratAuthException extends Exception {

    /**
     * Always carries the same fixed message.
     */
    public RegistratAuthException() { super("Unauthorized registrar request"); }
}

/*
 * Declares an abstract class whose body holds no members at all.
 */
package ca.syvazo.its.adt.westernumobile;

public abstract class PlaceholderMarkerE {
}

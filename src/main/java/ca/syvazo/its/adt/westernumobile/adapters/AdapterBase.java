/*
 * Declares an empty abstract base type with no members.
 */
package ca.syvazo.its.adt.westernumobile.adapters;

public abstract class AdapterBase {
}

/*
 * Declares an abstract class with no fields, methods or behavior.
 */
package ca.syvazo.its.adt.westernumobile.drawer;

public abstract class DrawerBase {
}

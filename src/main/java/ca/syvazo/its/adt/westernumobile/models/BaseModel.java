/*
 * Declares an empty abstract class that carries no fields or behaviour.
 */
package ca.syvazo.its.adt.westernumobile.models;

public abstract class BaseModel {
}

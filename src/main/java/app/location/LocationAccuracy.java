/*
 * Mode that sets how often and at what power sources request fixes.
 */
package app.location;

public enum LocationAccuracy {
    HighAccuracy,
    Balanced
}

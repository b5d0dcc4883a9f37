/*
 * Two constants, FULL and NONE, with no behavior attached.
 */
package unnamed;

public enum ReportLevel {
    FULL,
    NONE,
}

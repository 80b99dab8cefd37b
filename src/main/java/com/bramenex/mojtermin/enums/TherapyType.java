/*
 * Enumerates three kinds of therapy as plain constants with no data or methods.
 */
package com.bramenex.mojtermin.enums;

public enum TherapyType {
    ACUTE,
    CHRONIC,
    NARCOTIC
}

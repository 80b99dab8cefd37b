/*
 * Enumerates four kinds of appointment as plain constants with no fields or behaviour.
 */
package com.bramenex.mojtermin.enums;

public enum AppointmentType {
    SPECIALIST,
    DIAGNOSTIC,
    STATIONARY,
    LABORATORY
}

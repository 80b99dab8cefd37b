/*
 * A bookable slot with a date, duration and availability, plus optional notes.
 */
package com.bramenex.mojtermin.model

import java.io.Serializable
import java.util.Date

class TimeSlot(val id: Long, val date: Date, val duration: String, val isAvailable: Boolean, val note: String?,
               val restrictionNote: String?) : Serializable {

    /**
     * Prints only the date and availability, leaving out the id and notes.
     */
    override fun toString(): String {
        return "$date $isAvailable"
    }
}

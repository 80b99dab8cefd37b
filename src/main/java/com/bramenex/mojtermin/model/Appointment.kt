/*
 * Holds one scheduled exam with its optional details, and sorts chronologically by date alone.
 */
package com.bramenex.mojtermin.model

import com.bramenex.mojtermin.enums.AppointmentType
import java.util.Date

class Appointment(val id: Long, val examType: String?, val date: Date, val doctor: String?,
                  val institution: String?, val specialty: String?, val duration: String?,
                  val medicalNotes: String?, val examNumber: String?, val cancellable: Boolean,
                  val appointmentType: AppointmentType?, val examDescription: String?) : Comparable<Appointment> {

    /**
     * Appointments at the same instant return 0, so a stable sort keeps their existing relative
     * order.
     */
    override fun compareTo(other: Appointment): Int {
        return date.compareTo(other.date)
    }
}

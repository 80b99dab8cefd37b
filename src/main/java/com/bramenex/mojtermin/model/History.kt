/*
 * A named diagnosis record with optional notes, sorted by its diagnosisDate, earliest first.
 */
package com.bramenex.mojtermin.model

import java.util.Date

class History(id: Long, name: String, val diagnosisDate: Date, val medicalNotes: String?) : Base(id, name), Comparable<History> {

    override fun compareTo(other: History): Int {
        return diagnosisDate.compareTo(other.diagnosisDate)
    }
}

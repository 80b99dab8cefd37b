/*
 * A doctor exposed as a SearchItem from its id, name and optional date, plus mutable institution
 * and time-slot links.
 */
package com.bramenex.mojtermin.model

import com.bramenex.mojtermin.util.TimeUtil
import java.io.Serializable
import java.util.Date

class Doctor(id: Long, name: String, val date: Date?) : Base(id, name), SearchItem, Serializable {

    var institution: Institution? = null
    var timeSlots: List<TimeSlot> = mutableListOf()

    /**
     * Uses the SearchItem ordering: dated before undated, then by day and title.
     */
    override fun compareTo(other: SearchItem): Int {
        return super<SearchItem>.compareTo(other)
    }

    override val itemId: Long
        get() = this.id
    override val title: String
        get() = this.name
    override val term: String
        get() = TimeUtil.dateToString(this.date)
    override val termDate: Date?
        get() = this.date
}

/*
 * Common view of searchable entities with an id, a title and an optional date, plus a default
 * ordering shared by implementers.
 */
package com.bramenex.mojtermin.model

import com.prolificinteractive.materialcalendarview.CalendarDay
import java.io.Serializable
import java.util.Date

interface SearchItem : Comparable<SearchItem>, Serializable {
    val itemId: Long
    val title: String
    val term: String
    val termDate: Date?

    // Items with a date come first; same-day items and undated items are ordered by title
    override fun compareTo(other: SearchItem): Int {
        if (this.termDate != null && other.termDate == null) {
            return -1
        } else if (this.termDate == null && other.termDate != null) {
            return 1
        } else if (this.termDate == null && other.termDate == null) {
            return this.title.compareTo(other.title)
        } else {
            // CalendarDay compares year, month and day only, so two different times on the same
            // day are sorted by title.
            return if (CalendarDay.from(this.termDate) == CalendarDay.from(other.termDate)) {
                this.title.compareTo(other.title)
            } else {
                // Both dates are non-null here, and differing days compare by full timestamp.
                this.termDate!!.compareTo(other.termDate)
            }
        }
    }
}

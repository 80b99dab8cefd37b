/*
 * A municipality exposed as a SearchItem from its id, name and optional date.
 */
package com.bramenex.mojtermin.model

import com.bramenex.mojtermin.util.TimeUtil
import java.io.Serializable
import java.util.Date

class Municipality(id: Long, name: String, val date: Date?) : Base(id, name), SearchItem, Serializable {

    /**
     * Dated municipalities sort before undated ones, and items on the same day fall back to name.
     */
    override fun compareTo(other: SearchItem): Int {
        return super<SearchItem>.compareTo(other)
    }

    override val itemId: Long
        get() = this.id
    override val title: String
        get() = this.name
    override val term: String
        get() = TimeUtil.dateToString(date)
    override val termDate: Date?
        get() = date

    /**
     * Renders as "id : name"; for example, 5 and "Town" give "5 : Town".
     */
    override fun toString(): String {
        return "${this.id} : ${this.name}"
    }
}

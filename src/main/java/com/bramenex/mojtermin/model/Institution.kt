/*
 * An institution with contact details, exposed as a SearchItem through its id, name and optional
 * date, with the municipality set after construction.
 */
package com.bramenex.mojtermin.model

import com.bramenex.mojtermin.util.TimeUtil
import java.io.Serializable
import java.util.Date

class Institution(id: Long, name: String, val date: Date?, val address: String?,
                  val phoneNumber: String?, val email: String?, val clinicResourcesCount: String?)
    : Base(id, name), SearchItem, Serializable {

    /**
     * Null until assigned, since the constructor does not take it.
     */
    var municipality: Municipality? = null


    /**
     * Delegates to the SearchItem ordering, so undated institutions sort last.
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

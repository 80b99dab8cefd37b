/*
 * Mutable holder of a day, month and time slots, all null initially.
 */
package com.bramenex.mojtermin.model

class MonthListItem {
    var day: Int? = null
    var month: String? = null
    var slots: List<TimeSlot>? = null
}

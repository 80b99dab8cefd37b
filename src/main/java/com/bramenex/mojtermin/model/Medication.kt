/*
 * A prescription with optional issue details, sorted by prescribedDate so earlier prescriptions
 * come first; issuedDate plays no part in ordering.
 */
package com.bramenex.mojtermin.model

import java.util.Date

class Medication(val id: Long, val prescribedDrug: String, val prescribedDate: Date, val issuedDrug: String?,
                 val issuedDate: Date?, val pharmacy: String?, val medicalNotes: String?, val therapyType: String)
    : Comparable<Medication> {


    override fun compareTo(other: Medication): Int {
        return prescribedDate.compareTo(other.prescribedDate)
    }
}

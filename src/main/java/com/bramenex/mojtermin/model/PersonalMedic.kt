/*
 * Mutable, serializable id and name pairs for a general practitioner, dentist and gynecologist,
 * each nullable.
 */
package com.bramenex.mojtermin.model

import java.io.Serializable

class PersonalMedic(
    var gpId: String? = null,
    var gpName: String? = null,
    var dentistId: String? = null,
    var dentistName: String? = null,
    var gynecologistId: String? = null,
    var gynecologistName: String? = null
) : Serializable

/*
 * Keeps only the appointments with no recognised AppointmentType whose exam type is one of the two
 * timeslot markers.
 */
package com.bramenex.mojtermin.xml;

import com.bramenex.mojtermin.enums.AppointmentType;

import java.util.Objects;

public class GPAppointmentsParser extends AppointmentsParser {

    public static String EXAM_WITH_TIMESLOT = "EXAM_WITH_TIMESLOT";

    public static String EXAM_WITHOUT_TIMESLOT = "EXAM_WITHOUT_TIMESLOT";


    public GPAppointmentsParser() {

    }

    @Override
    protected boolean shouldIncludeAppointment(final String examType, final AppointmentType appointmentType, final boolean hasReportDate) {
        // Objects.equals accepts a null examType, which simply fails both checks. Because
        // appointmentType must be null here, no entry accepted by this filter also passes
        // HistoryAppointmentsParser's filter.
        return (appointmentType == null && (Objects.equals(examType, EXAM_WITH_TIMESLOT) || Objects.equals(examType, EXAM_WITHOUT_TIMESLOT)));
    }
}

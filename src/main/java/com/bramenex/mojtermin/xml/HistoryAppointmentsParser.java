/*
 * Filters parsed appointments down to entries whose exam type is neither timeslot marker and that
 * either are LABORATORY or have both a recognised type and a report date.
 */
package com.bramenex.mojtermin.xml;

import com.bramenex.mojtermin.enums.AppointmentType;

import java.util.Objects;

public class HistoryAppointmentsParser extends AppointmentsParser {

    public static String EXAM_WITHOUT_TIMESLOT = "EXAM_WITHOUT_TIMESLOT";
    public static String EXAM_WITH_TIMESLOT = "EXAM_WITH_TIMESLOT";

    public HistoryAppointmentsParser() {
    }

    @Override
    protected boolean shouldIncludeAppointment(final String examType, final AppointmentType appointmentType, final boolean hasReportDate) {
        boolean isAppointmentForInclude;
        // Example: a DIAGNOSTIC entry without report_date is dropped, while a LABORATORY entry
        // without one is kept. An unrecognised type (null) is always dropped.
        if (appointmentType != null && appointmentType.equals(AppointmentType.LABORATORY)) {
            isAppointmentForInclude = !(Objects.equals(examType, EXAM_WITH_TIMESLOT) || Objects.equals(examType, EXAM_WITHOUT_TIMESLOT));

        } else {
            isAppointmentForInclude = hasReportDate && appointmentType != null && !(Objects.equals(examType, EXAM_WITH_TIMESLOT) || Objects.equals(examType, EXAM_WITHOUT_TIMESLOT));
        }

        return isAppointmentForInclude;
    }

}

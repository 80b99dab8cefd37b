/*
 * Turns an appointments XML document into a list of Appointment objects and leaves the choice of
 * which entries to keep to subclasses. parseData walks the children of the appointments root,
 * hands each appointment element to readAppointment and drops the nulls it returns.
 * readAppointment collects the known fields, maps the type string onto AppointmentType and then
 * asks shouldIncludeAppointment whether to build the object. Every read helper must leave the
 * parser on its element's closing tag, because the loops call next() to move past it.
 */
package com.bramenex.mojtermin.xml;

import com.bramenex.mojtermin.enums.AppointmentType;
import com.bramenex.mojtermin.model.Appointment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class AppointmentsParser extends GenericParser<List<Appointment>> {

    @Override
    public List<Appointment> parseData(final XmlPullParser parser) throws XmlPullParserException, IOException {
        List<Appointment> appointmentsList = new ArrayList<>();
        parser.require(XmlPullParser.START_TAG, null, "appointments");

        // Each pass advances one event. Every child handler stops on that child's END_TAG, so the
        // first END_TAG seen here is the root's own closing tag, which ends the loop.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            if (parser.getName().equals("appointment")) {
                Appointment appointment = readAppointment(parser);
                // A null here means the subclass filter rejected the entry, not that parsing
                // failed.
                if (appointment != null) {
                    appointmentsList.add(appointment);
                }
            } else {
                skip(parser);
            }
        }

        parser.require(XmlPullParser.END_TAG, null, "appointments");
        return appointmentsList;
    }

    /**
     * Fields start null and stay null when their element is absent. If an element repeats, the
     * later value wins, and the result is null whenever shouldIncludeAppointment returns false.
     */
    private Appointment readAppointment(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, "appointment");
        Long id = null;
        String examType = null;
        Date date = null;
        String doctorName = null;
        String institutionName = null;
        String specialty = null;
        String duration = null;
        String medicalNotes = null;
        String examNumber = null;
        Boolean isCancellable = null;
        String appointmentTypeString = null;
        AppointmentType appointmentType = null;
        String examDescription = null;
        String reportDate = null;

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            switch (name) {
                case "id":
                    // The id text must be a plain integer. A blank or non-numeric value makes
                    // Long.parseLong throw NumberFormatException, which parseXml does not catch.
                    id = Long.parseLong(readTagText(parser, "id"));
                    break;
                case "exam_type":
                    examType = readTagText(parser, "exam_type");
                    break;
                case "date":
                    // parseDate expects the dd-MM-yyyy HH:mm pattern and yields null for blank or
                    // unparseable text.
                    date = parseDate(readTagText(parser, "date"));
                    break;
                case "medic":
                    doctorName = readTagText(parser, "medic");
                    break;
                case "referst_to_institution":
                    institutionName = readTagText(parser, "referst_to_institution");
                    break;
                case "referst_to_specialty":
                    specialty = readTagText(parser, "referst_to_specialty");
                    break;
                case "duration":
                    // Appends a minutes suffix, so "30" becomes "30m"; a blank value stays null.
                    String minutes = readTagText(parser, "duration");
                    duration = minutes != null ? minutes + "m" : null;
                    break;
                case "medical_notes":
                    medicalNotes = readTagText(parser, "medical_notes");
                    break;
                case "exam_number":
                    examNumber = readTagText(parser, "exam_number");
                    break;
                case "report_date":
                    reportDate = readTagText(parser, "report_date");
                    break;
                case "cancellable":
                    // Boolean.parseBoolean gives true only for text equal to true, ignoring case,
                    // so a blank element (null) or any other text becomes false rather than null.
                    isCancellable = Boolean.parseBoolean(readTagText(parser, "cancellable"));
                    break;
                case "appointment_type":
                    appointmentTypeString = readTagText(parser, "appointment_type");
                    break;
                case "exam_description":
                    examDescription = readTagText(parser, "exam_description");
                    break;
                default:
                    skip(parser);
                    break;
            }
        }

        parser.require(XmlPullParser.END_TAG, null, "appointment");

        // Matching uses each constant's toString, so a missing or unrecognised string leaves
        // appointmentType null, and the subclass filters in this package treat that as a separate
        // case.
        if (appointmentTypeString != null) {
            if (appointmentTypeString.equals(AppointmentType.SPECIALIST.toString())) {
                appointmentType = AppointmentType.SPECIALIST;
            } else if (appointmentTypeString.equals(AppointmentType.DIAGNOSTIC.toString())) {
                appointmentType = AppointmentType.DIAGNOSTIC;
            } else if (appointmentTypeString.equals(AppointmentType.STATIONARY.toString())) {
                appointmentType = AppointmentType.STATIONARY;
            } else if (appointmentTypeString.equals(AppointmentType.LABORATORY.toString())) {
                appointmentType = AppointmentType.LABORATORY;
            }
        }
        // Only the presence of report_date reaches the filter; its text is not stored on the
        // Appointment.
        return !shouldIncludeAppointment(examType, appointmentType, reportDate != null) ? null : new Appointment(id, examType, date, doctorName, institutionName,
                specialty, duration, medicalNotes, examNumber,
                isCancellable, appointmentType, examDescription);
    }

    protected abstract boolean shouldIncludeAppointment(String examType, AppointmentType appointmentType, boolean hasReportDate);

}

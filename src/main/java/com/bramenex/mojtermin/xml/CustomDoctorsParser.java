/*
 * Flattens a medics_by_type document, whose medics groups each hold medic elements, into one list
 * of Doctor objects. parseData runs two nested loops, the outer over medics groups and the inner
 * over their medic children, and skips any other element at either level. readDoctor builds each
 * Doctor from its id, name and institution name. Group boundaries are not kept, so doctors from
 * every group end up in a single list in document order.
 */
package com.bramenex.mojtermin.xml;

import com.bramenex.mojtermin.model.Doctor;
import com.bramenex.mojtermin.model.Institution;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CustomDoctorsParser extends GenericParser<List<Doctor>> {

    @Override
    public List<Doctor> parseData(XmlPullParser parser) throws XmlPullParserException, IOException {
        List<Doctor> doctorsList = new ArrayList<>();
        parser.require(XmlPullParser.START_TAG, null, "medics_by_type");

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            if (parser.getName().equals("medics")) {
                parser.require(XmlPullParser.START_TAG, null, "medics");

                while (parser.next() != XmlPullParser.END_TAG) {
                    if (parser.getEventType() != XmlPullParser.START_TAG) {
                        continue;
                    }
                    if (parser.getName().equals("medic")) {
                        doctorsList.add(readDoctor(parser));
                    } else {
                        skip(parser);
                    }
                }

                // The inner loop stops at the first END_TAG at its level, which is this group's
                // closing tag; the outer loop then moves on to the next group.
                parser.require(XmlPullParser.END_TAG, null, "medics");
            } else {
                skip(parser);
            }
        }

        parser.require(XmlPullParser.END_TAG, null, "medics_by_type");
        return doctorsList;
    }

    /**
     * The parser must sit on a medic start tag and ends on its closing tag. Elements other than
     * id, name and institution are skipped, and a blank or non-numeric id throws
     * NumberFormatException.
     */
    public Doctor readDoctor(final XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, "medic");
        Long id = null;
        String name = null;
        String institutionName = null;

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String fieldName = parser.getName();
            switch (fieldName) {
                case "id":
                    id = Long.parseLong(readTagText(parser, "id"));
                    break;
                case "name":
                    name = readTagText(parser, "name");
                    break;
                case "institution":
                    institutionName = readTagText(parser, "institution");
                    break;
                default:
                    skip(parser);
                    break;
            }
        }
        parser.require(XmlPullParser.END_TAG, null, "medic");

        // The term passed to Doctor is null. The Institution carries only the name text, with its
        // id fixed at 1 and its remaining fields null.
        Doctor doctor = new Doctor(id, name, null);
        doctor.setInstitution(new Institution(1L, institutionName, null, null, null, null, null));
        return doctor;
    }

}

/*
 * Reads a medics document into a list of doctors, each returned as a SearchItem. parseData loops
 * over the medic children and delegates each one to readDoctor. readDoctor gathers id, name and a
 * dd-MM-yyyy HH:mm term, and hands nested institution and terms elements to
 * InstitutionsParser.readInstitution and TimeSlotsParser.parseData on the same parser. Those
 * nested readers must stop on their element's closing tag for this loop to resume correctly.
 */
package com.bramenex.mojtermin.xml;

import com.bramenex.mojtermin.model.Doctor;
import com.bramenex.mojtermin.model.Institution;
import com.bramenex.mojtermin.model.SearchItem;
import com.bramenex.mojtermin.model.TimeSlot;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DoctorsParser extends GenericParser<List<SearchItem>> {

    @Override
    public List<SearchItem> parseData(final XmlPullParser parser) throws XmlPullParserException, IOException {
        List<SearchItem> doctorsList = new ArrayList<>();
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
        parser.require(XmlPullParser.END_TAG, null, "medics");
        return doctorsList;
    }

    /**
     * Also called by GeneralPractitionerParser for a response whose root is a single medic
     * element, so it must start on the medic start tag and finish on its closing tag.
     */
    public SearchItem readDoctor(final XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, "medic");
        Long id = null;
        String name = null;
        Date term = null;
        Institution institution = null;
        List<TimeSlot> timeSlots = null;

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
                case "term":
                    term = parseDate(readTagText(parser, "term"));
                    break;
                case "institution":
                    // readInstitution always builds an Institution, so this cast holds.
                    institution = (Institution) new InstitutionsParser().readInstitution(parser);
                    break;
                case "terms":
                    timeSlots = new TimeSlotsParser().parseData(parser);
                    break;
                default:
                    skip(parser);
                    break;
            }
        }
        parser.require(XmlPullParser.END_TAG, null, "medic");
        // Any element that was missing leaves its id, name, term, institution or time slots null
        // on the Doctor.
        Doctor doctor = new Doctor(id, name, term);
        doctor.setTimeSlots(timeSlots);
        doctor.setInstitution(institution);
        return doctor;
    }

}

/*
 * Turns a medications element into a list of Medication objects, one per medication child, in
 * document order. parseData walks the direct children and hands each medication element to
 * readMedication, which collects its fields and builds the object; children with other names are
 * skipped. The parser must start on the medications start tag and ends on its end tag.
 */
package com.bramenex.mojtermin.xml;

import com.bramenex.mojtermin.model.Medication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MedicationsParser extends GenericParser<List<Medication>> {

    @Override
    public List<Medication> parseData(XmlPullParser parser)
            throws XmlPullParserException, IOException {

        // Stays empty if no medication children are present, and it is never null.
        List<Medication> medications = new ArrayList<>();

        parser.require(XmlPullParser.START_TAG, null, "medications");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            if (parser.getName().equals("medication")) {
                medications.add(readMedication(parser));
            } else {
                skip(parser);
            }
        }
        parser.require(XmlPullParser.END_TAG, null, "medications");

        return medications;
    }

    /**
     * Expects the parser on a medication start tag and leaves it on the matching end tag, which
     * the caller's loop needs in order to continue with the next sibling.
     */
    private Medication readMedication(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        parser.require(XmlPullParser.START_TAG, null, "medication");
        // Each field stays null when its tag is absent, and the constructor receives those nulls.
        // A repeated tag keeps its last value.
        Long id = null;
        String prescribedDrug = null;
        Date prescribedDate = null;
        String issuedDrug = null;
        Date issuedDate = null;
        String pharmacy = null;
        String medicalNotes = null;
        String therapyType = null;

        String name;
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            name = parser.getName();
            switch (name)
            {
                case "id":
                    // A non-numeric or missing id makes Long.parseLong throw
                    // NumberFormatException, which is unchecked and ends the whole parse.
                    id = Long.parseLong(readTagText(parser, "id"));
                    break;
                case "prescribed_drug":
                    prescribedDrug = readTagText(parser, "prescribed_drug");
                    break;
                case "prescribed_date":
                    // The date text is converted by the inherited parseDate, the same helper used
                    // for issued_date.
                    prescribedDate = parseDate(readTagText(parser, "prescribed_date"));
                    break;
                case "issued_drug":
                    issuedDrug = readTagText(parser, "issued_drug");
                    break;
                case "issued_date":
                    issuedDate = parseDate(readTagText(parser, "issued_date"));
                    break;
                case "pharmacy":
                    pharmacy = readTagText(parser, "pharmacy");
                    break;
                case "medical_notes":
                    medicalNotes = readTagText(parser, "medical_notes");
                    break;
                case "therapy_type":
                    therapyType = readTagText(parser, "therapy_type");
                    break;
                default:
                    skip(parser);
                    break;
            }
        }
        parser.require(XmlPullParser.END_TAG, null, "medication");
        return new Medication(id, prescribedDrug, prescribedDate, issuedDrug, issuedDate,
                pharmacy, medicalNotes, therapyType);
    }
}

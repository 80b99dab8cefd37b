/*
 * Converts a history document into a list of History records, one per diagnose child of the
 * history root. parseData skips any other children and passes each diagnose element to
 * readHistory. readHistory reads id, diagnosis_date, name and medical_notes, skips any other
 * element and ends on the diagnose closing tag so the outer loop can continue. The list keeps
 * document order.
 */
package com.bramenex.mojtermin.xml;

import com.bramenex.mojtermin.model.History;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HistoryListParser extends GenericParser<List<History>> {

    @Override
    public List<History> parseData(XmlPullParser parser) throws XmlPullParserException, IOException {

        List<History> historyList = new ArrayList<>();
        parser.require(XmlPullParser.START_TAG, null, "history");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            if (parser.getName().equals("diagnose")) {
                historyList.add(readHistory(parser));
            } else {
                skip(parser);
            }
        }
        parser.require(XmlPullParser.END_TAG, null, "history");
        return historyList;
    }

    /**
     * Absent or blank fields become null in the History, except id: a blank or non-numeric id
     * makes Long.parseLong throw NumberFormatException. diagnosis_date must follow dd-MM-yyyy
     * HH:mm, or it becomes null.
     */
    private History readHistory(final XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, "diagnose");
        Long id = null;
        Date date = null;
        String name = null;
        String notes = null;

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String fieldName = parser.getName();
            switch (fieldName) {
                case "id":
                    id = Long.parseLong(readTagText(parser, "id"));
                    break;
                case "diagnosis_date":
                    date = parseDate(readTagText(parser, "diagnosis_date"));
                    break;
                case "name":
                    name = readTagText(parser, "name");
                    break;
                case "medical_notes":
                    notes = readTagText(parser, "medical_notes");
                    break;
                default:
                    skip(parser);
                    break;
            }
        }

        parser.require(XmlPullParser.END_TAG, null, "diagnose");
        return new History(id, name, date, notes);
    }

}

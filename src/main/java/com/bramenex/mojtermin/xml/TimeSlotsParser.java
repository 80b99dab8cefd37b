/*
 * Parses a terms element into a list of TimeSlot objects, one per term child in document order,
 * and skips any other children. readTerm reads the fields of a single term and builds the slot. It
 * leaves the parser on that term's end tag, so the loop in parseData can go on to the next
 * sibling. The parser is expected on the terms start tag on entry and stays on its end tag on
 * return.
 */
package com.bramenex.mojtermin.xml;

import com.bramenex.mojtermin.model.TimeSlot;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TimeSlotsParser extends GenericParser<List<TimeSlot>> {

    @Override
    public List<TimeSlot> parseData(XmlPullParser parser) throws XmlPullParserException,
            IOException {

        List<TimeSlot> timeSlots = new ArrayList<>();

        parser.require(XmlPullParser.START_TAG, null, "terms");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            if (parser.getName().equals("term")) {
                timeSlots.add(readTerm(parser));
            } else {
                skip(parser);
            }
        }
        parser.require(XmlPullParser.END_TAG, null, "terms");

        return timeSlots;
    }

    public TimeSlot readTerm(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        parser.require(XmlPullParser.START_TAG, null, "term");
        // All fields start as null and stay null if their tag is missing, including isAvailable
        // and duration.
        Long id = null;
        Date time = null;
        String duration = null;
        Boolean isAvailable = null;
        String note = null;
        String restrictionNote = null;

        String name;
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            name = parser.getName();
            switch (name)
            {
                case "id":
                    id = Long.parseLong(readTagText(parser, "id"));
                    break;
                case "time":
                    time = parseDate(readTagText(parser, "time"));
                    break;
                case "duration":
                    // A minutes suffix is appended to the raw text, so "30" becomes "30m". An
                    // empty tag yields "nullm", since readTagText gives null for it.
                    duration = readTagText(parser, "duration") + "m";
                    break;
                case "is_free":
                    // Boolean.parseBoolean gives true only for the text true, in any letter case.
                    // Any other text, such as yes or 1, gives false rather than an error.
                    isAvailable = Boolean.parseBoolean(readTagText(parser, "is_free"));
                    break;
                case "note":
                    note = readTagText(parser, "note");
                    break;
                case "restriction_note":
                    restrictionNote = readTagText(parser, "restriction_note");
                    break;
                default:
                    skip(parser);
                    break;
            }
        }
        // Throws an XmlPullParserException if the loop stopped on an end tag other than the one
        // closing term.
        parser.require(XmlPullParser.END_TAG, null, "term");

        return new TimeSlot(id, time, duration, isAvailable, note, restrictionNote);
    }
}

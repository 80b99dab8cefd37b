/*
 * Base class for the XML readers. parseXml wraps a byte array in a pull parser with namespaces
 * off, moves to the root start tag and hands off to the subclass's parseData. Subclasses build
 * their results with readTagText for leaf elements, skip for unwanted subtrees and parseDate for
 * timestamps, and readTagText and skip both leave the parser on the element's closing tag. The
 * static formatters fix date text to the dd-MM-yyyy HH:mm, HH:mm and dd-MM-yyyy patterns.
 */
package com.bramenex.mojtermin.xml;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class GenericParser<T> {

    private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
    private static final SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("HH:mm");
    private static final SimpleDateFormat simpleDateWithoutTimeFormat = new SimpleDateFormat("dd-MM-yyyy");

    /**
     * Returns null when the XML is malformed or reading fails, because those exceptions are
     * printed and swallowed. Runtime exceptions from parseData, such as NumberFormatException,
     * propagate to the caller.
     */
    public T parseXml(byte[] input) {
        T result = null;

        InputStream in = null;
        try {
            in = new ByteArrayInputStream(input);
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the parser detect it from the document.
            parser.setInput(in, null);
            // nextTag skips the prolog and leading whitespace, so parseData always starts on the
            // root START_TAG.
            parser.nextTag();
            result = parseData(parser);

        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public abstract T parseData(XmlPullParser parser) throws XmlPullParserException, IOException;

    /**
     * Null or empty text gives null without parsing. Text that does not match dd-MM-yyyy HH:mm
     * also gives null, after its stack trace is printed.
     */
    public static Date parseDate(String date) {
        Date parsed = null;
        if (date != null && !date.isEmpty()) {
            try {
                parsed = simpleDateFormat.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return parsed;
    }

    public static String formatDate(Date date) {
        return simpleDateFormat.format(date);
    }

    public static String formatTime(Date date) {
        return simpleTimeFormat.format(date);
    }

    public static String formatDateWithoutTime(Date date) {
        return simpleDateWithoutTimeFormat.format(date);
    }

    public String readTagText(final XmlPullParser parser, final String name) throws IOException, XmlPullParserException {
        String text = "";
        parser.require(XmlPullParser.START_TAG, null, name);
        // An element whose first child is a tag rather than text fails the END_TAG check; an empty
        // element gives null.
        if (parser.next() == XmlPullParser.TEXT) {
            text = parser.getText();
            parser.nextTag();
        }
        parser.require(XmlPullParser.END_TAG, null, name);
        // Surrounding whitespace is removed, so whitespace-only content also yields null.
        text = text.trim();
        return text.isEmpty() ? null : text;
    }

    public void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        // Counts nesting from the current start tag. For <a><b/></a> the depth goes 1, 2, 1, 0 and
        // the loop stops on </a>, leaving the parser where the callers' next() expects it.
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

}

/*
 * Pulls the message text out of an error response: it walks the children of the error root, reads
 * message and skips everything else.
 */
package com.bramenex.mojtermin.xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ErrorMessageParser extends GenericParser<String> {

    @Override
    public String parseData(final XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, "error");
        String message = null;
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("message")) {
                message = readTagText(parser, "message");
            } else {
                skip(parser);
            }
        }
        parser.require(XmlPullParser.END_TAG, null, "error");
        // Null when no message element exists or it is blank; if several appear, the last one
        // wins.
        return message;
    }

}

/*
 * Reads the session token from a response whose root element is session_token, returning its
 * trimmed text, or null when it is blank.
 */
package com.bramenex.mojtermin.xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AccessTokenParser extends GenericParser<String> {

    @Override
    public String parseData(final XmlPullParser parser) throws XmlPullParserException, IOException {
        return readTagText(parser, "session_token");
    }

}

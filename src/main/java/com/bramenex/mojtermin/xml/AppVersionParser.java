/*
 * Extracts the version string from a response whose root element is version, giving its trimmed
 * text, or null when it is blank.
 */
package com.bramenex.mojtermin.xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AppVersionParser extends GenericParser<String> {

    @Override
    public String parseData(XmlPullParser parser) throws XmlPullParserException, IOException {
        return readTagText(parser, "version");
    }

}

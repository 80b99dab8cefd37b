/*
 * Parses a response whose root is a single medic element into one Doctor by reusing
 * DoctorsParser.readDoctor; the cast holds because that method always builds a Doctor.
 */
package com.bramenex.mojtermin.xml;

import com.bramenex.mojtermin.model.Doctor;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GeneralPractitionerParser extends GenericParser<Doctor>{

    @Override
    public Doctor parseData(XmlPullParser parser) throws XmlPullParserException, IOException {
        return (Doctor) new DoctorsParser().readDoctor(parser);
    }
}

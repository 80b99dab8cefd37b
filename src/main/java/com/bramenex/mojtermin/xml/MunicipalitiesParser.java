/*
 * Builds a list of municipality entries from a municipalities element, each read by
 * readMunicipality from one municipality child and returned as a SearchItem. Children with other
 * names are skipped, and an element with no municipality children yields an empty list. The parser
 * is expected on the municipalities start tag and is left on its end tag.
 */
package com.bramenex.mojtermin.xml;

import com.bramenex.mojtermin.model.Municipality;
import com.bramenex.mojtermin.model.SearchItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MunicipalitiesParser extends GenericParser<List<SearchItem>> {

    @Override
    public List<SearchItem> parseData(XmlPullParser parser) throws XmlPullParserException,
            IOException {

        List<SearchItem> municipalities = new ArrayList<>();

        parser.require(XmlPullParser.START_TAG, null, "municipalities");
        while(parser.next() != XmlPullParser.END_TAG)
        {
            if (parser.getEventType() != XmlPullParser.START_TAG)
            {
                continue;
            }
            if (parser.getName().equals("municipality")) {
                municipalities.add(readMunicipality(parser));
            } else {
                skip(parser);
            }
        }
        parser.require(XmlPullParser.END_TAG, null, "municipalities");

        return municipalities;
    }

    public SearchItem readMunicipality(XmlPullParser parser) throws XmlPullParserException,
            IOException {
        parser.require(XmlPullParser.START_TAG, null, "municipality");
        // A field whose tag is missing is passed on as null, and a repeated tag keeps its last
        // value.
        Long id = null;
        String municipalityName = null;
        Date term = null;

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
                // The municipality's own name comes from a child tag called name. It is held in
                // municipalityName because the local name already holds the current tag name.
                case "name":
                    municipalityName = readTagText(parser, "name");
                    break;
                case "term":
                    term = parseDate(readTagText(parser, "term"));
                    break;
                default:
                    skip(parser);
                    break;
            }
        }
        parser.require(XmlPullParser.END_TAG, null, "municipality");
        // A Municipality is returned where a SearchItem is declared, so Municipality must be a
        // SearchItem type.
        return new Municipality(id, municipalityName, term);
    }
}

/*
 * Reads an institutions document into a list of Institution objects typed as SearchItem. parseData
 * iterates over the institution children. readInstitution collects the scalar fields and hands a
 * nested municipality element to MunicipalitiesParser.readMunicipality on the same parser. It then
 * builds the Institution and attaches the municipality. DoctorsParser also calls readInstitution
 * for the institution nested in each medic, so it must keep starting on the institution start tag
 * and finishing on its closing tag.
 */
package com.bramenex.mojtermin.xml;

import com.bramenex.mojtermin.model.Institution;
import com.bramenex.mojtermin.model.Municipality;
import com.bramenex.mojtermin.model.SearchItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class InstitutionsParser extends GenericParser<List<SearchItem>> {

    @Override
    public List<SearchItem> parseData(final XmlPullParser parser) throws XmlPullParserException, IOException {
        List<SearchItem> institutionsList = new ArrayList<>();
        parser.require(XmlPullParser.START_TAG, null, "institutions");

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            if (parser.getName().equals("institution")) {
                institutionsList.add(readInstitution(parser));
            } else {
                skip(parser);
            }
        }
        parser.require(XmlPullParser.END_TAG, null, "institutions");
        return institutionsList;
    }

    /**
     * A repeated element overwrites the earlier value, and an absent one leaves null. Only id is
     * converted strictly: a blank or non-numeric id throws NumberFormatException.
     */
    public SearchItem readInstitution(final XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, "institution");
        Long id = null;
        String name = null;
        Date term = null;
        Municipality municipality = null;
        String address = null;
        String phoneNumber = null;
        String email = null;
        String numberOfClinicResources = null;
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
                    // term uses the dd-MM-yyyy HH:mm pattern; unparseable text gives null.
                    term = parseDate(readTagText(parser, "term"));
                    break;
                case "municipality":
                    municipality = (Municipality) new MunicipalitiesParser().readMunicipality(parser);
                    break;
                case "address":
                    address = readTagText(parser, "address");
                    break;
                case "phone_number":
                    phoneNumber = readTagText(parser, "phone_number");
                    break;
                case "email":
                    email = readTagText(parser, "email");
                    break;
                case "clinic_resources_count":
                    // The count is kept as trimmed text and is not converted to a number.
                    numberOfClinicResources = readTagText(parser, "clinic_resources_count");
                    break;
                default:
                    skip(parser);
                    break;
            }
        }
        parser.require(XmlPullParser.END_TAG, null, "institution");

        // The municipality is set after construction, so it stays null when no municipality
        // element was present.
        Institution institution = new Institution(id, name, term, address, phoneNumber, email, numberOfClinicResources);
        institution.setMunicipality(municipality);
        return institution;
    }

}

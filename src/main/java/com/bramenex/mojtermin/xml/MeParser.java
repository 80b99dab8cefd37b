/*
 * Reads a user_info element from an XML pull parser into a flat map of string values, keyed mostly
 * by the child tag names. Children of a nested personal_medics element are lifted into the same
 * map, so the caller sees one level of keys; the three *_first_term tags are stored under shorter
 * *_term keys. Unknown tags at either level are passed to skip, and no value is converted from its
 * text. The parser must sit on the user_info start tag when parseData is called, and it is left on
 * the matching end tag.
 */
package com.bramenex.mojtermin.xml;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MeParser extends GenericParser<Map<String, String>> {

    @Override
    public Map<String, String> parseData(XmlPullParser parser)
            throws XmlPullParserException, IOException {

        // A key is present only if its tag appeared, and a repeated tag overwrites the earlier
        // value because put replaces it.
        Map<String, String> userInfo = new HashMap<>();
        String name;

        parser.require(XmlPullParser.START_TAG, null, "user_info");

        // Each pass handles one direct child, and text events such as whitespace are passed over.
        // The loop relies on readTagText and skip leaving the parser on the child's end tag, so
        // that the first END_TAG reached here is the one closing user_info.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            name = parser.getName();
            switch (name)
            {
                case "first_name":
                    userInfo.put("first_name", readTagText(parser, "first_name"));
                    break;
                case "last_name":
                    userInfo.put("last_name", readTagText(parser, "last_name"));
                    break;
                case "address":
                    userInfo.put("address", readTagText(parser, "address"));
                    break;
                case "mobile_number":
                    userInfo.put("mobile_number", readTagText(parser, "mobile_number"));
                    break;
                case "email":
                    userInfo.put("email", readTagText(parser, "email"));
                    break;
                case "authenticated":
                    userInfo.put("authenticated", readTagText(parser, "authenticated"));
                    break;
                case "version":
                    userInfo.put("version", readTagText(parser, "version"));
                    break;
                case "jzbo":
                    userInfo.put("jzbo", readTagText(parser, "jzbo"));
                    break;
                // This element is descended into rather than skipped. Its own loop ends on the
                // personal_medics end tag, and the outer loop then resumes with the next sibling.
                case "personal_medics":
                    parser.require(XmlPullParser.START_TAG, null, "personal_medics");
                    while (parser.next() != XmlPullParser.END_TAG) {
                        if (parser.getEventType() != XmlPullParser.START_TAG) {
                            continue;
                        }
                        name = parser.getName();
                        switch (name)
                        {
                            case "general_practitioner_id":
                                userInfo.put("general_practitioner_id", readTagText(parser, 
                                        "general_practitioner_id"));
                                break;
                            case "dentist_id":
                                userInfo.put("dentist_id", readTagText(parser, "dentist_id"));
                                break;
                            case "gynecologist_id":
                                userInfo.put("gynecologist_id", readTagText(parser, 
                                        "gynecologist_id"));
                                break;
                            case "general_practitioner":
                                userInfo.put("general_practitioner", readTagText(parser, 
                                        "general_practitioner"));
                                break;
                            case "dentist":
                                userInfo.put("dentist", readTagText(parser, "dentist"));
                                break;
                            case "gynecologist":
                                userInfo.put("gynecologist", readTagText(parser, "gynecologist"));
                                break;
                            // The value is stored under general_practitioner_term rather than the
                            // tag name, and dentist_first_term and gynecologist_first_term are
                            // handled the same way. For example,
                            // <dentist_first_term>X</dentist_first_term> gives the entry
                            // dentist_term=X.
                            case "general_practitioner_first_term":
                                userInfo.put("general_practitioner_term", readTagText(parser, 
                                        "general_practitioner_first_term"));
                                break;
                            case "dentist_first_term":
                                userInfo.put("dentist_term", readTagText(parser,
                                        "dentist_first_term"));
                                break;
                            case "gynecologist_first_term":
                                userInfo.put("gynecologist_term", readTagText(parser,
                                        "gynecologist_first_term"));
                                break;
                            default:
                                skip(parser);
                                break;
                        }
                    }
                    // Confirms the inner loop stopped on the end tag of personal_medics itself
                    // before control returns to the outer switch.
                    parser.require(XmlPullParser.END_TAG, null, "personal_medics");
                    break;
                default:
                    skip(parser);
                    break;
            }
        }
        parser.require(XmlPullParser.END_TAG, null, "user_info");
        return userInfo;
    }
}

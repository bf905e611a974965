/*
 * iterable walks one element's children, giving the wanted ones to an ElementReader and the rest
 * to skip, which consumes a whole subtree.
 */
package com.calravel.rbm.api.util;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import static org.xmlpull.v1.XmlPullParser.END_TAG;
import static org.xmlpull.v1.XmlPullParser.START_TAG;

/**
 * Helpers for reading XML with a pull parser.
 */
public final class XmlPullParsers {

    /**
     * A reader starts on its element's start tag and must leave the parser on that element's end
     * tag, since iterable then calls nextTag.
     */
    public interface ElementReader<T> {
        T read(XmlPullParser parser) throws XmlPullParserException, IOException, ParseException;
    }

    private XmlPullParsers() {
    }

    /**
     * Reads the sibling elements named {@code tag}, starting at the current start tag, until the
     * end tag of their parent; siblings with other names are skipped. The parser is left on that
     * end tag. A value the reader cannot parse fails as XmlPullParserException.
     */
    public static <T> Iterable<T> iterable(XmlPullParser parser, String tag, ElementReader<T> reader)
            throws XmlPullParserException, IOException {
        List<T> result = new ArrayList<>();
        // When called on the parent's end tag, the loop never runs and the result is empty.
        while (parser.getEventType() == START_TAG) {
            if (tag.equals(parser.getName())) {
                try {
                    result.add(reader.read(parser));
                } catch (ParseException e) {
                    // Callers then handle only the two declared parser exceptions.
                    throw new XmlPullParserException(e.getMessage(), parser, e);
                }
            } else {
                skip(parser);
            }
            // nextTag skips whitespace but fails on other text between elements; after the last
            // child it lands on the parent's end tag.
            parser.nextTag();
        }
        parser.require(END_TAG, null, null);
        return result;
    }

    /**
     * Skips the element whose start tag is current, with all its children, stopping on its end tag.
     */
    public static void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(START_TAG, null, null);
        // For example, an element a holding an empty b: b's start raises depth to 2, and b's end
        // and a's end bring it back to 0.
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case END_TAG: depth--; break;
                case START_TAG: depth++; break;
                case XmlPullParser.END_DOCUMENT: throw new XmlPullParserException("Unexpected end of document", parser, null);
            }
        }
    }
}

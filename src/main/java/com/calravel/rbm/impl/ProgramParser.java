/*
 * Pull-parses a program element and its nested network element into entity objects, dispatching on
 * each child tag name and skipping unknown children. Segments inside a program are read by
 * SegmentParser.readSegment, which calls back into readProgram for a segment's own program, so the
 * two parsers recurse into each other. Both readers start on their element's START_TAG and must
 * finish on its matching END_TAG.
 */
package com.calravel.rbm.impl;

import static org.xmlpull.v1.XmlPullParser.END_TAG;
import static org.xmlpull.v1.XmlPullParser.START_TAG;

import com.google.common.collect.Iterables;
import com.calravel.commons.lang.LangUtils;
import com.calravel.pma.common.rbm.data.ProgramGroupingStyleConverter;
import com.calravel.pma.common.rbm.entity.Network;
import com.calravel.pma.common.rbm.entity.Program;
import com.calravel.pma.common.rbm.entity.Segment;
import com.calravel.rbm.api.util.XmlPullParsers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ProgramParser {
    public static Program readProgram(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(START_TAG, null, "program");
        Program program = new Program();
        // The loop ends at the first END_TAG that next() returns, so every case must consume its
        // whole child. nextText and the nested readers leave the parser on the child's END_TAG;
        // otherwise the child's end tag would end the program early.
        while (parser.next() != END_TAG) {
            if (parser.getEventType() != START_TAG) continue;
            switch (parser.getName()) {
                case "id": {
                    // An id that doesn't parse gives null and leaves the program's id untouched,
                    // whereas display-order below passes null straight to its setter.
                    Integer id = LangUtils.parseIntegerQuietly(parser.nextText());
                    if (id != null) program.setId(id);
                    break;
                }
                case "title": program.setTitle(parser.nextText()); break;
                case "url": program.setUrl(parser.nextText()); break;
                case "display-order": program.setDisplayOrder(LangUtils.parseIntegerQuietly(parser.nextText())); break;
                case "program-logo-header": program.setProgramLogo(parser.nextText()); break;
                case "network": program.setNetwork(readNetwork(parser)); break;
                case "segments":
                    // Moves from the segments START_TAG to its first child tag before the segment
                    // elements are iterated.
                    parser.nextTag(); // skip "segments"
                    List<Segment> segments = new ArrayList<>();
                    Iterables.addAll(segments, XmlPullParsers.iterable(parser, "segment", SegmentParser::readSegment));
                    program.setSegments(segments);
                    break;
                // parseBoolean gives true only for "true" in any letter case; any other text,
                // including empty, gives false.
                case "auto-segue": program.setAutoSegue(Boolean.parseBoolean(parser.nextText())); break;
                case "segment-grouping-style": program.setGroupingStyle(ProgramGroupingStyleConverter.parse(parser.nextText())); break;
                default: XmlPullParsers.skip(parser); break;
            }
        }
        return program;
    }

    static Network readNetwork(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(START_TAG, null, "network");
        Network network = new Network();
        while (parser.next() != END_TAG) {
            if (parser.getEventType() != START_TAG) continue;
            switch (parser.getName()) {
                // Unlike a program id, a network id that doesn't parse is set as null.
                case "id": network.setId(LangUtils.parseIntegerQuietly(parser.nextText())); break;
                case "name": network.setName(parser.nextText()); break;
                case "url": network.setUrl(parser.nextText()); break;
                case "logo-url": network.setLogoUrl(parser.nextText()); break;
                default: XmlPullParsers.skip(parser); break;
            }
        }
        return network;
    }
}

/*
 * Pull-parses segment XML into Segment entities, either as a whole search-results document rooted
 * at segments or as a single segment element. Each child tag fills one field. An enclosure's url
 * is routed by media type to the image, audio or video URL, and a nested program goes to
 * ProgramParser. Later elements overwrite earlier ones, so an enclosure after thumbnail-url or
 * audio-url replaces those values.
 */
package com.calravel.rbm.impl;

import static org.xmlpull.v1.XmlPullParser.END_TAG;
import static org.xmlpull.v1.XmlPullParser.START_DOCUMENT;
import static org.xmlpull.v1.XmlPullParser.START_TAG;

import android.util.Log;

import com.annimon.stream.Exceptional;
import com.annimon.stream.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.google.common.net.MediaType;
import com.calravel.commons.lang.LangUtils;
import com.calravel.pma.common.rbm.entity.Segment;
import com.calravel.rbm.api.util.XmlPullParsers;

import java.io.IOException;
import java.net.URLConnection;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SegmentParser {

    private static final String TAG = SegmentParser.class.getSimpleName();

    static List<Segment> readSearchResults(XmlPullParser parser) throws IOException {
        try {
            List<Segment> result = new ArrayList<>();
            // Expects a fresh parser at START_DOCUMENT whose root is segments. Any other layout
            // throws XmlPullParserException, which is logged and turned into an empty list, while
            // IOException still propagates.
            parser.require(START_DOCUMENT, null, null);
            parser.nextTag();
            parser.require(START_TAG, null, "segments");
            parser.nextTag(); // skip START_TAG "segments" event
            Iterables.addAll(result, XmlPullParsers.iterable(parser, "segment", SegmentParser::readSegment));
            return result;
        } catch (XmlPullParserException e) {
            Log.w(TAG, "Can't read search results: "+ e.getMessage());
            return Collections.emptyList();
        }
    }

    /**
     * Reads a single "segment" element; unknown child elements are skipped.
     */
    static Segment readSegment(XmlPullParser parser) throws XmlPullParserException, IOException, ParseException {
        parser.require(START_TAG, null, "segment");
        Segment segment = new Segment();
        while (parser.next() != END_TAG) {
            if (parser.getEventType() != START_TAG) continue;
            switch (parser.getName()) {
                case "id": segment.setId(LangUtils.parseIntegerQuietly(parser.nextText())); break;
                case "title": segment.setTitle(parser.nextText()); break;
                case "description": segment.setSegmentDescription(parser.nextText()); break;
                // A date the air-date format can't read throws ParseException out of readSegment
                // instead of leaving the field empty.
                case "air-date": segment.setAirDate(TimeUtils.getAirDateFormat().parse(parser.nextText())); break;
                case "program": segment.setProgram(ProgramParser.readProgram(parser)); break;
                case "original-length": segment.setOriginalLength(LangUtils.parseIntegerQuietly(parser.nextText())); break;
                case "thumbnail-url": segment.setImageUrl(parser.nextText()); break;
                case "url": segment.setUrl(parser.nextText()); break;
                case "audio-url": segment.setAudioUrl(parser.nextText()); break;
                case "enclosure": readEnclosure(parser, segment); break;
                default: XmlPullParsers.skip(parser); break;
            }
        }
        return segment;
    }

    private static void readEnclosure(XmlPullParser parser, Segment segment) throws IOException, XmlPullParserException {
        parser.require(START_TAG, null, "enclosure");
        // A missing or empty url attribute means nothing is stored.
        final Optional<String> url = nonEmptyString(parser.getAttributeValue(null, "url"));
        if (url.isEmpty()) {
            // Assumes the enclosure has no child elements, so the next tag is its own END_TAG and
            // readSegment's loop stays aligned.
            parser.nextTag(); // skip enclosure close tag
            return;
        }
        // The type attribute wins. If it is absent, the type is guessed from the URL's file name:
        // a name ending in .jpg gives image/jpeg and sets the image URL. A null guess, or a type
        // MediaType can't parse (which is logged), falls back to ANY_TYPE, which matches none of
        // the branches below.
        final MediaType mediaType = nonEmptyString(parser.getAttributeValue(null, "type"))
                .or(() -> url.map(URLConnection::guessContentTypeFromName))
                .flatMap(type -> Exceptional.of(() -> MediaType.parse(type))
                        .ifException(e -> Log.e(TAG, "Can't parse mime-type = [" + type + "]"))
                        .getOptional())
                .orElse(MediaType.ANY_TYPE);
        // Checked in the order image, audio, video. Parameters such as a charset don't prevent a
        // match, because is() tests against parameterless wildcard ranges.
        if (mediaType.is(MediaType.ANY_IMAGE_TYPE)) {
            segment.setImageUrl(url.get());
        } else if (mediaType.is(MediaType.ANY_AUDIO_TYPE)) {
            segment.setAudioUrl(url.get());
        } else if (mediaType.is(MediaType.ANY_VIDEO_TYPE)) {
            segment.setVideoUrl(url.get());
        } else {
            Log.w(TAG, "readEnclosure: can't guess what to do with type: "+ mediaType);
        }
        parser.nextTag(); // skip enclosure close tag
    }

    /**
     * Maps both null and "" to an empty Optional.
     */
    private static Optional<String> nonEmptyString(String str) {
        return Optional.ofNullable(Strings.emptyToNull(str));
    }
}

/*
 * Fills one StreamData from a SAX parse by turning each closing tag into a call of the matching
 * one-String setter, found by reflection. The argument is the text collected since the latest
 * start tag. Tags without such a setter are ignored.
 */
package com.prisaren.Handlers;

import com.prisaren.Models.StreamData;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.lang.reflect.Method;

public class StreamDataHandler extends DefaultHandler {
    private StreamData streamData;
    private StringBuilder stringBuilder;

    public StreamDataHandler() {
        super();
    }

    public StreamData getResult() {
        return streamData;
    }

    @Override
    public void startDocument() throws SAXException {
        streamData = new StreamData();
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        // Reset here, so a parent's end tag sees only text from its last child's start onward,
        // e.g. "xy" for <a><b>x</b>y</a>.
        stringBuilder = new StringBuilder();
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        try {
            if (qName != null && qName.length() > 0) {
                // For example, "title" becomes "setTitle".
                qName = "set" + qName.substring(0, 1).toUpperCase()
                        + qName.substring(1);
                // getMethod needs the exact parameter list, so a setter taking a non-String type
                // is never found.
                Method method = streamData.getClass().getMethod(qName,
                        new Class[]{String.class});
                method.invoke(streamData, stringBuilder.toString());
            }
        } catch (Exception e) {
            // Catch all exceptions - if any occur, we can't use this
        }
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        stringBuilder.append(ch, start, length);
    }

}

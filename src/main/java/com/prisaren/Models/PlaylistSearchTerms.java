/*
 * Holds the search form and derives the query values from it: getStartDateTime and getEndDateTime
 * merge each picker date with its optional "hh:mm am" time into one "yyyy-MM-dd HH:mm:ss" string.
 * isEmpty builds on those derived values, so a time entered without a date counts as nothing
 * filled in. Which constructor runs decides the stream: the classical one sets artist to "", and
 * the artist one leaves the four classical fields at "".
 */
package com.prisaren.Models;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The saved playlist search form. Classical searches by composer, performer, conductor and
 * soloists, Indie by artist; the fields of the other stream stay "". Dates are yyyy-MM-dd and times
 * "hh:mm am", as the pickers write them.
 */
public class PlaylistSearchTerms {
    /**
     * These four start as "" so that the constructor that does not take them leaves them blank
     * rather than null; isEmpty concatenates them, and a null would add the text "null" and count
     * as filled in.
     */
    private String artist = "";
    private String composer = "";
    private String performedBy = "";
    private String conductor = "";
    private String soloists = "";
    /**
     * These have no default, so callers must pass "" rather than null for the same reason.
     */
    private String title;
    private String album;
    private String label;
    private String labelNum;
    private String startDate;
    private String endDate;
    private String startTime;
    private String endTime;

    /**
     * Delegates first with an empty artist, then overwrites the four classical fields; the
     * delegated constructor must run first, as Java requires.
     */
    public PlaylistSearchTerms(String composer, String performedBy, String conductor, String soloists, String title,
                               String album, String label, String labelNum, String startDate, String endDate,
                               String startTime, String endTime) {
        this("", title, album, label, labelNum, startDate, endDate, startTime, endTime);
        this.composer = composer;
        this.performedBy = performedBy;
        this.conductor = conductor;
        this.soloists = soloists;
    }

    public PlaylistSearchTerms(String artist, String title, String album, String label, String labelNum,
                               String startDate, String endDate, String startTime, String endTime) {
        this.artist = artist;
        this.title = title;
        this.album = album;
        this.label = label;
        this.labelNum = labelNum;
        this.startDate = startDate;
        this.endDate = endDate;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * True when no term that the stream's search sends is filled in.
     */
    public boolean isEmpty(String stream) {
        // Uses the derived date-times, not the raw times: startDate "" with startTime "07:30 pm"
        // adds "", so a time on its own leaves the form empty.
        String terms = title + album + label + labelNum + getStartDateTime() + getEndDateTime();
        // The comparison is exact and case-sensitive; any other stream name, including null,
        // checks artist instead.
        terms += "Classical".equals(stream) ? composer + performedBy + conductor + soloists : artist;
        return terms.isEmpty();
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" from the start date and time (midnight without a time); "" without a
     * date.
     */
    public String getStartDateTime() {
        return dateTime(startDate, startTime, "00:00:00");
    }

    /**
     * As getStartDateTime; without a time the range runs to the end of the day.
     */
    public String getEndDateTime() {
        return dateTime(endDate, endTime, "23:59:59");
    }

    /**
     * wholeDay fills in when no usable time is given; the date itself passes through without any
     * check.
     */
    private static String dateTime(String date, String time, String wholeDay) {
        if (date == null || date.isEmpty()) {
            return "";
        }
        if (time == null || time.isEmpty()) {
            // For example, "2015-03-01" with no time gives "2015-03-01 00:00:00" at the start and
            // "2015-03-01 23:59:59" at the end.
            return date + " " + wholeDay;
        }
        try {
            // Upper-casing lets a lower-case marker such as "pm" parse, and Locale.US fixes the
            // AM/PM text: "07:30 pm" becomes "19:30:00" and "12:15 am" becomes "00:15:00".
            return date + " " + new SimpleDateFormat("HH:mm:ss", Locale.US)
                    .format(new SimpleDateFormat("hh:mm a", Locale.US).parse(time.toUpperCase(Locale.US)));
        } catch (ParseException e) {
            // A time that cannot be parsed falls back to the whole-day bound instead of failing
            // the search.
            return date + " " + wholeDay;
        }
    }

    public String getArtist() {
        return artist;
    }

    public String getComposer() {
        return composer;
    }

    public String getPerformedBy() {
        return performedBy;
    }

    public String getConductor() {
        return conductor;
    }

    public String getSoloists() {
        return soloists;
    }

    public String getTitle() {
        return title;
    }

    public String getAlbum() {
        return album;
    }

    public String getLabel() {
        return label;
    }

    public String getLabelNum() {
        return labelNum;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}

/*
 * Describes one calendar entry whose start and end arrive as CalendarDateTime values holding text
 * timestamps. getStartDate and getEndDate parse that text into Dates on first use and cache them.
 * compareTo orders entries by the parsed start.
 */
package com.prisaren.Models;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CalendarItem implements Comparable<CalendarItem> {
    private String kind;
    private String summary;
    private String description;
    private String location;
    private CalendarDateTime start;
    private CalendarDateTime end;

    /**
     * Caches for the parsed dates. Once set, later calls to setStart or setEnd do not change what
     * the date getters return.
     */
    private Date startDate;
    private Date endDate;

    public CalendarItem() {
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public CalendarDateTime getStart() {
        return start;
    }

    public void setStart(CalendarDateTime start) {
        this.start = start;
    }

    public CalendarDateTime getEnd() {
        return end;
    }

    public void setEnd(CalendarDateTime end) {
        this.end = end;
    }

    // helper method for parsing start date
    public Date getStartDate() {
        if (startDate != null)
            return startDate;

        // The pattern needs a four-digit year, a literal 'T', seconds and a numeric zone. Text
        // that fails to parse is logged and leaves the cache null, so the next call parses again.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZ", Locale.US);
        // A missing start, missing text or empty text skips parsing and returns null.
        if (this.getStart() != null && this.getStart().getDateTime() != null && !this.getStart().getDateTime().isEmpty()) {
            try {
                startDate = sdf.parse(this.getStart().getDateTime());
            } catch (ParseException e) {
                Log.e("CPR", "Can't parse date.", e);
            }
        }

        return startDate;
    }

    // helper method for parsing end date
    public Date getEndDate() {
        if (endDate != null)
            return endDate;

        // Same rules as getStartDate, applied to the end value.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZ", Locale.US);
        if (this.getEnd() != null && this.getEnd().getDateTime() != null && !this.getEnd().getDateTime().isEmpty()) {
            try {
                endDate = sdf.parse(this.getEnd().getDateTime());
            } catch (ParseException e) {
                Log.e("CPR", "Can't parse date.", e);
            }
        }

        return endDate;
    }

    @Override
    public int compareTo(CalendarItem other) {
        // Entries with no parsable start sort before dated ones, and two undated entries compare
        // equal.
        if(this.getStartDate() != null && other.getStartDate() != null)
            return this.getStartDate().compareTo(other.getStartDate());
        else if(other.getStartDate() != null)
            return -1;
        else if(this.getStartDate() != null)
            return 1;
        else
            return 0;
    }
}

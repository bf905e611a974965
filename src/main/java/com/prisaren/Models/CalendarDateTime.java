/*
 * Holds one unparsed date-time string behind a plain getter and setter, with no checks on the
 * value.
 */
package com.prisaren.Models;

/**
 * Start or end of a calendar event as received, e.g. "2015-03-01T19:30:00-07:00"; CalendarItem
 * parses it.
 */
public class CalendarDateTime {
    private String dateTime;

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}

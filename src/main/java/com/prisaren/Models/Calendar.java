/*
 * Plain holder for an array of CalendarItem entries, stored and returned as given.
 */
package com.prisaren.Models;

public class Calendar {
    private CalendarItem[] items;

    public Calendar() {
    }

    public CalendarItem[] getItems() {
        return items;
    }

    public void setItems(CalendarItem[] items) {
        this.items = items;
    }
}

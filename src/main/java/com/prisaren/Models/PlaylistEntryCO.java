/*
 * Read-only holder for one playlist entry: there is no constructor and there are no setters, so
 * every field keeps its default (0 or null) unless it is filled from outside. event_block_active
 * is the only int field.
 */
package com.prisaren.Models;

/**
 * Plain holder for one Indie (Open Air) playlist entry, as received; the underscore names carry
 * over to the accessors, as in PlaylistEntryCL.
 */
public class PlaylistEntryCO {
    private int event_block_active;
    private String block_header;
    private String image;
    private String line_1;
    private String line_2;
    /**
     * Kept as the received text; nothing here parses it into a time.
     */
    private String start_time;
    private String title;
    private String artist;
    private String album;
    private String label;
    private String label_num;

    public int getEvent_block_active() {
        return event_block_active;
    }

    public String getBlock_header() {
        return block_header;
    }

    public String getImage() {
        return image;
    }

    public String getLine_1() {
        return line_1;
    }

    public String getLine_2() {
        return line_2;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public String getLabel() {
        return label;
    }

    public String getLabel_num() {
        return label_num;
    }
}

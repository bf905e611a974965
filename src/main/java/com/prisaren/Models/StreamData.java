/*
 * Plain mutable holder with no constructor arguments or defaults: each field stays null until its
 * setter runs, and every value is stored exactly as given, with no trimming or checks.
 * album_title, line_1 and line_2 keep their underscores in the accessor names as well.
 */
package com.prisaren.Models;

/**
 * What is on air now on one stream, as read from its XML by StreamDataHandler: each tag's text goes
 * to the setter named after it ("line_1" to setLine_1).
 */
public class StreamData {
    private String title;
    private String artist;
    private String album_title;
    private String line_1;
    private String line_2;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum_title() {
        return album_title;
    }

    public void setAlbum_title(String album_title) {
        this.album_title = album_title;
    }

    public String getLine_1() {
        return line_1;
    }

    public void setLine_1(String line_1) {
        this.line_1 = line_1;
    }

    public String getLine_2() {
        return line_2;
    }

    public void setLine_2(String line_2) {
        this.line_2 = line_2;
    }
}

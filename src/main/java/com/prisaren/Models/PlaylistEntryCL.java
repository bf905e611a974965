/*
 * Holds one playlist entry as plain fields: display lines, header and image text, a start time
 * kept as text, and recording details such as composer, title, album, label, soloists, conductor
 * and orchestra. Every accessor keeps its field's underscore spelling, e.g. getLine_1. No method
 * parses, checks or formats a value.
 */
package com.prisaren.Models;

public class PlaylistEntryCL {
    /**
     * The only non-text field. It stays 0 until set, and any int is accepted.
     */
    private int event_block_active;
    private String block_header;
    private String image;
    private String line_1;
    private String line_2;
    /**
     * Stored as unparsed text, so comparing two entries by this field compares strings, not times.
     */
    private String start_time;
    private String composer;
    private String title;
    private String album;
    private String label;
    private String label_num;
    private String soloists;
    private String conductor;
    private String orchestra;
    private String icon_path;
    private String link_path;
    /**
     * Stored apart from line_2, so setting one does not change the other.
     */
    private String info_url_line_2;

    /**
     * Leaves every String null and event_block_active 0 until setters run.
     */
    public PlaylistEntryCL() { }

    public int getEvent_block_active() {
        return event_block_active;
    }

    public void setEvent_block_active(int event_block_active) {
        this.event_block_active = event_block_active;
    }

    public String getBlock_header() {
        return block_header;
    }

    public void setBlock_header(String block_header) {
        this.block_header = block_header;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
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

    public String getInfo_url_line_2() {
        return info_url_line_2;
    }

    public void setInfo_url_line_2(String info_url_line_2) {
        this.info_url_line_2 = info_url_line_2;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getComposer() {
        return composer;
    }

    public void setComposer(String composer) {
        this.composer = composer;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel_num() {
        return label_num;
    }

    public void setLabel_num(String label_num) {
        this.label_num = label_num;
    }

    public String getSoloists() {
        return soloists;
    }

    public void setSoloists(String soloists) {
        this.soloists = soloists;
    }

    public String getConductor() {
        return conductor;
    }

    public void setConductor(String conductor) {
        this.conductor = conductor;
    }

    public String getOrchestra() {
        return orchestra;
    }

    public void setOrchestra(String orchestra) {
        this.orchestra = orchestra;
    }

    public String getIcon_path() {
        return icon_path;
    }

    public void setIcon_path(String icon_path) {
        this.icon_path = icon_path;
    }

    public String getLink_path() {
        return link_path;
    }

    public void setLink_path(String link_path) {
        this.link_path = link_path;
    }
}

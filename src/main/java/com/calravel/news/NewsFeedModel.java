/*
 * Holds one feed's title, URL and segments, which start as an empty list.
 */
package com.calravel.news;

import com.calravel.pma.common.rbm.entity.Segment;

import java.util.ArrayList;
import java.util.List;

public class NewsFeedModel {
    public String title;
    public String url;
    public List<Segment> segments = new ArrayList<Segment>();
}

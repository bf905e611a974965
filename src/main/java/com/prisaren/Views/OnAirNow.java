/*
 * Fills two stacked text views, a bold title over a details line, from the StreamData the host
 * MainActivity holds for the stream given to setStream. setStream stores that key and refreshes at
 * once. update can be called again whenever the host has newer data, and each call rewrites both
 * lines from scratch.
 */
package com.prisaren.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisaren.MainActivity;
import com.prisaren.Models.StreamData;
import com.prisaren.Utils.FontFactory;
import com.prisaren.Utils.Utils;

/**
 * What is on air now on one stream: the title, then line 2 with artist and album, from the host's
 * latest stream data. Shows nothing until that data has arrived.
 */
public class OnAirNow extends LinearLayout {
    private final TextView title;
    private final TextView details;
    private String stream;

    public OnAirNow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        title = new TextView(context);
        title.setTypeface(FontFactory.getProximaNovaBold());
        addView(title);
        details = new TextView(context);
        details.setTypeface(FontFactory.getAdelle());
        addView(details);
    }

    public void setStream(String stream) {
        this.stream = stream;
        update();
    }

    public void update() {
        MainActivity activity = Utils.getMainActivityFromContext(getContext());
        // When there is no host activity or no data yet, the method stops here and the views keep
        // what they showed before, which is empty on first use.
        StreamData data = activity == null ? null : activity.getWhatsOnNow(stream);
        if (data == null) {
            return;
        }
        title.setText(data.getTitle() != null && !data.getTitle().isEmpty() ? data.getTitle() : data.getLine_1());
        String text = data.getLine_2() == null ? "" : data.getLine_2();
        for (String part : new String[]{data.getArtist(), data.getAlbum_title()}) {
            if (part != null && !part.isEmpty()) {
                text += (text.isEmpty() ? "" : " • ") + part;
            }
        }
        details.setText(text);
    }
}

package com.calravel.model;

import android.content.Context;

import com.calravel.R;
import com.calravel.pma.common.rbm.entity.Bookmark;
import com.calravel.rbm.impl.TimeUtils;

import java.util.Calendar;

public final class StationUtils {
    private static final String TAG = "StationUtils";

    /**
     * Gets a segment name to be displayed for a bookmark. Falls back to an
     * availability hint or "Not Available" when the bookmark has no segment.
     *
     * @param b bookmark
     * @param ctx context used to resolve strings
     * @return segment name
     */
    public static String getSegmentName(Bookmark b, Context ctx) {
        String bookName = "";

        if (b.getSegment() != null) {
            bookName = b.getSegment().getTitle();
        } else if(b.getSegmentExpectedAt() != null) {

            // The Segment is null. Attempt to use the expected at date as a hint.
            int range = TimeUtils.getRangeInHours(Calendar.getInstance().getTime(), b.getSegmentExpectedAt());

            // "#" hours has special strings.
            switch (range) {
                case 0:
                    // Available soon.
                    bookName = ctx.getString(R.string.title_available_soon);
                    break;

                case 1:
                    // Specially pluralize the case of 1 hour.
                    bookName = ctx.getString(R.string.title_available_in_hour);
                    break;

                // A range of 2 or more, such as 5, fills the count into the "available" format
                // string.
                default:
                    // Generate a string with the number of hours.
                    if (range > 0) {
                        bookName = String.format(ctx.getString(R.string.title_available),String.valueOf(range));
                    } else {
                        // A negative range is also reported as available soon.
                        bookName = ctx.getString(R.string.title_available_soon);
                    }
                    break;
            }
        } else {
            bookName = ctx.getString(R.string.title_not_available);
        }

        return bookName;
    }

    /**
     * Prefers the program title and falls back to the segment title. Returns an empty string when
     * neither is set.
     */
    public static String getProgramName(Bookmark b) {
        if (b.getProgram() != null) {
            return b.getProgram().getTitle();
        } else if (b.getSegment() != null){
            return b.getSegment().getTitle();
        } else {
            return "";
        }
    }


    /**
     * The station id comes from an integer resource, so each build has a fixed brand station.
     */
    public static int getBrandStation(Context context) {
        return context.getResources().getInteger(R.integer.stationId);
    }

    @Deprecated
    public static boolean isStreamsChanged = false;
}

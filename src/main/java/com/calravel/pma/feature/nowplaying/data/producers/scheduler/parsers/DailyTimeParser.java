/*
 * Turns a schedule entry's date and start and end time texts into a DateTimeInterval. The times
 * are placed on the given day, or on the default day when the date is empty, in the from zone.
 * They are then converted to the same instants in the to zone and stored without a zone. Time
 * texts are read leniently, and a missing end second becomes 59, so an interval ending at "11:00"
 * covers that whole minute.
 */
package com.calravel.pma.feature.nowplaying.data.producers.scheduler.parsers;

import com.google.common.base.MoreObjects;
import com.calravel.pra.common.DateTimeInterval;

import java.text.ParsePosition;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.DateTimeFormatterBuilder;
import org.threeten.bp.format.DateTimeParseException;
import org.threeten.bp.temporal.ChronoField;
import org.threeten.bp.temporal.ChronoUnit;
import org.threeten.bp.temporal.TemporalAccessor;

class DailyTimeParser implements TimeParser {

    private final ZoneId from;
    private final ZoneId to;
    /**
     * Instant whose calendar day, as seen in the from zone, is used for entries with an empty
     * date.
     */
    private final ZonedDateTime defaultDay;

    DailyTimeParser(ZoneId from, ZoneId to, ZonedDateTime defaultDay) {
        this.from = from;
        this.to = to;
        this.defaultDay = defaultDay;
    }

    @Override
    public DateTimeInterval parseTimeInterval(String date, String startTime, String endTime) {
        var start = parseLocalTime(startTime, 0);
        var end = parseLocalTime(endTime, 59);
        var day = date.isEmpty() ? useDefaultDay(defaultDay, from) : parseDayDate(date, from);
        LocalDateTime fromDateTime = withTime(day, start).withZoneSameInstant(to).toLocalDateTime();
        LocalDateTime toDateTime = withTime(day, end).withZoneSameInstant(to).toLocalDateTime();

        return new DateTimeInterval(fromDateTime, toDateTime);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("from", from)
                .add("to", to)
                .add("defaultDay", defaultDay)
                .toString();
    }


    /**
     * Parses an ISO local time leniently: missing hours and minutes default to zero,
     * missing seconds to {@code defaultSeconds}.
     */
    static LocalTime parseLocalTime(CharSequence in, int defaultSeconds) {
        // Rejects defaultSeconds outside 0 to 59 before any parsing is done.
        final int sec = ChronoField.SECOND_OF_MINUTE.checkValidIntValue(defaultSeconds);
        final ParsePosition position = new ParsePosition(0);
        // parseUnresolved leaves missing fields out instead of failing, so "10" parses as hour 10
        // only. A bad character sets the error index and triggers the exception below.
        final TemporalAccessor parsed = DateTimeFormatter.ISO_LOCAL_TIME.parseUnresolved(in, position);
        final int errorIndex = position.getErrorIndex();
        if (errorIndex >= 0) {
            throw new DateTimeParseException("Text '" + in + "' could not be parsed at index " +
                    errorIndex, in, errorIndex);
        }
        // Missing fields are filled in here: "10" gives 10:00:00, or 10:00:59 for an end time.
        return parsed.query(temporal -> (
                LocalTime.of(
                        getIntFieldValue(temporal, ChronoField.HOUR_OF_DAY, 0),
                        getIntFieldValue(temporal, ChronoField.MINUTE_OF_HOUR, 0),
                        getIntFieldValue(temporal, ChronoField.SECOND_OF_MINUTE, sec))
        ));
    }

    static ZonedDateTime useDefaultDay(ZonedDateTime defaultDay, ZoneId to) {
        // Midnight of the default day's date in the given zone, so the same instant can give
        // different days in different zones.
        return defaultDay.withZoneSameInstant(to).truncatedTo(ChronoUnit.DAYS);
    }

    static ZonedDateTime parseDayDate(String day, ZoneId tz) {
        // Needs a full date-time such as "T00:00", so a date-only text fails. tz is used only when
        // the text carries no zone or offset.
        final DateTimeFormatter formatter = new DateTimeFormatterBuilder()
                .append(DateTimeFormatter.ISO_LOCAL_DATE_TIME)
                .optionalStart()
                .appendZoneOrOffsetId()
                .toFormatter()
                .withZone(tz);
        // Only the date is kept. The time is cut back to midnight, because the times come from the
        // separate time fields.
        return ZonedDateTime.from(formatter.parse(day)).truncatedTo(ChronoUnit.DAYS);
    }

    private static int getIntFieldValue(TemporalAccessor accessor, ChronoField field, int defaultValue) {
        if (accessor.isSupported(field)) {
            return accessor.get(field);
        } else {
            // The default is checked against the field's range, so an out-of-range default throws
            // rather than producing a wrong time.
            return field.checkValidIntValue(defaultValue);
        }
    }

    /**
     * Nanoseconds are not set here. The day passed in has already been cut to midnight, so they
     * are zero.
     */
    private static ZonedDateTime withTime(ZonedDateTime day, LocalTime time) {
        return day.withHour(time.getHour())
                .withMinute(time.getMinute())
                .withSecond(time.getSecond());
    }
}

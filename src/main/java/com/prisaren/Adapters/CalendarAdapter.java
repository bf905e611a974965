/*
 * Turns a Calendar's events into a flat list of date headers and event rows for a
 * PinnedSectionListView. createItemList sorts the events, drops those without a start date and
 * inserts a header each time the calendar day changes. getView builds a plain TextView for headers
 * and an inflated row for events, and reuses a recycled view only when its type matches. Tapping
 * an event row toggles its expanded details and stores that state on the list entry, so rebinding
 * restores it. The add-to-calendar button launches an edit intent prepared at bind time. Colours
 * follow the stream name: "Classical" gets the classical palette and any other value the open-air
 * one.
 */
package com.prisaren.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisaren.Models.Calendar;
import com.prisaren.Models.CalendarItem;
import com.prisaren.R;
import com.prisaren.Utils.FontFactory;
import com.prisaren.Utils.Utils;
import com.prisaren.Views.PinnedSectionListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class CalendarAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    private final Context mContext;
    private final List<CalendarListItem> mItems;
    /**
     * Only compared with "Classical"; null or any other value selects the open-air colours.
     */
    private final String mStream;

    public CalendarAdapter(Context context, Calendar calendar, String stream) {
        mContext = context;
        // The list is built once here; the adapter has no method that replaces it.
        mItems = createItemList(calendar);
        mStream = stream;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public CalendarListItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 1 for headers and 0 for events, both inside the 0..1 range that getViewTypeCount
        // allows.
        return getItem(position).type;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CalendarListItem item = getItem(position);
        ViewHolder holder;
        // Header views also get a ViewHolder tag with only its item field set, so this type check
        // works for either kind of recycled view. It forces a fresh view when a header would be
        // reused for an event, or an event for a header.
        if (convertView == null || ((ViewHolder) convertView.getTag()).item.type != item.type) {
            holder = new ViewHolder();
            if (item.type == CalendarListItem.SECTION) {
                convertView = new TextView(mContext);
                convertView.setBackgroundColor(ContextCompat.getColor(mContext, "Classical".equals(mStream) ? R.color.classical_faded_highlight : R.color.openair_faded_highlight));
                TextView textView = (TextView) convertView;
                textView.setTextColor(ContextCompat.getColor(mContext, "Classical".equals(mStream) ? R.color.classical_highlight : R.color.openair_highlight));
                // 10 dp left padding and a fixed 30 dp row height.
                convertView.setPadding(Utils.dpToPx(mContext, 10), 0, 0, 0);
                convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dpToPx(mContext, 30)));
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setTextSize(16);
                textView.setTypeface(FontFactory.getProximaNovaBold());
            } else {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.calendar_list_item, parent, false);
                holder.parent = convertView.findViewById(R.id.parent);
                // The holder is stored on the clickable layout, so the listener finds the views
                // and list entry of whichever row was tapped.
                holder.parent.setTag(holder);
                holder.parent.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ViewHolder vh = (ViewHolder) v.getTag();
                        vh.expandButton.setSelected(!vh.expandButton.isSelected());
                        vh.expandedLayout.setVisibility(vh.expandButton.isSelected() ? View.VISIBLE : View.GONE);
                        // Keeping the toggle on the entry lets getView restore the expanded state
                        // when the row is recycled and rebound.
                        vh.item.isExpanded = vh.expandButton.isSelected();
                    }
                });
                TextView timeBox = convertView.findViewById(R.id.time_box);
                timeBox.setBackgroundColor(ContextCompat.getColor(mContext, "Classical".equals(mStream) ? R.color.classical_highlight: R.color.openair_highlight));
                timeBox.setTypeface(FontFactory.getProximaNovaBold());
                holder.timeBox = timeBox;
                TextView titleText = convertView.findViewById(R.id.title_text);
                titleText.setTypeface(FontFactory.getAdelle());
                holder.titleText = titleText;
                TextView locationText = convertView.findViewById(R.id.location_text);
                locationText.setTypeface(FontFactory.getProximaNovaSemiBold());
                holder.locationText = locationText;
                TextView timeText = convertView.findViewById(R.id.time_text);
                timeText.setTypeface(FontFactory.getProximaNovaBold());
                timeText.setTextColor(ContextCompat.getColor(mContext, "Classical".equals(mStream) ? R.color.classical_highlight : R.color.openair_highlight));
                holder.timeText = timeText;
                TextView descriptionText = convertView.findViewById(R.id.description_text);
                descriptionText.setTypeface(FontFactory.getProximaNovaBold());
                holder.descriptionText = descriptionText;
                holder.expandedLayout = convertView.findViewById(R.id.expanded_layout);
                holder.expandButton = convertView.findViewById(R.id.expand_button);
                holder.addToCalButton = convertView.findViewById(R.id.add_to_calendar_button);
                holder.addToCalButton.setTypeface(FontFactory.getProximaNovaBold());
                holder.addToCalButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The intent is the one getView stored on this button at the last bind, so
                        // it describes the row's current event.
                        Intent intent = (Intent) v.getTag();
                        v.getContext().startActivity(intent);
                    }
                });
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (item.type == CalendarListItem.SECTION) {
            TextView textView = (TextView) convertView;
            textView.setText(item.sectionText);
        } else {
            // The time text is the start time alone, or for example "9:00 AM TO 10:30 AM" when an
            // end date exists; the time box shows only the start.
            SimpleDateFormat dateFormat = new SimpleDateFormat("h:mm a");
            String startTime = dateFormat.format(item.item.getStartDate());
            holder.timeBox.setText(startTime);
            holder.titleText.setText(item.item.getSummary());
            holder.locationText.setText(item.item.getLocation());
            if (item.item.getEndDate() != null) {
                startTime += " TO " + dateFormat.format(item.item.getEndDate());
            }
            holder.timeText.setText(startTime);
            holder.descriptionText.setText(item.item.getDescription());
            holder.expandButton.setSelected(item.isExpanded);
            holder.expandedLayout.setVisibility(item.isExpanded ? View.VISIBLE : View.GONE);
            holder.parent.setBackgroundColor(getZebraStripe(position));
            // Rebuilt on every bind with the event MIME type, the begin time, the optional end
            // time, the title and the description, and marked as not all-day.
            Intent intent = new Intent(Intent.ACTION_EDIT);
            intent.setType("vnd.android.cursor.item/event");
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, item.item.getStartDate().getTime());
            intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false);
            if (item.item.getEndDate() != null) {
                intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, item.item.getEndDate().getTime());
            }
            intent.putExtra(Events.TITLE, item.item.getSummary());
            intent.putExtra(Events.DESCRIPTION, item.item.getDescription());
            holder.addToCalButton.setTag(intent);
        }
        // Set for both view types, because the recycling check above reads it.
        holder.item = item;
        return convertView;
    }

    /**
     * Scans every entry before the position, resetting to 1 at each header and flipping on each
     * event. The first event after a header is therefore white, and stripes alternate from there.
     * For [header, event, event, event], position 1 gives white, 2 the zebra colour and 3 white.
     * The cost grows with the position.
     */
    public int getZebraStripe(int position) {
        int zebraIndex = 1;
        for (int i = 0; i < position; i++) {
            if (mItems.get(i).type == CalendarListItem.SECTION) {
                zebraIndex = 1;
            } else {
                zebraIndex ^= 1;
            }
        }

        return zebraIndex != 0 ? Color.WHITE : ContextCompat.getColor(mContext, R.color.zebra_stripe_bg_color);
    }

    private List<CalendarListItem> createItemList(Calendar calendar) {
        List<CalendarListItem> calendarItems = new ArrayList<CalendarListItem>();
        if (calendar != null && calendar.getItems() != null) {
            CalendarItem[] calItems = calendar.getItems();
            // Sorting relies on CalendarItem's natural ordering and reorders the array returned by
            // getItems in place.
            Arrays.sort(calItems);
            Date lastDate = null;
            for (int i = 0; i < calItems.length; i++) {
            	CalendarItem cal = calItems[i];
                Date date = cal.getStartDate();
            	// Events without a start date are left out of the list entirely.
            	if (date != null) {
                    // Because the array is sorted, comparing with the last header's date is
                    // enough. Two events on one day and one on the next produce header, event,
                    // event, header, event.
                    if (lastDate == null || !isSameDay(lastDate, date)) {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, MMMM d, yyyy");
                        calendarItems.add(new CalendarListItem(CalendarListItem.SECTION, null, dateFormat.format(date)));
                        lastDate = date;
                    }
                    calendarItems.add(new CalendarListItem(CalendarListItem.ITEM, cal, null));
            	}
            }
        }
        return calendarItems;
    }

    private boolean isSameDay(Date date1, Date date2) {
        // Compares calendar days as yyyyMMdd strings in the default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        return dateFormat.format(date1).equals(dateFormat.format(date2));
    }

    /**
     * A header entry has a null item and a sectionText; an event entry has an item and a null
     * sectionText.
     */
    private class CalendarListItem {
        public static final int SECTION = 1;
        public static final int ITEM = 0;

        public final int type;
        public final CalendarItem item;
        public final String sectionText;
        /**
         * Expanded state for each entry, false until the user taps the row.
         */
        public boolean isExpanded;

        public CalendarListItem(int type, CalendarItem item, String sectionText) {
            this.type = type;
            this.item = item;
            this.sectionText = sectionText;
        }
    }

    private class ViewHolder {
        LinearLayout parent;
        TextView timeBox;
        TextView titleText;
        TextView locationText;
        TextView timeText;
        TextView descriptionText;
        TextView addToCalButton;
        View expandButton;
        LinearLayout expandedLayout;
        CalendarListItem item;
    }

    @Override
    public boolean isItemViewTypePinned(int position) {
        // Only position 1 is reported as pinned, whatever its view type. In the list built above,
        // that is the first event row when the list is non-empty.
        return position == 1;
    }
}

/*
 * Supplies the navigation drawer's rows from a fixed array of eleven NavEntry objects built in the
 * constructor, and draws each one with a NavEntryView that is reused when one is handed back.
 */
package com.prisaren.Adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.prisaren.Models.NavEntry;
import com.prisaren.R;
import com.prisaren.Views.NavEntryView;

public class NavDrawerAdapter extends BaseAdapter {

    /**
     * Positions map straight to array indices, so this order is the drawer's order and getCount
     * follows the array length; the size has to match the highest index assigned below.
     */
    public NavEntry[] entries = new NavEntry[11];

    /**
     * Adapter for the navigation drawer. All of the entries are built here.
     */
    public NavDrawerAdapter() {
        // Each entry gets a title, a color resource, a background drawable, a drawable argument
        // left 0 here, and a final number: 19 for the first four entries and 14 for the next six.
        entries[0] = new NavEntry("Home",
                R.color.nav_home_text_color, R.drawable.nav_home_bg_color,
                0, 19);
        entries[1] = new NavEntry("News",
                R.color.nav_news_text_color, R.drawable.nav_news_bg_color,
                0, 19);
        entries[2] = new NavEntry("Classical",
                R.color.nav_classical_text_color, R.drawable.nav_classical_bg_color,
                0, 19);
        entries[3] = new NavEntry("Indie 102.3",
                R.color.nav_openair_text_color, R.drawable.nav_openair_bg_color,
                0, 19);
        entries[4] = new NavEntry("Podcasts",
                R.color.nav_default_text_color, R.drawable.nav_default_bg_color,
                0, 14);
        entries[5] = new NavEntry("Classical Playlists",
                R.color.nav_default_text_color, R.drawable.nav_default_bg_color,
                0, 14);
        entries[6] = new NavEntry("Indie 102.3 Playlists",
                R.color.nav_default_text_color, R.drawable.nav_default_bg_color,
                0, 14);
        entries[7] = new NavEntry("Where To Listen",
                R.color.nav_default_text_color, R.drawable.nav_default_bg_color,
                0, 14);
        entries[8] = new NavEntry("Visit CPR.org",
                R.color.nav_default_text_color, R.drawable.nav_default_bg_color,
                0, 14);
        entries[9] = new NavEntry("Preferences",
                R.color.nav_default_text_color, R.drawable.nav_default_bg_color,
                0, 14);
        // The last entry is the only one with an empty title, 0 for the color, and a drawable,
        // R.drawable.donate_button, in the fourth argument, with 0 as the final number.
        entries[10] = new NavEntry("",
                0, R.drawable.nav_default_bg_color,
                R.drawable.donate_button, 0);
    }

    @Override
    public int getCount() {
        return entries.length;
    }

    @Override
    public NavEntry getItem(int position) {
        return entries[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NavEntry item = getItem(position);
        NavEntryView itemView;

        // Recycled views are cast straight to NavEntryView, which holds because this adapter
        // creates no other row type; setNavEntry rebinds the entry on every call.
        if(convertView == null)
            itemView = new NavEntryView(parent.getContext());
        else
            itemView = (NavEntryView) convertView;

        itemView.setNavEntry(item);

        return itemView;
    }

}

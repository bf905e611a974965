/*
 * Horizontal row built in code, an ImageView followed by a TextView, centred vertically with 12dp
 * of padding that Utils.dpToPx converts to pixels. setNavEntry can rebind the same view to another
 * entry: text, size, background and icon are reset every time. A text-colour selector id of 0,
 * however, keeps whatever colour the text already had.
 */
package com.prisaren.Views;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisaren.Models.NavEntry;
import com.prisaren.Utils.FontFactory;
import com.prisaren.Utils.Utils;

/**
 * One row of the navigation drawer: an optional icon and the entry's text, coloured by its
 * selectors. A resource id of 0 leaves that part out.
 */
public class NavEntryView extends LinearLayout {
    private final ImageView icon;
    private final TextView text;

    public NavEntryView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = Utils.dpToPx(context, 12);
        setPadding(padding, padding, padding, padding);
        icon = new ImageView(context);
        addView(icon);
        text = new TextView(context);
        text.setTypeface(FontFactory.getProximaNovaBold());
        addView(text);
    }

    public void setNavEntry(NavEntry entry) {
        text.setText(entry.getText());
        // The size is in sp, so it follows the user's font scale setting.
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, entry.getTextSize());
        // getText must not return null; an empty text hides the TextView and frees its space.
        text.setVisibility(entry.getText().isEmpty() ? GONE : VISIBLE);
        if (entry.getTextColorSelectorId() != 0) {
            text.setTextColor(ContextCompat.getColorStateList(getContext(), entry.getTextColorSelectorId()));
        }
        // An id of 0 removes the background rather than keeping the previous one.
        setBackgroundResource(entry.getBackgroundColorSelectorId());
        icon.setImageResource(entry.getIconResId());
        // Setting resource 0 clears any previous image, and GONE also drops the icon's space, so
        // the text moves to the start of the row.
        icon.setVisibility(entry.getIconResId() == 0 ? GONE : VISIBLE);
    }
}

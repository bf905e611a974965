/*
 * Builds a compound row of a label, a clickable time text and an on/off Switch, inflated from
 * AlarmItemLayoutBinding into this layout. Callers push content in through setLabel, setText and
 * setToggleOn, and receive input through setOnClick and setOnToggle. setToggleOn also recolours
 * the label and time, so the enabled look follows state set from outside, not raw switch clicks.
 */
package com.calravel.pma.feature.alarm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Switch;
import android.widget.TextView;

import com.annimon.stream.function.BooleanConsumer;
import com.google.android.material.color.MaterialColors;
import com.calravel.R;
import com.calravel.databinding.AlarmItemLayoutBinding;

public class TogglePanelView extends CustomLayout {

    private static final boolean USE_ENABLED_STATE_ON_TEXT = false;

    private final TextView label;
    private final TextView time;
    private final Switch onOff;

    /**
     * Null until setOnToggle is called; switch clicks before that are ignored.
     */
    private BooleanConsumer onToggle;

    public TogglePanelView(final Context ctx) {
        this(ctx, null);
    }

    public TogglePanelView(final Context ctx, final AttributeSet att) {
        this(ctx, att, 0);
    }

    public TogglePanelView(final Context ctx, final AttributeSet att, final int s) {
        super(ctx, att, s);

        // Inflated with this as parent, so the bound children are attached to this layout.
        AlarmItemLayoutBinding binding = AlarmItemLayoutBinding.inflate(LayoutInflater.from(ctx), this);

        applyStyledAttributes(ctx, att);

        label = binding.label;
        time = binding.time;
        onOff = binding.onOff;

        // A click listener rather than a checked-change listener, so programmatic setChecked calls
        // from setToggleOn never echo back into onToggle; the value passed is the state after the
        // user's click.
        onOff.setOnClickListener(v -> {
            if (onToggle != null) {
                onToggle.accept(onOff.isChecked());
            }
        });
    }

    public void setLabel(final CharSequence s) {
        label.setText(s);
    }

    public void setOnClick(final Runnable r) {
        // Each call replaces the previous listener; r is run without a null check, so it must be
        // non-null.
        time.setOnClickListener(l -> r.run());
    }

    public void setOnToggle(final BooleanConsumer bc) {
        onToggle = bc;
    }

    public void setText(final CharSequence s) {
        time.setText(s);
    }

    public void setToggleOn(final boolean f) {
        // setChecked does not fire the click listener, so this updates the switch without
        // reporting a toggle.
        onOff.setChecked(f);
        setEnabledLook(f);
    }

    private void applyStyledAttributes(Context ctx, AttributeSet attr) {

        // prefer the theme's surface drawable, fall back to the plain background
        int[] attrs = new int[]{
                R.attr.colorSurface,
                android.R.attr.background
        };
        // Index 0 and 1 of the TypedArray follow the order of attrs; getDrawable returns null for
        // an attribute that resolves to no drawable.
        TypedArray ta = ctx.obtainStyledAttributes(attr, attrs);
        Drawable surfaceBackground = ta.getDrawable(0);
        Drawable androidDefaultBackground = ta.getDrawable(1);
        ta.recycle();

        // If both lookups are null, setBackground(null) leaves the view without a background.
        if (surfaceBackground != null) {
            this.setBackground(surfaceBackground);
        } else {
            this.setBackground(androidDefaultBackground);
        }
    }

    private void setEnabledLook(boolean isEnabled) {
        if (isEnabled) {
            label.setTextColor(getResources().getColor(R.color.textPrimary));
            // colorPrimary is resolved from the theme of time's context.
            int prColor = MaterialColors.getColor(time, R.attr.colorPrimary);
            time.setTextColor(prColor);
        } else {
            // Disabled look: grey 96 with alpha 96 of 255 for the label and alpha 32 for the time,
            // so the time fades more than the label.
            label.setTextColor(Color.argb(96, 96, 96, 96));
            time.setTextColor(Color.argb(32, 96, 96, 96));
        }
    }
}

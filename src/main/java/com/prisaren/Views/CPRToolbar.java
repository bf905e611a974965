/*
 * Builds its two children in code during construction: a centred title and an end-aligned text
 * button, both in the bold typeface from FontFactory. The button starts GONE and takes no layout
 * space until showRightButton gives it text and a listener. hideRightButton only hides it again,
 * so the last listener stays attached until the next showRightButton call replaces it.
 */
package com.prisaren.Views;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.prisaren.Utils.FontFactory;

/**
 * The host's toolbar: a title and a right-hand button that the host shows where a page has an
 * action (SHARE for web pages, SEARCH for the playlist search form).
 */
public class CPRToolbar extends Toolbar {
    private final TextView title;
    private final TextView rightButton;

    public CPRToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        title = new TextView(context);
        title.setTypeface(FontFactory.getProximaNovaBold());
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        rightButton = new TextView(context);
        // The fixed resource id lets other code find the button with findViewById.
        rightButton.setId(com.prisaren.R.id.toolbar_right_button);
        rightButton.setTypeface(FontFactory.getProximaNovaBold());
        rightButton.setVisibility(GONE);
        addView(rightButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END));
    }

    public void setTitleText(String text) {
        title.setText(text);
    }

    public void showRightButton(String text, View.OnClickListener listener) {
        rightButton.setText(text);
        rightButton.setOnClickListener(listener);
        rightButton.setVisibility(VISIBLE);
    }

    public void hideRightButton() {
        rightButton.setVisibility(GONE);
    }
}

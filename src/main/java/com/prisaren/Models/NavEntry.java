/*
 * Describes one navigation entry: its label text, integer ids for a text colour selector, a
 * background selector and an icon, and a text size. All five values are set in the constructor and
 * can be replaced through setters. Nothing is checked or resolved here.
 */
package com.prisaren.Models;

public class NavEntry {
    private String text;
    private int textColorSelectorId;
    private int backgroundColorSelectorId;
    private int iconResId;
    private int textSize;

    /**
     * Takes all values at once, and there is no no-argument constructor, so every entry needs a
     * full set.
     */
    public NavEntry(String text, int textColorSelectorId, int backgroundColorSelectorId, int iconResId, int textSize) {
        this.text = text;
        this.textColorSelectorId = textColorSelectorId;
        this.backgroundColorSelectorId = backgroundColorSelectorId;
        this.iconResId = iconResId;
        this.textSize = textSize;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTextColorSelectorId() {
        return textColorSelectorId;
    }

    public void setTextColorSelectorId(int textColorSelectorId) {
        this.textColorSelectorId = textColorSelectorId;
    }

    public int getBackgroundColorSelectorId() {
        return backgroundColorSelectorId;
    }

    public void setBackgroundColorSelectorId(int backgroundColorSelectorId) {
        this.backgroundColorSelectorId = backgroundColorSelectorId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }
}

/*
 * Collects static view helpers: unit conversion, display width, typed and required view lookup,
 * text that hides when empty, HTML parsing, private drawable copies and tinting by view kind. All
 * of them work on the given context's resources or views and keep no state of their own.
 */
package com.calravel.commons.android.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.core.widget.TextViewCompat;

public final class Ui {
    private Ui() {
    }

    public static int dp2px(Context context, float dp) {
        // applyDimension multiplies dp by the display density and round picks the nearest whole
        // pixel, e.g. 10 dp at density 2.625 is 26.25, giving 26.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static int getDisplayWidthPixels(Context context) {
        // Reads the current display metrics, so the width follows the current orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The descendant of root with the id, or null.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View root, @IdRes int id) {
        // The cast is unchecked: a wrong T fails with ClassCastException where the caller uses the
        // result, not here.
        return (T) root.findViewById(id);
    }

    /**
     * The descendant of root with the id; throws when there is none.
     */
    public static View find(View root, @IdRes int id) {
        // requireViewById throws IllegalArgumentException when no such view exists.
        return ViewCompat.requireViewById(root, id);
    }

    /**
     * Sets the text of the root's descendant text view with the id.
     */
    public static void setText(View root, @IdRes int id, CharSequence text) {
        ((TextView) find(root, id)).setText(text);
    }

    /**
     * Shows the text, or hides the view (GONE) when the text is null or empty.
     */
    public static void setTextOrGone(TextView view, CharSequence text) {
        view.setText(text);
        // TextUtils.isEmpty is true for null and for zero length, so both hide the view; any other
        // text, even spaces, makes it visible.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }

    /**
     * A copy of the drawable that can be changed (tinted) without changing other users of it.
     */
    public static Drawable getMutableDrawable(Resources res, @DrawableRes int id) {
        final Drawable drawable = ResourcesCompat.getDrawable(res, id, null);
        // A null drawable from ResourcesCompat is passed through instead of being mutated.
        return drawable == null ? null : drawable.mutate();
    }

    /**
     * Tints the view with the colour (state list) resource: the image of an image view, the
     * text and drawables of a text view, the background of any other view.
     */
    public static void setTint(View view, @ColorRes int color) {
        final ColorStateList tint = ContextCompat.getColorStateList(view.getContext(), color);
        // ImageView is tested first and TextView second, so text view subclasses such as buttons
        // get text and compound drawable tint rather than a background tint.
        if (view instanceof ImageView) {
            ImageViewCompat.setImageTintList((ImageView) view, tint);
        } else if (view instanceof TextView) {
            ((TextView) view).setTextColor(tint);
            TextViewCompat.setCompoundDrawableTintList((TextView) view, tint);
        } else {
            ViewCompat.setBackgroundTintList(view, tint);
        }
    }
}

/*
 * A static factory returns a WebView subclass that edits the keyboard flags of every input
 * connection its text fields open.
 */
package com.calravel.pma.common.view;

import android.content.Context;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.WebView;

public final class WebViews {

    /**
     * The constructor is private, so only the static factory is used.
     */
    private WebViews() {
    }

    /**
     * A web view whose text fields get no keyboard suggestions or autocorrection, for typing
     * user names and passwords.
     */
    public static WebView withoutAutocorrection(Context context) {
        return new WebView(context) {
            @Override
            public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
                final InputConnection connection = super.onCreateInputConnection(outAttrs);
                // This must run after super, which fills outAttrs. For example, TEXT |
                // AUTO_CORRECT becomes TEXT | NO_SUGGESTIONS, and all other bits stay unchanged.
                outAttrs.inputType = (outAttrs.inputType & ~InputType.TYPE_TEXT_FLAG_AUTO_CORRECT)
                        | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
                return connection;
            }
        };
    }
}

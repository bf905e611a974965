/*
 * Tracks whether child protection is active, stored as a boolean named "active" (default false) in
 * a preference store called "ChildSecurity". `check` runs only when the `app__child_protection`
 * resource flag is on and the content's kids flag differs from the stored state. Kids content then
 * activates protection, while non-kids content during active protection notifies every registered
 * listener. `unlock` suspends protection when the input is the current month and two-digit year in
 * MMyy form.
 */
package com.calravel.model;

import android.content.Context;

import com.calravel.R;
import com.calravel.commons.android.app.SimplePreferences;
import com.calravel.commons.extension.android.content.res.Res;

import java.util.LinkedList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.ReadableDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ChildSecurity {

    public interface OnChildSecurityCheck {
        void onViolateChildSecurity();
    }

    private static final String PREF_NAME = "ChildSecurity";
    private static final String ACTIVE = "active";

    private static final String MMYY_PATTERN = "MMyy";

    private final Prefs mPref;

    /**
     * Listeners are kept in insertion order and notified in that order. The same listener can be
     * added twice, and removal drops only its first occurrence.
     */
    private final List<OnChildSecurityCheck> mListeners;

    public ChildSecurity(final Context context) {
        mPref = new Prefs(context);
        mListeners = new LinkedList<OnChildSecurityCheck>();
    }

    public boolean isActivated() {
        return mPref.active.get();
    }

    public void suspendChildSecurity() {
        mPref.active.set(false);
    }

    public void activateChildSecurity() {
        mPref.active.set(true);
    }

    /**
     * Traced cases with the feature enabled: inactive with kids content activates; active with
     * non-kids content fires a violation; matching states do nothing. With the feature disabled,
     * nothing happens.
     */
    public void check(final boolean contentForKids) {
        if (isEnabled() && (contentForKids != isActivated())) {
            if (contentForKids) {
                activateChildSecurity();
            } else {
                fireChildSecurityViolated();
            }
        }
    }

    public void addListener(final OnChildSecurityCheck onChildSecurityCheck) {
        mListeners.add(onChildSecurityCheck);
    }

    public void removeListener(final OnChildSecurityCheck onChildSecurityCheck) {
        mListeners.remove(onChildSecurityCheck);
    }

    public boolean unlock(final String input) {
        final boolean match = checkForCurrentDate(input);
        if (match) {
            suspendChildSecurity();
        }

        return match;
    }

    public static boolean isEnabled() {
        return Res.bool(R.bool.app__child_protection);
    }

    private void fireChildSecurityViolated() {
        for (final OnChildSecurityCheck listener : mListeners) {
            listener.onViolateChildSecurity();
        }
    }

    /**
     * Inputs shorter than 4 characters fail at once. Otherwise the text is parsed as MMyy, and
     * only the month and year-of-century are compared with today. Unparseable text, such as a
     * month of 13, raises `IllegalArgumentException` and yields false.
     */
    private static boolean checkForCurrentDate(String protectionCode) {
        if (protectionCode.length() < 4) {
            return false;
        }

        final DateTimeFormatter fmt = DateTimeFormat.forPattern(MMYY_PATTERN);
        try {
            final DateTime dt = fmt.parseDateTime(protectionCode);
            final ReadableDateTime today = new DateTime();
            return (today.getMonthOfYear() == dt.getMonthOfYear()) && (today.getYearOfCentury() == dt.getYearOfCentury());

        } catch (IllegalArgumentException ignore) {
            return false;
        }
    }

    private static class Prefs extends SimplePreferences {

        final Pref<Boolean> active = pref(ACTIVE, Boolean.class, false);

        Prefs(final Context context) {
            super(context, PREF_NAME);
        }
    }
}

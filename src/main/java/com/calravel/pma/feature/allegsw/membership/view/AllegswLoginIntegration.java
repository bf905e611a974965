/*
 * Keeps the feature's login state as a stored username plus a last-check timestamp in the
 * "settings" preferences. Everything is gated on whether the menu key arrays contain
 * "AllegswMembershipLogin". ensureUserStatusOnDaylyBasis makes a blocking membership request at
 * most once per day for the stored user, and clears the username when the answer is not eligible.
 * The other methods read, write or clear that username, and an empty username means logged out.
 */
package com.calravel.pma.feature.allegsw.membership.view;

import android.content.Context;

import com.annimon.stream.Stream;
import com.calravel.R;
import com.calravel.commons.android.app.Ctx;
import com.calravel.commons.android.app.SimplePreferences;
import com.calravel.commons.lang.LangUtils;
import com.calravel.pma.feature.allegsw.membership.entity.MembershipInfo;
import com.calravel.pma.feature.allegsw.membership.entity.Model;
import com.calravel.rbm.impl.TimeUtils;

import java.io.IOException;

import retrofit2.Call;

public class AllegswLoginIntegration {

    /**
     * Holds "allegsw." related settings.
     */
    public static class Store extends SimplePreferences {

        /**
         * Also refreshed while nobody is logged in, so after a login the day counts from the last
         * run. Example: a run at 10:00 with no user, a login at 10:05, and the first check is
         * after 10:00 the next day.
         */
        public final Pref<Long> timestamp = pref("allegsw_timestamp", Long.class, 0L);
        public final Pref<String> username = pref("allegsw_username", String.class, "");

        Store() {
            super("settings");
        }
    }

    /**
     * Re-checks the logged in user's membership status once a {@link TimeUtils#days(int) day}
     * and logs the user out when no longer eligible.
     */
    public static void ensureUserStatusOnDaylyBasis() throws IOException {

        final Context ctx = Ctx.get();
        if(!isAllegswEnabled(ctx)) {
            return;
        }

        Store store = new Store();
        final String username = store.username.get();
        final long now = System.currentTimeMillis();
        if(username.isEmpty()) {
            // keep the timer fresh while nobody is logged in
            store.timestamp.set(now);
            return;
        }

        // Strictly more than a day must have passed. Example: timestamp at 10:00 yesterday and now
        // at 10:30 today gives a request; exactly 24 hours gives none.
        if(TimeUtils.days(1) < (now - store.timestamp.get())) {
            final Call<MembershipInfo> call = Model.requestUserInfo(username);
            final MembershipInfo info = call.execute().body();
            // Eligible restarts the one-day wait. Ineligible clears only the username, so the next
            // run takes the empty-username branch and resets the timestamp.
            if(Model.isEligible(info)) {
                store.timestamp.set(now);
            } else {
                store.username.clear();
            }
        }
    }

    @Deprecated
    public static boolean isAuthorized(){
        // Same check as the Context overload, but using the application-wide Ctx.
        return isAllegswEnabled(Ctx.get()) && LangUtils.isNotEmpty(getUsername());
    }

    public static boolean isAuthorized(Context context){
        return isAllegswEnabled(context) && LangUtils.isNotEmpty(getUsername());
    }

    public static String getUsername() {
        return new Store().username.get();
    }

    public static void setUsername(String username) {
        // logout passes "" through here, which isAuthorized and ensureUserStatusOnDaylyBasis treat
        // as logged out.
        new Store().username.setForce(username);
    }

    public static void logout(){
        setUsername("");
    }

    private static boolean isAllegswEnabled(final Context context) {
        // Both menu arrays are scanned; an exact match of the key in either one enables the
        // feature.
        return Stream.concat(
                Stream.of(context.getResources().getStringArray(R.array.menuMainItemKeys)),
                Stream.of(context.getResources().getStringArray(R.array.menuMoreItemKeys)))
            .anyMatch("AllegswMembershipLogin"::equals);
    }
}

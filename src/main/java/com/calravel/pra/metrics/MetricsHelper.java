/*
 * Maps resumed screens to analytics screen names and reports them through Metrics.
 * setupDefaultMetricScreenNameDispatcher hooks application-wide activity callbacks and, for each
 * FragmentActivity as it is created, fragment callbacks. Every resume then reaches a
 * dispatchScreenName overload. That overload looks up the screen's exact runtime class in the
 * ACTIVITIES or FRAGMENTS table of ScreenNameExtension, where each entry is either a fixed name or
 * a function of the instance, and it reports only a non-null result. The remaining static helpers
 * build composite screen names and a Station used for search.
 */
package com.calravel.pra.metrics;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.annimon.stream.Optional;
import com.annimon.stream.function.Function;
import com.calravel.App;
import com.calravel.activity.AboutActivity;
import com.calravel.activity.HelpActivity;
import com.calravel.commons.android.app.DefaultActivityLifecycleCallbacks;
import com.calravel.fragments.BookmarksFragment;
import com.calravel.messaging.GoogleServices;
import com.calravel.pma.StationService;
import com.calravel.pma.common.rbm.entity.Segment;
import com.calravel.pma.common.rbm.entity.Station;
import com.calravel.pma.feature.alarm.view.AlarmFragment;
import com.calravel.pma.feature.allegsw.membership.view.AllegswMembershipLoginActivity;
import com.calravel.pma.feature.favorites.view.FavoriteSettingFragment;
import com.calravel.pma.feature.helpandsupport.view.HelpAndSupportFragment;
import com.calravel.pma.feature.login.ui.LoginFragment;
import com.calravel.pma.feature.main.view.AccountSettingsFragment;
import com.calravel.pma.feature.main.view.SegmentDetailsActivity;
import com.calravel.pma.feature.main.view.VideoPlayerActivity;
import com.calravel.pma.feature.main.view.WebActivity;
import com.calravel.pma.feature.main.view.WebFragment;
import com.calravel.pma.feature.main.view.live.LiveFragment;
import com.calravel.pma.feature.main.view.ondemand.OnDemandFragment;
import com.calravel.pma.feature.main.view.ondemand.ProgramDetailsActivity;
import com.calravel.pma.feature.messagerecording.view.MessageRecordingFragment;
import com.calravel.pma.feature.messaging.view.TopicListFragment;
import com.calravel.pma.feature.pbs.mm.ui.ShowActivity;
import com.calravel.pma.feature.pbs.passport.LoginActivity;
import com.calravel.pma.feature.pbs.tvss.ui.ScheduleActivity;
import com.calravel.pma.feature.pbs.tvss.ui.TvProgramActivity;
import com.calravel.pma.feature.registration.view.RegistrationActivity;

import java.util.HashMap;

public class MetricsHelper {

    public static final String ACCOUNT_SETTINGS = "Help AccountSettings";

    public static final String ALARM_SLEEP = "AlarmSleep";

    public static final String BOOKMARKS = "Bookmarks";

    public static final String FAVORITE_SETTINGS = "Help FavoriteSettings";

    public static final String HOME = "Home";

    public static final String HOME_VIEW = "Home View";

    public static final String HELP = "Help";

    public static final String HELP_ABOUT = "Help About";

    public static final String HELP_FEATURES = "Help Features";

    public static final String HELP_TERMS_OF_USE = "Help TermsOfUse";

    /**
     * Private, so callers reach this prefix only through navigationViewScreenName.
     */
    private static final String NAVIGATION_VIEW = "Navigation View";

    public static final String NOTIFICATION_SETTINGS = "Help NotificationSettings";

    public static final String ON_DEMAND = "OnDemand";

    public static final String ON_DEMAND_SHOW = "OnDemand Show";

    public static final String ON_DEMAND_SHOW_VIEW = "OnDemand Show View";

    public static final String SCHEDULE = "Schedule";

    public static final String SCHEDULE_VIEW = "Schedule View";

    public static final String MEMBERCARD_BROWSE = "MemberCard Browse";

    public static final String MEMBERCARD_BUSINESS = "MemberCard Browse Business";

    public static final String MEMBERCARD_BUSINESS_VIEW = "MemberCard Browse Business View";

    public static final String MEMBERCARD_INFO = "MemberCard Info";

    public static final String MEMBERCARD_NEARBY = "MemberCard Nearby";

    public static final String MEMBERCARD_SUGGEST = "MemberCard Suggest";

    public static final String MEMBER_ACCESS_CODE = "MemberAccessCode";

    public static final String MEMBER_CARD_NEARBY_VIEW = "MemberCard Nearby View";

    public static final String MEMBER_LOGIN = "MemberLogin";

    public static final String MESSAGE_RECORDING = "MessageRecording";

    public static final String PASSPORT_ACCOUNT = "PassportAccount";

    public static final String REGISTRATION = "Registration";

    /**
     * Key under which a caller supplies its own screen name: WebActivity reads it as an Intent
     * string extra and WebFragment reads it as a fragment argument.
     */
    public static final String EXTRA_OVERRIDE_SCREEN_NAME =
            App.keys.extra("OVERRIDE_SCREEN_NAME");

    /**
     * Registers callbacks that report a screen name on every activity and fragment resume. When
     * Google services are unavailable it returns before registering anything, so no screen names
     * are reported at all. Fragment callbacks are attached in onActivityCreated, so only
     * activities created after this call have their fragments tracked.
     */
    public static void setupDefaultMetricScreenNameDispatcher(final Application application,
                                                              final Metrics metrics) {
        if (!GoogleServices.isAvailable(application)) {
            return;
        }
        // One callbacks instance is shared by every activity's fragment manager; its only state is
        // the captured metrics.
        final FragmentManager.FragmentLifecycleCallbacks fragmentLifecycleCallbacks =
                new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentResumed(FragmentManager fm, Fragment f) {
                        dispatchScreenName(metrics, f);
                    }
                };

        application.registerActivityLifecycleCallbacks(new DefaultActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
                // Only FragmentActivity has a support FragmentManager. Passing true also covers
                // child fragments nested inside other fragments.
                if (a instanceof FragmentActivity) {
                    ((FragmentActivity) a).getSupportFragmentManager()
                            .registerFragmentLifecycleCallbacks(fragmentLifecycleCallbacks, true);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                dispatchScreenName(metrics, activity);
            }
        });
    }

    /**
     * Looks up the activity's own class. A class with no entry, or an entry whose function returns
     * null, leads to no setScreenName call.
     */
    public static void dispatchScreenName(Metrics metrics, Activity activity) {
        String screenName = ScreenNameExtension.ACTIVITIES.dispatch(activity);
        if (screenName != null) {
            metrics.setScreenName(activity, screenName);
        }
    }

    /**
     * A fragment that is not attached to an activity is skipped, because the screen name is set on
     * the host activity. Otherwise the fragment's class picks the name.
     */
    public static void dispatchScreenName(Metrics metrics, Fragment fragment) {
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            String screenName = ScreenNameExtension.FRAGMENTS.dispatch(fragment);
            if (screenName != null) {
                metrics.setScreenName(activity, screenName);
            }
        }
    }

    /**
     * Both tables are filled once, in the static block, when the class is first used. Keys are
     * exact classes, so a subclass of a listed activity or fragment gets no name unless it is
     * registered itself.
     */
    private static final class ScreenNameExtension {
        static final DynDispatch<Activity> ACTIVITIES = new DynDispatch<>();
        static final DynDispatch<Fragment> FRAGMENTS = new DynDispatch<>();

        static {
            ACTIVITIES.put(AboutActivity.class, HELP_ABOUT);
            ACTIVITIES.put(AllegswMembershipLoginActivity.class, MEMBER_LOGIN);
            ACTIVITIES.put(HelpActivity.class, HELP_FEATURES);
            ACTIVITIES.put(LoginActivity.class, PASSPORT_ACCOUNT);
            ACTIVITIES.put(ProgramDetailsActivity.class, ON_DEMAND_SHOW);
            ACTIVITIES.put(RegistrationActivity.class, REGISTRATION);
            // Example: a segment whose isNewsFeed is true yields "Home View"; a null segment or
            // any other segment yields "OnDemand Show View". The result of getArguments is
            // dereferenced directly, so it must be non-null for this activity.
            ACTIVITIES.put(SegmentDetailsActivity.class,
                    activity -> Optional.ofNullable(SegmentDetailsActivity
                                    .getArguments((SegmentDetailsActivity) activity).getSegment())
                            .filter(Segment::isNewsFeed)
                            .map(segment -> HOME_VIEW)
                            .orElse(ON_DEMAND_SHOW_VIEW));
            ACTIVITIES.put(ScheduleActivity.class, SCHEDULE);
            ACTIVITIES.put(ShowActivity.class, ON_DEMAND_SHOW);
            ACTIVITIES.put(TvProgramActivity.class, SCHEDULE_VIEW);
            // The result is "Home View" only when the intent exists, has extras and the player's
            // parent type equals "LiveFragment"; in every other case it is "OnDemand Show View".
            ACTIVITIES.put(VideoPlayerActivity.class,
                    activity -> Optional.ofNullable(activity.getIntent())
                            .filter(intent -> intent.getExtras() != null)
                            .filter(intent -> "LiveFragment"
                                    .equals(((VideoPlayerActivity) activity).getArguments().getParentType()))
                            .map(intent -> HOME_VIEW).orElse(ON_DEMAND_SHOW_VIEW));
            // WebActivity has no fixed name. The EXTRA_OVERRIDE_SCREEN_NAME extra is used, and
            // when that extra is absent nothing is reported.
            ACTIVITIES.put(WebActivity.class, byExtra());

            FRAGMENTS.put(AccountSettingsFragment.class, ACCOUNT_SETTINGS);
            FRAGMENTS.put(AlarmFragment.class, ALARM_SLEEP);
            FRAGMENTS.put(BookmarksFragment.class, BOOKMARKS);
            FRAGMENTS.put(LiveFragment.class, HOME);
            FRAGMENTS.put(LoginFragment.class, MEMBER_ACCESS_CODE);
            FRAGMENTS.put(FavoriteSettingFragment.class, FAVORITE_SETTINGS);
            FRAGMENTS.put(HelpAndSupportFragment.class, HELP);
            FRAGMENTS.put(OnDemandFragment.class, ON_DEMAND);
            FRAGMENTS.put(TopicListFragment.class, NOTIFICATION_SETTINGS);
            FRAGMENTS.put(MessageRecordingFragment.class, MESSAGE_RECORDING);
            // Same rule for WebFragment, but the name is read from the fragment's arguments Bundle
            // instead of an Intent.
            FRAGMENTS.put(WebFragment.class, byArgs());
        }

        private static Function<Activity, String> byExtra() {
            return activity -> {
                final Intent i = activity.getIntent();
                return i == null ? null : i.getStringExtra(EXTRA_OVERRIDE_SCREEN_NAME);
            };
        }

        private static Function<Fragment, String> byArgs() {
            return fragment -> {
                final Bundle bundle = fragment.getArguments();
                return bundle == null ? null : bundle.getString(EXTRA_OVERRIDE_SCREEN_NAME);
            };
        }
    }

    /**
     * Maps a class to a function from an instance to a screen name. A later put for the same class
     * replaces the earlier entry.
     */
    static class DynDispatch<T> {
        private final HashMap<Class<? extends T>, Function<T, String>> map = new HashMap<>();

        public void put(Class<? extends T> type, Function<T, String> f) {
            map.put(type, f);
        }

        /**
         * Wraps a fixed name in a function that ignores its input.
         */
        public void put(Class<? extends T> type, String screenName) {
            map.put(type, ignored -> screenName);
        }

        @Nullable
        public String dispatch(@Nullable T o) {
            // A null instance yields null without any lookup.
            return o != null ? functionFor(o.getClass()).apply(o) : null;
        }

        @NonNull
        @SuppressWarnings("unchecked")
        Function<T, String> functionFor(Class<?> type) {
            // Matches the runtime class exactly through the HashMap, and superclasses and
            // interfaces are not searched. A miss falls back to NULL_FUNCTION, which returns null.
            Function<T, String> result = map.get(type);
            return result != null ? result : NULL_FUNCTION;
        }

        private static final Function NULL_FUNCTION = ignored -> null;
    }

    /**
     * Prefixes "Navigation View " and removes only space characters from name; e.g. "Live Radio"
     * gives "Navigation View LiveRadio". name must be non-null.
     */
    public static String navigationViewScreenName(String name) {
        return NAVIGATION_VIEW + ' ' + name.replace(" ", "");
    }

    /**
     * Same shape with the "Help Features" prefix: "Contact Us" gives "Help Features ContactUs".
     */
    public static String helpFeaturesScreenName(String name) {
        return HELP_FEATURES + ' ' + name.replace(" ", "");
    }

    /**
     * Builds a Station for search whose id is the station group id from StationService and whose
     * friendly name is "Search".
     */
    public static Station createFakeSearchStation() {
        Station fakeStation = new Station();
        fakeStation.setId(StationService.getStationGroupId().getAsInt());
        fakeStation.setFriendlyNane("Search");
        return fakeStation;
    }
}

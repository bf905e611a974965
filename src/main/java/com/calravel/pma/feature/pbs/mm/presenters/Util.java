/*
 * Builds the ad-request URI for a video asset and reads audience data from the asset's parent
 * tree. formAdTagUrl passes through a chain of gates: a resource flag, a non-empty station
 * callsign, a replay delay since recordAdsStart last stored a time, and an audience that maps to
 * national or station inventory. It returns null as soon as one gate fails. getShowStruct walks
 * episode, season or special trees up to the show node, and getShowAttrs and getAudience read from
 * that node. The stored time is static, so one delay window covers every caller in the process.
 */
package com.calravel.pma.feature.pbs.mm.presenters;

import android.net.Uri;
import android.util.Log;

import com.annimon.stream.Exceptional;
import com.calravel.App;
import com.calravel.R;
import com.calravel.commons.android.app.Ctx;
import com.calravel.commons.extension.android.content.res.Res;
import com.calravel.commons.gson.traversing.Traversing;
import com.calravel.commons.lang.LangUtils;
import com.calravel.commons.lang.Strings;
import com.calravel.pma.common.pbsmmapi.data.remote.dto.attrs.Asset;

import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public final class Util {
    private static final String TAG = "Open PBS Video";

    /**
     * Starts at 0, so the first delay check measures from the epoch and passes unless the
     * configured delay is longer than that.
     */
    private static final AtomicLong adTagRequestTime = new AtomicLong();

    /**
     * Collects the scope of each entry in the show's audience list, and duplicate scopes collapse
     * in the set. If the list can't be read, the failure is logged and an empty set is returned.
     */
    public static Set<String> getAudience(Asset.ParentTree tree) {
        final Exceptional<List<Object>> er = getShowAttrs(tree)
                .get("audience")
                .asList();
        final Set<String> audiences = new HashSet<>();
        if (er.isPresent()) {
            for (Object o : er.get()) {
                final String scope = Traversing.of(o).get("scope").asString().get();
                audiences.add(scope);
            }
        } else{
            Log.i(TAG, "can't find audience", er.getException());

        }
        return audiences;
    }

    /**
     * National takes priority over station scopes, so a set of {national, local} gives true. The
     * result is empty when neither kind is present, and formAdTagUrl then returns null.
     */
    private static Optional<Boolean> hasAppropriateAudience(Asset.ParentTree tree) {
        final Set<String> audience = getAudience(tree);
        if (audience.contains("national")) {
            return Optional.of(true);
        } else if (audience.contains("all-stations") || audience.contains("local")) {
            return Optional.of(false);
        }
        return Optional.empty();
    }

    public static Uri formAdTagUrl(Asset asset, boolean userLogged) {
        if (!Res.bool(R.bool.pbs_mm_underwriting_enabled)) {
            return null;
        }
        final String callsign = Ctx.str(R.string.pbs__callsign);
        if (LangUtils.isEmpty(callsign)) {
            return null;
        }

        final int delay = Res.intg(R.integer.pbs_mm_underwriting_replay_delay_minutes);
        // With a 5-minute delay and the last ad start 3 minutes ago, 180000 < 300000, so this
        // request is skipped.
        if (checkAndSkip(adTagRequestTime, TimeUnit.MINUTES.toMillis(delay))) {
            return null;
        }

        final Optional<Boolean> opt = hasAppropriateAudience(asset.parent_tree);
        if (!opt.isPresent()) {
            return null;
        }

        // True selects the national ad unit, and false builds the unit name from the station
        // callsign.
        final boolean national = opt.get();
        // A missing media id becomes an empty vid parameter rather than the text null.
        String vid = Strings.nullToEmpty(asset.legacy_tp_media_id);
        String url = "https://pubads.g.doubleclick.net/gampad/ads?sz=400x300&ciu_szs=728x90&impl=s&gdfp_req=1&env=vp&cmsid=2588203&output=vmap&unviewed_position_start=1&ad_rule=1" +
                "&iu=" + (national ? "22540141786%2Fn6735.pbs%2FPBS_Video_National" : ("22540141786%2Fn6735.pbs%2FPBS_Video_" + callsign)) +
                "&vid=" + vid;

        // The correlator parameter is sent with no value.
        url += "&correlator=";
        url += "&ppid=" + App.ctx().getAppUidProvider().getSessionUid();

        // The cust_params value is itself a percent-encoded query string (%3D is =, %26 is &) that
        // carries the app type, the station and the login state.
        url += "&cust_params=AppType%3DStationApp%26Station%3D" + callsign + "%26pbsuser%3D" + (userLogged ? "yes" : "no");
        return Uri.parse(url);
    }

    public static Traversing getShowAttrs(Asset.ParentTree tree) {
        return getShowStruct(tree).get("attributes");
    }

    private static Traversing getShowId(Asset.ParentTree tree) {
        return getShowStruct(tree).get("id");
    }

    /**
     * Relies on switch fall-through. An episode steps into its season and then that season's show,
     * a season or special steps into its show, and a show is returned unchanged. Any other type
     * throws.
     */
    public static Traversing getShowStruct(Asset.ParentTree tree) {
        Traversing ret = Traversing.of(tree.asMap());
        switch (tree.type) {
            case episode:
                ret = ret.get("attributes").get("season");
            case season:
            case special:
                ret = ret.get("attributes").get("show");
            case show:
                break;
            default:
                throw LangUtils.error("Unknown" + tree.type);
        }
        return ret;
    }

    /**
     * True while fewer than delay milliseconds have passed since the stored time.
     */
    private static boolean checkAndSkip(AtomicLong time, long delay) {
        return (System.currentTimeMillis() - time.get()) < delay;
    }

    /**
     * The replay delay in formAdTagUrl is counted from this moment. Until this runs, the stored
     * time stays at 0.
     */
    public static void recordAdsStart() {
        adTagRequestTime.set(System.currentTimeMillis());
    }
}

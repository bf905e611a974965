/*
 * Backs an on-demand program list: it loads programs for a station and keeps the chosen sort
 * method in preferences. Each SortMethod constant pairs a label with a comparator and, as a
 * Function, returns a sorted copy of a program list. Callers read or select the method here and
 * apply it to what loadPrograms returns.
 */
package com.calravel.pma.feature.main.interactor;

import com.google.common.collect.Ordering;
import com.calravel.App;
import com.calravel.R;
import com.calravel.commons.android.app.SimplePreferences;
import com.calravel.commons.func.Function;
import com.calravel.commons.lang.LangUtils;
import com.calravel.pma.common.rbm.entity.Program;
import com.calravel.refactoring.persistence.mem.MemoryStorage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class OnDemandFragmentModel {
    private final Preferences preferences = new Preferences();

    public SortMethod getSortMethod() {
        return preferences.sortType.get();
    }

    /**
     * The id is the constant's ordinal: 0 is ALL, 1 is POPULAR and 2 is RECENT. Any other value
     * throws before anything is stored; a valid one is saved and returned.
     */
    public SortMethod selectSortMethod(int id) {
        SortMethod sortMethod = SortMethod.values()[id];
        preferences.sortType.set(sortMethod);

        return sortMethod;
    }

    public List<Program> loadPrograms(int stationId) {
        // Zero selects the list from getOnDemandPrograms; any other id asks for that station's own
        // programs.
        if (stationId == 0) {
            return App.getStationsService().getOnDemandPrograms();
        }

        return App.getStationsService().getIndividualOnDemandPrograms(stationId, false);
    }

    static class Preferences extends SimplePreferences {
        final Pref<SortMethod> sortType;

        Preferences() {
            super("OnDemandFragment");

            // Stored under the key SortMethod in the OnDemandFragment store; ALL is returned until
            // a choice is saved.
            sortType = pref("SortMethod", SortMethod.class, SortMethod.ALL);
        }
    }

    public enum SortMethod implements Function<List<Program>, List<Program>> {
        ALL(
                R.string.button_all,

                // By display order (descending), then by title ignoring case.
                Ordering.from((Program a, Program b) -> LangUtils.compare(b.getDisplayOrder(), a.getDisplayOrder()))
                        .compound((a, b) -> a.getTitle().compareToIgnoreCase(b.getTitle()))),

        /**
         * Highest score comes first, with no tie-breaker; Collections.sort is stable, so equal
         * scores keep their source order.
         */
        POPULAR(
                R.string.button_popular,
                (a, b) -> LangUtils.compare(b.getPopularityScore(), a.getPopularityScore())),

        RECENT(
                R.string.button_recent,
                (Program a, Program b) -> {
                    Date da = MemoryStorage.Daos.programViewDate.get(a.getId());
                    Date db = MemoryStorage.Daos.programViewDate.get(b.getId());
                    boolean viewedA = da != null;
                    boolean viewedB = db != null;
                    // Viewed programs come first, newest view first, followed by unviewed ones in
                    // case-sensitive title order. Example: A viewed yesterday, B viewed today and
                    // C never viewed gives B, A, C.
                    if (viewedA && viewedB) {
                        return db.compareTo(da);
                    } else if (viewedA) {
                        return -1;
                    } else if (viewedB) {
                        return 1;
                    } else {
                        return a.getTitle().compareTo(b.getTitle());
                    }
                });

        public final String title;
        private final Comparator<Program> comparator;

        SortMethod(int titleId, Comparator<Program> comparator) {
            // The label is looked up once, when the enum class is initialised, so App.ctx() must
            // already return a context by then.
            this.title = App.ctx().getString(titleId);
            this.comparator = comparator;
        }

        @Override
        public List<Program> apply(List<Program> source) {
            if (LangUtils.isEmpty(source)) {
                return Collections.emptyList();
            }

            // Sorting a copy leaves the caller's list in its original order.
            List<Program> sorted = new ArrayList<>(source);

            Collections.sort(sorted, comparator);
            return sorted;
        }

        @Override
        public String toString() {
            return title;
        }

    }

}

/*
 * Checks the whole input against one regular expression before any splitting, so malformed or
 * empty text gives an empty list and a warning log rather than a partial result. Valid text is
 * split into pairs. A TreeSet keyed on each pair's second number sorts and de-duplicates them, and
 * only the first numbers are returned.
 */
package com.calravel.rbm.impl;

import com.calravel.commons.android.Log;
import com.calravel.commons.lang.LangUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Pattern;

import kotlin.Pair;

/*
    Parses strings like "1-2, 3-1" and returns the first integers of the pairs,
    ordered by the second integers.
*/
public class IntegerPairParser {
    private static final String TAG = IntegerPairParser.class.getSimpleName();

    private static final Pattern SYNTAX =
            Pattern.compile("\\s*\\d+\\s*-\\s*\\d+(\\s*,\\s*\\d+\\s*-\\s*\\d+)*\\s*");
    private static final Pattern PAIR_SEPARATOR_PATTERN = Pattern.compile("\\s*,\\s*");
    private static final Pattern INT_SEPARATOR_PATTERN = Pattern.compile("\\s*-\\s*");

    public static List<Integer> parse(final String rawChannelOrder) {
        if(isValid(rawChannelOrder))
            return parsingValidString(rawChannelOrder);
        else
            Log.INSTANCE.w(TAG, "Invalid station channel order format : \"" + rawChannelOrder + "\"", null);
        return Collections.emptyList();
    }

    private static class PairComparator implements Comparator<Pair<Integer, Integer>> {
        @Override public int compare(Pair<Integer, Integer> lhs, Pair<Integer, Integer> rhs) {
            int d1 = LangUtils.intValue(lhs.getSecond());
            int d2 = LangUtils.intValue(rhs.getSecond());
            return Integer.compare(d1, d2);
        }
    }

    private static boolean isValid(final String rawChannelOrder) {
        return SYNTAX.matcher(rawChannelOrder).matches();
    }

    private static List<Integer> parsingValidString(final String rawChannelOrder) {
        // Pairs that share a second number compare equal, so only the first one added is kept:
        // "5-1, 6-1" gives [5]. Tracing "1-2, 3-1": the pairs (1,2) and (3,1) sort by 1 then 2,
        // giving [3, 1].
        final Collection<Pair<Integer, Integer>> orderedPairs = new TreeSet<>(new PairComparator());
        // Trimming first matters because the pair separator only removes whitespace around commas.
        // Without it, leading or trailing spaces would reach parseInteger on the first and last
        // numbers.
        for(final String pairStr : PAIR_SEPARATOR_PATTERN.split(rawChannelOrder.trim())) {
            final String[] parts = INT_SEPARATOR_PATTERN.split(pairStr);
            orderedPairs.add(new Pair<>(LangUtils.parseInteger(parts[0]), LangUtils.parseInteger(parts[1])));
        }
        final List<Integer> result = new ArrayList<>(orderedPairs.size());
        for(final Pair<Integer, Integer> pair : orderedPairs)
            result.add(pair.getFirst());
        return result;
    }
}

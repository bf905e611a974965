/*
 * Offers list helpers over Iterables and Collections: all nearest items, the first item matching a
 * priority list of keys, difference and a three-way merge. Each returns a new ArrayList or a Guava
 * Optional and leaves its inputs unchanged. Membership goes through contains, so equals decides.
 */
package com.calravel.commons.collect;

import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.BiPredicate;

public final class CollectionUtils {

    /**
     * The items whose distance to target is the smallest by comparator, in their order; empty for
     * no items.
     */
    public static <T, E, D> List<E> findClosest(T target,
                                                Iterable<? extends E> items,
                                                BiFunction<? super T, ? super E, ? extends D> distance,
                                                Comparator<? super D> comparator) {
        List<E> closest = new ArrayList<>();
        D best = null;
        for (E item : items) {
            D d = distance.apply(target, item);
            // The first item always starts the list (order -1) without comparing against the null
            // best. Example: distances 3, 1, 1, 2 give [first], then clear to [second], add the
            // third on the tie, and skip the fourth.
            int order = closest.isEmpty() ? -1 : comparator.compare(d, best);
            if (order < 0) {
                closest.clear();
                best = d;
            }
            if (order <= 0) {
                closest.add(item);
            }
        }
        return closest;
    }

    /**
     * Keys are tried in their order, so the item matching the earliest key wins.
     */
    public static <E, K> Optional<E> firstMatchOpt(Iterable<? extends E> items,
                                                   Iterable<? extends K> keys,
                                                   BiPredicate<? super E, ? super K> matches) {
        // Keys outer, items inner: with keys [x, y], an earlier item matching only y loses to any
        // item matching x; cost is up to keys times items tests.
        for (K key : keys) {
            for (E item : items) {
                if (matches.test(item, key)) {
                    return Optional.of(item);
                }
            }
        }
        return Optional.absent();
    }

    /**
     * The elements of list that are not in other, in list's order.
     */
    public static <E> List<E> sub(Iterable<? extends E> list, Collection<?> other) {
        List<E> result = new ArrayList<>();
        for (E e : list) {
            // Each duplicate in list is kept when absent from other; cost is list length times the
            // cost of other.contains.
            if (!other.contains(e)) {
                result.add(e);
            }
        }
        return result;
    }

    /**
     * Carries the change from old to updated over to list: what old had and updated dropped goes,
     * the rest keeps list's order, and what updated has that list lacks is appended.
     */
    public static <E> List<E> merge(Iterable<? extends E> list, Collection<? extends E> updated, Collection<? extends E> old) {
        List<E> result = new ArrayList<>();
        for (E e : list) {
            // Example: list [A, B, C], old [A, B], updated [B, D]: A left updated, so it is
            // dropped; B stays; C was never in old, so it stays; D is appended, giving [B, C, D].
            if (updated.contains(e) || !old.contains(e)) {
                result.add(e);
            }
        }
        for (E e : updated) {
            // Checked against result, so an element that updated holds twice is appended once,
            // while duplicates already kept from list remain.
            if (!result.contains(e)) {
                result.add(e);
            }
        }
        return result;
    }
}

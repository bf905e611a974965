/*
 * Replacing operations swap in a new list, and readers and streams get copies, so a copy a caller
 * holds never changes afterwards.
 */
package com.calravel.refactoring.persistence.mem;

import com.annimon.stream.Stream;
import com.annimon.stream.function.Function;
import com.annimon.stream.function.Predicate;
import com.calravel.pma.common.rbm.entity.Program;
import com.calravel.pma.common.rbm.entity.Schedule;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kotlinx.datetime.LocalDate;

/**
 * A list of items kept in memory for the life of the process. All operations are synchronized, and
 * readers get copies.
 */
public class MemoryStorage<T> {

    private List<T> items = new ArrayList<>();

    /**
     * The copy is taken under the lock, so callers may iterate it freely while others write.
     */
    public synchronized List<T> getAsList() {
        return new ArrayList<>(items);
    }

    public synchronized void setAsList(List<T> list) {
        items = new ArrayList<>(list);
    }

    public synchronized void insert(T item) {
        items.add(item);
    }

    public synchronized Stream<T> stream() {
        // Streams a snapshot; reentrant locking lets it call the synchronized getAsList.
        return Stream.of(getAsList());
    }

    public synchronized void delete(Predicate<? super T> predicate) {
        // Items the predicate accepts are dropped, and the rest keep their order.
        items = new ArrayList<>(Stream.of(items).filterNot(predicate).toList());
    }

    /**
     * Replaces the contents with what {@code modification} makes of them.
     */
    public synchronized void update(Function<? super Stream<T>, ? extends Stream<? extends T>> modification) {
        // The function gets a snapshot stream, and whatever it yields becomes the new contents;
        // other calls wait while it runs.
        items = new ArrayList<>(modification.apply(stream()).toList());
    }

    /**
     * The storages shared across the app.
     */
    public static final class Daos {
        public static final MemoryStorage<Program> programs = new MemoryStorage<>();
        public static final Map<Integer, Date> programViewDate = new ConcurrentHashMap<>();
        private static final Map<String, MemoryStorage<Schedule>> liveSchedules = new ConcurrentHashMap<>();

        private Daos() {
        }

        /**
         * The schedules of one station on one day.
         */
        public static MemoryStorage<Schedule> liveSchedule(int stationId, LocalDate day) {
            // The key is the station id, a slash and the day's text. computeIfAbsent is atomic, so
            // concurrent callers for the same station and day share one storage.
            return liveSchedules.computeIfAbsent(stationId + "/" + day, key -> new MemoryStorage<>());
        }
    }
}

package com.calravel.commons.stream.annimon;

import com.annimon.stream.Stream;
import com.annimon.stream.function.Supplier;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class Suppliers {
  public static <T> Supplier<Stream<T>> memoizeStream(Supplier<Stream<T>> stream) {
    final ArrayList<T> result = new ArrayList<>(100);
    final AtomicBoolean loaded = new AtomicBoolean(false);
    // Until one full pass is closed, each call re-reads the source and appends to result again, so
    // an unclosed or partly consumed stream leaves duplicates cached.
    return () -> loaded.get()
        ? Stream.of(result)
        : Stream.concat(Stream.of(result), stream.get().peek(result::add).onClose(() -> loaded.set(true)));
  }

  public static <T> Supplier<T> memoize(Supplier<T> source) {
    // Adapts between the two Supplier types while keeping Guava's caching of a single call.
    return com.google.common.base.Suppliers.memoize(source::get)::get;
  }
}

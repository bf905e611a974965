package com.calravel.commons.stream.annimon;

import com.annimon.stream.Stream;
import com.annimon.stream.function.Supplier;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class Suppliers {
  public static <T> Supplier<Stream<T>> memoizeStream(Supplier<Stream<T>> stream) {
    final ArrayList<T> result = new ArrayList<>(100);
    final AtomicBoolean loaded = new AtomicBoolean(false);
    // The first call reads the whole source into result and closes it; every call then streams
    // the cached items.
    return () -> {
      if (!loaded.get()) {
        result.clear();
        final Stream<T> source = stream.get();
        try {
          source.forEach(result::add);
        } finally {
          source.close();
        }
        loaded.set(true);
      }
      return Stream.of(result);
    };
  }

  public static <T> Supplier<T> memoize(Supplier<T> source) {
    // Adapts between the two Supplier types while keeping Guava's caching of a single call.
    return com.google.common.base.Suppliers.memoize(source::get)::get;
  }
}

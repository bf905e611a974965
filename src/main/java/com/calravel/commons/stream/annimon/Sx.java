/*
 * Function factories for annimon Stream, Optional and Exceptional; each method returns a function,
 * so it can be handed to map or custom. splitHeadTail and singleOrAll read the given stream
 * through its iterator, so that stream is consumed and only the returned pieces stay usable.
 */
package com.calravel.commons.stream.annimon;

import com.annimon.stream.Exceptional;
import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.annimon.stream.function.Function;
import com.calravel.commons.func.Tuple;
import com.calravel.commons.func.Tuple2;

import java.util.Iterator;

/**
 * Utility methods
 */
public class Sx {
  public static <T, R> Function<Exceptional<T>, Exceptional<R>> flatMap(Function<T, Exceptional<R>> f) {
    // A present value goes to f; otherwise ex itself is returned, cast to the new type, so
    // whatever exception it holds carries over.
    return (Exceptional<T> ex) -> {
      if (ex.isPresent()) {
        return f.apply(ex.get());
      } else {
        //noinspection unchecked
        return (Exceptional<R>)(Exceptional<?>)ex;
      }
    };
  }

  /**
   * Splits stream into head and tail
   */
  public static <T> Function<Stream<T>, Optional<Tuple2<T, Stream<T>>>> splitHeadTail() {
    return (Stream<T> s) -> {
      Iterator<? extends T> i = s.iterator();
      if (i.hasNext()) {
        return Optional.of(Tuple.of(i.next(), Stream.of(i)));
      } else {
        return Optional.empty();
      }
    };
  }

  /** Split stream into either one or many items */
  public static <T, R> Function<Stream<T>, R> singleOrAll(Function<? super T, ? extends R> onSingle, Function<? super Stream<T>, ? extends R> onMultiple) {
    return (Stream<T> s) -> {
      Iterator<? extends T> i = s.iterator();
      // An empty stream reaches onMultiple as an empty stream, never onSingle.
      if (!i.hasNext()) {
        return onMultiple.apply(Stream.empty());
      } else {
        T item = i.next();
        if (i.hasNext()) {
          // The first item, already taken from the iterator, goes back in front, so [a, b, c]
          // reaches onMultiple as a, b, c.
          return onMultiple.apply(Stream.concat(Stream.of(item), Stream.of(i)));
        } else return onSingle.apply(item);
      }
    };
  }

  public static <T> Stream<T> toStreamOfNullable(Exceptional<T> exceptionalItem) {
    // A null value and a stored exception both give an empty stream.
    return exceptionalItem.map(Stream::<T>ofNullable).getOrElse(Stream::empty);
  }

  /** Pairs the value of an Optional with the result of applying the given function to it. */
  public static <T, R> Function<Optional<T>, Optional<Tuple2<T, R>>> zipMap(Function<T, R> map) {
    return o -> o.map(t -> Tuple.of(t, map.apply(t)));
  }
}

/*
 * Declares the stream pipeline API in the j$.util.stream package, mirroring
 * java.util.stream.Stream. It has intermediate operations such as filter, map and sorted, and
 * terminal operations such as collect, reduce and toArray. Implementations supply the abstract
 * operations. The interface itself provides static factories built on StreamSupport and
 * DesugarArrays, and a default toList built on toArray.
 */
package j$.util.stream;

import j$.util.DesugarArrays;
import j$.util.Optional;
import j$.util.Spliterators;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.BinaryOperator;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.IntFunction;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.function.ToDoubleFunction;
import java.util.function.ToIntFunction;
import java.util.function.ToLongFunction;

public interface Stream<T> extends BaseStream<T, Stream<T>> {

    static <T> Stream<T> of(T obj) {
        // Wraps the single element in a Streams.StreamBuilderImpl that serves as the source
        // spliterator; false requests a sequential, not parallel, stream.
        return StreamSupport.stream(new Streams.StreamBuilderImpl(obj), false);
    }

    static <T> Stream<T> of(T... objArr) {
        // Delegates to DesugarArrays.stream over the varargs array.
        return DesugarArrays.stream(objArr);
    }

    boolean allMatch(Predicate<? super T> predicate);

    boolean anyMatch(Predicate predicate);

    <R, A> R collect(Collector<? super T, A, R> collector);

    Object collect(Supplier supplier, BiConsumer accumulator, BiConsumer combiner);

    long count();

    Stream distinct();

    Stream dropWhile(Predicate predicate);

    Stream<T> filter(Predicate<? super T> predicate);

    Optional findAny();

    Optional findFirst();

    Stream flatMap(Function function);

    DoubleStream flatMapToDouble(Function function);

    IntStream flatMapToInt(Function function);

    LongStream flatMapToLong(Function function);

    void forEach(Consumer<? super T> consumer);

    void forEachOrdered(Consumer<? super T> consumer);

    Stream limit(long maxSize);

    <R> Stream<R> map(Function<? super T, ? extends R> function);

    DoubleStream mapToDouble(ToDoubleFunction toDoubleFunction);

    IntStream mapToInt(ToIntFunction toIntFunction);

    LongStream mapToLong(ToLongFunction toLongFunction);

    Optional max(Comparator comparator);

    Optional min(Comparator comparator);

    boolean noneMatch(Predicate predicate);

    Stream<T> peek(Consumer<? super T> consumer);

    Optional reduce(BinaryOperator binaryOperator);

    Object reduce(Object identity, BinaryOperator binaryOperator);

    Object reduce(Object identity, BiFunction biFunction, BinaryOperator binaryOperator);

    Stream skip(long n);

    Stream sorted();

    Stream sorted(Comparator comparator);

    Stream takeWhile(Predicate predicate);

    Object[] toArray();

    <A> A[] toArray(IntFunction<A[]> intFunction);

    static <T> Stream<T> empty() {
        // Backed by Spliterators.emptySpliterator, and false makes it sequential, so any terminal
        // operation sees no elements.
        return StreamSupport.stream(Spliterators.emptySpliterator(), false);
    }

    default List toList() {
        // Copies the toArray() result into a new ArrayList before wrapping it, so the list is
        // detached from that array and read-only. For example, a stream of "a" and "b" yields [a,
        // b], and calling add or set on it throws UnsupportedOperationException. Null elements are
        // kept as they are.
        return Collections.unmodifiableList(new ArrayList(Arrays.asList(toArray())));
    }
}

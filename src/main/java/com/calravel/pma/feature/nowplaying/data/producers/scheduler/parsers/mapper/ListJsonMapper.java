/*
 * Turns a parsed JSON document into a stream of SongInfo. It walks the configured root path down
 * to the first JSON array it meets, then maps each element of that array with a
 * SnapshotJsonMapper. That mapper's metadata map has the walked prefix removed, so its paths are
 * relative to one element. Elements that throw or give null when read as JSON objects are skipped
 * instead of ending the stream. parseObjectOrArray makes the input by trying an array first, then
 * an object.
 */
package com.calravel.pma.feature.nowplaying.data.producers.scheduler.parsers.mapper;

import com.annimon.stream.Exceptional;
import com.annimon.stream.Stream;
import com.annimon.stream.function.Function;
import com.annimon.stream.function.ThrowableFunction;
import com.annimon.stream.function.ThrowableSupplier;
import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.calravel.commons.func.Tuple;
import com.calravel.commons.func.Tuple2;
import com.calravel.pma.feature.nowplaying.data.SongInfo;

import java.util.List;
import java.util.NoSuchElementException;

import lombok.val;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListJsonMapper extends BaseMapper<Object> {

    public ListJsonMapper(MetadataMap metadataMap) {
        super(metadataMap);
    }

    @Override
    public Stream<SongInfo> apply(Object parsedDoc) throws JSONException {
        val fullPathSegments = pathSplitter.splitToList(Strings.nullToEmpty(metadataMap.findRootPath()));
        val array_partialPath = findJsonArray(parsedDoc, fullPathSegments);
        val jsonArray = array_partialPath.get1();
        val partialPath = array_partialPath.get2();
        val count = jsonArray.length();

        // If the array sat at the document root, the partial path is empty and the map is used
        // unchanged; otherwise the prefix is removed.
        val relativeMetadataMap = partialPath.isEmpty() ?
                metadataMap
                : metadataMap.removeRootPath(partialPath);
        val metaMapper = new SnapshotJsonMapper(relativeMetadataMap);
        return Stream.range(0, count)
                .custom(flatMap(jsonArray::getJSONObject))
                .map(metaMapper::buildSnapshot);

    }

    private static <T, R> Function<Stream<T>, Stream<R>> flatMap(ThrowableFunction<T, R, ?> fun) {
        return (Stream<T> in) -> in.flatMap((T t) -> tryit(() -> fun.apply(t)));
    }

    private static <T> Stream<T> tryit(ThrowableSupplier<T, ?> fun) {
        return Exceptional.of(fun::get).map(Stream::ofNullable).getOrElse(Stream::empty);
    }

    /**
     * The walk stops at the first array, even when segments remain. For path "a.b.c" and
     * {"a":{"b":[...]}}, it stops with i=2 and returns that array with "a.b". With an empty path,
     * a root array returns "". A missing key fails in JSONObject.get, and a non-object on the way
     * fails the cast.
     */
    static Tuple2<JSONArray, String> findJsonArray(Object parsedDoc, List<String> fullPathSegments) throws JSONException {
        int numSegments = fullPathSegments.size();
        int i = 0;
        Object nextParsedDoc = parsedDoc;
        for (; !(nextParsedDoc instanceof JSONArray) && i < numSegments; i++) {
            String key = fullPathSegments.get(i);
            nextParsedDoc = ((JSONObject)nextParsedDoc).get(key);
        }

        if (!(nextParsedDoc instanceof JSONArray)) {
            throw new NoSuchElementException("Not found array");
        }
        return Tuple.of(((JSONArray)nextParsedDoc), Joiner.on(".").join(fullPathSegments.subList(0, i)));
    }

    public static Exceptional<Object> parseObjectOrArray(final String json) {
        // If both parses fail, the Exceptional carries the object parse's exception.
        return Exceptional.<Object>of(()->new JSONArray(json))
                .recover(ex->new JSONObject(json));
    }
}

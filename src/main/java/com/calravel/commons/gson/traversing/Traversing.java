/*
 * Walks a tree of maps and lists, as Gson reads untyped JSON, and records a JSONPath-like string
 * of the keys taken. A step into something missing or not a map does not fail. It yields a null
 * position, and later steps keep extending the path. Reading a value wraps any failure in an
 * annimon Exceptional, so errors surface only when the caller checks it.
 */
package com.calravel.commons.gson.traversing;

import com.annimon.stream.Exceptional;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Walks a structure of maps and lists as Gson reads untyped JSON. A step that finds nothing
 * leads to an empty position; reading a value from it fails with the path that was walked.
 */
public final class Traversing {
    private final Object value;
    private final String path;

    private Traversing(Object value, String path) {
        this.value = value;
        this.path = path;
    }

    public static Traversing of(Object value) {
        // The root position's path is "$"; each get appends "." and the key.
        return new Traversing(value, "$");
    }

    public Traversing get(String key) {
        // A missing key, a JSON null and a non-map parent all yield null. From a root map lacking
        // "a", get("a").get("b") later fails with "Nothing at $.a.b".
        final Object next = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        return new Traversing(next, path + "." + key);
    }

    public Exceptional<String> asString() {
        // A value of the wrong type fails inside the supplier with a ClassCastException, which
        // Exceptional holds instead of throwing.
        return Exceptional.of(() -> (String) require());
    }

    @SuppressWarnings("unchecked")
    public Exceptional<List<Object>> asList() {
        // The cast checks only that the value is a List; element types are not checked.
        return Exceptional.of(() -> (List<Object>) require());
    }

    /**
     * Turns an empty position into a NoSuchElementException that names the full path walked.
     */
    private Object require() {
        if (value == null) {
            throw new NoSuchElementException("Nothing at " + path);
        }
        return value;
    }
}

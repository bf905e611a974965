/*
 * Defines one contract for turning objects into text and back, with XML and JSON implementations.
 * Each is created lazily behind a memoized Guava Supplier, so every caller of XML.get() or
 * JSON.get() shares one instance.
 */
package com.calravel.commons.serialization;

import com.calravel.commons.serialization.simplexml.SimpleXmlSerDes;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.google.gson.Gson;

/**
 * Turns objects into text and back.
 */
public interface SerDes {

    /** Simple XML, made on first use. */
    Supplier<SerDes> XML = Suppliers.memoize(SimpleXmlSerDes::new);

    /** Gson, made on first use. */
    Supplier<SerDes> JSON = Suppliers.memoize(() -> new SerDes() {
        // One Gson instance is reused for every call through the shared supplier instance.
        private final Gson gson = new Gson();

        @Override
        public String serialize(Object object) {
            return gson.toJson(object);
        }

        @Override
        public <T> T deserialize(String str, Class<T> destClass) {
            // Reads into destClass as a raw class, so generic type arguments of destClass are not
            // available to Gson.
            return gson.fromJson(str, destClass);
        }
    });

    String serialize(Object object);

    <T> T deserialize(String str, Class<T> destClass);
}

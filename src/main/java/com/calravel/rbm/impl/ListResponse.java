/*
 * Base for XML list wrappers that guarantees a non-null list: a null list becomes empty, and
 * extract maps a null response to an empty list.
 */
package com.calravel.rbm.impl;

import java.util.Collections;
import java.util.List;

public class ListResponse<T> {

    public final List<T> list;

    public ListResponse(List<T> list) {
        this.list = list == null ? Collections.emptyList() : list;
    }

    public static <T> List<T> extract(ListResponse<T> response) {
        return response == null ? Collections.emptyList() : response.list;
    }
}

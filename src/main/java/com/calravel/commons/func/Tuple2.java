/*
 * An immutable pair whose public final fields can be read directly or through get1 and get2.
 */
package com.calravel.commons.func;

public final class Tuple2<A, B> {
    public final A first;
    public final B second;

    Tuple2(A first, B second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Same value as the public field first; get2 likewise returns second.
     */
    public A get1() {
        return first;
    }

    public B get2() {
        return second;
    }
}

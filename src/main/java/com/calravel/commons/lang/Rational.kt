/*
 * An exact fraction that reduces itself in the constructor, so equality can compare fields
 * directly.
 */
package com.calravel.commons.lang

/**
 * An exact fraction of two whole numbers, kept in lowest terms with a positive denominator.
 */
class Rational(numerator: Long, denominator: Long) {
    val numerator: Long
    val denominator: Long

    init {
        require(denominator != 0L) { "Denominator is zero" }
        // The sign moves onto the numerator: Rational(4, -6) gets sign -1 and gcd 2, giving -2/3.
        val sign = if (denominator < 0) -1 else 1
        // The gcd is at least 1 so the divisions below never divide by zero; zero over any
        // denominator reduces to 0/1.
        val gcd = gcd(Math.abs(numerator), Math.abs(denominator)).coerceAtLeast(1)
        this.numerator = sign * numerator / gcd
        this.denominator = sign * denominator / gcd
    }

    constructor(numerator: Int, denominator: Int) : this(numerator.toLong(), denominator.toLong())

    /**
     * Builds a new Rational, so the product is reduced again; (1/6).multiply(3) gives 1/2.
     */
    fun multiply(n: Int): Rational = Rational(numerator * n, denominator)

    /**
     * Dividing by 0 gives a zero denominator and the require in init throws
     * IllegalArgumentException.
     */
    fun divide(n: Int): Rational = Rational(numerator, denominator * n)

    /** Rounded toward zero. */
    fun toInt(): Int = (numerator / denominator).toInt()

    fun toDouble(): Double = numerator.toDouble() / denominator

    override fun equals(other: Any?): Boolean =
        other is Rational && other.numerator == numerator && other.denominator == denominator

    override fun hashCode(): Int = 31 * numerator.hashCode() + denominator.hashCode()

    override fun toString(): String = "$numerator/$denominator"

    private companion object {
        /**
         * Euclid's algorithm on non-negative inputs; tailrec turns the recursion into a loop.
         */
        tailrec fun gcd(a: Long, b: Long): Long = if (b == 0L) a else gcd(b, a % b)
    }
}

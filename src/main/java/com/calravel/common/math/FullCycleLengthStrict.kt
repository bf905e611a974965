package com.calravel.common.math

import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.log10
import kotlin.math.pow
import kotlin.math.roundToLong

// НОК двух целых (0 если любой ноль)
fun lcm(a: Long, b: Long): Long {
    // Dividing by the gcd before multiplying keeps the intermediate smaller; the product can still
    // overflow Long.
    return if (a == 0L || b == 0L) 0L else abs(a / gcd(a, b) * b)
}

fun gcd(a: Long, b: Long): Long {
    // Euclid's algorithm; the sign of a % b follows a, so the result is made non-negative with
    // abs.
    return if (b == 0L) abs(a) else gcd(b, a % b)
}

fun doubleToFraction(x: Double, scale: Long): Pair<Long, Long> {
    // Берём целую и дробную части
    val intPart = x.toLong()
    // The fractional part is scaled and rounded, e.g. x = 2.5, scale = 10000 gives frac = 5000,
    // num = 25000.
    val frac = ((x - intPart) * scale).roundToLong()
    val num = intPart * scale + frac
    val denom = scale

    // Сокращаем дробь через НОД
    val g = gcd(num, denom)
    // 25000/10000 reduces by gcd 5000 to 5/2; the denominator is always positive because scale is.
    return num / g to denom / g
}

// Длина полного цикла для заданных весов
fun fullCycleLengthStrict(
    weights: List<Double>, // вес каждого элемента
    tol: Double = 1e-4     // допуск на двойные погрешности
): Int {
    // 1. Нормируем: минимальный вес = 1, остальные делятся на него
    val positive = weights.filter { it > 0.0 }
    // Zero and negative weights are dropped first, so an all-nonpositive list fails here rather
    // than dividing by zero.
    require(positive.isNotEmpty()) { "no positive weights" }

    // Non-null because the require above guarantees at least one element.
    val minW = positive.minOrNull()!!
    val normalized = positive.map { it / minW }  // минимум станет = 1.0

    // 2. Находим масштаб, при котором дробная часть станет целым числом
    val scale = 10.0.pow(ceil(-log10(tol)).toInt()).toLong()

    // 3. Переводим все нормализованные веса в дроби вида p/q
    val fractions = normalized.map { doubleToFraction(it, scale) }

    // 4. Находим НОК всех знаменателей → период
    val period = fractions.map { it.second }.fold(1L) { acc, d -> lcm(acc, d) }

    // 5. Считаем длину цикла = сумма всех нормализованных весов * period (с округлением)
    val cycleLen = normalized.sumOf { (it * period).roundToLong() }

    // 6. Проверяем, что цикл умещается в Int
    require(cycleLen in 1..Int.MAX_VALUE) { "cycle too large: $cycleLen" }

    // Safe narrowing: the require above bounds cycleLen to the Int range.
    return cycleLen.toInt()
}

/*
 * Builds a compact call-stack string for debug logging. catchStackTrace raises and catches an
 * error to read the current trace, parseTraceLine splits each frame into method, file and line,
 * and combineTrace merges neighbouring frames from the same file; the output joins "(method,file)"
 * pairs.
 */
package com.calravel.pma.feature.main.view

import android.util.Log

/**
 * Returns a compact form of the current call stack.
 */
fun catchStackTrace(): String {
    try {
        error("Fake exception to catch stack trace")
    } catch (e: Throwable) {
        val trace = Log.getStackTraceString(e)
        return trace.lines()
            .mapNotNull { parseTraceLine(it) }
            .drop(3)
            .let { combineTrace(it) }
            .joinToString("") { "(${it.first},${it.second})" }
    }
}

private fun parseTraceLine(line: String): Triple<String, String, String>? {
    // Example: "\tat a.B.c(B.kt:12)" gives ("\tat.a.B.c", "B.kt", "12"); lines lacking
    // "(file:line)", such as the message line or native frames, give null.
    val op = line
        .split(' ')
        .takeLast(2)
        .joinToString(".")
        .split('(')
    if( op.size != 2 ) return null
    val (clsMethod, pos) = op
    val position = pos.removeSuffix(")").split(':')
    if( position.size != 2 ) return null
    val (cls, col) = position
    return Triple( clsMethod, cls, col )
}

private fun combineTrace(trace: List<Triple<String, String, String>>): List<Triple<String, String, String>> {
    val result = mutableListOf<Triple<String, String, String>>()
    for( l in trace ) {
        if( result.isEmpty() ) {
            result.add( l )
        } else if( result.last().second == l.second ) {
            result[result.size-1] = result.last().copy(
                first = result.last().first + "-" + l.first ,
                third = result.last().third + "-" + l.third
            )
        } else {
            result.add( l )
        }
    }
    return result
}

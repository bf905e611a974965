/*
 * Turns a MediaUri-annotated method into a callable that pulls its arguments out of a Uri and
 * invokes the method reflectively. fromMethod reads the template and parameter annotations once.
 * apply then builds the arguments on each call: wildcard values first in template order, then
 * query values in parameter order. The method's parameters must therefore be declared in that
 * order.
 */
package com.calravel.pma.feature.player.service.dispatcher

import android.net.Uri
import com.calravel.pma.common.kotlin.identity
import java.lang.reflect.Method

class ServiceMethod(
    val uriPathTemplate: String,
    val method: Method,
    private val wildcards: Array<Wildcard>,
    private val queryParams: List<(Uri) -> String?>,
) {
    companion object {

        fun fromMethod(method: Method): ServiceMethod? {
            val annotation = method.getAnnotation(MediaUri::class.java) ?: return null
            val uriPathTemplate = annotation.value
            val wildcards = getWildcards(uriPathTemplate)
            val queryParams = getQueryParamReaders(method)
            return ServiceMethod(uriPathTemplate, method, wildcards, queryParams)
        }

        // Each wildcard remembers its position counted from the end of the path.
        private fun getWildcards(uriTpl: String): Array<Wildcard> {
            // Dropping trailing empty pieces keeps a template ending in "/" from shifting the
            // positions counted from the end.
            val components = uriTpl.split("/").dropLastWhile(String::isEmpty)
            val lastIdx = components.size
            return components
                .withIndex()
                .mapNotNull { (idx, pathComponent) ->
                    readerForWildcard(pathComponent)?.let {
                        Wildcard(lastIdx - idx, it)
                    }
                }.toTypedArray()
        }

        private fun readerForWildcard(pathSegment: String): ((String) -> Any)? {
            // "#" parses the segment with String.toInt and throws NumberFormatException on
            // non-numeric text; any other segment is literal and yields no argument.
            return when (pathSegment) {
                "*" -> ::identity
                "#" -> String::toInt
                else -> null
            }
        }

        /**
         * Parameters without a Query annotation are skipped, and only the first Query on a
         * parameter counts.
         */
        private fun getQueryParamReaders(method: Method): List<(Uri) -> String?> =
            method.parameterAnnotations
                .mapNotNull { annotations ->
                    annotations
                        .filterIsInstance<MediaUri.Query>()
                        .firstOrNull()
                        ?.let { queryParamReader(it.value) }
                }.toList()

        /**
         * getQueryParameter yields null when the parameter is absent, so the method receives null.
         */
        private fun queryParamReader(paramName: String): (Uri) -> String? = { it.getQueryParameter(paramName) }
    }

    fun apply(
        target: Any,
        uri: Uri,
    ): Any? {
        val methodArgs = buildMethodArguments(uri)
        return method(target, *methodArgs)
    }

    private fun buildMethodArguments(uri: Uri): Array<Any?> {
        val args = arrayOfNulls<Any>(wildcards.size + queryParams.size)

        val pathSegments = uri.pathSegments
        val lastIndex = pathSegments.size
        wildcards.indices.forEach { wcIdx ->
            val pathSegment = pathSegments[lastIndex - wildcards[wcIdx].positionFromEnd]
            args[wcIdx] = wildcards[wcIdx].segmentReader(pathSegment)
        }

        queryParams.indices.forEach { qIdx ->
            args[wildcards.size + qIdx] = queryParams[qIdx](uri)
        }

        return args
    }

    data class Wildcard(
        val positionFromEnd: Int,
        val segmentReader: (String) -> Any,
    )
}

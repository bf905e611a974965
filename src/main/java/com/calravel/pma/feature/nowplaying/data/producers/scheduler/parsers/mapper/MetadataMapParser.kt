/*
 * Turns a JSON object whose values are templates with ${path} expressions into a MetadataMap. Each
 * non-null value is tokenized, and its literal text is copied as is. Each expression is replaced
 * by a positional format specifier %n$s, where n points into one path list that all keys share,
 * filled in first-seen order. A path repeated within a key or across keys reuses its existing
 * position.
 */
package com.calravel.pma.feature.nowplaying.data.producers.scheduler.parsers.mapper

import kotlin.jvm.Throws
import org.json.JSONException
import org.json.JSONObject

object MetadataMapParser {
    @JvmStatic
    @Throws(JSONException::class)
    fun parse(json: String): MetadataMap {
        val tokenizer: MappingTokenizer = MappingSimpleTokenizer()
        val jObject = JSONObject(json)

        val count = jObject.length()
        val params = ArrayList<String>(count)
        val templates = HashMap<String, String>(count)

        val keys = jObject.keys()

        while (keys.hasNext()) {
            val key = keys.next()
            // Keys with null values are skipped, so they get no template at all.
            if (!jObject.isNull(key)) {
                val fieldMapping = jObject.getString(key)
                val evaluatedTemplate = evaluateTemplate(fieldMapping, params, tokenizer)
                templates[key] = evaluatedTemplate
            }
        }

        return MetadataMap(fields = templates, paths = params.toTypedArray())
    }

    private fun evaluateTemplate(
        input: String,
        params: MutableList<String>,
        tokenizer: MappingTokenizer
    ): String = buildString(input.length) {
        tokenizer.parse(input).forEach { token ->
            when (token) {
                is MappingToken.StringLiteral -> append(token.value)
                is MappingToken.TemplateExpression -> {
                    // The index is made 1-based, as format positions are: the first distinct path
                    // "a.b" becomes %1$s, and each later use of "a.b" also gives %1$s.
                    val idx = getIndexOrAdd(params, token.value) + 1
                    append('%')
                    append(idx)
                    append("\$s")
                }
            }
        }
    }

    private fun <T> getIndexOrAdd(list: MutableList<T>, x: T): Int {
        val idx = list.indexOf(x)

        return if (idx != -1) {
            idx
        } else {
            list.add(x)
            list.lastIndex
        }
    }
}

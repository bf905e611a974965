/*
 * Reads and edits the attributes of a markup string through a name-indexed map built from regex
 * matches. get and set work on lowercased names: names already in the input are updated, and other
 * names are recorded as new. compile then splices the changed values into the input and adds the
 * new attributes.
 */
package com.calravel.pma.feature.main.view

internal class HtmlAttrSet(val input: String, val map: Map<String,AttrValueMatch>) {

    companion object {
        /**
         * The attribute names are joined with "|" as alternatives for the pattern; with no names
         * given, the default pattern "\w*" is used.
         */
        fun create(input: String, vararg attrs: String = arrayOf("\\w*")) =
            HtmlAttrSet(input, collectAttributes(input, attrs.joinToString("|")))

        private fun collectAttributes(input: String, attr: String): Map<String,AttrValueMatch> {
            // When a name matches more than once, distinctBy keeps its first occurrence.
            // associateBy keeps the order of the matches, which compile relies on.
            return AttrValueMatch.attrRegex(attr).findAll(input).map { AttrValueMatch(it) }
                .distinctBy { it.attrName }.associateBy { it.attrName }
        }
    }

    private val updates = mutableMapOf<String,String>()
    private val news = mutableMapOf<String,String>()

    /**
     * An updated value takes precedence over the parsed value, and a new value is used only when
     * the name was not parsed.
     */
    operator fun get(name: String): String? = updates[name.lowercase()] ?: map[name.lowercase()]?.attrValue ?: news[name.lowercase()]

    operator fun set(name: String, value: Any) {
        val nameLow = name.lowercase()
        when {
            // Any value is stored through toString, so numbers and other objects become text.
            nameLow in map -> updates[nameLow] = value.toString()
            else -> news[nameLow] = value.toString()
        }
    }

    // Rebuilds the input with changed attribute values replaced and new attributes appended
    fun compile(): String {
        val sb = StringBuilder()
        var pos = 0
        // Matches are visited in input order, so pos only moves forward while the copy is built.
        map.forEach { (name, match) ->
            updates[name]?.also { update ->
                if (update != match.attrValue) {
                    // The characters in the value range are replaced by the update wrapped in
                    // single quotes, and copying then resumes after the range.
                    val valueGroup = match.valueGroupRange()
                    sb.append(input, pos, valueGroup.first)
                    sb.append('\'')
                    sb.append(update)
                    sb.append('\'')
                    pos = valueGroup.last + 1
                }
            }
        }
        news.forEach { (name, value) ->
            sb.append(' ')
            sb.append(name)
            sb.append("='").append(value).append('\'')
        }
        if (pos < input.length)
            sb.append(input, pos, input.length)
        return sb.toString()
    }
}

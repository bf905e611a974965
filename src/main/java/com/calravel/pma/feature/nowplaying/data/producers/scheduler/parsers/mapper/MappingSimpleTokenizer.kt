package com.calravel.pma.feature.nowplaying.data.producers.scheduler.parsers.mapper

import kotlin.text.RegexOption

/**
 * Tokenizes mapping templates using a single regex with two capture groups.
 * Group 1 captures the expression inside '${}', and group 2 captures any text
 * that appears outside of expressions.
 */
class MappingSimpleTokenizer : MappingTokenizer {

    /**
     * Group 1 is the trimmed text inside ${...}. Group 2 is any run without '$', so a lone '$' in
     * a literal is skipped.
     */
    private val pattern = Regex("\\$\\{\\s*([^}]*?)\\s*\\}|([^$]+)", RegexOption.DOT_MATCHES_ALL)

    override fun parse(input: String): List<MappingToken> {
        return pattern.findAll(input)
            .mapNotNull { match ->
                val expression = match.groups[1]?.value?.takeIf { it.isNotEmpty() }
                val literal = match.groups[2]?.value
                when {
                    expression != null -> MappingToken.TemplateExpression(expression)
                    literal != null -> MappingToken.StringLiteral(literal)
                    else -> null
                }
            }
            .toList()
    }
}

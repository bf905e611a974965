package com.calravel.pma.feature.main.view

/**
 * A segment's article split for the details page: the visual block shown above the text (null
 * for none) and the article body.
 */
internal data class ArticleContent(val visualBlock: String?, val articleBody: String)

/*
 * Immutable Topic whose defaults describe an empty-named, not hidden, enabled topic, so it can be
 * built without arguments.
 */
package com.calravel.pma.feature.messaging.data.db

import com.calravel.pma.feature.messaging.interactor.Topic

public data class TopicEntity(
	override val name: String = "",
	override val displayName: String = "",
	override val description: String = "",
	override val hidden: Boolean = false,
	override val enabled: Boolean = true
) : Topic

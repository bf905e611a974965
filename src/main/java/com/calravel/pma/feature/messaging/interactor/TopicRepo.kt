/*
 * Storage of push topics; setEnabled records a follow choice by name.
 */
package com.calravel.pma.feature.messaging.interactor

/**
 * The stored push topics and whether the user follows each.
 */
interface TopicRepo {
    fun getTopics(): List<Topic>

    fun setEnabled(name: String, enabled: Boolean)
}

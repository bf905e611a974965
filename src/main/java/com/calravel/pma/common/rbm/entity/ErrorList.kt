/*
 * Maps an errors XML element holding inline error strings; contains tests for an exact message
 * such as LOGIN_TAKEN_ERROR.
 */
package com.calravel.pma.common.rbm.entity

import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(name = "errors")
class ErrorList {
    @field:ElementList(entry = "error", inline = true)
    var errors: List<String> = mutableListOf()

    fun contains(msg: String) = errors.contains(msg)

    companion object {
        const val LOGIN_TAKEN_ERROR = "Login has already been taken"
    }
}

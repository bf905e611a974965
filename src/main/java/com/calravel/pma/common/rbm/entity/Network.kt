/*
 * Holds network details read from XML; unknown elements are ignored, and absent ones leave id null
 * and the strings empty.
 */
package com.calravel.pma.common.rbm.entity

import java.io.Serializable
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(strict = false)
class Network : Serializable {
    @field:Element(name = "id", required = false)
    var id: Int? = null

    @field:Element(name = "logo-url", required = false)
    var logoUrl = ""

    @field:Element(name = "name", required = false)
    var name = ""

    @field:Element(name = "url", required = false)
    var url = ""
}

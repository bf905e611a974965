/*
 * Holds authentication details read from XML by Simple XML; unknown elements are ignored, and
 * absent ones leave false, 0 and null.
 */
package com.calravel.pma.common.rbm.entity

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(strict = false)
class AuthenticatedContent{
    @field:Element(name = "authenticated", required = false)
    var authenticated: Boolean = false

    @field:Element(name = "station-id", required = false)
    var stationId: Int = 0

    @field:Element(name = "content-type", required = false)
    var contentType: String? = null
}

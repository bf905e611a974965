/*
 * Carries optional share data as a navigation request: a segment, a message, a link and a share
 * item index, each defaulting to null, with @JvmOverloads giving Java callers constructors for
 * each leading run of arguments.
 */
package com.calravel.pma.feature.share.presenter

import com.calravel.pma.common.rbm.entity.Segment
import com.calravel.pma.core.navigation.NavigationRequest

class ShareSegmentNavigationRequest : NavigationRequest {

    val segment: Segment?
    val message: String?
    val linkToContent: String?
    val shareItemIndex: Int?


    @JvmOverloads
    constructor(
        segment: Segment? = null,
        message: String? = null,
        linkToContent: String? = null,
        shareItemIndex: Int? = null
    ) {
        this.segment = segment
        this.message = message
        this.linkToContent = linkToContent
        this.shareItemIndex = shareItemIndex
    }

}

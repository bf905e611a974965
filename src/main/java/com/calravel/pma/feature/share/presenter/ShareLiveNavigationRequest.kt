package com.calravel.pma.feature.share.presenter

import com.calravel.pma.core.navigation.NavigationRequest

/**
 * Shares what the player is playing live.
 */
class ShareLiveNavigationRequest : NavigationRequest

package com.calravel.pma.feature.share.presenter

import com.calravel.pma.core.navigation.NavigationRequest

/**
 * Shares the segment the player holds.
 */
class ShareVideoNavigationRequest : NavigationRequest

package com.calravel.pma.core.navigation

/**
 * Something to navigate to: a screen, an intent, or a request that a [NavigationHandler] carries
 * out.
 */
interface NavigationRequest

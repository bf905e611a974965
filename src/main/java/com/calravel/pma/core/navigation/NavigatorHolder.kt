package com.calravel.pma.core.navigation

/**
 * Sends navigation requests to the current AppNavigator along with the handler map, holding a
 * request while no navigator is attached and replaying it as soon as one is set.
 */
class NavigatorHolder(
    val handlers: Map<Class<out NavigationRequest>, NavigationHandler<*>>,
) {
    var pendingNavigationRequest: NavigationRequest? = null

    var navigator: AppNavigator? = null
        set(value) {
            field = value

            if (value == null) return

            pendingNavigationRequest?.let {
                value.navigate(it, handlers)
                pendingNavigationRequest = null
            }
        }

    fun removeNavigator() {
        navigator = null
    }

    fun execute(request: NavigationRequest) {
        when (val readyNavigator = navigator) {
            // Only the latest request is kept, so an earlier pending request is overwritten.
            null -> pendingNavigationRequest = request
            else -> readyNavigator.navigate(request, handlers)
        }
    }
}

/*
 * Wraps a Router built from handlers keyed by request class, exposing its navigator holder.
 */
package com.calravel.pma.core.navigation

class AppNavigation(handlers: Map<Class<out NavigationRequest>, NavigationHandler<*>>) {

    val router = Router(handlers)

    val navigatorHolder = router.navigationHolder

}

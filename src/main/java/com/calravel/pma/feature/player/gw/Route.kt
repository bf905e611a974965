/*
 * These are the two destinations a PlayerCommandRouter can return for an op.
 */
package com.calravel.pma.feature.player.gw

enum class Route { Local, Service }

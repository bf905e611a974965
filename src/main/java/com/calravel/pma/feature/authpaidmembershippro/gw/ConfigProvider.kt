/*
 * Supplies a Config on each call; a lambda can implement it.
 */
package com.calravel.pma.feature.authpaidmembershippro.gw

import com.calravel.pma.feature.authpaidmembershippro.entity.Config

fun interface ConfigProvider : () -> Config

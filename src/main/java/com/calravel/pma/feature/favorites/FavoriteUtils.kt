/*
 * Builds favorite entries from a program, using its title and logo for display and an optional
 * station as source.
 */
package com.calravel.pma.feature.favorites

import com.calravel.pma.common.rbm.entity.Program
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.feature.favorites.entity.FavoriteItem

/**
 * A null station leaves both source fields null.
 */
fun createFavoriteItem(program: Program, sourceStation: Station?): FavoriteItem {
    return FavoriteItem(
        title = program.title,
        thumbUrl = program.programLogo,
        program = program,
        sourceStationId = sourceStation?.id,
        sourceStationName = sourceStation?.name
    )
}

package com.calravel.pma.feature.pbs.tvss.data.dto

import com.calravel.pma.common.rbm.entity.Program

object MetaDataAccessor {
    // Marks a listing whose program was looked up but not found
    val NO_PROGRAM_FOUND = Program()

    fun getProgramFor(listing: Listing): Program? {
        return listing.program
    }

    fun setProgramFor(listing: Listing, program: Program?) {
        listing.program = program
    }

    /**
     * A null result is stored as NO_PROGRAM_FOUND, so a listing found to have no program is told
     * apart from one never looked up.
     */
    fun setFoundProgram(listing: Listing, program: Program?) {
        setProgramFor(listing, program ?: NO_PROGRAM_FOUND)
    }

}

package com.calravel.pma.feature.pbs.tvss.data.dto

import com.calravel.pma.common.rbm.entity.Program

object AssociatedData {
    // Marks a listing whose program was looked up but not found
    val NO_PROGRAM_FOUND = Program()

    /**
     * A null program means no lookup has happened yet; NO_PROGRAM_FOUND means the lookup ran and
     * found nothing.
     */
    fun getProgramFor(listing: Listing): Program? {
        return listing.program
    }

    fun setProgramFor(listing: Listing, program: Program?) {
        listing.program = program
    }

    fun setFoundProgram(listing: Listing, program: Program?) {
        // A missing result is stored as NO_PROGRAM_FOUND, so the listing is not looked up again.
        setProgramFor(listing, program ?: NO_PROGRAM_FOUND)
    }

    /**
     * An empty string records a finished search with no image, so it is returned as null here.
     */
    fun getImageOrNull(listing: Listing): String? = listing.image?.takeIf { it.isNotEmpty() }

    // An empty image means the search was done but nothing was found
    fun isImageSearched(listing: Listing): Boolean = listing.image != null
    fun setFoundImage(listing: Listing, image: String?) {
        listing.image = image ?: ""
    }
}

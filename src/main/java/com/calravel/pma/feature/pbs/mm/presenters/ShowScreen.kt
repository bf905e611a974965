/*
 * Contract for the show screen's three layers: the Presenter receives user actions, the Interactor
 * performs loads and reports back through Callbacks, and the View renders what the presenter hands
 * it. Gallery names the four item lists, and Next is an opaque paging cursor that the interactor
 * returns and later receives back to fetch the following page.
 */
package com.calravel.pma.feature.pbs.mm.presenters

import com.calravel.pma.common.pbsmmapi.data.remote.dto.Link
import com.calravel.pma.feature.pbs.mm.presenters.dto.ViewInfo

interface ShowScreen {
    interface View {
        fun setHeader(info: ViewInfo)
        fun setTitle(cs: String)
        fun setDescription(cs: CharSequence)
        fun setLinks(
            links: List<Link>,
            showName: String
        )

        fun enableChildSecurity(enable: Boolean)

        fun setSeasons(
            seasons: List<ViewInfo>,
            seasonIndex: Int
        )

        /**
         * connectGallery binds a list the caller keeps filling; refreshGallery redraws it after
         * items are added.
         */
        fun connectGallery(gallery: Gallery, infos: List<ViewInfo>,
                           hasMore: Boolean)

        fun refreshGallery(gallery: Gallery, hasMore: Boolean)

        fun gotoVideo(info: ViewInfo)
    }

    interface Presenter {
        fun loadShow(showId: String)
        fun loadRecent(showId: String)
        fun selectSeason(seasonId: String)
        fun selectAsset(assetId: String)
        fun loadMore(gallery: Gallery)
    }

    interface Interactor {
        fun loadShow(showId: String)
        fun loadRecent(showId: String)
        fun loadSeason(seasonId: String)
        fun getVideo(assetId: String)
        fun loadMore(next: Next?)

        interface Callbacks {
            fun onShowResult(info: ViewInfo, links: MutableList<Link>, forKids: Boolean)
            fun onShowError(cause: Throwable?)
            fun onSeasonsResult(viewInfos: List<ViewInfo>, seasonIndex: Int)
            fun onSeasonsError(cause: Throwable?)
            // The client identifies which list a generic result belongs to; a null next means no
            // further page.
            fun onGenericResult(client: Any?, vis: List<ViewInfo>, next: Next?)
            fun onGenericError(client: Any?, cause: Throwable?)
            fun onGetVideoResult(info: ViewInfo)
            fun onGetVideoError(cause: Throwable?)
            fun onHeaderInfo(viewInfo: ViewInfo)
        }

        interface Next
    }

    enum class Gallery {
        EPISODES,
        EXTRAS,
        SHOW_EXTRAS,
        SPECIALS,
    }
}

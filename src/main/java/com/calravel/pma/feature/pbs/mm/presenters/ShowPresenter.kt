/*
 * Presenter for the show screen: it forwards user actions to a ShowInteractor and renders the
 * interactor's callbacks on the View. Gallery contents are kept per Gallery in an EnumMap of
 * GalleryData, each holding the accumulated items and the paging cursor for the next page. Loading
 * a show clears the whole screen, while loading recent items or a season clears only the EPISODES
 * and EXTRAS galleries before asking the interactor. Errors from any callback are shown as a toast
 * when they carry a message.
 */
package com.calravel.pma.feature.pbs.mm.presenters

import android.util.Log
import com.calravel.App
import com.calravel.commons.lang.LangUtils
import com.calravel.pma.common.pbsmmapi.data.remote.dto.Link
import com.calravel.pma.feature.pbs.mm.presenters.ShowScreen.Gallery
import com.calravel.pma.feature.pbs.mm.presenters.ShowScreen.Interactor
import com.calravel.pma.feature.pbs.mm.presenters.ShowScreen.Interactor.Next
import com.calravel.pma.feature.pbs.mm.presenters.ShowScreen.Presenter
import com.calravel.pma.feature.pbs.mm.presenters.ShowScreen.View
import com.calravel.pma.feature.pbs.mm.presenters.dto.ViewInfo
import java.util.EnumMap

class ShowPresenter(private val mView: View) : Presenter, Interactor.Callbacks {
    /**
     * The interactor gets both this presenter, as its callbacks, and the view.
     */
    private val mInteractor: Interactor = ShowInteractor(this, mView)
    /**
     * Entries are created lazily by getGalleryData, so every lookup yields a GalleryData.
     */
    private val mGalleries: MutableMap<Gallery, GalleryData> = EnumMap<Gallery, GalleryData>(
        Gallery::class.java
    )

    override fun loadShow(showId: String) {
        cleanScreen()
        mInteractor.loadShow(showId)
    }

    override fun loadRecent(showId: String) {
        clearSeasonsGalleries()
        mInteractor.loadRecent(showId)
    }

    override fun selectSeason(seasonId: String) {
        clearSeasonsGalleries()
        mInteractor.loadSeason(seasonId)
    }

    override fun selectAsset(assetId: String) {
        mInteractor.getVideo(assetId)
    }

    override fun loadMore(gallery: Gallery) {
        // The stored cursor is passed on as is, including null when no further page was reported.
        mInteractor.loadMore(nextOf(gallery))
    }

    override fun onShowResult(info: ViewInfo, links: MutableList<Link>, forKids: Boolean) {
        val title = info.title ?: ""
        mView.setTitle(title)
        mView.setDescription(info.description ?: "")
        mView.setLinks(links, title)
        mView.enableChildSecurity(forKids)
    }

    override fun onShowError(cause: Throwable?) {
        showError(cause)
    }

    override fun onSeasonsResult(viewInfos: List<ViewInfo>, seasonIndex: Int) {
        mView.setSeasons(viewInfos, seasonIndex)
    }

    override fun onSeasonsError(cause: Throwable?) {
        showError(cause)
    }

    override fun onGenericResult(client: Any?, vis: List<ViewInfo>, next: Next?) {
        // Results whose client is not a Gallery are dropped.
        if (client !is Gallery) return

        val more = next != null
        val _vis = visOf(client)
        // An empty list means a first page: the view is connected to this same list object, so
        // later pages appended here only need a refresh; e.g. 10 items then 5 more gives one
        // connect, then a refresh showing 15.
        val init = _vis.isEmpty()
        _vis.addAll(vis)
        if (init) mView.connectGallery(client, _vis, more)
        else mView.refreshGallery(client, more)
        getGalleryData(client).next = next
    }

    override fun onGenericError(client: Any?, cause: Throwable?) {
        showError(cause)
    }

    override fun onGetVideoResult(info: ViewInfo) {
        mView.gotoVideo(info)
    }

    override fun onGetVideoError(cause: Throwable?) {
        showError(cause)
    }

    override fun onHeaderInfo(viewInfo: ViewInfo) {
        mView.setHeader(viewInfo)
    }

    private fun nextOf(gallery: Gallery): Next? {
        return getGalleryData(gallery).next
    }

    private fun visOf(gallery: Gallery): MutableList<ViewInfo> {
        return getGalleryData(gallery).vis
    }

    private fun getGalleryData(gallery: Gallery): GalleryData {
        var ret = mGalleries[gallery]

        if (ret == null) {
            ret = GalleryData()
            mGalleries[gallery] = ret
        }
        return ret
    }

    /**
     * Resets every field and all four galleries, and drops the cursors of the two show-level
     * galleries.
     */
    private fun cleanScreen() {
        mView.setTitle("")
        mView.setDescription("")
        mView.setHeader(ViewInfo())
        mView.setLinks(ArrayList<Link>(), "")
        mView.setSeasons(ArrayList<ViewInfo>(), 0)
        clearSeasonsGalleries()
        visOf(Gallery.SHOW_EXTRAS).clear()
        visOf(Gallery.SPECIALS).clear()
        getGalleryData(Gallery.SHOW_EXTRAS).next = null
        getGalleryData(Gallery.SPECIALS).next = null
        mView.connectGallery(Gallery.SHOW_EXTRAS, ArrayList<ViewInfo>(), false)
        mView.connectGallery(Gallery.SPECIALS, ArrayList<ViewInfo>(), false)
    }

    private fun clearSeasonsGalleries() {
        visOf(Gallery.EPISODES).clear()
        visOf(Gallery.EXTRAS).clear()
        mView.connectGallery(Gallery.EPISODES, ArrayList<ViewInfo>(), false)
        mView.connectGallery(Gallery.EXTRAS, ArrayList<ViewInfo>(), false)
    }

    internal class GalleryData {
        var next: Interactor.Next? = null
        val vis: MutableList<ViewInfo> = ArrayList<ViewInfo>(25)
    }

    companion object {
        private const val TAG = "ShowPresenter"

        /**
         * Toasts the message when present and non-empty; otherwise only logs.
         */
        internal fun showError(throwable: Throwable?) {
            if (throwable != null && LangUtils.isNotEmpty(throwable.message)) App.toast(throwable.message!!)
            else Log.i(
                TAG,
                "showError with no proper info"
            )
        }
    }
}

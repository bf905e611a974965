package com.calravel.model

import com.calravel.commons.android.app.Ctx
import com.calravel.pma.common.rbm.entity.StationLayout
import kotlin.math.abs

/**
 * Select a better layout.
 * Firstly check screen size & orientation support.
 * Secondly check width compatibility.
 */
internal class GetBetterLayoutFunction(private val scrSize: ScreenSize, private val scrOrientation: Int) :
		(List<StationLayout>) -> StationLayout {

	/**
	 * The list must not be empty: first() throws on an empty group, which groupBy never produces.
	 */
	override fun invoke(stationLayouts: List<StationLayout>): StationLayout {

		val allHtml: Boolean = stationLayouts.all { it.isTypeHtml }
		val allPlaylist: Boolean = stationLayouts.all { it.isTypePlaylist }

		val firstChoice = stationLayouts.first()

		// A single layout is returned as is, without any size, orientation or width check.
		if (stationLayouts.size == 1)
			return stationLayouts.first()

		// Html layouts prefer the closest screen size matching the orientation, then the width
		// nearest the screen, then the first layout.
		if (allHtml)
			return stationLayouts
					.let { it.closestByScreenSize(scrSize) } // all layouts with the most suitable screen size
					.filterByCriteria { orientationParsed?.let { it == scrOrientation } }
					.firstOrNull()
					?: findByWidth(stationLayouts)
					?: firstChoice

		// Playlist layouts are matched by orientation only; screen size and width are ignored.
		if (allPlaylist)
			return stationLayouts
					.firstOrNull { it.matchScreenOrientation(scrOrientation) }
					?: firstChoice

		// We have non-html, i.e - old style, layout.
		// Pick by screen size and orientation, ignore 'width' attr.

		val layout =
				stationLayouts
						.filterByCriteria { screenSizeParsed?.let { it == scrSize } }
						.filterByCriteria { orientationParsed?.let { it == scrOrientation } }
						.closestTo(scrSize) { it.screenSizeParsed ?: ScreenSize.SMALL }
						.firstOrNull()

		// When nothing survives the filters, the first layout of the group is the fallback.
		return layout ?: firstChoice
	}

	/**
	 * Returns null only for an empty collection; the width pass is repeated over every layout when
	 * none matches the orientation.
	 */
	fun findByWidth(stationLayouts: Collection<StationLayout>): StationLayout? {
		val scrWidth = Ctx.res().displayMetrics.widthPixels

		var bestStationLayout: StationLayout? = null

		stationLayouts
				.forEach {
					if (it.matchScreenOrientation(scrOrientation))
						bestStationLayout = closest(bestStationLayout, it, scrWidth)
				}

		// no layout for the current orientation: pick among all of them
		if (bestStationLayout == null)
			stationLayouts
					.forEach { bestStationLayout = closest(bestStationLayout, it, scrWidth) }

		return bestStationLayout
	}

	/**
	 * Keeps best on a tie, so the earliest layout with the smallest width gap wins. A missing
	 * sectionWidth counts as 0, e.g. a screen of 1080 gives a gap of 1080.
	 */
	private fun closest(best: StationLayout?, candidate: StationLayout?, scrWidth: Int): StationLayout? {

		best ?: return candidate
		candidate ?: return best

		val widthDiff = abs((best.sectionWidth ?: 0) - scrWidth)
		val widthDiff2 = abs((candidate.sectionWidth ?: 0) - scrWidth)

		return if (widthDiff > widthDiff2)
			candidate
		else
			best
	}
}

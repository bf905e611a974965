package com.calravel.component

import com.calravel.common.math.weightedUniformDistribution
import com.calravel.pma.common.kotlin.compose
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.common.rbm.entity.Underwriting
import kotlin.jvm.JvmStatic

object UnderwritingManagerHelper {

    private const val TAG = "UnderwritingManagerHelp"

    /** Default weight value is 100 */
    private const val DEFAULT_WEIGHT = 100

    fun getActiveUnderwritingById(
        station: Station,
        underwritingId: String
    ): Underwriting? {
        // Returns the first active match, or null when the id is absent or its campaign is outside
        // its dates.
        getActiveUnderwritings(station).forEach { if (it.underwritingId == underwritingId) return it }
        return null
    }

    private fun getActiveUnderwritings(station: Station): List<Underwriting> =
        station.underwritings.filter(Underwriting::isActive)

    //Banner
    private val memBannerUnderwriting = mutableMapOf<Station, Iterator<Underwriting>>()

    @JvmStatic
    fun getNextBannerUnderwriting(station: Station): Underwriting? =
        bannerIterator(station)?.next()

    /**
     * Shares the stored banner iterator with getNextBannerUnderwriting, so calling next() here
     * also advances it.
     */
    fun bannerIterator(station: Station) =
        rndUnderwritingIteratorSelector(memBannerUnderwriting, station) {
            getActiveUnderwritings(it)
                .filter(Underwriting::hasBannerVisualAd)
        }

    // Preroll
    private val memPrerollUnderwriting = mutableMapOf<Station, Iterator<Underwriting>>()

    fun getNextPrerollUnderwriting(station: Station) =
        rndUnderwritingIteratorSelector(memPrerollUnderwriting, station) {
            getActiveUnderwritings(it).filter(PREDICATE_CONTAINS_PREROLL)
        }?.next()

    /**
     * True only when some active banner underwriting has a positive weight; an underwriting with
     * no frequency counts as weight 100.
     */
    fun hasBannerUnderwriting(station: Station): Boolean =
        getActiveUnderwritings(station)
            .filter { it.hasBannerVisualAd() }
            .associateWith { WEIGHT_FUNCTION(it) }
            .filterValues { it > 0 }
            .isNotEmpty()

    /** Weighted underwritings each stored iterator was built from */
    private val iteratorSources = mutableMapOf<Iterator<Underwriting>, Map<Underwriting, Double>>()

    private val PREDICATE_CONTAINS_PREROLL: (Underwriting) -> Boolean =
        { it.hasFullVisualAd() || it.hasVideoPreroll() || it.hasAudioPreroll() }

    private fun rndUnderwritingIteratorSelector(
        storedIterators: MutableMap<Station, Iterator<Underwriting>>,
        station: Station,
        underwritingsFor: (Station) -> List<Underwriting>
    ): Iterator<Underwriting>? {
        // Weights are computed on every call; a stored iterator is replaced when the weighted
        // underwritings differ from those it was built from.
        val underwriting = underwritingsFor(station).associateWith { WEIGHT_FUNCTION_DOUBLE(it) }

        // Returns the iterator bound to the station, or stores a new one for it
        val stored = storedIterators[station]
        val underwritingIterator =
            if (stored != null && iteratorSources[stored] == underwriting) stored
            else {
                stored?.let { iteratorSources.remove(it) }
                underwriting.weightedUniformDistribution().also {
                    storedIterators[station] = it
                    iteratorSources[it] = underwriting
                }
            }

        // An exhausted iterator yields no underwriting
        return if (underwritingIterator.hasNext()) underwritingIterator else null
    }

    /** Frequency of an underwriting, or the default weight when it has none */
    private val WEIGHT_FUNCTION: (Underwriting) -> Int =
        { it.frequency ?: DEFAULT_WEIGHT }

    /**
     * Int weight widened to Double, so a frequency of 5 becomes 5.0.
     */
    private val WEIGHT_FUNCTION_DOUBLE: (Underwriting) -> Double =
        compose(Int::toDouble, WEIGHT_FUNCTION)
}

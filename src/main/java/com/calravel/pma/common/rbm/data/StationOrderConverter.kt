/*
 * Reads a station's order from an XML node and writes an order back as plain text. Text without a
 * dash is the order itself. Otherwise it is a comma-separated list of brandId-order pairs, and the
 * pair whose id matches the configured brand station id wins. Missing values, malformed pairs and
 * no matching pair fall back to a per-instance counter starting at 100.
 */
package com.calravel.pma.common.rbm.data

import com.calravel.rbm.RbmApi
import java.util.regex.Pattern
import org.simpleframework.xml.convert.Converter
import org.simpleframework.xml.stream.InputNode
import org.simpleframework.xml.stream.OutputNode

class StationOrderConverter : Converter<Int> {

    private var position = STARTING_POSITION
    /**
     * Post-increments on each read, so the first fallback is 100 and the next is 101.
     */
    private val artificialPosition: Int get() = position++

    @Throws(Exception::class)
    override fun read(node: InputNode): Int {
        val orderString: String? = try {
            node.value
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        if (orderString == null) {
            return artificialPosition
        }
        // Dashless text that is not numeric throws NumberFormatException out of read.
        if (!orderString.contains("-")) {
            // if there are no dashes in the string, it's just showing
            // the order of this station, not order for a brand
            return orderString.toInt()
        }
        // For example, " 5-3, 7-1" becomes "5-3,7-1"; with brand id 7 the loop returns 1.
        val cleanString = REGEX_STUFF_TO_REMOVE
            .matcher(orderString)
            .replaceAll("")
        // Requires brandStationIdSupplier to be configured; the !! throws otherwise.
        val brandStationId = RbmApi.config.brandStationIdSupplier!!.asInt
        for (set in cleanString.split(",").dropLastWhile { it.isEmpty() }) {
            try {
                val split = set.split("-").dropLastWhile { it.isEmpty() }
                if (split[0].toInt() == brandStationId) {
                    return split[1].toInt()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // A malformed pair ends the scan at once, even if a later pair would match.
                return artificialPosition
            }
        }
        return artificialPosition
    }

    @Throws(Exception::class)
    override fun write(node: OutputNode, order: Int) {
        node.value = order.toString()
    }

    companion object {
        private val REGEX_STUFF_TO_REMOVE: Pattern = Pattern.compile("\\s")
        private const val STARTING_POSITION = 100
    }
}

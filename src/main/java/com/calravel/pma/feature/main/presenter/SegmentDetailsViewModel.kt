/*
 * Backs the share action of a segment's details. The segment is read from injected arguments at
 * construction, its share menu options are counted once, and onUserClickShare turns that count
 * into a navigation request. Arguments parcels its segment with Java serialization.
 */
package com.calravel.pma.feature.main.presenter

import android.os.Parcel
import android.os.Parcelable
import com.calravel.pma.common.arch.presenter.BaseViewModel
import com.calravel.pma.common.rbm.entity.Segment
import com.calravel.pma.feature.main.interactor.CountSegmentShareMenuOptions
import com.calravel.pma.feature.share.presenter.ShareSegmentNavigationRequest
import javax.inject.Inject

class SegmentDetailsViewModel @Inject constructor(
    arguments: ArgumentsProvider<Arguments>,
    countSegmentShareMenuOptions: CountSegmentShareMenuOptions,
) : BaseViewModel() {

    /**
     * Written and read back with writeSerializable and readSerializable, so the segment must be
     * Serializable and the cast in createFromParcel expects a Segment.
     */
    data class Arguments(val segment: Segment) : Parcelable {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Arguments> {
                override fun createFromParcel(parcel: Parcel): Arguments {
                    return Arguments(segment = parcel.readSerializable() as Segment)
                }

                override fun newArray(size: Int): Array<Arguments?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeSerializable(segment)
        }
    }

    /**
     * Both the segment and the option count are fixed at construction and never recomputed.
     */
    private val segment = arguments().segment
    private val menuOptions = countSegmentShareMenuOptions(segment)
    val isShareMenuAvailable = menuOptions > 0

    fun onUserClickShare() {
        // With 0 options a click does nothing; with exactly 1 the request names shareItemIndex 0;
        // with 2 or more it carries no index.
        when {
            !isShareMenuAvailable -> Unit
            menuOptions == 1 -> {
                navigate(ShareSegmentNavigationRequest(segment, shareItemIndex = 0))
            }
            else -> {
                navigate(ShareSegmentNavigationRequest(segment))
            }
        }
    }
}

/*
 * Builds the views of one horizontal TV schedule row: a cell per listing whose width is
 * proportional to its minutes, an optional leading offset cell, and a time label for every half
 * hour. All widths derive from halfHourLength. A caller reads countForPrograms and
 * countForTimeLabels, then asks for each position through createViewProgram and
 * createViewOfTimeLabel. Program views keep their Listing in the tag, and this object is their
 * click listener, opening TvProgramActivity. The list must not be empty because first() and last()
 * throw on an empty list, and the first listing needs a non-null dateTime.
 */
package com.calravel.pma.feature.main.view.live.pbs

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.calravel.R
import com.calravel.commons.lang.LangUtils
import com.calravel.pma.common.rbm.entity.ElementOverlay
import com.calravel.pma.core.resizer.Resizer
import com.calravel.pma.core.resizer.Size
import com.calravel.pma.feature.pbs.tvss.ScheduleManager
import com.calravel.pma.feature.pbs.tvss.data.dto.Listing
import com.calravel.pma.feature.pbs.tvss.ui.TvProgramActivity
import org.joda.time.DateTime

class ProgramSheetAdapter(
        private val parent: ViewGroup,
        private val programs: List<Listing>,
        private val elementOverlayImage: ElementOverlay,
        private val scheduleCallSign: String,
        private val stationId: Int
) : View.OnClickListener {
    private val context = parent.context
    private val layoutInflater = LayoutInflater.from(context)

    /**
     * Pixel width of one half hour is the slot size plus its margin on both sides; for example,
     * size 100 and margin 5 give 110.
     */
    private val halfHourLength =
            context.resources.run {
                getDimensionPixelSize(R.dimen.pbs_visual_half_hour_size) +
                getDimensionPixelSize(R.dimen.pbs_visual_half_hour_margin) * 2
            }

    /**
     * Each width scales by minutes over 30 and is truncated; for example, 45 minutes at 110 px
     * gives 165.
     */
    private val viewsLength = IntArray(programs.size) { (halfHourLength * (programs[it].minutes / 30.0)).toInt() }

    /**
     * Width of the part of the first half hour before the first listing starts; for example,
     * startTimeMinutes 615 gives 615 % 30 = 15, then 15 / 30.0 = 0.5, so 55 px; it is 0 on a
     * half-hour mark.
     */
    private val programsRowOffset = (halfHourLength * (programs.first().startTimeMinutes % 30 / 30.0)).toInt()

    /**
     * Integer division drops any partial half hour, so this is always a whole multiple of
     * halfHourLength.
     */
    val primetimeOffsetPx = (38 - programs.first().startTimeMinutes/30) * halfHourLength

    /**
     * The extra position holds the offset cell and matches the index shift in createViewProgram.
     */
    val countForPrograms = programs.size + if (programsRowOffset > 0) 1 else 0

    val countForTimeLabels: Int

    private val mStartTime: DateTime
    private val mDisplayImageOptions: DisplayImageOptions

    init {
        val firstProgram = programs.first()
        val lastProgram = programs.last()

        val timeOffset = firstProgram.dateTime!!.minuteOfHour % 30
        // Minutes from the half-hour mark before the first listing to the end of the last; for
        // example, 615 with offset 15 and a last listing at 700 for 30 minutes gives 730 - 600 =
        // 130, so 130 / 30 = 4 labels and the trailing partial half hour gets none.
        val totalProgramTimeMinutes = lastProgram.startTimeMinutes + lastProgram.minutes - (firstProgram.startTimeMinutes - timeOffset)
        countForTimeLabels = totalProgramTimeMinutes / 30

        mStartTime = firstProgram.dateTime!!.minusMinutes(timeOffset)
        // Images are cached in memory and on disk, and a missing or failed image shows the
        // no-image drawable.
        mDisplayImageOptions = DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.pbs_no_image_available)
                .showImageOnFail(R.drawable.pbs_no_image_available)
                .build()
    }

    fun createViewOfTimeLabel(position: Int): View {
        // Position n is n half hours after mStartTime, so position 2 from 10:00 reads 11:00AM in
        // the 12-hour "hh:mma" form.
        val dateTime = mStartTime.plusMinutes(position * 30)
        val view = layoutInflater.inflate(R.layout.pbs_visual_grid_v1_item_time, parent, false)
        val timeTextView = view.findViewById<TextView>(R.id.time)
        timeTextView.text = dateTime.toString("hh:mma")
        return view
    }

    fun createViewProgram(position: Int): View {
        // The first cell is the offset view when the row doesn't start on a half hour
        val index = if (programsRowOffset > 0) position - 1 else position
        if (index == -1)
            return createOffsetView(programsRowOffset)
        val program = programs[index]
        // Listings of 15 minutes or less get a bare cell with no text or images, but it is still
        // clickable.
        val view: View = if(program.minutes > 15) {
            createFullView(program, viewsLength[index])
        } else {
            createMinimizedView(viewsLength[index])
        }
        view.setOnClickListener(this)
        // onClick reads this tag back to know which listing was tapped.
        view.tag = program
        return view
    }

    private fun createMinimizedView(length: Int): View {
        val view = layoutInflater.inflate(R.layout.pbs_visual_grid_v1_item_short_program, parent, false)
        view.layoutParams.also {
            it.width = length
            view.layoutParams = it
        }
        return view
    }

    private fun createFullView(program: Listing, length: Int): View {
        val view = layoutInflater.inflate(R.layout.pbs_visual_grid_v1_item_program, parent, false)

        val title = view.findViewById<TextView>(R.id.visual_title)
        title.text = program.title

        val description = view.findViewById<TextView>(R.id.visual_description)
        description.text = if (!TextUtils.isEmpty(program.episode_description))
            program.episode_description
        else
            program.description

        val images = view.findViewById<LinearLayout>(R.id.visual_images)

        // One image per whole half hour, at least one; for example, 20 or 45 minutes give 1 and 90
        // gives 3.
        val count = if (program.minutes < 30) 1 else program.minutes / 30

        for (j in 0 until count) {
            val imageView = layoutInflater.inflate(R.layout.pbs_visual_grid_v1_item_image, images, false) as ImageView
            // Every image in the strip resolves from the same listing image through the overlay,
            // then becomes a 16:9 resizer URI.
            val image = ScheduleManager.getImage(program)
            val imageUrl = elementOverlayImage.resolve(image)
            val imageUrl16x9 = Resizer.createResizerUriOrNull(imageUrl, Size.Ratio16x9)

            ImageLoader.getInstance().displayImage(imageUrl16x9, imageView, mDisplayImageOptions)
            images.addView(imageView)
        }

        // The width is set on the inflated params directly because the view is not attached yet.
        view.layoutParams.width = length

        return view
    }

    /**
     * Create View for offset
     * @param length Offset width in pixel
     */
    fun createOffsetView(length: Int): View {
        val view = layoutInflater.inflate(R.layout.pbs_visual_grid_v1_item_program_offset, parent, false)
        view.layoutParams.also {
            it.width = length
            view.layoutParams = it
        }
        return view
    }

    override fun onClick(v: View) {
        val listing = v.tag as Listing
        LangUtils.assertion(listing != null, "Program view should hold link to listing in tag")

        // The station call sign and id go along so the details screen knows the channel.
        TvProgramActivity.start(v.context, listing, scheduleCallSign, stationId)
    }

    /**
     * Calculate size of offset for current program.
     * @return Offset in pixels
     */
    fun getCurrentProgramOffset(): Int =
        (0 until getCurrentProgramIndex()).sumBy { viewsLength[it] }


    /**
     * Find out index of program that is relevant to now
     * @return Index of the current program, or 0 if none matches
     */
    fun getCurrentProgramIndex(): Int {
        // Returns the first listing whose checkTime accepts the current time; with no match it
        // falls back to 0, the same as when the first listing is current. The summed offset
        // excludes the leading offset cell.
        val now = DateTime.now()
        for (i in 0 until programs.size) {
            if (programs[i].checkTime(now))
                return i
        }
        return 0
    }
}

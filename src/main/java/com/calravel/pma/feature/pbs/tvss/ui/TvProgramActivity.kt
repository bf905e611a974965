/*
 * Shows the details of one schedule listing: its title, description, alarm control and a resized
 * image. The listing arrives through a static holder that start fills, while the call sign and
 * station id travel as intent extras. After a configuration change the listing comes instead from
 * the retained non-configuration instance. In onCreate a lookup for an associated enabled program
 * starts, and a found program reveals the on-demand button that opens ShowActivity. The lookup is
 * disposed in onDestroy.
 */
package com.calravel.pma.feature.pbs.tvss.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.calravel.App
import com.calravel.R
import com.calravel.app.BaseActivity
import com.calravel.commons.extension.kotlin.isNeitherNullNorEmpty
import com.calravel.databinding.ActivityTvProgramBinding
import com.calravel.pma.core.resizer.Resizer
import com.calravel.pma.core.resizer.Size
import com.calravel.pma.feature.pbs.mm.ui.ShowActivity
import com.calravel.pma.feature.pbs.tvss.ScheduleManager
import com.calravel.pma.feature.pbs.tvss.app.di.PbsTvss
import com.calravel.pma.feature.pbs.tvss.data.dto.Listing
import com.calravel.utils.DrawableUtils

import io.reactivex.rxjava3.disposables.Disposable

import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmStatic

class TvProgramActivity : BaseActivity() {

    companion object {
        private const val TAG = "TvProgramActivity"
        /**
         * Holds the listing only between start and the next onCreate, which reads it and clears
         * it; a recreated activity takes the listing retained by the one before. It does not
         * survive process death, and a second start before onCreate overwrites it.
         */
        private var argListing: Listing? = null
        private val EXTRA_CALL_SIGN = App.keys.extra("CALL_SIGN")
        private val EXTRA_STATION_ID = App.keys.extra("STATION_ID")

        /**
         * The listing is handed over through a static field, not through the intent extras.
         */
        @JvmStatic
        fun start(context: Context, listing: Listing, callSign: String, stationId: Int) {
            // Must be set before startActivity, because the new instance reads and clears it in
            // initFieldsFromIntent.
            argListing = listing

            val starter = Intent(context, TvProgramActivity::class.java)
                .putExtra(EXTRA_CALL_SIGN, callSign)
                .putExtra(EXTRA_STATION_ID, stationId)

            context.startActivity(starter)
        }
    }

    /**
     * Not synchronized, so it must be touched on the main thread only; the first use is in
     * setContentView.
     */
    private val vb by lazy(LazyThreadSafetyMode.NONE) { ActivityTvProgramBinding.inflate(layoutInflater) }

    /**
     * Set in initFieldsFromIntent before any view binding reads it, so the order of calls in
     * onCreate matters.
     */
    private lateinit var listing: Listing

    private lateinit var callSign: String
    private var stationId: Int = 0

    /**
     * The on-demand lookup; onDestroy disposes it so that its callbacks do not touch views after
     * the activity is destroyed.
     */
    private var request: Disposable? = null
    private var toast: Toast? = null
    private var onDemandButton: ImageView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing) return
        // Has to run before the views are bound, since those steps read listing, and before the
        // lookup, which uses listing, stationId and callSign.
        initFieldsFromIntent()

        setContentView(vb.root)
        supportActionBar?.apply {
            setDisplayShowHomeEnabled(true)
            setDisplayHomeAsUpEnabled(true)
        }

        vb.programName.visibility = View.GONE
        // getUiTitle prefers the episode title and falls back to the listing title.
        vb.title.text = getUiTitle(listing)
        vb.text.text = description(listing)
        vb.itemAlarm.setListing(listing)
        onDemandButton = vb.schedule.also {
            // Gives the on-demand button a darker overlay while pressed.
            DrawableUtils.addPressedState(
                it,
                PorterDuffColorFilter(
                    Color.rgb(75, 75, 75),
                    PorterDuff.Mode.OVERLAY
                )
            )
        }

        requestForAssociatedShowId()

        val imageLoader = ImageLoader.getInstance()
        val options = DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .showImageForEmptyUri(R.drawable.pbs_no_image_available)
            .showImageOnFail(R.drawable.pbs_no_image_available)
            .build()
        // If the resizer returns no uri, the placeholder set for an empty uri is shown; a failed
        // load shows the same image.
        val imageUri = Resizer.createResizerUriOrNull(ScheduleManager.getImage(listing), Size.Ratio16x9)
        val imageImageView = findViewById<ImageView>(R.id.image)
        imageLoader.displayImage(imageUri, imageImageView, options)

    }

    override fun onDestroy() {
        request?.let {
            if (!it.isDisposed) it.dispose()
            request = null
        }
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onRetainCustomNonConfigurationInstance(): Any = listing

    private fun initFieldsFromIntent() {
        val starter = intent
        callSign = starter.getStringExtra(EXTRA_CALL_SIGN)
            ?: throw IllegalArgumentException("TvProgramActivity launched incorrectly. Use starter method")

        // Order of sources: the retained instance, then the static holder, and otherwise an
        // exception.
        listing = lastCustomNonConfigurationInstance as Listing? ?: argListing ?: throw IllegalArgumentException(
            "Argument holder variable is changed to null btw 'start' and this moment"
        )
        // Cleared right after it is read. A recreation after a configuration change takes the
        // retained listing instead; after process death the holder is null and this throws.
        argListing = null

        // The station id falls back to 0 when the extra is absent.
        stationId = starter.getIntExtra(EXTRA_STATION_ID, 0)
    }

    private fun requestForAssociatedShowId() {
        // A disabled program is filtered out and completes empty, which goes to showNotFound. An
        // enabled program is mapped to its show id and title, and a null showId there throws and
        // reaches onError.
        request = PbsTvss.injector().scheduleManager.findAssociatedProgram(listing, stationId, callSign)
            .filter { it.isEnabled }
            .map { it.showId!! to it.title }
            .doOnSubscribe(::showProgress)
            .doOnTerminate(::hideProgress)
            .subscribe(::initOnDemandButton, ::onError, ::showNotFound)
    }

    /**
     * Runs on subscribe and shows a progress toast through App.toast; the Disposable argument is
     * not used.
     */
    private fun showProgress(disposable: Disposable) {
        toast?.cancel()
        App.toast(R.string.progress_message)
    }

    private fun hideProgress() {
    }

    private fun showNotFound() {
    }

    private fun onError(err: Throwable) {
        // Errors are only logged; the on-demand button keeps whatever visibility the layout gives
        // it.
        Log.w(TAG, "Error while search for associated program", err)
    }

    /**
     * The title may be null; both values are passed to ShowActivity.starter as they are.
     */
    private fun initOnDemandButton(showIdTitle: Pair<String, String?>) {
        vb.schedule.apply {
            visibility = View.VISIBLE
            setOnClickListener {
                startActivity(
                    ShowActivity.starter(
                        showIdTitle.first,
                        showIdTitle.second
                    )
                )
            }
        }
    }

    private fun description(listing: Listing): String {
        val episodeDescription = listing.episode_description
        // When the episode description is non-empty, the result is that description, a blank line,
        // then the listing description, with the common indent removed by trimIndent. For "Ep" and
        // "Show" this gives "Ep", an empty line and "Show". Otherwise the listing description
        // alone is returned and must not be null.
        return if (episodeDescription.isNeitherNullNorEmpty())
            """
     $episodeDescription
     
     ${listing.description}
     """.trimIndent()
        else listing.description!!
    }

    private fun getUiTitle(listing: Listing): String? {
        // Empty or null episode titles fall back to the listing title, which may itself be null.
        return if (listing.episode_title.isNeitherNullNorEmpty()) listing.episode_title else listing.title
    }
}

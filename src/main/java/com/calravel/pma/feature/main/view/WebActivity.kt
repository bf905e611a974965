/*
 * Hosts a WebFragment in an activity and hands it the Parcelable launch arguments read from the
 * intent extras. Arguments carries the optional uri, title, player flag, audio url and segment,
 * and builds the launch intent through pmaIntent. The companion startActivity wraps Arguments for
 * callers that only have a uri and title. onBackPressed reads the lateinit fragment, so it depends
 * on onCreate having gone past the isFinishing check.
 */
package com.calravel.pma.feature.main.view

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import com.calravel.R
import com.calravel.commons.extension.android.content.start
import com.calravel.databinding.MainWebActivityBinding
import com.calravel.pma.common.rbm.entity.Segment
import com.calravel.pma.core.navigation.AppNavigator
import com.calravel.pma.pmaIntent
import com.calravel.pma.setLaunchArgs
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.parcelize.Parcelize

@AndroidEntryPoint
class WebActivity : Hilt_WebActivity() {
    private lateinit var webFragment: WebFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the activity is already finishing after super.onCreate, layout and argument setup are
        // skipped and webFragment stays uninitialized.
        if (isFinishing) {
            return
        }
        val binding = MainWebActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // getFragment returns the fragment inside the content container; assigning it to the
        // WebFragment field fixes its expected type.
        webFragment = binding.content.getFragment()
        // API 33 and later use the typed getParcelable overload, while older releases fall back to
        // the deprecated untyped one; both read the same key.
        val launchArgs: Parcelable? = intent.extras?.let { extras ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                extras.getParcelable("com.prisaren.app.LAUNCH_ARGS", Parcelable::class.java)
            } else {
                @Suppress("DEPRECATION")
                extras.getParcelable<Parcelable>("com.prisaren.app.LAUNCH_ARGS")
            }
        }
        // checkNotNull throws IllegalStateException with this message when there are no extras or
        // no value under the key, so the screen cannot start without arguments.
        webFragment.setLaunchArgs(checkNotNull(launchArgs) { "Activity doesn't have any launching arguments" })
        supportActionBar?.setHomeActionContentDescription(R.string.ab_navigation_back_cd)
        navigator = AppNavigator(this, -1)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Stop any page load before leaving the screen.
        webFragment.stopLoading()
        super.onBackPressed()
    }

    @Parcelize
    data class Arguments(
        val uri: Uri? = null,
        val title: String? = null,
        val showPlayer: Boolean = false,
        val audioUrl: String? = null,
        val segment: Segment? = null
    ) : Parcelable {

        /**
         * Builds an intent that targets WebActivity and carries this Arguments instance.
         */
        fun launcher() = pmaIntent(WebActivity::class, this)
    }

    companion object {

        @Deprecated(
            message = "Remove when all calling sites will be converted to Kotlin",
            replaceWith = ReplaceWith(
                expression = "WebActivity.Arguments(uri = uri, title = title).launcher().start(activity)",
                imports = [
                    "com.calravel.commons.extension.android.content.start"
                ]
            )
        )
        /**
         * Sets only uri and title, so showPlayer stays false and audioUrl and segment stay null.
         */
        fun startActivity(context: Context, uri: Uri, title: String) {
            Arguments(uri = uri, title = title).launcher().start(context)
        }
    }
}

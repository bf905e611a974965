/*
 * Shows the about screen by inflating its view binding, setting up the action bar, positioning two
 * link views and filling in the app's version name. The link margins scale with the current screen
 * height, so they are recomputed on configuration changes. Each link opens its own text as a web
 * address when tapped.
 */
package com.calravel.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Point
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.RelativeLayout
import android.widget.TextView
import com.calravel.R
import com.calravel.app.BaseActivity
import com.calravel.databinding.MainActivityAboutBinding
import android.view.View
import kotlin.LazyThreadSafetyMode

class AboutActivity : BaseActivity() {

    /**
     * Built on first access from the main thread, so no locking is used; setContentView in
     * onCreate is the first access.
     */
    private val vb by lazy(LazyThreadSafetyMode.NONE) {
        MainActivityAboutBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(vb.root)
        supportActionBar!!.setTitle(R.string.about)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(false)

        updateLinks()
    }

    /**
     * Dividing each dimension by density and multiplying by screen height over 800 scales it to
     * the screen. For example, a 96px dimension at density 2 gives 48, and on a 1600px-tall screen
     * that becomes a 96px margin.
     */
    private fun updateLinks() {
        val display = windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        val scale = resources.displayMetrics.density
        var top = resources.getDimension(R.dimen.stationTop) / scale
        var bottom = resources.getDimension(R.dimen.publicMediaAppsBottom) / scale

        // Scale the margins relative to an 800px reference screen height
        top *= size.y / 800.toFloat()
        bottom *= size.y / 800.toFloat()
        bottom = bottom.toInt().toFloat()

        val link1 = vb.link1
        run {
            val layoutParams = link1.layoutParams as RelativeLayout.LayoutParams
            layoutParams.topMargin = top.toInt()
            link1.layoutParams = layoutParams
            link1.setOnClickListener(LinkClickListener(link1))
        }
        val link2 = vb.link2
        run {
            val layoutParams = link2.layoutParams as RelativeLayout.LayoutParams
            layoutParams.bottomMargin = bottom.toInt()
            link2.layoutParams = layoutParams
            link2.setOnClickListener(LinkClickListener(link2))
        }
        val versionText = vb.versionText
        try {
            val packageInfo = activity.packageManager.getPackageInfo(activity.packageName, 0)
            versionText.text = packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e(TAG, "Unable to get version name", e)
            // Leaves the version blank instead of failing the screen when the package lookup
            // throws.
            versionText.text = ""
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        vb.image.setImageResource(R.drawable.splash_screen_bg)
        // Screen height changes with rotation, so the margins are recomputed and new click
        // listeners attached.
        updateLinks()
    }

    private inner class LinkClickListener(private val link: TextView) : View.OnClickListener {
        override fun onClick(v: View) {
            var text = link.text.toString()
            if (!text.startsWith("http://")) {
                text = "http://$text"
            }
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(text))
            startActivity(intent)
        }
    }

    companion object {
        val TAG: String = "AboutActivity"
    }
}

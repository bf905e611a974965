/*
 * Shows a WebView with player HTML passed in the intent. start puts the code into an extra, and
 * onCreate reads it back. If the code is null or blank, onCreate shows a toast and closes at once,
 * without creating a WebView.
 */
package com.calravel.pma.feature.pbs.mm.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.calravel.App
import com.calravel.R

/**
 * Plays a PBS video through its embeddable player code when no video file can be played directly.
 */
class PbsVideoBackupActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val playerCode = intent.getStringExtra(EXTRA_PLAYER_CODE)
        if (playerCode.isNullOrBlank()) {
            App.toast(R.string.video_player_no_video)
            finish()
            return
        }
        val webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        // The base URL gives the HTML an origin, so relative references inside the player code
        // resolve against it.
        webView.loadDataWithBaseURL(BASE_URL, playerCode, "text/html", "utf-8", null)
        setContentView(webView)
    }

    companion object {
        private const val EXTRA_PLAYER_CODE = "playerCode"
        private const val BASE_URL = "https://player.pbs.org/"

        /**
         * Passing null is allowed; the activity then shows the no-video toast and finishes.
         */
        fun start(context: Context, playerCode: String?) {
            context.startActivity(
                Intent(context, PbsVideoBackupActivity::class.java)
                    .putExtra(EXTRA_PLAYER_CODE, playerCode)
            )
        }
    }
}

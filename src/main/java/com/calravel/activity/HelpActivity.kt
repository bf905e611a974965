/*
 * Shows a screen titled with the help string, with the up arrow enabled, whose text view renders
 * the help_text resource as legacy-mode HTML; the !! throws if the layout lacks that view.
 */
package com.calravel.activity

import android.os.Bundle
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.calravel.R
import com.calravel.app.BaseActivity

/**
 * Shows the app's help text, opened from the help and support screen.
 */
class HelpActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help)
        supportActionBar?.setTitle(R.string.help)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<TextView>(R.id.helpText)!!.text =
            HtmlCompat.fromHtml(getString(R.string.help_text), HtmlCompat.FROM_HTML_MODE_LEGACY)
    }
}

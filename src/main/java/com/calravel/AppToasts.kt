package com.calravel

import android.content.Context
import android.widget.Toast

/**
 * A short toast with the text, not yet shown.
 */
internal fun Context.toast(text: CharSequence): Toast = Toast.makeText(this, text, Toast.LENGTH_SHORT)

package com.calravel.player.remote.cast

import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity

/**
 * The Cast framework's expanded controller, opened from the Cast notification and the mini
 * controller.
 */
class ExpandedControlsActivity : ExpandedControllerActivity()

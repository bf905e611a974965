/*
 * Base activity that hands permission results to the handler that Permissions returns for the
 * request code. When no handler is found, the result goes to the framework's default handling. It
 * also adds small view helpers.
 */
package com.calravel.commons.android.app

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

open class FrameworkActivity : AppCompatActivity() {

	override fun onRequestPermissionsResult(
		  requestCode: Int,
		  permissions: Array<out String>,
		  grantResults: IntArray
	                                    ) {
		Permissions.requests(requestCode)?.let {
			it.onRequestPermissionsResult(
				  this,
				  requestCode,
				  permissions,
				  grantResults
			                             )
		} ?: super.onRequestPermissionsResult(requestCode, permissions, grantResults)
	}

	fun addContentView(view: View) {
		// -1 is MATCH_PARENT, so the added view fills the window in both directions.
		addContentView(view, ViewGroup.LayoutParams(-1, -1))
	}

	fun <T : View> requireView(id : Int) : T = ActivityCompat.requireViewById(this, id)

}

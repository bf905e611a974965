/*
 * Offers a move to another app: checkMigration reads a target application id from a string
 * resource and, when it names a different package, shows a dialog whose only button opens that
 * package in an app store through openAppStore.
 */
package com.calravel.pma.feature.migration.app

import android.app.AlertDialog
import android.content.Context
import com.calravel.R

class MigrationHelper(private val context: Context) {

    fun checkMigration() {
        val newApplicationId = getNewApplicationId()
		// An empty resource means no migration, and an id equal to this package means this already
		// is the target app.
		if (newApplicationId.isNotEmpty() && newApplicationId != context.packageName) {
			showMigrationPrompt(newApplicationId)
        }
    }

    private fun getNewApplicationId(): String {
        return context.getString(R.string.migration__application_id)
    }

	private fun showMigrationPrompt(newApplicationId: String) {
        AlertDialog.Builder(context)
            .setMessage(R.string.migration__prompt)
            .setPositiveButton(R.string.migration__install) { _, _ -> openPlayStore(newApplicationId) }
            .show()
    }

	private fun openPlayStore(newApplicationId: String) {
        context.openAppStore(newApplicationId)
    }
}

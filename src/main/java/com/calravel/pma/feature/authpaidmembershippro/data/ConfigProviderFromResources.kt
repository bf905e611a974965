/*
 * Builds the membership Config on each call by reading Android resources: an enabled flag, a base
 * URL, API account credentials and a comma-separated list of levels. The list is parsed into a set
 * of integer level ids.
 */
package com.calravel.pma.feature.authpaidmembershippro.data

import android.content.Context
import android.util.Log
import com.calravel.pma.feature.authpaidmembershippro.R
import com.calravel.pma.feature.authpaidmembershippro.entity.Config
import com.calravel.pma.feature.authpaidmembershippro.gw.ConfigProvider
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

internal class ConfigProviderFromResources @Inject constructor(
    @ApplicationContext private val context: Context
) : ConfigProvider {
    override fun invoke(): Config {
        val resources = context.resources

        Log.d("ConfigProviderImpl", "invoke() called")

        val enabled = resources.getBoolean(R.bool.auth_paid_membership_pro_enabled)
        val baseUrl = resources.getString(R.string.auth_paid_membership_pro_base_url)
        val username = resources.getString(R.string.auth_paid_membership_pro_api_username)
        val password = resources.getString(R.string.auth_paid_membership_pro_api_password)
        val levelsString = resources.getString(R.string.auth_paid_membership_pro_levels)
        val levels = levelsString.parseLevels()

        return Config(
            isEnabled = enabled,
            endpoint = baseUrl,
            accountUsername = username,
            accountPassword = password,
            levels = levels,
        )
    }

    /**
     * Splits on commas, trims each piece and drops any piece that isn't an integer, so "1, 2,x,2"
     * yields {1, 2}. An empty string yields an empty set, which matches no level.
     */
    private fun String.parseLevels(): Set<Int> {
        return split(",")
            .mapNotNull { levelStr -> levelStr.trim().toIntOrNull() }
            .toSet()
    }
}

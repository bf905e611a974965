/*
 * Lists what the host must supply to the component: HTTP client and API config.
 */
package com.calravel.pma.common.pbsmmapi.app.di

import com.calravel.pma.common.pbsmmapi.data.PbsMmApiConfig
import okhttp3.OkHttpClient

interface PbsMmApiDependencies {
    val okHttpClient: OkHttpClient
    val pbsMmApiConfig: PbsMmApiConfig
}

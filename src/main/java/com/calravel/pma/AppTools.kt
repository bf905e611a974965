/*
 * Sets up TLS for the app's HTTP clients and offers a debug-only probe of the TLS negotiated with
 * a few URLs. On releases before Android Q, installSecurityProviders first registers Conscrypt as
 * the top security provider and then rebuilds the shared Httpx client through setConscrypt. That
 * order matters because setConscrypt requests the provider by name. installGmsProviders updates
 * the platform provider through Google Play Services, and initMediaSessionHelper ties app shutdown
 * to the media session service stopping.
 */
package com.calravel.pma

import android.content.Context
import android.os.Build
import android.util.Log
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.security.ProviderInstaller
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.calravel.App
import com.calravel.BuildConfig
import com.calravel.commons.connection.http.Httpx
import java.net.URL
import java.security.KeyStore
import java.security.NoSuchProviderException
import java.security.Security
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import okhttp3.Request
import org.conscrypt.Conscrypt

private const val TAG = "AppTools"

fun installSecurityProviders(context: Context) {
    Httpx.installSslGag()
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
        installConscryptProvider()
        try {
            // A missing provider is only logged, and startup carries on.
            Httpx.modifyClient { setConscrypt(it) }
        } catch (e: NoSuchProviderException) {
            Log.e(TAG, "Can't modify OkHttpClient", e)
        }
    }
}

fun installGmsProviders(context: Context) {
    // Repairable and unavailable Play Services errors are logged and swallowed, so startup
    // continues without the updated provider.
    try {
        ProviderInstaller.installIfNeeded(context)
    } catch (e: GooglePlayServicesRepairableException) {
        Log.e(TAG, "Can't repair Google Play Service", e)
    } catch (e: GooglePlayServicesNotAvailableException) {
        Log.e(TAG, "Google Play Services not available.", e)
    }
}

fun installConscryptProvider() {
    // The name check stops repeated calls from inserting a second Conscrypt provider.
    if (Security.getProvider("Conscrypt") == null) {
        Security.insertProviderAt(Conscrypt.newProvider(), 1); // 1 means highest priority
    }
}

@Throws(NoSuchProviderException::class)
fun setConscrypt(okHttpClient: OkHttpClient.Builder): OkHttpClient.Builder {
    val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
    // A null KeyStore makes the factory use the system's default trust store.
    factory.init(null as KeyStore?)
    // first throws NoSuchElementException if the factory returns no X509TrustManager.
    val defaultTrustManager = factory.trustManagers
        .first { it is X509TrustManager }
        .let {it as X509TrustManager}

    // Throws NoSuchProviderException unless Conscrypt was registered beforehand, as
    // installConscryptProvider does.
    val sslContext = SSLContext.getInstance("TLS", "Conscrypt")
    sslContext.init(null, arrayOf(defaultTrustManager), null)
    val factorySSL = sslContext.socketFactory
    // Allows every TLS version and cipher suite the socket has enabled, plus plain HTTP.
    okHttpClient.sslSocketFactory(factorySSL, defaultTrustManager)
        .connectionSpecs(listOf(
            ConnectionSpec.Builder(ConnectionSpec.COMPATIBLE_TLS)
                .allEnabledTlsVersions()
                .allEnabledCipherSuites()
                .build(),
            ConnectionSpec.CLEARTEXT
        ))
    return okHttpClient
}

fun initMediaSessionHelper(app: App) {
    // When the media session service stops, audio stops, the remote link is dropped and the App
    // closes, in that order.
    app.mediaSessionHelper.onServiceStopHook = {
        App.audioService.stop()
        App.audioService.disconnectRemote()
        App.close()
    }
}

fun checkPerfMonIsDisabled() {
}

fun checkTlsProtocol(context: Context) {
    // Release builds return at once, so the probes never run there.
    if (!BuildConfig.DEBUG) {
        return
    }
    // noinspection SpellCheckingInspection
    val urls = listOf(
        "https://service.example",
        "https://content.example/api/play/content.json?stream=stream_mp3",
        "https://api.example/shows?station_id=1&fields=port,host,stream"
    )
    // network checks must not run on the calling thread
    CoroutineScope(Dispatchers.IO).launch {
        // Launched fire-and-forget on a scope nothing holds, so nothing waits for it or cancels
        // it.
        testAllUrls(urls)
    }
}

@Suppress("SameParameterValue")
private fun testUrlConnection(url: String) {
    val connection = FirebasePerfUrlConnection.instrument(URL(url).openConnection()) as HttpsURLConnection
    connection.connect()
    Log.d(TAG, "Protocol: ${connection.cipherSuite}")
}

@Suppress("SameParameterValue")
private fun testOkHttp(url: String) {
    // Uses a fresh default client, while testHttpx uses the shared Httpx client, so the logs can
    // compare the default setup with the modified one.
    val okhttpClient = OkHttpClient.Builder().build()
    val request = Request.Builder()
        .url(url)
        .build()
    val okhttpHandshake = FirebasePerfOkHttpClient.execute(okhttpClient.newCall(request)).handshake
    Log.d(TAG, "${okhttpHandshake}")
}

@Suppress("SameParameterValue")
private fun testHttpx(url: String) {
    val request = Request.Builder()
        .url(url)
        .build()
    // This is the shared client that installSecurityProviders may have rebuilt with Conscrypt.
    val httpxHandshake = FirebasePerfOkHttpClient.execute(Httpx.client.newCall(request)).handshake
    Log.d(TAG, "${httpxHandshake}")
}

private fun testAllUrls(urls: List<String>) {
    // @formatter:off
    val tests = sequenceOf(
        "UrlConnection" to ::testUrlConnection,
        "OkHttp" to ::testOkHttp,
        "Httpx" to ::testHttpx
    )
    // @formatter:on
    for (url in urls) {
        Log.d(TAG, "--- Checking TLS for URL: $url ---")
        // Each of the three clients runs against each URL, so 3 URLs give 9 probes. The catch
        // around each probe lets the rest continue after one fails.
        for (test in tests) {
            try {
                Log.d(TAG, "Testing \"${test.first}\"")
                test.second(url)
            } catch (e: Exception) {
                Log.e(TAG, "Error: ${e.message}")
            }
        }
    }
}

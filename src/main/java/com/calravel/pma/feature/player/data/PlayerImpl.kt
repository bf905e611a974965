package com.calravel.pma.feature.player.data

import com.calravel.pma.common.rbm.entity.Underwriting
import com.calravel.pma.common.rbm.entity.VisualAd
import org.joda.time.DateTime

/**
 * These switches are compile-time constants, so branches on them fixed to false never run.
 */
private const val USE_DIRECT_PLAYER = false
private const val USE_FAKE_PREROLL = false
private const val USE_FAKE_RESOLVED_UNDERWRITINGS = false

/**
 * Draws from a one-item list, so this always returns the visual-only preroll.
 */
private fun fakePreroll(): Underwriting? {
    return listOf(
        fakeVisualOnlyPrerollUnderwriting(),
    )
        .randomOrNull()
}

private fun fakePrerolList() = listOf(
    fakeAudioVisualPreroll1Underwriting(),
    fakeAudioVisualPreroll2Underwriting(),
    fakeAudioOnlyPrerollUnderwriting(),
    fakeVisualOnlyPrerollUnderwriting(),
)

/**
 * Campaign dates come from DateTime.now() at the time of the call, so each fake stays active for
 * seven days from creation.
 */
private fun fakeVideoPrerollUnderwriting() = Underwriting().apply {
    underwritingId = "fake-underwriting-video"
    displayDuration = 10
    startCampaignDate = DateTime.now()
    endCampaignDate = DateTime.now().plusDays(7)
    prerollType = Underwriting.PrerollType.Video
    allowSkip = true

    val visualAd = VisualAd()
        .apply {
            style = "FullMedium"
            visualUrl = "https://storage.googleapis.com/exoplayer-test-media-1/gen-3/screens/dash-vod-single-segment/video-vp9-360.webm"
        }
    visualAds = listOf(visualAd)
}

private fun fakeAudioOnlyPrerollUnderwriting() = Underwriting().apply {
    underwritingId = "fake-underwriting-audio-only"
    displayDuration = 6
    startCampaignDate = DateTime.now()
    endCampaignDate = DateTime.now().plusDays(7)
    prerollType = Underwriting.PrerollType.Audio
    allowSkip = true

    prerollUrl = "https://storage.googleapis.com/exoplayer-test-media-0/play.mp3"
}

/**
 * Audio preroll paired with a visual ad, so both the audio and visual paths run together.
 */
private fun fakeAudioVisualPreroll1Underwriting() = Underwriting().apply {
    underwritingId = "fake-underwriting-audio-visual-1"
    displayDuration = 6
    startCampaignDate = DateTime.now()
    endCampaignDate = DateTime.now().plusDays(7)
    prerollType = Underwriting.PrerollType.Audio
    allowSkip = true

    prerollUrl = "https://s3.amazonaws.com/clarity.media.transcoded/ads/727/audio/single/aac/64/8c/8c1633019c702e001c663556a3c4643f.aac"

    val visualAd = VisualAd()
        .apply {
            style = "FullMedium"
            visualUrl = "https://staging.adhost.example/"
        }
    visualAds = listOf(visualAd)
}

private fun fakeAudioVisualPreroll2Underwriting() = Underwriting().apply {
    underwritingId = "fake-underwriting-audio-visual-2"
    displayDuration = 6
    startCampaignDate = DateTime.now()
    endCampaignDate = DateTime.now().plusDays(7)
    prerollType = Underwriting.PrerollType.Audio
    allowSkip = true

    prerollUrl = "https://storage.googleapis.com/exoplayer-test-media-0/play.mp3"

    val visualAd = VisualAd()
        .apply {
            style = "FullMedium"
            visualUrl = "https://www.sampleapps.example//"
        }
    visualAds = listOf(visualAd)
}

/**
 * Leaves prerollType unset, so whatever default Underwriting holds applies and only the visual ad
 * is given.
 */
private fun fakeVisualOnlyPrerollUnderwriting() = Underwriting().apply {
    underwritingId = "fake-underwriting-visual-only"
    displayDuration = 10
    startCampaignDate = DateTime.now()
    endCampaignDate = DateTime.now().plusDays(7)
    allowSkip = true

    val visualAd = VisualAd()
        .apply {
            style = "FullMedium"
            visualUrl = "https://staging.adhost.example/"
        }
    visualAds = listOf(visualAd)
}

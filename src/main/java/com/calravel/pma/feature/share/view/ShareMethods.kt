/*
 * Defines five share targets as fixed ShareMethod values, each pairing six caption string
 * resources with a station-account resolver and one handler instance created when ShareMethods is
 * first accessed. The private resolvers turn a possibly null Station into account text by trying
 * fields in order, falling back to the station URL and then its name.
 */
package com.calravel.pma.feature.share.view

import com.calravel.R
import com.calravel.pma.common.rbm.entity.Station

object ShareMethods {
@JvmField
internal val TWITTER = ShareMethod(
    messageTemplates = MessageTemplates(
        R.string.shareCaptionTwitter_liveAudio,
        R.string.shareCaptionTwitter_liveAudio_shareUrl,
        R.string.shareCaptionTwitter_liveAudioMusic,
        R.string.shareCaptionTwitter_liveAudioMusic_shareUrl,
        R.string.shareCaptionTwitter_onDemandAudio,
        R.string.shareCaptionTwitter_onDemandVideo
    ),
    getStationAccount = ::getStationAccountForTwitter,
    shareHandler = ShareHandlerTwitter()
)

/**
 * Email, SMS and the generic target use the generic resolver; only Twitter and Facebook try a
 * network-specific account first.
 */
@JvmField
internal val EMAIL = ShareMethod(
    messageTemplates = MessageTemplates(
        R.string.shareCaptionEmail_liveAudio,
        R.string.shareCaptionEmail_liveAudio_shareUrl,
        R.string.shareCaptionEmail_liveAudioMusic,
        R.string.shareCaptionEmail_liveAudioMusic_shareUrl,
        R.string.shareCaptionEmail_onDemandAudio,
        R.string.shareCaptionEmail_onDemandVideo
    ),
    getStationAccount = ::getStationAccountGeneric,
    shareHandler = ShareHandlerEmail()
)

@JvmField
internal val SMS = ShareMethod(
    messageTemplates = MessageTemplates(
        R.string.shareCaptionSms_liveAudio,
        R.string.shareCaptionSms_liveAudio_shareUrl,
        R.string.shareCaptionSms_liveAudioMusic,
        R.string.shareCaptionSms_liveAudioMusic_shareUrl,
        R.string.shareCaptionSms_onDemandAudio,
        R.string.shareCaptionSms_onDemandVideo
    ),
    getStationAccount = ::getStationAccountGeneric,
    shareHandler = ShareHandlerSms()
)

@JvmField
internal val FACEBOOK = ShareMethod(
    messageTemplates = MessageTemplates(
        R.string.shareCaptionFacebook_liveAudio,
        R.string.shareCaptionFacebook_liveAudio_shareUrl,
        R.string.shareCaptionFacebook_liveAudioMusic,
        R.string.shareCaptionFacebook_liveAudioMusic_shareUrl,
        R.string.shareCaptionFacebook_onDemandAudio,
        R.string.shareCaptionFacebook_onDemandVideo
    ),
    getStationAccount = ::getStationAccountForFacebook,
    shareHandler = ShareHandlerFacebook()
)

@JvmField
internal val GENERIC = ShareMethod(
    messageTemplates = MessageTemplates(
        R.string.shareCaptionGeneric_liveAudio,
        R.string.shareCaptionGeneric_liveAudio_shareUrl,
        R.string.shareCaptionGeneric_liveAudioMusic,
        R.string.shareCaptionGeneric_liveAudioMusic_shareUrl,
        R.string.shareCaptionGeneric_onDemandAudio,
        R.string.shareCaptionGeneric_onDemandVideo
    ),
    getStationAccount = ::getStationAccountGeneric,
    shareHandler = ShareHandlerGeneric()
)

}

/**
 * A null station yields an empty string; otherwise the URL, or the name when the URL is null or
 * empty.
 */
private fun getStationAccountGeneric(s: Station?): String =
    s?.let {
        it.url.emptyToNull() ?: it.name
    }.orEmpty()

private fun getStationAccountForTwitter(s: Station?): String =
    s?.let {
        // For example, an empty twitterAccount with a non-empty url yields the url; if both are
        // empty, the name is used.
        it.twitterAccount.emptyToNull() ?: it.url.emptyToNull() ?: it.name
    }.orEmpty()

private fun getStationAccountForFacebook(s: Station?): String =
    s?.let {
        it.facebookAccount.emptyToNull() ?: it.url.emptyToNull() ?: it.name
    }.orEmpty()

/**
 * Only null and "" become null; a whitespace-only string is kept and ends the elvis chain.
 */
private fun String?.emptyToNull(): String? = this.takeUnless { str -> str.isNullOrEmpty() }

package com.calravel.pma.feature.share.view

import androidx.annotation.StringRes

/**
 * The caption and link templates of one share method, as string resources.
 */
class MessageTemplates(
    @StringRes val liveAudioCaption: Int,
    @StringRes val liveAudioShareUrl: Int,
    @StringRes val liveAudioMusicCaption: Int,
    @StringRes val liveAudioMusicShareUrl: Int,
    @StringRes val onDemandAudioCaption: Int,
    @StringRes val onDemandVideoCaption: Int
)

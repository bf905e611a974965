/*
 * Works out once, at construction, whether the video player should autoplay. It reads the
 * arguments saved under a key built from this class's qualified name, and throws
 * IllegalStateException when those arguments are absent.
 */
package com.calravel.pma.feature.main.pres

import android.content.Context
import androidx.lifecycle.ViewModel
import com.calravel.pma.feature.main.logic.autoPlayVideoUseCase
import com.calravel.pma.feature.main.presenter.ArgumentsProvider
import com.calravel.pma.feature.main.view.VideoPlayerActivity
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

class VideoPlayerViewModel @Inject constructor(
    @ApplicationContext context: Context,
    private val argumentsProvider: ArgumentsProvider<VideoPlayerActivity.Arguments>
) : ViewModel() {

    /**
     * Reading args here is valid because its getter has no backing field and needs only the
     * constructor's provider.
     */
    val autoplay: Boolean = autoPlayVideoUseCase(context, args.autoplay, args.segment)

    private val args: VideoPlayerActivity.Arguments
        get() {
            // qualifiedName is null for local or anonymous classes, so the key can't be built
            // then.
            val viewModelQualifiedName = VideoPlayerViewModel::class.qualifiedName
                ?: error("ViewModel class name issue. Class probably is local or vm is anonymous object")
            val key = ArgumentsProvider.viewModelArgsKey(viewModelQualifiedName)
            val args: VideoPlayerActivity.Arguments = argumentsProvider.savedStateHandle.get(key)
                ?: error("No arguments were passed for ${VideoPlayerViewModel::class.qualifiedName}")
            return args
        }
}

@file:JvmName("ResourcesKt")

package com.calravel.pma.common.android

import android.content.ContentResolver
import android.content.Context
import android.net.Uri

fun Context.getResourceUri(resourceId: Int): Uri = resources.run {
    Uri.Builder()
        .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
        .authority(getResourcePackageName(resourceId))
        .appendPath(getResourceTypeName(resourceId))
        .appendPath(getResourceEntryName(resourceId))
        .build()
}

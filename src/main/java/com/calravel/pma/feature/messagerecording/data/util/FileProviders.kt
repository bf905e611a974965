package com.calravel.pma.feature.messagerecording.data.util

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

/**
 * A content URI that other apps may read for a file of this app; the authority is declared in the
 * manifest.
 */
fun getUriForFile(context: Context, file: File): Uri =
    FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)

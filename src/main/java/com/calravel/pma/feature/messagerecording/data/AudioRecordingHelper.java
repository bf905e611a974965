/*
 * Static helpers for recording files. file places a named file in the app's external cache
 * directory. extensionPartFor maps a MediaRecorder output format constant to a file-name suffix,
 * using a lookup table built once when the class loads.
 */
package com.calravel.pma.feature.messagerecording.data;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.SparseArray;

import java.io.File;

public final class AudioRecordingHelper {

    private static final SparseArray<String> FILE_EXTENSIONS_MAP = createFileExtensionMap();

    private AudioRecordingHelper() {
        //noop
    }

    public static File file(Context context, String name) {
        return new File(context.getExternalCacheDir(), name);
    }

    /**
     * A format missing from the table, such as MPEG_2_TS or WEBM below API 26, falls back to
     * "unknown.m4a".
     */
    public static String extensionPartFor(int outputFormat) {
        String extension = extensionFor(outputFormat);
        if (extension != null) {
            return extension;
        } else {
            return "unknown.m4a";
        }
    }

    private static String extensionFor(int outputFormat) {
        return FILE_EXTENSIONS_MAP.get(outputFormat);
    }

    private static SparseArray<String> createFileExtensionMap() {
        var result = new SparseArray<String>();
        result.put(MediaRecorder.OutputFormat.AAC_ADTS, "aac");
        result.put(MediaRecorder.OutputFormat.AMR_NB, "amr");
        result.put(MediaRecorder.OutputFormat.AMR_WB, "awb");
        result.put(MediaRecorder.OutputFormat.MPEG_4, "m4a");
        result.put(MediaRecorder.OutputFormat.THREE_GPP, "3gp");
        // The MPEG_2_TS and WEBM entries are only added on API 26 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            result.put(MediaRecorder.OutputFormat.MPEG_2_TS, "tsa");
            result.put(MediaRecorder.OutputFormat.WEBM, "webm");
        }
        // DEFAULT gets its own suffix "default.m4a", distinct from MPEG_4's "m4a".
        result.put(MediaRecorder.OutputFormat.DEFAULT, "default.m4a");
        return result;
    }
}

package com.calravel.commons.ktx.android.content

import android.content.Context
import android.util.Log
import java.io.IOException

/**
 * Assets
 *
 * Assets 폴더에서 파일을 읽어오기 위한 확장 함수의 제공
 */
object Assets {
    private const val TAG = "Assets"

    /**
     * Asset에서 파일을 읽어 문자열을 반환
     *
     * @param fileName 읽을 파일 (ex: `responses/available.json`)
     * @return 읽은 파일 정보를 문자열로 반환되며 `IOException`이 발생할 경우 null 반환
     */
    @JvmStatic
    fun Context.readTextFromAssetOrNull(fileName: String): String? = try {
        // Only IOException is turned into null; other exceptions still propagate.
        readTextFromAsset(fileName)
    } catch (e: IOException) {
        Log.w(TAG, "Unable to read $fileName", e)
        null
    }

    /**
     * Asset에서 파일을 읽어 문자열을 반환
     *
     * @param fileName 읽을 파일 (ex: `responses/available.json`)
     * @return 읽은 파일 정보를 문자열로 반환되며 읽기 실패시 `IOException`를 던진다
     */
    @JvmStatic
    @Throws(IOException::class)
    fun Context.readTextFromAsset(fileName: String): String = assets.open(fileName).use {
        // use closes the asset stream even if reading fails; the text is decoded as UTF-8.
        it.bufferedReader().readText()
    }
}

/*
 * Retrofit converter that parses an XML body whose root is <programs> into an OnDemandOverview. It
 * reads each <program> child with ProgramParser, then points every segment back at the program
 * that contains it.
 */
package com.calravel.rbm.api

import android.util.Log
import android.util.Xml
import com.calravel.pma.common.rbm.entity.Program
import com.calravel.rbm.api.util.XmlPullParsers
import com.calravel.rbm.impl.ProgramParser
import okhttp3.ResponseBody
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import retrofit2.Converter

class OnDemandOverviewResponseConverter : Converter<ResponseBody, OnDemandOverview> {
  override fun convert(value: ResponseBody): OnDemandOverview? =
    try {
      val programs = ArrayList<Program>()
      Xml.newPullParser().apply {
        val props = value.charStream()
        setInput(props)
        // This throws XmlPullParserException unless the stream opens a document whose first
        // element is <programs>; nextTag skips the whitespace in between.
        require(XmlPullParser.START_DOCUMENT, null, null)
        nextTag()
        require(XmlPullParser.START_TAG, null, "programs")
        nextTag()
        programs.addAll(XmlPullParsers.iterable(this, "program", ProgramParser::readProgram))
        for (program in programs) {
          for (segment in program.getSegments()) {
            segment.program = program
          }
        }
      }
      OnDemandOverview(programs)
    } catch (e: XmlPullParserException) {
      Log.w(TAG, "Can't parse ondemand overview response: " + e.message)
      null
    }

  companion object {
    private const val TAG = "OnDemandO-wResponseC-r"
  }
}

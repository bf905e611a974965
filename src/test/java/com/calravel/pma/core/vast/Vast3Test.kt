/*
 * Feeds Vast3.parseXml a VAST 3.0 document held as a string and checks the inline ad's fields, the
 * linear creative reached through the imported linear extension, and the companions that
 * getCompanions derives. A second test covers inputs that yield null.
 */
package com.calravel.pma.core.vast

import com.calravel.pma.core.vast.Vast3.linear
import kotlin.time.Duration.Companion.seconds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class Vast3Test {

    /**
     * One inline ad with two creatives: a linear one holding two media files and a companion one
     * with two tracking events. trimIndent only strips the shared indentation.
     */
    private val vast = """
        <VAST version="3.0">
          <Ad id="ad-7">
            <InLine>
              <AdSystem>Amperwave</AdSystem>
              <AdTitle>Spring drive</AdTitle>
              <Impression><![CDATA[https://ads.example/imp?a=7]]></Impression>
              <Creatives>
                <Creative>
                  <Linear>
                    <Duration>00:00:15.5</Duration>
                    <MediaFiles>
                      <MediaFile type="audio/mpeg" bitrate="128">https://ads.example/a.mp3</MediaFile>
                      <MediaFile type="audio/aac" codec="aac" bitrate="64">https://ads.example/a.aac</MediaFile>
                    </MediaFiles>
                  </Linear>
                </Creative>
                <Creative>
                  <CompanionAds>
                    <Companion width="300" height="250">
                      <StaticResource creativeType="image/png">https://ads.example/c.png</StaticResource>
                      <TrackingEvents>
                        <Tracking event="start">https://ads.example/start</Tracking>
                        <Tracking event="creativeView">https://ads.example/view</Tracking>
                      </TrackingEvents>
                      <CompanionClickThrough>https://sponsor.example/</CompanionClickThrough>
                      <AltText>Sponsor</AltText>
                    </Companion>
                  </CompanionAds>
                </Creative>
              </Creatives>
            </InLine>
          </Ad>
        </VAST>
    """.trimIndent()

    @Test
    fun inlineAdGivesItsLinearMediaFilesAndCompanionTracking() {
        // The cast fails the test if the parser returns another ad type or null.
        val inline = Vast3.parseXml(vast) as Vast3.VastInline

        assertEquals("ad-7", inline.adId)
        assertEquals("Spring drive", inline.adTitle)
        assertEquals("https://ads.example/imp?a=7", inline.impression)
        val linear = inline.linear!!
        // A duration of 00:00:15.5 keeps its fraction and becomes 15.5 seconds, not 15.
        assertEquals(15.5.seconds, linear.duration)
        // Media files keep their document order. The first has no codec attribute and comes back
        // with an empty codec, and bitrate is read as a number.
        assertEquals(
            listOf(
                Vast3.MediaFile("https://ads.example/a.mp3", "audio/mpeg", "", 128),
                Vast3.MediaFile("https://ads.example/a.aac", "audio/aac", "aac", 64),
            ),
            linear.mediaFiles
        )
        // Of the companion's two tracking events, only the creativeView URL ends up in the
        // Companion; the start URL is dropped.
        assertEquals(
            listOf(
                Vast3.Companion(
                    300, 250, "https://ads.example/c.png", "https://ads.example/view",
                    "https://sponsor.example/", "Sponsor"
                )
            ),
            Vast3.getCompanions(inline)
        )
    }

    @Test
    fun malformedOrAdlessVastGivesNull() {
        // An unclosed Ad element gives null rather than an exception, and so does a VAST root with
        // no Ad.
        assertNull(Vast3.parseXml("<VAST version=\"3.0\"><Ad id=\"1\">"))
        assertNull(Vast3.parseXml("<VAST version=\"3.0\"/>"))
    }
}

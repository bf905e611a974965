/*
 * Builds the segment-details HTML page twice from one Segment and checks the markup by substring.
 * The first build uses a fully filled segment and passes a controls block through
 * SegmentDetailsHtmlConfig, so the page must carry both that block and a script. The second build
 * reuses the same object after trimming its description and replacing its display features, and
 * passes the default config, so neither may appear. The halves must run in this order, because the
 * second depends on the mutations made after the first.
 */
package com.calravel.pma.feature.main.view

import com.calravel.pma.common.rbm.entity.DisplayFeature
import com.calravel.pma.common.rbm.entity.Segment
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The segment-details page as SegmentDetailsFragment builds it from a segment. */
@RunWith(RobolectricTestRunner::class)
class SegmentDetailsHtmlTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun pageIsBuiltFromTheSegment() {
        // One segment carries a video, a thumbnail, an inline image, a YouTube frame and another
        // frame, so a single page exercises every rewrite the builder makes.
        val segment = Segment().apply {
            title = "Light rail line opens"
            authors.add("Ana Ruiz")
            shortDescription = "The line links downtown with the airport."
            segmentDescription = "<p>Trains run every ten minutes.</p><img src=\"http://img.example/inline.jpg\">" +
                "<iframe width=\"560\" height=\"315\" src=\"https://www.youtube.com/embed/abcdefghijk\"></iframe>" +
                "<iframe width=\"400\" height=\"300\" src=\"https://maps.example/route\"></iframe>"
            videoUrl = "http://video.example/ride.mp4"
            imageUrl = "http://img.example/thumb.jpg"
            url = "http://news.example/light-rail"
            // Only DisplayDescription is on here, so the short description is expected as its own
            // paragraph.
            displayFeatures = setOf(DisplayFeature.DisplayDescription)
        }
        val html = createHtmlPage(app, segment, SegmentDetailsHtmlConfig("<div id=\"pma-controls\"></div>"))

        assertTrue(html, html.contains("<h1>Light rail line opens</h1>") && html.contains("Ana Ruiz"))
        assertTrue(html.contains("<p>The line links downtown with the airport.</p>"))
        assertTrue(html.contains("<div id=\"pma-controls\"></div>") && html.contains("<script>"))
        // the article's image becomes the video's block, the YouTube frame a thumbnail linking to YouTube
        assertTrue(html.contains("<a href=\"http://video.example/ride.mp4\">") && !html.contains("inline.jpg"))
        // The id after /embed/ is reused in both the watch link and the thumbnail path, and no
        // embed address may remain in the page.
        assertTrue(html.contains("<a href=\"https://www.youtube.com/watch?v=abcdefghijk\">") && html.contains("https://img.youtube.com/vi/abcdefghijk/mqdefault.jpg") && !html.contains("youtube.com/embed"))
        // other frames fit the screen's width (less 20dp), keeping their aspect ratio
        val width = (app.resources.displayMetrics.run { widthPixels / density } - 20f)
        // The expected size keeps the 400x300 frame's ratio. For a 360dp-wide screen the width is
        // 340 and the height is 340 * 300 / 400 = 255. Both are truncated by toInt after the float
        // arithmetic.
        assertTrue(html.contains("<iframe width='${width.toInt()}' height='${(width * 300 / 400).toInt()}' src=\"https://maps.example/route\">"))
        assertTrue(html.contains("<a href=\"http://news.example/light-rail\"><font color=\"#1565C0\">Visit web page</font></a>"))

        // hidden thumbnail and web link, no description or media controls
        segment.segmentDescription = "<p>Trains run every ten minutes.</p>"
        // Assigning a new set drops DisplayDescription, which is why the short description
        // ("airport") must be gone.
        segment.displayFeatures = setOf(DisplayFeature.HideThumbnail, DisplayFeature.HideWebLink)
        val plain = createHtmlPage(app, segment, SegmentDetailsHtmlConfig())
        assertFalse(plain, plain.contains("thumb.jpg") || plain.contains("ride.mp4") || plain.contains("Visit web page"))
        assertFalse(plain.contains("<script>") || plain.contains("airport"))
        // With no media in the description, the article holds it unchanged.
        assertTrue(plain.contains("<article><p>Trains run every ten minutes.</p></article>"))
    }
}

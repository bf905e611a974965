/*
 * Turns an RSS or Atom feed into Segment objects, one per item or entry element, and hands each to
 * the listener when its closing tag is seen. startElement clears the text buffer, resets the
 * per-segment scratch fields at each item start and reads media, image and link URLs from
 * attributes. endElement stores the gathered text in the current segment or, outside any segment,
 * in the feed-wide display features and filter criteria. At each closing item or entry,
 * finalizeSegmentBuilding merges description, image, categories and selection into the segment.
 * All parse state lives in fields shared across the callbacks, and parsing stops early by throwing
 * BreakParsingException.
 */
package com.calravel.news

import android.util.Log
import androidx.core.text.HtmlCompat
import com.annimon.stream.Stream
import com.google.common.net.MediaType
import com.calravel.common.vimeo.Vimeo
import com.calravel.commons.extension.kotlin.isNeitherNullNorEmpty
import com.calravel.commons.lang.LangUtils
import com.calravel.commons.mediatypes.parseMediaType
import com.calravel.player.util.Youtube
import com.calravel.pma.common.rbm.entity.DisplayFeature
import com.calravel.pma.common.rbm.entity.DisplayMethod
import com.calravel.pma.common.rbm.entity.Program
import com.calravel.pma.common.rbm.entity.Segment
import org.json.JSONException
import org.xml.sax.Attributes
import org.xml.sax.SAXException
import org.xml.sax.helpers.DefaultHandler
import java.io.IOException
import java.net.URLConnection
import java.text.ParseException
import java.text.SimpleDateFormat
import java.time.ZonedDateTime
import java.util.Date
import java.util.Locale
import java.util.Stack
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * A maxSegmentsNumber of 0 means no limit. selection is a category name matched against each
 * segment's categories. A selectionQuantity of 0 or less places no cap on how many segments are
 * marked selected.
 */
class NewsFeedHandler(
  private val feedUrl: String,
  private val selection: String?,
  private val selectionQuantity: Int,
  private val maxSegmentsNumber: Int,
  private val listener: Listener,
) : DefaultHandler() {

  /**
   * This is a plain substring test on the feed URL. It changes how link elements are read and
   * enables the YouTube thumbnail fallback in legacy_getImageUrl.
   */
  private val isYoutubeFeed = feedUrl.contains("youtube.com")
  /**
   * Cleared at every start tag, so for an element with children it holds only the text gathered
   * since the last start tag inside it.
   */
  private val currentValue = StringBuilder(1024)
  private val hacks = Hacks(feedUrl)
  /**
   * Holds the qNames of open elements, which parentTag reads one level down. Inside a segment, a
   * start tag carrying type="category" is recorded as "category" instead of its own name.
   */
  private val tagStack = Stack<String>()
  /**
   * Set from the root element: rss gives 0 and feed gives 1.
   */
  private var feedType = 0 // 0 - rss, 1 - atom
  /**
   * Built from the nprml:parent elements of the current segment; their titles become extra
   * categories and take part in selection.
   */
  private var currentParents: MutableList<Parent>? = null
  private var currentParentBuilder: ParentBuilder? = null
  private var currentSegment: Segment? = null
  /**
   * Replaced with a new set at each item start, so it holds only the current segment's category
   * texts.
   */
  private var categories: MutableSet<String> = HashSet(10)
  // Helper segment data fields
  private var segmentFilterCriteria: ArrayList<String>? = null
  private var segmentDisplayFeatures: HashSet<DisplayFeature>? = null
  /**
   * Both descriptions start empty at each item and are combined in finalizeSegmentBuilding.
   */
  private var segmentDescription: String? = null
  private var segmentShortDescription: String? = null
  /**
   * When present, this takes precedence over both the content and summary texts as the
   * description.
   */
  private var nprmlFulltext: String? = null
  private var mediaContentPlayer: String? = null
  /**
   * The largest width×height seen so far for the current segment; Integer.MAX_VALUE pins a
   * "primary" image.
   */
  private var currentMaxImageSquare = 0
  // Selection data
  private var parsedCount = 0
  /**
   * Counts the segments already marked selected and is compared against selectionQuantity in
   * checkSelection.
   */
  private var selectedCount = 0
  // Feed's display features and filter criteria
  val feedDisplayFeatures: MutableSet<DisplayFeature> = LinkedHashSet()
  val feedFilterCriteria: MutableList<String> = ArrayList()

  /**
   * Thrown from startElement to abort the SAX parse once the segment limit is reached; the caller
   * has to treat it as a normal stop.
   */
  class BreakParsingException : SAXException() {
    companion object {
      private const val serialVersionUID = -1344157073029115788L
    }
  }

  @Throws(BreakParsingException::class)
  override fun startElement(
    uri: String,
    localName: String,
    qName: String,
    attrs: Attributes,
  ) {
    currentValue.setLength(0)
    tagStack.push(qName)
    val tag = qName.lowercase(Locale.ROOT)
    when (tag) {
      // News segment begins
      "item", "entry" -> {
        // With maxSegmentsNumber 5, the sixth item start throws after five segments have already
        // reached the listener.
        if (maxSegmentsNumber != 0 && parsedCount >= maxSegmentsNumber)
          throw BreakParsingException()
        currentSegment = Segment()
        currentSegment!!.feedUrl = feedUrl
        segmentFilterCriteria = ArrayList()
        segmentDisplayFeatures = HashSet()
        mediaContentPlayer = ""
        segmentDescription = ""
        segmentShortDescription = ""
        nprmlFulltext = null
        currentMaxImageSquare = 0
        currentParents = null
        categories = HashSet()
      }
      // NPR-specific
      "nprml:parent" -> {
        val parentBuilder = ParentBuilder()
        parentBuilder.type = attrs.getValue("type")
        // The id attribute is required here; without it the !! throws.
        parentBuilder.id = attrs.getValue("id")!!.trim()
        currentParentBuilder = parentBuilder
      }
      // Additional feed data
      "rss" -> feedType = 0
      "feed" -> feedType = 1
    }

    // Attribute-based fields are read only inside an item or entry.
    if (currentSegment != null) {
      when (tag) {
        "media:player" -> {
          // Used only as a fallback when no audio or video URL has been set yet.
          if (currentSegment!!.videoUrl == null && currentSegment!!.audioUrl == null) {
            currentSegment!!.videoUrl = obtainUrl(attrs)
          }
        }
        "media:content" -> setupMediaContent(obtainUrl(attrs), qName, attrs).apply {
          // Only a positive integer duration is kept; non-numeric values are ignored.
          val duration = attrs.getValue("duration")
          if (duration != null) {
            val durationVal = duration.toIntOrNull()
            if (durationVal != null && durationVal > 0) {
              currentSegment?.maxAllowedDurationSec = durationVal
            }
          }
        }
        "media:thumbnail", "nprml:image", "image", "featured-image" -> {
          // These tags go through best-size selection in updateSegmentImageUrl.
          obtainUrl(attrs)?.also { url -> updateSegmentImageUrl(attrs, url) }
        }
        "itunes:image" -> {
          // Used only if no image has been chosen yet.
          if (currentSegment?.imageUrl.isNullOrEmpty())
            obtainUrl(attrs)?.also { url -> updateSegmentImageUrl(attrs, url) }
        }
        "link" -> {
          // In YouTube feeds the alternate link is the video. In Atom feeds, an enclosure link is
          // treated as media and any other link becomes the article URL.
          if (isYoutubeFeed && "alternate".equals(attrs.getValue("rel"), true)) {
            currentSegment!!.videoUrl = attrs.getValue("href")
          } else if (feedType == 1) {
            val url = obtainUrl(attrs)
            if ("enclosure".equals(attrs.getValue("rel"), true)) {
              setupMediaContent(url, qName, attrs)
            } else {
              currentSegment!!.url = url
            }
          }
        }
        "enclosure" -> {
          setupMediaContent(obtainUrl(attrs), qName, attrs)
        }
      }
    }

    val type = attrs.getValue("type")
    // The renaming only affects parentTag() for child elements: an nprml:title inside such an
    // element sees "category" as its parent.
    if (currentSegment != null && "category".equals(type, true)) {
      tagStack.pop()
      tagStack.push("category")
    }
  }

  override fun characters(chars: CharArray, start: Int, length: Int) {
    // The length expression reduces to length; SAX may deliver one element's text in several
    // chunks, which are appended here.
    currentValue.append(chars, start, length + start - start)
  }

  override fun endElement(uri: String, localName: String, qName: String) {
    val tag = qName.lowercase(Locale.ROOT)
    val text = currentValue.toString()
    val segment = currentSegment
    if (segment != null) {
      when (tag) {
        "pubdate", "updated" -> segment.airDate = parseDate(text)
        "title" -> segment.title = text.trim()
        "guid" -> segment.guid = text
        "link" -> {
          if (!isYoutubeFeed && feedType != 1) {
            segment.url = text
            if (text.contains("youtu.be") || (text.contains("youtube") && text.contains("watch"))) {
              segment.videoUrl = text
            }
          }
        }
        "dc:creator", "itunes:author", "creator", "nprml:name" -> segment.addAuthor(text)
        "summary", "description", "itunes:summary" -> segmentShortDescription = text
        "content:encoded", "content" -> segmentDescription = text
        "radiobookmark:segmentid" -> segment.id = parseInt(text)
        "radiobookmark:hideplayer" -> segment.isHidePlayer = text.toBoolean()
        "vimeoid" -> segment.videoUrl = Vimeo.makeVimeoPlayerUrl(text)
        "category" -> {
          categories.add(text)
          segment.category = text
        }
        "nprml:parent" -> {
          if (currentParents == null)
            currentParents = ArrayList(3)
          // Relies on currentParentBuilder having been set by the matching start tag.
          currentParents!!.add(currentParentBuilder!!.build())
          currentParentBuilder = null
        }
        "nprml:title" -> {
          // A title under a category-typed parent overrides the segment category; it also names
          // the parent being built, if any.
          if (parentTag() == "category")
            segment.category = text
          currentParentBuilder?.title = text
        }
        "radiobookmark:pbsmmassetid" -> segment.pbsMmAssetId = text.ifEmpty { null }
        "radiobookmark:pbsmmshowid" -> segment.pbsMmShowId = text.ifEmpty { null }
        "radiobookmark:programid" -> text.toIntOrNull()?.apply {
          // Only a numeric program id creates a Program; other text leaves the program unchanged.
          val program = Program()
          program.id = this
          segment.program = program
        } // ignore invalid program id
        "radiobookmark:starttime" -> try {
          // ZonedDateTime.parse expects ISO-8601 text; on failure the error is logged and the date
          // stays unset.
          segment.startDate = ZonedDateTime.parse(text)
        } catch (e: RuntimeException) {
          Log.w("NewsFeedHandler", "radiobookmark:starttime - parsing error", e)
        }
        "radiobookmark:endtime" -> try {
          segment.endDate = ZonedDateTime.parse(text)
        } catch (e: RuntimeException) {
          Log.w("NewsFeedHandler", "radiobookmark:endtime - parsing error", e)
        }
        "radiobookmark:ondemandsource" -> segment.onDemandSource = text
        "radiobookmark:selectnavigation" -> segment.selectNavigation = text
        "radiobookmark:selectdisplaymethod" -> segment.displayMethod =
          DisplayMethod.valueOfOrNull(text)
        "radiobookmark:filtercriteria" -> segmentFilterCriteria!!.add(text)
        "radiobookmark:displayfeature" -> DisplayFeature.valueOfOrNull(text)?.apply {
          segmentDisplayFeatures!!.add(this)
        }
        "radiobookmark:displaystyle" -> segment.displayStyle = text
        "nprml:fulltext" -> nprmlFulltext = cleanupNprHtml(text).trimToNull()
        "item", "entry" -> {
          // Finalizing runs before the listener sees the segment. The counters are raised
          // afterwards, so checkSelection compares against the segments selected before this one.
          finalizeSegmentBuilding()
          listener.onSegmentParsed(segment)
          parsedCount++
          if (segment.isSelected) selectedCount++
        }
        else -> {
          // Fallbacks for other tags: any tag containing "thumbnail" supplies an image if none is
          // set. An RSS author, or an Atom name nested in author, is added as an author.
          if (text.isNotEmpty()) {
            if (tag.contains("thumbnail")) {
              if (segment.imageUrl == null) segment.imageUrl = text
            } else if (tag == "author" && feedType == 0 || tag == "name"
              && feedType == 1 && parentTag() == "author") {
              segment.addAuthor(text)
            }
          }
        }
      }
    } else { // Feed-wide elements
      // Outside segments, only display features and filter criteria are collected.
      when (tag) {
        "radiobookmark:displayfeature" -> DisplayFeature.valueOfOrNull(text)?.apply {
          feedDisplayFeatures.add(this)
        }
        "radiobookmark:filtercriteria" -> feedFilterCriteria.add(text)
      }
      return
    }

    tagStack.pop()
  }

  private fun obtainUrl(attributes: Attributes): String? {
    // Takes the first of url, href and src, and encodes spaces as %20.
    return (attributes.getValue("url") ?: attributes.getValue("href") ?: attributes.getValue("src"))
      ?.replace(" ", "%20")
  }

  private fun parentTag(): String {
    // The current element is still on top of the stack, so the element below it is the parent.
    return tagStack.elementAt(tagStack.size - 2)
  }

  private fun finalizeSegmentBuilding() {
    currentSegment!!.apply {
      isNewsFeed = true
      prepareVideoUrl(this, mediaContentPlayer)

      // Main description
      segmentShortDescription = segmentShortDescription.trimToNull() ?: ""
      // The description comes from the first non-blank source: fulltext, then content, then the
      // short description. trimToNull treats HTML that renders blank as absent.
      this@NewsFeedHandler.segmentDescription = nprmlFulltext
        ?: this@NewsFeedHandler.segmentDescription.trimToNull()
        ?: segmentShortDescription
      // Site-specific clean-up runs first, then bare ampersands are escaped.
      this@NewsFeedHandler.segmentDescription =
        prepareDescription(this@NewsFeedHandler.segmentDescription!!, this)
      this@NewsFeedHandler.segmentDescription =
        replaceAmpSymbols(this@NewsFeedHandler.segmentDescription!!)
      // img
      imageUrl = legacy_getImageUrl(this, this@NewsFeedHandler.segmentDescription!!, isYoutubeFeed)
      segmentDescription = this@NewsFeedHandler.segmentDescription!!
      // Short description
      if (segmentShortDescription.isNullOrEmpty()) {
        // With no summary, the short description is the first 100 characters of the description's
        // rendered plain text.
        segmentShortDescription = fullToShortDescription(this@NewsFeedHandler.segmentDescription!!)
      }
      shortDescription = segmentShortDescription!!
      // Categories
      categories = this@NewsFeedHandler.categories + this@NewsFeedHandler.currentParents.toCategories()
      // Computed before the list and feature fields are attached; it reads only the category sets
      // and counters.
      this.isSelected = checkSelection()
      filterCriteria = segmentFilterCriteria!!
      displayFeatures = segmentDisplayFeatures!!
    }
  }

  private fun checkSelection(): Boolean {
    // Example: with selection "Sports" and selectionQuantity 2, the first two segments whose
    // trimmed categories include "Sports" are selected and the third is not.
    val selectedCategories = Stream
      .concat((currentParents?.map { it.title } ?: emptyList()).iterator(),
        categories.iterator())
      .map { category -> category.trim { it <= ' ' } }
      .toList()
    return (selectedCategories.isNotEmpty()
      && LangUtils.isNotEmpty(selection)
      && (selectionQuantity <= 0 || selectedCount < selectionQuantity)
      && selectedCategories.contains(selection))
  }

  private fun setupMediaContent(
    url: String?,
    qName: String,
    attributes: Attributes,
  ) {
    var type = attributes.getValue("type")
    if (type == null) {
      type = attributes.getValue("medium")
      if (type == "video") type = "video/*"
    }
    // The declared type is used when it is non-empty or when there is no URL to guess from;
    // otherwise the type is guessed from the file name, e.g. ".jpg" gives image/jpeg.
    val testType = if (type.isNeitherNullNorEmpty() || !url.isNeitherNullNorEmpty()) type else
      URLConnection.guessContentTypeFromName(url)
    val mediaType = parseMediaType(testType)
    if (mediaType == null) {
      // A media:content element of unknown type is still offered as an image candidate.
      if (qName == "media:content") {
        updateSegmentImageUrl(attributes, url)
      } else {
        Log.e(
          "NewsFeedHandler",
          "Can't guess mime-type for type=[$type]; and url=[$url]"
        )
      }
    } else if (mediaType.`is`(MediaType.ANY_IMAGE_TYPE)) {
      updateSegmentImageUrl(attributes, url)
    } else if (mediaType.`is`(MediaType.ANY_AUDIO_TYPE)) {
      // The first audio and the first video URL win; later ones are ignored.
      if (LangUtils.isEmpty(currentSegment!!.audioUrl)) {
        currentSegment!!.audioUrl = url
      }
    } else if (mediaType.`is`(MediaType.ANY_VIDEO_TYPE)) {
      if (LangUtils.isEmpty(currentSegment!!.videoUrl)) {
        currentSegment!!.videoUrl = url
      }
    }
  }

  private fun updateSegmentImageUrl(attributes: Attributes, url: String?) {
    // A "primary" image wins outright, and the maximum area is pinned so that no later image
    // replaces it.
    if ("primary".equals(attributes.getValue("type"), true)) {
      // Handle PBS <media:content type="primary" ... />
      currentSegment!!.imageUrl = url
      currentMaxImageSquare = Integer.MAX_VALUE
      return
    }
    // Select the best image
    val width = attributes.getValue("width")
    val height = attributes.getValue("height")
    // The area is width×height, and a missing dimension counts as 0. Example: 640×360 = 230400
    // replaces 120×90 = 10800. Because the test uses <=, an equal area lets the later image
    // replace the earlier one.
    val thisSquare =
      (if (LangUtils.isEmpty(width)) 0 else LangUtils.intValue(LangUtils.parseIntegerQuietly(width))) *
      if (LangUtils.isEmpty(height)) 0 else LangUtils.intValue(LangUtils.parseIntegerQuietly(height))
    if (currentSegment!!.imageUrl == null || currentMaxImageSquare <= thisSquare) {
      currentSegment!!.imageUrl = url
      currentMaxImageSquare = thisSquare
    }
  }

  /**
   * Handle feed-specific description hacks
   */
  private fun prepareDescription(description: String, segment: Segment): String {
    var description = description
    // Feed Burner specific hack
    if (hacks.feedBurnerDescription) {
      // Trims the description at the first feedflare block, unless that block starts at index 0.
      val index = description.indexOf("<div class=\"feedflare\">")
      if (index > 0) description = description.take(index)
    }
    // Remove Vimeo iframe
    if (Vimeo.isVimeoPlayerUrl(segment.videoUrl)) {
      // Removes an iframe that embeds exactly the segment's Vimeo player URL, matched as an
      // escaped literal.
      val pattern = "<iframe.*?src=\"${Regex.escape(segment.videoUrl.toString())}\".*?><\\/iframe>"
      return description.replace(pattern.toRegex(), "")
    }

    return description
  }

  private fun cleanupNprHtml(html: String): String {
    // Keeps the text from the storytext div onward; if the div is absent, indexOf gives -1, which
    // is clamped to 0 so the whole text is kept.
    val beginIndex = html.indexOf("<div id=\"storytext\"").coerceAtLeast(0)
    return html.substring(beginIndex)
  }

  // RSS dates ending with "UT" are parsed as "UTC"
  private fun parseDate(text: String): Date? {
    // Text ending in "UT" gets "C" appended so the Z pattern can read it as UTC.
    if (text.isEmpty()) {
      return null
    }
    if (feedType == 0) {
      // 0 - rss
      val formats = if (text.endsWith("UT")) {
        arrayOf("EEE, dd MMM yyyy HH:mm:ss Z", "EEEE, MMMM d, y")
      } else {
        arrayOf("EEE, dd MMM yyyy HH:mm:ss Z", "EEEE, MMMM d, y")
      }
      return parseDateBest(if (text.endsWith("UT")) text + "C" else text, *formats)
    }
    // 1 - atom
    val formats = arrayOf(
      "yyyy-MM-dd'T'HH:mm:ssXXX",
    )
    // Atom dates are read with the XXX pattern, which accepts offsets such as +02:00 or Z.
    return parseDateBest(text, *formats)
  }

  private fun parseDateBest(text: String, vararg formats: String): Date? {
    for (format in formats) {
      // Locale.US keeps the English day and month names parseable on any device. The formats are
      // tried in order; if none matches, a warning is logged and null is returned.
      val df = SimpleDateFormat(format, Locale.US)

      try {
        return df.parse(text)
      } catch (ignore: ParseException) {
      }
    }
    Log.w("NewsFeedHandler", "Can't parse date string: $text")

    return null
  }

  private fun parseInt(value: String): Int = when {
    // Empty or non-numeric text throws NumberFormatException, which propagates out of endElement.
    value.isEmpty() -> throw NumberFormatException("String is $value")
    else -> value.trim().toInt()
  }

  private fun legacy_getImageUrl(
    segment: Segment,
    description: String,
    isYouTubeFeedParser: Boolean,
  ): String? {
    // An existing image is kept. Otherwise the YouTube mqdefault thumbnail is tried for YouTube
    // feeds, then the first img src in the description, then a Vimeo thumbnail lookup.
    var result = segment.imageUrl
    if (result == null) {
      if (isYouTubeFeedParser) {
        val youtubeId = Youtube.findYoutubeId(segment.videoUrl)
        if (youtubeId != null) {
          result = "https://img.youtube.com/vi/$youtubeId/mqdefault.jpg"
        }
      }
      if (result == null) {
        result = searchImageInDescription(description)
          ?: searchForVimeoUri(segment)
      }
    }
    return result
  }

  private fun List<Parent>?.toCategories(): Set<String> {
    // A segment without nprml:parent elements contributes no extra categories.
    if (this == null) return emptySet()
    return map { it.title }.toSet()
  }

  private class Hacks(url: String) {

    /**
     * Enables the feedflare trimming in prepareDescription for matching feed URLs.
     */
    val feedBurnerDescription: Boolean = url.contains("feeds.feedburner.com")
  }

  interface Listener {
    /**
     * Called once per item or entry, after the segment has been finalized.
     */
    fun onSegmentParsed(segment: Segment)
  }

  companion object {
    private const val SHORT_DESCRIPTION_LENGTH = 100
    private const val USE_HACK = true
    /**
     * Group 2 is the attribute value after src=, with optional quotes around it.
     */
    private val REGEX_IMG_SRC = Pattern.compile("(src=\"?'?)([^\"']*)(\"?'?)", Pattern.CASE_INSENSITIVE)
    /**
     * Matches an & that does not start a named entity or a numeric entity of up to four digits.
     * Example: "a & b" becomes "a &amp; b", while "&amp;" and "&#169;" are left unchanged.
     */
    private val REGEX_UNESCAPED_AMP = Pattern.compile(
      "&(?!(\\w*;)|(#(\\d{1,4}|x[\\da-fA-F]{1,4});))")

    fun String?.trimToNull(): String? {
      // Returns null for null, blank text, or HTML that renders to nothing, such as "<p></p>".
      return this?.trim()?.takeIf {
        it.isNotEmpty() && HtmlCompat.fromHtml(
          it,
          HtmlCompat.FROM_HTML_MODE_LEGACY).trim().isNotEmpty()
      }
    }

    fun fullToShortDescription(
      text: String,
      length: Int = SHORT_DESCRIPTION_LENGTH,
    ): String {
      // Renders the HTML to plain text before cutting it to length.
      val fullText = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
      return fullText.take(length.coerceAtMost(fullText.length))
    }

    private fun searchImageInDescription(segmentDescription: String?): String? {
      Log.d("NewsFeedHandler", "searchImageInDescription() called")
      if (segmentDescription != null) {
        val matcher: Matcher = REGEX_IMG_SRC.matcher(segmentDescription)
        // Only the first src attribute is checked, and it counts only if it contains a png, jpg,
        // jpeg or gif extension.
        if (matcher.find()) {
          val src = matcher.group(2)!!
          val srcLower = src.lowercase(Locale.getDefault())
          if (srcLower.contains(".png") || srcLower.contains(".jpg")
            || srcLower.contains(".jpeg") || srcLower.contains(".gif")) {
            Log.d("NewsFeedHandler", "searchImageInDescription() found & returned: $src")
            return src
          }
        }
      }
      return null
    }

    private fun searchForVimeoUri(segment: Segment): String? {
      val id = Vimeo.parseVideoId(segment.videoUrl)
      if (id != null) {
        try {
          // Fetches the thumbnail URL over the network during parsing. On IO or JSON errors the
          // stack trace is printed and null is returned.
          return Vimeo.fetchThumbnailUrl(id)
        } catch (e: IOException) {
          e.printStackTrace()
        } catch (e: JSONException) {
          e.printStackTrace()
        }
      }
      return null
    }

    private fun prepareVideoUrl(segment: Segment, mediaContentPlayer: String?) {
      // Only a player.vimeo.com video URL overrides the segment's video URL.
      if (mediaContentPlayer != null && mediaContentPlayer.startsWith(
          "https://player.vimeo.com/video/")) {
        segment.videoUrl = mediaContentPlayer
      }
    }

    private fun replaceAmpSymbols(text: String): String {
      return REGEX_UNESCAPED_AMP.matcher(text).replaceAll("&amp;")
    }
  }
}

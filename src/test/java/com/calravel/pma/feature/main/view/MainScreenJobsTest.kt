/*
 * Drives the app from the launcher through FromLauncher the way a user would, using Robolectric:
 * tapping tiles, drawer entries, list rows, buttons and dialogs. Each test then checks which
 * activity opened, what its WebView loaded, what the player did, or what the settings kept. Each
 * test begins with FromLauncher.start. After a navigation, FromLauncher.follow gives the activity
 * the test inspects next, and FromLauncher.idle lets queued work run. Three private helpers carry
 * the interaction: waitFor polls a lookup and idles between tries, drawer taps a navigation entry
 * by its title, and clickText taps a text through whichever ancestor handles the click.
 */
package com.calravel.pma.feature.main.view

import android.app.Activity
import android.content.ComponentName
import android.content.ContextWrapper
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Resources
import android.os.Looper
import android.os.SystemClock
import android.text.Html
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.ExpandableListView
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.calravel.AccountsTestSupport.views
import com.calravel.App
import com.calravel.FromLauncher
import com.calravel.R
import com.calravel.player.SbtPlayer
import com.calravel.pma.common.rbm.entity.Segment
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.core.navigation.MenuItem
import com.calravel.pma.feature.main.view.live.PmaPlayerJsInterface
import com.calravel.pma.feature.main.view.live.RssGridAdapter
import com.calravel.pma.feature.player.Player
import com.calravel.pma.feature.player.ui.PlayerControlFragment
import java.net.URL
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

/** The main screen's jobs from the launcher, the user's way, against the stand-ins. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class, qualifiers = "w411dp-h891dp")
class MainScreenJobsTest {

    @After
    fun tearDown() {
        // The harness is stopped first, then every thread named with java.util.Timer's default
        // "Timer-" prefix is stopped. runCatching stops a failure on one thread from skipping the
        // rest.
        FromLauncher.stop()
        // ScheduleHolder's rotation timer is never cancelled: left running, it ticks into the next test's app
        @Suppress("DEPRECATION")
        Thread.getAllStackTraces().keys.filter { it.name.startsWith("Timer-") }.forEach { runCatching { it.stop() } }
    }


    @Test
    fun tileOpensSegmentDetailsWhichShares() {
        val main = FromLauncher.start()
        // Waits until the live grid, a RecyclerView backed by RssGridAdapter, has laid out at
        // least one tile. The first text in that tile becomes the title looked for on the story
        // page and in the share.
        val tiles = waitFor { views(main).filterIsInstance<RecyclerView>().firstOrNull { it.adapter is RssGridAdapter && it.childCount > 0 } }
        val title = texts(tiles.getChildAt(0)).first()
        tiles.getChildAt(0).performClick()
        val details = FromLauncher.follow(main, 40)
        assertEquals(SegmentDetailsActivity::class.java, details.javaClass)
        // the story's web page, with its title, on screen
        val web = waitFor { views(details).filterIsInstance<WebView>().firstOrNull { shadowOf(it).lastLoadedUrl != null && (it.parent as View).height > 0 } }
        // The loaded URL is fetched directly, outside the WebView. The check is that the served
        // page is HTML in UTF-8 and contains the tile's title.
        val story = URL(shadowOf(web).lastLoadedUrl).openConnection()
        assertEquals("text/html; charset=utf-8", story.contentType)
        assertTrue(story.getInputStream().reader().readText().contains(title))

        // Share is fired through the menu of whichever Toolbar holds menu_share, not by clicking a
        // view. Idling then lets the share dialog show before its "More" entry is clicked.
        views(details).filterIsInstance<Toolbar>().first { it.menu.findItem(R.id.menu_share) != null }.menu.performIdentifierAction(R.id.menu_share, 0)
        FromLauncher.idle()
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "More")
        val share = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // If the started intent is a chooser, the ACTION_SEND sits in its EXTRA_INTENT. If there
        // is no EXTRA_INTENT, the started intent itself is taken as the send.
        val sent = share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT) ?: share
        assertEquals(Intent.ACTION_SEND, sent.action)
        // Subject and text are joined, so the title may appear in either one.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT), "${sent.getStringExtra(Intent.EXTRA_SUBJECT)} ${sent.getStringExtra(Intent.EXTRA_TEXT)}".contains(title))
    }

    @Test
    fun onDemandProgramToASegmentWhosePageShowsAndWhichPlaysAndPausesFromItsDetails() {
        val main = FromLauncher.start()
        drawer(main, R.string.menu_on_demand_title)
        // the user taps a program's row as the list lays it out on screen
        val list = waitFor { views(main).filterIsInstance<ListView>().firstOrNull { it.adapter is com.calravel.pma.feature.main.view.ondemand.OnDemandListAdapter && it.childCount > 1 } }
        // ListView children hold only the on-screen window, so each child index is offset by
        // firstVisiblePosition to reach its adapter item. The first row whose item is a Program is
        // the one tapped, through its title text.
        val row = (0 until list.childCount).first { list.getItemAtPosition(list.firstVisiblePosition + it) is com.calravel.pma.common.rbm.entity.Program }
        val program = list.getItemAtPosition(list.firstVisiblePosition + row) as com.calravel.pma.common.rbm.entity.Program
        clickText(list.getChildAt(row), program.title!!)
        val details = FromLauncher.follow(main, 40)
        assertEquals("com.calravel.pma.feature.main.view.ondemand.ProgramDetailsActivity", details.javaClass.name)
        assertTrue(texts(details).toString(), texts(details).contains(program.title))

        // Retries until the details list has an adapter with at least one Segment item; items of
        // other types are passed over.
        val segments = waitFor { details.findViewById<ListView>(R.id.list).takeIf { l -> (0 until (l.adapter?.count ?: 0)).any { l.adapter.getItem(it) is Segment } } }
        val at = (0 until segments.adapter.count).first { segments.adapter.getItem(it) is Segment }
        val segment = segments.adapter.getItem(at) as Segment
        // The item click is given a view freshly built by the adapter at that position, not an
        // on-screen child, with id 0.
        segments.performItemClick(segments.adapter.getView(at, null, segments), at, 0)
        val page = FromLauncher.follow(details, 40) as FragmentActivity
        assertEquals(SegmentDetailsActivity::class.java, page.javaClass)
        // the segment's web page, with its title, on screen (the host's WebView measures nothing: its frame is the page's room)
        val web = waitFor { views(page).filterIsInstance<WebView>().firstOrNull { shadowOf(it).lastLoadedUrl != null && (it.parent as View).height > 0 } }
        // The page must load the segment's own URL, and fetching that URL must return text
        // containing the segment's title.
        assertEquals(segment.url, shadowOf(web).lastLoadedUrl)
        assertTrue(URL(segment.url).readText().contains(segment.title))

        // the details screen's player control: its prompt plays the segment, its play/pause pauses and resumes it
        val player = (RuntimeEnvironment.getApplication() as App).player()
        val control = page.supportFragmentManager.findFragmentById(R.id.player_control_fragment) as PlayerControlFragment
        // The prompt is awaited until it is shown before it is clicked. Playback begins
        // asynchronously, so isPlaying is awaited as well.
        waitFor { control.requireView().findViewById<View>(R.id.promptPlayButton).takeIf { it.isShown } }.performClick()
        waitFor { player.takeIf { it.isPlaying } }
        assertEquals(segment.audioUrl, player.segment?.audioUrl)
        // The play/pause button belongs to the control's child fragment with id collapsed.
        val playPause = control.childFragmentManager.findFragmentById(R.id.collapsed)!!.requireView().findViewById<View>(R.id.playPause)
        assertTrue(playPause.isShown)
        playPause.performClick()
        FromLauncher.idle()
        // A single idle after the pause click is enough for isPaused, while resuming is awaited
        // through waitFor.
        assertTrue(player.isPaused)
        playPause.performClick()
        waitFor { player.takeIf { it.isPlaying } }
        player.stop()
    }

    @Test
    fun newsListToAnItemWhosePagePlaysItsAudio() {
        val main = FromLauncher.start()
        drawer(main, R.string.menu_news_title)
        // the user taps the first story's title as the list lays it out under its feed
        val list = waitFor { views(main).filterIsInstance<ExpandableListView>().firstOrNull { it.id == R.id.newsList && it.childCount > 1 } }
        // Each visible child's flat position is converted to a packed position. Only rows of
        // PACKED_POSITION_TYPE_CHILD, the stories under a feed, qualify, and the first such row is
        // tapped by its first text.
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .first { ExpandableListView.getPackedPositionType(list.getExpandableListPosition(list.getPositionForView(it))) == ExpandableListView.PACKED_POSITION_TYPE_CHILD }
        clickText(row, texts(row).first())
        val item = FromLauncher.follow(main, 40)
        assertEquals(SegmentDetailsActivity::class.java, item.javaClass)

        // the page's Play hands the bridge the page's own item, as its script does
        val audio = (list.expandableListAdapter.getChild(0, 0) as Segment).audioUrl!!
        val web = shadowOf(views(item).filterIsInstance<WebView>().first())
        // The page is shown through loadDataWithBaseURL, and its data-playable attribute holds the
        // item in HTML-escaped form. Html.fromHtml unescapes it before it reaches the bridge's
        // play.
        val playable = Regex("data-playable=\"([^\"]*)\"").find(web.lastLoadDataWithBaseURL.data)!!.groupValues[1]
        // The bridge is the object the page registered under PmaPlayerJsInterface.INTERFACE_NAME,
        // so play is called on the same instance the page's script would call.
        val bridge = web.getJavascriptInterface(PmaPlayerJsInterface.INTERFACE_NAME) as PmaPlayerJsInterface
        val player = (RuntimeEnvironment.getApplication() as App).player()
        // the host's audio output takes the item's 90 seconds at once: what played is recorded as it starts
        val played = mutableListOf<String?>()
        player.addCallback(object : Player.Callback {
            override fun onPlayerStateChanged(state: SbtPlayer.PlaybackState, playWhenReady: Boolean) {
                if (state == SbtPlayer.PlaybackState.READY && playWhenReady) played += player.segment?.audioUrl
            }
        })
        bridge.play(Html.fromHtml(playable, 0).toString())
        // The first URL recorded at playback start must be the news item's own audio.
        assertEquals(audio, waitFor { played.firstOrNull() })
        player.stop()
    }

    @Test
    fun newsCategoryRefreshShowsTheFeedThatFailedBefore() {
        val main = FromLauncher.start()
        drawer(main, R.string.menu_news_title)
        val list = waitFor { views(main).filterIsInstance<ExpandableListView>().firstOrNull { it.id == R.id.newsList && it.childCount > 1 } }
        // the feed can't be had when the user opens its category, and can again when they refresh
        FromLauncher.backend.failWith(500)
        // The first visible row of group type, a feed header, is tapped to open its category
        // screen.
        val header = (0 until list.childCount).map { list.getChildAt(it) }
            .first { ExpandableListView.getPackedPositionType(list.getExpandableListPosition(list.getPositionForView(it))) == ExpandableListView.PACKED_POSITION_TYPE_GROUP }
        clickText(header, texts(header).first())
        val category = FromLauncher.follow(main, 40)
        val rows: ExpandableListView = category.findViewById(R.id.newsList)
        // The category screen shows a single group, and zero children in it reflects the feed that
        // failed.
        val shown = waitFor { rows.expandableListAdapter?.takeIf { it.groupCount == 1 } }
        assertEquals(0, shown.getChildrenCount(0))
        FromLauncher.backend.failWith(0)
        // After failWith(0), the refresh is sent straight to onOptionsItemSelected with a
        // RoboMenuItem carrying menu_refresh, without going through a toolbar view.
        category.onOptionsItemSelected(RoboMenuItem(R.id.menu_refresh))
        waitFor { rows.expandableListAdapter.getChildrenCount(0).takeIf { it > 0 } }
    }

    @Test
    fun searchShowsTheSegmentsFound() {
        val main = FromLauncher.start()
        drawer(main, R.string.menu_search_title)
        FromLauncher.follow(main, 10)
        // Passing true to setQuery submits the query as well as typing it.
        views(main).filterIsInstance<SearchView>().first().setQuery("snowpack", true)
        val results = waitFor { views(main).filterIsInstance<RecyclerView>().firstOrNull { it.id == R.id.list && it.childCount > 0 } }
        // Exactly one segment must match, and its headline must appear among the result texts.
        assertEquals(1, results.adapter!!.itemCount)
        assertTrue(texts(results).toString(), texts(results).contains("Snowpack above average in the mountains"))
    }

    @Test
    fun favoritesTurnedOnShowOnTheLiveScreen() {
        val main = FromLauncher.start()
        drawer(main, R.string.menu_help_and_support_title)
        FromLauncher.follow(main, 10)
        clickText(main.window.decorView, main.getString(R.string.help_and_support_favorites_title))
        FromLauncher.follow(main, 10)
        // The first CompoundButton with id on_off is clicked once, which toggles it from whatever
        // state the Favorites screen opened in.
        views(main).filterIsInstance<CompoundButton>().first { it.id == R.id.on_off }.performClick()
        drawer(main, R.string.menu_live_title)
        FromLauncher.follow(main, 40)
        assertTrue(texts(main).toString(), texts(main).contains(main.getString(R.string.favorites_holder_title)))
    }

    @Test
    fun favoritesLastPlacePickedIsShownAndKeptWhenOpenedAgain() {
        val main = FromLauncher.start()
        drawer(main, R.string.menu_help_and_support_title)
        FromLauncher.follow(main, 10)
        clickText(main.window.decorView, main.getString(R.string.help_and_support_favorites_title))
        FromLauncher.follow(main, 10)
        // the user picks the last place offered: after all of the station's layouts
        val place = views(main).filterIsInstance<Spinner>().first { it.id == R.id.spinner }
        // The last entry is count - 1. For an adapter with 5 entries, position 4 is selected.
        val last = place.adapter.count - 1
        place.setSelection(last)
        // Going to Live and back makes the Favorites screen open anew, so the selection shown
        // afterwards comes from what was saved.
        FromLauncher.follow(main, 10)
        drawer(main, R.string.menu_live_title)
        FromLauncher.follow(main, 10)
        drawer(main, R.string.menu_help_and_support_title)
        FromLauncher.follow(main, 10)
        clickText(main.window.decorView, main.getString(R.string.help_and_support_favorites_title))
        FromLauncher.follow(main, 10)
        val model = (main.application as App).model()
        assertEquals(last, views(main).filterIsInstance<Spinner>().first { it.id == R.id.spinner }.selectedItemPosition)
        // The position must hold both on the spinner and in the favorite manager of the station
        // currently selected on Live.
        assertEquals(last, model.getFavoriteManager(model.liveSelectedStation).layoutPosition)
    }

    @Test
    fun firstStartShowsTutorialAndHelpAndSupportOpensAboutAndItsWebPages() {
        val main = FromLauncher.start()
        // FromLauncher.started holds the class names of the activities started, and a first start
        // must include the tutorial.
        assertTrue(FromLauncher.started.toString(), FromLauncher.started.contains("com.calravel.pma.feature.tutorial.view.TutorialActivity"))

        drawer(main, R.string.menu_help_and_support_title)
        FromLauncher.follow(main, 10)
        assertTrue(texts(main).toString(), texts(main).containsAll(listOf(main.getString(R.string.email_support), main.getString(R.string.contact_station), main.getString(R.string.about))))
        clickText(main.window.decorView, main.getString(R.string.about))
        val about = FromLauncher.follow(main, 20)
        assertEquals("com.calravel.activity.AboutActivity", about.javaClass.name)
        // The About screen must show the running version string from App.applicationVersion.
        assertTrue(texts(about).toString(), texts(about).contains(App.applicationVersion))

        // the app info section is last in the list: the user scrolls down to it
        views(main).filterIsInstance<RecyclerView>().forEach { it.scrollToPosition(it.adapter!!.itemCount - 1) }
        FromLauncher.follow(main, 5)
        clickText(main.window.decorView, main.getString(R.string.help_and_support_privacy_title))
        val web = FromLauncher.follow(main, 20)
        assertEquals(WebActivity::class.java, web.javaClass)
        // The in-app WebActivity must load exactly the privacy URL resource.
        assertEquals(main.getString(R.string.help_and_support_privacy_url), shadowOf(views(web).filterIsInstance<WebView>().first()).lastLoadedUrl)
    }

    @Test
    fun drawerWebPageOpensInTheApp() {
        val main = FromLauncher.start()
        drawer(main, R.string.menuItem1_name)
        FromLauncher.follow(main, 10)
        // A drawer web entry loads its configured URL inside the app, not in an outside browser.
        assertEquals(main.getString(R.string.menuItem1_url), shadowOf(views(main).filterIsInstance<WebView>().first()).lastLoadedUrl)
    }

    @Test
    fun pledgeAndDonateOpenTheStationsMembershipPage() {
        val main = FromLauncher.start()
        main.findViewById<View>(R.id.pledgeImageView)!!.performClick()
        FromLauncher.idle()
        // The pledge image opens a dialog, and its member entry is the one that leads to the
        // membership page.
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, main.getString(R.string.popup_member))
        FromLauncher.follow(main, 10)
        assertEquals("https://kfrn.example.org/membership/renew", shadowOf(views(main).filterIsInstance<WebView>().first()).lastLoadedUrl)

        // the phone's browser opens the drawer's Donate
        val browser = ComponentName("com.android.browser", "com.android.browser.Browser")
        shadowOf(main.packageManager).addActivityIfNotPresent(browser)
        // The package manager gets an activity accepting ACTION_VIEW with https data in the
        // default category, so the Donate intent has something to resolve to.
        shadowOf(main.packageManager).addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https") })
        drawer(main, R.string.menu_donation_title)
        val page = waitFor { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
        // Comparing action and data as one pair gives a single assertion showing both values.
        assertEquals(Intent.ACTION_VIEW to "https://kfrn.example.org/membership/renew", page.action to page.dataString)
    }

    @Test
    fun noStationConfiguredGoesToAddStation() {
        // The build's station (R.integer.stationId) read as 0, as a build without a station has it
        val app = RuntimeEnvironment.getApplication() as App
        // Every other integer resource is delegated to the app's own resources.
        val res = object : Resources(app.assets, app.resources.displayMetrics, app.resources.configuration) {
            override fun getInteger(id: Int) = if (id == R.integer.stationId) 0 else super.getInteger(id)
        }
        // Replacing the App's base context through its mBase field makes getResources return the
        // overriding Resources. This must happen before FromLauncher.start, so that the splash
        // reads the station as 0.
        ReflectionHelpers.setField(app, "mBase", object : ContextWrapper(app.baseContext) {
            override fun getResources() = res
        })
        val splash = FromLauncher.start()
        splash.findViewById<View>(R.id.selectStation)!!.performClick()
        val add = FromLauncher.follow(splash, 20)
        // The only activity started must be AddStationActivity.
        assertEquals(listOf("com.calravel.pma.feature.main.ui.AddStationActivity"), FromLauncher.started)

        // the station the user picks there is saved as the app's station
        val list = waitFor { views(add).filterIsInstance<ListView>().firstOrNull { l -> (0 until (l.adapter?.count ?: 0)).any { l.adapter.getItem(it) is Station } } }
        val at = (0 until list.adapter.count).first { list.adapter.getItem(it) is Station }
        val station = list.adapter.getItem(at) as Station
        list.performItemClick(list.adapter.getView(at, null, list), at, 0)
        FromLauncher.follow(add, 40)
        // Tapping a Station row must store that station's id in App.settings.stationId.
        assertEquals(station.id, App.settings.stationId)
    }

    @Test
    fun backendDownShowsTheConnectionProblem() {
        // the stand-in answers 500 from its first request on
        Thread {
            // The backend exists only once FromLauncher.start has created it. This thread
            // therefore polls every millisecond and sets the failure as soon as the backend
            // appears.
            while (FromLauncher.backend == null) Thread.sleep(1)
            FromLauncher.backend.failWith(500)
        }.start()
        val splash = FromLauncher.start()
        // Uses 600 rounds, twice the default, waiting for a dialog that is actually showing.
        val dialog = waitFor(600) { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        assertEquals("com.calravel.activity.InitialActivity", splash.javaClass.name)
        // The splash both shows the retry toast and opens the no-network dialog.
        assertEquals(splash.getString(R.string.connection_error_retry), ShadowToast.getTextOfLatestToast())
        assertTrue(texts(dialog.window!!.decorView).toString(), texts(dialog.window!!.decorView).contains(splash.getString(R.string.no_network_title)))
    }

    @Test
    fun liveBannerTakesTheWidthItIsGivenAndTheAdsShape() {
        val main = FromLauncher.start()
        val banner = waitFor { views(main).filterIsInstance<UnderwritingWebView>().firstOrNull { it.selectedAd != null && it.measuredWidth > 0 } }
        // the station's 320x50 ad across the banner frame's width, the size as the frame reads it
        val frame = banner.parent as View
        // Comparing against the "AndState" values requires the measured-state bits to be zero.
        // With a frame 1080 px wide, the expected size is 1080 by 1080 * 50 / 320 = 168 px, using
        // integer division.
        assertEquals(frame.width to frame.width * 50 / 320, banner.measuredWidthAndState to banner.measuredHeightAndState)
    }

    @Test
    fun liveBannerTappedAndRefreshedOpensNothing() {
        val main = FromLauncher.start()
        val banner = waitFor { views(main).filterIsInstance<UnderwritingWebView>().firstOrNull { shadowOf(it).lastLoadedUrl != null } }
        // from here on the ad's page loads as a device loads it; the station's one-minute refresh loads it
        shadowOf(banner).performSuccessfulPageLoadClientCallbacks()
        // Advancing the main looper 61 seconds moves it past one refresh interval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        // the user taps the loaded ad, whose page goes nowhere
        val at = SystemClock.uptimeMillis()
        banner.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        // A down and an up at the same point, 50 ms apart, form a tap.
        banner.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, 10f, 10f, 0))
        // the next refresh loads the ad again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Drains every started intent until nextStartedActivity returns null and keeps only the
        // ACTION_VIEW ones, which must be none.
        val opened = generateSequence { app.nextStartedActivity }.filter { it.action == Intent.ACTION_VIEW }.toList()
        assertEquals(listOf<Intent>(), opened)
    }

    /**
     * Calls find up to rounds times, idling after each miss, then tries one last time. With the
     * default 300, that is at most 301 lookups and 300 idles. The return inside repeat leaves
     * waitFor itself, because repeat is inline. If nothing is found, the test fails with "not
     * shown in time".
     */
    private fun <T> waitFor(rounds: Int = 300, find: () -> T?): T {
        repeat(rounds) { find()?.let { return it }; FromLauncher.idle() }
        return find() ?: error("not shown in time")
    }

    private fun drawer(main: Activity, title: Int) {
        val list: ExpandableListView = main.findViewById(R.id.listView)!!
        val menu = list.expandableListAdapter
        // Scans every child of every group in the drawer's adapter. Each child is cast to MenuItem
        // and matched on its title against the resource string.
        for (g in 0 until menu.groupCount) for (c in 0 until menu.getChildrenCount(g)) {
            if ((menu.getChild(g, c) as MenuItem).title == main.getString(title)) {
                // performItemClick needs the flat list position, so the group and child pair is
                // packed and then flattened. The id passed is the child index.
                val position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c))
                list.performItemClick(menu.getChildView(g, c, false, null, list), position, c.toLong())
                return
            }
        }
        // Reached only when no entry's title matched.
        error("no drawer item ${main.getString(title)}")
    }

    private fun clickText(root: View, text: String) {
        // Takes the first TextView whose text equals the given string exactly, in the order views
        // lists them.
        var v: View = views(root).first { it is TextView && it.text.toString() == text }
        // Climbs toward the root until some view has a click listener. If an AdapterView is met
        // first, the view just below it is treated as the row and item-clicked at its position.
        while (!v.hasOnClickListeners()) {
            val parent = v.parent as View
            if (parent is AdapterView<*>) {
                parent.performItemClick(v, parent.getPositionForView(v), 0)
                return
            }
            v = parent
        }
        v.performClick()
    }

    /**
     * Searches the whole window, starting from the decor view, so dialogs attached to other
     * windows are not included.
     */
    private fun views(a: Activity) = views(a.window.decorView)

    /**
     * Texts are collected by FromLauncher.texts from the window's decor view.
     */
    private fun texts(a: Activity) = FromLauncher.texts(a.window.decorView)

    private fun texts(v: View) = FromLauncher.texts(v)
}

/*
 * Builds the app's navigation menu as lists of MenuItem from array resources, and offers helpers
 * that turn URLs into navigation requests. At construction the main and "more" arrays are each
 * walked once: a string entry is a key resolved through the large when in menuItemLegacy, and a
 * reference entry points to a nested typed array of title, icon and navigation URI. The main list
 * then loses its login entries when the App model reports no authenticated content, and menuItems
 * joins both lists. The companion's web, browser, donation and in-app helpers build the requests
 * used by the legacy path and can also be called elsewhere.
 */
package com.calravel.pma.core.navigation

import android.content.Context
import android.content.Intent
import android.content.res.TypedArray
import android.net.Uri
import android.util.Log
import androidx.annotation.ArrayRes
import com.calravel.App
import com.calravel.R
import com.calravel.commons.ktx.android.content.CharSequenceValue
import com.calravel.commons.ktx.android.content.OtherTypeValue
import com.calravel.commons.ktx.android.content.ReferenceValue
import com.calravel.commons.ktx.android.content.iterator
import com.calravel.fragments.BookmarksFragment
import com.calravel.model.Model
import com.calravel.news.NewsFragment
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.feature.alarm.view.AlarmFragment
import com.calravel.pma.feature.allegsw.membership.view.AllegswMembershipLoginActivity
import com.calravel.pma.feature.helpandsupport.view.HelpAndSupportFragment
import com.calravel.pma.feature.login.ui.LoginFragment
import com.calravel.pma.feature.main.ui.EditStationsFragment
import com.calravel.pma.feature.main.view.WebActivity
import com.calravel.pma.feature.main.view.WebFragment
import com.calravel.pma.feature.main.view.live.LiveFragment
import com.calravel.pma.feature.main.view.ondemand.OnDemandFragment
import com.calravel.pma.feature.messagerecording.view.MessageRecordingFragment
import com.calravel.pma.feature.pbs.passport.LoginActivity
import com.calravel.pma.feature.search.SearchFragment
import com.calravel.pra.metrics.MetricsHelper
import java.util.Locale

/**
 * The constructor is private, so instances come only from forAppMenu; all three lists are computed
 * eagerly here, so resources and the App model are read at construction time.
 */
class NavigationDatasource private constructor(
    private val context: Context,
) {
    /**
     * Only this list goes through filterLogin; login entries in the "more" array are kept.
     */
    val mainMenuItems: List<MenuItem> =
        filterLogin(createMenuList(R.array.menuMainItemKeys))
    val moreMenuItems: List<MenuItem> =
        createMenuList(R.array.menuMoreItemKeys)

    /**
     * Main items come first, followed by the "more" items, each in array order.
     */
    val menuItems: List<MenuItem> = mainMenuItems + moreMenuItems


    /**
     * Walks the typed array with the imported iterator, which yields one typed value per entry;
     * entries that resolve to null are dropped, so the result can be shorter than the array.
     */
    private fun createMenuList(@ArrayRes menuContentId: Int): List<MenuItem> {
        val menu = context.resources.obtainTypedArray(menuContentId)
        val itemDescriptions = mutableListOf<MenuItem>()
        for (itemDesc in menu) {
            val menuItem = when (itemDesc) {
                is CharSequenceValue -> menuItemLegacy(itemDesc.string)
                is ReferenceValue -> menuItemFromArray(itemDesc)
                is OtherTypeValue -> null.also {
                    Log.w(TAG, "Incorrect menu item")
                }
            }
            if (menuItem != null) {
                itemDescriptions.add(menuItem)
            }
        }
        // Recycled only after the loop, because the iterator reads from the array while it is
        // live.
        menu.recycle()
        return itemDescriptions
    }

    /**
     * item.value is the resource id of a nested typed array, read here with toMenuItem.
     */
    private fun menuItemFromArray(item: ReferenceValue): MenuItem? {
        val array = context.resources.obtainTypedArray(item.value)
        val menuItem = array.toMenuItem()
        array.recycle()
        return menuItem
    }

    /**
     * Expects index 0 as the title, 1 as a drawable and 2 as a navigation URI string; a missing
     * title becomes "" and a missing icon stays 0, and the item is still returned with an empty
     * key.
     */
    private fun TypedArray.toMenuItem(): MenuItem {
        val title = getString(0) ?: run {
            Log.w(TAG, "No proper title for menu item provided")
            ""
        }
        val icon = getResourceId(1, 0)
        if (icon == 0) Log.w(TAG, "No proper drawable resource for menu item provided")
        val uri = getString(2) ?: run {
            Log.w(TAG, "No navigation URI for menu item provided")
            null
        }
        // uri may already be null here, and it is passed to NavigationUri.from unchanged.
        val navigationUri = NavigationUri.from(uri)
        // An unresolvable URI is only logged; the item is kept with a null request
        val navRequest = navigationUri?.toNavigationRequest(context) ?: run {
            Log.w(TAG, "Can't create navigation request from provided URI: $uri")
            null
        }
        return MenuItem("", title, icon, navRequest)
    }

    /**
     * Compares the stored keys, so it matches the LoginFragment class name that the legacy path
     * stores for both "AuthorizedLogin" and "com.calravel.fragments.LoginFragment", and the
     * AllegswMembershipLogin key.
     */
    private fun filterLogin(list: List<MenuItem>): List<MenuItem> =
        if (model.hasAuthenticatedContent()) list
        else list.filterNot {
            it.key == LoginFragment::class.java.name ||
                    it.key == ALLEGSW_MEMBERSHIP_LOGIN
        }

    /**
     * A getter with no backing field, so it is looked up on every read and can be used by
     * filterLogin while the earlier property initializers are running.
     */
    private val model: Model get() = (context.applicationContext as App).model()

    // Resolves a string menu key, optionally suffixed with "@<index>" for per-item resources
    private fun menuItemLegacy(me: String): MenuItem? {
        val key: String
        val idx: String
        // WebFragment keys carry their index directly after the class name with no "@" separator,
        // so everything after the prefix becomes the index; for
        // "com.calravel.fragments.WebFragment2" the index is "2".
        if (me.startsWith("com.calravel.fragments.WebFragment")) {
            idx = me.replace("com.calravel.fragments.WebFragment", "")
            key = "com.calravel.fragments.WebFragment"
        } else {
            // With limit 2 only the first "@" splits: "Live@3" gives key "Live" and index "3",
            // "a@b@c" gives key "a" and index "b@c", and "News" gives index "".
            val atPos = me.split("@", limit = 2)
            key = atPos[0]
            idx = if (atPos.size == 2) atPos[1] else ""
        }

        // The prefix joins key and index, so "Live@3" gives "menuItem_Live_3_"; the bundle is
        // built only in the Live and OnDemand branches.
        val constructor = BundleConstructor(context, "menuItem_${key}_${idx}_")
        val resources = context.resources
        val packageName = context.packageName
        constructor.copyResId("name", "string")
            .copyResId("icon", "drawable")
        // Legacy class names and short aliases map to the same item, and most branches store the
        // current class name as the key, which filterLogin and isItemOnDemand compare against; an
        // unmatched key falls through and returns null.
        when (key) {
            PARTNER_APP -> {
                val resId = R.string.menu_partner_app_title
                val iconId = R.drawable.menu_partner_app_icon
                val request = createPartnerAppNavigation(context)
                return MenuItem(context, key, resId, iconId, request)
            }

            PBS_PASSPORT_LOGIN -> {
                val resId = R.string.menu_pbs_login_title
                val iconId = R.drawable.menu_passport_icon
                val loginIntent = NavigationRequests.intent(Intent(context, LoginActivity::class.java))
                return MenuItem(context, key, resId, iconId, loginIntent)
            }

            MESSAGE_RECORDING -> {
                val resId = R.string.message_recording_menu_title
                val iconId = R.drawable.message_recording_menu_icon
                val request = NavigationRequests.fragment(MessageRecordingFragment::class.java)
                // Unlike most branches, this one keeps the raw string, including any "@" suffix,
                // as the key.
                return MenuItem(context, me, resId, iconId, request)
            }

            ALLEGSW_MEMBERSHIP_LOGIN -> {
                val resId = R.string.allegsw__navigation_menu_login_title
                val iconId = R.drawable.allegsw__navigation_menu_login_icon
                val loginIntent = NavigationRequests.intent(Intent(context, AllegswMembershipLoginActivity::class.java))
                return MenuItem(context, ALLEGSW_MEMBERSHIP_LOGIN, resId, iconId, loginIntent)
            }

            "com.calravel.fragments.WebFragment", "WebPage" -> {
                val resId =
                    resources.getIdentifier("menuItem${idx}_name", "string", packageName)
                val iconId =
                    resources.getIdentifier("menuItem${idx}_icon", "drawable", packageName)
                val url = resources.getString(
                    resources.getIdentifier(
                        "menuItem${idx}_url",
                        "string", packageName
                    )
                )
                // The bool resource is optional, because getIdentifier returns 0 when it is
                // missing and that skips the read; either a true resource or the primary station's
                // openClickInBrowser flag sends the page to the browser.
                val inBrowserOpenRequired =
                    resources.getIdentifier(
                        "menuItem${idx}_browser",
                        "bool", packageName
                    ).let { id ->
                        (id != 0 && resources.getBoolean(id)) ||
                                model.primaryStation!!.openClickInBrowser
                    }
                val title = resources.getString(resId)
                val request = createWebNavigation(url, title, inBrowserOpenRequired)
                // A null request leaves this branch without a return, so the method falls through
                // to null and the item is dropped.
                if (request != null) {
                    return MenuItem(context, WebFragment::class.java.name, resId, iconId, request)
                }
            }

            "com.calravel.pra.search.SearchFragment", "Search" -> {
                val resId = R.string.menu_search_title
                val iconId = R.drawable.menu_search_icon
                return MenuItem(
                    context,
                    SearchFragment::class.java.name,
                    resId,
                    iconId,
                    NavigationRequests.fragment(SearchFragment::class.java)
                )
            }

            "com.calravel.fragments.LiveFragment", "Live" -> {
                // stationId is copied into one bundle, which serves both as the fragment arguments
                // and as the item's stored bundle; originalKey keeps the raw key, "@" suffix
                // included.
                val bc = constructor
                    .copyInt("stationId")
                    .build()

                val resId = R.string.menu_live_title
                val iconId = R.drawable.menu_live_icon
                return MenuItem(
                    context,
                    LiveFragment::class.java.name,
                    resId,
                    iconId,
                    NavigationRequests.fragment(LiveFragment::class.java, bc),
                    bc,
                    originalKey = me
                )
            }

            "com.calravel.news.NewsFragment", "News" -> {
                val resId = R.string.menu_news_title
                val iconId = R.drawable.menu_news_icon
                return MenuItem(
                    context,
                    NewsFragment::class.java.name,
                    resId,
                    iconId,
                    NavigationRequests.fragment(NewsFragment::class.java),
                    originalKey = me
                )
            }

            "DonationClass", "Donation" -> {
                val resId = R.string.menu_donation_title
                val iconId = R.drawable.menu_support_icon

                // Both aliases are stored under DONATION_CLASS, and the request is deferred rather
                // than resolved here.
                return MenuItem(context, DONATION_CLASS, resId, iconId, createDonationNavigation())
            }

            "com.calravel.fragments.HelpAndSupportFragment", "Help" -> {
                val resId = R.string.menu_help_and_support_title
                val iconId = R.drawable.menu_help_icon
                return MenuItem(
                    context,
                    HelpAndSupportFragment::class.java.name,
                    resId,
                    iconId,
                    NavigationRequests.fragment(HelpAndSupportFragment::class.java)
                )
            }

            "EditStations", "com.calravel.fragments.EditStationsFragment" -> {
                val resId = R.string.menu_edit_stations_title
                val iconId = R.drawable.menu_add_icon
                return MenuItem(
                    context,
                    EditStationsFragment::class.java.name,
                    resId,
                    iconId,
                    NavigationRequests.fragment(EditStationsFragment::class.java)
                )
            }

            "Bookmarks", "com.calravel.fragments.BookmarksFragment" -> {
                val resId = R.string.menu_bookmarks_title
                val iconId = R.drawable.menu_bookmarks_icon
                return MenuItem(
                    context,
                    BookmarksFragment::class.java.name,
                    resId,
                    iconId,
                    NavigationRequests.fragment(BookmarksFragment::class.java)
                )
            }

            "Alarm",
            "com.calravel.pma.feature.alarm.view.AlarmFragment",
            "com.calravel.fragments.AlarmFragment" -> {
                val resId = R.string.menu_alarm_clock_title
                val iconId = R.drawable.menu_alarm_icon
                return MenuItem(
                    context,
                    AlarmFragment::class.java.name,
                    resId,
                    iconId, NavigationRequests.fragment(AlarmFragment::class.java)
                )
            }

            "com.calravel.fragments.LoginFragment", "AuthorizedLogin" -> {
                val resId = R.string.menu_login_title
                val iconId = R.drawable.menu_authorization_icon
                return MenuItem(
                    context,
                    LoginFragment::class.java.name,
                    resId,
                    iconId,
                    NavigationRequests.fragment(LoginFragment::class.java)
                )
            }

            "OnDemand", "com.calravel.fragments.OnDemandFragment" -> {
                val bc = constructor
                    .copyInt("stationId")
                    .build()

                val resId = R.string.menu_on_demand_title
                val iconId = R.drawable.menu_on_demand_icon
                return MenuItem(
                    context,
                    OnDemandFragment::class.java.name,
                    resId,
                    iconId,
                    NavigationRequests.fragment(OnDemandFragment::class.java, bc),
                    bc,
                    originalKey = me
                )
            }
        }
        return null
    }

    /**
     * The parameter shadows the class's context field; both refer to the object passed in by
     * menuItemLegacy.
     */
    private fun createPartnerAppNavigation(context: Context): NavigationRequest {
        val packageName = context.resources.getString(R.string.partnerAppPackageName)
        val packageManager = context.packageManager

        // Launch the partner app if installed, otherwise open its store page.
        val product = packageManager.getLaunchIntentForPackage(packageName)
        return if (product != null) {
            NavigationRequests.intent(product)
        } else {
            // When no launch intent exists, a market details URI for the same package name is
            // opened instead.
            NavigationRequests.intent(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$packageName")
                )
            )
        }
    }

    companion object {
        private const val TAG = "NavigationDatasource"

        @JvmStatic
        fun createWebNavigation(
            url: String?,
            title: String,
            inBrowserOpenRequired: Boolean,
        ): NavigationRequest? {
            // A null URL yields no request, which menuItemLegacy treats as "drop the item".
            if (url == null)
                return null
            // The browser path ignores the title, and its result can still be null if
            // NavUtils.fixHttpUrl rejects the URL.
            if (inBrowserOpenRequired) {
                return createBrowserNavigation(url)
            }
            // Besides the launch arguments, the bundle carries a metrics screen-name override
            // derived from the title.
            val webArgs = WebFragment.bundleOfLaunchArgs(url, title)
            webArgs.putString(
                MetricsHelper.EXTRA_OVERRIDE_SCREEN_NAME, MetricsHelper.navigationViewScreenName(title)
            )
            return NavigationRequests.fragment(
                WebFragment::class.java, webArgs
            )
        }

        fun forAppMenu(context: Context): NavigationDatasource {
            return NavigationDatasource(context)
        }

        /**
         * Matches only the OnDemandFragment class name, which the legacy path stores for both
         * "OnDemand" and the old fragment class key.
         */
        fun isItemOnDemand(it: MenuItem): Boolean {
            return OnDemandFragment::class.java.name == it.key
        }

        private const val PARTNER_APP = "PartnerApp"
        private const val PBS_PASSPORT_LOGIN = "PbsPassportLogin"
        private const val MESSAGE_RECORDING = "MessageRecording"
        private const val ALLEGSW_MEMBERSHIP_LOGIN = "AllegswMembershipLogin"
        private const val DONATION_CLASS = "DonationClass"

        /**
         * The block runs when the request is resolved, not when the menu is built, so the renewal
         * URL comes from the station in the model at that moment.
         */
        fun createDonationNavigation(
        ): NavigationRequest = NavigationRequests.defer {
            val app = App.ctx()!!
            val url = NavUtils.getCurrentOrMainStationProp(app.model(), Station::renewalUrl)
            createBrowserNavigation(url)
        }

        /**
         * fixHttpUrl decides whether a request exists at all; when it returns null, so does this.
         */
        fun createBrowserNavigation(url: String?): NavigationRequest? =
            NavUtils.fixHttpUrl(url)?.intentView()

        fun inBrowserLinkNavigation(url: String?): NavigationRequest? =
            NavUtils.fixHttpUrl(url)?.intentView()

        private fun Uri.intentView(): NavigationRequest {
            return buildIntentForUri(this).toNavigationRequest()
        }

        /**
         * The scheme is lowercased with Locale.ROOT, so "TEL:" matches "tel"; tel opens the
         * dialer, mailto and sms use SENDTO, and every other scheme, including none, uses VIEW.
         */
        private fun buildIntentForUri(uri: Uri) = when (uri.scheme?.lowercase(Locale.ROOT)) {
            "tel" -> Intent(Intent.ACTION_DIAL, uri)
            "mailto", "sms" -> Intent(Intent.ACTION_SENDTO, uri)
            "http", "https" -> Intent(Intent.ACTION_VIEW, uri)
            else -> Intent(Intent.ACTION_VIEW, uri)
        }

        fun Intent.toNavigationRequest(): NavigationRequest = NavigationRequests.intent(this)

        /**
         * Keeps the page inside the app by wrapping WebActivity's launcher intent; the optional
         * title goes into the activity arguments.
         */
        fun inAppLinkNavigation(
            url: String?, title: String? = null
        ): NavigationRequest? = NavUtils.fixHttpUrl(url)?.let { uri ->
            WebActivity.Arguments(uri, title).launcher()
                .let { NavigationRequests.intent(it) }
        }
    }
}

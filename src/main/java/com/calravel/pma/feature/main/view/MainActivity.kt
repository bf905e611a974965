/*
 * Hosts the app's main screen: a left drawer, a toolbar whose look follows the current destination
 * fragment, and dialogs driven by view-model events. onCreate builds the drawer toggle and
 * toolbar, registers observers and the permission launcher, installs the navigator, and only then
 * routes to LiveFragment. Each navigation passes through the navigator override, which swaps the
 * toolbar's custom header, and then through NavigationIssue, which switches the home icon and its
 * click action between menu toggle and back. Back presses leave a subscreen first, then close the
 * drawer, and otherwise return to LiveFragment or exit on a second press within two seconds. The
 * rate-app prompt is paced by counters kept in App.settings.
 */
package com.calravel.pma.feature.main.view

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.view.WindowCompat
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.calravel.App
import com.calravel.R
import com.calravel.commons.extension.android.content.res.Res
import com.calravel.commons.funx.Funx
import com.calravel.commons.ktx.android.setDisplaying
import com.calravel.databinding.ActivityMainBinding
import com.calravel.databinding.LayoutPledgeCenterImageBinding
import com.calravel.model.StationUtils
import com.calravel.pma.common.android.applyRipple
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.core.navigation.AppNavigator
import com.calravel.pma.core.navigation.NavUtils
import com.calravel.pma.core.navigation.NavigationHandler
import com.calravel.pma.core.navigation.NavigationHelper
import com.calravel.pma.core.navigation.NavigationRequest
import com.calravel.pma.core.navigation.NavigationRequests.ByFragmentClass
import com.calravel.pma.core.navigation.NavigationUri
import com.calravel.pma.core.navigation.PmaMainNavigator
import com.calravel.pma.core.navigation.navigate
import com.calravel.pma.feature.favorites.view.FavoriteSettingFragment
import com.calravel.pma.feature.helpandsupport.view.HelpAndSupportFragment
import com.calravel.pma.feature.login.ui.LoginFragment
import com.calravel.pma.feature.main.presenter.LogoPledgeViewModel
import com.calravel.pma.feature.main.presenter.MainActivityViewModel
import com.calravel.pma.feature.main.view.live.LiveFragment
import com.calravel.pma.feature.messaging.view.TopicListFragment
import com.calravel.pma.feature.migration.app.MigrationHelper
import com.calravel.pma.feature.pbs.auth.data.PbsSsoApiImpl
import com.calravel.pma.feature.tutorial.interactor.ShouldShowTutorialUseCase
import com.calravel.pma.feature.tutorial.view.TutorialActivity
import com.calravel.pra.app.notifications.promptUserToChangeNotificationSettings
import com.calravel.rbm.impl.TimeUtils
import com.calravel.utils.DialogUtils
import com.calravel.utils.UpdateChecker
import dagger.hilt.android.AndroidEntryPoint
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Arrays
import javax.inject.Inject
import kotlin.LazyThreadSafetyMode.NONE

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    /**
     * Setter-injected and nullable; onCreate only registers it for results when it is non-null.
     */
    @set:Inject
    internal var pbsSsoApiImpl: PbsSsoApiImpl? = null

    /**
     * Inflated on first access with no synchronization, so it must only be touched on the main
     * thread; setContentView in onCreate is normally the first use.
     */
    internal val vb by lazy(NONE) { ActivityMainBinding.inflate(layoutInflater) }
    /**
     * Assigned in onCreate; the !! uses in onPostCreate, onConfigurationChanged and
     * NavigationIssue rely on onCreate having reached that assignment.
     */
    private var mDrawerToggle: ActionBarDrawerToggle? = null
    /**
     * Built lazily by getNavIcon and getBackIcon; the channelConfig observer retints them only
     * once they exist.
     */
    private var navIcon: Drawable? = null
    private var backIcon: Drawable? = null

    /**
     * Run by the toolbar home button in onOptionsItemSelected; NavigationIssue switches it between
     * toggling the drawer and leaving a subscreen.
     */
    var onNavigationIconClickListener: Runnable? = null
    /**
     * Registered in onCreate, because activity result launchers must be registered before the
     * activity is started.
     */
    lateinit var requestPermissionLauncher: ActivityResultLauncher<String>
    internal val navigationIssue: NavigationIssue = NavigationIssue()

    /**
     * After the base navigation, ByFragmentClass requests for LiveFragment or LoginFragment get
     * the pledge header from initActionBar, and any other fragment gets a plain title with the
     * custom view removed. Requests of other kinds leave the toolbar untouched.
     */
    private val navigator: AppNavigator = object : PmaMainNavigator(this@MainActivity) {
        override fun navigate(
            request: NavigationRequest, handlers: Map<Class<out NavigationRequest>, NavigationHandler<*>>
        ) {
            super.navigate(request, handlers)

            if (request is ByFragmentClass) {
                val pledgeEligibleFragments = setOf(LiveFragment::class.java, LoginFragment::class.java)
                if (pledgeEligibleFragments.contains(request.fragmentClass)) {
                    initActionBar()
                } else {
                    vb.toolbarRoot.setToolbarCustomView(null, null)
                    supportActionBar?.setDisplayShowCustomEnabled(false)
                    supportActionBar?.setDisplayShowTitleEnabled(true)
                }
            }

            // Runs for every request, after the toolbar update, so the home icon always matches
            // the new destination.
            navigationIssue.onNavigation(request)
        }
    }

    /**
     * Creates the menu icon once and caches it. It is tinted with the current channel colour, or
     * with the resource colour if no channel config has arrived yet.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    fun getNavIcon(): Drawable? {
        if (navIcon != null)
            return navIcon

        val res = resources
        navIcon = res.getDrawable(R.drawable.ic_action_menu, theme)
        val color = vm.channelConfig.value?.actionbar_icons_navigation ?: res.getColor(R.color.actionbar_icons_navigation)
        navIcon!!.setColorFilter(color, PorterDuff.Mode.MULTIPLY)
        return navIcon
    }

    /**
     * Same caching as getNavIcon. mutate() gives this drawable its own state, so the colour filter
     * does not spread to other uses of the shared back-arrow resource.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    fun getBackIcon(): Drawable? {
        if (backIcon != null)
            return backIcon

        val res = resources
        backIcon = res.getDrawable(R.drawable.abc_ic_ab_back_material, theme)
        val icon = backIcon!!.mutate()
        val actionbarColor = vm.channelConfig.value?.actionbar_icons ?: res.getColor(R.color.actionbar_icons)
        icon.setColorFilter(actionbarColor, PorterDuff.Mode.MULTIPLY)
        return backIcon
    }

    private val logoPledgeViewModel by viewModels<LogoPledgeViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {

        setChildSecurityCheckEnabled(false)

        super.onCreate(savedInstanceState)

        // If the base onCreate finished the activity, nothing below runs: no content view,
        // observers or first navigation.
        if (isFinishing) return

        pbsSsoApiImpl?.registerForResults(this@MainActivity)

        setContentView(vb.root)

        setSupportActionBar(vb.toolbarRoot.toolbar)
        vb.drawerLayout.setDrawerShadow(R.drawable.shadow, Gravity.LEFT)
        val res = resources
        // The drawer indicator is disabled, so the toggle shows the home-as-up indicator set to
        // the menu icon. Clicks on it go through onNavigationIconClickListener instead of the
        // toggle's own handling.
        mDrawerToggle = object : ActionBarDrawerToggle(
            this,
            vb.drawerLayout,
            R.string.ab_navigation_menu_open_cd,
            R.string.ab_navigation_menu_open_cd
        ) {}
        vb.drawerLayout.addDrawerListener(mDrawerToggle!!)
        mDrawerToggle!!.isDrawerIndicatorEnabled = false
        onNavigationIconClickListener = Runnable { this@MainActivity.toggleMenu() }
        mDrawerToggle!!.setHomeAsUpIndicator(getNavIcon())
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setHomeActionContentDescription(R.string.ab_navigation_menu_open_cd)

        // One-shot flag: clearing it after the dialog keeps later activity creations from showing
        // it again.
        if (StationUtils.isStreamsChanged) {
            DialogUtils.showInfoDialog(this, getString(R.string.streams_updated))
            StationUtils.isStreamsChanged = false
        }

        InAppUpdateHelper.checkForUpdateAvailability(this)
        UpdateChecker.checkVersion(this)

        // The rate-app flow runs only when the rateApp boolean resource is true.
        if (res.getBoolean(R.bool.rateApp))
            validateRateAppDialog()

        val migrationHelper = MigrationHelper(this)
        migrationHelper.checkMigration()

        // Must be installed before the navigate call at the end of onCreate, so that the first
        // route already passes through the override above.
        setNavigator(navigator)
        vm.showFcmTopicChangedDialog.observe(this) {
            showFcmTopicChangedDialog()
        }

        vm.showPbsExpirationPrompt.observe(this, Observer(::showPbsExpirationPrompt))

        vm.showNotificationSettingsPrompt.observe(this) {
            showNotificationSettingsPrompt()
        }


        // The grant result is forwarded to the view model, which decides what follows.
        requestPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) {
                vm.onUserAcceptsNotificationPermission()
            } else {
                vm.onUserDeniesNotificationPermission()
            }
        }

        // Below API 33 the event is ignored, because POST_NOTIFICATIONS is a runtime permission
        // only from TIRAMISU on.
        vm.requestNotificationPermission.observe(this) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requestNotificationPermissionApi33()
            }
        }

        // Each config emission recolours the action bar, the status bar and the inset view. The
        // status-bar icons turn dark when the background is light. The cached icons are retinted
        // if they exist, and so are the icons of the menu items present at that moment.
        vm.channelConfig.observe(this) { config ->
            supportActionBar?.setBackgroundDrawable(ColorDrawable(config.actionbar_background))
            window?.statusBarColor = config.actionbar_background
            topInsetsView?.setBackgroundColor(config.actionbar_background)
            val windowController = WindowCompat.getInsetsController(window, window.decorView)
            windowController.isAppearanceLightStatusBars = isColorLight(config.actionbar_background)

            navIcon?.setColorFilter(config.actionbar_icons_navigation, PorterDuff.Mode.MULTIPLY)
            backIcon?.setColorFilter(config.actionbar_icons, PorterDuff.Mode.MULTIPLY)

            val toolbar = vb.toolbarRoot.toolbar
            val menu = toolbar.menu
            menu.children.forEach {
                it.icon?.setColorFilter(config.actionbar_icons, PorterDuff.Mode.MULTIPLY)
            }
        }

        (applicationContext as App).navigation.router.navigate(LiveFragment::class.java)
    }

    /**
     * Uses relative luminance in 0..1. White gives 1.0 and is light; mid grey 0x808080 gives about
     * 0.22 and counts as dark.
     */
    private fun isColorLight(color: Int): Boolean {
        val luminance = ColorUtils.calculateLuminance(color)
        return luminance > 0.5
    }

    /**
     * Each call inflates a new header binding and places it in the toolbar as the custom view,
     * matching the parent's width and centred vertically. The title is hidden while the header is
     * shown. Returns early when there is no action bar.
     */
    internal fun initActionBar() {

        val supportActionBar = supportActionBar
            ?:
            return
        supportActionBar.setTitle(R.string.app_name)
        supportActionBar.setDisplayShowCustomEnabled(true)
        supportActionBar.setDisplayShowTitleEnabled(false)

        val binding = LayoutPledgeCenterImageBinding.inflate(layoutInflater)
        binding.headerSecondaryNavigationImageView.run {
            applyRipple()
            // The secondary header image and the pledge button are shown or hidden by boolean
            // resources. The secondary image navigates to the URI taken from a string resource.
            setVisibility(if (resources.getBoolean(R.bool.header_secondary_navigation_enabled)) View.VISIBLE else View.GONE)
            setOnClickListener {
                navigate(context, NavigationUri(getString(R.string.header_secondary_navigation_uri)))
            }
        }

        binding.pledgeImageView.setOnClickListener { onPledgeClicked(this) }
        // show or hide the menu option for pledge
        binding.pledgeImageView.setDisplaying(resources.getBoolean(R.bool.showPledgeButton))


        val p = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        p.gravity = Gravity.CENTER_VERTICAL

        setToolbarCustomView(binding.root, p)

        // All observers this activity holds on the colour updates are removed first. Otherwise
        // each call, made on every move to LiveFragment or LoginFragment, would add another
        // observer still bound to a discarded header.
        val pledgeIconsConfig = logoPledgeViewModel.pledgeIconColorUpdates
        pledgeIconsConfig.removeObservers(this)
        logoPledgeViewModel.pledgeIconColorUpdates.observe(this) {
            binding.pledgeImageView.setImageDrawable(it.ic_pledge)
            binding.pledgeImageView.setColorFilter(it.live_pledge_icon_tint)
            binding.headerLogo.setImageDrawable(it.header)
            NavigationHelper.setupHeaderLogoNavigation(binding.headerLogo, it.header_logo_onclick_navigation)
        }
    }

    /*
        * For API 33+ (TIRAMISU), request notification permission if not granted.
    */
    private fun requestNotificationPermissionApi33() {
        // Returns at once when the permission is already granted. Otherwise both branches launch
        // the same system request, and the answer arrives in the callback registered in onCreate.
        val hasNotificationPermission = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.POST_NOTIFICATIONS
        ) == PackageManager.PERMISSION_GRANTED

        if (hasNotificationPermission) {
            return
        }

        if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
            requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)

        } else {
            requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    /**
     * The positive button opens TopicListFragment through the app router; the negative button only
     * dismisses.
     */
    private fun showFcmTopicChangedDialog() {
        val b = AlertDialog.Builder(this@MainActivity)
        b.setMessage(R.string.messaging_service_topics_changed)
        b.setPositiveButton(R.string.messaging_service_settings_dlg_button) { _, _ -> openTopicSetting() }
        b.setNegativeButton(R.string.rate_app_select_not_now, null)
        b.show()
    }

    private fun openTopicSetting() {
        App.ctx().navigation.router.navigate(TopicListFragment::class.java)
    }

    private fun showPbsExpirationPrompt(time: ZonedDateTime) {
        // The expiration date is formatted in the default locale's long date style before being
        // put into the message string.
        val date = DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG).format(time)
        val m = getString(R.string.pbs_mvault_expiration, date)
        val b = androidx.appcompat.app.AlertDialog.Builder(this)
        // The renewal URL comes from the current station, or else the main station, and the Renew
        // button opens it with ACTION_VIEW.
        val renewalUrl = NavUtils.getCurrentOrMainStationProp(model, Station::renewalUrl)

        val uri = Uri.parse(renewalUrl)

        b
            .setMessage(m)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton("Renew") { _, _ ->
                startActivity(Intent(Intent.ACTION_VIEW, uri))
            }
            .show()
    }


    private fun showNotificationSettingsPrompt() {
        promptUserToChangeNotificationSettings(this)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Syncs the toggle's indicator with the drawer state after the activity has been restored.
        mDrawerToggle!!.syncState()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Starter data on an intent delivered to an already running instance is handled the same
        // way as on launch.
        handleStartingIntent(intent)
    }

    /**
     * Arms the double-press exit on LiveFragment. It is cleared on resume and 2000 ms after the
     * first press.
     */
    private var waitingForSecondBackPress = false

    override fun onResume() {
        super.onResume()
        waitingForSecondBackPress = false
    }

    override fun onResumeFragments() {
        super.onResumeFragments()

        // Checked on every fragment resume, so TutorialActivity is started whenever the check
        // returns true.
        if (ShouldShowTutorialUseCase()) {
            startActivity(Intent(this, TutorialActivity::class.java))
        }
    }

    override fun onResumePostCreate() {
        super.onResumePostCreate()
        handleStartingIntent(intent)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mDrawerToggle!!.onConfigurationChanged(newConfig)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home button always runs the current listener: either the drawer toggle or the
        // subscreen back action.
        if (item.itemId == android.R.id.home) {
            onNavigationIconClickListener?.run()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private val vm: MainActivityViewModel by viewModels()

    /**
     * A null view clears the toolbar's custom view, as the navigator does for fragments without
     * the pledge header.
     */
    fun setToolbarCustomView(view: View?, layoutParams: FrameLayout.LayoutParams?) {
        vb.toolbarRoot.setToolbarCustomView(view, layoutParams)
    }

    /**
     *    Showing rate the app feature once after update.
     */
    private fun validateRateAppDialog() {
        var versionName: String?
        val appVersionSharedPrefs = App.settings.appVersion

        try {
            val pInfo = packageManager.getPackageInfo(packageName, 0)
            versionName = pInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            versionName = ""
        }

        if (appVersionSharedPrefs.equals(versionName, ignoreCase = true)) {
            showRateAppDialogIfStartsCountIsOk()

        } else {
            App.settings.setAppVersion(versionName)
            App.settings.setRateDialogCounter(0)
            App.settings.setRateDialogLastShowTime(System.currentTimeMillis())
        }
    }

    /**
     *    Showing rate the app feature if at least 7 days passed since it was last shown.
     */
    private fun showRateAppDialogIfTimeIsOk() {

        if (App.settings.rateDialogCounter < RATE_DIALOG_MAX_SHOW_COUNT) {

            val currentTime = System.currentTimeMillis()
            val lastShowTime = App.settings.rateDialogLastShowTime

            if ((currentTime - lastShowTime) > TimeUtils.days(7)) {
                App.settings.rateDialogLastShowTime = System.currentTimeMillis()
                App.settings.setRateDialogCounter(App.settings.rateDialogCounter + 1)
                showRateAppDialog()
            }
        }
    }

    /**
     * Shows the dialog when fewer than RATE_DIALOG_MAX_SHOW_COUNT dialogs have been shown and the
     * start count exceeds threshold × (counter + 1). With a threshold of 10, the first dialog
     * needs more than 10 starts and the second more than 20. After that the counter reaches 2 and
     * the dialog stops.
     */
    private fun showRateAppDialogIfStartsCountIsOk() {

        val rateDialogCounter = App.settings.rateDialogCounter
        val startsCount = App.settings.startsCount
        val rateDialogCount = Res.intg(R.integer.rateApp_starts_threshold)

        if (rateDialogCounter < RATE_DIALOG_MAX_SHOW_COUNT && startsCount > rateDialogCount * (rateDialogCounter + 1)) {
            App.settings.rateDialogLastShowTime = System.currentTimeMillis()
            App.settings.setRateDialogCounter(rateDialogCounter + 1)
            showRateAppDialog()
        }
    }

    /**
     * Show Rating dialog
     */
    private fun showRateAppDialog() {
        val alertDialogBuilder = AlertDialog.Builder(this)

        alertDialogBuilder.setTitle(resources.getString(R.string.rate_app_dialog_title))
        alertDialogBuilder.setMessage(resources.getString(R.string.rate_app_dialog_description))
        alertDialogBuilder.setCancelable(false)
        alertDialogBuilder.setPositiveButton(getString(R.string.rate_app_select_rate_app)) { _, _ ->
            disableRateDialog()
            visitGooglePlay()
        }
        alertDialogBuilder.setNegativeButton(getString(R.string.rate_app_select_not_now)) { dialogInterface, _ ->
            dialogInterface.cancel()
        }

        alertDialogBuilder.create().show()
    }

    private fun disableRateDialog() {
        // A counter at the maximum makes the count check reject every later call.
        App.settings.setRateDialogCounter(RATE_DIALOG_MAX_SHOW_COUNT)
    }

    /**
     * Open Google Play for rating App
     */
    private fun visitGooglePlay() {
        val appId = packageName
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appId")))
        } catch (anfe: ActivityNotFoundException) {
            anfe.printStackTrace()
        }

    }

    private fun handleStartingIntent(intent: Intent) {
        // The bundle is read under EXTRA_STARTER_DATA and can be null when the intent has no such
        // extra; the helper receives it as is.
        val data = intent.getBundleExtra(EXTRA_STARTER_DATA)
        CloudMessagingNotificationHelper.handleStartingOptions(this, data)
    }


    fun showMenu() {
        vb.drawerLayout.openDrawer(Gravity.LEFT)
    }

    fun closeMenu() {
        vb.drawerLayout.closeDrawer(Gravity.LEFT)
    }

    fun toggleMenu() {
        // isDrawerVisible is also true while the drawer is partly open, so a drawer in mid-slide
        // gets closed rather than opened.
        if (vb.drawerLayout.isDrawerVisible(Gravity.LEFT))
            vb.drawerLayout.closeDrawer(Gravity.LEFT)
        else
            vb.drawerLayout.openDrawer(Gravity.LEFT)
    }

    /**
     * Handles back in a fixed order: leave a subscreen, then close an open drawer, then, on
     * LiveFragment, exit on a second press within two seconds. Any other screen returns to
     * LiveFragment.
     */
    override fun onBackPressed() {

        if (navigationIssue.onBackPressed()) return
        if (vb.drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            vb.drawerLayout.closeDrawer(Gravity.LEFT)
            return
        }

        if (navigator.lastFragmentClass == LiveFragment::class.java) {
            if (waitingForSecondBackPress) {
                waitingForSecondBackPress = false
                // The app-level close runs before the system back handling finishes the activity.
                App.close()
                super.onBackPressed()
            } else {
                waitingForSecondBackPress = true
                // The Handler uses the main looper, so the flag is reset on the UI thread after
                // 2000 ms.
                Handler().postDelayed({ waitingForSecondBackPress = false }, 2000)
                Toast.makeText(this, R.string.press_back_again_to_exit, Toast.LENGTH_SHORT).show()
            }
            return
        }

        App.ctx().navigation.router.navigate(LiveFragment::class.java)
    }


    /**
     * Tracks the fragments treated as subscreens. Entering one switches the home button to a back
     * arrow that leaves it, and entering any other fragment restores the menu icon and the drawer
     * toggle.
     */
    inner class NavigationIssue {

        var subscreens: Set<Class<out Fragment>> = getSubScreens()

        fun onNavigation(request: NavigationRequest) {

            // Any other fragment screen gets the menu icon and drawer toggle action back.
            if (request is ByFragmentClass && !subscreens.contains(request.fragmentClass)) {
                mDrawerToggle!!.setHomeAsUpIndicator(getNavIcon())
                onNavigationIconClickListener = Runnable { this@MainActivity.toggleMenu() }
            }

            // Takes the request's fragmentClass when it is a ByFragmentClass and acts only when
            // that class is a subscreen. Inside the Runnable, onBackPressed resolves to this inner
            // class's method, not the activity's, so the arrow always goes to
            // HelpAndSupportFragment.
            Funx.match(request).`is`(ByFragmentClass::class.java)
                .yield(ByFragmentClass::fragmentClass)
                .toJavaOptional()
                .filter { subscreens.contains(it) }
                .ifPresent {
                    mDrawerToggle!!.setHomeAsUpIndicator(getBackIcon())
                    onNavigationIconClickListener = Runnable { onBackPressed() }
                }

        }



        /**
         * Compares against the navigator's last fragment class. Returning true tells the
         * activity's onBackPressed to stop. The navigation to HelpAndSupportFragment also passes
         * through onNavigation, which sets the same menu icon.
         */
        fun onBackPressed(): Boolean {

            val lastSubScreenClass = navigator.lastFragmentClass

            if (subscreens.contains(lastSubScreenClass)) {
                App.ctx().navigation.router.navigate(HelpAndSupportFragment::class.java)
                mDrawerToggle!!.setHomeAsUpIndicator(getNavIcon())
                onNavigationIconClickListener = Runnable { this@MainActivity.toggleMenu() }
                return true
            }

            return false
        }

        /**
         * Built once when NavigationIssue is created; the subscreens property can still be
         * replaced afterwards.
         */
        private fun getSubScreens(): HashSet<Class<out Fragment>> {
            return HashSet(
                Arrays.asList<Class<out Fragment>>(
                    FavoriteSettingFragment::class.java,
                    TopicListFragment::class.java,
                    AccountSettingsFragment::class.java
                )
            )
        }
    }

    companion object {

        private const val TAG = "MainActivity"
        /**
         * The cap on rate dialogs per app version, since validateRateAppDialog resets the counter
         * whenever the version changes.
         */
        private const val RATE_DIALOG_MAX_SHOW_COUNT = 2
        /**
         * The extra key under which handleStartingIntent reads the starter bundle.
         */
        val EXTRA_STARTER_DATA = App.keys.extra("STARTER_DATA")
    }
}

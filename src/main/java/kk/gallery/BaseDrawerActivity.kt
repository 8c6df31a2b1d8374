/*
 * Base activity that wraps a gallery screen in a navigation drawer, wiring up the toolbar toggle,
 * the drawer menu and back handling. Each time the drawer opens, two coroutines query image and
 * video summaries on the IO dispatcher and write them into the header card on the main thread.
 * Drawer items either start other activities for a result or store the photos/videos filter flags
 * and ask the subclass to rebuild its content through reLoadGallery. The billing helper's
 * completion callback rechecks premium status, which sets the visibility of checkedMenuItem and
 * may create the ad sheet that back presses then show.
 */
package kk.gallery

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.view.GravityCompat
import androidx.lifecycle.lifecycleScope
import app.ads.BillingManager
import app.ads.SettingsKt.isFilterPhotosOnly
import app.ads.SettingsKt.isFilterVideosOnly
import app.ads.SettingsKt.setFilterPhotosOnly
import app.ads.SettingsKt.setFilterVideosOnly
import app.saf.MediaStoreQuery
import app.ui.binding.CardDetailBinding
import app.ui.binding.NavDrawerBinding
import app.ui.checkSavedDataSuccess
import app.ui.createIntent
import app.ui.dialog.AdBottomSheet
import app.ui.launchActivity
import app.ui.showAlertDialog
import kk.settings.MySettingsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.base.HostActivity
import util.Logger

abstract class BaseDrawerActivity : HostActivity() {
    lateinit var baseBinding: NavDrawerBinding
    /**
     * Created in onCreate. checkPremiumStatus starts a purchase flow through it, and its callback
     * runs once that flow finishes.
     */
    private var purchaseHelper: BillingManager? = null
    /**
     * Stays null until the purchase callback finds no premium status. While it is set,
     * handleBackPressed shows it instead of leaving the activity.
     */
    private var dialog: AdBottomSheet? = null
    /**
     * Subclasses assign this item. The purchase callback hides it when premium is active and shows
     * it otherwise.
     */
    protected var checkedMenuItem: MenuItem? = null
    /**
     * Sent to Favorites and TimeLine as the "is_return_intent" extra. It also decides whether
     * their results are passed back to this activity's caller.
     */
    private var returnIntent = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseBinding = NavDrawerBinding.inflate(layoutInflater)
        setContentView(baseBinding.root)
        setSupportActionBar(baseBinding.includedContent.toolbar)

        // Binds the first header view of the navigation drawer, so the summary texts live in that
        // header.
        val cardDetail = CardDetailBinding.bind(baseBinding.navigationView.getHeaderView(0))

        val toggle =
            object :
                ActionBarDrawerToggle(
                    this,
                    baseBinding.drawerLayout,
                    baseBinding.includedContent.toolbar,
                    0,
                    0,
                ) {
                override fun onDrawerOpened(drawerView: View) {
                    super.onDrawerOpened(drawerView)

                    // Refresh the header card off the main thread each time the drawer opens
                    lifecycleScope.launch(Dispatchers.Main) {
                        val (primaryText, secondaryText) =
                            withContext(Dispatchers.IO) {
                                MediaStoreQuery.getImagesSummary(this@BaseDrawerActivity)
                            }
                        cardDetail.primaryText.text = primaryText
                        cardDetail.secondaryText.text = secondaryText
                    }

                    // The video query runs in its own coroutine, so the footer rows can fill in
                    // independently of the image query. Each query returns a pair that is split
                    // into a primary and a secondary text.
                    lifecycleScope.launch(Dispatchers.Main) {
                        val (primaryText, secondaryText) =
                            withContext(Dispatchers.IO) {
                                MediaStoreQuery.getVideosSummary(this@BaseDrawerActivity)
                            }

                        cardDetail.secondRowText.text = primaryText
                        cardDetail.footerText.text = secondaryText
                    }
                }
            }
        baseBinding.drawerLayout.addDrawerListener(toggle)
        // Run after the listener is added so the toolbar icon matches the drawer's current open or
        // closed state.
        toggle.syncState()

        purchaseHelper =
            BillingManager(this) {
                lifecycleScope.launch(Dispatchers.Main) {
                    Logger.log("Purchase flow finished")

                    val premiumStatus = checkSavedDataSuccess(this@BaseDrawerActivity)
                    checkedMenuItem?.isVisible = !premiumStatus
                    if (!premiumStatus) {
                        dialog = AdBottomSheet(this@BaseDrawerActivity)
                    }
                }
            }

        when {
            isFilterPhotosOnly(this) -> {
                baseBinding.navigationView.menu.findItem(R.id.nav_images).isChecked = true
            }

            isFilterVideosOnly(this) -> {
                baseBinding.navigationView.menu.findItem(R.id.nav_videos).isChecked = true
            }

            else -> {
                baseBinding.navigationView.menu.findItem(R.id.nav_all_media).isChecked = true
            }
        }

        baseBinding.navigationView.setNavigationItemSelectedListener { onDrawerItemSelected(it) }
    }

    /**
     * Back presses are handled in this order: close an open drawer, otherwise show the pending ad
     * sheet and stay, otherwise use the default behaviour.
     */
    override fun handleBackPressed() {
        if (baseBinding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            baseBinding.drawerLayout.closeDrawer(GravityCompat.START)
        } else if (dialog != null) {
            dialog?.show()
        } else {
            super.handleBackPressed()
        }
    }

    /**
     * Without saved premium data, this starts the billing flow, and nothing happens if the helper
     * is null. With premium data, it only shows an "already active" dialog.
     */
    protected fun checkPremiumStatus() {
        lifecycleScope.launch(Dispatchers.Main) {
            if (!checkSavedDataSuccess(this@BaseDrawerActivity)) {
                purchaseHelper?.launchBillingFlow()
            } else {
                val titleText = getString(R.string.dialog_title_premium)
                val successMessage = getString(R.string.message_premium_already_active)
                showAlertDialog(titleText, successMessage)
            }
        }
    }

    /**
     * Items that start another activity close the drawer after a delay. The filter items close it
     * at once, write both flags so that at most one is true, and reload with refreshAll set to
     * true. The method returns true for every item, including unknown ids.
     */
    private fun onDrawerItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.nav_settings -> {
                launchActivity(MySettingsActivity::class.java)
                toggleDrawer(true)
            }

            R.id.nav_favorites -> {
                openFavorites()
            }

            R.id.nav_scan -> {
                openScanFiles()
            }

            R.id.nav_large_videos -> {
                openLargeFiles()
            }

            R.id.nav_time_line -> {
                openTimeLine()
            }

            R.id.nav_all_media -> {
                toggleDrawer(false)
                item.isChecked = !item.isChecked
                setFilterPhotosOnly(this, false)
                setFilterVideosOnly(this, false)
                reLoadGallery(true)
            }

            R.id.nav_images -> {
                toggleDrawer(false)
                item.isChecked = !item.isChecked
                setFilterPhotosOnly(this, true)
                setFilterVideosOnly(this, false)
                reLoadGallery(true)
            }

            R.id.nav_videos -> {
                toggleDrawer(false)
                item.isChecked = !item.isChecked
                setFilterPhotosOnly(this, false)
                setFilterVideosOnly(this, true)
                reLoadGallery(true)
            }
        }

        return true
    }

    /**
     * The gallery reloads with the default refreshAll=false, and only when the scan screen returns
     * RESULT_OK.
     */
    private fun openScanFiles() {
        val intent = createIntent(ScanFilesActivity::class.java)
        launchForResult(intent) {
            if (it.resultCode == RESULT_OK) {
                Logger.log("reloaded")
                reLoadGallery()
            }
        }
        toggleDrawer(true)
    }

    private fun openLargeFiles() {
        val intent = createIntent(LargeFilesActivity::class.java)
        launchForResult(intent) {
            if (it.resultCode == RESULT_OK) {
                Logger.log("reloaded")
                reLoadGallery()
            }
        }
        toggleDrawer(true)
    }

    /**
     * In return mode, any result from Favorites is passed on to this activity's caller as
     * RESULT_OK, and this activity then finishes. The child's result code is not checked.
     */
    private fun openFavorites() {
        val intent = createIntent(FavoritesActivity::class.java)
        intent.putExtra("is_return_intent", returnIntent)
        launchForResult(intent) {
            if (isReturnIntent()) {
                setResult(RESULT_OK, it.data)
                finish()
            }
        }
        toggleDrawer(true)
    }

    /**
     * Works the same way as openFavorites, but for the timeline screen.
     */
    private fun openTimeLine() {
        val intent = createIntent(TimeLineActivity::class.java)
        intent.putExtra("is_return_intent", returnIntent)
        launchForResult(intent) {
            if (isReturnIntent()) {
                setResult(RESULT_OK, it.data)
                finish()
            }
        }
        toggleDrawer(true)
    }

    /**
     * Subclasses rebuild their content here. The filter items pass true, while the scan and
     * large-file results use the default false.
     */
    abstract fun reLoadGallery(refreshAll: Boolean = false)

    private fun closeDrawerDelayed() {
        baseBinding.drawerLayout.closeDrawer(GravityCompat.START)
    }

    /**
     * An open drawer is closed, either 1000 ms later when isDelay is true or immediately
     * otherwise. A closed drawer is opened with animation. For example, tapping Settings in the
     * open drawer closes it one second after the settings screen starts.
     */
    private fun toggleDrawer(isDelay: Boolean) {
        if (baseBinding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            if (isDelay) {
                Handler(Looper.getMainLooper()).postDelayed({ closeDrawerDelayed() }, 1000)
            } else {
                baseBinding.drawerLayout.closeDrawer(GravityCompat.START)
            }
        } else {
            baseBinding.drawerLayout.openDrawer(GravityCompat.START, true)
        }
    }

    fun isReturnIntent(): Boolean = returnIntent

    /**
     * This needs to be set before a drawer item is tapped, because the extra is read at the moment
     * the intent is built.
     */
    fun setReturnIntent(value: Boolean) {
        returnIntent = value
    }
}

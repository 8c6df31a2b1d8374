package kk.gallery

import android.app.Application
import app.ads.AdManager
import app.ads.AllowedFolders
import app.ads.FolderConfig
import app.ads.applyTheme
import app.ads.SettingsKt.getAppTheme
import app.ui.isAtLeastAndroid11
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import util.Logger
import util.StoreLauncher

/**
 * Application class.
 *
 * Sets up ads, logging, the app theme and the thumbnail cache path at
 * process start, then initialises the allowed folders in the background
 * when the device supports it.
 */
class MyApp : Application() {

    /** {@inheritDoc} */
    override fun onCreate() {
        super.onCreate()

        AdManager.onResume()

        Logger.enabled = false
        AdManager.isAdsInitialized = false


        // The stored theme is a numeric string; a non-numeric value throws here and stops startup.
        applyTheme(Integer.parseInt(getAppTheme(this)))
        StoreLauncher.setAmazonBuild(this, true)

        FolderConfig.basePath = "${cacheDir}/thumbnails"
        // Folder setup runs off the main thread on GlobalScope, so it is not tied to any activity
        // and may finish after the first screen opens.
        GlobalScope.launch(Dispatchers.IO) {
            if (isAtLeastAndroid11()) {
                AllowedFolders.initialize(this@MyApp)
            }
        }
    }
}

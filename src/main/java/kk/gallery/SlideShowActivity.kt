/*
 * Shows the folder's images full screen in order, one per slideshow interval, and closes itself
 * after the last. The loop runs in a coroutine tied to the activity's lifecycle, so it stops if
 * the activity is destroyed early.
 */
package kk.gallery

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import app.ads.FolderConfig
import app.ads.SettingsKt.getSlideshowDuration
import app.ads.loadPath
import app.base.HostActivity
import app.ui.binding.ImageViewerBinding
import app.ui.enterFullscreen
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Shows FolderConfig.images one after another, each for the slideshow_duration setting (seconds). */
class SlideShowActivity : HostActivity() {
    private lateinit var binding: ImageViewerBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enterFullscreen()
        binding = ImageViewerBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)

        // The setting is in seconds and delay takes milliseconds, so a setting of 5 becomes 5000.
        val duration = getSlideshowDuration(this).toLong() * 1000
        lifecycleScope.launch(Dispatchers.Main) {
            for (item in FolderConfig.images) {
                loadPath(item.filePath, binding.photoView)
                delay(duration)
            }
            finish()
        }
    }
}

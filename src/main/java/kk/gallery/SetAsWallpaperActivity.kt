/*
 * Previews the file named by the filename extra in a photo view and sets it as the system
 * wallpaper when the footer is tapped. The file is read as a stream on the IO dispatcher, and the
 * toast and finish follow on the main thread only after setStream returns.
 */
package kk.gallery

import android.app.WallpaperManager
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import app.ads.loadPath
import app.base.HostActivity
import app.ui.binding.PhotoPageBinding
import app.ui.showToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileInputStream

/** Shows the picture of the "filename" extra; its footer sets it as the wallpaper. */
class SetAsWallpaperActivity : HostActivity() {
    private lateinit var binding: PhotoPageBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PhotoPageBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        setupActionBar(supportActionBar)
        supportActionBar?.title = getString(R.string.set_as_wallpaper)

        val filename = intent.getStringExtra("filename") ?: ""
        // The title shows only the last path segment, e.g. cat.jpg for dir/cat.jpg.
        binding.titleText.text = File(filename).name
        loadPath(filename, binding.photoView)
        binding.footerLayout.setOnClickListener {
            lifecycleScope.launch(Dispatchers.Main) {
                withContext(Dispatchers.IO) {
                    // use closes the stream whether setStream returns or throws.
                    FileInputStream(filename).use { WallpaperManager.getInstance(this@SetAsWallpaperActivity).setStream(it) }
                }
                showToast(getString(R.string.wallpaper_set))
                finish()
            }
        }
    }
}

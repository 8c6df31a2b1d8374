/*
 * Shows an intro panel whose action text fades it out, reveals a processing panel and starts
 * MediaStoreQuery.findMissingFiles on the IO dispatcher. Each found file is passed back through a
 * callback that posts to the main thread, where the shared batchCount limits how often a file name
 * is displayed. When the scan returns, a toast reports the count, the screen waits a second, sets
 * RESULT_OK and finishes. The scanning flag is true only while the scan runs, and back presses
 * check it to ask for confirmation. An interstitial may show on create, and a banner is loaded in
 * onStart and cleared in onStop.
 */
package kk.gallery

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.ads.AdManager
import app.base.HostActivity
import app.saf.MediaStoreQuery
import app.ui.showAlertDialogWithCallback
import app.ui.showToast
import app.ui.binding.DetailBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import util.AnimationUtils

open class ScanFilesActivity : HostActivity() {
    private lateinit var binding: DetailBinding
    /**
     * Read and written only inside coroutines launched on the main thread, so callback updates
     * never race each other.
     */
    private var batchCount = 0
    private var scanning = false

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        binding = DetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        setupActionBar(supportActionBar)
        supportActionBar?.title = getString(R.string.scan_files)
        binding.scanContainer.visibility = View.VISIBLE
        binding.processingContainer.visibility = View.GONE
        binding.thirdText.setOnClickListener {
            onActionClicked(it)
        }
        AdManager.maybeShowInterstitial(this@ScanFilesActivity)
    }

    private fun onActionClicked(view : View) {
        AnimationUtils.fadeOut(binding.scanContainer, 300) {
            binding.scanContainer.visibility = View.GONE
        }
        binding.processingContainer.visibility = View.VISIBLE
        AnimationUtils.fadeIn(binding.processingContainer, 300, null, null)
        startScan()
    }

    private fun startScan() {
        lifecycleScope.launch(Dispatchers.Main) {
            scanning = true
            binding.secondText.text = getString(R.string.files_scan_info)
            binding.firstText.text = getString(R.string.scanning_directory)
            var fileCount = 0
            batchCount = 0
            // Launches made inside withContext are its children, so it waits for all pending UI
            // updates before fileCount is read and "done" is shown.
            withContext(Dispatchers.IO) {
                fileCount = MediaStoreQuery.findMissingFiles(this@ScanFilesActivity) { file ->
                    // Show only every fifth scanned file to limit UI updates
                    launch(Dispatchers.Main) {
                        // Starting from 0, the first five calls only count up to 5. The sixth
                        // shows its file, resets the count and increments it to 1, so the 6th,
                        // 11th and 16th files are shown, and so on.
                        if (batchCount >= 5) {
                            binding.firstText.text = file
                            batchCount = 0
                        }
                        batchCount++
                    }
                }.size
            }
            scanning = false
            binding.secondText.text = getString(R.string.done)
            if (fileCount > 0) {
                showToast("$fileCount " + getString(R.string.files_found))
            }
            // Leaves the "done" text visible for a second before the screen closes.
            delay(1000L)
            setResult(RESULT_OK)
            finish()
        }
    }

    override fun onStart() {
        super.onStart()
        // Paired with onStop, so the banner exists only while the screen is visible.
        AdManager.loadBanner(binding.adViewContainer, this)
    }

    /** {@inheritDoc} */
    override fun onStop() {
        super.onStop()
        AdManager.clearAdContainer(binding.adViewContainer)

    }

    override fun handleBackPressed() {
        if (scanning) {
            // The callback runs the base back handling. The scan coroutine belongs to
            // lifecycleScope, so it is cancelled when the activity is destroyed.
            showAlertDialogWithCallback(getString(R.string.feature_under_dev), getString(R.string.abort_scan), getString(R.string.wait)) {
                super.handleBackPressed()
            }
        } else {
            super.handleBackPressed()
        }
    }

}

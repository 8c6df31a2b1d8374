/*
 * Loads the image file named by the "filePath" extra into a crop view. When the toolbar crop item
 * is chosen, it asks that view for the cropped bitmap asynchronously. The crop-complete listener
 * writes the bitmap as a JPEG at quality 85 to the "outputPath" extra on the IO dispatcher, with
 * the progress bar shown meanwhile. It then sets RESULT_OK only if the write succeeded and
 * finishes either way. A load failure is logged and shown as a toast, but the screen stays open.
 */
package kk.gallery

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.base.HostActivity
import app.ui.binding.CropBinding
import app.ui.showToastFromResource
import com.theartofdev.edmodo.cropper.CropImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import util.Logger
import java.io.File
import java.io.FileOutputStream

/**
 *
 * A simple image cropping screen.
 *
 */
class CropperActivity : HostActivity() {
    private lateinit var binding: CropBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CropBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        setupActionBar(supportActionBar)

        // Set the crop action as the toolbar title.
        supportActionBar?.title = getString(R.string.crop_image)

        // Always hide the progress bar initially
        binding.progressBar.visibility = View.GONE

        val sourceImagePath = intent.getStringExtra("filePath") ?: ""
        val outputImagePath = intent.getStringExtra("outputPath") ?: ""

        binding.cropImageView.setImageUriAsync(Uri.fromFile(File(sourceImagePath)))

        binding.cropImageView.setOnSetImageUriCompleteListener { view, uri, error ->
            onImageLoaded(view, uri, error)
        }

        // The output path is read once in onCreate and captured here, so every crop result is
        // written to that same file.
        binding.cropImageView.setOnCropImageCompleteListener { view, result ->
            onCropComplete(outputImagePath, view, result)
        }
    }

    // logs once the image has been loaded, or tells the user that it could not be
    private fun onImageLoaded(view: CropImageView, uri: Uri?, error: Exception?) {
      if (error != null) {
          Logger.log("Image uri failed: $error")
          showToastFromResource(R.string.error_occurred)
          return
      }
      Logger.log("Image uri loaded")
    }

    private fun onCropComplete(outputImagePath: String, view: CropImageView, result: CropImageView.CropResult) {
        binding.progressBar.visibility = View.VISIBLE
        lifecycleScope.launch(Dispatchers.Main) {
            val saved = withContext(Dispatchers.IO) {
                try {
                    // `use` closes the stream even when compress throws, and the surrounding catch
                    // turns any such exception into false instead of a crash.
                    FileOutputStream(File(outputImagePath)).use { fos ->
                        result.bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos)
                        fos.flush()
                    }
                    true
                } catch (e: Exception) { false }
            }

            // crop done; RESULT_OK only when the result was saved
            binding.progressBar.visibility = View.GONE
            // On failure no result is set, so the caller sees the Activity default rather than
            // RESULT_OK.
            if (saved) setResult(RESULT_OK) else showToastFromResource(R.string.error_occurred)
            finish()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_image_crop, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_crop) {
            binding.cropImageView.getCroppedImageAsync()
        }
        // The crop item still falls through to the base class, whose return value is passed on.
        return super.onOptionsItemSelected(item)
    }

}

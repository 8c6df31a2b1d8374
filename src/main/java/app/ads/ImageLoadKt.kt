/*
 * Activity extensions for the media grid: a column count picked from orientation, a compact flag
 * and the stored layout mode, and Glide loads into an ImageView. Each load variant sets a
 * different cache signature, so a change in that key, not in the image bytes, is what makes Glide
 * fetch again. The rest shares selections after building their URIs off the main thread, shows the
 * grid-size and image-info dialogs, and maps a stored theme number to AppCompat's night mode.
 */
@file:JvmName("GridColumns")
package app.ads

import android.app.AlertDialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.signature.ObjectKey
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.base.HostActivity
import app.ads.NameAndValue as InfoRow
import app.ads.SettingsKt as Prefs
import app.ui.*
import app.ui.BaseActivity
import app.ui.binding.TwoLineItemBinding
import kk.gallery.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import util.DateFormatter
import util.FileUtils
import util.Logger
import java.io.File

/**
 * Compact asks for fewer columns, and landscape adds one over portrait. Modes 2 and 3 give one
 * more column than mode 1, and any other mode value falls back to mode 1's count. For example, not
 * compact, portrait and mode 3 gives 5, while compact, landscape and mode 7 gives 3.
 */
internal fun BaseActivity.spanCountFor(compact: Boolean): Int {
    return if (compact) {
        if (isLandscape()) {
            when (getSelectedLayoutMode()) {
                1 -> 3
                2, 3 -> 4
                else -> 3
            }
        } else {
            when (getSelectedLayoutMode()) {
                1 -> 2
                2, 3 -> 3
                else -> 2
            }
        }
    } else {
        if (isLandscape()) {
            when (getSelectedLayoutMode()) {
                1 -> 5
                2, 3 -> 6
                else -> 5
            }
        } else {
            when (getSelectedLayoutMode()) {
                1 -> 4
                2, 3 -> 5
                else -> 4
            }
        }
    }
}

/**
 * The cache signature is the URI text, so a new image behind the same URI string is keyed the same
 * as the old one. A null uri yields the signature "null".
 */
fun HostActivity.loadUri(uri: Uri?, imageView: ImageView, callback: (() -> Unit)? = null) {
    Glide.with(this)
        .load(uri)
        .transition(DrawableTransitionOptions.withCrossFade())
        .useAnimationPool(true)
        .signature(ObjectKey(uri.toString()))
        .listener(object : RequestListener<Drawable?> {
            // Returning false leaves failure handling to Glide and the target, and the callback is
            // not run on failure.
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable?>?,
                isFirstResource: Boolean
            ): Boolean = false

            override fun onResourceReady(
                resource: Drawable?,
                model: Any?,
                target: Target<Drawable?>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                // The callback runs only on success, before the target shows the drawable;
                // returning false still lets the target set it on the view.
                callback?.invoke()
                return false
            }
        })
        .into(imageView)
}

/**
 * The signature is the file's last-modified time, so rewriting the file gives a new cache key. A
 * path that doesn't exist reports 0, so all such paths share the signature "0".
 */
fun HostActivity.loadPath(imagePath: String, imageView: ImageView, callback: (() -> Unit)? = null) {
    Glide.with(this)
        .load(imagePath)
        .transition(DrawableTransitionOptions.withCrossFade())
        .useAnimationPool(true)
        .signature(
            ObjectKey(
                File(imagePath).lastModified().toString()
            )
        )
        .listener(object : RequestListener<Drawable?> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable?>?,
                isFirstResource: Boolean
            ): Boolean = false

            override fun onResourceReady(
                resource: Drawable?,
                model: Any?,
                target: Target<Drawable?>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                callback?.invoke()
                return false
            }
        })
        .into(imageView)

}

/**
 * Crops to fill the view and caches both the source and the transformed result on disk. The
 * placeholder shows while loading, and a non-null signature from the caller replaces the
 * modification-time key.
 */
fun HostActivity.loadPathWithSignature(imagePath: String, imageView: ImageView, signature: String? = null) {
    Glide.with(this)
        .load(imagePath)
        .centerCrop()
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .transition(DrawableTransitionOptions.withCrossFade())
        .useAnimationPool(true)
        .placeholder(R.drawable.drw_main)
        .signature(
            ObjectKey(
                signature ?: File(imagePath).lastModified().toString()
            )
        )
        .into(imageView)
}

/**
 * The same load as loadPathWithSignature, with the loaded drawable also handed to listener on
 * success; the listener is not called on failure.
 */
fun HostActivity.loadPathWithListener(imagePath: String, imageView: ImageView, signature: String? = null, listener: ((Drawable) -> Unit)? = null) {
    Glide.with(this)
        .load(imagePath)
        .centerCrop()
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .transition(DrawableTransitionOptions.withCrossFade())
        .useAnimationPool(true)
        .placeholder(R.drawable.drw_main)
        .signature(
            ObjectKey(
                signature ?: File(imagePath).lastModified().toString()
            )
        )
        .addListener(object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any,
                target: Target<Drawable?>,
                isFirstResource: Boolean
            ): Boolean = false

            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable?>,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                listener?.invoke(resource)
                return false
            }
        })
        .into(imageView)
}

/**
 * selectedImages must not be empty, since first() throws on an empty list. That item's fileName is
 * what is passed as filePath for the share.
 */
internal fun HostActivity.shareSelectedImages(selectedImages: ArrayList<MediaItem>, callback: (() -> Unit)?) {
    lifecycleScope.launch(Dispatchers.Main) {
        // Items are resolved on the IO dispatcher; the share and the callback then run back on the
        // main thread, in that order.
        val uris = withContext(Dispatchers.IO) {
            val list = ArrayList<Uri>()
            for (m in selectedImages.map { it.copy() }) {
                // A stored URI string is used as-is. Otherwise a content URI is built for the file
                // path.
                list += if (m.uriString.isNotEmpty()) {
                    Uri.parse(m.uriString)
                } else {
                    // The package name is used as the authority. getUriForFile throws unless a
                    // FileProvider with that authority covers this path.
                    FileProvider.getUriForFile(this@shareSelectedImages, packageName, File(m.filePath))
                }
            }
            list
        }
        shareFiles(fileUris = uris, filePath = selectedImages.first().fileName)
        callback?.invoke()
    }
}

internal fun HostActivity.showChooseGridSizeDialog(callback: () -> Unit) {
    // The order of these labels must stay in step with the 3 to 6 offset applied below.
    val values = arrayOf(getString(R.string.text_grid_size_3x3), getString(R.string.text_grid_size_4x4), getString(R.string.text_grid_size_5x5), getString(R.string.text_grid_size_6x6))
    val builder = AlertDialog.Builder(this).setTitle(getString(R.string.string_title_select_grid_size))
    // list positions 0..3 map to grid column counts 3..6
    builder.setSingleChoiceItems(values, Prefs.getDefaultGridColumnValue(this) - 3) { di, index ->
        Prefs.setDefaultGridColumnValue(this, index + 3)
        // Dismisses before the callback, so the callback runs with the dialog already closing.
        di.dismiss()
        callback()
    }
    builder.create().show()
}

/**
 * Only the first selected item is described; the rest of the selection is ignored.
 */
internal fun HostActivity.showImageInfo(selectedImages: ArrayList<MediaItem>) {
    if (selectedImages.isNotEmpty()) {
        val imageInfoList = arrayListOf<InfoRow>()
        val item = selectedImages[0]
        imageInfoList += InfoRow(getString(R.string.text_label_image_name) + ":", item.fileName)
        imageInfoList += InfoRow(getString(R.string.text_label_filename) + ":", FileUtils.fileName(item.filePath))
        var dateTaken = "_"
        // A dateAdded of zero or less is shown as "_".
        if (item.dateAdded > 0) {
            dateTaken = formatFileSize(item.dateAdded)
        }
        imageInfoList += InfoRow(getString(R.string.text_label_date_taken) + ":", dateTaken)
        imageInfoList += InfoRow(getString(R.string.text_label_last_modified) + ":", DateFormatter.formatTimestamp(item.dateModified))
        showInfoDialog(imageInfoList)
    } else {
        showToast(getString(R.string.toast_no_image_selected))
    }
}

/**
 * One inflated two-line row is added per entry, in list order, inside a vertical layout. The OK
 * button has no listener, so it only closes the dialog.
 */
internal fun HostActivity.showInfoDialog(values: ArrayList<InfoRow>) {
    val dialog = MaterialAlertDialogBuilder(this).apply {
        setTitle(getString(R.string.button_label_image_info))
    }

    val linearLayout = LinearLayout(this).apply {
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        orientation = LinearLayout.VERTICAL
    }

    for (item in values) {
        TwoLineItemBinding.inflate(layoutInflater).apply {
            titleText.text = item.name
            subtitleText.text = item.value
        }.also { linearLayout.addView(it.root) }
    }

    dialog.setView(linearLayout)
    dialog.setPositiveButton(getString(R.string.button_label_ok), null)
    dialog.create().show()
}

/**
 * 0 is light, 1 is dark and 2 follows the system; any other value leaves the current mode as it
 * is. The setting applies to the whole app, not only this context.
 */
internal fun Context.applyTheme(themeId: Int) {
    Logger.log("prefAppThemeValue: $themeId")
    when (themeId) {
        0 -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        1 -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        2 -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    }
}

/*
 * Deletes selected media items, choosing the route by Android version. On Android 11 and later,
 * MediaStore content URIs go to the activity's delete request, and the callback runs only when it
 * returns RESULT_OK. Older versions check file permission, ask for confirmation, then delete each
 * file on the IO dispatcher behind a cancellable progress dialog.
 */
package app.filemove

import android.app.Activity
import android.content.ContentUris
import android.net.Uri
import android.provider.MediaStore
import androidx.lifecycle.lifecycleScope
import app.ads.MediaItem
import app.base.HostActivity
import app.saf.FileUtils
import app.R
import app.ui.deleteMediaFile
import app.ui.isAtLeastAndroid11
import app.ui.showAlertDialogWithCallback
import app.ui.dialog.MessageDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun HostActivity.confirmDelete(selectedImages: ArrayList<MediaItem>, message: String = "", callback: (() -> Unit)) {
    if (isAtLeastAndroid11()) {
        launchDeleteRequest(this, selectedImages) { callback() }
    } else {
        // Only the first item's path is checked, and get(0) throws on an empty list.
        ensureFilePermission(selectedImages.get(0).filePath) {
            // An empty message falls back to a count prompt, so three items format
            // are_you_sure_delete with 3.
            showAlertDialogWithCallback(getString(R.string.delete), message.ifEmpty { getString(R.string.are_you_sure_delete, selectedImages.size) }, getString(R.string.delete)) {
                runDeleteWithProgress(this, selectedImages) { callback() }
            }
        }
    }
}


private fun runDeleteWithProgress(activity: HostActivity, selectedImages: ArrayList<MediaItem>, callback: () -> Unit) {

    // The dialog's cancel button sets this on the main thread, and the loop reads it before each
    // item; files already deleted stay deleted.
    var cancel = false

    activity.lifecycleScope.launch(Dispatchers.Main) {

        val dialog = MessageDialogFragment(activity.getString(R.string.please_wait), activity.getString(R.string.cancel)) { dialog ->
            dialog.setDisplayMessage(activity.getString(R.string.cancelling))
            cancel = true
        }
        dialog.showIn(activity.supportFragmentManager, "")

        // Deletion runs off the main thread; progress updates go back to it
        withContext(Dispatchers.IO) {
            val imageList = selectedImages.map { it.copy() }
            // A cancel lets the current item finish, then the return leaves the whole IO block.
            imageList.forEachIndexed { index, item ->
                if (cancel) return@withContext
                withContext(Dispatchers.Main) {
                    // The index is zero-based, so the first item shows "1 of N".
                    dialog.setDisplayMessage("${index + 1} of ${imageList.size} ${activity.getString(R.string.progress_text1)}")
                }

                FileUtils.instance.delete(activity, item.filePath)
                // Removes the media record for the same path after the file delete.
                activity.deleteMediaFile(item.filePath)
            }
        }


        // Reached after the loop finishes or is cancelled, so the callback runs either way.
        dialog.dismissDelayed{
            callback()
        }

    }
}


/* Builds MediaStore content URIs for the selected items and asks the activity to delete them;
   the callback runs only when the request finishes with RESULT_OK. */
private fun launchDeleteRequest(activity: HostActivity, selectedImages: ArrayList<MediaItem>, callback: () -> Unit) {
    val files = ArrayList<Uri>()
    for (image in selectedImages) {
        // Any item whose isImage is false gets a Video collection URI.
        files.add(
            if (image.isImage)
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image.id)
            else
                ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, image.id)
        )
    }

    activity.requestMediaDelete(files) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            callback()
        }
    }
}

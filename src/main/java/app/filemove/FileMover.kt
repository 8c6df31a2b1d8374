/*
 * Moves the selected media items into a target folder. It first checks on the IO dispatcher which
 * file names already exist there. If any do, the user chooses between overwriting them or dropping
 * them, and the flow restarts. The move itself runs on IO, updating a progress dialog on Main for
 * each item. Afterwards it passes both source and destination paths to the media scan, and the
 * callback runs once the dialog closes.
 */
package app.filemove

import android.net.Uri
import androidx.lifecycle.lifecycleScope
import app.ads.MediaItem
import app.saf.FileUtils.instance as FileOperations
import app.R
import app.base.HostActivity
import app.ui.scanMediaFiles
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.ui.dialog.MessageDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import util.FileUtils
import util.Logger
import java.io.File

class FileMover(
    private val activity: HostActivity,
    private val selectedBeans: ArrayList<MediaItem>,
    private val targetFolder: String,
    private val callback: (Int) -> Unit
) {
    /**
     * Set by findExistingFiles, so the restart from either dialog button skips the existence check
     * and moves straight away.
     */
    private var checked = false
    /**
     * Set from the loading dialog's cancel action and read on the IO thread before each item.
     */
    private var cancelled = false
    /**
     * Holds the destination and source path of each successful move; it is cleared whenever a
     * loading dialog is shown.
     */
    private val resultPaths = ArrayList<String>()
    private lateinit var loadingDialog: MessageDialogFragment

    fun startMoving() {
        activity.lifecycleScope.launch(Dispatchers.Main) {
            if (checked) {
                showLoadingDialog()
                moveFiles()
            } else {
                Logger.log("checkExistFiles")
                showLoadingDialog()
                val existingFiles = findExistingFiles()
                if (existingFiles.isEmpty()) {
                    Logger.log("checkExistFiles Empty()")
                    moveFiles()
                } else {
                    Logger.log("checkExistFiles isNotEmpty()")
                    delay(200)
                    loadingDialog.dismissIfAttached()

                    // Ask whether to overwrite the existing files or skip them
                    val dialog = MaterialAlertDialogBuilder(activity)
                    dialog.setTitle(activity.getString(R.string.file_exists_under_folder))
                    dialog.setMessage("${existingFiles.size} ${activity.getString(R.string.files_will_be_overwritten)}")
                    dialog.setPositiveButton(activity.getString(R.string.move)) { _, _ ->
                        startMoving()
                    }
                    // Dropping the clashing items shrinks selectedBeans, so the move and the
                    // callback count cover only the rest. For example, with 5 selected and 2
                    // clashing, 3 are moved and callback(3) runs.
                    dialog.setNegativeButton(activity.getString(R.string.move_only_available)) { _, _ ->
                        selectedBeans.removeAll(existingFiles.toSet())

                        startMoving()
                    }
                    dialog.create().show()
                    // Ends this pass without reporting; the restarted startMoving reports instead.
                    return@launch
                }
            }
            loadingDialog.dismissDelayed {
                reportSelectedCount()
            }
        }
    }

    private suspend fun findExistingFiles(): List<MediaItem> = withContext(Dispatchers.IO) {
        checked = true
        selectedBeans.filter { File(targetFolder, it.fileName).exists() }
    }

    private suspend fun moveFiles() = withContext(Dispatchers.IO) {

        selectedBeans.forEachIndexed { index, item ->
            if (cancelled) {
                // Skips only this item, so after cancelling every later item is skipped, and the
                // scan still runs for the files already moved.
                return@forEachIndexed
            }

            withContext(Dispatchers.Main) {
                loadingDialog.setDisplayMessage(
                    "${index + 1} of ${selectedBeans.size} ${activity.getString(R.string.moved)}"
                )
            }
            val destFile = File(targetFolder + "/" + item.fileName)

            val isSuccess = FileOperations.move(activity, File(item.filePath), destFile)

            if (isSuccess) {
                // If the source file is still present after a successful move, its content
                // resolver entry is deleted through the item's URI.
                if (util.FileUtils.fileExists(item.filePath)) {
                    activity.contentResolver.delete(Uri.parse(item.uriString), null, null)
                }

                val destPath = targetFolder + "/" + item.fileName
                resultPaths.add(destPath)
                resultPaths.add(item.filePath)
            }
        }

        delay(100)

        activity.scanMediaFiles(resultPaths)
        delay(1000)

    }

    private fun reportSelectedCount() {
        // Reports the selection size, not the number of moves that succeeded.
        callback(selectedBeans.size)
    }

    private fun showLoadingDialog() {
        resultPaths.clear()
        loadingDialog = MessageDialogFragment(
            activity.getString(R.string.moving_files),
            activity.getString(R.string.cancel)
        ) {
            it.setDisplayMessage(activity.getString(R.string.stopping))
            cancelled = true
        }
        loadingDialog.showIn(activity.supportFragmentManager, "")
    }
}

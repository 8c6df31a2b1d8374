/*
 * Copies selected files through a two-pass start(). The first pass shows a progress dialog and
 * checks off the main thread for name clashes in the target folder. With no clashes it copies at
 * once; otherwise it swaps the progress dialog for a confirmation dialog whose positive button
 * calls start() again, and because the check set checked, that second pass copies directly.
 * Copying runs on Dispatchers.Default and hops to Main for each progress message. Target paths
 * that copied successfully go to a media scan, and their count reaches callback once the dialog is
 * dismissed.
 */
package app.filemove

import androidx.lifecycle.lifecycleScope
import app.ads.MediaItem
import app.saf.FileUtils
import app.R
import app.ui.scanMediaFiles
import app.base.HostActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.ui.dialog.MessageDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import util.Logger

/**
 * Copies the selected files into targetFolder, asking first when some names already exist there,
 * then reports the number of files copied to callback.
 */
class FileTransferTask(
    private val activity: HostActivity,
    private val selectedBeans: ArrayList<MediaItem>,
    private val targetFolder: String,
    private val callback: (Int) -> Unit,
) {
    private lateinit var loadingDialog: MessageDialogFragment
    /**
     * Set by the progress dialog's cancel action; once true, every later item is skipped, but a
     * copy already under way still finishes.
     */
    private var cancelled = false
    // Set once the existing-file check has run, so the next start() copies directly
    private var checked = false
    /**
     * Holds only this run's target paths, because showLoadingDialog clears it; its size is the
     * count passed to callback.
     */
    private var copiedPaths = ArrayList<String>()

    private suspend fun findExistingFiles() = withContext(Dispatchers.Default) {
        // Set before the user answers, so the start() of the replace button goes straight to
        // copying.
        checked = true
        selectedBeans.filter { File(targetFolder, it.fileName).exists() }
    }

    private suspend fun copyFiles() {
        withContext(Dispatchers.Default) {
            selectedBeans.forEachIndexed { i, item ->
                if (!cancelled) {
                    withContext(Dispatchers.Main) {
                        // With 3 selected items, the second iteration shows "2 of 3 " followed by
                        // the copying string.
                        loadingDialog.setDisplayMessage("${i + 1} of ${selectedBeans.size} ${activity.getString(R.string.copying)}")
                    }
                    val copied = FileUtils.instance.copy(
                        activity,
                        File(item.filePath),
                        File("$targetFolder/${item.fileName}")
                    )
                    // Only paths whose copy succeeded are passed to the media scan and counted.
                    if (copied) copiedPaths.add("$targetFolder/${item.fileName}")
                }
            }
            // Short pauses around the media scan; the scan gets only the collected paths, which
            // are empty if every item was skipped or failed.
            delay(100)
            activity.scanMediaFiles(copiedPaths)
            delay(1000)
        }
    }

    private fun showLoadingDialog() {
        copiedPaths.clear()
        // Assigned on every start() before copyFiles or dismissDelayed read it, so the lateinit
        // field is always initialised by then.
        loadingDialog = MessageDialogFragment(
            activity.getString(R.string.copying_files),
            activity.getString(R.string.please_wait)
        ) {
            it.setDisplayMessage(activity.getString(R.string.canceling))
            cancelled = true
        }.also { it.showIn(activity.supportFragmentManager, "") }
    }

    fun start() {
        activity.lifecycleScope.launch(Dispatchers.Main) {
            if (checked) {
                showLoadingDialog()
                copyFiles()
                loadingDialog.dismissDelayed { callback(copiedPaths.size) }
            } else {
                Logger.log("checkExistFiles")
                showLoadingDialog()
                val existingFiles = findExistingFiles()
                if (existingFiles.isEmpty()) {
                    Logger.log("checkExistFiles Empty()")
                    copyFiles()
                    loadingDialog.dismissDelayed { callback(copiedPaths.size) }
                } else {
                    Logger.log("checkExistFiles isNotEmpty()")
                    // The duplicate branch copies nothing yet, so the progress dialog is closed
                    // before the confirmation dialog appears.
                    delay(200)
                    loadingDialog.dismissIfAttached()

                    MaterialAlertDialogBuilder(activity).apply {
                        setTitle(activity.getString(R.string.file_duplication))
                        setMessage("${existingFiles.size} ${activity.getString(R.string.already_exists)}")
                        // Re-entering start() with checked now true copies every selected item,
                        // not only the clashing ones.
                        setPositiveButton(activity.getString(R.string.set)) { _, _ -> start() }
                        // Cancel copies nothing.
                        setNegativeButton(activity.getString(R.string.cancel), null)
                    }.create().show()
                }
            }
        }
    }
}

/*
 * Copies or moves media files into a folder reached through a persisted Storage Access Framework
 * tree grant, and obtains and stores those grants. Each folder path is mapped to the tree URI
 * string the user picked. requestTreeAccess asks for the grant, persists it and records it with
 * saveUriPermissionMap. startCopyTask and startMoveTask look the URI up with loadUriPermissionMap
 * and stream each file through copyStreamToUri. The map is one serialized object in the app's
 * files directory, so callers load it, change it and save it whole. A copy counts only when its
 * plain filesystem path appears afterwards, and the media scanner then runs over the counted
 * paths.
 */
@file:JvmName("SafUtilsKt")

package app.saf

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.storage.StorageManager
import android.provider.DocumentsContract
import androidx.core.content.IntentCompat
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.lifecycleScope
import app.R
import app.ads.MediaItem
import app.storage.StorageHelper
import app.ui.BaseActivity
import app.ui.dialog.MessageDialogFragment
import app.ui.isAtLeastAndroid11
import app.ui.scanMediaFiles
import app.ui.showAlertDialog
import app.ui.showAlertDialogWithCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import util.Logger
import util.FileUtils.fileExists
import util.FileUtils.toFile
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/**
 * Writes file into the tree grant named by uriString and reports whether it landed at targetFile.
 * Any exception while resolving the tree, creating the document or copying is printed and leaves
 * the result false.
 */
private fun copyStreamToUri(
    activity: BaseActivity,
    file: File,
    targetFile: File,
    uriString: String
): Boolean {
    // A same-named file already in the folder makes the provider give the new document another
    // name, so the copy cannot land at targetFile.
    val taken = targetFile.exists()
    var copied = false
    try {
        val pickedDir = DocumentFile.fromTreeUri(activity, Uri.parse(uriString))
        val destinationFile = pickedDir?.createFile("image", file.name)
        val out = destinationFile?.uri?.let {
            activity.contentResolver.openOutputStream(it)
        }
        // A null stream, from a missing tree, a failed create or a failed open, leaves copied
        // false without throwing.
        if (out != null) {
            out.use { outputStream ->
                FileInputStream(file).use { inputStream ->
                    inputStream.copyTo(outputStream)
                }
            }
            copied = true
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    // Success needs the whole stream written to a new file at the plain filesystem path in the
    // target folder.
    return copied && !taken && targetFile.exists()
}

/**
 * Shows a cancellable progress dialog on the main thread and copies items one at a time, in list
 * order, on the IO dispatcher. callback receives the count only after the dialog is dismissed.
 */
fun BaseActivity.startCopyTask(
    selectedBeans: ArrayList<MediaItem>,
    targetFolder: String,
    callback: (filesCopied: Int) -> Unit
) {
    this.lifecycleScope.launch(Dispatchers.Main) {
        Logger.log("copyTaskR called")

        // Set by the dialog's cancel button and checked before each item, so the file in progress
        // finishes and every later item is skipped.
        var stopTask = false
        val filesCopiedList = arrayListOf<String>()
        val fileCopyProgressDialog = MessageDialogFragment(
            getString(R.string.copying_files),
            getString(R.string.cancel),
            {
                it.setDisplayMessage(getString(R.string.cancelling))
                stopTask = true
            }
        )
        fileCopyProgressDialog.showIn(supportFragmentManager, "")

        withContext(Dispatchers.IO) {
            // Looked up once, by the exact folder path string; with no stored grant, the empty
            // string is passed to every copy.
            val uriToLoad =  loadUriPermissionMap()[targetFolder] ?: ""
            selectedBeans.forEachIndexed { index, mediaBean ->
                if (!stopTask) {
                    withContext(Dispatchers.Main) {
                        // For the third of five items, this shows "3 of 5" followed by the
                        // files-copied text.
                        fileCopyProgressDialog.setDisplayMessage("${index + 1} of ${selectedBeans.size} ${getString(R.string.files_copied)}")
                    }

                    val isCopied = copyStreamToUri(
                        this@startCopyTask,
                        File(mediaBean.filePath),
                        File("$targetFolder/${mediaBean.fileName}"),
                        uriToLoad
                    )

                    if (isCopied) filesCopiedList.add("$targetFolder/${mediaBean.fileName}")
                }
            }

            delay(100)
            // Only paths counted as copied are scanned, so the media store learns of each new
            // file.
            this@startCopyTask.scanMediaFiles(filesCopiedList)
            delay(1000)
        }
        fileCopyProgressDialog.dismissDelayed {
            // Only the files actually copied are counted.
            callback(filesCopiedList.size)
        }
    }
}

/**
 * Returns the relative path with slashes and spaces percent-encoded; other characters pass through
 * unchanged.
 */
private fun BaseActivity.buildTreePath(path: String): String {
    return path.relativePath(this).replace("/", "%2F").replace(" ", "%20")
}

/**
 * True only when a persisted grant's URI string exactly equals treeUri; a prefix or a differently
 * encoded form does not match.
 */
fun BaseActivity.isPermittedTreeUri(treeUri: String): Boolean {
    Logger.log("isPermittedTreeUriR checking")
    return contentResolver.persistedUriPermissions.any {
        it.uri.toString() == treeUri
    }
}

/**
 * Follows the same flow as startCopyTask, but removes each item from its source once its copy is
 * confirmed.
 */
fun BaseActivity.startMoveTask(
    selectedBeans: ArrayList<MediaItem>,
    targetFolder: String,
    callback: (filesMoved: Int) -> Unit
) {
    this.lifecycleScope.launch(Dispatchers.Main) {
        Logger.log("moveTaskR called")

        var stopTask = false
        val filesMovedList = arrayListOf<String>()
        val fileMoveProgressDialog = MessageDialogFragment(
            getString(R.string.moving_files),
            getString(R.string.cancel),
            {
                it.setDisplayMessage(getString(R.string.cancelling))
                stopTask = true
            }
        )
        fileMoveProgressDialog.showIn(supportFragmentManager, "")

        withContext(Dispatchers.IO) {
            val uriToLoad =  loadUriPermissionMap()[targetFolder] ?: ""
            selectedBeans.forEachIndexed { index, mediaBean ->
                if (!stopTask) {
                    withContext(Dispatchers.Main) {
                        fileMoveProgressDialog.setDisplayMessage("${index + 1} of ${selectedBeans.size} ${getString(R.string.files_copied)}")
                    }

                    val isCopied = copyStreamToUri(
                        this@startMoveTask,
                        File(mediaBean.filePath),
                        File("$targetFolder/${mediaBean.fileName}"),
                        uriToLoad
                    )

                    // The source is deleted only after copyStreamToUri confirms the new file
                    // exists, so a failed or skipped copy leaves the original in place. Both the
                    // file and its media-store entry at uriString are deleted.
                    if (isCopied) {
                        File(mediaBean.filePath).delete()
                        contentResolver.delete(Uri.parse(mediaBean.uriString), null, null)

                        filesMovedList.add("$targetFolder/${mediaBean.fileName}")
                    }
                }
            }

            delay(100)
            this@startMoveTask.scanMediaFiles(filesMovedList)
            delay(1000)
        }
        fileMoveProgressDialog.dismissDelayed {
            callback(filesMovedList.size)
        }
    }
}

/**
 * Explains the need for a grant in a dialog, then starts requestTreeAccess on OK. Below Android
 * 11, OK does nothing and callback is never called.
 */
fun BaseActivity.confirmFolderAccess(
    folderPath: String,
    callback: () -> Unit
) {
    this.showAlertDialogWithCallback(
        getString(R.string.grant_folder_access),
        getString(R.string.msg_grant_folder_access, folderPath),
        getString(R.string.okay)
    ) {
        if(isAtLeastAndroid11()) {
            requestTreeAccess(folderPath = folderPath, callback)
        }
    }
}

/**
 * Opens the system folder picker on the storage volume that holds folderPath, pre-pointed at that
 * folder, and persists the chosen grant. callback runs only when the user confirms and a URI is
 * returned. A cancelled pick calls nothing, and any exception shows a generic alert.
 */
fun BaseActivity.requestTreeAccess(folderPath: String, callback: () -> Unit) {
    // Save the selected URI of the source folder
    try {
        val storageManager = this.getSystemService(Context.STORAGE_SERVICE) as StorageManager
        val treeUri = this.buildTreePath(folderPath)

        // A path on no known volume gives null, and nothing is launched.
        val intent = storageManager.getStorageVolume(toFile(folderPath))?.createOpenDocumentTreeIntent()

        if(intent != null) {
            val uri = intent.getParcelableExtra<Uri>(DocumentsContract.EXTRA_INITIAL_URI)
            var scheme = uri.toString()

            // Turns the volume's root URI into a document URI, so the relative path can be
            // appended as the document id.
            scheme = scheme.replace("/root/", "/document/")
            // This appends an encoded colon and the relative path. For example, with root
            // "/storage/emulated/0" and path "/storage/emulated/0/DCIM/Camera", the result ends
            // in "%3A%2FDCIM%2FCamera".
            scheme += "%3A$treeUri"
            intent.putExtra(
                DocumentsContract.EXTRA_INITIAL_URI,
                Uri.parse(scheme)
            )
            intent.addFlags(
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        or Intent.FLAG_GRANT_READ_URI_PERMISSION
                        or Intent.FLAG_GRANT_PREFIX_URI_PERMISSION
                        or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
            )

            this.launchForResult(intent) { activityResult ->
                if (activityResult.resultCode == Activity.RESULT_OK) {
                    val targetUri = activityResult.data?.data
                    if (targetUri != null) {
                        Logger.log("outputUri : $targetUri")

                        grantUriPermission(
                            packageName,
                            targetUri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION
                        )

                        // Taking the persistable permission keeps read and write access across
                        // restarts; isPermittedTreeUri finds it in persistedUriPermissions.
                        this.contentResolver.takePersistableUriPermission(
                            targetUri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        )

                        // The map is keyed by folderPath as given, which is the key the copy and
                        // move tasks look up with targetFolder.
                        val map = loadUriPermissionMap()
                        map[folderPath] = targetUri.toString()
                        saveUriPermissionMap(map)

                        callback()
                    }
                }
            }
        }
    } catch (e: java.lang.Exception) {
        this.showAlertDialog("Sorry","Some problems are there, It happens in only few devices.")
    }
}

/**
 * Reads the serialized map from folder path to tree URI. The result is a mutable map that a caller
 * may change and hand to saveUriPermissionMap.
 */
fun BaseActivity.loadUriPermissionMap(): MutableMap<String, String> {
    try {
        if(fileExists("${filesDir}/r_uris")) {
            FileInputStream("${filesDir}/r_uris").use { inputStream ->
                ObjectInputStream(inputStream).use { objectInputStream ->
                    return objectInputStream.readObject() as MutableMap<String, String>
                }
            }
        }
    } catch (e: Exception) {
        // A missing or unreadable map falls back to an empty one
    }
    return mutableMapOf()
}

/**
 * Strips a storage root from the path. Every root is tried and the last one the path starts with
 * wins, and replace removes every occurrence of that root, not only the leading one. For example,
 * "/storage/emulated/0/DCIM" with root "/storage/emulated/0" gives "/DCIM".
 */
private fun String.relativePath(activity: BaseActivity): String {
    var path = ""
    StorageHelper.getStorageRoots(activity).forEach {
        if (this.startsWith(it))
            path = this.replace(it, "")
    }
    // The album folder itself is named; if no root matched, the path stays empty.
    return path
}

/**
 * Overwrites the whole stored map with values. A write failure is swallowed, so the change is kept
 * only in memory.
 */
fun BaseActivity.saveUriPermissionMap(values: MutableMap<String, String>) {
    try {
        Logger.log(values.toString())
        FileOutputStream("${filesDir}/r_uris").use { fileOutputStream ->
            ObjectOutputStream(fileOutputStream).use { objectOutputStream ->
                objectOutputStream.writeObject(values)
            }
        }
    } catch (e: Exception) {
    }
}

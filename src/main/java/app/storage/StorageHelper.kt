/*
 * Finds and caches the device's storage roots: the primary volume that holds the app's external
 * files and, when one can be found, a removable SD card. getStorageRoots builds its list once from
 * getPrimaryRoot and getSdcardPath, which each store their result in this object's fields under
 * @Synchronized, so later calls return the first answer for the life of the process. The SD card
 * is looked for first among the app's secondary external files dirs, and only if that finds
 * nothing by scanning environment variables, known mount points and volume-id folders under
 * /storage. checkStorageWritable records unwritable roots through StorageTestPrefs, and
 * showPermissionDialog leads the user to the system folder picker, opened at the SD card volume
 * when its id can be derived.
 */
package app.storage

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.result.ActivityResult
import androidx.appcompat.app.AlertDialog
import app.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.io.File
import java.io.FileOutputStream
import java.util.Collections
import java.util.regex.Pattern
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.storage.StorageTestPrefs.clearTestRoot
import app.storage.StorageTestPrefs.setTestRoot
import app.ui.BaseActivity
import app.ui.isBeforeAndroid11
import app.ui.showAlertDialog
import util.Logger

object StorageHelper {

    /**
     * Cache for getPrimaryRoot; empty means not computed yet.
     */
    private var primaryRoot = ""

    /**
     * Cache for getSdcardPath: "" means not looked up yet, while the marker "empty" means a lookup
     * found no card, so the search is not run again.
     */
    private var sdcardPath = ""

    /**
     * Filled on the first getStorageRoots call; the same list instance is handed to every caller,
     * so a change made by one caller is seen by all.
     */
    private var storageRoots: ArrayList<String> = ArrayList()

    /**
     * Used as candidates when there is no emulated target, no EXTERNAL_STORAGE and the SDK is
     * below M; findSdcardPath's second pick skips any candidate whose lowercase form is in this
     * list.
     */
    private val knownSdcardPaths = arrayListOf(
        "/storage/sdcard1",
        "/storage/extsdcard",
        "/storage/sdcard0/external_sdcard",
        "/mnt/extsdcard",
        "/mnt/sdcard/external_sd",
        "/mnt/external_sd",
        "/mnt/media_rw/sdcard1",
        "/removable/microsd",
        "/mnt/emmc",
        "/storage/external_SD",
        "/storage/ext_sd",
        "/storage/removable/sdcard1",
        "/data/sdext",
        "/data/sdext2",
        "/data/sdext3",
        "/data/sdext4",
        "/sdcard1",
        "/sdcard2",
        "/storage/usbdisk0",
        "/storage/usbdisk1",
        "/storage/usbdisk2"
    )

    /**
     * Returns the storage root that holds the app's external files directory,
     * or the default external storage directory when it cannot be derived.
     */
    private fun getAppStorageRoot(context: Context): String {
        val segment = "/Android/data"
        var emulatedPath = ""

        Logger.log("bringInternalPath")

        val externalFilesDir = context.getExternalFilesDir("external")

        if (externalFilesDir != null) {
            // lastIndexOf takes the last occurrence, so
            // "/storage/emulated/0/Android/data/pkg/files/external" yields "/storage/emulated/0";
            // end > 0 rejects a segment at the very start.
            var end = externalFilesDir.absolutePath.lastIndexOf(segment)
            if (end > 0) {
                end = externalFilesDir.absolutePath.lastIndexOf(segment)
                emulatedPath = File(externalFilesDir.absolutePath.substring(0, end)).path
            }
        }

        // Reached when getExternalFilesDir returns null or its path lacks the segment.
        if (emulatedPath.isEmpty()) {
            emulatedPath = Environment.getExternalStorageDirectory().toString()
        }

        return emulatedPath
    }

    /**
     * Returns the part before "/Android/data" of the first secondary external files dir, e.g.
     * "/storage/ABCD-1234/Android/data/pkg/files/external" gives "/storage/ABCD-1234"; returns ""
     * when there is no such dir.
     */
    private fun getSdcardPathFromFiles(context: Context): String {
        val segment = "/Android/data"
        var sdcardPath = ""

        Logger.log("bringSdcardPath method 1")

        val externalFileDirs = context.getExternalFilesDirs("external")

        for (externalFileDir in externalFileDirs) {
            // Null entries stand for volumes that are not available; the primary dir is skipped so
            // only secondary volumes count.
            if (externalFileDir == null || externalFileDir == context.getExternalFilesDir("external")) continue
            var end = externalFileDir.absolutePath.lastIndexOf(segment)
            if (end >= 0) {
                end = externalFileDir.absolutePath.lastIndexOf(segment)
                sdcardPath = File(externalFileDir.absolutePath.substring(0, end)).path
                break
            } else {
                Log.w("asd", "Unexpected external file dir: " + externalFileDir.absolutePath);
            }
        }

        return sdcardPath
    }

    /**
     * Test if a file can be written at the given path.
     * @param path File path to be tested (do not include /test at the end of the path)
     */
    private fun canWriteTo(path: String): Boolean {
        // Probes by creating a file named "test" in the directory. One that already exists is
        // opened for appending, so nothing is written to it, and it is kept.
        val fileToTest = File("$path/test")
        val existed = fileToTest.exists()
        var fos: FileOutputStream
        try {
            fos = FileOutputStream(fileToTest, true)
        } catch (e: Exception) {
            // A missing or read-only directory makes the open throw, which is reported as not
            // writable.
            return false
        }
        try {
            fos.close()
        } catch (ignored: Exception) {
        }

        if (fileToTest.exists()) {
            Logger.log("file.exists() :: " + fileToTest.absolutePath)
            if (!existed) fileToTest.delete()
            return true
        }

        Logger.log("file.exists()-false :: " + fileToTest.absolutePath)
        return false
    }

    private fun showDialogWithImage(dialog: AlertDialog, mActivity: Activity) {
        val view: View = mActivity.layoutInflater.inflate(R.layout.dialog_permission, null)

        // Window features must be requested before the dialog's content is created, so this comes
        // before setView and show().
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        dialog.setView(view)

        // The listener is set before show(), so it runs once the dialog has been shown.
        dialog.setOnShowListener { di ->
            adjustDialogImage(dialog, mActivity, di)
        }

        dialog.show()
    }

    /**
     * Keeps the picture's aspect ratio at the ImageView's current width: a 1000x500 bitmap in a
     * 600 px wide view gets height 600 * 500 / 1000 = 300.
     */
    private fun adjustDialogImage(dialog: AlertDialog, mActivity: Activity, di: DialogInterface) {
        val view: ImageView = dialog.findViewById<View>(R.id.permission_image) as ImageView

        val bitmap = BitmapFactory.decodeResource(mActivity.resources, R.drawable.permission_image)

        val imageWidth: Int = bitmap.width
        val imageHeight: Int = bitmap.height
        // Multiplying in Float before dividing avoids integer truncation of the height.
        val scaledHeight: Float = view.width.toFloat() * imageHeight / imageWidth
        view.layoutParams = LinearLayout.LayoutParams(view.width.toFloat().roundToInt(), scaledHeight.roundToInt())
    }

    /**
     * Returns the document root Uri of the SD card volume.
     */
    private fun getExternalFilesDirUri(context: Context): Uri? {
        try {
            // An empty path (no SD card) splits into [""], of size 1, so the method returns null.
            val externalFilesPath = getSdcardPath(context)
            val splits = externalFilesPath.split("/".toRegex()).toTypedArray()
            if (splits.size < 2) {
                Logger.log("Could not extract volumeId from app's private files path '$externalFilesPath'")
                return null
            }
            // A path such as "/storage/ABCD-1234" splits into ["", "storage", "ABCD-1234"], so
            // index 2 is the volume id.
            val volumeId = splits[2]
            Logger.log("volumeId :: $volumeId")
            // The root Uri of that volume under the external storage provider is what the picker
            // opens first.
            return DocumentsContract.buildRootUri(
                "com.android.externalstorage.documents",
                volumeId
            )
        } catch (e: java.lang.Exception) {
            Log.w("TAG", "getExternalFilesDirUri exception", e)
            return null
        }
    }

    /**
     * Returns "/storage/emulated/0" when that directory exists, otherwise the default external
     * storage directory.
     */
    private fun getEmulatedStoragePath(context: Context): String {
        var emulatedPath = "/storage/emulated/0"
        // The fallback loses only a trailing slash, as the candidates do, so it can equal one.
        if (!File(emulatedPath).exists()) {
            emulatedPath = Environment.getExternalStorageDirectory().absolutePath
            emulatedPath = emulatedPath.trimEnd('/')
        }
        return emulatedPath
    }

    /**
     * Picks, among candidates other than the emulated volume, the first of the form
     * "/storage/XXXX-XXXX", else the first not in knownSdcardPaths; then falls back to
     * /storage/sdcard1, the first candidate, and a scan of /storage, in that order. E.g.
     * ["/storage/emulated/0", "/storage/ABCD-1234"] gives "/storage/ABCD-1234".
     */
    private fun findSdcardPath(context: Context): String {

        Logger.log("getSDCardPath method 2")

        val storageCandidates = getStorageCandidates(context)
        val secondary = ArrayList<String>()

        for (candidate in storageCandidates) {
            // Excludes the emulated path itself and anything under "/storage/emulated/0" in any
            // letter case.
            if (candidate != getEmulatedStoragePath(context) && !candidate.startsWith("/storage/emulated/0", ignoreCase = true)) {
                secondary.add(candidate)
            }
        }
        val sdPattern = Pattern.compile("^/storage/[A-Za-z0-9]{4}-[A-Za-z0-9]{4}$")
        var path: String =
            secondary.firstOrNull { s: String ->
                sdPattern.matcher(s).matches()
            } ?: secondary.firstOrNull {
                !knownSdcardPaths.contains(it.lowercase())
            } ?: ""


        // A path made only of slashes, such as "/", counts as none found.
        if (path.trim('/').isEmpty()){
            val storageDir = File("/storage/sdcard1")
            if (storageDir.exists()){
                return storageDir.absolutePath
            } else {
                // Here no candidate had the volume-id form and the second pick found none outside
                // the known list, so the first candidate is taken whatever it is.
                path =  secondary.firstOrNull() ?: ""
            }
        }

        if (path.isEmpty()) {
            // Look for a volume-id style directory under /storage
            val secondaryPath = File("/storage")
            val cardPattern = Pattern.compile("^[A-Za-z0-9]{4}-[A-Za-z0-9]{4}$")
            try {
                // listFiles returns null when /storage cannot be listed.
                val files = secondaryPath.listFiles()
                if (files != null)
                    for (file in files) {
                        // Each match overwrites path, so the last matching folder in listing order
                        // wins.
                        if (cardPattern.matcher(file.name).matches()) {
                            path = "/storage/" + file.name
                        }
                    }
            } catch (e: Exception) {
            }
        }

        // Only a trailing slash is stripped, so the path stays absolute, e.g. "/storage/ABCD-1234".
        return path.trimEnd('/')
    }

    /**
     * Collects mount paths into a HashSet, which drops duplicates but gives no order, so which
     * candidate findSdcardPath finds first is not fixed. Trailing slashes are trimmed from every
     * entry.
     */
    private fun getStorageCandidates(context: Context): Array<String> {
        var mounts = HashSet<String>()

        val external = System.getenv("EXTERNAL_STORAGE")
        val secondary = System.getenv("SECONDARY_STORAGE")
        val emulated = System.getenv("EMULATED_STORAGE_TARGET")

        if (TextUtils.isEmpty(emulated)) {
            if (isSdkAtLeastM()) {
                for (file in context.getExternalFilesDirs(null).filterNotNull()) {
                    val path = file.absolutePath
                    val index = path.indexOf("Android/data")
                    // Keeps the text before "Android/data", including the trailing slash, e.g.
                    // "/storage/ABCD-1234/Android/data/..." gives "/storage/ABCD-1234/". The slash
                    // is trimmed at the end, the leading one kept.
                    mounts.add(path.substring(0, index))
                }
            } else if (TextUtils.isEmpty(external)) {
                mounts.addAll(knownSdcardPaths)
            } else {
                mounts.add(external)
            }
        } else {
            val path = Environment.getExternalStorageDirectory().absolutePath
            val folders = Pattern.compile("/").split(path)
            // Only a numeric last path segment is appended to the emulated target
            var lastFolder = folders[folders.size - 1]
            try {
                Integer.valueOf(lastFolder)
            } catch (e: NumberFormatException) {
                lastFolder = ""
            }
            // E.g. external storage "/storage/emulated/0" with target "/storage/emulated" gives
            // "/storage/emulated/0"; a non-numeric last segment adds the target alone.
            if (TextUtils.isEmpty(lastFolder)) {
                mounts.add(emulated)
            } else {
                mounts.add(emulated + File.separator + lastFolder)
            }
        }

        if (!TextUtils.isEmpty(secondary)) {
            // SECONDARY_STORAGE may list several paths joined by File.pathSeparator; each becomes
            // a candidate, with trailing empty pieces dropped.
            Collections.addAll(mounts, *secondary.split(File.pathSeparator.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray())
        }
        return mounts.map { it.trimEnd('/') }.toTypedArray()
    }

    /**
     * Acts only when baseActivity.isBeforeAndroid11() holds. Returns at once; about a second
     * later, on the main dispatcher, it clears the stored test root and calls setTestRoot once for
     * each storage root that canWriteTo rejects.
     */
    fun checkStorageWritable(baseActivity: BaseActivity) {
        if (baseActivity.isBeforeAndroid11()) {
            Logger.log("checkSdcardReadable")

            MainScope().launch(Dispatchers.Main) {
                delay(1000)
                val storageRoots = getStorageRoots(baseActivity)
                clearTestRoot(baseActivity)
                Logger.log("writable false old deleted")
                for (storageRoot in storageRoots) {
                    if (!canWriteTo(storageRoot)) {
                        setTestRoot(baseActivity, storageRoot)
                        Logger.log("writable false :: $storageRoot")
                    }
                }
            }
        }
    }

    private fun isSdkAtLeastM(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    }

    @Synchronized
    fun getPrimaryRoot(context: Context): String {
        if (primaryRoot.isEmpty()) {
            primaryRoot = getAppStorageRoot(context)
        }
        return primaryRoot
    }

    fun hasSdcard(context: Context): Boolean {
        return getSdcardPath(context).isNotEmpty()
    }

    /**
     * The first call tries getSdcardPathFromFiles, then findSdcardPath; a miss stores "empty", so
     * later calls return "" without searching, and a card mounted afterwards is not seen until the
     * object is reset with the process.
     */
    @Synchronized
    fun getSdcardPath(context: Context): String {
        if (sdcardPath.isEmpty()) {
            sdcardPath = getSdcardPathFromFiles(context)
            if (sdcardPath.isEmpty()) {
                sdcardPath = findSdcardPath(context)
            }
            if (sdcardPath.isEmpty()) {
                sdcardPath = "empty"
            }
        }
        return if (sdcardPath.isEmpty() || sdcardPath == "empty") {
            ""
        } else sdcardPath
    }

    /**
     * The primary root is always first and the SD card, when found, second. The nested calls lock
     * the same object, which is reentrant, so they do not block.
     */
    @Synchronized
    fun getStorageRoots(context: Context): ArrayList<String> {
        if (storageRoots.isEmpty()) {
            Logger.log("getStorageRoots call first time")
            storageRoots.add(getPrimaryRoot(context))
            val sd = getSdcardPath(context)
            if (sd.isNotEmpty())
                storageRoots.add(sd)
        }
        return storageRoots
    }

    /**
     * Launches the system folder picker through activity.launchForResult. Any exception while
     * building or launching shows an alert instead, and resultCallback is then not called.
     */
    fun openDocumentTree(activity: BaseActivity, resultCallback: (ActivityResult) -> Unit) {
        try {
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)

            // Optionally, specify a URI for the directory that should be
            // opened in the system file picker when the app opens.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val uri = getExternalFilesDirUri(activity)
                if (uri != null) {
                    intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri)
                    intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true)
                }
            }

            activity.launchForResult(intent, resultCallback)
        } catch (ex: java.lang.Exception) {
            activity.showAlertDialog("Sorry", "Some problems are there, It happens in only few devices.")
        }
    }

    /**
     * The positive button opens the folder picker with resultCallback; the negative one invokes
     * callback, which may be null.
     */
    fun showPermissionDialog(activity: BaseActivity, callback: (() -> Unit)?, resultCallback: (ActivityResult) -> Unit) {
        val builder = MaterialAlertDialogBuilder(activity)

        builder.setPositiveButton(R.string.permission_positive) { di, i ->
            onPositiveClicked(activity, resultCallback, di, i)
        }

        builder.setNegativeButton(R.string.permission_negative) { di, i ->
            onNegativeClicked(callback, di, i)
        }

        val dialog = builder.create()
        showDialogWithImage(dialog, activity)
    }

    private fun onPositiveClicked(
        mActivity: BaseActivity,
        doOnResult: (ActivityResult) -> Unit,
        di: DialogInterface,
        i: Int
    ) {
        openDocumentTree(mActivity, doOnResult)
    }

    private fun onNegativeClicked(callback: (() -> Unit)?, di: DialogInterface, i: Int) {
        callback?.invoke()
    }
}

/*
 * Extension helpers for Android activities and contexts: they share and open files through
 * intents, scan and delete media entries, show toasts and dialogs, set up fullscreen or immersive
 * windows, check the network and SDK level, and keep a small marker file. Two file-level variables
 * hold state shared by every caller: cached preferences and the last toast shown. saveStringToFile
 * writes a Java-serialized String to "data3" in the files directory, and readSavedDataFile reads
 * it back. isSavedDataSuccess and checkSavedDataSuccess return true only after "Success" has been
 * saved there; a missing or unreadable file reads as "".
 */
@file:JvmName("AppUtils")
package app.ui

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import resourceids.StringResources
import util.Logger
import util.FileUtils.fileExtension

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.media.MediaScannerConnection
import android.media.MediaScannerConnection.OnScanCompletedListener
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.text.format.Formatter
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.WindowManager
import android.webkit.MimeTypeMap
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ShareCompat
import androidx.core.content.FileProvider
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.WindowInsetsCompat
import androidx.preference.PreferenceManager

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/**
 * Filled by the first getPreferences call and reused afterwards, whichever Context later calls
 * make.
 */
private var sharedPrefs: SharedPreferences? = null
/**
 * Last toast made by showToast, kept so the next call can cancel it and toasts don't queue up.
 */
private var lastToast: Toast? = null

/**
 * Shows a system share sheet for the given list of files or URIs.
 * Either [fileNames] or [fileUris] should be passed.
 * @param filePath optional extension hint for determining MIME type.
 */
fun AppCompatActivity.shareFiles(
        fileNames: List<String> = emptyList(),
        fileUris: List<Uri> = emptyList(),
        filePath: String? = null,
) {
    val mimeType = filePath?.let { MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension(it)) }
            ?: "*/*"

    val builder = ShareCompat.IntentBuilder(this)
            .setType(mimeType)
            .setChooserTitle("Share")

    // Non-empty URIs win; file names are only used when no URIs are given, so mixing the two drops
    // the names. Names go out as content URIs of the FileProvider whose authority is the package
    // name; the builder grants the receiver read access to every stream.
    if (fileUris.isNotEmpty()) {
        fileUris.forEach { uri ->
            builder.addStream(uri)
        }
    } else {
        fileNames.forEach { name ->
            builder.addStream(FileProvider.getUriForFile(this, packageName, File(name)))
        }
    }

    // If both lists are empty the chooser still opens, just with no streams attached.
    builder.startChooser()
}

/**
 * An empty list does nothing. With null MIME types the scanner infers each type from the file
 * extension, and the completion callback goes to onMediaScanned.
 */
fun Context.scanMediaFiles(scanList: ArrayList<String>) {
    if (scanList.isNotEmpty()) {
        Logger.log("scanMediaFile - scanList.size " + scanList.size)
        MediaScannerConnection.scanFile(this, scanList.toTypedArray<String>(), null /* mimeTypes */,
          OnScanCompletedListener { path, uri ->
            onMediaScanned(path, uri)
        })
    }
}

private fun onMediaScanned(path: String?, uri: Uri?) {
    // No action needed once the scan completes
}

/**
 * Produces a locale-aware size string with units from Android's Formatter.
 */
fun Context.formatFileSize(sizeBytes: Long): String {
    return Formatter.formatFileSize(this, sizeBytes)
}

fun AppCompatActivity.showToastFromResource(resId: Int): Toast? {
    val text = getString(resId)
    return showToast(text)
}

fun AppCompatActivity.showToast(message: String): Toast? {
    var toastReturn: Toast? = null
    // The cancel runs before the destroyed check, so an earlier toast is dismissed even when no
    // new one can be made.
    lastToast?.cancel()
    if (!isDestroyed()) {
        // Returns null when the activity is destroyed, since a toast needs a live context.
        toastReturn = Toast.makeText(this, message, Toast.LENGTH_SHORT)
        lastToast = toastReturn
        toastReturn.show()
    }
    return toastReturn
}

/**
 * Runs on the IO dispatcher and replaces the whole file on each call. Any failure is swallowed, so
 * callers can't tell whether the write happened. A null string is written as a null object, which
 * readSavedDataFile later turns into "".
 */
suspend fun saveStringToFile(activity: BaseActivity, stringToSave: String?) {
    withContext(Dispatchers.IO) {
        try {
            FileOutputStream(activity.getFilesDir().toString() + "/data3").use { fos ->
                ObjectOutputStream(fos).use { oos ->
                    oos.writeObject(stringToSave)
                }
            }
        } catch (ignore: Exception) {
        }
    }
}

/**
 * Skipped on a destroyed activity. The positive button has no listener, so pressing it only
 * dismisses the dialog.
 */
fun AppCompatActivity.showAlertDialog(title: String, message: String) {
    if (!isDestroyed()) {
        val builder = MaterialAlertDialogBuilder(this)
        builder.setTitle(title)
        builder.setMessage(message)
        builder.setPositiveButton(getString(StringResources.confirmLabel), null)
        builder.create().show()
    }
}

fun AppCompatActivity.showAlertDialogWithCallback(
    title: String,
    message: String,
    buttonString: String,
    callback: () -> Unit
) {
    if (!isDestroyed()) {
        val builder = MaterialAlertDialogBuilder(this)
        builder.setTitle(title)
        builder.setMessage(message)
        // The callback runs only on the positive button; the cancel button dismisses without
        // calling it.
        builder.setPositiveButton(buttonString, DialogInterface.OnClickListener { dialog, which -> callback() })
        builder.setNegativeButton(getString(StringResources.cancelLabel), null)
        builder.create().show()
    }
}

/**
 * Portrait locks to landscape; any other current orientation, including undefined, locks to
 * portrait.
 */
fun BaseActivity.toggleOrientation() {
    setRequestedOrientation(
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        else
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    )
}

/**
 * Removes MediaStore rows whose DATA column equals fileName exactly, so the caller must pass the
 * same absolute path that was indexed. An empty name is skipped, and exceptions are printed rather
 * than thrown.
 */
fun Context.deleteMediaFile(fileName: String) {
    try {
        if (fileName.length > 0) {
            Logger.log("deleteMediaFile :: $fileName")
            getContentResolver().delete(
                MediaStore.Files.getContentUri("external"),
                MediaStore.MediaColumns.DATA + "=?",
                arrayOf(fileName)
            )
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun AppCompatActivity.enterFullscreen() {
    // requestWindowFeature has to run before the content view is set, so this must be called early
    // in activity setup.
    requestWindowFeature(Window.FEATURE_NO_TITLE)
    // On Android 11 and later only the status bar is hidden, through the insets controller. Older
    // versions use FLAG_FULLSCREEN instead.
    if (isAtLeastAndroid11()) {
        val controller = getWindow().getDecorView().getWindowInsetsController()
        controller?.hide(WindowInsets.Type.statusBars())
    } else {
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }
}

/**
 * Maps the layout-mode string resource to 1 to 3: "1", "2" or "3" give 1, "4" gives 2, "5" gives
 * 3, and any other value also gives 2.
 */
fun AppCompatActivity.getSelectedLayoutMode(): Int {
    val layoutMode = getResources().getString(StringResources.layoutMode)
    return when (layoutMode) {
        "1", "2", "3" -> 1
        "4" -> 2
        "5" -> 3
        else -> 2
    }
}

fun Context.getPreferences(): SharedPreferences {
    if (sharedPrefs == null) {
        Logger.log("preference null, create first time")
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this)
    }
    return sharedPrefs!!
}

fun BaseActivity.setupImmersiveMode(view: View) {
    // With decor fitting turned off, content draws behind the system bars. Both bars are hidden,
    // and a swipe shows them only briefly.
    WindowCompat.setDecorFitsSystemWindows(getWindow(), false)
    val windowInsetsController = WindowInsetsControllerCompat(getWindow(), view)
    windowInsetsController.hide(WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.navigationBars())
    windowInsetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE)
}

/*
* Return true if orientation is landscape
 */
fun Context.isLandscape(): Boolean {
    // The test uses pixel sizes, not the configuration, so a square display counts as not
    // landscape.
    return getResources().getDisplayMetrics().widthPixels > getResources()
        .getDisplayMetrics().heightPixels
}

fun AppCompatActivity.isNetworkAvailable(): Boolean {
    val connectivityManager: ConnectivityManager =
        getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    // On API 23 and up, the active network must exist and have a Wi-Fi, cellular, Ethernet or
    // Bluetooth transport. This checks the transport only, not whether the internet is actually
    // reachable.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val network = connectivityManager.getActiveNetwork() ?: return false
        val networkCapabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
        return networkCapabilities.hasTransport(
            NetworkCapabilities.TRANSPORT_WIFI
        ) || networkCapabilities.hasTransport(
            NetworkCapabilities.TRANSPORT_CELLULAR
        ) || networkCapabilities.hasTransport(
            NetworkCapabilities.TRANSPORT_ETHERNET
        ) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)
    } else {
        // Older versions fall back to NetworkInfo.isConnected; no active network gives false.
        return connectivityManager.getActiveNetworkInfo()?.isConnected ?: return false
    }
}

/**
 * Reads the file on the calling thread; checkSavedDataSuccess does the same read on the IO
 * dispatcher.
 */
fun BaseActivity.isSavedDataSuccess(): Boolean {
    return readSavedDataFile(this).equals("Success")
}

suspend fun checkSavedDataSuccess(activity: BaseActivity): Boolean {
    return withContext(Dispatchers.IO) {
        readSavedDataFile(activity).equals("Success")
    }
}

fun BaseActivity.launchActivity(cls: Class<*>) {
    startActivity(createIntent(cls))
}

fun AppCompatActivity.openFile(file: String, useContentUri: Boolean, callback: (() -> Unit)?) {
    val mimeTypeMap: MimeTypeMap = MimeTypeMap.getSingleton()
    val ext = fileExtension(file)
    var type: String? = mimeTypeMap.getMimeTypeFromExtension(ext)

    if (type == null) type = "*/*"

    val intent: Intent = Intent(Intent.ACTION_VIEW)
    val data: Uri
    if (useContentUri) {
        data = FileProvider.getUriForFile(
            this,
            getPackageName(),
            File(file)
        )

        intent.setDataAndType(data, type)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    } else {
        data = Uri.parse("file://$file")
        intent.setDataAndType(data, type)
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    // When no app handles the type, the callback runs if one was given; otherwise a toast is
    // shown.
    try {
       startActivity(intent)
    } catch (anf: ActivityNotFoundException) {
        if (callback != null) {
            callback()
        } else {
            showToast("No handler for this type of file.")
        }
    }
}


/**
 * Builds an explicit intent for cls with this activity as the source context.
 */
fun BaseActivity.createIntent(
    cls: Class<*>
): Intent {
    return Intent(this, cls)
}

/**
 * The version helpers ignore their receiver and compare SDK_INT only; isBeforeAndroid11 is the
 * exact negation of isAtLeastAndroid11.
 */
fun Context.isBeforeAndroid11(): Boolean {
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.R
}

fun Context.isAtLeastAndroid6(): Boolean {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
}

fun Context.isAtLeastAndroid7(): Boolean {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
}

fun Context.isAtLeastAndroid10(): Boolean {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
}

fun Context.isAtLeastAndroid11(): Boolean {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
}

fun Context.isAtLeastAndroid13(): Boolean {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
}

/**
 * Returns "" when the file is missing or on any exception. That includes a stored null or
 * non-String object, where the cast fails.
 */
private fun readSavedDataFile(activity: BaseActivity): String {
    return try {
        if (File(activity.getFilesDir().toString() + "/data3").exists()) {
            FileInputStream(activity.getFilesDir().toString() + "/data3").use { fis ->
                ObjectInputStream(fis).use { ois ->
                    ois.readObject() as String
                }
            }
        } else {
            ""
        }
    } catch (ignore: Exception) {
        ""
    }
}

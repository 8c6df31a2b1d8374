package app.base

import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.MenuItem
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.appcompat.app.ActionBar
import app.saf.isPermittedTreeUri
import app.storage.StorageHelper
import app.storage.StorageTestPrefs
import app.ui.BaseActivity
import app.ui.isAtLeastAndroid11
import app.ui.isBeforeAndroid11
import com.google.android.gms.ads.AdSize

/** Base of the app's screens: back handling, action bar, banner size, storage and media permissions. */
open class HostActivity : BaseActivity() {

    /**
     * Enabled from the start, so every back press reaches handleBackPressed until it disables
     * itself.
     */
    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() = handleBackPressed()
    }

    /**
     * Registered with this activity as the lifecycle owner, so the dispatcher drops the callback
     * when the activity is destroyed.
     */
    init {
        onBackPressedDispatcher.addCallback(this, backCallback)
    }

    /** The one back hook; by default goes back as if no hook were set. */
    open fun handleBackPressed() {
        // Disabling first lets the re-dispatch reach the next callback or the default back action;
        // left enabled, it would call back into this method again. It is re-enabled so the next
        // press goes through the hook.
        backCallback.isEnabled = false
        onBackPressedDispatcher.onBackPressed()
        backCallback.isEnabled = true
    }

    fun setupActionBar(actionBar: ActionBar?) {
        actionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The Up button is dispatched like a back press, so subclasses overriding
            // handleBackPressed see both.
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /** An adaptive banner as wide as the window. */
    fun getAdSize(): AdSize {
        val metrics = resources.displayMetrics
        // Converts the window width from pixels to dp: 1080 px at density 2.625 gives 411 dp.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (metrics.widthPixels / metrics.density).toInt())
    }

    fun getBannerHeight(): Int = getAdSize().getHeightInPixels(this)

    /**
     * Below Android 11 a folder under the storage root that is not writable needs a tree URI granted
     * through the system picker first; the callback runs once it is granted, at once otherwise.
     */
    fun runWithFolderAccess(path: String, callback: () -> Unit) {
        if (isBeforeAndroid11() && StorageTestPrefs.hasTestRoot(this) && path.startsWith(StorageTestPrefs.getTestRoot(this))
            && !isPermittedTreeUri(StorageTestPrefs.getTestExternalUri(this))) {
            // If the picker is cancelled or returns no URI, the callback never runs.
            StorageHelper.showPermissionDialog(this, null) { result ->
                val treeUri = result.data?.data
                if (result.resultCode == RESULT_OK && treeUri != null) {
                    // A persistable grant survives restarts, so the stored tree URI stays usable
                    // later.
                    contentResolver.takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                    StorageTestPrefs.setTestExternalUri(this, treeUri.toString())
                    callback()
                }
            }
        } else {
            callback()
        }
    }

    /**
     * Same as runWithFolderAccess.
     */
    fun ensureFilePermission(path: String, callback: () -> Unit) = runWithFolderAccess(path, callback)

    /** On Android 11+ the system asks the user to delete the items; below, the app may delete them itself. */
    fun requestMediaDelete(uris: ArrayList<Uri>, callback: (ActivityResult) -> Unit) {
        if (isAtLeastAndroid11()) {
            launchForResult(IntentSenderRequest.Builder(MediaStore.createDeleteRequest(contentResolver, uris).intentSender).build(), callback)
        } else {
            // Below Android 11 the callback gets RESULT_OK with no data at once, without any
            // prompt.
            callback(ActivityResult(RESULT_OK, null))
        }
    }

    /** On Android 11+ the system asks the user for write access to the items; below, the app has it. */
    fun requestWriteAccess(uris: ArrayList<Uri>, callback: (ActivityResult) -> Unit) {
        if (isAtLeastAndroid11()) {
            launchForResult(IntentSenderRequest.Builder(MediaStore.createWriteRequest(contentResolver, uris).intentSender).build(), callback)
        } else {
            callback(ActivityResult(RESULT_OK, null))
        }
    }
}

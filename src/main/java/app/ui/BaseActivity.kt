package app.ui

import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityOptionsCompat

/** The app's base activity: starts activities and intent senders for a result handed to a callback. */
open class BaseActivity : AppCompatActivity() {

    // The callback of the launch in flight; each launcher hands its result to it.
    private var resultCallback: ((ActivityResult) -> Unit)? = null
    /**
     * One callback serves both launchers, and a result that arrives while none is stored is
     * dropped.
     */
    private val onResult = ActivityResultCallback<ActivityResult> { resultCallback?.invoke(it) }
    /**
     * Both launchers are registered at construction, since registerForActivityResult must run
     * before the activity is started.
     */
    private val activityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), onResult)
    private val intentSenderLauncher = registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult(), onResult)

    fun launchForResult(intent: Intent, callback: (ActivityResult) -> Unit) = launchForResult(intent, null, callback)

    fun launchForResult(intent: Intent, options: ActivityOptionsCompat?, callback: (ActivityResult) -> Unit) {
        // Only one launch is tracked at a time; a new launch replaces the stored callback.
        resultCallback = callback
        activityLauncher.launch(intent, options)
    }

    fun launchForResult(request: IntentSenderRequest, callback: (ActivityResult) -> Unit) {
        resultCallback = callback
        intentSenderLauncher.launch(request)
    }
}

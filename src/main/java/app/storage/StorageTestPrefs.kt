package app.storage

import android.content.Context
import app.ui.getPreferences

/**
 * The storage root that failed the write test (StorageHelper.checkStorageWritable) and the tree URI
 * the user granted for it through the document picker, kept in the preferences. Below Android 11,
 * files under that root are written through the tree URI (SafFileUtils) instead of plain paths.
 */
object StorageTestPrefs {

    /**
     * An empty stored value counts as no root, the same as a missing key.
     */
    @JvmStatic
    fun hasTestRoot(context: Context): Boolean = getTestRoot(context).isNotEmpty()

    /**
     * Never null: an unset key reads as an empty string.
     */
    @JvmStatic
    fun getTestRoot(context: Context): String = context.getPreferences().getString("test_root", null) ?: ""

    @JvmStatic
    fun setTestRoot(context: Context, root: String) = context.getPreferences().edit().putString("test_root", root).apply()

    /**
     * Removes only the root; a tree URI granted earlier stays stored.
     */
    @JvmStatic
    fun clearTestRoot(context: Context) = context.getPreferences().edit().remove("test_root").apply()

    /** The granted tree URI as a string, "" before any grant. */
    @JvmStatic
    fun getTestExternalUri(context: Context): String = context.getPreferences().getString("test_external_uri", null) ?: ""

    @JvmStatic
    fun setTestExternalUri(context: Context, uri: String) = context.getPreferences().edit().putString("test_external_uri", uri).apply()
}

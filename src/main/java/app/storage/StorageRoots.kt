package app.storage

import java.io.File

/** Checks on paths below the storage roots. */
object StorageRoots {

    /** True for a root's "Android/data" folder and everything in it, which the media scan skips. */
    @JvmStatic
    fun isAndroidDataPath(file: File): Boolean = file.absolutePath.contains("/Android/data")
}

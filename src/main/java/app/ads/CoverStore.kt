/*
 * Keeps a string-to-string map as a Java-serialized object in a file named "covers" in the app's
 * private files directory. Loading casts what it reads back to a mutable map. A missing file or
 * any read error gives a new empty map, and a failed write is only printed, never thrown. Each
 * save replaces the whole stored map.
 */
package app.ads

import app.base.HostActivity
import kk.gallery.FolderActivity
import util.FileUtils
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

fun HostActivity.loadCovers(): MutableMap<String, String> {
    return try {
        val path = filesDir.toString() + "/covers"
        if (FileUtils.fileExists(path)) {
            FileInputStream(path).use { fis ->
                ObjectInputStream(fis).use { ois -> ois.readObject() as MutableMap<String, String> }
            }
        } else {
            mutableMapOf()
        }
    } catch (e: Exception) {
        e.printStackTrace()
        mutableMapOf()
    }
}

fun FolderActivity.saveCovers(cover: Map<String, String>) {
    try {
        FileOutputStream(filesDir.toString() + "/covers").use { fos ->
            ObjectOutputStream(fos).use { oos -> oos.writeObject(cover) }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

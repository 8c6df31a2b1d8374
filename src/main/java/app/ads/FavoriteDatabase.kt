/*
 * Keeps one shared SQLite connection for the app and offers suspend functions that read and write
 * two tables: pinned folder paths with the time each was added, and favorite media items. Each
 * suspend function switches to Dispatchers.IO and gets the connection through openDatabase, which
 * reopens it when it is missing or closed. Both load functions also prune rows whose file no
 * longer exists on disk. They collect those entries during the cursor scan and pass them to the
 * matching remove function once the cursor is closed. Exceptions are printed and swallowed, so
 * callers get an empty or partial result instead of an error.
 */
package app.ads

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import util.FileUtils
import util.Logger

object FavoriteDatabase {

    /**
     * Shared by every caller; stays null until the first openDatabase call.
     */
    private var database: SQLiteDatabase? = null

    // create DB
    @Synchronized
    fun openDatabase(context: Context): SQLiteDatabase
    {
        // A connection closed elsewhere is replaced, not returned. The applicationContext keeps
        // this long-lived object from holding a shorter-lived context.
        if(database == null || database?.isOpen == false) {
            Logger.log("Creating new DB")
            database = GalleryDatabaseHelper(context.applicationContext).writableDatabase
        }
        // The assertion holds because the branch above assigns the field whenever it was null,
        // under the same lock.
        return database!!
    }

    // PIN 폴더 목록 읽어오기
    // 존재하지 않는 경로는 테이블에서 삭제
    suspend fun loadPinFolders(context: Context) : MutableMap<String,Long>
    {
        return withContext(Dispatchers.IO) {

            val pinFolderList = mutableMapOf<String, Long>()
            val deletedPinFolderList = ArrayList<String>()

            try {
                val query = "select * from pin_folder_table"
                // Rows are read by position below, column 0 as the path and column 1 as the added
                // time, so this depends on the table's column order.
                val cursor = openDatabase(context).rawQuery(query, null)

                // use closes the cursor even when reading a row throws.
                cursor?.use { safeCursor ->
                    if (safeCursor.count > 0) {
                        // Guarded by the count check so the do-while never reads a row from an
                        // empty cursor.
                        safeCursor.moveToFirst()
                        do {
                            val filePath = safeCursor.getString(0) ?: ""
                            val addedDate = safeCursor.getLong(1)
                            // For example, three rows where one folder was deleted return a map of
                            // two entries and queue one path for removal.
                            if (FileUtils.fileExists(filePath))
                                pinFolderList[filePath] = addedDate
                            else
                                deletedPinFolderList.add(filePath)
                        } while (safeCursor.moveToNext())
                    }
                }
            }catch (e: java.lang.Exception)
            {
                e.printStackTrace()
            }

            // Runs after the cursor is closed and outside the try, so paths found before a read
            // failure are still pruned.
            if (!deletedPinFolderList.isNullOrEmpty()) {
                for (path in deletedPinFolderList) {
                    removePinFolder(context, path)
                }
            }

            // If a path appears in several rows, the map keeps the date of the last row read.
            pinFolderList
        }
    }

    // 핀 폴더 목록 추가
    suspend fun addPinFolder(context: Context, filePath: String) {
        withContext(Dispatchers.IO) {
            Logger.log("addToPin called")
            try {
                val mContentValues = ContentValues()

                mContentValues.put("file_path" , filePath)
                // Stored in epoch milliseconds, the value loadPinFolders returns as the map value.
                mContentValues.put("added_date", System.currentTimeMillis())

                openDatabase(context).insert("pin_folder_table", null, mContentValues)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    // 핀 폴더 목록 삭제
    suspend fun removePinFolder(context: Context, filePath: String) {
        withContext(Dispatchers.IO) {
            try {
                // The path is passed as a bound argument, so quotes or other characters in it
                // match literally.
                openDatabase(context).delete(
                    "pin_folder_table",
                    "file_path = ?",
                    arrayOf(filePath)
                )

            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    // 즐겨찾기 db에 즐겨찾기 추가하기
    suspend fun insertFavorites(context: Context, addFavorites: ArrayList<MediaItem>) {
        withContext(Dispatchers.IO) {

            try {

                // Each item gets its own insert with no transaction. An exception stops the loop
                // but leaves earlier items stored.
                for (favorite in addFavorites) {

                    val mContentValues = ContentValues()
                    mContentValues.put("file_id", favorite.id)
                    mContentValues.put("file_path", favorite.filePath)
                    mContentValues.put("file_name", favorite.fileName)
                    mContentValues.put("thumbnail_path", favorite.thumbnailPath)
                    mContentValues.put("duration", favorite.duration)
                    mContentValues.put("file_size", favorite.dateAdded)
                    mContentValues.put("uri_string", favorite.uriString)
                    mContentValues.put("relative_path", favorite.relativePath)
                    // Stored as 1 or 0; loadFavorites turns it back into a Boolean by comparing
                    // with 1.
                    mContentValues.put("is_image", if (favorite.image) 1 else 0)
                    mContentValues.put("added_date", System.currentTimeMillis()) // 즐겨찾기 추가한 날짜

                    openDatabase(context).insert("favorite_table", null, mContentValues)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    // 즐겨찾기 db에서 즐겨찾기 삭제하기
    suspend fun removeFavorites(context: Context, removeFavorite: ArrayList<MediaItem>) {
        withContext(Dispatchers.IO) {
            try {
                // Every row carrying this item's file_id is deleted, including duplicates.
                for (favorite in removeFavorite) {
                    openDatabase(context).delete(
                        "favorite_table",
                        "file_id = " + favorite.id,
                        null
                    )
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }
    // 즐겨찾기 db에서 즐겨찾기 읽어오기
    suspend fun loadFavorites(context: Context): ArrayList<MediaItem>
    {
        return withContext(Dispatchers.IO) {

            val favoriteList = ArrayList<MediaItem>()
            val deletedFavoriteList = ArrayList<MediaItem>()
            // 존재하지 않는 파일 리스트 (테이블에서 지워줌)
            try {
                // Sorted by added_date ascending, so the oldest favorite comes first.
                val query = "select * from favorite_table order by added_date"
                val cursor = openDatabase(context).rawQuery(query, null)

                cursor?.use {
                    if (it.count > 0) {
                        Logger.log("Favorite cursor count : ${it.count}")
                        it.moveToFirst()
                        do {
                            val favoriteItem = MediaItem()
                            // Columns are read by position, from 0 for the id to 8 for the image
                            // flag, so this relies on the table's column order.
                            favoriteItem.id = it.getLong(0)
                            favoriteItem.fileName = it.getString(1) ?: ""
                            favoriteItem.filePath = it.getString(2) ?: ""
                            favoriteItem.thumbnailPath = it.getString(3) ?: ""
                            // A null becomes "0" here, and an empty string is replaced just below,
                            // so duration is never empty afterwards.
                            favoriteItem.duration = it.getString(4) ?: "0"
                            favoriteItem.dateAdded = it.getLong(5)
                            favoriteItem.uriString = it.getString(6) ?: ""
                            favoriteItem.relativePath = it.getString(7) ?: ""
                            favoriteItem.image = it.getInt(8) == 1

                            if (favoriteItem.duration.isEmpty())
                            {
                                favoriteItem.duration = "0" // 빈 duration은 "0"으로 대체
                            }

                            if (FileUtils.fileExists(favoriteItem.filePath)) {
                                favoriteList.add(favoriteItem)
                            } else {
                                // 존재하지 않는 파일은 삭제 목록에 추가
                                deletedFavoriteList.add(favoriteItem)
                            }
                        } while (it.moveToNext())
                    }
                }
            }catch (e: java.lang.Exception)
            {
                e.printStackTrace()
            }

            // Same pruning as for pin folders, done after the cursor is closed. Missing items are
            // removed by their id.
            if (deletedFavoriteList.isNotEmpty()) {
                removeFavorites(
                    context,
                    deletedFavoriteList
                )   // 존재 하지 않는 파일 리스트를 테이블에서 없앰
            }
            favoriteList
        }
    }
    // 즐겨찾기 한 아이템인지 체크
    suspend fun isFavorite(context: Context, mediaId: Long) : Boolean
    {
        return withContext(Dispatchers.IO) {
            // Stays false when the query throws, so a failed lookup reads as not a favorite.
            var result = false
            try {
                val query = "select * from favorite_table where file_id = $mediaId"
                val cursor = openDatabase(context).rawQuery(query, null)

                cursor?.use {
                    // Any number of matching rows, one or more, counts as a favorite.
                    if (it.count > 0) {
                        result = true
                    }
                }
            }catch (e: java.lang.Exception)
            {
                e.printStackTrace()
            }
            result
        }
    }

}

/*
 * Shows the favorite images and videos as a grid and runs actions on a selection of them. Each
 * load goes through setLoading: it first moves any legacy favorites file into FavoriteDatabase,
 * then reads the favorites into allItems, rebuilds albums off the main thread and updates the
 * action-bar subtitle with image and video counts. The action mode callback handles the selected
 * items. Actions that change the set, such as remove, move and delete, end by calling
 * setLoading(true), which reloads the list and ends the selection. ImageViewAdapter holds a
 * reference to allItems and draws each cell's thumbnail and selection overlays.
 */
package kk.gallery

import android.content.ContentUris
import android.os.Bundle
import android.provider.MediaStore
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.AdManager
import app.ads.FavoriteDatabase
import app.ads.FolderConfig
import app.ads.MediaItem
import app.ads.SettingsKt.getDefaultGridColumnValue
import app.ads.loadPath
import app.ads.loadPathWithListener
import app.ads.loadPathWithSignature
import app.ads.shareSelectedImages
import app.ads.showImageInfo
import app.filemove.FolderActions
import app.filemove.confirmDelete
import app.saf.MediaStoreQuery
import app.ui.createIntent
import app.ui.showToast
import app.ui.binding.SquareImagesBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import util.FileUtils
import util.Logger
import java.io.FileInputStream
import java.io.ObjectInputStream

class FavoritesActivity : GallerySelectionActivity() {

    /**
     * Set only by reloadItems, so refreshAdapter must not run before reloadItems has created the
     * adapter.
     */
    private lateinit var imageViewAdapter: ImageViewAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.supportActionBar?.title = getString(R.string.allfavorites)
        // The screen title is set before the interstitial check, so it shows whether or not an ad
        // appears.
        AdManager.maybeShowInterstitial(this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.topmenu_list, menu)
        return true
    }

    /**
     * Builds the contextual menu used while items are selected; it reads selectedItems and
     * selectAll from the base activity.
     */
    override fun createActionModeCallback() {
        actionModeCallback =
            object : ActionMode.Callback {
                override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
                    mode.menuInflater.inflate(R.menu.menu_fav, menu)
                    menu.findItem(R.id.menu_remove_favorites).title =
                        getString(R.string.remove_from_favorite)
                    // Favorites cannot hold folders, so the create-folder entry from the shared
                    // menu is hidden.
                    menu.findItem(R.id.menu_create_folder).isVisible = false
                    return true
                }

                override fun onDestroyActionMode(mode: ActionMode) {
                    // Clears the reference before clearing the selection, so a later setLoading
                    // call takes its clearSelection branch instead of finishing a mode that is
                    // already gone.
                    actionMode = null
                    clearSelection()
                }

                override fun onPrepareActionMode(
                    mode: ActionMode,
                    menu: Menu,
                ): Boolean {
                    val details = menu.findItem(R.id.menu_view_details)
                    val wallpaper = menu.findItem(R.id.menu_set_as_wallpaper)
                    // Details and wallpaper work on a single item, so they show only when exactly
                    // one item is selected; for example, 2 selected hides both.
                    if (selectedItems.size == 1) {
                        details.isVisible = true
                        wallpaper.isVisible = true
                    } else {
                        details.isVisible = false
                        wallpaper.isVisible = false
                    }

                    val item = menu.findItem(R.id.menu_select_all)
                    // The entry's label follows the current selectAll flag, so it offers to
                    // deselect when everything is already selected.
                    val title =
                        if (selectAll) {
                            getString(R.string.menu_deselect_all)
                        } else {
                            getString(R.string.menu_select_all)
                        }
                    item.title = title
                    return false
                }

                override fun onActionItemClicked(
                    mode: ActionMode,
                    item: MenuItem,
                ): Boolean {
                    when (item.itemId) {
                        R.id.menu_select_all -> {
                            toggleSelectAll()
                        }

                        R.id.menu_view_details -> {
                            this@FavoritesActivity.showImageInfo(selectedItems)
                        }

                        R.id.menu_set_as_wallpaper -> {
                            if (selectedItems.isNotEmpty()) {
                                val intent =
                                    createIntent(
                                        SetAsWallpaperActivity::class.java,
                                    )
                                // Only the first selected item is used; its path is passed under
                                // the "filename" extra.
                                intent.putExtra("filename", selectedItems[0].filePath)
                                startActivity(intent)
                            } else {
                                showToast(
                                    getString(R.string.item_not_selected)
                                )
                            }
                        }

                        R.id.menu_share -> {
                            if (selectedItems.isNotEmpty()) {
                                this@FavoritesActivity.shareSelectedImages(selectedItems) {
                                    // The callback sets a flag rather than ending the action mode
                                    // directly.
                                    finishActionModeOnStart = true
                                }
                            } else {
                                showToast(
                                    getString(R.string.item_not_selected)
                                )
                            }
                        }

                        R.id.menu_move_to -> {
                            if (selectedItems.isNotEmpty()) {
                                // The lambda passed in reloads through setLoading(true), and
                                // albums comes from the most recent load.
                                FolderActions.chooseFolder(this@FavoritesActivity, selectedItems, albums) { setLoading(true) }
                            } else {
                                showToast(
                                    getString(R.string.item_not_selected)
                                )
                            }
                        }

                        R.id.menu_delete -> {
                            if (selectedItems.isNotEmpty()) {
                                confirmDelete(
                                    selectedItems
                                ) { setLoading(true) }
                            } else {
                                showToast(
                                    getString(R.string.item_not_selected)
                                )
                            }
                        }

                        R.id.menu_remove_favorites -> {
                            // The reload runs only after removeFavorites returns, so the fresh
                            // list no longer holds the removed items.
                            lifecycleScope.launch(Dispatchers.Main) {
                                FavoriteDatabase.removeFavorites(
                                    this@FavoritesActivity,
                                    selectedItems
                                )
                                setLoading(true)
                            }
                        }

                        else -> return false
                    }
                    return true
                }
            }
    }

    /**
     * The flag only chooses how the selection ends. With true, the action mode is finished if one
     * is open, otherwise the selection is cleared directly. With false, the adapter is refreshed
     * in place.
     */
    override fun setLoading(loading: Boolean) {
        lifecycleScope.launch(Dispatchers.Main) {
            binding.emptyView.visibility = View.GONE
            binding.loadingView.visibility = View.VISIBLE

            // Migration runs before loadFavorites, so items taken from the legacy file show up in
            // this same load.
            migrateOldFavorites()

            allItems = FavoriteDatabase.loadFavorites(this@FavoritesActivity)
            withContext(Dispatchers.IO) {
                // albums is rebuilt on every load. It is the same list that the move action
                // passes to FolderActions.chooseFolder.
                albums =  MediaStoreQuery.listBuckets(this@FavoritesActivity, null)
            }

            binding.loadingView.visibility = View.GONE
            if (loading) {
                // finish() returns Unit, which is not null, so clearSelection here runs only when
                // no action mode is open; an open mode clears the selection in
                // onDestroyActionMode.
                actionMode?.finish() ?: clearSelection()
            } else {
                refreshAdapter()
            }
            
            var imageCount = 0
            var videoCount = 0
            // The counts are written inside the IO block and read back on Main once withContext
            // returns. For example, 5 favorites with 3 images give a subtitle of 3 images and 2
            // videos, using the string resources.
            withContext(Dispatchers.IO) {
                imageCount = allItems.count { it.isImage }
                videoCount = allItems.size - imageCount
            }
            val subTitle = "$imageCount ${getString(R.string.image)}, $videoCount ${getString(R.string.video)}"

            supportActionBar?.subtitle = subTitle
        }
    }

    // Moves favorites from the legacy serialized file into the database, then deletes the file.
    private suspend fun migrateOldFavorites() {
        // All file reading, MediaStore lookups and database inserts happen on the IO dispatcher.
        withContext(Dispatchers.IO) {
        try {
            val oldFile = "$filesDir/favdata"
            // Once the file is deleted, later loads return here right away, so migration happens
            // at most once per successful run.
            if (!FileUtils.fileExists(oldFile)) return@withContext
            Logger.log("Old favorite file detected")
            @Suppress("UNCHECKED_CAST")
            val oldFavitems =
                FileInputStream(oldFile).use { fileInputStream ->
                    ObjectInputStream(fileInputStream).use { objectInputStream ->
                        objectInputStream.readObject() as MutableSet<String>
                    }
                }
            val favoriteItems = arrayListOf<MediaItem>()

            // Paths with no matching MediaStore row are dropped, so the restored count can be
            // lower than the number of saved paths.
            oldFavitems.forEach { path ->
                val mediaItem = findMediaItem(path)
                if (mediaItem != null) favoriteItems.add(mediaItem)
            }

            Logger.log("Old favorite restored : ${favoriteItems.size}")

            if (favoriteItems.isNotEmpty()) {
                FavoriteDatabase.insertFavorites(this@FavoritesActivity, favoriteItems)
                Logger.log("Old favorite added")
            }

            // The file is deleted even when no path matched. If an exception is thrown earlier,
            // the file stays in place and migration is tried again on the next load.
            val delStatus = FileUtils.deleteFile(oldFile)
            Logger.log("Old favorite file deleted: $delStatus")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        }
    }

    /**
     * Looks up one image or video by its exact file path in external MediaStore storage. Returns
     * null when the query gives no cursor or no rows.
     */
    private fun findMediaItem(path: String): MediaItem? {
        val mediaType =
            "(${MediaStore.Files.FileColumns.MEDIA_TYPE}=${MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE} or ${MediaStore.Files.FileColumns.MEDIA_TYPE}=${MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO})"
        // Single quotes in the path are escaped because the path is written straight into the
        // selection string inside quotes.
        val selection = "$mediaType and ${MediaStore.Files.FileColumns.DATA}='${FileUtils.escapeSingleQuotes(path)}'"
        val queryProjection = arrayOf(
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.Files.FileColumns.DATE_MODIFIED,
        )

        val cursor =
            contentResolver.query(MediaStore.Files.getContentUri("external"), queryProjection, selection, null, null)
        // Only the first matching row is read. Column indexes follow the order of queryProjection.
        cursor?.use { cur ->
            if (cur.count > 0) {
                cur.moveToFirst()
                val item = MediaItem()
                item.id = cur.getLong(0)
                // Null text columns become empty strings, so the fields are never null.
                item.filePath = cur.getString(1) ?: ""
                item.fileName = cur.getString(2) ?: ""
                item.dateAdded = cur.getLong(3)
                // The column holds seconds and is scaled to milliseconds; for example, 60 becomes
                // 60000.
                item.dateModified = cur.getLong(5) * 1000
                // The thumbnail path is built from the id, so id 42 gives basePath followed by
                // /42; the adapter checks whether this file exists.
                item.thumbnailPath = "${FolderConfig.basePath}/${item.id}"
                // The media type picks which content URI the id is appended to: images get the
                // Images URI and anything else gets the Video URI.
                if (cur.getInt(4) == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
                    item.isImage = true
                    item.uriString =
                        ContentUris
                            .withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, item.id)
                            .toString()
                } else {
                    item.isImage = false
                    item.uriString =
                        ContentUris
                            .withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, item.id)
                            .toString()
                }
                return item
            }
        }

        return null
    }

        override fun reloadItems() {
            // Builds a new grid, with the column count from settings, and a new adapter bound to
            // the current allItems.
            binding.recyclerView.layoutManager = GridLayoutManager(this, getDefaultGridColumnValue(this))
            imageViewAdapter = ImageViewAdapter(allItems)
            binding.recyclerView.adapter = imageViewAdapter
        }

    override fun refreshAdapter() {
        // When the list is empty, the adapter is not updated and keeps its previous items; only
        // the empty view shows.
        if (allItems.size > 0) {
            imageViewAdapter.updateItems(allItems)
            // The whole list is redrawn because items is swapped wholesale, with no per-item
            // change tracking.
            imageViewAdapter.notifyDataSetChanged()

            binding.emptyView.visibility = View.GONE
            binding.recyclerView.visibility = View.VISIBLE
        } else {
            binding.emptyView.visibility = View.VISIBLE
            binding.recyclerView.visibility = View.GONE
        }
    }

    inner class ImageViewAdapter(localImageList: ArrayList<MediaItem>) :
        RecyclerView.Adapter<ImageViewAdapter.ImageViewHolder>() {
        /**
         * Holds a reference to the list it is given, not a copy, and updateItems only swaps that
         * reference.
         */
        private var items: ArrayList<MediaItem> = localImageList

        inner class ImageViewHolder(
            val binding: SquareImagesBinding,
        ) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
        ): ImageViewHolder {
            val binding = SquareImagesBinding.inflate(this@FavoritesActivity.layoutInflater)
            return ImageViewHolder(binding)
        }

        override fun getItemCount(): Int = items.size

        fun updateItems(localImageList: ArrayList<MediaItem>) {
            items = localImageList
        }

        override fun onBindViewHolder(
            holder: ImageViewHolder,
            position: Int,
        ) {
            val item = items[position]

            // The bottom-right badge marks videos, since it is hidden for images.
            holder.binding.bottomRightImage.visibility =
                if (item.isImage) {
                    View.GONE
                } else {
                    View.VISIBLE
                }

            val imageView = holder.binding.thumbnailImage
            // Files whose path ends in gif always load from the full file, skipping the cached
            // thumbnail. Other files use the cached thumbnail if it exists; otherwise they load
            // the full file and save the loaded drawable as a thumbnail for later binds.
            if (item.filePath.endsWith("gif")) {
                this@FavoritesActivity.loadPathWithSignature(
                    item.filePath,
                    imageView,
                )
            } else if (FileUtils.fileExists(item.thumbnailPath)) {
                this@FavoritesActivity.loadPath(
                    item.thumbnailPath,
                    imageView,
                )
            } else {
                this@FavoritesActivity.loadPathWithListener(
                    item.filePath,
                    imageView,
                ) { drawable ->
                    this@FavoritesActivity.cacheThumbnail(item, drawable)
                }
            }

            // The overlay icons appear only in selection mode and only for selected items.
            if (this@FavoritesActivity.selectionMode) {
                if (item.isSelected) {
                    holder.binding.bottomLeftImage.visibility = View.VISIBLE
                    holder.binding.topLeftImage.visibility = View.VISIBLE
                } else {
                    holder.binding.bottomLeftImage.visibility = View.GONE
                    holder.binding.topLeftImage.visibility = View.GONE
                }
            } else {
                holder.binding.topLeftImage.visibility = View.GONE
                holder.binding.bottomLeftImage.visibility = View.GONE
            }

            holder.binding.root.setOnClickListener {
                // Captures the position at bind time and passes the cell's binding so the handler
                // can update its overlays.
                this@FavoritesActivity.onItemClick(item, holder.binding, position)
            }

            holder.binding.root.setOnLongClickListener {
                this@FavoritesActivity.onItemLongClick(item, holder.binding)
                // Returning true consumes the long press, so a normal click does not also fire.
                true
            }
        }
    }
}

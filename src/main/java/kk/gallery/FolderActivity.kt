/*
 * Lists one media-store bucket, chosen by the bucket_id extra, in a grid whose selection and
 * actions come from GallerySelectionActivity. setLoading reads the items, the other albums and the
 * saved covers on the IO dispatcher. It then either ends the selection and reports RESULT_OK, or
 * refreshes the grid. The inner adapter reads the inherited allItems list directly, so the grid
 * shows a new list only after refreshAdapter notifies it. loadItems is the one overridable source
 * of items.
 */
package kk.gallery

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.MediaItem
import app.ads.SettingsKt.getDefaultGridColumnValue
import app.ads.loadCovers
import app.ads.loadPathWithListener
import app.saf.MediaStoreQuery
import app.ui.binding.SquareImagesBinding
import app.ui.dialog.FolderSheetDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import util.FileUtils

/** One album's items in a grid; TimeLineActivity shows all media the same way. */
open class FolderActivity : GallerySelectionActivity() {
    private val imageViewAdapter = ImageViewAdapter()
    private var bucketId = ""
    /**
     * Maps a bucket id to a cover path; setLoading reloads it and the cover sheet is given it.
     */
    private var covers = mutableMapOf<String, String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before the base class starts the first load.
        bucketId = intent.getStringExtra("bucket_id") ?: ""
        super.onCreate(savedInstanceState)
        supportActionBar?.title = intent.getStringExtra("folder_name")
    }

    /** The items to list, read off the main thread. */
    protected open fun loadItems(): ArrayList<MediaItem> = MediaStoreQuery.listBucketItems(this, bucketId)

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        // In pick mode the album menu is left out, so a cover change cannot be started there.
        if (!intent.getBooleanExtra("is_return_intent", false)) {
            menuInflater.inflate(R.menu.folder_menu, menu)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_change_cover) {
            // The sheet saves the chosen cover into covers; the albums screen reloads on return.
            FolderSheetDialog(this, bucketId, covers) { setResult(RESULT_OK) }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun setLoading(loading: Boolean) {
        // The coroutine starts on the main thread, so the view changes before and after
        // withContext run there, while the queries run on IO.
        lifecycleScope.launch(Dispatchers.Main) {
            binding.emptyView.visibility = View.GONE
            binding.loadingView.visibility = View.VISIBLE
            withContext(Dispatchers.IO) {
                allItems = loadItems()
                // The other albums are the targets of the move and copy actions; the timeline has
                // no album of its own.
                albums = MediaStoreQuery.listBuckets(this@FolderActivity, null)
                    .filterTo(ArrayList()) { it.bucketId != bucketId }
                covers = loadCovers()
            }
            binding.loadingView.visibility = View.GONE
            if (loading) {
                setResult(RESULT_OK)
                // finish() returns Unit, so the elvis branch clearSelection runs only when no
                // action mode is open.
                actionMode?.finish() ?: clearSelection()
            } else {
                refreshAdapter()
            }
        }
    }

    override fun reloadItems() {
        // The column count is read from settings each time this runs.
        binding.recyclerView.layoutManager = GridLayoutManager(this, getDefaultGridColumnValue(this))
        binding.recyclerView.adapter = imageViewAdapter
    }

    override fun refreshAdapter() {
        imageViewAdapter.notifyDataSetChanged()
        binding.emptyView.visibility = if (allItems.isEmpty()) View.VISIBLE else View.GONE
    }

    private inner class ImageViewAdapter : RecyclerView.Adapter<ImageViewAdapter.ImageViewHolder>() {
        inner class ImageViewHolder(val binding: SquareImagesBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder =
            ImageViewHolder(SquareImagesBinding.inflate(layoutInflater, parent, false))

        override fun getItemCount(): Int = allItems.size

        override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
            val item = allItems[position]
            holder.binding.bottomRightImage.visibility = if (item.isImage) View.GONE else View.VISIBLE
            // A thumbnail written on an earlier visit is loaded instead of the full file.
            if (FileUtils.fileExists(item.thumbnailPath)) {
                loadThumb(item.thumbnailPath, holder.binding.thumbnailImage, item.dateModified.toString())
            } else {
                // When no thumbnail exists, the full file is loaded and the listener passes the
                // result to cacheThumbnail for later binds.
                loadPathWithListener(item.filePath, holder.binding.thumbnailImage, item.dateModified.toString()) {
                    cacheThumbnail(item, it)
                }
            }
            // Both corner overlays show only while selection mode is on and this item is selected;
            // they change only when the row is bound again.
            val selected = if (selectionMode && item.isSelected) View.VISIBLE else View.GONE
            holder.binding.topLeftImage.visibility = selected
            holder.binding.bottomLeftImage.visibility = selected
            holder.binding.root.setOnClickListener { onItemClick(item, holder.binding, position) }
            holder.binding.root.setOnLongClickListener {
                onItemLongClick(item, holder.binding)
                // Returning true consumes the long press, so no click follows it.
                true
            }
        }
    }
}

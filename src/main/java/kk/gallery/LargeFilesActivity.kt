/*
 * Lists media files larger than a size threshold and shows them in a RecyclerView, with the number
 * of images and other files in the action bar subtitle. reloadFilesUi picks the threshold from a
 * stored filter index and queries off the main thread. A long press starts a selection backed by
 * an ActionMode; each selected item is held in selectedFiles and also has its favorite flag set,
 * which bindItem reads to paint the highlight. Copy, move, delete and sort reload through
 * reloadFilesUi(true), which ends the action mode; its destroy callback clears the selection and
 * hands the new list to the adapter.
 */
package kk.gallery

import android.os.Bundle
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.AdManager
import app.ads.Album
import app.ads.FolderConfig
import app.ads.MediaItem
import app.ads.SettingsKt.getFilterOrderLargeFiles
import app.ads.SettingsKt.isPlayOurPlayer
import app.ads.loadPathWithSignature
import app.ads.SettingsKt.setFilterOrderLargeFiles
import app.ads.shareSelectedImages
import app.ads.showImageInfo
import app.filemove.FolderActions
import app.filemove.confirmDelete
import app.filemove.MediaTransfer
import app.saf.MediaStoreQuery
import app.ui.createIntent
import app.ui.formatFileSize
import app.ui.openFile
import app.ui.showToast
import app.ui.binding.ItemBinding
import app.ui.binding.LargeFilesBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.base.HostActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class LargeFilesActivity : HostActivity() {
    private lateinit var binding: LargeFilesBinding
    private lateinit var fileAdapter: FileAdapter

    /**
     * Non-null only while the contextual bar is open; onDestroyActionMode sets it back to null.
     */
    private var actionMode: ActionMode? = null
    /**
     * Decides whether a tap toggles selection or opens the file, whether rows are painted
     * highlighted, and whether back clears the selection.
     */
    private var selectionMode: Boolean = false
    /**
     * imageCount and otherCount are filled in the IO block of reloadFilesUi and only read for the
     * subtitle.
     */
    private var imageCount = 0
    private var otherCount = 0
    /**
     * Drives toggleSelectAll's direction and the select-all menu title in onPrepareActionMode.
     */
    private var allSelected: Boolean = false
    /**
     * Set when sharing starts, so the next onStart, after returning from the share target, closes
     * the action mode.
     */
    private var finishPending: Boolean = false

    /**
     * Replaced on every reload; the adapter keeps its own reference until setItems is called in
     * refreshEmptyView.
     */
    private var fileList = ArrayList<MediaItem>()
    /**
     * Holds the same items whose favorite flag is true; the two are updated together in every
     * selection path.
     */
    private val selectedFiles = ArrayList<MediaItem>()
    /**
     * Passed to the copy and move pickers as the list of destination albums.
     */
    private var albums = ArrayList<Album>()

    private val actionModeCallback = object : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            mode.menuInflater.inflate(R.menu.more_options_menu, menu)
            return true
        }

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            // Image info is offered only when exactly one file is selected.
            menu.findItem(R.id.action_imgInfo).isVisible = selectedFiles.size == 1
            val selectAllItem = menu.findItem(R.id.action_select_all)
            selectAllItem.title = if (allSelected) getString(R.string.unselect_all) else getString(R.string.select_all)
            return false
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            when (item.itemId) {
                // Copy, delete and move all finish with reloadFilesUi(true), which ends the action
                // mode once the reload is done.
                R.id.action_copy_to -> if (selectedFiles.isNotEmpty()) {
                    FolderActions.chooseFolder(
                        this@LargeFilesActivity,
                        selectedFiles,
                        albums
                    ) { reloadFilesUi(true) }
                } else showToast(
                    getString(R.string.no_files_selected)
                )

                R.id.action_delete_selected -> if (selectedFiles.isNotEmpty()) confirmDelete(
                    selectedFiles
                ) {
                    reloadFilesUi(true)
                } else showToast(getString(R.string.no_files_selected))
                // Sharing does not reload; the mode is closed later by onStart through
                // finishPending.
                R.id.action_share_selected -> if (selectedFiles.isNotEmpty()) shareSelectedImages(
                    selectedFiles
                ) { finishPending = true } else showToast(
                    getString(R.string.no_files_selected)
                )

                R.id.action_select_all -> toggleSelectAll()
                R.id.action_imgInfo -> showImageInfo(selectedFiles)
                R.id.action_move_to -> if (selectedFiles.isNotEmpty()) MediaTransfer.transferSelected(
                    this@LargeFilesActivity,
                    selectedFiles,
                    albums
                ) { reloadFilesUi(true) } else showToast(
                    getString(R.string.no_files_selected)
                )

                else -> return false
            }
            return true
        }

        // Every way the mode closes (back arrow, finish after a reload or in onStart) ends here,
        // so the selection is always cleared with it.
        override fun onDestroyActionMode(mode: ActionMode) {
            actionMode = null
            clearSelection()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LargeFilesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)

        setupActionBar(supportActionBar)
        supportActionBar?.setTitle(getString(R.string.files_larger_than_100mb))
        binding.progressBar.visibility = View.GONE
        binding.recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        // The adapter starts on the still empty fileList; the first reload hands it the loaded
        // list.
        fileAdapter = FileAdapter(fileList)
        binding.recyclerView.adapter = fileAdapter

        // false skips the action-mode path and shows the loaded list directly through
        // refreshEmptyView.
        reloadFilesUi(false)
        AdManager.maybeShowInterstitial(this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.images_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_sort -> showSortDialog()
            R.id.menu_select_all -> startSelectAll()
        }
        // super is always called, so items not handled here still reach the base class.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Limits are in bytes and typed Long by the L suffix; for example hugeSizeLimit is 100 × 1024
     * × 1024 = 104,857,600.
     */
    private val smallSizeLimit = 1024 * 1024L // 1 MB
    private val mediumSizeLimit = 10 * 1024 * 1024L // 10 MB
    private val largeSizeLimit = 50 * 1024 * 1024L // 50 MB
    private val hugeSizeLimit = 100 * 1024 * 1024L // 100 MB


    /**
     * Hides the list and empty text and shows the progress bar, then waits one second and queries
     * on the IO dispatcher before returning to the main thread. With keepSelection true the new
     * list reaches the adapter indirectly: finishing the action mode calls onDestroyActionMode,
     * then clearSelection, then refreshEmptyView, and without an action mode clearSelection is
     * called directly. With false refreshEmptyView runs at once.
     */
    private fun reloadFilesUi(keepSelection: Boolean) {
        lifecycleScope.launch(Dispatchers.Main) {
            binding.titleText.visibility = View.GONE
            binding.progressBar.visibility = View.VISIBLE
            binding.recyclerView.visibility = View.GONE

            withContext(Dispatchers.IO) {
                kotlinx.coroutines.delay(1000)
                val index = getFilterOrderLargeFiles(this@LargeFilesActivity)
                // Stored index 0 keeps files above 100 MB, 1 above 50 MB, 2 above 10 MB; any other
                // value, e.g. 3 or an out-of-range number, falls back to 1,048,576 bytes.
                val sizeLimit = when (index) {
                    0 -> hugeSizeLimit
                    1 -> largeSizeLimit
                    2 -> mediumSizeLimit
                    else -> smallSizeLimit
                }
                // albums and fileList are replaced with new lists here rather than refilled,
                // so the adapter keeps showing the old list until refreshEmptyView hands it the
                // new one.
                albums = MediaStoreQuery.listBuckets(this@LargeFilesActivity, null)
                fileList = MediaStoreQuery.listFilesLargerThan(this@LargeFilesActivity, sizeLimit)
                // For example 12 files of which 5 are images give imageCount 5 and otherCount 7.
                imageCount = fileList.count { it.isImage }
                otherCount = fileList.size - imageCount
            }


            binding.progressBar.visibility = View.GONE

            if (keepSelection) {
                // Set on every reload with keepSelection true, which includes a sort change as
                // well as copy, move and delete.
                setResult(RESULT_OK)
                if (actionMode != null) actionMode?.finish() else clearSelection()
            } else {
                refreshEmptyView()
            }
            // Built after either branch, from the counts computed in the IO block.
            supportActionBar?.setSubtitle(imageCount.toString() + " " + getString(R.string.images) + ", " + otherCount.toString() + " " + getString(R.string.others))
        }
    }


    override fun onStart() {
        super.onStart()
        // The banner is loaded on each start and its container cleared on each stop, so it exists
        // only while the activity is visible.
        AdManager.loadBanner(binding.adViewContainer, this)
        if (finishPending) {
            finishPending = false
            actionMode?.finish()
        }
    }

    override fun onStop() {
        super.onStop()
        AdManager.clearAdContainer(binding.adViewContainer)
    }

    /**
     * In selection mode back clears the selection instead of leaving the screen.
     */
    override fun handleBackPressed() {
        if (selectionMode) clearSelection()
        else super.handleBackPressed()
    }

    /**
     * The dialog preselects the stored index; picking an entry stores it, closes the dialog and
     * reloads with keepSelection true.
     */
    private fun showSortDialog() {
        val items = arrayOf<CharSequence>(
            getString(R.string.bigger_50_100mb),
            getString(R.string.long_10_50mb),
            getString(R.string.normal_1_10mb),
            getString(R.string.short_under_1mb)
        )
        val builder = MaterialAlertDialogBuilder(this)
        builder.setTitle(getString(R.string.large_files))
        builder.setSingleChoiceItems(items, getFilterOrderLargeFiles(this)) { dialog, which ->
            setFilterOrderLargeFiles(this, which)
            dialog.dismiss()
            reloadFilesUi(true)
        }
        builder.create().show()
    }

    /**
     * The only place where a newly loaded list reaches the adapter. When the list is empty, the
     * adapter keeps its old items, but the RecyclerView is hidden and the empty text is shown.
     * notifyDataSetChanged rebinds every row, which repaints highlights from the favorite flags.
     */
    private fun refreshEmptyView() {
        if (fileList.size > 0) {
            fileAdapter.setItems(fileList)
            fileAdapter.notifyDataSetChanged()
            binding.titleText.visibility = View.GONE
            binding.recyclerView.visibility = View.VISIBLE
        } else {
            binding.titleText.visibility = View.VISIBLE
            binding.recyclerView.visibility = View.GONE
        }
    }

    /**
     * In selection mode a tap flips the item's favorite flag and paints the row directly, without
     * rebinding, then updates selectedFiles and the title. Outside selection mode images open in
     * the viewer and all other files go to video playback.
     */
    private fun onItemClicked(item: MediaItem, row: ItemBinding) {
        if (selectionMode) {
            if (item.favorite) {
                item.favorite = false
                row.contentLayout.setBackgroundColor(resolveColor(R.color.white))
                selectedFiles.remove(item)
                refreshTitle()
            } else {
                item.favorite = true
                row.contentLayout.setBackgroundColor(resolveColor(R.color.highlight))
                selectedFiles.add(item)
                refreshTitle()
            }
        } else if (item.isImage){
            // Add clicked item as the only entry in FolderConfig.images
            FolderConfig.images.clear()
            FolderConfig.images.add(item)
            // Position 0 points at the single entry just placed in FolderConfig.images; the
            // scale-up animation starts from the tapped row's bounds.
            val intent = createIntent(
                ImageViewerActivity::class.java
            ).putExtra("position", 0)
            val options = ActivityOptionsCompat.makeScaleUpAnimation(
                row.root,
                0, 0,
                row.root.width, row.root.height
            )
            launchForResult(intent, options) {
                // Only result code 3344 from the viewer reloads the list; any other result leaves
                // it as is.
                if (it.resultCode == 3344) {
                    reloadFilesUi(true)
                }
            }

        } else {
            // When the stored setting is on, the built-in player opens directly; otherwise
            // openFile gets the path with openVideoPlayer as its callback.
            if (isPlayOurPlayer(this))
                openVideoPlayer(item)
            else
                openFile(item.filePath, true) {
                    openVideoPlayer(item)
                }
        }
    }

    /**
     * Like the image path, it places the single item in FolderConfig.images, and it also passes
     * the item's uriString under "video_path".
     */
    private fun openVideoPlayer(item: MediaItem) {
        FolderConfig.images.clear()
        FolderConfig.images.add(item)
        val intent = createIntent(
            VideoPlayerActivity::class.java
        )
        intent.putExtra("video_path", item.uriString)
        startActivity(intent)
    }


    /**
     * Fills selected_of with the selected count and the list size, e.g. 3 and 20; invalidate
     * reruns onPrepareActionMode so the info item and select-all title follow.
     */
    private fun refreshTitle() {
        actionMode?.title = String.format(
            getString(R.string.selected_of),
            selectedFiles.size,
            fileList.size
        )
        actionMode?.invalidate()
    }

    /**
     * Either branch clears selectedFiles first, so selecting all twice never adds duplicates;
     * refreshEmptyView then rebinds rows to show the new flags.
     */
    private fun toggleSelectAll() {
        lifecycleScope.launch(Dispatchers.Main) {
            // Selection state is changed on the main thread, which the list and taps also use, and
            // the list is redrawn after the work has finished.
            if (allSelected) {
                allSelected = false
                selectedFiles.clear()
                for (fileItem in fileList) {
                    fileItem.favorite = false
                }
            } else {
                allSelected = true
                selectedFiles.clear()
                for (fileItem in fileList) {
                    fileItem.favorite = true
                    selectedFiles.add(fileItem)
                }
            }
            refreshEmptyView()
            refreshTitle()
        }
    }

    /**
     * Reached from the options menu: marks every item selected and opens the action mode with the
     * title already showing all of them.
     */
    private fun startSelectAll() {
        lifecycleScope
            .launch(Dispatchers.Main) {
                selectionMode = true
                allSelected = true
                selectedFiles.clear()
                for (item in fileList) {
                    item.favorite = true
                    selectedFiles.add(item)
                }
                refreshEmptyView()
                actionMode = startActionMode(actionModeCallback)
                refreshTitle()
            }
    }

    /**
     * Only the first long press starts selection; later long presses during selection do nothing.
     */
    private fun startSelection(item: MediaItem, row: ItemBinding) {
        if (!selectionMode) {
            selectionMode = true
            allSelected = false
            item.favorite = true
            row.contentLayout.setBackgroundColor(resolveColor(R.color.highlight))
            selectedFiles.add(item)
            actionMode = startActionMode(actionModeCallback)
            refreshTitle()
        }
    }

    /**
     * Launching on Dispatchers.Main posts the work, so the reset runs after the caller returns,
     * e.g. after onDestroyActionMode completes.
     */
    private fun clearSelection() {
        lifecycleScope.launch(Dispatchers.Main) {
            selectionMode = false
            selectedFiles.clear()
            for (fileItem in fileList) {
                fileItem.favorite = false
            }
            refreshEmptyView()
        }
    }

    private fun resolveColor(id: Int): Int {
        return ContextCompat.getColor(this, id)
    }

    /**
     * Inner so that binding can read selectionMode and call the activity's click handlers;
     * setItems swaps the list reference, and callers must notify afterwards.
     */
    private inner class FileAdapter(private var items: ArrayList<MediaItem>) :
        RecyclerView.Adapter<FileAdapter.FileViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileViewHolder {
            val itemBinding = ItemBinding.inflate(layoutInflater, parent, false)
            return FileViewHolder(itemBinding)
        }

        override fun onBindViewHolder(holder: FileViewHolder, position: Int) {
            bindItem(holder, position)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        fun setItems(newItems: ArrayList<MediaItem>) {
            items = newItems
        }

        private fun bindItem(holder: FileViewHolder, position: Int) {
            val item = items[position]
            // thumbImage is shown only for items that are not images.
            holder.binding.thumbImage.visibility = if (item.isImage) View.GONE else View.VISIBLE
            // The subtitle is built from item.dateAdded through formatFileSize.
            holder.binding.subtitleText.text = this@LargeFilesActivity.formatFileSize(item.dateAdded)
            holder.binding.titleText.text = item.filePath
            this@LargeFilesActivity.loadPathWithSignature(item.filePath, holder.binding.iconImage, item.dateModified.toString())

            // A row is highlighted only when selection mode is on and its favorite flag is set;
            // outside selection mode every row is drawn white.
            if (selectionMode) {
                if (item.favorite) {
                    holder.binding.contentLayout.setBackgroundColor(resolveColor(R.color.highlight))
                } else {
                    holder.binding.contentLayout.setBackgroundColor(resolveColor(R.color.white))
                }
            } else {
                holder.binding.contentLayout.setBackgroundColor(resolveColor(R.color.white))
            }
            // The listeners capture the item from this bind, and each rebind replaces them, so a
            // recycled row always acts on its current item.
            holder.binding.contentLayout.setOnClickListener {
                onItemClicked(
                    item,
                    holder.binding
                )
            }
            holder.binding.contentLayout.setOnLongClickListener {
                startSelection(
                    item,
                    holder.binding
                )
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                true
            }
        }

        inner class FileViewHolder(val binding: ItemBinding) : RecyclerView.ViewHolder(binding.root)
    }
}

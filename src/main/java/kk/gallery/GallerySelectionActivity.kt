package kk.gallery

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.ActionMode
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import androidx.core.app.ActivityOptionsCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import app.ads.AdManager
import app.ads.Album
import app.ads.FavoriteDatabase
import app.ads.FolderConfig
import app.ads.GridSpacingDecoration
import app.ads.MediaItem
import app.ads.SettingsKt.getDefaultGridColumnValue
import app.ads.shareSelectedImages
import app.ads.showChooseGridSizeDialog
import app.ads.showImageInfo
import app.filemove.FolderActions
import app.filemove.confirmDelete
import app.filemove.MediaTransfer
import app.ui.createIntent
import app.ui.launchActivity
import app.ui.showToast
import app.ui.binding.ListWithToolbarBinding
import app.ui.binding.SquareImagesBinding
import app.ui.dialog.MessageDialogFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.signature.ObjectKey
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.base.HostActivity
import util.Logger
import java.io.File
import java.io.FileOutputStream

/**
 * Base for gallery grid screens with multi-select: the contextual action mode, tile tap and
 * long-press handling, thumbnail loading and caching, and the options menu.
 */
abstract class GallerySelectionActivity : HostActivity() {
    protected lateinit var binding: ListWithToolbarBinding

    protected var actionMode: ActionMode? = null
    protected var actionModeCallback: ActionMode.Callback? = null
    protected var selectionMode = false
    protected var selectAll = false
    private var returnIntent = false
    protected var finishActionModeOnStart = false

    /** The full item list for the current browse/selection pass. */
    protected var allItems = ArrayList<MediaItem>()

    /** The currently selected items (cleared when selection mode is cancelled). */
    protected val selectedItems = ArrayList<MediaItem>()

    /** Passed to the move and transfer actions. */
    protected var albums = ArrayList<Album>()

    /** Called with false on create and with true after items were changed. */
    abstract fun setLoading(loading: Boolean)

    /** Called on create and after the cached thumbnails were refreshed. */
    abstract fun reloadItems()

    /** Called after the selection or the configuration changed. */
    abstract fun refreshAdapter()

    /** Enter selection mode with every image selected ("Select all"). */
    private fun startSelectionMode() {
        lifecycleScope.launch(Dispatchers.Main) {
            selectionMode = true
            selectAll = true
            // The flags and list are filled before refreshAdapter and startActionMode, so the
            // adapter and the title both see the full selection.
            selectedItems.clear()
            for (item in allItems) {
                item.isSelected = true
                selectedItems.add(item)
            }
            refreshAdapter()
            // Started after selectedItems is filled, because onPrepareActionMode reads its size to
            // decide which items to show.
            actionMode = startActionMode(actionModeCallback)
            refreshTitle()
        }
    }

    /** Update the contextual-action-bar title with the current selection count out of the total. */
    private fun refreshTitle() {
        actionMode?.title =
            String.format(getString(R.string.selected_files), selectedItems.size, allItems.size)
        actionMode?.invalidate()
    }

    /** Leave selection mode and deselect everything. */
    fun clearSelection() {
        lifecycleScope.launch(Dispatchers.Main) {
            // Cleared together with the list so that taps after this point open the viewer
            // instead of toggling selection.
            selectionMode = false
            selectedItems.clear()
            for (item in allItems) {
                item.isSelected = false
            }
            refreshAdapter()
        }
    }

    /** Build the contextual (multi-select) [actionModeCallback]. */
    open fun createActionModeCallback() {
        val activity = this@GallerySelectionActivity
        actionModeCallback = object : ActionMode.Callback {
            // Called when the action mode is created; startActionMode() was called
            override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
                // Inflate a menu resource providing context menu items
                val inflater: MenuInflater = mode.menuInflater
                inflater.inflate(R.menu.context_menu, menu)
                return true
            }

            // Called each time the action mode is shown. Always called after onCreateActionMode, but
            // may be called multiple times if the mode is invalidated.
            // Return true if the menu or action mode was updated, false otherwise.
            override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
                val info = menu.findItem(R.id.menu_info)
                val wallpaper = menu.findItem(R.id.menu_wallpaper)
                // Info and wallpaper act on a single image, so they show only when exactly one
                // item is selected; zero or several hides both.
                if (selectedItems.size == 1) {
                    info.isVisible = true
                    wallpaper.isVisible = true
                } else {
                    info.isVisible = false
                    wallpaper.isVisible = false
                }
                val selectAllMenuItem = menu.findItem(R.id.menu_select_all)
                if (selectAll) {
                    selectAllMenuItem.title = activity.getString(R.string.select_none)
                } else {
                    selectAllMenuItem.title = activity.getString(R.string.select_all)
                }
                // Returning false is fine here: the visibility and title changes above apply to
                // the menu directly, and refreshTitle invalidates the mode on each change.
                return false
            }

            // Called when the user selects a context menu item
            override fun onActionItemClicked(
                mode: ActionMode,
                item: MenuItem
            ): Boolean {
                when (item.itemId) {
                    R.id.menu_move -> {
                        if (selectedItems.isNotEmpty()) {
                            FolderActions.chooseFolder(
                                activity,
                                selectedItems,
                                albums
                            ) {
                                setLoading(true)
                            }
                        } else {
                            activity.showToast(activity.getString(R.string.msg_select_file))
                        }
                        return true
                    }

                    R.id.menu_share -> {
                        if (selectedItems.isNotEmpty()) {
                            activity.shareSelectedImages(selectedItems) {
                                // The share sheet leaves this screen; the action mode is closed in
                                // onStart when the user comes back, not here, so the selection
                                // stays visible until then.
                                finishActionModeOnStart = true
                            }
                        } else {
                            activity.showToast(activity.getString(R.string.msg_select_file))
                        }
                        return true
                    }

                    R.id.menu_info -> {
                        activity.showImageInfo(selectedItems)
                        return true
                    }

                    R.id.menu_transfer -> {
                        if (selectedItems.isNotEmpty()) {
                            MediaTransfer.transferSelected(
                                activity, selectedItems, albums
                            ) {
                                setLoading(true)
                            }
                        } else {
                            activity.showToast(activity.getString(R.string.msg_select_file))
                        }
                        return true
                    }

                    R.id.menu_favorite -> {
                        lifecycleScope.launch(Dispatchers.Main) {
                            FavoriteDatabase.insertFavorites(activity, selectedItems)
                            activity.showToast(activity.getString(R.string.msg_inserted_favorite))
                            // Finishing triggers onDestroyActionMode, which clears the selection;
                            // this runs only after insertFavorites has returned.
                            actionMode?.finish()
                        }
                        return true
                    }

                    R.id.menu_select_all -> {
                        toggleSelectAll()
                        return true
                    }

                    R.id.menu_wallpaper -> {
                        if (selectedItems.isNotEmpty()) {
                            val intent = activity.createIntent(SetAsWallpaperActivity::class.java)
                            // Only the first selected item is passed; the action is only reachable
                            // with one item selected, since it is hidden otherwise.
                            intent.putExtra("filename", selectedItems[0].filePath)
                            activity.startActivity(intent)
                        } else {
                            activity.showToast(activity.getString(R.string.msg_select_file))
                        }
                        return true
                    }

                    R.id.menu_delete -> {
                        if (selectedItems.isNotEmpty()) {
                            activity.confirmDelete(
                                selectedItems
                            ) {
                                setLoading(true)
                            }
                        } else {
                            activity.showToast(activity.getString(R.string.msg_select_file))
                        }
                        return true
                    }

                    else -> return false
                }
            }

            // Called when the user exits the action mode
            override fun onDestroyActionMode(mode: ActionMode) {
                // Cleared first so that refreshTitle and other actionMode?. calls become no-ops
                // once the mode is gone.
                actionMode = null
                // Every way out of the mode (done button, back, finish() after favourite) ends
                // here, so the selection is always dropped with it.
                clearSelection()
            }
        }
    }

    /**
     * Tile tap: in selection mode toggle selection (and the visible checkbox/overlay); otherwise
     * return the picked item to the caller or open the image viewer at [position].
     */
    protected fun onItemClick(
        bean: MediaItem,
        bind: SquareImagesBinding,
        position: Int
    ) {
        if (selectionMode) {
            if (bean.isSelected) {
                bean.isSelected = false
                bind.bottomLeftImage.visibility = View.GONE
                bind.topLeftImage.visibility = View.GONE
                // The tile's overlay views are updated directly here so the grid need not be
                // refreshed for each tap.
                selectedItems.remove(bean)
                refreshTitle()
            } else {
                bean.isSelected = true
                bind.bottomLeftImage.visibility = View.VISIBLE
                bind.topLeftImage.visibility = View.VISIBLE
                selectedItems.add(bean)
                refreshTitle()
            }
        } else {
            // Set from the "is_return_intent" extra; in this case a tap hands the item back to the
            // caller instead of opening it.
            if (returnIntent) {
                val returnIntent = Intent()
                Logger.log("bean.filePath : " + bean.filePath)
                returnIntent.data = Uri.parse(bean.uriString)
                // Set the URI permission flag
                returnIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                setResult(RESULT_OK, returnIntent)
                finish()
            } else {
                // The viewer reads the list from this shared holder, and position indexes into it,
                // so it must hold allItems in the same order as the grid.
                FolderConfig.images.clear()
                FolderConfig.images.addAll(allItems)
                val intent = createIntent(
                    ImageViewerActivity::class.java
                ).putExtra("position", position)
                val options =
                    ActivityOptionsCompat.makeScaleUpAnimation(bind.root, 0, 0, bind.root.width, bind.root.height)
                launchForResult(intent, options) { result ->
                    if (result.resultCode == 3345 || result.resultCode == 3344) {
                        setLoading(true)
                    }
                }
            }
        }
    }

    /** Tile long-press: enter selection mode and select this item. */
    protected fun onItemLongClick(
        bean: MediaItem,
        bind: SquareImagesBinding
    ) {
        // Long-press does nothing in pick mode or while already selecting; in selection mode taps
        // go through onItemClick instead.
        if (!returnIntent && !selectionMode) {
            selectionMode = true
            // Only one item is selected, so the menu entry reads "Select all" rather than "Select
            // none".
            selectAll = false
            bean.isSelected = true
            bind.bottomLeftImage.visibility = View.VISIBLE
            bind.topLeftImage.visibility = View.VISIBLE
            selectedItems.add(bean)
            actionMode = startActionMode(actionModeCallback)
            refreshTitle()
        }
    }

    /** Load [path]'s thumbnail into [view] via Glide with the shared cache/signature policy. */
    protected fun loadThumb(path: String, view: ImageView, timestamp: String? = null) {
        Glide.with(this)
            .load(path)
            .centerCrop()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(R.drawable.gradient_overlay)
            .signature(ObjectKey(timestamp ?: File(path).lastModified().toString()))
            .into(view)
    }

    /** Persist a freshly computed thumbnail to [MediaItem.thumbnailPath] off the main thread. */
    fun cacheThumbnail(bean: MediaItem, drawable: Drawable) {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                File(FolderConfig.basePath).mkdirs()
                // The base folder is created first because FileOutputStream fails if the parent
                // folder is missing.
                FileOutputStream(bean.thumbnailPath).use { out ->
                    (drawable as BitmapDrawable).bitmap.compress(
                        Bitmap.CompressFormat.JPEG,
                        50,
                        out
                    )
                    out.flush()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /** Select or clear every tile and refresh the UI. */
    protected fun toggleSelectAll() {
        lifecycleScope.launch(Dispatchers.Main) {
            // The flag flips on each call: true clears the whole selection, false selects
            // every item in allItems.
            if (selectAll) {
                selectAll = false
                selectedItems.clear()
                for (item in allItems) {
                    item.isSelected = false
                }
            } else {
                selectAll = true
                selectedItems.clear()
                for (item in allItems) {
                    item.isSelected = true
                    selectedItems.add(item)
                }
            }
            refreshAdapter()
            refreshTitle()
        }
    }

    /** Reset the grid's column count for the new configuration and rebuild it. */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The column count depends on the configuration, so a fresh layout manager is set and the
        // adapter rebuilt.
        binding.recyclerView.layoutManager = GridLayoutManager(this, getDefaultGridColumnValue(this))
        refreshAdapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ListWithToolbarBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        setupActionBar(supportActionBar)
        returnIntent = intent.getBooleanExtra("is_return_intent", false)
        binding.progressBar.visibility = View.GONE
        // The spacing decoration is added once here; adding it again would stack the spacing.
        binding.recyclerView.addItemDecoration(GridSpacingDecoration(2))
        reloadItems()
        setLoading(false)
        // to deal with menu item
        createActionModeCallback()
    }

    /** The options menu is not shown when the screen was opened to pick an item. */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // In pick mode the screen only returns an item, so grid size, select all and slide show
        // are not offered.
        if (!returnIntent) {
            menuInflater.inflate(R.menu.option_menu, menu)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_favorite_grid_size -> {
                showChooseGridSizeDialog {
                    lifecycleScope.launch(Dispatchers.Main) {
                        // progress dialog
                        val progressDialog = MessageDialogFragment(
                            getString(R.string.processing),
                            getString(R.string.wait_refreshing_cached_thumbnail)
                        )
                        // Shown before the IO work so the user sees it while the cache is deleted.
                        progressDialog.showIn(supportFragmentManager, "")
                        withContext(Dispatchers.IO) {
                            delay(200)
                            // Cached thumbnails were made for the old tile size, so the whole
                            // folder is removed and reloadItems regenerates them.
                            File(FolderConfig.basePath).deleteRecursively()
                        }
                        Logger.log("reloadItems()")
                        progressDialog.dismissIfAttached()
                        reloadItems()
                    }
                }
            }

            R.id.action_select_all -> startSelectionMode()

            R.id.menu_slide_show -> {
                // The slide show reads the shared list, so it is replaced with this screen's items
                // before launch.
                FolderConfig.images.clear()
                FolderConfig.images.addAll(allItems)
                launchActivity(SlideShowActivity::class.java)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /** Load the banner into [binding.adViewContainer]. */
    override fun onStart() {
        super.onStart()
        // Loaded on every onStart and cleared in onStop, so the banner exists only while the
        // screen is visible.
        AdManager.loadBanner(binding.adViewContainer, this)

        // Finish the action mode that a share left open.
        if (finishActionModeOnStart) {
            finishActionModeOnStart = false
            actionMode?.finish()
        }
    }

    /** Clear the banner's container when leaving the foreground. */
    override fun onStop() {
        super.onStop()
        AdManager.clearAdContainer(binding.adViewContainer)
    }

    /** Exits selection mode while selecting; otherwise defers to the base class. */
    override fun handleBackPressed() {
        // Back leaves selection mode first; only a second back press leaves the screen.
        if (selectionMode) {
            clearSelection()
        } else {
            super.handleBackPressed()
        }
    }
}

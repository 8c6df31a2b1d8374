/*
 * Lets the user pick one media item of a bucket as that bucket's cover, in a bottom sheet. On
 * creation it loads the bucket's items on the IO dispatcher and pre-marks the one whose path
 * matches the stored cover. It then builds a four-column grid and shows the sheet, so the sheet
 * appears only after loading ends. Tapping cells changes the single `selectedFolder`. Tapping the
 * title writes or removes the bucket's entry in the shared `covers` map, saves it, dismisses the
 * sheet and runs `callbacks`.
 */
package app.ui.dialog

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.saveCovers
import app.ads.GridSpacingDecoration
import app.ads.MediaItem
import app.ads.loadPathWithSignature
import app.ui.binding.RecyclerFooterBinding
import app.ui.binding.SquareImagesBinding
import app.saf.MediaStoreQuery
import com.google.android.material.bottomsheet.BottomSheetDialog
import kk.gallery.FolderActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import util.FileUtils

class FolderSheetDialog(
    private val activity: FolderActivity,
    private val bucketId: String,
    private val covers: MutableMap<String, String>,
    private val callbacks: () -> Unit
) : BottomSheetDialog(activity) {
    /**
     * Declared before `init` so it is already inflated when `init` calls `setContentView`.
     */
    private val binding = RecyclerFooterBinding.inflate(activity.layoutInflater)

    /**
     * Replaced as a whole on the IO dispatcher, then read by the adapter on the main thread after
     * the load finishes.
     */
    private var folders = arrayListOf<MediaItem>()

    /**
     * At most one item is selected at a time; null means no cover, and confirming then removes the
     * bucket's entry.
     */
    private var selectedFolder:MediaItem? = null

    init {
        setContentView(binding.root)
        binding.titleText.setOnClickListener {
            onSelectClicked()
        }
        // `show()` runs only after the adapter is assigned, so no cell click can reach
        // `toggleSelection` while the `lateinit` adapter is still unset.
        activity.lifecycleScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                folders = MediaStoreQuery.listBucketItems(activity, bucketId)
                // If no item matches the stored cover path, or no cover is stored, nothing is
                // pre-selected.
                folders.find {
                    it.filePath == covers[bucketId]
                }?.let {
                    it.isFavorite = true
                    selectedFolder = it
                }
            }
            binding.recyclerView.layoutManager= GridLayoutManager(activity, 4)
            binding.recyclerView.addItemDecoration(GridSpacingDecoration(2))
            adapter = FolderAdapter()
            binding.recyclerView.adapter=adapter
            show()
        }
    }

    private lateinit var adapter: FolderAdapter

    /**
     * Deselecting hides the marks only on the tapped holder, with no adapter refresh. Selecting B
     * while A is marked clears every flag, marks B and rebinds all cells, so A's marks disappear.
     */
    private fun toggleSelection(item: MediaItem, binding: SquareImagesBinding) {
        if (item.isFavorite) {
            item.isFavorite = false
            binding.bottomLeftImage.visibility = View.GONE
            binding.topLeftImage.visibility = View.GONE
            selectedFolder = null
        } else {
            folders.forEach {
                it.isFavorite = false
            }
            item.isFavorite = true
            selectedFolder = item
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * The map write and the save run on IO, and only after both finish does the sheet dismiss and
     * call `callbacks` on the main thread.
     */
    private fun onSelectClicked() {
        val selected = selectedFolder
        if (selected != null) {
            activity.lifecycleScope.launch(Dispatchers.Main) {
                withContext(Dispatchers.IO) {
                    covers[bucketId] = selected.filePath
                    activity.saveCovers(covers)
                }
                dismiss()
                callbacks()
            }
        } else {
            activity.lifecycleScope.launch(Dispatchers.Main) {
                withContext(Dispatchers.IO) {
                    covers.remove(bucketId)
                    activity.saveCovers(covers)
                }
                dismiss()
                callbacks()
            }
        }
    }

    private inner class FolderAdapter : RecyclerView.Adapter<FolderAdapter.FolderHolder>() {

        inner class FolderHolder(val binding: SquareImagesBinding) : RecyclerView.ViewHolder(binding.root)


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FolderHolder {
            val binding = SquareImagesBinding.inflate(layoutInflater, parent, false)
            return FolderHolder(binding)
        }

        override fun getItemCount() = folders.size

        override fun onBindViewHolder(holder: FolderHolder, position: Int) {
            val item = folders[position]
            holder.binding.bottomRightImage.visibility =
                if (item.isImage) View.GONE else View.VISIBLE
            // Falls back to the full file when the thumbnail is missing; `dateModified` is the
            // load signature, so a changed file loads again.
            if (!FileUtils.fileExists(item.thumbnailPath))
                activity.loadPathWithSignature(
                    item.filePath, holder.binding.thumbnailImage,
                    "${item.dateModified}"
                )
            else
                activity.loadPathWithSignature(
                    item.thumbnailPath, holder.binding.thumbnailImage,
                    "${item.dateModified}"
                )
            // Both branches set the visibility because holders are recycled and may carry marks
            // from another item.
            if (item.isFavorite) {
                holder.binding.bottomLeftImage.visibility = View.VISIBLE
                holder.binding.topLeftImage.visibility = View.VISIBLE
            } else {
                holder.binding.bottomLeftImage.visibility = View.GONE
                holder.binding.topLeftImage.visibility = View.GONE
            }

            // The listener captures the item bound at this moment; rebinding the holder replaces
            // it.
            holder.binding.root.setOnClickListener {
                toggleSelection(item, holder.binding)
            }
        }

    }
}

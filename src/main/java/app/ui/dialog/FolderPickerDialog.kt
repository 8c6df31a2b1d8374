/*
 * Shows a bottom sheet listing albums and reports which one the user taps. On Android 11 and
 * later, the init block marks a folder selected when its cover path contains an allowed folder or
 * is empty, then moves selected folders to the top; on older versions every folder is marked
 * selected. The icon setting and cover map are loaded on the IO dispatcher, and the sheet is shown
 * only after that work finishes. A tap on a selected folder calls the callback with true; any
 * other folder calls it with false once tree-URI access is confirmed, and each such call is
 * followed by dismiss().
 */
package app.ui.dialog

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.ads.Album
import app.ads.AllowedFolders
import app.ads.loadCovers
import app.ads.SettingsKt.isCoverImageChangeEnabled
import app.ads.loadPathWithSignature
import app.base.HostActivity
import app.saf.confirmFolderAccess
import app.saf.isPermittedTreeUri
import app.saf.loadUriPermissionMap
import app.ui.isAtLeastAndroid11
import app.ui.binding.CardItemBinding
import app.ui.binding.RecyclerListBinding
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import util.FileUtils.fileExists

class FolderPickerDialog(
    private val activity: HostActivity,
    private val folders: ArrayList<Album>,
    private val allowMultiple: Boolean,
    private val callbacks: (Album, Boolean) -> Unit
) : BottomSheetDialog(activity) {
    private val binding = RecyclerListBinding.inflate(activity.layoutInflater)
    /**
     * Maps a bucketId to an assigned cover path; it is filled on the IO dispatcher before show()
     * runs.
     */
    private var covers = mapOf<String, String>()
    private var showIcons = true

    init {
        setContentView(binding.root)
        binding.emptyText.text = activity.getString(
            if (allowMultiple) R.string.no_local_subfolders else R.string.no_local_albums
        )
        binding.recyclerView.layoutManager = LinearLayoutManager(activity)
        binding.recyclerView.adapter = FolderAdapter()
        // Both folder flags and covers are written inside withContext, and show() waits for it, so
        // the sheet appears already holding the prepared data.
        activity.lifecycleScope.launch(Dispatchers.Main) {
            // Prepare the folder list off the main thread, then show the sheet
            withContext(Dispatchers.IO) {
                if (activity.isAtLeastAndroid11()) {
                    folders.forEach { folder ->
                        if (AllowedFolders.allowedFolders.any { folder.coverPath.contains(it) }) {
                            folder.isSelected = true
                        }

                        if (folder.coverPath.isEmpty()) {
                            folder.isSelected = true
                        }
                    }

                    if (folders.size > 1) {
                        // Sorting on !isSelected puts false (selected) before true; sortWith is
                        // stable, so [A unselected, B selected, C selected] becomes [B, C, A].
                        val comparator = compareBy<Album> { !it.isSelected }
                        folders.sortWith(comparator)
                    }
                } else {
                    // On these versions every tap takes the selected branch, so no permission
                    // check happens.
                    folders.forEach { it.isSelected = true }
                }

                showIcons = isCoverImageChangeEnabled(activity)
                covers = activity.loadCovers()
            }
            show()
        }
    }

    private inner class FolderAdapter : RecyclerView.Adapter<FolderViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FolderViewHolder {
            val binding = CardItemBinding.inflate(
                layoutInflater,
                parent,
                false
            )
            return FolderViewHolder(binding)
        }

        override fun getItemCount(): Int = folders.size

        override fun onBindViewHolder(holder: FolderViewHolder, position: Int) {
            holder.bindItem(folders[position])
        }

        fun FolderViewHolder.bindItem(bean: Album) {
            // A bucketId with no entry gives an empty string, which sends binding to the album's
            // own cover.
            val assignedPath = covers[bean.bucketId].orEmpty()
            if (showIcons && assignedPath.isNotEmpty() && fileExists(assignedPath)) {
                activity.loadPathWithSignature(assignedPath, binding.imageIcon)
            } else {
                // Only this branch passes the album's dateModified as the extra third argument.
                activity.loadPathWithSignature(bean.coverPath, binding.imageIcon, bean.dateModified.toString())
            }

            binding.subtitleText.text = bean.name
            // For example, an itemCount of 12 produces "12 " followed by the photos string.
            binding.titleText.text = "${bean.itemCount} ${activity.getString(R.string.txt_photos)}"

            binding.actionIcon.visibility = if (bean.isHidden) View.VISIBLE else View.GONE
            binding.contentLayout.setOnClickListener {
                // Selected folders skip the URI permission lookup entirely.
                if (bean.isSelected) {
                    callbacks(bean, true)
                    dismiss()
                } else {
                    val permissionMap = activity.loadUriPermissionMap()
                    // A path missing from the map yields an empty string, which is then checked by
                    // isPermittedTreeUri.
                    val treeUriString = permissionMap[bean.path].orEmpty()
                    if (activity.isPermittedTreeUri(treeUriString)) {
                        callbacks(bean, false)
                        dismiss()
                    } else {
                        // Here the callback and dismiss run only from the block handed to
                        // confirmFolderAccess.
                        activity.confirmFolderAccess(bean.path) {
                            callbacks(bean, false)
                            dismiss()
                        }
                    }
                }
            }
        }
    }

    private class FolderViewHolder(val binding: CardItemBinding) : RecyclerView.ViewHolder(binding.root)
}

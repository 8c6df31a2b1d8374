/*
 * Shows the shared FolderConfig.images list in a ViewPager2. Image pages load through loadPath and
 * video pages through VideoPlayerView. The page callback keeps the title and the crop button in
 * step with the current item, and the footer buttons share, favorite, crop or delete that item.
 * Crop and delete change the files or the list, so they set a result code for the opener, and
 * deleting the last remaining item closes the screen.
 */
package kk.gallery

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.ads.FavoriteDatabase
import app.ads.FolderConfig
import app.ads.MediaItem
import app.ads.loadPath
import app.ads.shareSelectedImages
import app.base.HostActivity
import app.filemove.confirmDelete
import app.ui.binding.HomeBinding
import app.ui.binding.ImageViewerBinding
import app.ui.binding.VideoItemBinding
import app.ui.createIntent
import app.ui.scanMediaFiles
import app.ui.showToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

/**
 * Pages through FolderConfig.images from the "position" extra. The result is 3344 after a delete
 * and 3345 after a crop, so the grid that opened it reloads.
 */
class ImageViewerActivity : HostActivity() {
    private lateinit var binding: HomeBinding
    private val pageAdapter = PageAdapter()
    private val pageChange = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            // Reads the shared list directly, so the list must still hold the item for that page
            // when this runs.
            val item = FolderConfig.images[position]
            supportActionBar?.title = item.fileName
            // Only pictures can be cropped.
            binding.fourthLayout.visibility = if (item.isImage) View.VISIBLE else View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = HomeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        setupActionBar(supportActionBar)

        binding.viewPager.adapter = pageAdapter
        // Registered before setCurrentItem, so the jump to the starting page reaches the callback.
        binding.viewPager.registerOnPageChangeCallback(pageChange)
        binding.viewPager.setCurrentItem(intent.getIntExtra("position", 0), false)

        binding.secondLayout.setOnClickListener { shareSelectedImages(arrayListOf(currentItem()), null) }
        binding.thirdLayout.setOnClickListener {
            lifecycleScope.launch(Dispatchers.Main) {
                // Runs in a coroutine on the main thread, so the toast appears only after
                // insertFavorites returns.
                FavoriteDatabase.insertFavorites(this@ImageViewerActivity, arrayListOf(currentItem()))
                showToast(getString(R.string.msg_inserted_favorite))
            }
        }
        binding.fourthLayout.setOnClickListener { cropCurrentItem() }
        binding.fifthLayout.setOnClickListener { deleteCurrentItem() }
    }

    private fun currentItem(): MediaItem = FolderConfig.images[binding.viewPager.currentItem]

    /** The crop is saved as a new picture beside the original. */
    private fun cropCurrentItem() {
        val source = File(currentItem().filePath)
        // For dir/cat.png with the clock at 12345 ms this gives dir/cat_12345.jpg, so each crop
        // gets a new name.
        val outputPath = File(source.parent, "${source.nameWithoutExtension}_${System.currentTimeMillis()}.jpg").path
        val intent = createIntent(CropperActivity::class.java)
            .putExtra("filePath", source.path)
            .putExtra("outputPath", outputPath)
        launchForResult(intent) {
            if (it.resultCode == RESULT_OK) {
                // The new file is scanned so the media store can list it.
                scanMediaFiles(arrayListOf(outputPath))
                setResult(3345)
            }
        }
    }

    private fun deleteCurrentItem() {
        // position is read once and used for the confirm, the removal and the reselection: with
        // five items, deleting index 4 reselects 3, while deleting index 2 keeps 2, which now
        // shows the former item 3.
        val position = binding.viewPager.currentItem
        confirmDelete(arrayListOf(FolderConfig.images[position])) {
            setResult(3344)
            FolderConfig.images.removeAt(position)
            pageAdapter.notifyItemRemoved(position)
            // The page index may stay the same, so the title and crop button follow the page now shown.
            if (FolderConfig.images.isEmpty()) finish()
            else pageChange.onPageSelected(minOf(position, FolderConfig.images.lastIndex))
        }
    }

    private inner class PageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        inner class ImageHolder(val binding: ImageViewerBinding) : RecyclerView.ViewHolder(binding.root)
        inner class VideoHolder(val binding: VideoItemBinding) : RecyclerView.ViewHolder(binding.root)

        override fun getItemCount(): Int = FolderConfig.images.size

        /**
         * Type 0 is a picture and 1 a video, chosen per item so a mixed list reuses the right
         * holder.
         */
        override fun getItemViewType(position: Int): Int = if (FolderConfig.images[position].isImage) 0 else 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            if (viewType == 0) {
                ImageHolder(ImageViewerBinding.inflate(layoutInflater, parent, false))
            } else {
                VideoHolder(VideoItemBinding.inflate(layoutInflater, parent, false))
            }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = FolderConfig.images[position]
            if (holder is ImageHolder) {
                loadPath(item.filePath, holder.binding.photoView)
            } else if (holder is VideoHolder) {
                holder.binding.titleText.text = item.fileName
                // The player's back icon runs the activity's own back handling.
                holder.binding.videoPlayer.onBackClicked { handleBackPressed() }
                // Videos load without autoplay, so a video paged to shows its first frame until
                // play is tapped.
                holder.binding.videoPlayer.setVideo(Uri.parse(item.uriString), false)
            }
        }

        // A video paged away from stops playing.
        override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
            if (holder is VideoHolder) holder.binding.videoPlayer.pause()
        }
    }
}

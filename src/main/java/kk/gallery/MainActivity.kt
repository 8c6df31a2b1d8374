/*
 * Lists the media-store buckets as album cards and opens one in FolderActivity on tap.
 * reLoadGallery fills albums and covers on the IO dispatcher and then refreshes the list on the
 * main thread. It runs again whenever an opened album reports RESULT_OK outside pick mode. When
 * started with ACTION_PICK or ACTION_GET_CONTENT, the return flag is set and passed down, so a
 * result from the album is forwarded to the calling app and this screen finishes. The banner ad is
 * loaded on each start and cleared on each stop.
 */
package kk.gallery

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.AdManager
import app.ads.Album
import app.ads.ConsentHelper
import app.ads.SettingsKt.isCoverImageChangeEnabled
import app.ads.loadCovers
import app.ads.loadPathWithSignature
import app.saf.MediaStoreQuery
import app.storage.StorageHelper
import app.ui.binding.CardItemBinding
import app.ui.createIntent
import app.ui.isSavedDataSuccess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The launcher: the albums of the media store, with the drawer. */
class MainActivity : BaseDrawerActivity() {
    private var albums = ArrayList<Album>()
    private var covers = mutableMapOf<String, String>()
    private val albumAdapter = AlbumAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Started by another app to pick an image or video: a tapped item is handed back to it.
        if (intent.action == Intent.ACTION_PICK || intent.action == Intent.ACTION_GET_CONTENT) {
            setReturnIntent(true)
        }
        // It is only constructed; the instance is not kept here.
        ConsentHelper(this)
        // Below Android 11 this notes the storage roots that need a granted folder (SAF) to write.
        StorageHelper.checkStorageWritable(this)
        // reLoadGallery shows loadingView, not progressBar, while it loads.
        baseBinding.includedContent.progressBar.visibility = View.GONE
        baseBinding.includedContent.recyclerView.layoutManager = LinearLayoutManager(this)
        baseBinding.includedContent.recyclerView.adapter = albumAdapter
        reLoadGallery()
    }

    override fun reLoadGallery(refreshAll: Boolean) {
        lifecycleScope.launch(Dispatchers.Main) {
            baseBinding.includedContent.loadingView.visibility = View.VISIBLE
            // Both queries run on the IO dispatcher; the adapter is notified only after control is
            // back on the main thread.
            withContext(Dispatchers.IO) {
                albums = MediaStoreQuery.listBuckets(this@MainActivity, null)
                covers = loadCovers()
            }
            baseBinding.includedContent.loadingView.visibility = View.GONE
            baseBinding.includedContent.emptyView.visibility = if (albums.isEmpty()) View.VISIBLE else View.GONE
            albumAdapter.notifyDataSetChanged()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)
        checkedMenuItem = menu.findItem(R.id.menu_premium)
        // The premium item is shown only while isSavedDataSuccess returns false, and the item is
        // kept in checkedMenuItem.
        checkedMenuItem?.isVisible = !isSavedDataSuccess()
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_premium) {
            checkPremiumStatus()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        // The banner is loaded in onStart and cleared in onStop, so it exists only while the
        // screen is visible.
        AdManager.loadBanner(baseBinding.includedContent.adViewContainer, this)
    }

    override fun onStop() {
        super.onStop()
        AdManager.clearAdContainer(baseBinding.includedContent.adViewContainer)
    }

    private fun openFolder(album: Album) {
        val intent = createIntent(FolderActivity::class.java)
        intent.putExtra("bucket_id", album.bucketId)
        intent.putExtra("folder_name", album.name)
        // The pick flag travels with the intent, so FolderActivity can leave out its album menu in
        // pick mode.
        intent.putExtra("is_return_intent", isReturnIntent())
        launchForResult(intent) {
            // RESULT_OK is the picked item in pick mode, otherwise a change inside the album
            // (items deleted, moved or copied, the cover changed).
            if (it.resultCode == RESULT_OK) {
                if (isReturnIntent()) {
                    // it.data is forwarded unchanged to the app that asked for content.
                    setResult(RESULT_OK, it.data)
                    finish()
                } else {
                    reLoadGallery()
                }
            }
        }
    }

    private inner class AlbumAdapter : RecyclerView.Adapter<AlbumAdapter.AlbumHolder>() {
        inner class AlbumHolder(val binding: CardItemBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumHolder =
            AlbumHolder(CardItemBinding.inflate(layoutInflater, parent, false))

        override fun getItemCount(): Int = albums.size

        override fun onBindViewHolder(holder: AlbumHolder, position: Int) {
            val album = albums[position]
            // A cover chosen in the album (FolderSheetDialog) replaces the newest item's picture.
            val cover = covers[album.bucketId]
            // The chosen cover is used only while the cover-change setting is on; otherwise, or
            // with no saved cover, the album's own cover path is loaded with its modification
            // time.
            if (isCoverImageChangeEnabled(this@MainActivity) && cover != null) {
                loadPathWithSignature(cover, holder.binding.imageIcon)
            } else {
                loadPathWithSignature(album.coverPath, holder.binding.imageIcon, album.dateModified.toString())
            }
            // For an album of 12 items the title reads 12 followed by the txt_photos string, and
            // the album name goes in the subtitle.
            holder.binding.titleText.text = "${album.itemCount} ${getString(R.string.txt_photos)}"
            holder.binding.subtitleText.text = album.name
            // The card's action icon is hidden for album rows.
            holder.binding.actionIcon.visibility = View.GONE
            holder.binding.contentLayout.setOnClickListener { openFolder(album) }
        }
    }
}

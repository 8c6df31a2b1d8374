package kk.gallery

import android.os.Bundle
import android.view.Menu
import app.ads.MediaItem
import app.saf.MediaStoreQuery

/** All media of the store, newest first, in the album grid. */
class TimeLineActivity : FolderActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.title = getString(R.string.timeline)
    }

    // Every item is larger than -1 bytes.
    override fun loadItems(): ArrayList<MediaItem> =
        ArrayList(MediaStoreQuery.listFilesLargerThan(this, -1L).sortedByDescending { it.dateModified })

    /** The timeline is no album, so it has no cover to change. */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        // super may add folder_menu. In pick mode the item is absent, and removeItem then does
        // nothing.
        menu.removeItem(R.id.menu_change_cover)
        return true
    }
}

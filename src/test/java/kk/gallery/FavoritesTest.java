/*
 * Drives the gallery's favourites through real activities under Robolectric, against one two-item
 * "Trip" album that setUp indexes before each test. Helpers open that album by its bucket id, wait
 * for a grid to lay out a given number of tiles, and read the favourites database through a
 * blocking coroutine call. Tests add favourites from the viewer or from the album's selection
 * menu, then check FavoritesActivity, the database and any returned result. The helpers let one
 * test chain screens by passing one activity's started intent to the next.
 */
package kk.gallery;

import static kk.gallery.TimeLineTest.uriOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import app.ads.FavoriteDatabase;
import app.ads.FolderConfig;
import app.ads.MediaItem;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Favourites: added from the viewer and the selection menu, listed, removed, migrated from `favdata`, picked. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
    /**
     * A fresh root folder for each test, so albums and files from one test never reach the next.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private File album;

    @Before
    public void setUp() throws Exception {
        TestMedia.register();
        // Two items named from "Trip"; later tests rely on that count (grids of 2) and on the file
        // name Trip0.png.
        album = TestMedia.album(tmp.getRoot(), "Trip", 2, 32);
        TestMedia.index(album);
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setClass fills in the component, so the intent can be a bare one or one captured from
        // another activity; setup() runs the lifecycle through resume before the activity is
        // returned.
        return Robolectric.buildActivity(type, intent.setClass(TestMedia.context(), type)).setup().get();
    }

    /** Waits until the screen's grid shows n tiles and returns it. */
    static RecyclerView grid(Activity activity, int n) {
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        // Both counts are needed: the adapter can already report n while no views are attached,
        // and callers then use getChildAt, which needs laid-out children.
        boolean shown = TestMedia.idleUntil(() -> grid.getAdapter().getItemCount() == n && grid.getChildCount() == n);
        // The message shows adapter count and child count, e.g. "grid of 2: 2/0" when items are
        // loaded but not yet laid out.
        assertTrue("grid of " + n + ": " + grid.getAdapter().getItemCount() + "/" + grid.getChildCount(), shown);
        return grid;
    }

    static <T> T await(kotlin.jvm.functions.Function2<kotlinx.coroutines.CoroutineScope, kotlin.coroutines.Continuation<? super T>, Object> call) throws InterruptedException {
        // runBlocking with an empty context runs the suspend call on the test thread and returns
        // its result, so Kotlin suspend functions can be called from Java by passing the lambda's
        // continuation.
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, call);
    }

    private FolderActivity openAlbum() {
        String bucket;
        // Reads only bucket_id and takes the first row, which works because setUp indexes just the
        // one album; on an empty store moveToFirst fails and getString throws.
        try (Cursor c = TestMedia.context().getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[] {"bucket_id"}, null, null, null)) {
            c.moveToFirst();
            bucket = c.getString(0);
        }
        return start(FolderActivity.class, new Intent().putExtra("bucket_id", bucket).putExtra("folder_name", "Trip"));
    }

    /** Selects both album items and presses the selection menu's "Favourite". */
    private FolderActivity favouriteBoth() {
        FolderActivity folder = openAlbum();
        RecyclerView grid = grid(folder, 2);
        // The long press starts the selection with the first tile; the plain click that follows
        // adds the second, because a click adds to the selection while one is active.
        grid.getChildAt(0).performLongClick();
        grid.getChildAt(1).performClick();
        folder.getActionMode().getMenu().performIdentifierAction(R.id.menu_favorite, 0);
        // The action mode closing is what this helper waits on before reading the database.
        assertTrue(TestMedia.idleUntil(() -> folder.getActionMode() == null));
        return folder;
    }

    private ArrayList<MediaItem> favourites() throws InterruptedException {
        return await((scope, cont) -> FavoriteDatabase.INSTANCE.loadFavorites(TestMedia.context(), cont));
    }

    // The viewer's favourite action stores the item; FavoritesActivity lists it and its menu removes it.
    @Test
    public void viewerAddsFavouriteThatTheListShowsAndRemoves() throws Exception {
        FolderActivity folder = openAlbum();
        grid(folder, 2).getChildAt(1).performClick();
        Intent viewer = shadowOf(folder).getNextStartedActivity();
        // Index 1 of the shared image list is taken to be the tile tapped at position 1.
        MediaItem picked = FolderConfig.images.get(1);
        // Pressing this view in the viewer is the favourite action; the toast below confirms it
        // stored the item.
        start(ImageViewerActivity.class, viewer).findViewById(R.id.homeThirdLayout).performClick();
        assertTrue(TestMedia.idleUntil(() -> "Added to favorites".equals(ShadowToast.getTextOfLatestToast())));

        FavoritesActivity favorites = start(FavoritesActivity.class, new Intent());
        // Exactly one favourite exists here, so index 0 is the item picked in the viewer.
        assertEquals(picked.getFilePath(), favourites().get(0).getFilePath());
        grid(favorites, 1).getChildAt(0).performLongClick();
        favorites.getActionMode().getMenu().performIdentifierAction(R.id.menu_remove_favorites, 0);
        // The empty view appearing shows the list dropped the removed tile; the database check
        // that follows proves the row is gone too.
        assertTrue(TestMedia.idleUntil(() -> favorites.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE));
        assertTrue(favourites().isEmpty());
    }

    // "Favourite" in the album's selection menu stores every selected item and ends the selection.
    @Test
    public void selectionMenuAddsFavourites() throws Exception {
        FolderActivity folder = favouriteBoth();
        assertTrue(folder.getSelectedItems().isEmpty());
        assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast());
        assertEquals(2, favourites().size());
        // The list's own selection: "Select all" ticks every tile.
        FavoritesActivity favorites = start(FavoritesActivity.class, new Intent());
        RecyclerView list = grid(favorites, 2);
        list.getChildAt(0).performLongClick();
        favorites.getActionMode().getMenu().performIdentifierAction(R.id.menu_select_all, 0);
        // The top-left image is each tile's tick; both tiles must show it, not only the
        // long-pressed one.
        assertTrue(TestMedia.idleUntil(() -> list.getChildAt(0).findViewById(R.id.topLeftImage).getVisibility() == View.VISIBLE
                && list.getChildAt(1).findViewById(R.id.topLeftImage).getVisibility() == View.VISIBLE));
    }

    // The old serialized set of paths in files/favdata is moved into the database, then deleted.
    @Test
    public void migratesOldFavdataFile() throws Exception {
        File old = new File(TestMedia.context().getFilesDir(), "favdata");
        HashSet<String> paths = new HashSet<>();
        paths.add(new File(album, "Trip0.png").getPath());
        paths.add(new File(album, "gone.png").getPath()); // not in the media store: dropped
        // Java serialization of a HashSet of path strings, the form the migration reads from
        // files/favdata.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(old))) {
            out.writeObject(paths);
        }
        // Opening the list runs the migration; a grid of 1 shows Trip0.png was kept and gone.png
        // was not.
        grid(start(FavoritesActivity.class, new Intent()), 1);
        assertFalse(old.exists());
        assertEquals(new File(album, "Trip0.png").getPath(), favourites().get(0).getFilePath());
    }

    // A favourite whose file is gone is not listed and its row is removed.
    @Test
    public void favouriteWithMissingFileIsDropped() throws Exception {
        favouriteBoth();
        assertTrue(new File(album, "Trip0.png").delete());
        grid(start(FavoritesActivity.class, new Intent()), 1);
        // The media id is the URI's last path segment parsed as a long, the key isFavorite looks
        // up.
        long gone = Long.parseLong(Uri.parse(uriOf("Trip0.png")).getLastPathSegment());
        // False means the row was deleted, not only hidden from the list.
        assertFalse(await((scope, cont) -> FavoriteDatabase.INSTANCE.isFavorite(TestMedia.context(), gone, cont)));
    }

    // In pick mode a tapped favourite is returned; the drawer passes it on to the caller.
    @Test
    public void pickedFavouriteGoesBackThroughTheDrawer() throws Exception {
        favouriteBoth();
        MainActivity main = start(MainActivity.class, new Intent(Intent.ACTION_PICK));
        main.baseBinding.navigationView.getMenu().performIdentifierAction(R.id.nav_favorites, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        // The drawer marks the favourites screen as a return screen when the main screen was
        // started with ACTION_PICK.
        assertTrue(open.getBooleanExtra("is_return_intent", false));
        FavoritesActivity favorites = start(FavoritesActivity.class, open);
        grid(favorites, 2).getChildAt(0).performClick();
        assertTrue(favorites.isFinishing());
        Intent pick = shadowOf(favorites).getResultIntent();
        // The returned data is the first favourite's URI string, matching the tile tapped at
        // position 0.
        assertEquals(favourites().get(0).getUriString(), pick.getData().toString());

        // Feeds the picked result back under the same intent; the main screen finishes and passes
        // the same data on.
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, pick);
        assertTrue(main.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
        assertEquals(pick.getData(), shadowOf(main).getResultIntent().getData());
    }
}

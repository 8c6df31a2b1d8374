package kk.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.ads.CoverStoreKt;
import app.ads.FolderConfig;
import app.ads.MediaItem;
import app.ui.AppUtils;
import app.ui.dialog.MessageDialogFragment;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import util.DateFormatter;

/** One album's grid (FolderActivity): items, thumbnails, cover, selection, share, info, grid size. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    File trips;
    MainActivity main;
    Intent open;
    ActivityController<FolderActivity> controller;

    /** "Trips": 3 pictures and a video, the video the newest. */
    @Before
    public void media() throws Exception {
        TestMedia.register();
        trips = TestMedia.album(tmp.getRoot(), "Trips", 3, 16);
        // 2048 zero bytes that nothing can decode, which is why thumbnailsCached checks only
        // images.
        try (FileOutputStream out = new FileOutputStream(new File(trips, "clip.mp4"))) {
            out.write(new byte[2048]);
        }
        long time = GalleryTest.NOW;
        // Times rise 10 s apart from NOW + 10_000 (Trips1) to NOW + 40_000 (clip.mp4). Newest
        // first, that reads clip, Trips2, Trips0, Trips1.
        for (String name : new String[]{"Trips1.png", "Trips0.png", "Trips2.png", "clip.mp4"}) {
            new File(trips, name).setLastModified(time += 10_000);
        }
        // Indexing runs after the times are set, so it sees the final modification times.
        TestMedia.index(tmp.getRoot());
    }

    @After
    public void clearSettings() {
        // Grid size and the video filter live in preferences and would otherwise carry into the
        // next test.
        AppUtils.getPreferences(TestMedia.context()).edit().clear().commit();
    }

    /** Opens "Trips" from the launcher, as a tap on its row does, and waits for its tiles. */
    FolderActivity openAlbum(int tiles) {
        main = GalleryTest.start(new Intent(Intent.ACTION_MAIN));
        // The launcher must list exactly the one album before it is tapped.
        TestMedia.idleUntil(() -> GalleryTest.rows(main).size() == 1);
        open = GalleryTest.tapAlbum(main, "Trips");
        controller = Robolectric.buildActivity(FolderActivity.class, open).setup();
        FolderActivity folder = controller.get();
        TestMedia.idleUntil(() -> grid(folder).getChildCount() == tiles);
        // idleUntil only reports a timeout, so the count is asserted again to fail with the actual
        // number.
        assertEquals(tiles, grid(folder).getChildCount());
        return folder;
    }

    static RecyclerView grid(Activity activity) {
        return activity.findViewById(R.id.recyclerView);
    }

    static View tile(Activity activity, int i) {
        return grid(activity).getChildAt(i);
    }

    static List<String> paths(List<MediaItem> items) {
        List<String> paths = new ArrayList<>();
        for (MediaItem item : items) paths.add(item.getFilePath());
        return paths;
    }

    /** The thumbnails cached for the album's pictures (a video's is written only if Glide decodes it). */
    static boolean thumbnailsCached(FolderActivity folder) {
        for (MediaItem item : folder.getAllItems()) {
            if (item.isImage() && !new File(item.getThumbnailPath()).exists()) return false;
        }
        return true;
    }

    /** Waits for the selection's background work, then checks the action mode's title. */
    static void assertTitle(String expected, FolderActivity folder) {
        // The title is set after background work. String.valueOf tolerates a title that is still
        // null.
        TestMedia.idleUntil(() -> folder.getActionMode() != null && expected.equals(String.valueOf(folder.getActionMode().getTitle())));
        assertEquals(expected, folder.getActionMode().getTitle().toString());
    }

    static void action(FolderActivity folder, int id) {
        folder.getActionMode().getMenu().performIdentifierAction(id, 0);
        // The menu action posts work to the main looper, and idling runs it before anything is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The album lists its items newest first in a grid, marks the video, caches the thumbnails.
    @Test
    public void albumListsItemsAndCachesThumbnails() {
        FolderActivity folder = openAlbum(4);
        assertEquals("Trips", folder.getSupportActionBar().getTitle().toString());
        assertEquals(List.of(new File(trips, "clip.mp4").getPath(), new File(trips, "Trips2.png").getPath(),
                new File(trips, "Trips0.png").getPath(), new File(trips, "Trips1.png").getPath()), paths(folder.getAllItems()));
        // Tile 0 is the video, the only tile whose bottom-right marker shows.
        assertEquals(View.VISIBLE, tile(folder, 0).findViewById(R.id.bottomRightImage).getVisibility());
        assertEquals(View.GONE, tile(folder, 1).findViewById(R.id.bottomRightImage).getVisibility());
        assertTrue(TestMedia.idleUntil(() -> thumbnailsCached(folder)));
        // Picture thumbnails live under FolderConfig.basePath, the directory a grid-size change
        // clears.
        assertTrue(folder.getAllItems().get(1).getThumbnailPath().startsWith(FolderConfig.basePath));
    }

    // The album's cover is chosen in FolderSheetDialog, saved by CoverStore, and the change reported (RESULT_OK).
    @Test
    public void coverIsChangedFromTheSheet() {
        FolderActivity folder = openAlbum(4);
        folder.onOptionsItemSelected(new RoboMenuItem(R.id.menu_change_cover));
        TestMedia.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView tiles = sheet.findViewById(R.id.sheetRecyclerView);
        TestMedia.idleUntil(() -> tiles.getChildCount() == 4);
        // The third tile is Trips0.png in newest-first order, which the cover store must then
        // hold.
        tiles.getChildAt(2).performClick();
        sheet.findViewById(R.id.sheetTitleText).performClick();
        TestMedia.idleUntil(() -> !sheet.isShowing());
        // Covers are keyed by the bucket id the launcher put into the intent.
        String bucket = open.getStringExtra("bucket_id");
        assertEquals(new File(trips, "Trips0.png").getPath(), CoverStoreKt.loadCovers(folder).get(bucket));
        assertEquals(Activity.RESULT_OK, shadowOf(folder).getResultCode());
    }

    // Long press starts selection, taps toggle it, select all / none; the title reads "n of m".
    @Test
    public void selectionCountsInTitle() {
        FolderActivity folder = openAlbum(4);
        tile(folder, 1).performLongClick();
        assertTitle("1 of 4", folder);
        tile(folder, 2).performClick();
        assertTitle("2 of 4", folder);
        // Info and wallpaper act on one item only; the menu follows each change of the selection.
        assertFalse(folder.getActionMode().getMenu().findItem(R.id.menu_info).isVisible());
        assertFalse(folder.getActionMode().getMenu().findItem(R.id.menu_wallpaper).isVisible());
        tile(folder, 2).performClick();
        assertTitle("1 of 4", folder);
        assertTrue(folder.getActionMode().getMenu().findItem(R.id.menu_wallpaper).isVisible());
        action(folder, R.id.menu_select_all);
        assertTitle("4 of 4", folder);
        // With all items selected, the same item turns into "Select none", and pressing it again
        // clears the selection while the mode stays open.
        assertEquals("Select none", folder.getActionMode().getMenu().findItem(R.id.menu_select_all).getTitle().toString());
        action(folder, R.id.menu_select_all);
        assertTitle("0 of 4", folder);
        folder.getActionMode().finish();
        // Until selection mode has ended, a tap would toggle selection instead of opening the
        // viewer.
        TestMedia.idleUntil(() -> !folder.getSelectionMode());
        // Out of selection mode a tap opens the viewer again.
        tile(folder, 1).performClick();
        assertEquals(ImageViewerActivity.class.getName(), shadowOf(folder).getNextStartedActivity().getComponent().getClassName());
        // The options menu's select-all starts selection with every item already ticked.
        folder.onOptionsItemSelected(new RoboMenuItem(R.id.action_select_all));
        assertTitle("4 of 4", folder);
    }

    // Sharing the selected items starts a chooser whose intent carries their content URIs.
    @Test
    public void shareCarriesSelectedStreams() {
        FolderActivity folder = openAlbum(4);
        tile(folder, 0).performLongClick();
        tile(folder, 3).performClick();
        action(folder, R.id.menu_share);
        // The chooser is started asynchronously, after the selected items' URIs are gathered.
        TestMedia.idleUntil(() -> shadowOf(folder).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(folder).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        List<MediaItem> items = folder.getAllItems();
        assertEquals(List.of(Uri.parse(items.get(0).getUriString()), Uri.parse(items.get(3).getUriString())),
                send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        // Item 0 is the video, so its URI comes from the media store's video collection.
        assertTrue(items.get(0).getUriString().startsWith("content://media/external/video/media/"));
        // Shared by file name, an item goes out as a content URI of the app's file provider, readable by the receiver.
        AppUtils.shareFiles(folder, List.of(items.get(1).getFilePath()), List.of(), null);
        send = shadowOf(folder).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The provider authority is the app's package name.
        assertEquals("kk.gallery", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Back from the share sheet, the selection ends.
        controller.pause().stop().restart().start().resume();
        assertNull(folder.getActionMode());
    }

    // The info action shows a dialog with the item's name and dates.
    @Test
    public void infoDialogShowsTheItem() {
        FolderActivity folder = openAlbum(4);
        tile(folder, 1).performLongClick();
        // With one item selected, the info action is available.
        action(folder, R.id.menu_info);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<String> texts = new ArrayList<>();
        collectTexts(dialog.getWindow().getDecorView(), texts);
        File picture = new File(trips, "Trips2.png");
        assertTrue(texts.toString(), texts.contains("Trips2.png"));
        // The expected date is truncated to whole seconds (12_345 ms gives 12_000) before
        // formatting, to match the second precision shown.
        assertTrue(texts.toString(), texts.contains(DateFormatter.formatTimestamp(picture.lastModified() / 1000 * 1000)));
    }

    static void collectTexts(View view, List<String> texts) {
        // Walks the whole view tree, so texts nested at any depth are found.
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    // A new grid size is saved, the thumbnail cache is dropped and rebuilt, the grid gets that many columns.
    @Test
    public void gridSizeRebuildsThumbnailCache() throws Exception {
        FolderActivity folder = openAlbum(4);
        assertTrue(TestMedia.idleUntil(() -> thumbnailsCached(folder)));
        // A file the app never wrote. Its removal proves the whole cache directory was dropped,
        // not just known entries.
        File stale = new File(FolderConfig.basePath, "stale");
        assertTrue(stale.createNewFile());
        folder.onOptionsItemSelected(new RoboMenuItem(R.id.menu_favorite_grid_size));
        AlertDialog sizes = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(sizes).clickOnItem(2); // 5x5
        // Both must hold: the cache is gone and the grid has 5 columns.
        assertTrue(TestMedia.idleUntil(() -> !stale.exists()
                && ((GridLayoutManager) grid(folder).getLayoutManager()).getSpanCount() == 5));
        // The cache is rebuilt afterwards for every picture.
        assertTrue(TestMedia.idleUntil(() -> thumbnailsCached(folder)));
        assertEquals(5, app.ads.SettingsKt.getDefaultGridColumnValue(folder));
    }

    // Rotated while its progress dialog shows, the album comes back without the dialog, whose task ended.
    @Test
    public void rotationClosesProgressDialog() {
        FolderActivity folder = openAlbum(4);
        folder.onOptionsItemSelected(new RoboMenuItem(R.id.menu_favorite_grid_size));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        // Idled only once, so the progress dialog is still showing when the activity is recreated.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(folder.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MessageDialogFragment));
        FolderActivity rotated = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The recreated activity must not restore the dialog, because its task ended with the old
        // instance.
        assertTrue(rotated.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof MessageDialogFragment));
    }

    // The drawer's Videos filter applies inside an album too.
    @Test
    public void filterAppliesInsideAlbum() {
        // Set before the album opens, since the album applies the filter when it loads.
        AppUtils.getPreferences(TestMedia.context()).edit().putBoolean("filter_videos_only", true).commit();
        FolderActivity folder = openAlbum(1);
        assertEquals(List.of(new File(trips, "clip.mp4").getPath()), paths(folder.getAllItems()));
    }

    // An album whose items are gone shows the empty view.
    @Test
    public void emptyAlbumShowsEmptyView() {
        main = GalleryTest.start(new Intent(Intent.ACTION_MAIN));
        TestMedia.idleUntil(() -> GalleryTest.rows(main).size() == 1);
        open = GalleryTest.tapAlbum(main, "Trips");
        // Every media row is deleted after the launcher handed out the bucket id, so the album
        // opens onto an empty bucket.
        main.getContentResolver().delete(Uri.parse("content://media/external/file"), null, null);
        FolderActivity folder = Robolectric.buildActivity(FolderActivity.class, open).setup().get();
        TestMedia.idleUntil(() -> folder.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, folder.findViewById(R.id.emptyView).getVisibility());
        assertEquals(0, grid(folder).getChildCount());
    }
}

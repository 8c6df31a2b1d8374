/*
 * Starts the launcher under Robolectric on a media store holding two albums with controlled
 * modification times, and checks the album rows, the drawer's type filter and header, sorting, the
 * empty view and pick mode. setUp builds "beach" with three older pictures and "Trips" with two
 * newer pictures plus a video, then indexes them. Helpers read the rows as "name: count text",
 * wait until they match, and tap a row to capture the intent it starts. Preferences are cleared
 * after each test, because the filter and sort order persist across activity starts.
 */
package kk.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;
import app.ui.AppUtils;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The launcher: albums of the media store, the drawer's filter and header, pick mode. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Base timestamp; each file's time is stepped 10 seconds past it, so every beach file is older
     * than every Trips file.
     */
    static final long NOW = 1_700_000_000_000L;
    File trips;
    File beach;

    /** "Trips": 2 pictures and a video, the newest files; "beach": 3 older pictures. */
    @Before
    public void media() throws Exception {
        TestMedia.register();
        beach = TestMedia.album(tmp.getRoot(), "beach", 3, 16);
        trips = TestMedia.album(tmp.getRoot(), "Trips", 2, 16);
        // 2048 zero bytes under a video name; the header's video size is expected to be exactly
        // that size, formatted.
        try (FileOutputStream out = new FileOutputStream(new File(trips, "clip.mp4"))) {
            out.write(new byte[2048]);
        }
        long time = NOW;
        // The step comes before each use: beach gets NOW+10000 to NOW+30000 and Trips NOW+40000 to
        // NOW+60000, whatever order listFiles returns.
        for (File f : beach.listFiles()) f.setLastModified(time += 10_000);
        for (File f : trips.listFiles()) f.setLastModified(time += 10_000);
        TestMedia.index(tmp.getRoot());
    }

    @After
    public void clearSettings() {
        // The Images filter and sort order are saved and read on the next start, so without this
        // one test's settings would change another's rows.
        AppUtils.getPreferences(TestMedia.context()).edit().clear().commit();
    }

    static MainActivity start(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The album rows the screen shows, as "name: count text". */
    static List<String> rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        List<String> rows = new ArrayList<>();
        // Only attached children are read, so just the rows laid out on screen are listed.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.subtitleText)).getText() + ": "
                    + ((TextView) row.findViewById(R.id.titleText)).getText());
        }
        return rows;
    }

    static void awaitRows(Activity activity, String... expected) {
        List<String> want = Arrays.asList(expected);
        // The wait's result is ignored; the assertEquals after it reports expected and actual rows
        // if the wait timed out.
        TestMedia.idleUntil(() -> rows(activity).equals(want));
        assertEquals(want, rows(activity));
    }

    /** Taps the album row of that name and returns the intent it started FolderActivity with. */
    static Intent tapAlbum(MainActivity main, String name) {
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // Every row with that name is clicked; with no match nothing starts,
        // getNextStartedActivity returns null and the next line throws.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.subtitleText)).getText().toString().equals(name)) {
                row.findViewById(R.id.contentLayout).performClick();
            }
        }
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(FolderActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    // MyApp starts the launcher, which lists the media store's albums, newest first, with the drawer.
    @Test
    public void launcherListsAlbums() {
        MainActivity main = start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        assertTrue(main.getApplication() instanceof MyApp);
        // The count text says "photos" even for the video: Trips counts 2 pictures and 1 video as
        // 3.
        awaitRows(main, "Trips: 3 photos", "beach: 3 photos");
        assertTrue(main.baseBinding.navigationView.getMenu().findItem(R.id.nav_all_media).isChecked());
        assertEquals(View.GONE, main.findViewById(R.id.emptyView).getVisibility());
    }

    // The drawer's Images / Videos / All media filters reload the albums and are remembered.
    @Test
    public void drawerFilterReloadsAlbums() {
        MainActivity main = start(new Intent(Intent.ACTION_MAIN));
        awaitRows(main, "Trips: 3 photos", "beach: 3 photos");
        main.baseBinding.navigationView.getMenu().performIdentifierAction(R.id.nav_videos, 0);
        // Only Trips holds a video, so beach drops out of the list.
        awaitRows(main, "Trips: 1 photos");
        main.baseBinding.navigationView.getMenu().performIdentifierAction(R.id.nav_images, 0);
        awaitRows(main, "Trips: 2 photos", "beach: 3 photos");
        // A new start keeps the Images filter and checks its drawer item.
        MainActivity again = start(new Intent(Intent.ACTION_MAIN));
        awaitRows(again, "Trips: 2 photos", "beach: 3 photos");
        assertTrue(again.baseBinding.navigationView.getMenu().findItem(R.id.nav_images).isChecked());
        again.baseBinding.navigationView.getMenu().performIdentifierAction(R.id.nav_all_media, 0);
        awaitRows(again, "Trips: 3 photos", "beach: 3 photos");
    }

    // Opening the drawer fills its header with the image and video counts and sizes.
    @Test
    public void drawerHeaderShowsSummaries() {
        MainActivity main = start(new Intent(Intent.ACTION_MAIN));
        // False opens the drawer without animation; the header texts are filled later, hence the
        // wait below.
        main.baseBinding.drawerLayout.openDrawer(GravityCompat.START, false);
        View header = main.baseBinding.navigationView.getHeaderView(0);
        TextView images = header.findViewById(R.id.primaryText);
        TextView videos = header.findViewById(R.id.secondRowText);
        TestMedia.idleUntil(() -> images.length() > 0 && videos.length() > 0);
        long imageBytes = 0;
        for (File f : beach.listFiles()) imageBytes += f.length();
        // Only the .png files count as images, so the 2048-byte clip is left out of the image
        // total: 3 beach plus 2 Trips pictures gives "5 images".
        for (File f : trips.listFiles()) imageBytes += f.getName().endsWith(".png") ? f.length() : 0;
        assertEquals("5 images", images.getText().toString());
        assertEquals(Formatter.formatFileSize(main, imageBytes), ((TextView) header.findViewById(R.id.secondaryText)).getText().toString());
        assertEquals("1 videos", videos.getText().toString());
        assertEquals(Formatter.formatFileSize(main, 2048), ((TextView) header.findViewById(R.id.footerText)).getText().toString());
    }

    // Started with ACTION_PICK, the album opens in pick mode and the tapped item's URI goes back to the caller.
    @Test
    public void pickReturnsTappedItem() {
        MainActivity main = start(new Intent(Intent.ACTION_PICK));
        awaitRows(main, "Trips: 3 photos", "beach: 3 photos");
        Intent open = tapAlbum(main, "beach");
        assertTrue(open.getBooleanExtra("is_return_intent", false));
        FolderActivity folder = Robolectric.buildActivity(FolderActivity.class, open).setup().get();
        RecyclerView grid = folder.findViewById(R.id.recyclerView);
        TestMedia.idleUntil(() -> grid.getChildCount() == 3);
        // In pick mode the long press starts no selection, so the following click returns the item
        // instead of selecting it.
        grid.getChildAt(0).performLongClick(); // no selection while picking
        grid.getChildAt(0).performClick();
        ShadowActivity picked = shadowOf(folder);
        assertTrue(folder.isFinishing());
        assertEquals(Activity.RESULT_OK, picked.getResultCode());
        Uri uri = picked.getResultIntent().getData();
        shadowOf(main).receiveResult(open, picked.getResultCode(), picked.getResultIntent());
        assertTrue(main.isFinishing());
        assertEquals(uri, shadowOf(main).getResultIntent().getData());
        // The newest picture of the album, served by the media store.
        try (Cursor c = main.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(newest(beach).getPath(), c.getString(0));
        }
    }

    static File newest(File folder) {
        File best = null;
        // Ties keep the first file found; an empty folder gives null.
        for (File f : folder.listFiles()) if (best == null || f.lastModified() > best.lastModified()) best = f;
        return best;
    }

    // Album sort setting 2: by name, ignoring case.
    @Test
    public void albumsSortByName() {
        AppUtils.getPreferences(TestMedia.context()).edit().putInt("sort_order_normal_files", 2).commit();
        // Ignoring case puts beach before Trips, while a plain string compare would put "Trips"
        // first, since 'T' sorts before 'b'.
        awaitRows(start(new Intent(Intent.ACTION_MAIN)), "beach: 3 photos", "Trips: 3 photos");
    }

    // Empty media store: the launcher shows its empty view.
    @Test
    public void emptyStoreShowsEmptyView() {
        // Deleting every row of the external files table leaves the launcher with no albums.
        TestMedia.context().getContentResolver().delete(Uri.parse("content://media/external/file"), null, null);
        MainActivity main = start(new Intent(Intent.ACTION_MAIN));
        TestMedia.idleUntil(() -> main.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.emptyView).getVisibility());
    }
}

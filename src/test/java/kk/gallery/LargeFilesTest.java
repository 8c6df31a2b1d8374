package kk.gallery;

import static kk.gallery.FileJobsTest.allow;
import static kk.gallery.FileJobsTest.await;
import static kk.gallery.FileJobsTest.names;
import static kk.gallery.FileJobsTest.pickFolder;
import static kk.gallery.FileJobsTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.ActionMode;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import app.ads.AllowedFolders;
import app.ads.FolderConfig;
import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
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
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** LargeFilesActivity's size filter and its selection menu (copy, move, delete, share, open). */
@RunWith(RobolectricTestRunner.class)
public class LargeFilesTest {
    /**
     * MB is a long, so products such as 120 * MB are computed in long.
     */
    static final long MB = 1024 * 1024;
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    File big;
    File trips;

    /** "big": files of exactly 1 MB, 1 MB + 1 byte (a picture), 12 MB and 120 MB (sparse); "Trips": a small picture. */
    @Before
    public void media() throws Exception {
        TestMedia.register();
        // This static state is emptied so each test starts from the same contents.
        FolderConfig.images.clear();
        trips = TestMedia.album(tmp.getRoot(), "Trips", 1, 16);
        big = TestMedia.album(tmp.getRoot(), "big", 1, 16);
        // Overwrites the album's picture at one byte above 1 MB. It stays a .png, so it counts as
        // an image, and it sits just past the lowest limit.
        sized(new File(big, "big0.png"), MB + 1);
        // Exactly at the limit, and filters are strict, so this file is never listed.
        sized(new File(big, "edge.mp4"), MB);
        sized(new File(big, "mid.mp4"), 12 * MB);
        // setLength sets the size without writing 120 MB of data.
        sized(new File(big, "huge.mp4"), 120 * MB);
        TestMedia.index(tmp.getRoot());
        AllowedFolders.allowedFolders.add(tmp.getRoot().getPath());
    }

    @After
    public void reset() {
        AllowedFolders.allowedFolders.remove(tmp.getRoot().getPath());
    }

    static void sized(File file, long length) throws Exception {
        try (RandomAccessFile f = new RandomAccessFile(file, "rw")) {
            f.setLength(length);
        }
    }

    /** The file names the screen lists, top to bottom. */
    static List<String> listed(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        List<String> names = new ArrayList<>();
        // A hidden list counts as listing nothing.
        if (list.getVisibility() != View.VISIBLE) return names;
        for (int i = 0; i < list.getChildCount(); i++) {
            // The title holds a path; only the file name is compared.
            names.add(new File(((TextView) list.getChildAt(i).findViewById(R.id.itemTitleText)).getText().toString()).getName());
        }
        return names;
    }

    static void awaitListed(Activity activity, String... expected) {
        List<String> want = List.of(expected);
        // The await result is not used here; the assert that follows reports the actual list.
        await(() -> listed(activity).equals(want));
        assertEquals(want, listed(activity));
    }

    /** Picks the size filter entry with that label from the menu's dialog. */
    static void filter(LargeFilesActivity activity, String label) {
        // On this screen menu_sort opens the size filter dialog.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sort));
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getItemAtPosition(i).toString().equals(label)) {
                shadowOf(items).performItemClick(i);
                return;
            }
        }
        throw new AssertionError("no entry " + label);
    }

    /** Starts the screen (default entry: above 10 MB) and, once it has loaded, picks the widest entry, "Over 1 MB". */
    LargeFilesActivity openAll() {
        LargeFilesActivity activity = Robolectric.buildActivity(LargeFilesActivity.class).setup().get();
        // The default entry is above 10 MB, so only huge.mp4 (120 MB) and mid.mp4 (12 MB) are
        // listed.
        awaitListed(activity, "huge.mp4", "mid.mp4");
        filter(activity, "Over 1 MB");
        // big0.png (1 MB + 1) is now listed, but edge.mp4 (exactly 1 MB) is not.
        awaitListed(activity, "huge.mp4", "mid.mp4", "big0.png");
        return activity;
    }

    /** The screen's open selection mode (a private field: the app keeps it to itself). */
    static ActionMode mode(LargeFilesActivity activity) {
        try {
            // Looked up by name: renaming the field makes every test using mode() fail with an
            // AssertionError.
            Field mode = LargeFilesActivity.class.getDeclaredField("actionMode");
            mode.setAccessible(true);
            return (ActionMode) mode.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Long-presses the row of that name and presses the selection menu item. */
    static void selectAndPress(LargeFilesActivity activity, String name, int menuItem) throws Exception {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The list index equals the child index, because listed() reads the children in order.
        list.getChildAt(listed(activity).indexOf(name)).findViewById(R.id.itemContentLayout).performLongClick();
        mode(activity).getMenu().performIdentifierAction(menuItem, 0);
    }

    // Each size entry lists the files strictly above its limit, largest first; a file of exactly 1 MB is never listed.
    @Test
    public void sizeFilterEntries() {
        LargeFilesActivity activity = openAll();
        // 1 image (big0.png) and 2 others (huge.mp4, mid.mp4); edge.mp4 falls outside the filter.
        assertEquals("1 images, 2 others", activity.getSupportActionBar().getSubtitle().toString());
        filter(activity, "Over 50 MB");
        awaitListed(activity, "huge.mp4");
        filter(activity, "Over 10 MB");
        awaitListed(activity, "huge.mp4", "mid.mp4");
        // The entry is remembered for the next visit.
        awaitListed(Robolectric.buildActivity(LargeFilesActivity.class).setup().get(), "huge.mp4", "mid.mp4");
    }

    // "Copy to" copies the selected file into the picked album and keeps it here.
    @Test
    public void copyTo() throws Exception {
        LargeFilesActivity activity = openAll();
        selectAndPress(activity, "big0.png", R.id.action_copy_to);
        pickFolder("Trips");
        press(DialogInterface.BUTTON_POSITIVE);
        // Waits for the full length, not just for the file to exist, so the copy is known to be
        // complete.
        assertTrue(await(() -> new File(trips, "big0.png").length() == MB + 1));
        assertTrue(new File(big, "big0.png").exists());
    }

    // "Move to" asks for write access, then moves the selected file into the picked album.
    @Test
    public void moveTo() throws Exception {
        LargeFilesActivity activity = openAll();
        selectAndPress(activity, "big0.png", R.id.action_move_to);
        allow(activity);
        pickFolder("Trips");
        assertTrue(await(() -> names(trips).equals(List.of("Trips0.png", "big0.png"))));
        // Awaited on its own, since the source can vanish later than the target appears.
        assertTrue(await(() -> !new File(big, "big0.png").exists()));
    }

    // "Delete" removes the selected file; the list (default entry: above 10 MB) reloads without it and the
    // albums screen is told to reload.
    @Test
    public void deleteSelected() throws Exception {
        // No filter is picked, so the default above-10 MB entry applies.
        LargeFilesActivity activity = Robolectric.buildActivity(LargeFilesActivity.class).setup().get();
        awaitListed(activity, "huge.mp4", "mid.mp4");
        selectAndPress(activity, "mid.mp4", R.id.action_delete_selected);
        allow(activity);
        awaitListed(activity, "huge.mp4");
        assertFalse(new File(big, "mid.mp4").exists());
        // RESULT_OK is what tells the albums screen to reload.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    // The menu's "Select all", then "Share", hands every listed file's media URI to the system chooser.
    @Test
    public void selectAllAndShare() throws Exception {
        LargeFilesActivity activity = openAll();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_select_all));
        assertTrue(await(() -> mode(activity) != null));
        // All 3 files listed under "Over 1 MB" are selected.
        assertEquals("3 of 3", mode(activity).getTitle().toString());
        // The selection menu's entry toggles: none selected, it offers "Select all" again.
        mode(activity).getMenu().performIdentifierAction(R.id.action_select_all, 0);
        assertTrue(await(() -> mode(activity).getTitle().toString().equals("0 of 3")));
        assertEquals("Select all", mode(activity).getMenu().findItem(R.id.action_select_all).getTitle().toString());
        mode(activity).getMenu().performIdentifierAction(R.id.action_select_all, 0);
        assertTrue(await(() -> mode(activity).getTitle().toString().equals("3 of 3")));
        mode(activity).getMenu().performIdentifierAction(R.id.action_share_selected, 0);
        assertTrue(await(() -> shadowOf(activity).peekNextStartedActivity() != null));
        // The chooser intent carries the share intent in EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        List<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(3, streams.size());
        // Largest first puts huge.mp4 first, and as a video it gets a video media URI.
        assertTrue(streams.get(0).toString().startsWith("content://media/external/video/media/"));
    }

    // Tapping a picture opens the viewer on that picture.
    @Test
    public void tapOpensViewer() {
        LargeFilesActivity activity = openAll();
        ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildAt(2).findViewById(R.id.itemContentLayout).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        ImageViewerActivity shown = Robolectric.buildActivity(ImageViewerActivity.class, viewer).setup().get();
        assertEquals("big0.png", shown.getSupportActionBar().getTitle().toString());
    }
}

package kk.gallery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import app.ads.AllowedFolders;
import app.ui.AppUtils;
import app.ui.dialog.FolderPickerDialog;
import app.ui.dialog.MessageDialogFragment;
import com.android.providers.media.MediaProvider;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Copy, move and delete from an album's selection menu, the scan for files missing from the media store, item order. */
@RunWith(RobolectricTestRunner.class)
public class FileJobsTest {
    /**
     * Each test gets fresh albums under a new root, and the rule deletes them afterwards.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    File beach;
    File trips;

    @Before
    public void media() throws Exception {
        TestMedia.register();
        // "beach" holds beach0.png and beach1.png, as the name checks below expect.
        beach = TestMedia.album(tmp.getRoot(), "beach", 2, 16);
        trips = TestMedia.album(tmp.getRoot(), "Trips", 1, 16);
        // Indexed only after both albums exist, so the media store sees every file from the start.
        TestMedia.index(tmp.getRoot());
        // As MyApp does with the storage roots' default folders: the albums may be written without a tree grant.
        AllowedFolders.allowedFolders.add(tmp.getRoot().getPath());
    }

    @After
    public void reset() {
        // The allowed set is static and outlives the test, so the root is taken out again.
        AllowedFolders.allowedFolders.remove(tmp.getRoot().getPath());
    }

    /** Runs the main looper (its clock too: dialogs close after a delay) until the condition holds. */
    static boolean await(BooleanSupplier condition) {
        // 400 rounds of 50 ms is 20 s of looper time. Each round also sleeps 10 ms of real time so
        // background work can finish. The result is false on timeout, and callers assert on it.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a failure.
                return false;
            }
        }
        return false;
    }

    static String bucketOf(File folder) {
        try (Cursor c = TestMedia.context().getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[] {"bucket_id"}, "_data like ?", new String[] {folder.getPath() + "/%"}, null)) {
            // The media store gives every file of one folder the same bucket id, so the first row
            // stands for the album.
            c.moveToFirst();
            return c.getString(0);
        }
    }

    /** Opens the album as MainActivity does and waits for its grid. */
    static FolderActivity openAlbum(File folder, int items) {
        Intent intent = new Intent(TestMedia.context(), FolderActivity.class)
                .putExtra("bucket_id", bucketOf(folder)).putExtra("folder_name", folder.getName());
        FolderActivity activity = Robolectric.buildActivity(FolderActivity.class, intent).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        // Both counts are needed: the adapter can hold the items before the tiles are laid out,
        // and selectAllAndPress walks the laid-out children.
        assertTrue("grid of " + items, await(() -> grid.getAdapter().getItemCount() == items && grid.getChildCount() == items));
        return activity;
    }

    /** Long-presses the first tile, taps the others, then presses the selection menu item. */
    static void selectAllAndPress(FolderActivity folder, int menuItem) {
        RecyclerView grid = folder.findViewById(R.id.recyclerView);
        // The long-press opens selection mode with the first tile selected. Later plain taps only
        // add to the selection while that mode is open.
        grid.getChildAt(0).performLongClick();
        for (int i = 1; i < grid.getChildCount(); i++) grid.getChildAt(i).performClick();
        folder.getActionMode().getMenu().performIdentifierAction(menuItem, 0);
    }

    /** Waits for the folder picker sheet and returns the album names it lists. */
    static List<String> pickerAlbums() {
        // Waits for a bound row as well as the sheet, since the list fills after the sheet shows.
        assertTrue("picker", await(() -> ShadowDialog.getLatestDialog() instanceof FolderPickerDialog
                && ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView)).getChildCount() > 0));
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        List<String> albums = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            albums.add(((TextView) list.getChildAt(i).findViewById(R.id.subtitleText)).getText().toString());
        }
        return albums;
    }

    /** Taps the album row of that name in the folder picker sheet. */
    static void pickFolder(String name) {
        // The row index equals the child index, because pickerAlbums reads the children in the
        // same order.
        int row = pickerAlbums().indexOf(name);
        assertTrue("no album " + name, row >= 0);
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        list.getChildAt(row).findViewById(R.id.contentLayout).performClick();
    }

    /** Presses a button of the latest alert dialog. */
    static void press(int button) {
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    }

    /** The message of the latest dialog while it shows, else "". */
    static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No showing dialog or no message view gives "", so awaits can compare without a null
        // check.
        TextView text = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
        return text == null ? "" : text.getText().toString();
    }

    /** Plays the user's "Allow" on the media store's write or delete request the screen launched. */
    static void allow(Activity activity) {
        // The order follows the system flow. Take the request the screen launched, approve it in
        // the provider, then deliver RESULT_OK to the request code the screen used.
        Intent request = shadowOf(activity.getApplication()).getNextStartedActivity();
        MediaProvider.approveRequest(activity, request);
        shadowOf(activity).callOnActivityResult(shadowOf(activity).getLastIntentSenderRequest().requestCode, Activity.RESULT_OK, null);
    }

    static List<String> names(File folder) {
        // File.list() has no fixed order, so the names are sorted before comparing.
        List<String> names = new ArrayList<>(List.of(folder.list()));
        names.sort(null);
        return names;
    }

    static int rows(File folder) {
        try (Cursor c = TestMedia.context().getContentResolver().query(MediaStore.Files.getContentUri("external"),
                null, "_data like ?", new String[] {folder.getPath() + "/%"}, null)) {
            return c.getCount();
        }
    }

    // "Copy to" in the album's selection menu copies the items into the picked album, which gains them.
    // The open album is no target.
    @Test
    public void copyToAlbum() throws Exception {
        FolderActivity folder = openAlbum(beach, 2);
        // In this screen menu_move is the copy entry. Moving uses menu_transfer.
        selectAllAndPress(folder, R.id.menu_move);
        // Only "Trips" is offered: the open album is left out.
        assertEquals(List.of("Trips"), pickerAlbums());
        pickFolder("Trips");
        press(DialogInterface.BUTTON_POSITIVE);
        // RESULT_OK tells the caller to reload, and the selection mode closes once the job ends.
        assertTrue(await(() -> shadowOf(folder).getResultCode() == Activity.RESULT_OK && folder.getActionMode() == null));
        assertEquals(List.of("Trips0.png", "beach0.png", "beach1.png"), names(trips));
        assertArrayEquals(Files.readAllBytes(new File(beach, "beach1.png").toPath()), Files.readAllBytes(new File(trips, "beach1.png").toPath()));
        // A copy leaves both source files in place.
        assertEquals(2, beach.list().length);
        TestMedia.scanRequested();
        // After scanRequested the store also lists the two copies, so the album opens with 3
        // items.
        openAlbum(trips, 3);
    }

    // Copying onto a name the album already has asks first; "Cancel" there copies nothing and keeps the selection.
    @Test
    public void copyOntoExistingFileCancelled() throws Exception {
        File existing = new File(trips, "beach0.png");
        // The existing file has different bytes, so an overwrite would show up.
        Files.write(existing.toPath(), new byte[] {1, 2, 3});
        FolderActivity folder = openAlbum(beach, 2);
        selectAllAndPress(folder, R.id.menu_move);
        pickFolder("Trips");
        press(DialogInterface.BUTTON_POSITIVE);
        // Only beach0.png clashes; beach1.png is new to "Trips".
        assertTrue(await(() -> message().equals("1 file(s) already exist in this folder and will be replaced.")));
        press(DialogInterface.BUTTON_NEGATIVE);
        // Idled so the dialog's dismissal has run before the fragment check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(folder.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof MessageDialogFragment));
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(existing.toPath()));
        // beach1.png is not copied either: cancelling stops the whole job, not just the clashing
        // file.
        assertEquals(List.of("Trips0.png", "beach0.png"), names(trips));
        assertNotNull(folder.getActionMode());
    }

    // "Move to" asks the media store for write access (SDK 35), then moves the items into the picked album.
    @Test
    public void moveToAlbum() throws Exception {
        FolderActivity folder = openAlbum(beach, 2);
        selectAllAndPress(folder, R.id.menu_transfer);
        // The write request is made at the menu press, so it is allowed before the album is
        // picked.
        allow(folder);
        pickFolder("Trips");
        assertTrue(await(() -> shadowOf(folder).getResultCode() == Activity.RESULT_OK));
        assertEquals(List.of("Trips0.png", "beach0.png", "beach1.png"), names(trips));
        assertEquals(0, beach.list().length);
        TestMedia.scanRequested();
        // The store follows the files: no rows left under "beach", 3 under "Trips".
        assertEquals(0, rows(beach));
        assertEquals(3, rows(trips));
    }

    // "Delete" removes the selected files and their rows (system request allowed); the emptied album shows its empty view.
    @Test
    public void deleteSelectedEmptiesAlbum() {
        FolderActivity folder = openAlbum(beach, 2);
        selectAllAndPress(folder, R.id.menu_delete);
        allow(folder);
        RecyclerView grid = folder.findViewById(R.id.recyclerView);
        View empty = folder.findViewById(R.id.emptyView);
        // Waits for both the empty adapter and the visible empty view, since the view updates
        // after the data.
        assertTrue(await(() -> grid.getAdapter().getItemCount() == 0 && empty.getVisibility() == View.VISIBLE));
        assertEquals(Activity.RESULT_OK, shadowOf(folder).getResultCode());
        assertEquals(0, beach.list().length);
        assertEquals(0, rows(beach));
    }

    // The scan finds a file the media store lacks and a row whose file is gone, and hands both to the scanner.
    @Test
    public void scanBringsStoreUpToDate() throws Exception {
        // This album is never indexed, so its file is on disk but missing from the store.
        TestMedia.album(tmp.getRoot(), "new", 1, 16);
        // This leaves a row whose file is gone.
        assertTrue(new File(trips, "Trips0.png").delete());
        ScanFilesActivity scan = Robolectric.buildActivity(ScanFilesActivity.class).setup().get();
        scan.findViewById(R.id.scanThirdText).performClick();
        assertTrue(await(scan::isFinishing));
        // 2 = one unindexed file + one stale row.
        assertEquals("2 files found", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        TestMedia.scanRequested();
        assertEquals(1, rows(new File(tmp.getRoot(), "new")));
        assertEquals(0, rows(trips));
        // Rows that match their files are left as they are.
        assertEquals(2, rows(beach));
    }

    // Album item order: sort orders 2 and 3 list one album's items by their own names, A to Z and Z to A.
    @Test
    public void albumItemsSortByName() throws Exception {
        File mixed = tmp.newFolder("mixed");
        for (String name : new String[] {"b.png", "c.png", "a.png"}) {
            Files.copy(new File(beach, "beach0.png").toPath(), new File(mixed, name).toPath());
        }
        // The times rise by 10 s in the order b, c, a. Newest first would give a, c, b, so a
        // correct name sort cannot come from date order.
        long time = 1_700_000_000_000L;
        for (String name : new String[] {"b.png", "c.png", "a.png"}) new File(mixed, name).setLastModified(time += 10_000);
        // Indexed after the times are set, so the store holds them.
        TestMedia.index(mixed);
        // commit() writes before returning, so the activity opened next reads the new order.
        AppUtils.getPreferences(TestMedia.context()).edit().putInt("sort_order_normal_files", 2).commit();
        assertEquals(List.of("a.png", "b.png", "c.png"), shown(openAlbum(mixed, 3)));
        AppUtils.getPreferences(TestMedia.context()).edit().putInt("sort_order_normal_files", 3).commit();
        assertEquals(List.of("c.png", "b.png", "a.png"), shown(openAlbum(mixed, 3)));
    }

    static List<String> shown(FolderActivity folder) {
        List<String> names = new ArrayList<>();
        for (app.ads.MediaItem item : folder.getAllItems()) names.add(item.getFileName());
        return names;
    }
}

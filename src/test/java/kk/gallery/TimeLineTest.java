/*
 * Checks the timeline screen against four indexed pictures, two in album A and two in album B,
 * whose modification times fix one newest-first order across both albums. One test taps a tile and
 * compares the viewer intent and the order of FolderConfig.images with that order. The other
 * starts MainActivity as a pick request, opens the timeline through the drawer, picks the newest
 * item and feeds the timeline's result back into MainActivity by hand. The start and grid helpers
 * are shared with FavoritesTest.
 */
package kk.gallery;

import static kk.gallery.FavoritesTest.grid;
import static kk.gallery.FavoritesTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import app.ads.FolderConfig;
import app.ads.MediaItem;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Timeline: all media newest first, the pick mode and the drawer passing the pick on. */
@RunWith(RobolectricTestRunner.class)
public class TimeLineTest {
    /**
     * Each test gets a fresh temporary root, removed when the test ends, so the two albums never
     * carry over.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        TestMedia.register();
        File a = TestMedia.album(tmp.getRoot(), "A", 2, 16);
        File b = TestMedia.album(tmp.getRoot(), "B", 2, 16);
        // Newest first across both albums: B0, A1, B1, A0.
        new File(a, "A0.png").setLastModified(1_000_000_000L);
        new File(b, "B1.png").setLastModified(2_000_000_000L);
        new File(a, "A1.png").setLastModified(3_000_000_000L);
        new File(b, "B0.png").setLastModified(4_000_000_000L);
        // Indexing the root takes in both album folders; it runs after the times are set so that
        // the index sees them.
        TestMedia.index(tmp.getRoot());
    }

    /**
     * Builds the content URI a pick returns for a named file: its _id from the files table, placed
     * under the images path. The name must already be indexed, since the first row is read without
     * a check.
     */
    static String uriOf(String name) {
        try (Cursor c = TestMedia.context().getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[] {"_id"}, "_display_name=?", new String[] {name}, null)) {
            c.moveToFirst();
            return "content://media/external/images/media/" + c.getLong(0);
        }
    }

    // The timeline lists every item of every album, newest first; a tap opens the viewer there.
    @Test
    public void listsAllMediaNewestFirst() {
        TimeLineActivity timeline = start(TimeLineActivity.class, new Intent());
        // Child 1 is the second tile, A1 in the newest-first order, so the viewer must be asked to
        // open at position 1.
        grid(timeline, 4).getChildAt(1).performClick();
        Intent viewer = shadowOf(timeline).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("position", -1));
        List<String> names = new ArrayList<>();
        // The timeline fills FolderConfig.images before it opens the viewer; its order is the one
        // the viewer pages through.
        for (MediaItem item : FolderConfig.images) {
            names.add(item.getFileName());
        }
        assertEquals(List.of("B0.png", "A1.png", "B1.png", "A0.png"), names);
    }

    // MainActivity started to pick opens the timeline from the drawer in pick mode and passes the pick on.
    @Test
    public void drawerPassesTheTimelinePickOn() {
        MainActivity main = start(MainActivity.class, new Intent(Intent.ACTION_GET_CONTENT));
        // Fires the drawer's timeline entry as a tap on it would.
        main.baseBinding.navigationView.getMenu().performIdentifierAction(R.id.nav_time_line, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(TimeLineActivity.class.getName(), open.getComponent().getClassName());
        // is_return_intent marks pick mode; MainActivity sets it only because it was started with
        // ACTION_GET_CONTENT.
        assertTrue(open.getBooleanExtra("is_return_intent", false));
        // Starting the timeline from MainActivity's own intent carries the pick-mode extra over.
        TimeLineActivity timeline = start(TimeLineActivity.class, open);
        // Child 0 is B0, the newest item, so that is the URI the pick must return.
        grid(timeline, 4).getChildAt(0).performClick();

        assertFalse(main.isFinishing());
        // Robolectric does not route a result between activities, so the timeline's result intent
        // is handed to MainActivity for the request it made with open.
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, shadowOf(timeline).getResultIntent());
        assertTrue(main.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
        assertEquals(uriOf("B0.png"), shadowOf(main).getResultIntent().getData().toString());
    }
}

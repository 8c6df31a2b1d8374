/*
 * Drives the viewer, crop, slide show, wallpaper and video player screens, each entered as the app
 * does from the grid of one album named Trips. setUp writes three 50-pixel pictures into that
 * album and indexes them, and openAlbum waits until the grid shows the expected tiles before tap
 * starts the viewer. The viewer's result codes 3344 after a delete and 3345 after a crop are
 * checked, together with how the grid and the viewer react to them. Work that runs on the main
 * looper is waited out with TestMedia.idleUntil, and timed behaviour with idleFor on the main
 * looper.
 */
package kk.gallery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.VideoView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import app.ads.FolderConfig;
import app.ads.MediaItem;
import app.ads.SettingsKt;
import com.android.providers.media.MediaProvider;
import com.midatec.videoplayer.NoControlVideoPlayerView;
import com.midatec.videoplayer.RecyclerVideoPlayerView;
import com.theartofdev.edmodo.cropper.CropImageView;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import kotlin.Unit;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** The viewer, slide show, wallpaper, video player and crop screens, reached from an album grid. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ViewerTest.RecordingWallpaper.class)
public class ViewerTest {
    /**
     * Each test gets a fresh temporary root, so files created by one test are gone in the next.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The Trips folder written in setUp; the video test adds a clip to it, and the crop test
     * expects its output beside the pictures here.
     */
    private File album;

    /** WallpaperManager's own shadow needs an SDK 36 class; this one records the stream the app sets. */
    @Implements(WallpaperManager.class)
    public static class RecordingWallpaper {
        /**
         * Static so the test can read what the app passed after the call returns;
         * setAsWallpaperFromSelection clears it first, so bytes left from an earlier test cannot
         * match.
         */
        static byte[] wallpaper;

        /**
         * Replaces WallpaperManager.setStream for every test in this class, as the class-level
         * Config registers it.
         */
        @Implementation
        protected void setStream(InputStream in) throws IOException {
            // Reads the whole stream, so the test compares the complete bytes the app sent.
            wallpaper = in.readAllBytes();
        }
    }

    @Before
    public void setUp() throws IOException {
        TestMedia.register();
        // Three 50 by 50 pictures; the crop window 10..40 by 4..24 used later lies inside each
        // one.
        album = TestMedia.album(tmp.getRoot(), "Trips", 3, 50);
        TestMedia.index(album);
    }

    /** Opens the album's grid as the albums screen does and waits until its tiles show. */
    private FolderActivity openAlbum(int tiles) {
        // Every indexed row at this point lies in the one Trips folder, the clip included, so the
        // first row's bucket_id is the album's.
        String bucketId;
        try (Cursor c = TestMedia.context().getContentResolver().query(
                MediaStore.Files.getContentUri("external"), new String[] {"bucket_id"}, null, null, null)) {
            c.moveToFirst();
            bucketId = c.getString(0);
        }
        Intent intent = new Intent(TestMedia.context(), FolderActivity.class)
                .putExtra("bucket_id", bucketId).putExtra("folder_name", "Trips");
        FolderActivity folder = Robolectric.buildActivity(FolderActivity.class, intent).setup().get();
        // idleUntil returns false after its timeout, which fails the test here instead of letting
        // it go on with a grid that has not loaded.
        assertTrue(TestMedia.idleUntil(() -> grid(folder).getChildCount() == tiles));
        return folder;
    }

    private static RecyclerView grid(Activity activity) {
        return activity.findViewById(R.id.recyclerView);
    }

    /** Taps a tile and returns the viewer intent it started. */
    private static Intent tap(FolderActivity folder, int position) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out;
        // openAlbum has already waited until every tile is shown.
        grid(folder).findViewHolderForAdapterPosition(position).itemView.performClick();
        // getNextStartedActivity removes the intent from the queue, so each started activity is
        // read only once.
        Intent open = shadowOf(folder).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), open.getComponent().getClassName());
        return open;
    }

    @Test // A tile tap opens the viewer on that item; a delete there returns 3344 and the grid reloads.
    public void viewerOpensAtTappedItemAndDeleteReloadsGrid() {
        FolderActivity folder = openAlbum(3);
        Intent open = tap(folder, 1);
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, open).setup().get();
        ViewPager2 pager = viewer.findViewById(R.id.viewPager);
        // The grid fills FolderConfig.images when it opens the viewer, so index 1 is the item of
        // the tapped tile.
        MediaItem shown = FolderConfig.images.get(1);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(shown.getFileName(), viewer.getSupportActionBar().getTitle());

        // homeFifthLayout is the viewer's delete action; it starts the system delete request
        // instead of removing the file itself.
        viewer.findViewById(R.id.homeFifthLayout).performClick();
        // The user allows the system's delete request.
        MediaProvider.approveRequest(TestMedia.context(), shadowOf(viewer).getNextStartedActivity());
        // The request code is read from the last IntentSender request, so the result reaches the
        // handler the viewer registered for the delete.
        shadowOf(viewer).callOnActivityResult(shadowOf(viewer).getLastIntentSenderRequest().requestCode,
                Activity.RESULT_OK, null);
        assertEquals(3344, shadowOf(viewer).getResultCode());
        assertFalse(new File(shown.getFilePath()).exists());
        // The pager drops from three pages to two once the deletion is approved.
        assertEquals(2, pager.getAdapter().getItemCount());
        // The next item takes the page; the title follows it.
        assertEquals(FolderConfig.images.get(1).getFileName(), viewer.getSupportActionBar().getTitle());

        // Passes 3344 back to the grid as the viewer's result; the grid then reloads to two tiles
        // and sets RESULT_OK as its own result.
        shadowOf(folder).receiveResult(open, 3344, null);
        assertTrue(TestMedia.idleUntil(() -> grid(folder).getChildCount() == 2));
        assertEquals(Activity.RESULT_OK, shadowOf(folder).getResultCode());
    }

    @Test // On a video the crop action is hidden; a declined delete keeps the item and sets no result.
    public void viewerOnVideoHidesCropAndDeclinedDeleteKeepsIt() throws IOException {
        File clip = new File(album, "clip.mp4");
        // Sixteen zero bytes are not a playable video; the clip only has to be indexed as an item
        // that is not an image.
        Files.write(clip.toPath(), new byte[16]);
        MediaProvider.scanFile(TestMedia.context(), clip.getPath());
        FolderActivity folder = openAlbum(4);
        // The grid's order is not fixed for the clip, so the loop walks to the first item that is
        // not an image; without one it would run past the list.
        int video = 0;
        while (folder.getAllItems().get(video).isImage()) {
            video++;
        }
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, tap(folder, video)).setup().get();
        // homeFourthLayout is the crop action, which is hidden for a video.
        assertEquals(View.GONE, viewer.findViewById(R.id.homeFourthLayout).getVisibility());
        viewer.findViewById(R.id.homeFifthLayout).performClick();
        // The user declines the system's delete request.
        shadowOf(viewer).getNextStartedActivity();
        // A declined request comes back as RESULT_CANCELED; the viewer must then keep the file and
        // pass that code on.
        shadowOf(viewer).callOnActivityResult(shadowOf(viewer).getLastIntentSenderRequest().requestCode,
                Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(viewer).getResultCode());
        assertTrue(clip.exists());
        // All four pages remain, the clip included.
        assertEquals(4, ((ViewPager2) viewer.findViewById(R.id.viewPager)).getAdapter().getItemCount());
    }

    @Test // The viewer's crop action writes the crop window beside the source picture and returns 3345.
    public void cropFromViewerWritesCropWindow() {
        FolderActivity folder = openAlbum(3);
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, tap(folder, 0)).setup().get();
        // The crop action starts CropperActivity with the source path and an output path.
        viewer.findViewById(R.id.homeFourthLayout).performClick();
        Intent cropIntent = shadowOf(viewer).getNextStartedActivity();
        assertEquals(FolderConfig.images.get(0).getFilePath(), cropIntent.getStringExtra("filePath"));
        String output = cropIntent.getStringExtra("outputPath");
        // Only the folder of the output is checked, not the file name.
        assertEquals(album.getPath(), new File(output).getParent());

        CropperActivity cropper = Robolectric.buildActivity(CropperActivity.class, cropIntent).setup().get();
        CropImageView cropView = cropper.findViewById(R.id.cropImageView);
        // The crop window stays empty until the picture has loaded, so the window is set only
        // after that.
        assertTrue(TestMedia.idleUntil(() -> !cropView.getCropRect().isEmpty()));
        // A window from 10 to 40 across and 4 to 24 down gives a 30 by 20 crop, the size checked
        // below.
        cropView.setCropRect(new Rect(10, 4, 40, 24));
        cropper.onOptionsItemSelected(new RoboMenuItem(R.id.menu_crop));
        // The crop is written off the main thread; the screen finishes once the write is done.
        assertTrue(TestMedia.idleUntil(cropper::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        Bitmap cropped = BitmapFactory.decodeFile(output);
        assertEquals(30, cropped.getWidth());
        assertEquals(20, cropped.getHeight());

        // Handing RESULT_OK to the viewer makes it return 3345 and ask MediaScannerConnection to
        // scan the new file.
        shadowOf(viewer).receiveResult(cropIntent, Activity.RESULT_OK, null);
        assertEquals(3345, shadowOf(viewer).getResultCode());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(output));

        // An output path that cannot be written returns no result.
        CropperActivity failing = Robolectric.buildActivity(CropperActivity.class,
                new Intent(cropIntent).putExtra("outputPath", output + "/crop.jpg")).setup().get();
        // The output path now lies below the crop file just written, a plain file, so the write
        // cannot succeed and the screen finishes with RESULT_CANCELED.
        CropImageView failingView = failing.findViewById(R.id.cropImageView);
        assertTrue(TestMedia.idleUntil(() -> !failingView.getCropRect().isEmpty()));
        // The default window is cropped here; the failure comes only from the output path.
        failing.onOptionsItemSelected(new RoboMenuItem(R.id.menu_crop));
        assertTrue(TestMedia.idleUntil(failing::isFinishing));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(failing).getResultCode());
    }

    @Test // The grid's slide show shows every item for slideshow_duration seconds, then ends.
    public void slideShowRunsForDurationPerItem() {
        FolderActivity folder = openAlbum(3);
        // The duration is stored as a string of seconds.
        SettingsKt.setSlideshowDuration(folder, "2");
        folder.onOptionsItemSelected(new RoboMenuItem(R.id.menu_slide_show));
        Intent show = shadowOf(folder).getNextStartedActivity();
        assertEquals(SlideShowActivity.class.getName(), show.getComponent().getClassName());
        // The slide show runs over FolderConfig.images, which holds the album's three pictures.
        assertEquals(3, FolderConfig.images.size());

        SlideShowActivity slides = Robolectric.buildActivity(SlideShowActivity.class, show).setup().get();
        // Three items at 2 seconds each end the show at 6000 ms: still open at 5900 ms, finishing
        // by 6100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5900));
        assertFalse(slides.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(slides.isFinishing());
    }

    @Test // A selected item's wallpaper action opens SetAsWallpaperActivity, whose footer sets that file.
    public void setAsWallpaperFromSelection() throws IOException {
        FolderActivity folder = openAlbum(3);
        // A long click starts selection with item 0, so the action mode exists for the next call.
        grid(folder).findViewHolderForAdapterPosition(0).itemView.performLongClick();
        // The menu item is passed straight to the action mode callback, as a tap on it would.
        folder.getActionModeCallback().onActionItemClicked(folder.getActionMode(), new RoboMenuItem(R.id.menu_wallpaper));
        Intent intent = shadowOf(folder).getNextStartedActivity();
        String file = intent.getStringExtra("filename");
        assertEquals(folder.getSelectedItems().get(0).getFilePath(), file);

        SetAsWallpaperActivity screen = Robolectric.buildActivity(SetAsWallpaperActivity.class, intent).setup().get();
        RecordingWallpaper.wallpaper = null;
        screen.findViewById(R.id.pageFooterLayout).performClick();
        assertTrue(TestMedia.idleUntil(screen::isFinishing));
        // The app must send the file's bytes unchanged for the arrays to match.
        assertArrayEquals(Files.readAllBytes(new File(file).toPath()), RecordingWallpaper.wallpaper);
        assertEquals(screen.getString(R.string.wallpaper_set), ShadowToast.getTextOfLatestToast());
    }

    @Test // The player plays "video_path" once prepared; play button and leaving the screen pause; back leaves.
    public void videoPlayerPlaysPausesAndGoesBack() {
        // The URI need not exist; the VideoView shadow only records it.
        String path = "content://media/external/video/media/7";
        ActivityController<VideoPlayerActivity> controller = Robolectric.buildActivity(VideoPlayerActivity.class,
                new Intent(TestMedia.context(), VideoPlayerActivity.class).putExtra("video_path", path)).setup();
        VideoPlayerActivity player = controller.get();
        VideoView video = player.findViewById(R.id.player);
        ShadowVideoView shadow = shadowOf(video);
        assertEquals(path, shadow.getVideoURIString());
        // Playback starts only from the prepared listener, so the test fires it by hand.
        shadow.getOnPreparedListener().onPrepared(null);
        assertTrue(video.isPlaying());
        player.findViewById(R.id.playButton).performClick();
        assertFalse(video.isPlaying());
        player.findViewById(R.id.playButton).performClick();
        assertTrue(video.isPlaying());
        // controller.pause runs onPause, which must stop playback.
        controller.pause();
        assertFalse(video.isPlaying());
        player.findViewById(R.id.back_icon).performClick();
        assertTrue(player.isFinishing());
    }

    /** Runs a player view's onFinishInflate, as inflating it from a layout does. */
    private static <T extends View> T inflated(T view) throws Exception {
        // onFinishInflate is protected on View; invoking it through reflection still runs the
        // subclass's override.
        Method finish = View.class.getDeclaredMethod("onFinishInflate");
        finish.setAccessible(true);
        finish.invoke(view);
        return view;
    }

    @Test // The other player views: a second video keeps one progress update a second; controls shown again
    // during their fade stay shown.
    public void playerViewsKeepOneProgressLoopAndShownControls() throws Exception {
        VideoPlayerActivity screen = Robolectric.buildActivity(VideoPlayerActivity.class,
                new Intent(TestMedia.context(), VideoPlayerActivity.class).putExtra("video_path", "content://media/external/video/media/7")).setup().get();
        // Views built in code are not inflated, so onFinishInflate is run by hand before they are
        // used.
        NoControlVideoPlayerView plain = inflated(new NoControlVideoPlayerView(screen));
        RecyclerVideoPlayerView controls = inflated(new RecyclerVideoPlayerView(screen));
        LinearLayout both = new LinearLayout(screen);
        both.addView(plain);
        both.addView(controls);
        // Places both views in the activity's window, as a layout holding them would.
        screen.setContentView(both);
        // A one-element array lets the lambda count reports.
        int[] reports = {0};
        plain.setPlayerUpdateEvent((position, duration) -> {
            reports[0]++;
            return Unit.INSTANCE;
        });
        // Two videos are set and prepared on the same view, the case where a second progress loop
        // could start.
        for (int i = 0; i < 2; i++) {
            plain.setVideo(Uri.parse("content://media/external/video/media/" + i), false);
            shadowOf((VideoView) plain.findViewById(R.id.player)).getOnPreparedListener().onPrepared(null);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // Three reports in 2.5 seconds fit one loop ticking each second; a loop left running from
        // the first video would report about twice as often.
        assertEquals(3, reports[0]);

        controls.show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // hide starts the fade; show during that fade must cancel it, or the bar would end hidden
        // or faded once the second wait is over.
        controls.hide();
        controls.show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View bar = controls.findViewById(R.id.mediaControls);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The tolerance allows for float rounding of the alpha.
        assertEquals(1f, bar.getAlpha(), 0.01f);
    }
}

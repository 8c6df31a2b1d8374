package kk.gallery;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import app.ads.FavoriteDatabase;
import app.ui.AppUtils;
import com.android.providers.media.MediaProvider;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

/** Shared by the tests: real picture files, the media stand-in over them, and waiting for background work. */
public final class TestMedia {
    private TestMedia() {}

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Registers the media stand-in; call before anything reads the media store. Also drops what the app keeps in
     * statics that outlive Robolectric's per-test application: the cached preferences and the favourites handle.
     */
    public static void register() {
        AppUtils.getPreferences(context()).edit().clear().commit();
        FavoriteDatabase.INSTANCE.openDatabase(context()).close();
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    /** Writes count PNG pictures of the given size into root/album and returns the folder. */
    public static File album(File root, String album, int count, int size) throws IOException {
        File folder = new File(root, album);
        folder.mkdirs();
        for (int i = 0; i < count; i++) {
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xff000000 | (i * 0x404040 + 0x203040));
            try (FileOutputStream out = new FileOutputStream(new File(folder, album + i + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        return folder;
    }

    /** Indexes a folder's pictures and videos into the media stand-in. */
    public static int index(File folder) {
        return MediaProvider.indexFolder(context(), folder);
    }

    /** Plays the device's media scanner for every path the app asked MediaScannerConnection to scan. */
    public static void scanRequested() {
        for (String path : ShadowMediaScannerConnection.getSavedPaths()) {
            MediaProvider.scanFile(context(), path);
        }
    }

    /** Runs the main looper until the condition holds (background coroutines post back to it); false on timeout. */
    public static boolean idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }
}

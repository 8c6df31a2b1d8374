/*
 * Builds a shared list of permitted folder paths by joining every storage root with every default
 * folder suffix, once initialize is called with a context.
 */
package app.ads;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.storage.StorageHelper;
import util.Logger;

public final class AllowedFolders {



    public static final AllowedFolders INSTANCE = new AllowedFolders();
    /**
     * Starts empty; initialize appends without clearing, so each further call adds the same paths
     * again.
     */
    public static List<String> allowedFolders = new ArrayList();

    public final List getAllowedFolders() {
        return allowedFolders;
    }

    private AllowedFolders() {
    }

    public static void initialize(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Logger.INSTANCE.log("allowedFolders init()");

        // Every default folder under every storage root is allowed
        for (String root : StorageHelper.INSTANCE.getStorageRoots(context)) {
            for (String folder : FolderConfig.INSTANCE.getDefaultFolders()) {
                allowedFolders.add(root + folder);
            }
        }
    }
}

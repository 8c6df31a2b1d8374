/*
 * Keeps shared, static gallery state: the fixed default folder suffixes, the folder and image
 * lists and a base path, all reached through INSTANCE or the public fields.
 */
package app.ads;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class FolderConfig {



    private FolderConfig() {
    }

    /**
     * Each suffix starts with a slash so it can be appended directly to a storage root.
     */
    private static final String[] DEFAULT_FOLDERS = new String[]{"/DCIM", "/Download", "/Pictures", "/Movies"};

    public static ArrayList<MediaItem> folders = new ArrayList();
    public static String basePath= "";
    /** The items the image viewer and the slide show page through. */
    public static ArrayList<MediaItem> images = new ArrayList<>();

    public static final FolderConfig INSTANCE = new FolderConfig();


    public final String[] getDefaultFolders() {
        return DEFAULT_FOLDERS;
    }

    public final ArrayList getFolders() {
        return folders;
    }


    public final String getBasePath() {
        return basePath;
    }


    public final void setBasePath(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        basePath = str;
    }
}

package app.ads;

import L2.Preconditions;

import java.util.ArrayList;

public final class FolderConfig {



    private FolderConfig() {
    }

    /**
     * Folder names start with a slash so they can be appended directly to a storage root path.
     */
    private static final String[] DEFAULT_FOLDERS = new String[]{"/DCIM", "/Download", "/Pictures", "/Movies"};

    /**
     * Shared by every caller through this static field; the returned list is the live instance,
     * not a copy.
     */
    private static ArrayList folders = new ArrayList();
    private static String basePath= "";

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
        Preconditions.checkNotNullParameter(str, "<set-?>");
        basePath = str;
    }
}

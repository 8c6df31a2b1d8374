/*
 * Reads the shared MediaStore files table to build album lists, per-album item lists, a list of
 * large files and count-and-size totals for photos and videos, and finds media where disk and
 * index disagree. listBuckets turns the sort setting into an ORDER BY string and, by SDK level,
 * either runs one grouped query or reads every row and keeps the first per bucket, counting each
 * album with a further query. listBucketItems chooses, by Android 10, a row reader that also fills
 * relative_path. findMissingFiles sets the static scanCallback and missingFiles before the
 * recursive scanDirectory reads and fills them, so overlapping calls share one list. Each cursor
 * opened here is closed through CloseableKt.closeFinally on both the normal and the throwing path.
 */
package app.saf;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import kotlin.io.CloseableKt;

import kotlin.text.StringsKt;

import app.R;

import app.ads.AllowedFolders;
import app.ads.Album;
import app.ads.FolderConfig;
import app.ads.MediaItem;
import app.ads.SettingsKt;

import app.storage.StorageHelper;
import app.storage.StorageRoots;

import app.ui.AppUtils;

import app.base.HostActivity;

import util.FileUtils;
import util.Logger;

import common.MediaSummary;
import kotlin.Unit;

public abstract class MediaStoreQuery {

    /**
     * Set by findMissingFiles before any scan and called by scanDirectory with each regular file's
     * absolute path as the walk reaches it, before the media check; while it is still null,
     * scanDirectory skips the call.
     */
    private static Function1 scanCallback;
    /**
     * Collects absolute paths for findMissingFiles: index rows whose file is gone, then media
     * files on disk with no index row. findMissingFiles clears it at the start and returns this
     * same object, so a list returned earlier is emptied and refilled by the next call.
     */
    private static ArrayList missingFiles = new ArrayList();

    /**
     * Builds one Album per bucket from a single grouped query, so the count and the date come from
     * SQL aggregates over the group instead of from extra queries. When ascending is true the date
     * is the group's min(date_modified), matching an oldest-first order; otherwise it is the max.
     * The _data and _id values come from a row of that group and become the album's cover path and
     * content URI. A null cursor gives an empty list.
     */
    private static final ArrayList queryBucketsLegacy(HostActivity hostActivity, boolean ascending, String sortOrder, Map map) {
        String selection;
        ArrayList albums = new ArrayList();
        // Column order fixes the indexes read below: 0 bucket id, 1 name, 2 item count, 3 cover
        // path, 4 aggregated date, 5 row id.
        String[] projection = {"bucket_id", "bucket_display_name", "count(_data)", "_data", ascending ? "min(date_modified)" : "max(date_modified)", "_id"};
        // The unbalanced parentheses turn the selection into "(...) group by (bucket_id)" so the provider groups rows per album
        if (SettingsKt.isFilterPhotosOnly(hostActivity)) {
            selection = "media_type=1) group by (bucket_id";
        } else {
            selection = SettingsKt.isFilterVideosOnly(hostActivity) ? "media_type=3) group by (bucket_id" : "media_type=1 or media_type=3) group by (bucket_id";
        }
        Cursor query = hostActivity.getContentResolver().query(MediaStore.Files.getContentUri("external"), projection, selection, null, sortOrder);
        if (query != null) {
            try {
                // Read once per query, not per row; an empty result leaves every album's hidden
                // flag at its default.
                String sdcardPath = StorageHelper.INSTANCE.getSdcardPath(hostActivity);
                while (query.moveToNext()) {
                    // Mask 2047 has its low eleven bits set, one for each argument before it, so
                    // each of those eleven takes its default value and the album is then filled
                    // field by field.
                    Album album = new Album(null, null, null, null, 0L, 0, false, null, false, false, 0L, 2047, null);
                    String bucketId = query.getString(0);
                    // A null column value becomes "" so the album never holds null; name and cover
                    // path below follow the same rule.
                    if (bucketId == null) {
                        bucketId = "";
                    } else {
                        Intrinsics.checkNotNull(bucketId);
                    }
                    album.setBucketId(bucketId);
                    String name = query.getString(1);
                    if (name == null) {
                        name = "";
                    } else {
                        Intrinsics.checkNotNull(name);
                    }
                    album.setName(name);
                    album.setItemCount(query.getInt(2));
                    String coverPath = query.getString(3);
                    if (coverPath == null) {
                        coverPath = "";
                    } else {
                        Intrinsics.checkNotNull(coverPath);
                    }
                    album.setCoverPath(coverPath);
                    // The album path is the cover's parent folder; with an empty cover the path
                    // stays empty and parentPath is not called.
                    album.setPath(album.getCoverPath().length() > 0 ? FileUtils.parentPath(album.getCoverPath()) : "");
                    album.setDateModified(query.getLong(4));
                    String uri = ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), query.getLong(5)).toString();
                    Intrinsics.checkNotNullExpressionValue(uri, "toString(...)");
                    album.setUriString(uri);
                    // The prefix check is case-sensitive (ignoreCase false): with sdcardPath
                    // "/storage/X" a cover "/storage/X/DCIM/a.jpg" sets hidden to true, and
                    // "/storage/emulated/0/a.jpg" sets it to false.
                    if (album.getCoverPath().length() > 0 && sdcardPath.length() > 0) {
                        album.setHidden(StringsKt.startsWith(album.getCoverPath(), sdcardPath, false));
                    }
                    // map is keyed by album folder path; a hit marks the album pinned and stores
                    // the map's value as its dateAdded, and a miss leaves both at their defaults.
                    if (map != null) {
                        Long pinnedAt = (Long) map.get(album.getPath());
                        if (pinnedAt != null) {
                            album.setPinned(true);
                            album.setDateAdded(pinnedAt.longValue());
                        }
                    }
                    albums.add(album);
                }
            } catch (Throwable error) {
                try {
                    throw error;
                } finally {
                    CloseableKt.closeFinally(query, error);
                }
            }
            CloseableKt.closeFinally(query, null);
        }
        return albums;
    }

    /**
     * Used from Android 10 on, where the query runs without the GROUP BY suffix: every matching
     * row comes back in sortOrder and only the first row seen for each bucket becomes an album.
     * Cover, date and URI therefore belong to that bucket's first row, e.g. with "date_modified
     * desc" the cover is its newest item. The item count needs one countBucketItems query per
     * album, so N albums cost N + 1 queries. The two filter flags are read once and passed on so
     * the counts use the same media filter as the listing.
     */
    private static final ArrayList queryBuckets(HostActivity hostActivity, String sortOrder, Map map) {
        boolean photosOnly = SettingsKt.isFilterPhotosOnly(hostActivity);
        boolean videosOnly = SettingsKt.isFilterVideosOnly(hostActivity);
        // Photos-only is checked first, so it wins when both filter flags are set; the same
        // precedence holds in queryBucketsLegacy and listBucketItems.
        String selection = photosOnly ? "media_type=1" : videosOnly ? "media_type=3" : "media_type=1 or media_type=3";
        ArrayList albums = new ArrayList();
        // LinkedHashSet keeps the ids of buckets already turned into albums; the check below is a
        // hash lookup, so the cost does not grow with the number of albums.
        Set seenBucketIds = new LinkedHashSet();
        String[] projection = {"bucket_id", "bucket_display_name", "_data", "date_modified", "_id"};
        Cursor query = hostActivity.getContentResolver().query(MediaStore.Files.getContentUri("external"), projection, selection, null, sortOrder);
        if (query != null) {
            try {
                String sdcardPath = StorageHelper.INSTANCE.getSdcardPath(hostActivity);
                // Only the first row of each bucket (in sort order) becomes an album
                while (query.moveToNext()) {
                    if (!seenBucketIds.contains(query.getString(0))) {
                        String seenId = query.getString(0);
                        Intrinsics.checkNotNullExpressionValue(seenId, "getString(...)");
                        seenBucketIds.add(seenId);
                        Album album = new Album(null, null, null, null, 0L, 0, false, null, false, false, 0L, 2047, null);
                        String bucketId = query.getString(0);
                        if (bucketId == null) {
                            bucketId = "";
                        } else {
                            Intrinsics.checkNotNull(bucketId);
                        }
                        album.setBucketId(bucketId);
                        String name = query.getString(1);
                        if (name == null) {
                            name = "";
                        } else {
                            Intrinsics.checkNotNull(name);
                        }
                        album.setName(name);
                        String coverPath = query.getString(2);
                        if (coverPath == null) {
                            coverPath = "";
                        } else {
                            Intrinsics.checkNotNull(coverPath);
                        }
                        album.setCoverPath(coverPath);
                        album.setPath(album.getCoverPath().length() > 0 ? FileUtils.parentPath(album.getCoverPath()) : "");
                        // A separate count query per album, because the rows read here are not
                        // grouped and give no per-bucket count.
                        album.setItemCount(countBucketItems(hostActivity, album.getBucketId(), photosOnly, videosOnly));
                        album.setDateModified(query.getLong(3));
                        String uri = ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), query.getLong(4)).toString();
                        Intrinsics.checkNotNullExpressionValue(uri, "toString(...)");
                        album.setUriString(uri);
                        if (album.getCoverPath().length() > 0 && sdcardPath.length() > 0) {
                            album.setHidden(StringsKt.startsWith(album.getCoverPath(), sdcardPath, false));
                        }
                        if (map != null) {
                            Long pinnedAt = (Long) map.get(album.getPath());
                            if (pinnedAt != null) {
                                album.setPinned(true);
                                album.setDateAdded(pinnedAt.longValue());
                            }
                        }
                        albums.add(album);
                    }
                }
            } catch (Throwable error) {
                try {
                    throw error;
                } finally {
                    CloseableKt.closeFinally(query, error);
                }
            }
            CloseableKt.closeFinally(query, null);
        }
        return albums;
    }

    /**
     * Looks up the row whose _data equals path exactly, with single quotes escaped so the path can
     * sit inside the quoted SQL literal, and returns that row's bucket_id. The result is "" when
     * the cursor is null, no row matches, the value is null or any Exception is thrown; the
     * exception's stack trace is printed. The path is logged before the query.
     */
    public static final String getBucketId(HostActivity hostActivity, String path) {
        Intrinsics.checkNotNullParameter(hostActivity, "<this>");
        Intrinsics.checkNotNullParameter(path, "path");
        try {
            Logger.INSTANCE.log("getBucketId path : " + path);
            String[] projection = {"_data", "bucket_id"};
            Cursor query = hostActivity.getContentResolver().query(MediaStore.Files.getContentUri("external"), projection, "_data='" + FileUtils.escapeSingleQuotes(path) + "'", null, null);
            if (query == null) {
                return "";
            }
            String bucketId;
            try {
                if (query.moveToFirst()) {
                    bucketId = query.getString(1);
                    if (bucketId != null) {
                        Intrinsics.checkNotNull(bucketId);
                    } else {
                        bucketId = "";
                    }
                } else {
                    bucketId = "";
                }
            } catch (Throwable error) {
                try {
                    throw error;
                } finally {
                    CloseableKt.closeFinally(query, error);
                }
            }
            CloseableKt.closeFinally(query, null);
            return bucketId;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Counts a bucket's rows that match the media filter by opening a cursor with only _id and
     * reading getCount, so no row data is copied. bucketId is joined into the selection without
     * quotes, so it has to be the numeric text the MediaStore itself gives for bucket_id. A null
     * cursor gives 0.
     */
    private static final int countBucketItems(HostActivity hostActivity, String bucketId, boolean photosOnly, boolean videosOnly) {
        String selection;
        String[] projection = {"_id"};
        if (photosOnly) {
            selection = "(media_type=1) and bucket_id=" + bucketId;
        } else if (videosOnly) {
            selection = "(media_type=3) and bucket_id=" + bucketId;
        } else {
            selection = "(media_type=1 or media_type=3) and bucket_id=" + bucketId;
        }
        Cursor query = hostActivity.getContentResolver().query(MediaStore.Files.getContentUri("external"), projection, selection, null, null);
        int count = 0;
        if (query != null) {
            try {
                count = query.getCount();
            } catch (Throwable error) {
                try {
                    throw error;
                } catch (Throwable thrown) {
                    CloseableKt.closeFinally(query, error);
                    throw thrown;
                }
            }
            CloseableKt.closeFinally(query, null);
        }
        return count;
    }

    /**
     * True when either the image or the video name check in FileUtils accepts the name;
     * scanDirectory runs the MediaStore lookup only for such files.
     */
    private static final boolean isMediaFile(String fileName) {
        return FileUtils.isImageFile(fileName) || FileUtils.isVideoFile(fileName);
    }

    /**
     * True when at least one row's _data equals path exactly, with single quotes escaped for the
     * literal; a null cursor gives false. scanDirectory runs this once per media file it finds, so
     * a large tree costs one query per media file.
     */
    private static final boolean existsInMediaStore(HostActivity hostActivity, String path) {
        Cursor cursorQuery = hostActivity.getContentResolver().query(MediaStore.Files.getContentUri("external"), new String[]{"_data"}, "_data='" + FileUtils.escapeSingleQuotes(path) + "'", null, null);
        boolean exists = false;
        if (cursorQuery != null) {
            try {
                if (cursorQuery.getCount() > 0) {
                    exists = true;
                }
            } catch (Throwable error) {
                try {
                    throw error;
                } catch (Throwable thrown) {
                    CloseableKt.closeFinally(cursorQuery, error);
                    throw thrown;
                }
            }
            CloseableKt.closeFinally(cursorQuery, null);
        }
        return exists;
    }

    /**
     * Maps the sort setting to an ORDER BY string: 0 gives newest first, 1 gives oldest first and
     * sets ascending, 2 gives names A to Z ignoring case, 3 gives names Z to A, and 2 and 3 break
     * ties by newest date. Any other value gives an empty sort string. ascending reaches only the
     * grouped query, where it chooses min or max of the date.
     */
    public static final ArrayList<Album> listBuckets(HostActivity hostActivity, Map map) {
        String sortOrder;
        Intrinsics.checkNotNullParameter(hostActivity, "<this>");
        int sortOrderNormalFiles = SettingsKt.getSortOrderNormalFiles(hostActivity);
        boolean ascending = false;
        if (sortOrderNormalFiles != 0) {
            if (sortOrderNormalFiles == 1) {
                ascending = true;
                sortOrder = "date_modified";
            } else if (sortOrderNormalFiles == 2) {
                sortOrder = "bucket_display_name COLLATE NOCASE, date_modified desc";
            } else {
                sortOrder = sortOrderNormalFiles != 3 ? "" : "bucket_display_name COLLATE NOCASE desc, date_modified desc";
            }
        } else {
            sortOrder = "date_modified desc";
        }
        // Below Android 10 the GROUP BY trick works; newer versions group the rows in code
        return Build.VERSION.SDK_INT < 29 ? queryBucketsLegacy(hostActivity, ascending, sortOrder, map) : queryBuckets(hostActivity, sortOrder, map);
    }

    // Default-argument bridge: bit 0 of the mask means the map was left out
    public static ArrayList<Album> listBucketsWithDefaults(HostActivity hostActivity, Map map, int mask, Object marker) {
        // With bit 0 set the map is dropped, so listBuckets receives null and no album is marked
        // pinned.
        if ((mask & 1) != 0) {
            map = null;
        }
        return listBuckets(hostActivity, map);
    }

    /**
     * Lists every image and video whose _size is strictly greater than minSize, largest first;
     * e.g. minSize 10485760 keeps only files over 10 MiB, since _size holds bytes. Items are built
     * the same way as in queryItems, and a null cursor gives an empty list.
     */
    public static final ArrayList<MediaItem> listFilesLargerThan(HostActivity hostActivity, long minSize) {
        Intrinsics.checkNotNullParameter(hostActivity, "<this>");
        String selection = "(media_type=1 or media_type=3) and _size > " + minSize;
        ArrayList items = new ArrayList();
        String[] projection = {"_id", "_data", "_display_name", "_size", "media_type", "date_modified"};
        Cursor cursorQuery = hostActivity.getContentResolver().query(MediaStore.Files.getContentUri("external"), projection, selection, null, "_size desc");
        if (cursorQuery != null) {
            try {
                int position = 0;
                while (cursorQuery.moveToNext()) {
                    // Mask 32767 has its low fifteen bits set, one for each argument before it, so
                    // each of those fifteen takes its default value before the setters run.
                    MediaItem mediaItem = new MediaItem(0L, null, null, null, false, false, 0L, 0L, null, null, 0, null, null, null, 0, 32767, null);
                    mediaItem.setId(cursorQuery.getLong(0));
                    String filePath = cursorQuery.getString(1);
                    if (filePath == null) {
                        filePath = "";
                    } else {
                        Intrinsics.checkNotNull(filePath);
                    }
                    mediaItem.setFilePath(filePath);
                    String fileName = cursorQuery.getString(2);
                    if (fileName == null) {
                        fileName = "";
                    } else {
                        Intrinsics.checkNotNull(fileName);
                    }
                    mediaItem.setFileName(fileName);
                    mediaItem.setMediaType(position);
                    mediaItem.setDateAdded(cursorQuery.getLong(3));
                    // date_modified is stored in seconds; times 1000 gives milliseconds, e.g.
                    // 1000000000 becomes 1000000000000.
                    mediaItem.setDateModified(cursorQuery.getLong(5) * 1000);
                    // The thumbnail location is the base path, a slash and the row id, e.g. id 42
                    // gives base + "/42".
                    mediaItem.setThumbnailPath(FolderConfig.INSTANCE.getBasePath() + "/" + mediaItem.getId());
                    // media_type 1 gives an image with an Images content URI; any other value is
                    // treated as video, and the selection only lets types 1 and 3 through.
                    if (cursorQuery.getInt(4) == 1) {
                        mediaItem.setImage(true);
                        Uri contentUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaItem.getId());
                        Intrinsics.checkNotNullExpressionValue(contentUri.toString(), "toString(...)");
                        mediaItem.setUriString(contentUri.toString());
                    } else {
                        mediaItem.setImage(false);
                        Uri contentUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaItem.getId());
                        Intrinsics.checkNotNullExpressionValue(contentUri.toString(), "toString(...)");
                        mediaItem.setUriString(contentUri.toString());
                    }
                    items.add(mediaItem);
                    position++;
                }
            } catch (Throwable error) {
                try {
                    throw error;
                } catch (Throwable thrown) {
                    CloseableKt.closeFinally(cursorQuery, error);
                    throw thrown;
                }
            }
            CloseableKt.closeFinally(cursorQuery, null);
        }
        return items;
    }

    /**
     * The sort setting here orders items, not albums: 1 gives oldest first, 2 names A to Z, 3
     * names Z to A, and any other value newest first, with 2 and 3 breaking ties by newest date.
     * The selection follows the photo and video filter settings. When AppUtils.isAtLeastAndroid10
     * is true, the reader that also fills relative_path is used.
     */
    public static final ArrayList<MediaItem> listBucketItems(HostActivity hostActivity, String bucketId) {
        Intrinsics.checkNotNullParameter(hostActivity, "<this>");
        Intrinsics.checkNotNullParameter(bucketId, "bucketId");
        int sortOrderNormalFiles = SettingsKt.getSortOrderNormalFiles(hostActivity);
        String sortOrder = sortOrderNormalFiles != 1 ? sortOrderNormalFiles != 2 ? sortOrderNormalFiles != 3 ? "date_modified desc" : "_display_name desc, date_modified desc" : "_display_name, date_modified desc" : "date_modified";
        String selection = SettingsKt.isFilterPhotosOnly(hostActivity) ? "(media_type=1) and bucket_id=" + bucketId : SettingsKt.isFilterVideosOnly(hostActivity) ? "(media_type=3) and bucket_id=" + bucketId : "(media_type=1 or media_type=3) and bucket_id=" + bucketId;
        return AppUtils.isAtLeastAndroid10(hostActivity) ? queryItemsWithRelativePath(hostActivity, sortOrder, selection) : queryItems(hostActivity, sortOrder, selection);
    }

    /**
     * Uses the same sort setting as listBucketItems but ignores the filter settings: only
     * media_type 1 rows are selected, so every item is marked as an image and gets an Images
     * content URI without checking the type column.
     */
    public static final ArrayList<MediaItem> listImagesInBucket(HostActivity hostActivity, String bucketId) {
        Intrinsics.checkNotNullParameter(hostActivity, "<this>");
        Intrinsics.checkNotNullParameter(bucketId, "bucketId");
        int sortOrderNormalFiles = SettingsKt.getSortOrderNormalFiles(hostActivity);
        String sortOrder = sortOrderNormalFiles != 1 ? sortOrderNormalFiles != 2 ? sortOrderNormalFiles != 3 ? "date_modified desc" : "_display_name desc, date_modified desc" : "_display_name, date_modified desc" : "date_modified";
        String selection = "(media_type=1) and bucket_id=" + bucketId;
        ArrayList items = new ArrayList();
        String[] projection = {"_id", "_data", "_display_name", "_size", "media_type", "date_modified"};
        Cursor cursorQuery = hostActivity.getContentResolver().query(MediaStore.Files.getContentUri("external"), projection, selection, null, sortOrder);
        if (cursorQuery != null) {
            try {
                int position = 0;
                while (cursorQuery.moveToNext()) {
                    MediaItem mediaItem = new MediaItem(0L, null, null, null, false, false, 0L, 0L, null, null, 0, null, null, null, 0, 32767, null);
                    mediaItem.setId(cursorQuery.getLong(0));
                    String filePath = cursorQuery.getString(1);
                    if (filePath == null) {
                        filePath = "";
                    } else {
                        Intrinsics.checkNotNull(filePath);
                    }
                    mediaItem.setFilePath(filePath);
                    String fileName = cursorQuery.getString(2);
                    if (fileName == null) {
                        fileName = "";
                    } else {
                        Intrinsics.checkNotNull(fileName);
                    }
                    mediaItem.setFileName(fileName);
                    mediaItem.setMediaType(position);
                    mediaItem.setDateAdded(cursorQuery.getLong(3));
                    mediaItem.setDateModified(cursorQuery.getLong(5) * 1000);
                    mediaItem.setThumbnailPath(FolderConfig.INSTANCE.getBasePath() + "/" + mediaItem.getId());
                    mediaItem.setImage(true);
                    Uri contentUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaItem.getId());
                    Intrinsics.checkNotNullExpressionValue(contentUri.toString(), "toString(...)");
                    mediaItem.setUriString(contentUri.toString());
                    items.add(mediaItem);
                    position++;
                }
            } catch (Throwable error) {
                try {
                    throw error;
                } catch (Throwable thrown) {
                    CloseableKt.closeFinally(cursorQuery, error);
                    throw thrown;
                }
            }
            CloseableKt.closeFinally(cursorQuery, null);
        }
        return items;
    }

    /**
     * Same row mapping as queryItems plus relative_path at column 6, a MediaStore column that
     * exists from Android 10, so listBucketItems calls this only on those versions. A null
     * relative_path becomes "".
     */
    private static final ArrayList queryItemsWithRelativePath(HostActivity hostActivity, String sortOrder, String selection) {
        ArrayList items = new ArrayList();
        String[] projection = {"_id", "_data", "_display_name", "_size", "media_type", "date_modified", "relative_path"};
        Cursor cursorQuery = hostActivity.getContentResolver().query(MediaStore.Files.getContentUri("external"), projection, selection, null, sortOrder);
        if (cursorQuery != null) {
            try {
                int position = 0;
                while (cursorQuery.moveToNext()) {
                    MediaItem mediaItem = new MediaItem(0L, null, null, null, false, false, 0L, 0L, null, null, 0, null, null, null, 0, 32767, null);
                    mediaItem.setId(cursorQuery.getLong(0));
                    String filePath = cursorQuery.getString(1);
                    if (filePath == null) {
                        filePath = "";
                    } else {
                        Intrinsics.checkNotNull(filePath);
                    }
                    mediaItem.setFilePath(filePath);
                    String fileName = cursorQuery.getString(2);
                    if (fileName == null) {
                        fileName = "";
                    } else {
                        Intrinsics.checkNotNull(fileName);
                    }
                    mediaItem.setFileName(fileName);
                    mediaItem.setMediaType(position);
                    mediaItem.setDateAdded(cursorQuery.getLong(3));
                    mediaItem.setDateModified(cursorQuery.getLong(5) * 1000);
                    String relativePath = cursorQuery.getString(6);
                    if (relativePath == null) {
                        relativePath = "";
                    } else {
                        Intrinsics.checkNotNull(relativePath);
                    }
                    mediaItem.setRelativePath(relativePath);
                    mediaItem.setThumbnailPath(FolderConfig.INSTANCE.getBasePath() + "/" + mediaItem.getId());
                    if (cursorQuery.getInt(4) == 1) {
                        mediaItem.setImage(true);
                        Uri contentUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaItem.getId());
                        Intrinsics.checkNotNullExpressionValue(contentUri.toString(), "toString(...)");
                        mediaItem.setUriString(contentUri.toString());
                    } else {
                        mediaItem.setImage(false);
                        Uri contentUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaItem.getId());
                        Intrinsics.checkNotNullExpressionValue(contentUri.toString(), "toString(...)");
                        mediaItem.setUriString(contentUri.toString());
                    }
                    items.add(mediaItem);
                    position++;
                }
            } catch (Throwable error) {
                try {
                    throw error;
                } catch (Throwable thrown) {
                    CloseableKt.closeFinally(cursorQuery, error);
                    throw thrown;
                }
            }
            CloseableKt.closeFinally(cursorQuery, null);
        }
        return items;
    }

    /**
     * Runs the given selection and sort against the Files collection and turns each row into a
     * MediaItem with id, path, name, millisecond date, thumbnail path, image flag and a content
     * URI chosen by media_type. Null path or name becomes "", and a null cursor gives an empty
     * list.
     */
    private static final ArrayList queryItems(HostActivity hostActivity, String sortOrder, String selection) {
        ArrayList items = new ArrayList();
        String[] projection = {"_id", "_data", "_display_name", "_size", "media_type", "date_modified"};
        Cursor cursorQuery = hostActivity.getContentResolver().query(MediaStore.Files.getContentUri("external"), projection, selection, null, sortOrder);
        if (cursorQuery != null) {
            try {
                int position = 0;
                while (cursorQuery.moveToNext()) {
                    MediaItem mediaItem = new MediaItem(0L, null, null, null, false, false, 0L, 0L, null, null, 0, null, null, null, 0, 32767, null);
                    mediaItem.setId(cursorQuery.getLong(0));
                    String filePath = cursorQuery.getString(1);
                    if (filePath == null) {
                        filePath = "";
                    } else {
                        Intrinsics.checkNotNull(filePath);
                    }
                    mediaItem.setFilePath(filePath);
                    String fileName = cursorQuery.getString(2);
                    if (fileName == null) {
                        fileName = "";
                    } else {
                        Intrinsics.checkNotNull(fileName);
                    }
                    mediaItem.setFileName(fileName);
                    mediaItem.setMediaType(position);
                    mediaItem.setDateAdded(cursorQuery.getLong(3));
                    mediaItem.setDateModified(cursorQuery.getLong(5) * 1000);
                    mediaItem.setThumbnailPath(FolderConfig.INSTANCE.getBasePath() + "/" + mediaItem.getId());
                    if (cursorQuery.getInt(4) == 1) {
                        mediaItem.setImage(true);
                        Uri contentUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaItem.getId());
                        Intrinsics.checkNotNullExpressionValue(contentUri.toString(), "toString(...)");
                        mediaItem.setUriString(contentUri.toString());
                    } else {
                        mediaItem.setImage(false);
                        Uri contentUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaItem.getId());
                        Intrinsics.checkNotNullExpressionValue(contentUri.toString(), "toString(...)");
                        mediaItem.setUriString(contentUri.toString());
                    }
                    items.add(mediaItem);
                    position++;
                }
            } catch (Throwable error) {
                try {
                    throw error;
                } catch (Throwable thrown) {
                    CloseableKt.closeFinally(cursorQuery, error);
                    throw thrown;
                }
            }
            CloseableKt.closeFinally(cursorQuery, null);
        }
        return items;
    }

    // Walks the tree and records media files that the MediaStore does not know about
    private static final void scanDirectory(HostActivity hostActivity, File file) {
        // A regular file is reported to scanCallback and, if its name is a media name with no
        // exact _data row, added to missingFiles; the MediaStore lookup runs only after the name
        // check passes. A directory is entered only when it is outside the Android data path and
        // not hidden. Each call catches its own Exception, so a failing entry stops only its own
        // part of the walk while its siblings are still visited.
        try {
            if (file.isFile()) {
                Function1 callback = scanCallback;
                if (callback != null) {
                    String absolutePath = file.getAbsolutePath();
                    Intrinsics.checkNotNullExpressionValue(absolutePath, "getAbsolutePath(...)");
                    callback.invoke(absolutePath);
                }
                String name = file.getName();
                Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
                if (isMediaFile(name) && !existsInMediaStore(hostActivity, file.getAbsolutePath())) {
                    missingFiles.add(file.getAbsolutePath());
                }
                return;
            }
            // XOR with true negates isAndroidDataPath, so the walk goes down only when the
            // directory is not under that path and is not hidden; hidden files still reach the
            // check above because files return earlier.
            if (StorageRoots.isAndroidDataPath(file) ^ true ? !file.isHidden() : false) {
                // listFiles returns null for an unreadable directory, and such a directory is then
                // skipped.
                File[] children = file.listFiles();
                if (children != null) {
                    for (File child : children) {
                        Intrinsics.checkNotNull(child);
                        scanDirectory(hostActivity, child);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills missingFiles in two passes: first index rows whose file no longer exists, then media
     * files on disk that have no index row. The callback is stored before the walk so
     * scanDirectory can report each file it visits. The combined list goes to
     * AppUtils.scanMediaFiles, and the static list itself is returned.
     */
    public static final ArrayList findMissingFiles(HostActivity hostActivity, Function1<String, Unit> callback) {
        Intrinsics.checkNotNullParameter(hostActivity, "<this>");
        Intrinsics.checkNotNullParameter(callback, "callback");
        scanCallback = callback;
        missingFiles.clear();
        Cursor cursorQuery = hostActivity.getContentResolver().query(MediaStore.Files.getContentUri("external"), new String[]{"_data"}, "media_type=1 or media_type=3", null, null);
        if (cursorQuery != null) {
            try {
                // Entries whose file no longer exists on disk
                if (cursorQuery.getCount() > 0 && cursorQuery.moveToFirst()) {
                    do {
                        File file = new File(cursorQuery.getString(0));
                        if (!file.exists()) {
                            missingFiles.add(file.getAbsolutePath());
                            Logger logger = Logger.INSTANCE;
                            String absolutePath = file.getAbsolutePath();
                            Intrinsics.checkNotNullExpressionValue(absolutePath, "getAbsolutePath(...)");
                            logger.log(absolutePath);
                        }
                    } while (cursorQuery.moveToNext());
                }
            } catch (Throwable error) {
                try {
                    throw error;
                } finally {
                    CloseableKt.closeFinally(cursorQuery, error);
                }
            }
            CloseableKt.closeFinally(cursorQuery, null);
        }
        // When AppUtils.isAtLeastAndroid11 is true, only the folders from AllowedFolders are
        // walked; otherwise each storage root from StorageHelper is walked from its top.
        if (AppUtils.isAtLeastAndroid11(hostActivity)) {
            Iterator folders = AllowedFolders.INSTANCE.getAllowedFolders().iterator();
            while (folders.hasNext()) {
                scanDirectory(hostActivity, new File((String) folders.next()));
            }
        } else {
            Iterator<String> roots = StorageHelper.INSTANCE.getStorageRoots(hostActivity).iterator();
            while (roots.hasNext()) {
                scanDirectory(hostActivity, new File(roots.next()));
            }
        }
        // Runs after both passes so it gets the full list: rows that point at deleted files and
        // files the index lacks.
        AppUtils.scanMediaFiles(hostActivity, missingFiles);
        return missingFiles;
    }

    /**
     * Adds up _size over every image row and returns a label of the row count followed by the
     * localized images word, plus the total formatted by AppUtils.formatFileSize. For example,
     * three rows of 100, 200 and 300 bytes give a count of 3 and a total of 600 bytes. getCount
     * does not depend on the cursor position, so reading it after the loop is fine. A null cursor
     * or any Exception gives two empty strings.
     */
    public static final MediaSummary getImagesSummary(HostActivity hostActivity) {
        Intrinsics.checkNotNullParameter(hostActivity, "<this>");
        try {
            Cursor cursorQuery = hostActivity.getContentResolver().query(MediaStore.Files.getContentUri("external"), new String[]{"_size"}, "media_type=1", null, null);
            if (cursorQuery == null) {
                return new MediaSummary("", "");
            }
            long totalSize = 0;
            MediaSummary mediaSummary;
            try {
                while (cursorQuery.moveToNext()) {
                    totalSize += cursorQuery.getLong(0);
                }
                mediaSummary = new MediaSummary(cursorQuery.getCount() + " " + hostActivity.getString(R.string.summary_images), AppUtils.formatFileSize(hostActivity, totalSize));
            } catch (Throwable error) {
                try {
                    throw error;
                } finally {
                    CloseableKt.closeFinally(cursorQuery, error);
                }
            }
            CloseableKt.closeFinally(cursorQuery, null);
            return mediaSummary;
        } catch (Exception unused) {
            return new MediaSummary("", "");
        }
    }

    /**
     * Same totals as getImagesSummary for media_type 3 rows, labelled with the localized videos
     * word; a null cursor or any Exception gives two empty strings.
     */
    public static final MediaSummary getVideosSummary(HostActivity hostActivity) {
        Intrinsics.checkNotNullParameter(hostActivity, "<this>");
        try {
            Cursor cursorQuery = hostActivity.getContentResolver().query(MediaStore.Files.getContentUri("external"), new String[]{"_size"}, "media_type=3", null, null);
            if (cursorQuery == null) {
                return new MediaSummary("", "");
            }
            long totalSize = 0;
            MediaSummary mediaSummary;
            try {
                while (cursorQuery.moveToNext()) {
                    totalSize += cursorQuery.getLong(0);
                }
                mediaSummary = new MediaSummary(cursorQuery.getCount() + " " + hostActivity.getString(R.string.summary_videos), AppUtils.formatFileSize(hostActivity, totalSize));
            } catch (Throwable error) {
                try {
                    throw error;
                } finally {
                    CloseableKt.closeFinally(cursorQuery, error);
                }
            }
            CloseableKt.closeFinally(cursorQuery, null);
            return mediaSummary;
        } catch (Exception unused) {
            return new MediaSummary("", "");
        }
    }
}

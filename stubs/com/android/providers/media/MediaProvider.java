// Stand-in for the device's media provider (content://media/..., com.android.providers.media.MediaProvider,
// part of Android and not of Robolectric) and for its media scanner: a ContentProvider over one SQLite
// table of real files with the MediaStore columns the app reads. Registered only by the start example
// and the tests (Robolectric.setupContentProvider(MediaProvider.class, "media")), never in the manifest.
package com.android.providers.media;

import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * URIs (any volume name, e.g. "external"): {@code content://media/<volume>/file},
 * {@code .../images/media} and {@code .../video/media}, each also with {@code /<_id>}; the images and
 * video ones see only rows of their media_type (1 and 3). Other URIs are not served (query gives null).
 */
public class MediaProvider extends ContentProvider {

    private static final String TABLE = "files";
    private static final Uri FILES_URI = Uri.parse("content://media/external/file");

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // An in-memory database: the store lives as long as the provider.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("create table " + TABLE + " (_id integer primary key autoincrement, _data text unique,"
                        + " _display_name text, title text, _size integer, mime_type text, media_type integer,"
                        + " date_added integer, date_modified integer, datetaken integer, bucket_id integer,"
                        + " bucket_display_name text, relative_path text, duration integer, width integer,"
                        + " height integer)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /**
     * The rows a URI stands for, as an SQL condition, or null for a URI this provider does not serve.
     */
    private static String uriWhere(Uri uri) {
        List<String> segments = uri.getPathSegments();
        String where;
        int idIndex;
        if (segments.size() >= 2 && segments.get(1).equals("file")) {
            where = "1";
            idIndex = 2;
        } else if (segments.size() >= 3 && segments.get(2).equals("media")
                && (segments.get(1).equals("images") || segments.get(1).equals("video"))) {
            where = segments.get(1).equals("images") ? "media_type=1" : "media_type=3";
            idIndex = 3;
        } else {
            return null;
        }
        if (segments.size() == idIndex + 1) {
            return where + " and _id=" + Long.parseLong(segments.get(idIndex));
        }
        return segments.size() == idIndex ? where : null;
    }

    private static String fullWhere(String uriWhere, String selection) {
        return TextUtils.isEmpty(selection) ? uriWhere : uriWhere + " and (" + selection + ")";
    }

    /**
     * Runs the caller's projection, selection (placed in parentheses, so "a) group by (b" groups rows as
     * on the device), arguments and sort order as SQL.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String where = uriWhere(uri);
        if (where == null) {
            return null;
        }
        String columns = projection == null || projection.length == 0 ? "*" : TextUtils.join(", ", projection);
        String sql = "select " + columns + " from " + TABLE + " where " + fullWhere(where, selection);
        if (!TextUtils.isEmpty(sortOrder)) {
            sql += " order by " + sortOrder;
        }
        // Every row is visible to every caller, whereas the device's provider limits rows to the
        // caller's own files unless it holds media read permission.
        Cursor cursor = helper.getReadableDatabase().rawQuery(sql, selectionArgs);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String where = uriWhere(uri);
        // Only single-item URIs get a type here; the device's provider also answers collection
        // URIs with a vnd.android.cursor.dir type.
        if (where == null || !where.contains("_id=")) {
            return null;
        }
        try (Cursor cursor = helper.getReadableDatabase().rawQuery(
                "select mime_type from " + TABLE + " where " + where, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /**
     * Adds the file at values' _data; the columns not given are derived from the file, as the device
     * does. Returns the URI with the new _id appended.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String where = uriWhere(uri);
        if (where == null || values == null || values.getAsString("_data") == null) {
            return null;
        }
        ContentValues row = new ContentValues(values);
        if (!row.containsKey("media_type") && !where.equals("1")) {
            row.put("media_type", where.startsWith("media_type=1") ? 1 : 3);
        }
        if (!row.containsKey("date_added")) {
            row.put("date_added", System.currentTimeMillis() / 1000);
        }
        deriveColumns(row);
        long id = helper.getWritableDatabase().insert(TABLE, null, row);
        if (id == -1) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    /**
     * Updates the rows; when _data changes, the columns derived from it are derived again unless given.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String where = uriWhere(uri);
        if (where == null) {
            return 0;
        }
        ContentValues row = new ContentValues(values);
        if (row.getAsString("_data") != null) {
            deriveColumns(row);
        }
        int count = helper.getWritableDatabase().update(TABLE, row, fullWhere(where, selection), selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    /**
     * Deletes the rows and, as on the device, their files.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String where = uriWhere(uri);
        if (where == null) {
            return 0;
        }
        String condition = fullWhere(where, selection);
        SQLiteDatabase db = helper.getWritableDatabase();
        try (Cursor cursor = db.rawQuery("select _data from " + TABLE + " where " + condition, selectionArgs)) {
            while (cursor.moveToNext()) {
                if (cursor.getString(0) != null) {
                    new File(cursor.getString(0)).delete();
                }
            }
        }
        int count = db.delete(TABLE, condition, selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    /**
     * Opens the file of the row with the URI's _id.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String where = uriWhere(uri);
        if (where == null || !where.contains("_id=")) {
            throw new FileNotFoundException("No item at " + uri);
        }
        String path = null;
        try (Cursor cursor = helper.getReadableDatabase().rawQuery(
                "select _data from " + TABLE + " where " + where, null)) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        }
        if (path == null) {
            throw new FileNotFoundException("No item at " + uri);
        }
        // No permission check: any caller opens any row's file in any mode, whereas the device's
        // provider enforces file ownership and storage permissions.
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }

    /**
     * Answers MediaStore.createDeleteRequest / createWriteRequest: the PendingIntent that asks the user,
     * here an activity intent whose action is the method name and whose "uris" extra lists the items.
     * approveRequest does what the device does once the user allows it.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!method.equals("create_delete_request") && !method.equals("create_write_request")) {
            return null;
        }
        ClipData clip = extras.getParcelable("clip_data");
        ArrayList<Uri> uris = new ArrayList<>();
        for (int i = 0; i < clip.getItemCount(); i++) {
            uris.add(clip.getItemAt(i).getUri());
        }
        Intent request = new Intent(method);
        request.putParcelableArrayListExtra("uris", uris);
        Bundle result = new Bundle();
        result.putParcelable("result", PendingIntent.getActivity(getContext(), 0, request,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    /**
     * The user's "Allow" on a request from call(): a delete request deletes the items (rows and files);
     * a write request needs nothing more.
     */
    public static void approveRequest(Context context, Intent request) {
        if ("create_delete_request".equals(request.getAction())) {
            ArrayList<Uri> uris = request.getParcelableArrayListExtra("uris");
            for (Uri uri : uris) {
                context.getContentResolver().delete(uri, null, null);
            }
        }
    }

    /**
     * Fills the columns the device derives from the file at _data, leaving those the caller gave.
     */
    private static void deriveColumns(ContentValues row) {
        File file = new File(row.getAsString("_data"));
        String name = file.getName();
        File parent = file.getParentFile();
        int dot = name.lastIndexOf('.');
        String extension = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
        String mimeType = mimeTypeOf(extension);
        putIfAbsent(row, "_display_name", name);
        putIfAbsent(row, "title", dot < 0 ? name : name.substring(0, dot));
        putIfAbsent(row, "_size", file.length());
        putIfAbsent(row, "mime_type", mimeType);
        putIfAbsent(row, "media_type", mimeType == null ? 0 : mimeType.startsWith("image/") ? 1 : 3);
        putIfAbsent(row, "date_modified", file.lastModified() / 1000);
        putIfAbsent(row, "datetaken", file.lastModified());
        if (parent != null) {
            // The device's bucket id: the hash of the lower-cased folder path.
            putIfAbsent(row, "bucket_id", parent.getPath().toLowerCase(Locale.ROOT).hashCode());
            putIfAbsent(row, "bucket_display_name", parent.getName());
            putIfAbsent(row, "relative_path", relativePathOf(parent));
        }
        if (mimeType != null && mimeType.startsWith("image/")) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (FileInputStream in = new FileInputStream(file)) {
                BitmapFactory.decodeStream(in, null, options);
            } catch (IOException e) {
                // An unreadable picture is indexed without its size.
            }
            if (options.outWidth > 0) {
                putIfAbsent(row, "width", options.outWidth);
                putIfAbsent(row, "height", options.outHeight);
            }
        }
    }

    private static void putIfAbsent(ContentValues row, String key, Object value) {
        if (!row.containsKey(key)) {
            if (value instanceof Long) {
                row.put(key, (Long) value);
            } else if (value instanceof Integer) {
                row.put(key, (Integer) value);
            } else {
                row.put(key, (String) value);
            }
        }
    }

    /**
     * The folder relative to the external storage root, with a trailing slash ("DCIM/Camera/"); a folder
     * elsewhere gives its path without the leading slash.
     */
    private static String relativePathOf(File folder) {
        String root = Environment.getExternalStorageDirectory().getPath() + File.separator;
        String path = folder.getPath() + File.separator;
        if (path.startsWith(root)) {
            return path.substring(root.length());
        }
        return path.startsWith(File.separator) ? path.substring(1) : path;
    }

    /**
     * The MIME type of the picture and video extensions the app lists (util.FileUtils), else null.
     */
    private static String mimeTypeOf(String extension) {
        switch (extension) {
            case "png":
            case "gif":
            case "tiff":
            case "webp":
                return "image/" + extension;
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "mp4":
            case "mpeg4":
                return "video/mp4";
            case "avi":
                return "video/avi";
            case "mov":
                return "video/quicktime";
            case "mkv":
                return "video/x-matroska";
            case "m4v":
                return "video/x-m4v";
            case "flv":
                return "video/x-flv";
            case "wmv":
                return "video/x-ms-wmv";
            case "3gp":
                return "video/3gpp";
            case "mpeg":
                return "video/mpeg";
            case "vob":
                return "video/dvd";
            default:
                return null;
        }
    }

    /**
     * Does the device media scanner's work for one path: an existing file is added to the store or its
     * row refreshed; the row of a file that no longer exists is removed. Goes through the registered
     * provider. Returns the file's URI, or null when it is gone.
     */
    public static Uri scanFile(Context context, String path) {
        // Runs at once on the calling thread and returns its result, unlike
        // MediaScannerConnection.scanFile, which scans in the background and reports through a
        // callback.
        ContentResolver resolver = context.getContentResolver();
        File file = new File(path).getAbsoluteFile();
        long id = -1;
        try (Cursor cursor = resolver.query(FILES_URI, new String[]{"_id"}, "_data=?", new String[]{file.getPath()}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                id = cursor.getLong(0);
            }
        }
        if (!file.exists()) {
            if (id != -1) {
                resolver.delete(ContentUris.withAppendedId(FILES_URI, id), null, null);
            }
            return null;
        }
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        if (id == -1) {
            return resolver.insert(FILES_URI, values);
        }
        resolver.update(ContentUris.withAppendedId(FILES_URI, id), values, null, null);
        return ContentUris.withAppendedId(FILES_URI, id);
    }

    /**
     * Indexes the pictures and videos in the folder and its subfolders; returns how many were indexed.
     */
    public static int indexFolder(Context context, File folder) {
        int count = 0;
        File[] children = folder.listFiles();
        if (children == null) {
            return 0;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                count += indexFolder(context, child);
            } else {
                String name = child.getName();
                int dot = name.lastIndexOf('.');
                if (dot >= 0 && mimeTypeOf(name.substring(dot + 1).toLowerCase(Locale.ROOT)) != null
                        && scanFile(context, child.getAbsolutePath()) != null) {
                    count++;
                }
            }
        }
        return count;
    }
}

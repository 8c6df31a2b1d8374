/*
 * Opens the simple_gallery SQLite database at schema version 2 and creates its tables for favorite
 * files, pinned folders and created folders.
 */
package app.ads;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class GalleryDatabaseHelper extends SQLiteOpenHelper {

    /*
      Create a helper object for the simple_gallery database
     */

    public GalleryDatabaseHelper(Context context) {
        // SQLiteOpenHelper calls onCreate for a new database and onUpgrade when the stored version
        // is below 2; the null check can only follow super.
        super(context, "simple_gallery", null, 2);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        db.execSQL("create table if not exists favorite_table(file_id INTEGER PRIMARY KEY, file_name TEXT, file_path TEXT, thumbnail_path TEXT, duration TEXT, file_size INTEGER, uri_string TEXT, relative_path TEXT, is_image INTEGER, added_date INTEGER);");
        db.execSQL("create table if not exists pin_folder_table(file_path TEXT, added_date INTEGER);");
        db.execSQL("create table if not exists create_new_folder_table(file_path TEXT);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Intrinsics.checkNotNullParameter(db, "db");
        // Upgrading adds only the pin and new-folder tables and leaves favorite_table as it is;
        // "if not exists" lets this run when they already exist.
        db.execSQL("create table if not exists pin_folder_table(file_path TEXT, added_date INTEGER);");
        db.execSQL("create table if not exists create_new_folder_table(file_path TEXT);");
    }
}

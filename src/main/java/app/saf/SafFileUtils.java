/*
 * Performs file operations through the Storage Access Framework, on a document tree whose URI is
 * stored in StorageTestPrefs. findDocumentFile maps a java.io File to a DocumentFile: it cuts the
 * sdcard path from StorageHelper off the front of the file's path and walks the remaining segments
 * down from the tree root, creating entries as it goes. The public copy, delete and folder methods
 * each start from that lookup. Only the prefix length is removed, so the file path is expected to
 * lie under the sdcard path.
 */
package app.saf;

import kotlin.jvm.internal.Intrinsics;

import androidx.documentfile.provider.DocumentFile;
import app.storage.StorageHelper;
import app.storage.StorageTestPrefs;
import kotlin.io.CloseableKt;
import kotlin.io.ByteStreamsKt;
import kotlin.io.ConstantsKt;
import kotlin.text.StringsKt;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class SafFileUtils {
    public static final SafFileUtils instance = new SafFileUtils();

    private SafFileUtils() {
    }

    // Walks from the stored tree URI down to the document of the given file. Missing parent
    // folders are created only when createParents is set; a missing last part is created as a
    // folder or as an "image" document.
    private DocumentFile findDocumentFile(Context context, File file, boolean targetIsDirectory, boolean createParents) {
        // With no stored tree URI the lookup returns null without touching storage.
        if (StorageTestPrefs.getTestExternalUri(context).length() == 0) {
            return null;
        } else {
            DocumentFile childFile;
            DocumentFile parentFile = DocumentFile.fromTreeUri(context, Uri.parse(StorageTestPrefs.getTestExternalUri(context)));
            if (parentFile == null) {
                return null;
            }

            // Removes as many leading characters as the sdcard path is long. For example, sdcard
            // "/storage/emulated/0" and file "/storage/emulated/0/DCIM/a.jpg" leave "/DCIM/a.jpg",
            // which becomes "DCIM/a.jpg" once the leading separator is dropped.
            String retPath = file.getAbsolutePath().substring(StorageHelper.INSTANCE.getSdcardPath(context).length());
            if (StringsKt.startsWith(retPath, File.separator, false)) {
                retPath = retPath.substring(1);
            }
            // Splits on "/" into one name per level, for example ["DCIM", "a.jpg"]. Each name is
            // matched with findFile, which searches the children of the current folder by display
            // name.
            String[] segments = StringsKt
                    .split(retPath, new String[]{"/"}, false, 0)
                    .toArray(new String[0]);

            for(int k = 0; k < segments.length; ++k) {
                if (parentFile != null)
                    childFile = parentFile.findFile(segments[k]);
                else
                    childFile = null;
                // A missing middle segment becomes a folder only when createParents is set;
                // otherwise the lookup returns null. A missing last segment becomes a folder when
                // targetIsDirectory is set, and otherwise a file with MIME type "image". If
                // createDirectory or createFile returns null, that null becomes the parent, so the
                // next step returns null.
                if (childFile == null) {
                    if (k < segments.length - 1) {
                        if (createParents) {
                            if (parentFile != null) {
                                childFile = parentFile.createDirectory(segments[k]);
                            } else {
                                return null;
                            }
                        } else {
                            return null;
                        }
                    } else if (targetIsDirectory) {
                        if (parentFile != null) {
                            childFile = parentFile.createDirectory(segments[k]);
                        } else {
                            return null;
                        }
                    } else {
                        if (parentFile != null) {
                            childFile = parentFile.createFile("image", segments[k]);
                        } else {
                            return null;
                        }
                    }
                }
                parentFile = childFile;
            }
            return parentFile;
        }
    }

    /**
     * Copies the local source into the document for target, creating missing folders and the
     * target document along the way. Exceptions are printed, not thrown. Success is judged
     * afterwards by target.exists() on the plain path, so a missing tree, a null stream or a
     * failed copy all fall through to that check.
     */
    public final boolean copyFileToDocument(Context context, File source, File target) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(source,  "source");
        Intrinsics.checkNotNullParameter(target,  "target");
        try {
            DocumentFile targetDocument = this.findDocumentFile(context, target, false, true);
            if (targetDocument != null) {
                OutputStream outputStream = context.getContentResolver().openOutputStream(targetDocument.getUri());
                if (outputStream != null) {
                    Throwable throwable = null;
                    try {
                        InputStream inputStream = new FileInputStream(source);
                        Throwable throwable1 = null;
                        try {
                            Intrinsics.checkNotNull(outputStream);
                            ByteStreamsKt.copyTo(inputStream, outputStream, ConstantsKt.DEFAULT_BUFFER_SIZE);
                        } catch (Throwable throwable2) {
                            throwable1 = throwable2;
                            throw throwable2;
                        } finally {
                            CloseableKt.closeFinally(inputStream, throwable1);
                        }
                    } catch (Throwable throwable3) {
                        throwable = throwable3;
                        throw throwable3;
                    } finally {
                        CloseableKt.closeFinally(outputStream, throwable);
                    }
                }
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        return target.exists();
    }

    /**
     * Resolves the document with createParents set and deletes it, returning false when the lookup
     * gives null. Because the lookup creates missing entries, a path that does not yet exist is
     * first created, as a file since isDirectory is false for it, and then deleted.
     */
    public final boolean deleteDocument(Context context, File file) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(file,    "file");
        DocumentFile document = this.findDocumentFile(context, file, file.isDirectory(), true);
        return document != null ? document.delete() : false;
    }

    /**
     * Returns true at once for an existing directory and false for an existing non-directory.
     * Otherwise it builds the whole chain through the tree and reports whether the last entry is a
     * folder.
     */
    public final boolean makeDirs(Context context, File file) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(file,    "file");
        if (file.exists()) {
            if (file.isDirectory()) {
                return true;
            }
        } else {
            DocumentFile document = this.findDocumentFile(context, file, true, true);
            return document != null ? document.isDirectory() : false;
        }
        return false;
    }
}

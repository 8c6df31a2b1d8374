/*
 * Copies, moves and deletes files and creates folders, choosing per call between plain java.io
 * operations and the document-tree operations in SafFileUtils. copyFile, makeDirs and delete all
 * make the choice the same way. The document route is taken only when AppUtils.isBeforeAndroid11
 * holds, StorageTestPrefs has a test root, and the absolute path starts with that root, compared
 * case-sensitively. move is built from copyFile followed by delete, so the source is removed only
 * after a successful copy. Most failures are caught and printed rather than thrown.
 */
package app.saf;

import kotlin.jvm.internal.Intrinsics;

import app.storage.StorageTestPrefs;
import kotlin.io.CloseableKt;
import kotlin.io.ByteStreamsKt;
import kotlin.io.ConstantsKt;
import kotlin.text.StringsKt;
import app.ui.AppUtils;
import util.Logger;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtils {
    /**
     * Single shared instance. The private constructor keeps callers on it, and the class holds no
     * state of its own.
     */
    public static final FileUtils instance = new FileUtils();

    private FileUtils() {
    }

    /**
     * Works on absolute path strings supplied by copy or move. Returns false when the source is
     * not a regular file (missing or a directory) or when an exception escapes the chosen copy
     * route.
     */
    private boolean copyFile(Context context, String oldPath, String newPath) {
        try {
            boolean hasDoc = false;
            File source = new File(oldPath);
            File target = new File(newPath);
            boolean copied;
            if (source.isFile()) {
                Logger.INSTANCE.log("copy place reached");
                // All three checks must pass to use the document route. For example, with test
                // root "/storage/X" a target "/storage/X/a.jpg" goes through SafFileUtils, while
                // "/storage/Y/a.jpg", or any path on Android 11 and later, is copied with streams.
                if (AppUtils.isBeforeAndroid11(context)) {
                    if (StorageTestPrefs.hasTestRoot(context)) {
                        if (StringsKt.startsWith(newPath, StorageTestPrefs.getTestRoot(context), false)) {
                            hasDoc = true;
                        }
                    }
                }
                copied = hasDoc
                        ? SafFileUtils.instance.copyFileToDocument(context, source, target)
                        : this.copyStreams(source, target);
            } else {
                copied = false;
            }
            return copied;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies bytes through buffered streams, opening the target first so it is created or
     * truncated before the source is read. Returns true only when copyTo finishes. Each stream is
     * closed in its own finally by closeFinally, which adds a close failure to any earlier error
     * as suppressed instead of hiding that error.
     */
    private boolean copyStreams(File source, File target) {
        try {
            OutputStream targetStream = new BufferedOutputStream(new FileOutputStream(target));
            try {
                Throwable throwable1 = null;
                boolean returnVal = false;
                try {
                    InputStream sourceStream = new BufferedInputStream(new FileInputStream(source));
                    Throwable throwable2 = null;
                    try {
                        ByteStreamsKt.copyTo(sourceStream, targetStream, ConstantsKt.DEFAULT_BUFFER_SIZE);
                        returnVal = true;
                    } catch (Throwable throwable3) {
                        throwable2 = throwable3;
                        throw throwable3;
                    } finally {
                        CloseableKt.closeFinally(sourceStream, throwable2);
                    }
                } catch (Throwable throwable4) {
                    throwable1 = throwable4;
                    throw throwable4;
                } finally {
                    CloseableKt.closeFinally(targetStream, throwable1);
                }

                return returnVal;
            } catch (Exception error2) {
                error2.printStackTrace();
            }
        } catch (Exception error1) {
            error1.printStackTrace();
        }
        return false;
    }

    /**
     * Rejects null arguments and passes absolute paths to copyFile. A relative File is therefore
     * resolved against the working directory before the test-root prefix check.
     */
    public final boolean copy(Context context, File source, File target) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(source,  "source");
        Intrinsics.checkNotNullParameter(target,  "target");
        String oldPath = source.getAbsolutePath();
        Intrinsics.checkNotNullExpressionValue(oldPath, "getAbsolutePath(...)");
        String newPath = target.getAbsolutePath();
        Intrinsics.checkNotNullExpressionValue(newPath, "getAbsolutePath(...)");
        return this.copyFile(context, oldPath, newPath);
    }

    /**
     * Creates the folder and any missing parents. Errors are printed and swallowed, and the
     * outcome of either route is not returned, so callers must check the folder themselves.
     */
    public final void makeDirs(Context context, File folder) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(folder,  "folder");
        try {
            boolean isPathAppliedForSaf = false;
            if (AppUtils.isBeforeAndroid11(context)) {
                if (StorageTestPrefs.hasTestRoot(context)) {
                    String filePath = folder.getAbsolutePath();
                    Intrinsics.checkNotNullExpressionValue(filePath, "getAbsolutePath(...)");
                    if (StringsKt.startsWith(filePath, StorageTestPrefs.getTestRoot(context), false)) {
                        isPathAppliedForSaf = true;
                    }
                }
            }

            if (isPathAppliedForSaf) {
                SafFileUtils.instance.makeDirs(context, folder);
            } else {
                folder.mkdirs();
            }

        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * Deletes the file at the given path by one of the two routes; the boolean outcome of either
     * is dropped. Unlike makeDirs there is no catch here, so exceptions from the document route
     * reach the caller.
     */
    public final void delete(Context context, String source) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(source,  "source");
        File file = new File(source);
        boolean isPathAppliedForSaf = false;
        if (AppUtils.isBeforeAndroid11(context)) {
            if (StorageTestPrefs.hasTestRoot(context)) {
                if (StringsKt.startsWith(source, StorageTestPrefs.getTestRoot(context), false)) {
                    isPathAppliedForSaf = true;
                }
            }
        }
        if (isPathAppliedForSaf) {
            SafFileUtils.instance.deleteDocument(context, file);
        } else {
            file.delete();
        }
    }

    /**
     * Moves by copying and then deleting the source. When the copy fails nothing is deleted and
     * false is returned. The result reflects only the copy, so a failed delete still yields true
     * with both files present.
     */
    public final boolean move(Context context, File sourceFile, File targetFile) {
        Intrinsics.checkNotNullParameter(context,     "context");
        Intrinsics.checkNotNullParameter(sourceFile,  "sourceFile");
        Intrinsics.checkNotNullParameter(targetFile,  "targetFile");
        String sourcePath = sourceFile.getAbsolutePath();
        Intrinsics.checkNotNullExpressionValue(sourcePath, "getAbsolutePath(...)");
        String targetPath = targetFile.getAbsolutePath();
        Intrinsics.checkNotNullExpressionValue(targetPath, "getAbsolutePath(...)");
        boolean result = this.copyFile(context, sourcePath, targetPath);
        if (result) {
            String deletePath = sourceFile.getAbsolutePath();
            Intrinsics.checkNotNullExpressionValue(deletePath, "getAbsolutePath(...)");
            this.delete(context, deletePath);
        }
        return result;
    }
}

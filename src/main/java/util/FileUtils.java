/*
 * String helpers for file paths: deleting and testing files, splitting paths at the platform
 * separator, and taking the extension to classify a file as image or video from fixed lists of
 * lower-case extensions.
 */
package util;

import kotlin.text.Regex;
import kotlin.text.StringsKt;

import java.io.File;
import java.util.Locale;

public abstract class FileUtils {
    public static final boolean deleteFile(String path) {
        return new File(path).delete();
    }

    public static final boolean fileExists(String path) {
        return new File(path).exists();
    }

    public static final String escapeSingleQuotes(String path) {
        // The regex is skipped when there is no quote; otherwise every quote is doubled, so it's
        // becomes it''s.
        if (StringsKt.contains(path, "'", false)) {
            return new Regex("'").replace(path, "''");
        }
        return path;
    }

    // Returns the text after the last dot, or an empty string when there is none
    public static final String fileExtension(String path) {
        return StringsKt.substringAfterLast(path, '.', "");
    }

    public static final String parentPath(String path) {
        String str = File.separator;
        // If there is no separator, the whole input comes back: "/a/b.txt" gives "/a", and "b.txt"
        // gives "b.txt".
        return StringsKt.substringBeforeLast(path, str, path);
    }

    public static final String fileName(String path) {
        String str = File.separator;
        // "/a/b.txt" gives "b.txt"; a path with no separator is returned unchanged.
        return StringsKt.substringAfterLast(path, str, path);
    }

    public static final boolean isImageFile(String path) {
        path = fileExtension(path);
        Locale locale = Locale.ROOT;
        // Locale.ROOT keeps the lowercasing independent of the device language, so "JPG" matches
        // "jpg".
        path = path.toLowerCase(locale);
        switch (path) {
            case "png":
            case "jpg":
            case "jpeg":
            case "gif":
            case "tiff":
            case "webp":
                return true;
            default:
        }

        return false;
    }

    public static final boolean isVideoFile(String path) {
        // Only the last extension counts: "clip.mp4.tmp" gives "tmp" and is not a video, and a
        // name with no dot gives "" and false.
        path = fileExtension(path);
        Locale locale = Locale.ROOT;
        path = path.toLowerCase(locale);
        switch (path) {
            case "mp4":
            case "avi":
            case "mov":
            case "mkv":
            case "m4v":
            case "flv":
            case "wmv":
            case "3gp":
            case "mpeg":
            case "mpeg4":
            case "vob":
                return true;
            default:
        }

        return false;
    }

    public static final File toFile(String path) {
        return new File(path);
    }
}

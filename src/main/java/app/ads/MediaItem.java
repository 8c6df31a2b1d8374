/*
 * Describes one image or video file as a mutable, serializable value: database id, name, file and
 * thumbnail paths, dates, favorite and image flags, duration text, content Uri and its string
 * form, media type, relative path, month label, sort position and a selection flag. Instances come
 * from the full constructor, the no-argument constructor, the mask constructor, copy or
 * copyWithDefaults, and each of these ends in the full constructor, which rejects null strings.
 * Equality, hashing and copying cover every field except selected, so selection neither affects
 * equality nor survives a copy.
 */
package app.ads;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.net.Uri;

import java.io.Serializable;

public final class MediaItem implements Serializable {


    private long id;
    private String fileName;
    private String filePath;
    private String thumbnailPath;
    private long dateAdded;
    private long dateModified;
    private boolean favorite;
    private boolean image;
    private String duration;
    /**
     * The only reference field allowed to be null: its constructor argument and setUri are
     * unchecked, and hashCode maps null to 0.
     */
    private Uri uri;
    private int mediaType;
    private String uriString;
    private String relativePath;
    private String monthString;
    /**
     * Defaults to 1, not 0, when the mask constructor fills it in.
     */
    private int sortOrder;
    /**
     * Not a constructor parameter, so every new instance, copies included, starts unselected.
     */
    private boolean selected;

    public MediaItem() {
        // 32767 has all fifteen mask bits set, so every explicit argument here is overridden by
        // its default: 0, empty strings, false, a null uri and sortOrder 1.
        this(0, "", "", "", false, false, 0, 0, "", null, 0, "", "", "", 0, 32767, null);
    }

    /**
     * In this parameter list the two flags come before the two dates, unlike the field
     * declarations; uri may be null, but the seven strings may not.
     */
    public MediaItem(long id, String fileName, String filePath, String thumbnailPath,
                     boolean isFavorite, boolean isImage, long dateAdded, long dateModified, String durationString,
                     Uri uri, int mediaType, String uriString, String relativePath, String monthString, int sortOrder) {
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        Intrinsics.checkNotNullParameter(thumbnailPath, "thumbnailPath");
        Intrinsics.checkNotNullParameter(durationString, "duration");
        Intrinsics.checkNotNullParameter(uriString, "uriString");
        Intrinsics.checkNotNullParameter(relativePath, "relativePath");
        Intrinsics.checkNotNullParameter(monthString, "monthString");
        this.id = id;
        this.fileName = fileName;
        this.filePath = filePath;
        this.thumbnailPath = thumbnailPath;
        this.favorite = isFavorite;
        this.image = isImage;
        this.dateAdded = dateAdded;
        this.dateModified = dateModified;
        this.duration = durationString;
        this.uri = uri;
        this.mediaType = mediaType;
        this.uriString = uriString;
        this.relativePath = relativePath;
        this.monthString = monthString;
        this.sortOrder = sortOrder;
    }

    // Each set bit in mask keeps the corresponding value of mediaItem instead of the argument
    public static MediaItem copyWithDefaults(MediaItem mediaItem, long id, String fileName, String filePath, String thumbnailPath, boolean favorite, boolean image, long dateAdded, long dateModified, String duration, Uri uri, int mediaType, String uriString, String relativePath, String monthString, int sortOrder, int mask, Object obj) {
        // The trailing obj is never read. For example, mask 32765 sets every bit except 2, so the
        // copy keeps all fields of mediaItem and takes only fileName from the arguments; mask 0
        // takes everything from the arguments.
        return mediaItem.copy((mask & 1) != 0 ? mediaItem.id : id, (mask & 2) != 0 ? mediaItem.fileName : fileName, (mask & 4) != 0 ? mediaItem.filePath : filePath, (mask & 8) != 0 ? mediaItem.thumbnailPath : thumbnailPath, (mask & 16) != 0 ? mediaItem.favorite : favorite, (mask & 32) != 0 ? mediaItem.image : image, (mask & 64) != 0 ? mediaItem.dateAdded : dateAdded, (mask & 128) != 0 ? mediaItem.dateModified : dateModified, (mask & 256) != 0 ? mediaItem.duration : duration, (mask & 512) != 0 ? mediaItem.uri : uri, (mask & 1024) != 0 ? mediaItem.mediaType : mediaType, (mask & 2048) != 0 ? mediaItem.uriString : uriString, (mask & 4096) != 0 ? mediaItem.relativePath : relativePath, (mask & 8192) != 0 ? mediaItem.monthString : monthString, (mask & 16384) != 0 ? mediaItem.sortOrder : sortOrder);
    }


    public final boolean isImage() {
        return this.image;
    }


    /**
     * Reads the same field as isImage; the two are interchangeable.
     */
    public final boolean getImage() {
        return this.image;
    }

    public final void setImage(boolean image) {
        this.image = image;
    }


    public final boolean isFavorite() {
        return this.favorite;
    }


    /**
     * Reads the same field as isFavorite.
     */
    public final boolean getFavorite() {
        return this.favorite;
    }

    public final void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }


    public final String getThumbnailPath() {
        return this.thumbnailPath;
    }


    public final void setThumbnailPath(String thumbnailPath) {
        Intrinsics.checkNotNullParameter(thumbnailPath, "<set-?>");
        this.thumbnailPath = thumbnailPath;
    }


    public final Uri getUri() {
        return this.uri;
    }


    /**
     * Unlike the string setters, this accepts null.
     */
    public final void setUri(Uri uri) {
        this.uri = uri;
    }


    public final String getUriString() {
        return this.uriString;
    }


    public final void setUriString(String uriString) {
        Intrinsics.checkNotNullParameter(uriString, "<set-?>");
        this.uriString = uriString;
    }


    public final int getSortOrder() {
        return this.sortOrder;
    }


    /**
     * sortOrder takes part in equals and hashCode, so changing it changes equality.
     */
    public final void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }


    /**
     * Rejects null in the same strings as the constructor and returns a new object; the original
     * is left untouched and the new one starts unselected.
     */
    public final MediaItem copy(long id, String fileName, String filePath, String thumbnailPath, boolean favorite, boolean image, long dateAdded, long dateModified, String duration, Uri uri, int mediaType, String uriString, String relativePath, String monthString, int sortOrder) {
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        Intrinsics.checkNotNullParameter(thumbnailPath, "thumbnailPath");
        Intrinsics.checkNotNullParameter(duration, "duration");
        Intrinsics.checkNotNullParameter(uriString, "uriString");
        Intrinsics.checkNotNullParameter(relativePath, "relativePath");
        Intrinsics.checkNotNullParameter(monthString, "monthString");
        return new MediaItem(id, fileName, filePath, thumbnailPath, favorite, image, dateAdded, dateModified, duration, uri, mediaType, uriString, relativePath, monthString, sortOrder);
    }


    public final MediaItem copy() {
        // Duplicates every field except selected; the same Uri reference is passed on to the new
        // item.
        return copy(id, fileName, filePath, thumbnailPath, favorite, image, dateAdded, dateModified, duration, uri, mediaType, uriString, relativePath, monthString, sortOrder);
    }

    public final boolean isSelected() {
        return this.selected;
    }

    public final void setSelected(boolean selected) {
        // Changing selection leaves equals and hashCode unaffected, so a selected item still
        // matches an unselected copy in collections.
        this.selected = selected;
    }

    /**
     * Compares fifteen fields and leaves out selected; Intrinsics.areEqual handles a null uri and
     * treats two nulls as equal.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MediaItem)) {
            return false;
        }
        MediaItem mediaItem = (MediaItem) obj;
        if (this.id != mediaItem.id || !Intrinsics.areEqual(this.fileName, mediaItem.fileName)
                || !Intrinsics.areEqual(this.filePath, mediaItem.filePath) || !Intrinsics.areEqual(this.thumbnailPath, mediaItem.thumbnailPath) || this.favorite != mediaItem.favorite || this.image != mediaItem.image || this.dateAdded != mediaItem.dateAdded || this.dateModified != mediaItem.dateModified || !Intrinsics.areEqual(this.duration, mediaItem.duration) || !Intrinsics.areEqual(this.uri, mediaItem.uri) || this.mediaType != mediaItem.mediaType || !Intrinsics.areEqual(this.uriString, mediaItem.uriString) || !Intrinsics.areEqual(this.relativePath, mediaItem.relativePath) || !Intrinsics.areEqual(this.monthString, mediaItem.monthString) || this.sortOrder != mediaItem.sortOrder) {
            return false;
        }
        return true;
    }

    /**
     * Folds the same fifteen fields as equals, in the same order, multiplying by 31 at each step,
     * so equal items hash alike; int overflow just wraps.
     */
    public int hashCode() {
        Integer uriHash;
        int result = Long.hashCode(this.id);

        result = (result * 31) + this.fileName.hashCode();

        result = (result * 31) + this.filePath.hashCode();

        result = (result * 31) + this.thumbnailPath.hashCode();

        result = (result * 31) + Boolean.hashCode(this.favorite);

        result = (result * 31) + Boolean.hashCode(this.image);

        result = (result * 31) + Long.hashCode(this.dateAdded);

        result = (result * 31) + Long.hashCode(this.dateModified);

        result = (result * 31) + this.duration.hashCode();

        Uri uri = this.uri;
        // A missing uri contributes 0, so a null does not throw.
        if (uri == null) {
            uriHash = 0;
        } else {
            uriHash = uri.hashCode();
        }

        result = (((result * 31) + uriHash) * 31) + this.mediaType;
        // Finishes with the four trailing fields. Changing any of them while the item is a HashMap
        // key or sits in a HashSet strands the entry.
        return ((((((result * 31) + this.uriString.hashCode()) * 31) + this.relativePath.hashCode()) * 31) + this.monthString.hashCode()) * 31 + this.sortOrder;
    }

    @Override
    public String toString() {
        // Shows only the name and path, separated by a comma.
        return this.fileName + ", " + this.filePath;
    }

    public final long getId() {
        return this.id;
    }


    public final void setId(long id) {
        this.id = id;
    }


    public final String getFileName() {
        return this.fileName;
    }


    public final void setFileName(String fileName) {
        Intrinsics.checkNotNullParameter(fileName, "<set-?>");
        this.fileName = fileName;
    }


    public final String getFilePath() {
        return this.filePath;
    }


    public final void setFilePath(String filePath) {
        Intrinsics.checkNotNullParameter(filePath, "<set-?>");
        this.filePath = filePath;
    }


    public final long getDateAdded() {
        return this.dateAdded;
    }

    /**
     * Stored as given with no range check; both dates join equality and hashing.
     */
    public final void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }


    public final long getDateModified() {
        return this.dateModified;
    }

    public final void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }


    public final String getDuration() {
        return this.duration;
    }

    public final void setDuration(String duration) {
        Intrinsics.checkNotNullParameter(duration, "<set-?>");
        this.duration = duration;
    }


    public final int getMediaType() {
        return this.mediaType;
    }


    public final void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }


    public final String getRelativePath() {
        return this.relativePath;
    }


    public final void setRelativePath(String relativePath) {
        Intrinsics.checkNotNullParameter(relativePath, "<set-?>");
        this.relativePath = relativePath;
    }


    public final String getMonthString() {
        return this.monthString;
    }


    public final void setMonthString(String monthString) {
        Intrinsics.checkNotNullParameter(monthString, "<set-?>");
        this.monthString = monthString;
    }

    public MediaItem(long id, String fileName, String filePath, String thumbnailPath, boolean favorite, boolean image, long dateAdded, long dateModified, String duration, Uri uri, int mediaType, String uriString, String relativePath, String monthString, int sortOrder, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Each set bit in mask, from 1 for id to 16384 for sortOrder, swaps that argument for its
        // default. For example, mask 512 gives a null uri and keeps the rest, and mask 16384 sets
        // sortOrder to 1. The marker is never read.
        this((mask & 1) != 0 ? 0 : id, (mask & 2) != 0 ? "" : fileName, (mask & 4) != 0 ? "" : filePath, (mask & 8) != 0 ? "" : thumbnailPath, (mask & 16) != 0 ? false : favorite, (mask & 32) != 0 ? false : image, (mask & 64) != 0 ? 0 : dateAdded, (mask & 128) != 0 ? 0 : dateModified, (mask & 256) != 0 ? "" : duration, (mask & 512) != 0 ? null : uri, (mask & 1024) != 0 ? 0 : mediaType, (mask & 2048) != 0 ? "" : uriString, (mask & 4096) != 0 ? "" : relativePath, (mask & 8192) != 0 ? "" : monthString, (mask & 16384) != 0 ? 1 : sortOrder);
    }








}

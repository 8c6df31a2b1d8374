/*
 * Holds one album's identity, storage paths, cover, counts, dates and UI flags as a mutable,
 * serializable value. Construction goes through a full constructor that rejects null strings, or
 * through a mask constructor that swaps chosen arguments for defaults before delegating to it.
 * Equality and hashing cover all eleven fields, including the selection and pin flags, so changing
 * any of them changes both.
 */
package app.ads;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public final class Album implements Serializable {


    /**
     * These four strings are never null: the constructor and each of their setters reject null,
     * and hashCode dereferences each one without a check.
     */
    private String bucketId, name, coverPath, path;
    private long dateModified;
    private int itemCount;
    private boolean hidden;
    private String uriString;
    /**
     * Selection is compared in equals and mixed into hashCode, so toggling it makes the album
     * unequal to an earlier copy of itself.
     */
    private boolean selected;
    private boolean pinned;
    private long dateAdded;

    public Album(String bucketId, String name, String coverPath, String path, long dateModified, int itemCount, boolean hidden,
                 String uriString, boolean selected, boolean pinned, long dateAdded) {
        // Each check throws on null and names the parameter; numeric and boolean arguments need no
        // check.
        Intrinsics.checkNotNullParameter(bucketId, "bucketId");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(coverPath, "coverPath");
        Intrinsics.checkNotNullParameter(path, "path");
        Intrinsics.checkNotNullParameter(uriString, "uriString");

        this.bucketId = bucketId;
        this.name = name;
        this.coverPath = coverPath;
        this.path = path;
        this.dateModified = dateModified;
        this.itemCount = itemCount;
        this.hidden = hidden;
        this.uriString = uriString;
        this.selected = selected;
        this.pinned = pinned;
        this.dateAdded = dateAdded;
    }

    public Album(String bucketId, String name, String coverPath, String path, long dateModified, int itemCount, boolean hidden,
                 String uriString,
                 boolean selected,
                 boolean pinned,
                 long dateAdded,
                 int n,
                 DefaultConstructorMarker defaultConstructorMarker) {
        // Each set bit of n, from 1 for bucketId up to 1024 for dateAdded, replaces that argument
        // with its default: an empty string, 0 or false. For example, n = 6 sets bits 2 and 4,
        // which gives an empty name and coverPath and keeps the other arguments as passed. The
        // marker argument is never read.
        this((n & 1) != 0 ? "" : bucketId,
                (n & 2) != 0 ? "" : name,
                (n & 4) != 0 ? "" : coverPath,
                (n & 8) != 0 ? "" : path,
                (n & 16) != 0 ? 0 : dateModified,
                (n & 32) != 0 ? 0 : itemCount,
                (n & 64) != 0 ? false : hidden,
                (n & 128) != 0 ? "" : uriString,
                (n & 256) != 0 ? false : selected,
                (n & 512) != 0 ? false : pinned,
                (n & 1024) != 0 ? 0 : dateAdded);
    }


    public final boolean isSelected() {
        return selected;
    }


    public final void setSelected(boolean selected) {
        this.selected = selected;
    }


    public final String getBucketId() {
        return bucketId;
    }


    public final void setBucketId(String bucketId) {
        // "<set-?>" is the name the null check reports.
        Intrinsics.checkNotNullParameter(bucketId, "<set-?>");
        this.bucketId = bucketId;
    }


    public final String getCoverPath() {
        return coverPath;
    }


    public final void setCoverPath(String coverPath) {
        Intrinsics.checkNotNullParameter(coverPath, "<set-?>");
        this.coverPath = coverPath;
    }


    public final long getDateModified() {
        return dateModified;
    }


    public final void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }


    public final String getName() {
        return name;
    }


    public final void setName(String name) {
        Intrinsics.checkNotNullParameter(name, "<set-?>");
        this.name = name;
    }


    public final String getPath() {
        return path;
    }


    public final void setPath(String path) {
        Intrinsics.checkNotNullParameter(path, "<set-?>");
        this.path = path;
    }


    public final boolean isPinned() {
        return pinned;
    }


    public final void setPinned(boolean pinned) {
        this.pinned = pinned;
    }


    public final long getDateAdded() {
        return dateAdded;
    }


    public final void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }


    public final boolean isHidden() {
        return hidden;
    }


    public final void setHidden(boolean hidden) {
        this.hidden = hidden;
    }


    public final int getItemCount() {
        return itemCount;
    }


    public final void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }


    /**
     * Only bucketId, name and path appear, on three labelled lines; counts, dates and flags are
     * left out.
     */
    public String toString() {
        return "parent: " + bucketId + "\nname: " + name + "\npath: " + path;
    }


    public final void setUriString(String uriString) {
        Intrinsics.checkNotNullParameter(uriString, "<set-?>");
        this.uriString = uriString;
    }


    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Album)) {
            return false;
        }
        Album album = (Album) obj;
        // Strings go through Intrinsics.areEqual, which treats two nulls as equal, and primitives
        // through !=; any single difference returns false.
        if (!Intrinsics.areEqual(this.bucketId, album.bucketId) || !Intrinsics.areEqual(this.name, album.name) || !Intrinsics.areEqual(this.coverPath, album.coverPath) || !Intrinsics.areEqual(this.path, album.path) || this.dateModified != album.dateModified || this.itemCount != album.itemCount || this.hidden != album.hidden || !Intrinsics.areEqual(this.uriString, album.uriString) || this.selected != album.selected || this.pinned != album.pinned || this.dateAdded != album.dateAdded) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Folds the same eleven fields as equals, in declaration order, with the multiplier 31, so
        // equal albums hash alike. An album stored as a HashMap key or HashSet element must not be
        // mutated while it is stored, and that includes its selection.
        return (((((((((((((((((((this.bucketId.hashCode() * 31) + this.name.hashCode()) * 31) + this.coverPath.hashCode()) * 31) + this.path.hashCode()) * 31) + Long.hashCode(this.dateModified)) * 31) + this.itemCount) * 31) + Boolean.hashCode(this.hidden)) * 31) + this.uriString.hashCode()) * 31) + Boolean.hashCode(this.selected)) * 31) + Boolean.hashCode(this.pinned)) * 31) + Long.hashCode(this.dateAdded);
    }

}

// Stand-in for Google Play services' safe-parcel reader (common library): reads back the
// field-tagged format that ParcelWriter writes. A creator calls beginObject, then while the parcel
// position is before the returned end reads a field id and the value of that field (or skips it).
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class ParcelReader {
    private ParcelReader() {
    }

    /**
     * Reads an object's size and returns the position where the object ends.
     */
    public static int beginObject(Parcel parcel) {
        int size = parcel.readInt();
        return parcel.dataPosition() + size;
    }

    /**
     * Reads a field's id; the parcel then stands at the field's size and value.
     */
    public static int readFieldId(Parcel parcel) {
        return parcel.readInt();
    }

    public static void skipField(Parcel parcel) {
        int size = parcel.readInt();
        parcel.setDataPosition(parcel.dataPosition() + size);
    }

    /**
     * Each read skips the field size unchecked; the library's reader throws when the size does not
     * match the type.
     */
    public static int readInt(Parcel parcel) {
        parcel.readInt();
        return parcel.readInt();
    }

    public static boolean readBoolean(Parcel parcel) {
        return readInt(parcel) != 0;
    }

    public static long readLong(Parcel parcel) {
        parcel.readInt();
        return parcel.readLong();
    }

    public static String readString(Parcel parcel) {
        parcel.readInt();
        return parcel.readString();
    }

    public static <T> ArrayList<T> createTypedList(Parcel parcel, Parcelable.Creator<T> creator) {
        parcel.readInt();
        return parcel.createTypedArrayList(creator);
    }
}

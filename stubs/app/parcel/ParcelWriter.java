// Stand-in for Google Play services' safe-parcel writer (common library), with a field-tagged format
// of its own that ParcelReader reads back. An object is its byte size followed by its fields; a
// field is its id, its byte size and its value. A null string or list written with writeNull false
// is left out, so the reader keeps its default (null) for it.
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public final class ParcelWriter {
    private ParcelWriter() {
    }

    /**
     * Starts an object; finishObject takes the returned position.
     */
    public static int beginObject(Parcel parcel) {
        return beginSized(parcel);
    }

    public static void finishObject(Parcel parcel, int start) {
        finishSized(parcel, start);
    }

    public static void writeInt(Parcel parcel, int id, int value) {
        int start = beginField(parcel, id);
        parcel.writeInt(value);
        finishSized(parcel, start);
    }

    public static void writeBoolean(Parcel parcel, int id, boolean value) {
        writeInt(parcel, id, value ? 1 : 0);
    }

    public static void writeLong(Parcel parcel, int id, long value) {
        int start = beginField(parcel, id);
        parcel.writeLong(value);
        finishSized(parcel, start);
    }

    public static void writeString(Parcel parcel, int id, String value, boolean writeNull) {
        if (value == null && !writeNull) {
            return;
        }
        int start = beginField(parcel, id);
        parcel.writeString(value);
        finishSized(parcel, start);
    }

    public static <T extends Parcelable> void writeTypedList(Parcel parcel, int id, List<T> list, boolean writeNull) {
        if (list == null && !writeNull) {
            return;
        }
        int start = beginField(parcel, id);
        parcel.writeTypedList(list);
        finishSized(parcel, start);
    }

    private static int beginField(Parcel parcel, int id) {
        parcel.writeInt(id);
        return beginSized(parcel);
    }

    // Writes a size placeholder and returns where the sized part starts.
    private static int beginSized(Parcel parcel) {
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    // Goes back to the placeholder in front of start and writes the size of what follows it.
    private static void finishSized(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }
}

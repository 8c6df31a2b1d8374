// Stand-in for Google Play services' parcel helper (common library): reads a typed object as
// Parcel.writeTypedObject writes it (a presence flag, then the object).
package app.binder;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelHelper {
    private ParcelHelper() {
    }

    public static <T> T readTyped(Parcel parcel, Parcelable.Creator<T> creator) {
        if (parcel.readInt() == 0) {
            return null;
        }
        return creator.createFromParcel(parcel);
    }
}

/*
 * Rebuilds a ClientEvent from a parcel. It takes the object's end position and reads field ids up
 * to it, fills the matching local for ids 1 to 9 and skips any other id, then passes the nine
 * values to the constructor in field order.
 */
package app.account.client;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelReader;

/**
 * Reads back fields 1 to 9 as ClientEvent.writeToParcel writes them; a null name or tag is left
 * out by the writer and so reads back as null.
 */
public final class ClientEventCreator implements Parcelable.Creator<ClientEvent> {
    @Override
    public ClientEvent createFromParcel(Parcel parcel) {
        // Every branch, skipField included, must consume its whole field, since the loop ends only
        // when dataPosition reaches this end.
        int end = ParcelReader.beginObject(parcel);
        int major = 0;
        int minor = 0;
        int patch = 0;
        long startTime = 0;
        long endTime = 0;
        String name = null;
        String tag = null;
        int level = 0;
        int flags = 0;
        // A missing field keeps its default here, so an empty object gives zeros and null strings;
        // with a repeated id the last occurrence wins.
        while (parcel.dataPosition() < end) {
            switch (ParcelReader.readFieldId(parcel)) {
                case 1:
                    major = ParcelReader.readInt(parcel);
                    break;
                case 2:
                    minor = ParcelReader.readInt(parcel);
                    break;
                case 3:
                    patch = ParcelReader.readInt(parcel);
                    break;
                case 4:
                    startTime = ParcelReader.readLong(parcel);
                    break;
                case 5:
                    endTime = ParcelReader.readLong(parcel);
                    break;
                case 6:
                    name = ParcelReader.readString(parcel);
                    break;
                case 7:
                    tag = ParcelReader.readString(parcel);
                    break;
                case 8:
                    level = ParcelReader.readInt(parcel);
                    break;
                case 9:
                    flags = ParcelReader.readInt(parcel);
                    break;
                default:
                    ParcelReader.skipField(parcel);
            }
        }
        // The argument order follows the field numbers 1 to 9.
        return new ClientEvent(major, minor, patch, startTime, endTime, name, tag, level, flags);
    }

    @Override
    public ClientEvent[] newArray(int size) {
        return new ClientEvent[size];
    }
}

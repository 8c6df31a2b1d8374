/*
 * Immutable event record (a three-part version, start and end times, a name, a tag, a level and
 * flags) written to a Parcel as one framed object under field ids 1 to 9. EventBatch collects
 * these and writes them as a typed list.
 */
package app.account.client;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelWriter;
import app.parcel.ParcelableBase;

public class ClientEvent extends ParcelableBase {
    /**
     * Android looks up this static field by name to rebuild events, so the reader must match the
     * ids written below.
     */
    public static final Parcelable.Creator<ClientEvent> CREATOR = new ClientEventCreator();
    private final int major;
    private final int minor;
    private final int patch;

    private final long startTime;
    private final long endTime;
    private final String name;
    private final String tag;

    private final int level;
    private final int flags;

    public ClientEvent(int major, int minor, int patch, long startTime, long endTime, String name, String tag, int level, int flags) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        this.startTime = startTime;
        this.endTime = endTime;
        this.name = name;
        this.tag = tag;
        this.level = level;
        this.flags = flags;
    }

    /**
     * The parcel flags are named parcelFlags so they don't shadow the flags field, which is
     * written as id 9.
     */
    @Override
    public final void writeToParcel(Parcel parcel, int parcelFlags) {
        // Ids follow declaration order, and the reader relies on these ids rather than on position
        // alone.
        int header = ParcelWriter.beginObject(parcel);
        ParcelWriter.writeInt(parcel, 1, this.major);
        ParcelWriter.writeInt(parcel, 2, this.minor);
        ParcelWriter.writeInt(parcel, 3, this.patch);
        ParcelWriter.writeLong(parcel, 4, this.startTime);
        ParcelWriter.writeLong(parcel, 5, this.endTime);
        ParcelWriter.writeString(parcel, 6, this.name, false);
        ParcelWriter.writeString(parcel, 7, this.tag, false);
        ParcelWriter.writeInt(parcel, 8, this.level);
        ParcelWriter.writeInt(parcel, 9, this.flags);
        ParcelWriter.finishObject(parcel, header);
    }
}

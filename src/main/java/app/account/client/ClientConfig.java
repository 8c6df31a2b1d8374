/*
 * Immutable settings record (version, two flags, a limit and a timeout) that can be sent through a
 * Parcel. writeToParcel frames the fields as one object under field ids 1 to 5. ConfigManager
 * compares the version to decide whether a received config replaces the current one.
 */
package app.account.client;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelWriter;
import app.parcel.ParcelableBase;

public class ClientConfig extends ParcelableBase {
    /**
     * Android looks up this static field by name to rebuild instances from a parcel, so it must
     * read ids 1 to 5 as they are written below.
     */
    public static final Parcelable.Creator<ClientConfig> CREATOR = new ClientConfigCreator();
    private final int version;
    private final boolean allowed;
    private final boolean verbose;
    private final int limit;
    private final int timeout;

    public ClientConfig(int version, boolean allowed, boolean verbose, int limit, int timeout) {
        this.version = version;
        this.allowed = allowed;
        this.verbose = verbose;
        this.limit = limit;
        this.timeout = timeout;
    }

    public int getLimit() {
        return this.limit;
    }

    public int getTimeout() {
        return this.timeout;
    }

    public boolean isAllowed() {
        return this.allowed;
    }

    public boolean isVerbose() {
        return this.verbose;
    }

    public int getVersion() {
        return this.version;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // finishObject needs the header value returned by beginObject to close the object, so
        // every field write must sit between the two calls.
        int header = ParcelWriter.beginObject(parcel);
        ParcelWriter.writeInt(parcel, 1, getVersion());
        ParcelWriter.writeBoolean(parcel, 2, isAllowed());
        ParcelWriter.writeBoolean(parcel, 3, isVerbose());
        ParcelWriter.writeInt(parcel, 4, getLimit());
        ParcelWriter.writeInt(parcel, 5, getTimeout());
        ParcelWriter.finishObject(parcel, header);
    }
}

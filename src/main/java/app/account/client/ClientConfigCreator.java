/*
 * Rebuilds a ClientConfig from a parcel that holds a sized object of numbered fields.
 * createFromParcel reads where the object ends, then reads field ids until that end, storing each
 * known field and skipping any other, and builds the config from the collected values.
 */
package app.account.client;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelReader;

/**
 * Reads back fields 1 to 5 as ClientConfig.writeToParcel writes them; an absent field keeps its
 * default.
 */
public final class ClientConfigCreator implements Parcelable.Creator<ClientConfig> {
    @Override
    public ClientConfig createFromParcel(Parcel parcel) {
        // The loop ends only when the position reaches this end, so every branch, the skip
        // included, must consume its whole field.
        int end = ParcelReader.beginObject(parcel);
        int version = 0;
        boolean allowed = false;
        boolean verbose = false;
        int limit = 0;
        int timeout = 0;
        // An empty object leaves all five values false or zero; a repeated id overwrites the
        // earlier value.
        while (parcel.dataPosition() < end) {
            switch (ParcelReader.readFieldId(parcel)) {
                case 1:
                    version = ParcelReader.readInt(parcel);
                    break;
                case 2:
                    allowed = ParcelReader.readBoolean(parcel);
                    break;
                case 3:
                    verbose = ParcelReader.readBoolean(parcel);
                    break;
                case 4:
                    limit = ParcelReader.readInt(parcel);
                    break;
                case 5:
                    timeout = ParcelReader.readInt(parcel);
                    break;
                default:
                    ParcelReader.skipField(parcel);
            }
        }
        return new ClientConfig(version, allowed, verbose, limit, timeout);
    }

    @Override
    public ClientConfig[] newArray(int size) {
        return new ClientConfig[size];
    }
}

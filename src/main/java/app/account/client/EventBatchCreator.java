package app.account.client;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelReader;

import java.util.List;

/**
 * Reads back the id (field 1) and the ClientEvent list (field 2) as EventBatch.writeToParcel writes
 * them; a null list is left out by the writer and so reads back as null.
 */
public final class EventBatchCreator implements Parcelable.Creator<EventBatch> {
    @Override
    public EventBatch createFromParcel(Parcel parcel) {
        int end = ParcelReader.beginObject(parcel);
        int id = 0;
        // Stays null when field 2 is absent, which differs from an empty list written by the
        // writer.
        List items = null;
        while (parcel.dataPosition() < end) {
            switch (ParcelReader.readFieldId(parcel)) {
                case 1:
                    id = ParcelReader.readInt(parcel);
                    break;
                case 2:
                    // Each element is read through ClientEvent.CREATOR, so the element format is
                    // ClientEventCreator's.
                    items = ParcelReader.createTypedList(parcel, ClientEvent.CREATOR);
                    break;
                default:
                    ParcelReader.skipField(parcel);
            }
        }
        return new EventBatch(id, items);
    }

    @Override
    public EventBatch[] newArray(int size) {
        return new EventBatch[size];
    }
}

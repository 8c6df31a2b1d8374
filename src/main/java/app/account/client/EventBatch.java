/*
 * Parcelable batch of ClientEvent items under an integer id. The list may start out null and is
 * created on the first addItem. writeToParcel writes the id as field 1 and the items as a typed
 * list in field 2.
 */
package app.account.client;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelWriter;
import app.parcel.ParcelableBase;

import java.util.ArrayList;
import java.util.List;

public class EventBatch extends ParcelableBase {
    public static final Parcelable.Creator<EventBatch> CREATOR = new EventBatchCreator();
    private final int id;
    private List items;

    public EventBatch(int id, List items) {
        this.id = id;
        this.items = items;
    }

    public final int getId() {
        return this.id;
    }

    /**
     * Returns the live list itself, or null if none was passed in and nothing has been added.
     */
    public final List getItems() {
        return this.items;
    }

    public final void addItem(ClientEvent clientEvent) {
        // Lazily creates the list so that a batch built with null items can still collect events.
        if (this.items == null) {
            this.items = new ArrayList();
        }
        this.items.add(clientEvent);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int header = ParcelWriter.beginObject(parcel);
        ParcelWriter.writeInt(parcel, 1, this.id);
        ParcelWriter.writeTypedList(parcel, 2, this.items, false);
        ParcelWriter.finishObject(parcel, header);
    }
}

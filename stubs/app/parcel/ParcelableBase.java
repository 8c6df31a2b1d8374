// Stand-in for Google Play services' safe-parcelable base class (common library): a Parcelable
// whose subclasses write themselves with ParcelWriter and describe no special contents.
package app.parcel;

import android.os.Parcelable;

public abstract class ParcelableBase implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}

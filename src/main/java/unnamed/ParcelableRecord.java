/*
 * Parcelable value holding a type plus a start and end time. writeToParcel writes them as fields 1
 * (start), 2 (type) and 3 (end) inside one header.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableRecord extends ParcelableBase {
  public static final Parcelable.Creator<ParcelableRecord> CREATOR = new ParcelableCreators(29);
  public final long startTime, endTime;
  public final int type;

  public ParcelableRecord(int type, long startTime, long endTime) {
    this.startTime = startTime;
    this.type = type;
    this.endTime = endTime;
  }

  @Override // Parcelable
  public final void writeToParcel(Parcel parcel, int flags) {
    int pos = ParcelWriter.beginHeader(parcel, 20293);
    ParcelWriter.writeLong(parcel, 1, startTime);
    ParcelWriter.writeInt(parcel, 2, type);
    ParcelWriter.writeLong(parcel, 3, endTime);
    // finishHeader is given the position that beginHeader returned, so it closes that same header.
    ParcelWriter.finishHeader(parcel, pos);
  }
}

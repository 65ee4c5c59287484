/*
 * Reads and writes fields in a window of an Android Parcel, each stored as a length int, an id int
 * and a payload. writeField fills in the previous field's length when the next one starts, and
 * seekField uses those lengths to hop between fields.
 */
package parcel;

import android.os.Parcel;
import android.util.SparseIntArray;

import collection.ParcelMap;
import app.ui.actions.FormatUtil;

public final class ParcelWriter extends VersionedParcel {

    public final int start;
    public final int end;
    public final Parcel p;
    public final String prefix;
    public int position;
    /**
     * Maps each field id to the offset of its length slot, which is used for back-filling.
     */
    public final SparseIntArray offsets = new SparseIntArray();

    /**
     * A value of -1 means no field is open yet, so the first writeField skips the back-fill.
     */
    public int currentField = -1;
    public int fieldId = -1;

    public ParcelWriter(Parcel p) {
        this(p,p.dataPosition(),p.dataSize(),"", new ParcelMap(),new ParcelMap(),new ParcelMap());
    }

    @Override
    public final ParcelWriter createSubParcel() {
        final Parcel p = this.p;
        int start = p.dataPosition();
        int pos = position;
        // If nothing has been read yet, the sub-parcel runs to this parcel's end.
        if(pos==this.start) pos = end;
        return new ParcelWriter(p,start,pos,
                FormatUtil.concat(new StringBuilder(), prefix, "  "), readCache,writeCache,poolCache);
    }

    public ParcelWriter(Parcel p, int s, int e, String prefix, ParcelMap r, ParcelMap w, ParcelMap pool) {
        super(r, w, pool);
        this.p = p;
        this.start = s;
        this.end = e;
        position = s;
        this.prefix = prefix;
    }

    // Each field is stored as [length, id, payload]; walks forward until the requested id is reached.
    @Override
    public final boolean seekField(int fieldId) {
        while (position < end) {
            if (this.fieldId == fieldId) {
                return true;
            }
            // Ids are compared as decimal strings, so the walk stops once the current id sorts
            // after the requested one, e.g. 9 after 10.
            if(String.valueOf(this.fieldId).compareTo(String.valueOf(fieldId)) > 0) return false;
            p.setDataPosition(position);
            int l = p.readInt();
            this.fieldId = p.readInt();
            position += l;
        }
        return this.fieldId == fieldId;
    }

    // Back-fills the length of the previous field, then writes a placeholder length and the new id.
    @Override
    public final void writeField(final int fieldId) {
        if (currentField >= 0) {
            int pos = offsets.get(currentField);
            int cur = p.dataPosition();
            p.setDataPosition(pos);
            // The length covers header and payload: a field opened at 100 and followed at 120
            // stores 20, which seekField then adds to position.
            p.writeInt(cur - pos);
            p.setDataPosition(cur);
        }
        currentField = fieldId;
        offsets.put(fieldId, p.dataPosition());
        p.writeInt(0);
        p.writeInt(fieldId);
    }


}

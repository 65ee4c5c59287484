// Stand-in for emoji2 flatbuffer MetadataItem, which this build does not have: only what AppDataHolder's library branch uses.
package flatdata;

import java.nio.ByteBuffer;

public final class EmojiRecord {
    public ByteBuffer buffer;
    public int position;

    public EmojiRecord(ByteBuffer buffer, int position) {
        this.buffer = buffer;
        this.position = position;
    }

    // Offset of a field from the table's vtable, 0 when the table has no such field.
    public int fieldOffset(int vtableOffset) {
        int vtable = position - buffer.getInt(position);
        return vtableOffset < buffer.getShort(vtable) ? buffer.getShort(vtable + vtableOffset) : 0;
    }
}

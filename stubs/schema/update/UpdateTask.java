// Stand-in for the in-house flatbuffers schema's UpdateTask table (a queued config-file download),
// written by hand against flatbuffers-java 1.12.0: the reader's accessors and the table writer for
// the same layout.
package schema.update;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class UpdateTask extends Table {

    public static UpdateTask getRootAsUpdateTask(ByteBuffer bb) {
        bb.order(ByteOrder.LITTLE_ENDIAN);
        UpdateTask task = new UpdateTask();
        task.__reset(bb.getInt(bb.position()) + bb.position(), bb);
        return task;
    }

    /** Reads a finished buffer (builder.finish on the table createUpdateTask wrote). */
    public static UpdateTask parse(byte[] data) {
        return getRootAsUpdateTask(ByteBuffer.wrap(data));
    }

    public String fileName() {
        int o = __offset(4);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public String location() {
        int o = __offset(6);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public String downloadUrl() {
        int o = __offset(8);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public String checksum() {
        int o = __offset(10);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public int mode() {
        int o = __offset(12);
        return o != 0 ? bb.getInt(o + bb_pos) : 0;
    }

    public int flags() {
        int o = __offset(14);
        return o != 0 ? bb.getInt(o + bb_pos) : 0;
    }

    public long fileSize() {
        int o = __offset(16);
        return o != 0 ? bb.getLong(o + bb_pos) : 0L;
    }

    public long version() {
        int o = __offset(18);
        return o != 0 ? bb.getLong(o + bb_pos) : 0L;
    }

    public int priority() {
        int o = __offset(20);
        return o != 0 ? bb.getInt(o + bb_pos) : 0;
    }

    /** Writes one table; the string arguments are offsets from builder.createString. */
    public static int createUpdateTask(FlatBufferBuilder builder, int fileNameOffset, int locationOffset,
                                       int downloadUrlOffset, int checksumOffset, long fileSize, long version,
                                       int mode, int priority, int flags) {
        builder.startTable(9);
        builder.addLong(7, version, 0L);
        builder.addLong(6, fileSize, 0L);
        builder.addInt(8, priority, 0);
        builder.addInt(5, flags, 0);
        builder.addInt(4, mode, 0);
        builder.addOffset(3, checksumOffset, 0);
        builder.addOffset(2, downloadUrlOffset, 0);
        builder.addOffset(1, locationOffset, 0);
        builder.addOffset(0, fileNameOffset, 0);
        return builder.endTable();
    }
}

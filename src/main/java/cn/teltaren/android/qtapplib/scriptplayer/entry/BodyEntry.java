/*
 * Base for record payloads in script files: subclasses write their bytes and return the length,
 * and read fills their fields using the matching index entry.
 */
package cn.teltaren.android.qtapplib.scriptplayer.entry;

import java.io.IOException;
import java.io.RandomAccessFile;

public abstract class BodyEntry {
    long timestamp;
    /**
     * Starts false and changes only through setValid.
     */
    boolean valid = false;

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setValid(boolean value) {
        valid = value;
    }

    public boolean isValid() {
        return valid;
    }

    public abstract long write(RandomAccessFile raf) throws IOException;

    public abstract boolean read(RandomAccessFile raf, IndexEntry indexEntry) throws IOException;
}

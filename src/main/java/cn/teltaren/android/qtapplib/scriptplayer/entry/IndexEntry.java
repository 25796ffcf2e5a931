package cn.teltaren.android.qtapplib.scriptplayer.entry;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Fixed-size index record. offset and size locate the body bytes, and timestamp is in
 * milliseconds, as writeText formats it.
 */
public abstract class IndexEntry {
    long timestamp;
    long size;
    long offset;

    public long getTimestamp() {
        return timestamp;
    }

    public long getSize() {
        return size;
    }

    public long getOffset() {
        return offset;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    /**
     * Bytes one record takes in the index file; read and write must move exactly this many.
     */
    public abstract long getRecordSize();

    /**
     * write the index as readable text message.
     *
     * @throws java.io.IOException
     */
    public abstract void writeText(FileOutputStream outputStream) throws IOException;

    /**
     * read one entry from the index file
     */
    public abstract void read(RandomAccessFile raf) throws IOException;

    /**
     * write one entry to the index file
     */
    public abstract void write(RandomAccessFile raf, BodyEntry bodyEntry) throws IOException;
}

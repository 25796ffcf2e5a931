/*
 * Doodle action payload made of UTF-8 content text plus page and type. Only the content goes into
 * the body file; page, type and timestamp are copied back from the index entry on read.
 */
package cn.teltaren.android.qtapplib.scriptplayer.entry;

import cn.teltaren.android.qtapplib.scriptplayer.ScriptLog;

import java.io.IOException;
import java.io.RandomAccessFile;

public class DoodleBodyEntry extends BodyEntry {
    public static final int TYPE_NONE = -1;
    public static final int TYPE_PEN = 1;
    public static final int TYPE_ERASER = 2;
    public static final int TYPE_TEXT = 3;

    private String content;
    private int page;
    private int type;

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public long write(RandomAccessFile raf) throws IOException {
        if (content == null) {
            // -1 means no bytes were written because content is null; otherwise the UTF-8 byte
            // length is returned.
            return -1;
        } else {
            byte[] bytes = content.getBytes("UTF-8");
            int size = bytes.length;
            raf.write(bytes);
            ScriptLog.logDebug("Doodle", "write body: size=" + size + " data=" + content);
            return size;
        }
    }

    @Override
    public boolean read(RandomAccessFile raf, IndexEntry indexEntry) throws IOException {
        // Passing any other IndexEntry subtype throws ClassCastException.
        DoodleIndexEntry doodleEntry = (DoodleIndexEntry) indexEntry;
        byte[] buffer = new byte[(int) doodleEntry.getSize()];
        // Reads from the current position, so the caller must first seek to the entry's offset.
        int readSize = raf.read(buffer);
        if (readSize != doodleEntry.getSize()) {
            ScriptLog.logError("DoodleBodyEntry", "readSize != entry.getSize()");
            return false;
        } else {
            content = new String(buffer, "UTF-8");
            // Metadata is copied from the index only after the content was fully read, so a failed
            // read leaves these fields unchanged.
            type = doodleEntry.getType();
            timestamp = doodleEntry.getTimestamp();
            page = doodleEntry.getPage();
            return true;
        }
    }
}

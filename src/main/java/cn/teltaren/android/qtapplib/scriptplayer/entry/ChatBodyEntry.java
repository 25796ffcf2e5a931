/*
 * Chat message payload stored as raw UTF-8 bytes, with its length and timestamp kept in a separate
 * index entry.
 */
package cn.teltaren.android.qtapplib.scriptplayer.entry;

import cn.teltaren.android.qtapplib.scriptplayer.ScriptLog;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 聊天内容
 */
public class ChatBodyEntry extends BodyEntry {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public long write(RandomAccessFile raf) throws IOException {
        // -1 means nothing was written; otherwise the result is the byte count, not the character
        // count, e.g. 6 for two Chinese characters.
        if (text == null) {
            return -1;
        } else {
            byte[] bytes = text.getBytes("UTF-8");
            int size = bytes.length;
            raf.write(bytes);
            ScriptLog.logDebug("Chat", "write body: size=" + size + " data=" + text);
            return size;
        }
    }

    @Override
    public boolean read(RandomAccessFile raf, IndexEntry indexEntry) throws IOException {
        // Reads from the current file position, so the caller must seek to the entry's offset
        // first.
        byte[] buffer = new byte[(int) indexEntry.getSize()];
        int readSize = raf.read(buffer);
        // A single read that returns fewer bytes, or -1 at end of file, fails the whole entry.
        if (readSize != indexEntry.getSize()) {
            return false;
        } else {
            text = new String(buffer, "UTF-8");
            timestamp = indexEntry.getTimestamp();
            return true;
        }
    }
}

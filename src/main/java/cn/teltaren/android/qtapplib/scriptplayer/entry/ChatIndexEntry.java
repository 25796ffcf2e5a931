/*
 * Fixed-size 24-byte index record for one chat message: timestamp, body offset and body size, each
 * stored as a little-endian long. It can also render itself as a line of text using the same
 * format resource as doodle entries.
 */
package cn.teltaren.android.qtapplib.scriptplayer.entry;

import cn.teltaren.android.qtapplib.AppResources;
import cn.teltaren.android.qtapplib.env.AppGlobals;
import cn.teltaren.android.qtapplib.scriptplayer.ScriptLog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 聊天记录
 */
public class ChatIndexEntry extends IndexEntry {

    @Override
    public void read(RandomAccessFile raf) throws IOException {
        // Field order must match write, since records are read back by position.
        timestamp = LittleEndianIo.readLong(raf);
        offset = LittleEndianIo.readLong(raf);
        size = LittleEndianIo.readLong(raf);
    }

    @Override
    public void write(RandomAccessFile raf, BodyEntry bodyEntry) throws IOException {
        LittleEndianIo.writeLong(raf, (long) timestamp);
        LittleEndianIo.writeLong(raf, (long) offset);
        LittleEndianIo.writeLong(raf, (long) size);
        ScriptLog.logDebug("Chat", "write index: ts=" + timestamp + " offset=" + offset + " size=" + size);
    }

    @Override
    public long getRecordSize() {
        return 8 + 8 + 8;
    }

    @Override
    public void writeText(FileOutputStream outputStream) throws IOException {
        final String formatString = AppGlobals.context.getResources()
                .getString(AppResources.StringIds.doodle_index_entry_string);
        // Example: timestamp 3723456 gives hour 1, minute 2, second 3 and millisecond 456.
        int timeHour = (int) (timestamp / 1000 / 60 / 60);
        int timeMinute = (int) ((timestamp / 1000) % (60 * 60) / 60);
        int timeSecond = (int) ((timestamp / 1000) % 60);
        int timeMilliSecond = (int) (timestamp % 1000);
        // Zeros fill the page and type slots that the shared format expects.
        String text = String.format(formatString, timeHour, timeMinute, timeSecond, timeMilliSecond,
                offset, size, 0, 0);
        outputStream.write(text.getBytes());
    }
}

/*
 * 28-byte index record for one doodle action: three little-endian longs for timestamp, body offset
 * and size, then two little-endian shorts for page and type. Reading fills this entry's own page
 * and type, while writing takes them from the paired DoodleBodyEntry instead.
 */
package cn.teltaren.android.qtapplib.scriptplayer.entry;

import cn.teltaren.android.qtapplib.AppResources;
import cn.teltaren.android.qtapplib.env.AppGlobals;
import cn.teltaren.android.qtapplib.scriptplayer.ScriptLog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class DoodleIndexEntry extends IndexEntry {
    private int page;
    private int type;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void read(RandomAccessFile raf) throws IOException {
        timestamp = LittleEndianIo.readLong(raf);
        offset = LittleEndianIo.readLong(raf);
        size = LittleEndianIo.readLong(raf);
        // Shorts are widened to int with their sign, so a stored 0xFFFF comes back as -1.
        page = (int) LittleEndianIo.readShort(raf);
        type = (int) LittleEndianIo.readShort(raf);
    }

    @Override
    public void write(RandomAccessFile raf, BodyEntry bodyEntry) throws IOException {
        // The body must be a DoodleBodyEntry, or the cast throws.
        DoodleBodyEntry doodleEntry = (DoodleBodyEntry) bodyEntry;
        LittleEndianIo.writeLong(raf, (long) timestamp);
        LittleEndianIo.writeLong(raf, (long) offset);
        LittleEndianIo.writeLong(raf, (long) size);
        // Page and type are narrowed to 16 bits, so values outside -32768..32767 wrap, e.g. 40000
        // is stored and read back as -25536.
        LittleEndianIo.writeShort(raf, (short) doodleEntry.getPage());
        LittleEndianIo.writeShort(raf, (short) doodleEntry.getType());
        ScriptLog.logDebug("Doodle", "write index: ts=" + timestamp + " page=" + doodleEntry.getPage() + " type="
                + doodleEntry.getType() + " offset=" + offset + " size=" + size);
    }

    @Override
    public long getRecordSize() {
        // Matches the bytes written by write: 8+8+8+2+2 = 28.
        return 8 + 8 + 8 + 2 + 2;
    }

    @Override
    public void writeText(FileOutputStream outputStream) throws IOException {
        final String formatString = AppGlobals.context.getResources()
                .getString(AppResources.StringIds.doodle_index_entry_string);
        int timeHour = (int) (timestamp / 1000 / 60 / 60);
        int timeMinute = (int) ((timestamp / 1000) % (60 * 60) / 60);
        int timeSecond = (int) ((timestamp / 1000) % 60);
        int timeMilliSecond = (int) (timestamp % 1000);
        // Same text format as chat entries, but with this entry's real page and type.
        String text = String.format(formatString, timeHour, timeMinute, timeSecond, timeMilliSecond,
                offset, size, page, type);
        outputStream.write(text.getBytes());
    }
}

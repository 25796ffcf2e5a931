/*
 * Reads and writes 16-, 32- and 64-bit integers in little-endian byte order on a RandomAccessFile,
 * whose own readInt and writeLong methods use big-endian. Writers split values into bytes by hand,
 * lowest byte first, and readers fill a buffer and decode it with a little-endian ByteBuffer.
 */
package cn.teltaren.android.qtapplib.scriptplayer.entry;

import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class LittleEndianIo {
    public static void writeShort(RandomAccessFile raf, short value) throws IOException {
        raf.write(shortToBytes(value));
    }

    public static void writeInt(RandomAccessFile raf, int value) throws IOException {
        raf.write(intToBytes(value));
    }

    public static void writeLong(RandomAccessFile raf, long value) throws IOException {
        raf.write(longToBytes(value));
    }

    public static int readInt(RandomAccessFile raf) throws IOException {
        byte[] buffer = new byte[4];
        // One read call must return all four bytes: -1 raises EOFException so callers can detect
        // end of file, and any other short count raises a plain IOException.
        int count = raf.read(buffer);
        if (count == -1) {
            throw new EOFException("Read to end");
        } else if (count != 4) {
            throw new IOException("Alex's error: Read file failed.");
        } else {
            return ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).getInt();
        }
    }

    public static long readLong(RandomAccessFile raf) throws IOException {
        byte[] buffer = new byte[8];
        // Same rules as readInt, with eight bytes.
        int count = raf.read(buffer);
        if (count == -1) {
            throw new EOFException("Read to end");
        } else if (count != 8) {
            throw new IOException("Alex's error: Read file failed.");
        } else {
            return ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).getLong();
        }
    }

    public static short readShort(RandomAccessFile raf) throws IOException {
        byte[] buffer = new byte[2];
        // Same rules as readInt, with two bytes.
        int count = raf.read(buffer);
        if (count == -1) {
            throw new EOFException("Read to end");
        } else if (count != 2) {
            throw new IOException("Alex's error: Read file failed.");
        } else {
            // getShort decodes the two bytes as a signed value.
            return ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).getShort();
        }
    }

    public static byte[] shortToBytes(short value) {
        byte[] write_buffer = new byte[2];
        // Casting to byte keeps the low eight bits, so 0x1234 becomes {0x34, 0x12}.
        write_buffer[0] = (byte) (value);
        // For the eight bits kept, an unsigned shift gives the same result as a signed one.
        write_buffer[1] = (byte) (value >>> 8);
        return write_buffer;
    }

    public static byte[] intToBytes(int value) {
        byte[] write_buffer = new byte[4];
        write_buffer[0] = (byte) (value);
        write_buffer[1] = (byte) (value >>> 8);
        write_buffer[2] = (byte) (value >>> 16);
        write_buffer[3] = (byte) (value >>> 24);
        return write_buffer;
    }

    public static byte[] longToBytes(long value) {
        byte[] write_buffer = new byte[8];
        // Byte i holds bits 8i to 8i+7, e.g. 1L becomes 01 followed by seven zero bytes.
        write_buffer[0] = (byte) (value);
        write_buffer[1] = (byte) (value >>> 8);
        write_buffer[2] = (byte) (value >>> 16);
        write_buffer[3] = (byte) (value >>> 24);
        write_buffer[4] = (byte) (value >>> 32);
        write_buffer[5] = (byte) (value >>> 40);
        write_buffer[6] = (byte) (value >>> 48);
        write_buffer[7] = (byte) (value >>> 56);
        return write_buffer;
    }
}

/*
 * Reads the trailer from the end of the installed APK file, checks its magic, takes the length and
 * decodes that many bytes before it as the market. The result is cached in a static field after
 * the first call. Any missing piece or read error gives "".
 */
package cn.teltaren.android.qtapplib.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads the market (sales channel) a packer wrote at the end of the APK's zip comment:
 * [market, UTF-8][length, 2 bytes little-endian]["!ZXK!"].
 */
public class PackerNg {

    private static final byte[] MAGIC = {'!', 'Z', 'X', 'K', '!'};

    /**
     * Null until the first getMarket call. After that it holds the result, including "", so the
     * file is read at most once per process.
     */
    private static String market;

    /**
     * @return the market, or "" when the APK carries none
     */
    public static synchronized String getMarket(Context context) {
        if (market == null) {
            market = readMarket(context);
        }
        return market;
    }

    private static String readMarket(Context context) {
        if (context == null || context.getApplicationInfo() == null || context.getApplicationInfo().sourceDir == null) {
            return "";
        }
        File apk = new File(context.getApplicationInfo().sourceDir);
        if (!apk.isFile()) {
            return "";
        }
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(apk, "r");
            long length = raf.length();
            // The file must at least hold the magic and the 2 length bytes.
            if (length < MAGIC.length + 2) {
                return "";
            }
            byte[] magic = new byte[MAGIC.length];
            raf.seek(length - MAGIC.length);
            raf.readFully(magic);
            for (int i = 0; i < MAGIC.length; i++) {
                if (magic[i] != MAGIC[i]) {
                    return "";
                }
            }
            raf.seek(length - MAGIC.length - 2);
            // Low byte first: bytes 0x0A, 0x00 give 10. At end of file read() gives -1, which
            // makes size -1, and that is refused below.
            int size = raf.read() | (raf.read() << 8);
            // The market must lie wholly before the length bytes.
            if (size <= 0 || size > length - MAGIC.length - 2) {
                return "";
            }
            byte[] content = new byte[size];
            raf.seek(length - MAGIC.length - 2 - size);
            raf.readFully(content);
            // trim() drops padding whitespace around the name.
            return new String(content, "UTF-8").trim();
        } catch (IOException e) {
            DebugUtils.printLogE("PackerNg", "read market failed: " + e);
            return "";
        } finally {
            // Closing in finally releases the file on every return path, including the early ""
            // returns.
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}

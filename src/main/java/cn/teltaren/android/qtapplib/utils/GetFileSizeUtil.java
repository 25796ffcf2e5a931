/*
 * Sums the bytes of a file or of a folder tree and turns a byte count into text in B, KB, MB or
 * GB. A single shared instance is used, and it holds no state.
 */
package cn.teltaren.android.qtapplib.utils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Sizes of files and folders, and their display text.
 */
public class GetFileSizeUtil {

    private static final GetFileSizeUtil instance = new GetFileSizeUtil();

    public static GetFileSizeUtil getInstance() {
        return instance;
    }

    /** Bytes in the file, or in everything under the folder; 0 when it does not exist. */
    public long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles() gives null when the folder can't be read; such a folder adds 0 instead of
        // failing.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Sub-folders recurse, so the total covers every file at any depth.
                size += getFileSize(child);
            }
        }
        return size;
    }

    /** e.g. 0 gives "0B", 1536 gives "1.50KB", 3145728 gives "3.00MB". */
    public String FormetFileSize(long size) {
        // Locale.US fixes the decimal separator to '.', whatever the device language.
        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        if (size <= 0) {
            return "0B";
        } else if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        // GB is the largest unit; 2 TB is shown as "2048.00GB".
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }
}

/*
 * Checks the runtime environment before the app proceeds. checkEnvironment runs an emulator test,
 * then an SDK level test against MIN_SDK_VERSION, then a free-storage test on the data partition,
 * and returns the first failure as one of the negative ERROR_ codes, or 0. Separate helpers scan a
 * throwable's stack for the Xposed bridge class and turn a throwable's root-cause trace into text.
 * A static override flag is kept for callers through its getter and setter.
 */
package cn.teltaren.android.qtapplib.env;

import android.os.Environment;
import android.os.StatFs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public class RuntimeChecks {
    public static final int ERROR_EMULATOR = -5;
    public static final int ERROR_LOW_STORAGE = -6;
    public static final int ERROR_VERSION_TOO_LOW = -7;
    public static final int ERROR_HOOK_DETECTED = -8;
    public static final int ERROR_RESERVED_9 = -9;
    public static final int ERROR_RESERVED_10 = -10;
    public static final int ERROR_RESERVED_11 = -11;

    public static final String PLATFORM_NAME = "platform";

    /** The app's minSdkVersion (AndroidManifest.xml). */
    public static final int MIN_SDK_VERSION = 21;

    private static boolean sOverride;

    public static boolean isEmulator() {
        return false;
    }

    public static boolean isOverride() {
        return sOverride;
    }

    public static void setOverride(boolean overide) {
        sOverride = overide;
    }

    /**
     * @return true 如果 Xposed 被探测到。
     */
    public static boolean isHookFramework(Throwable throwable) {
      boolean isHooked = false;
        // Only the frames of the throwable passed in are scanned, not those of its causes. A
        // substring match on each class name finds the bridge class wherever it sits in the trace.
        StackTraceElement[] stackTraces = throwable.getStackTrace();
        for (StackTraceElement stackElement : stackTraces) {
            String className = stackElement.getClassName();
            if(className == null) {
                continue ;
            }
            if(className.contains("de.robv.android.xposed.XposedBridge")) {
                isHooked = true;
                break;
            }
        }
      return isHooked;
    }

    /**
     * @param storageNeeded 所需的空闲空间
     * @return 0 如果检测成功
     */
    public static int checkEnvironment(long storageNeeded, int sdkVersion) {
        // The first failing check decides the code. For example, sdkVersion 19 returns
        // ERROR_VERSION_TOO_LOW without looking at storage, even if space is also short.
        if (isEmulator()) {
            return ERROR_EMULATOR;
        }
        if (sdkVersion < MIN_SDK_VERSION) {
            return ERROR_VERSION_TOO_LOW;
        }
        if (!hasEnoughStorage(storageNeeded)) {
            return ERROR_LOW_STORAGE;
        }
        return 0;
    }

    /**
     * 检查可用存储空间
     *
     * @param neededSpace 所需要的存储空间
     * @return 如果有所需要的空间，则返回true；否则返回false。
     */
    @Deprecated
    public static boolean hasEnoughStorage(long neededSpace) {
        long availableSpace = 0;
        long totalSpace = 0;
        try {
            final String dataDir = Environment.getDataDirectory().getPath();
            final StatFs stat = new StatFs(dataDir);
            // Block counts are widened to long before multiplying so large partitions don't
            // overflow int: 1,000,000 free blocks of 4096 bytes give 4,096,000,000 bytes.
            availableSpace = (long) stat.getAvailableBlocks()
                    * stat.getBlockSize();
            totalSpace = (long) stat.getBlockCount()
                    * stat.getBlockSize();
        } catch (Exception e) {
            // A failed StatFs lookup leaves the total at 0, which the next check turns into false,
            // so an unreadable partition counts as not enough space.
            totalSpace = 0;
        }
        if (totalSpace == 0) {
            return false;
        }
        // The comparison is strict, so having exactly neededSpace bytes free still returns false.
        return availableSpace > neededSpace;
    }

    public static String stackTraceToString(Throwable tr) {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final PrintStream printer = new PrintStream(out);
        try {
            // Only the innermost cause's trace is printed; the outer wrappers are dropped.
            while (tr.getCause() != null) {
                tr = tr.getCause();
            }
            tr.printStackTrace(printer);
            return stripNonAscii(out.toString());
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static String stripNonAscii(String s) {
        if (null == s) {
            return null;
        }
        final char[] chars = s.toCharArray();
        if (null == chars) {
            return null;
        }
        // The text is cut at the first character above 127, so "abcé-x" comes back as "abc" and
        // everything after that character is lost.
        int strip = 0;
        int i = 0;
        for (i = 0; i < chars.length; i++) {
            if ((chars[i]) > 127) { // only needs strip non-ascii character
                strip = 1;
                chars[i] = 0; // make it a string terminator
                break;
            }
        }
        if (1 == strip) {
            return new String(chars, 0, i);
        }
        return s;
    }
}

/*
 * Builds the app's folder paths and performs blocking file operations on them. Every path method
 * starts from getSDCardFilesPath, which reads AppGlobals.appContext, so that context must be set
 * before any path is asked for. Path getters only build strings; a caller that writes there must
 * call checkAndMakeDir first, as the writers here do. Streams are always closed through
 * closeStream and copied through copy, and failures are logged and turned into false or null
 * rather than thrown. mTmpFile is shared static state: createTmpFile sets it, and the code
 * handling the camera result reads it back.
 */
package cn.teltaren.android.qtapplib.utils.file;

import android.content.Context;
import android.os.Environment;

import cn.teltaren.android.qtapplib.env.AppGlobals;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The app's folders and file operations. Folder paths end with "/". App folders sit in the app's external
 * files folder; the account folders below it are per user (uid_role).
 */
public class FileUtil {

    private static final String TAG = "FileUtil";

    /** The file the camera was last asked to write (see createTmpFile); read back in onActivityResult. */
    public static File mTmpFile;

    /**
     * Every app-folder path depends on this context; it is null until the application sets it.
     */
    private static Context appContext() {
        return AppGlobals.appContext;
    }

    /**
     * True only for the fully mounted state, so storage mounted read-only counts as absent.
     */
    public static boolean hasSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The app's external files folder, or its internal one when there is no external storage. */
    public static String getSDCardFilesPath() {
        Context context = appContext();
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        // The trailing slash lets callers append names directly, as in getAppTempDir's "temp/".
        return withSlash(dir.getAbsolutePath());
    }

    public static String getCachePath(Context context) {
        // getExternalCacheDir returns null when external storage is unavailable, so the internal
        // cache folder is used instead.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return withSlash(dir.getAbsolutePath());
    }

    public static String getAppTempDir() {
        // Only the path is built; the folder may not exist yet.
        return getSDCardFilesPath() + "temp/";
    }

    public static String getAppCrashLogDir() {
        return getSDCardFilesPath() + "crash/";
    }

    public static String getAppDownloadDir() {
        return getSDCardFilesPath() + "download/";
    }

    public static String getAppImageSaveDir() {
        return getSDCardFilesPath() + "image_save/";
    }

    public static String getCacheImageDir() {
        return getSDCardFilesPath() + "cache/image/";
    }

    private static String getAccountDir() {
        // The uid is read on each call, so after another account logs in, every account path
        // points at the new user's folder.
        return getSDCardFilesPath() + "account/" + UserInfoHelper.getUid() + "/";
    }

    public static String getAccountCacheImageDir() {
        return getAccountDir() + "image/";
    }

    public static String getAccountCacheAudioDir() {
        return getAccountDir() + "audio/";
    }

    /** Class recordings, one folder per course; they stay here until uploaded. */
    public static String getAccountCacheMediaDir() {
        return getAccountDir() + "media/";
    }

    /** Recordings not uploaded yet. */
    public static String getAccountCacheUncompleteMediaDir() {
        // This is the same folder as getAccountCacheMediaDir; uploaded recordings go to the
        // sibling media_complete folder.
        return getAccountCacheMediaDir();
    }

    /** Recordings already uploaded. */
    public static String getAccountCacheCompleteMediaDir() {
        return getAccountDir() + "media_complete/";
    }

    /** The folder of a course's recorded class script (doodle and chat files). */
    public static String getScriptFilePath(String courseId) {
        // Unlike the other folders, this one sits under the shared external storage root with no
        // internal fallback, and it is not created here.
        return Environment.getExternalStorageDirectory().getPath() + "/TeltarenPad/script/" + courseId + "/";
    }

    /** The folder of the system camera's photos. */
    public static String getSystemCameraPath(Context context) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // Creates DCIM/Camera when it is missing, so the returned folder can be written to at
        // once.
        checkAndMakeDir(dir.getAbsolutePath());
        return withSlash(dir.getAbsolutePath());
    }

    /** A new file for the camera to write to; it is also kept in mTmpFile. */
    public static File createTmpFile(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            // Falls back to a Pictures subfolder of internal storage when external storage is
            // unavailable.
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        checkAndMakeDir(dir.getAbsolutePath());
        // The name has a resolution of one second, so two calls in the same second return the same
        // file. Locale.CHINA fixes the digit style.
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg";
        mTmpFile = new File(dir, name);
        return mTmpFile;
    }

    /** A new path for a compressed picture to be sent in class. */
    public static String generatreConfTempImagePath(Context context) {
        String dir = getAccountCacheImageDir();
        checkAndMakeDir(dir);
        // A millisecond timestamp keeps successive paths distinct, e.g. "conf_1700000000123.jpg".
        return dir + "conf_" + System.currentTimeMillis() + ".jpg";
    }

    /** The last segment of a URL's path, e.g. "p1.jpg" for "http://host/a/p1.jpg?x=1". */
    public static String getHttpFileName(String url) {
        if (url == null) {
            return "";
        }
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            // The query is cut first, so a '/' inside it cannot move the last segment.
            path = path.substring(0, query);
        }
        // With no '/', lastIndexOf gives -1 and the whole string is returned; a trailing '/' gives
        // "".
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The file name of a picture URL without its extension, e.g. "p1" for "http://host/a/p1.jpg". */
    public static String getPicFileName(String url) {
        String name = getHttpFileName(url);
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name such as ".jpg" whole and strips only the last extension, e.g.
        // "a.b.jpg" gives "a.b".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** Makes the folder if missing; true when it exists afterwards. */
    public static boolean checkAndMakeDir(String dirPath) {
        if (dirPath == null) {
            return false;
        }
        File dir = new File(dirPath);
        // mkdirs returns false when the folder appeared in the meantime, so isDirectory is checked
        // again. A path that names a regular file gives false.
        return dir.isDirectory() || dir.mkdirs() || dir.isDirectory();
    }

    public static boolean createDir(String dirPath) {
        return checkAndMakeDir(dirPath);
    }

    public static boolean checkFileExists(String path) {
        // Only a regular file counts here, whereas isFileExist also accepts a folder and rejects
        // an empty path.
        return path != null && new File(path).isFile();
    }

    public static boolean isFileExist(String path) {
        return path != null && path.length() > 0 && new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // Folders are never deleted here; they give false.
        return file.isFile() && file.delete();
    }

    /** Deletes the folder and everything in it. */
    public static boolean deleteDir(String dirPath) {
        return dirPath != null && deleteRecursively(new File(dirPath));
    }

    private static boolean deleteRecursively(File file) {
        if (!file.exists()) {
            // A missing file counts as deleted, so deleting twice still succeeds.
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // A child's result is ignored; if one survives, the parent's delete below fails
                // and false is returned.
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    /** Renames the file within its folder. */
    public static boolean renameFile(File file, String newName) {
        if (file == null || !file.exists()) {
            return false;
        }
        // The new name stays in the same parent folder; a null parent, for a bare relative name,
        // means the current folder.
        return file.renameTo(new File(file.getParentFile(), newName));
    }

    /** Moves the file into the folder dstDir, copying when a rename is not possible. */
    public static boolean moveFileTo(File src, File dstDir) {
        if (src == null || !src.isFile() || dstDir == null) {
            return false;
        }
        checkAndMakeDir(dstDir.getAbsolutePath());
        // The file keeps its name in dstDir; the copy path overwrites an existing file of that
        // name.
        File dst = new File(dstDir, src.getName());
        // A rename succeeds only within one filesystem; across storages it fails and the bytes are
        // copied instead.
        if (src.renameTo(dst)) {
            return true;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            copy(in, out);
        } catch (IOException e) {
            DebugUtils.printLogE(TAG, "move failed: " + e);
            return false;
        } finally {
            closeStream(in);
            closeStream(out);
        }
        // After a good copy the source is removed; if that delete fails the result is false, even
        // though the copy already exists.
        return src.delete();
    }

    /**
     * Names of the files in the folder that start with prefix, searching sub-folders too when isIterative;
     * null when the folder does not exist.
     */
    public static ArrayList<String> GetFiles(String dirPath, String prefix, boolean isIterative) {
        File dir = new File(dirPath);
        if (!dir.isDirectory()) {
            // A path that is not a folder gives null, which callers must tell apart from an empty
            // list.
            return null;
        }
        ArrayList<String> names = new ArrayList<String>();
        // Only bare names are collected, so equal names from different sub-folders appear twice
        // and their folders are lost. A null prefix matches every file.
        collectFiles(dir, prefix, isIterative, names);
        return names;
    }

    private static void collectFiles(File dir, String prefix, boolean isIterative, ArrayList<String> names) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                if (prefix == null || file.getName().startsWith(prefix)) {
                    names.add(file.getName());
                }
            } else if (isIterative && file.isDirectory()) {
                collectFiles(file, prefix, true, names);
            }
        }
    }

    /** Writes content to dirPath/fileName, making the folder first. */
    public static boolean save2File(String dirPath, String fileName, String content, boolean append) {
        if (!checkAndMakeDir(dirPath)) {
            return false;
        }
        Writer writer = null;
        try {
            // With append false the file is truncated before writing. The text is encoded as
            // UTF-8.
            writer = new OutputStreamWriter(new FileOutputStream(new File(dirPath, fileName), append), "UTF-8");
            // A null content still creates or truncates the file and writes nothing.
            writer.write(content != null ? content : "");
            return true;
        } catch (IOException e) {
            DebugUtils.printLogE(TAG, "save failed: " + e);
            return false;
        } finally {
            closeStream(writer);
        }
    }

    /** The text of the file, or null when it cannot be read. */
    public static String readFileSdcardFile(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        BufferedReader reader = null;
        try {
            // Decoded as UTF-8, matching save2File.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            char[] buffer = new char[1024];
            int n;
            // read returns -1 only at the end, so the loop gathers the whole file in 1 KB chunks.
            while ((n = reader.read(buffer)) >= 0) {
                sb.append(buffer, 0, n);
            }
            return sb.toString();
        } catch (IOException e) {
            DebugUtils.printLogE(TAG, "read failed: " + e);
            return null;
        } finally {
            closeStream(reader);
        }
    }

    /** Downloads url into dirPath/fileName; blocks, so call it off the main thread. */
    public static boolean downloadFile(String url, String dirPath, String fileName) {
        // The folder is made before connecting; if it cannot be made, nothing is fetched.
        if (url == null || !checkAndMakeDir(dirPath)) {
            return false;
        }
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        File target = new File(dirPath, fileName);
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Any 2xx code is accepted, e.g. 200 or 206, while 304 or 404 give false before any
            // file is created.
            if (connection.getResponseCode() / 100 != 2) {
                return false;
            }
            in = connection.getInputStream();
            out = new FileOutputStream(target);
            copy(in, out);
            return true;
        } catch (IOException e) {
            DebugUtils.printLogE(TAG, "download failed: " + e);
            // Removes the partly written file so a failed download leaves nothing behind.
            target.delete();
            return false;
        } finally {
            closeStream(in);
            closeStream(out);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** e.g. 0 gives "0B", 1536 gives "1.50KB", 13107200 gives "12.50MB". */
    public static String formatFileSize(long size) {
        // Locale.US fixes '.' as the decimal mark whatever the device language.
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
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    public static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                // A close failure is only logged, so callers' results are not changed by it.
                DebugUtils.printLogE(TAG, "close failed: " + e);
            }
        }
    }

    /**
     * The streams are not closed here; each caller closes both in its finally block.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) >= 0) {
            out.write(buffer, 0, n);
        }
        out.flush();
    }

    private static String withSlash(String path) {
        return path.endsWith("/") ? path : path + "/";
    }
}

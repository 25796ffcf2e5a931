package cn.teltaren.android.qtapplib.scriptplayer.core;

import android.os.SystemClock;

import cn.teltaren.android.qtapplib.scriptplayer.ScriptFileUtil;
import cn.teltaren.android.qtapplib.scriptplayer.ScriptLog;
import cn.teltaren.android.qtapplib.scriptplayer.entry.DoodleBodyEntry;
import cn.teltaren.android.qtapplib.scriptplayer.entry.DoodleIndexEntry;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records a class as a script in one folder: every whiteboard command goes to the body file of its
 * page (doodle_body_<page>) and gets a 28-byte record in doodle_index (time in the class, offset and
 * size in the body file, page, command code: 1 draw, 2 clear, 3 select page). A recording resumed in
 * the same folder appends to the files already there.
 */
public class ScriptPlayer {
    private final File dir;
    private long classTimeAtStart;
    private long clockAtStart;
    private boolean running = false;

    public ScriptPlayer(String scriptsPath) {
        this.dir = new File(scriptsPath);
    }

    /**
     * Starts recording; classTime is how far (ms) the class already is, so entries carry the
     * time in the class.
     */
    public synchronized void start(long classTime) {
        classTimeAtStart = classTime;
        clockAtStart = SystemClock.elapsedRealtime();
        running = dir.isDirectory() || dir.mkdirs();
        if (!running) {
            ScriptLog.logError("ScriptPlayer", "cannot create " + dir);
        }
    }

    public synchronized void stop() {
        running = false;
    }

    public synchronized void writeCommand(String json, int page, int code) {
        if (!running || json == null || page < 0) {
            return;
        }
        DoodleBodyEntry body = new DoodleBodyEntry();
        body.setContent(json);
        body.setPage(page);
        body.setType(code);
        body.setTimestamp(classTimeAtStart + SystemClock.elapsedRealtime() - clockAtStart);
        RandomAccessFile bodyFile = null;
        RandomAccessFile indexFile = null;
        try {
            bodyFile = new RandomAccessFile(new File(dir, ScriptFileUtil.doodleBodyPrefix + page), "rw");
            long offset = bodyFile.length();
            bodyFile.seek(offset);
            long size = body.write(bodyFile);
            if (size < 0) {
                return;
            }
            DoodleIndexEntry index = new DoodleIndexEntry();
            index.setTimestamp(body.getTimestamp());
            index.setOffset(offset);
            index.setSize(size);
            indexFile = new RandomAccessFile(new File(dir, ScriptFileUtil.doodleIndexName), "rw");
            indexFile.seek(indexFile.length());
            index.write(indexFile, body);
        } catch (IOException e) {
            ScriptLog.logError("ScriptPlayer", "write failed: " + e);
        } finally {
            close(bodyFile);
            close(indexFile);
        }
    }

    private static void close(RandomAccessFile file) {
        if (file != null) {
            try {
                file.close();
            } catch (IOException e) {
                // nothing left to do
            }
        }
    }
}

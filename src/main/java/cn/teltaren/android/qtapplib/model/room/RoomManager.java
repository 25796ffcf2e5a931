/*
 * Pad classroom built on ClassService: the screen's callback goes to the board adapter, and the
 * class script is recorded through inherited calls. setClassTime starts the script at a file path
 * that FileUtil derives from the course id, insertDataNode feeds it commands, and updateNodeTime
 * marks pages. setClassTime therefore belongs after init, when the course id is known.
 */
package cn.teltaren.android.qtapplib.model.room;

import android.content.Context;

import cn.teltaren.android.qtapplib.model.doodle.DoodleCallbacks;
import cn.teltaren.android.qtapplib.model.service.ClassService;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;

/**
 * The pad classroom: its screen's callbacks and the recording of the class script.
 */
public class RoomManager extends ClassService {

    public void addConfListener(Context context, DoodleCallbacks.DoodleCallback listener) {
        setDoodleCallback(listener);
    }

    /**
     * Starts recording the class script, classTime ms into the class; a running recording goes
     * on.
     */
    public void setClassTime(long classTime) {
        startScript(FileUtil.getScriptFilePath(getCourseId()), classTime);
    }

    /**
     * Records the command dataName (a clean or a page select) for pageIndex in the script.
     */
    public void insertDataNode(int pageIndex, String dataName) {
        writeCommand(pageIndex, dataName);
    }

    /**
     * Marks pageIndex as the current page among the recorded ones.
     */
    public void updateNodeTime(int pageIndex) {
        initPageStates(pageIndex);
    }
}

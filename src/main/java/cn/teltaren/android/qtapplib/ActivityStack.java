/*
 * Keeps one process-wide list of weak references to activities in push order, pruned of cleared,
 * finishing or repeated entries on every push. exitApp takes a snapshot of the list under the
 * lock, finishes the survivors newest first, tears down the media controller and kills the
 * process.
 */
package cn.teltaren.android.qtapplib;

import android.app.Activity;

import cn.teltaren.android.qtapplib.agora.controller.MediaController;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The app's open activities, oldest first, so the whole app can be closed at once.
 */
public class ActivityStack {

    private static final ActivityStack instance = new ActivityStack();

    // Weak references: activities are pushed in onCreate and never popped, so finished ones must not be kept.
    private final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return instance;
    }

    public synchronized void pushActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        Iterator<WeakReference<Activity>> it = activities.iterator();
        while (it.hasNext()) {
            Activity a = it.next().get();
            // Pruning here keeps the list from growing without bound, and because a re-pushed
            // activity is removed before it is appended again, it moves to the end.
            if (a == null || a.isFinishing() || a == activity) {
                it.remove();
            }
        }
        activities.add(new WeakReference<Activity>(activity));
    }

    /**
     * Finishes every open activity, newest first, drops the media engine, then ends the process.
     */
    public void exitApp() {
        List<WeakReference<Activity>> open;
        synchronized (this) {
            // Copying and clearing under the lock means finish() runs without holding it, and the
            // loop walks a private copy that concurrent pushes cannot change.
            open = new ArrayList<WeakReference<Activity>>(activities);
            activities.clear();
        }
        for (int i = open.size() - 1; i >= 0; i--) {
            Activity activity = open.get(i).get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        MediaController.destoryMediaController();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}

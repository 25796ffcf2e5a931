package cn.teltaren.android.qtapplib.thread;

import cn.teltaren.android.qtapplib.utils.DebugUtils;

/**
 * A named unit of work for ThreadPoolManager; doTask receives the value given to setParameter.
 */
public abstract class ThreadPoolTask<T> implements Runnable {

    private final String name;
    private T parameter;

    public ThreadPoolTask(String name) {
        this.name = name;
    }

    public abstract void doTask(T t);

    public void setParameter(T parameter) {
        this.parameter = parameter;
    }

    public void postLongTask() {
        ThreadPoolManager.postLongTask(this);
    }

    public void postShortTask() {
        ThreadPoolManager.postShortTask(this);
    }

    @Override
    public void run() {
        try {
            doTask(parameter);
        } catch (RuntimeException e) {
            DebugUtils.printLogE("ThreadPoolTask", name + " failed: " + e);
            throw e;
        }
    }
}

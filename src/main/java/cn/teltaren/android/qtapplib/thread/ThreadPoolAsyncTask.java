package cn.teltaren.android.qtapplib.thread;

import cn.teltaren.android.qtapplib.utils.DebugUtils;

/**
 * A named background job with a result: doInBackground runs on the pool, onPostExecute on the main thread.
 */
public abstract class ThreadPoolAsyncTask<Params, Progress, Result> {

    private final String name;
    private final Params[] params;

    public ThreadPoolAsyncTask(String name, Params[] params) {
        this.name = name;
        this.params = params;
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    Result runInBackground() {
        try {
            return doInBackground(params);
        } catch (RuntimeException e) {
            DebugUtils.printLogE("ThreadPoolAsyncTask", name + " failed: " + e);
            throw e;
        }
    }

    void deliverResult(Result result) {
        onPostExecute(result);
    }
}

/*
 * Receives the signal that the download task list has run empty.
 */
package cn.teltaren.android.qtapplib.blockdownload.model;

/**
 * 当前下载完成监听接口
 */
public interface CompletionListener {
    public void onFinished(boolean completed);
}

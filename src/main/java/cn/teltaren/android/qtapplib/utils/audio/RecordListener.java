/*
 * Callback interface for one AudioRecordUtil session: preparation, start, stop with the recorded
 * file and its length, error and too-short outcomes, then playback start and completion.
 */
package cn.teltaren.android.qtapplib.utils.audio;

/**
 * Events of an AudioRecordUtil recording and its playback.
 */
public interface RecordListener {

    void onRecordPrepare();

    void onRecordStart();

    /**
     * @param record_path the recorded file
     * @param time        length of the recording in seconds
     */
    void onRecordStop(String record_path, int time);

    void onRecordError();

    void onRecordTooShort();

    void onPlayStart();

    void onPlayCompletion();
}

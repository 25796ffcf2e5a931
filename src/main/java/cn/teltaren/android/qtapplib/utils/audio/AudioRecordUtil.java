/*
 * Records microphone audio to an .m4a file and plays recordings back. Every result is reported
 * through RecordListener. Recording runs from recordAudioBegin to recordAudioEnd, guarded by
 * mStatus, so only one recording runs at a time and an end without a begin is ignored. After an
 * end, a recording that failed to stop or lasted under a second is deleted. Otherwise its path
 * becomes audioFileName. Playback keeps at most one MediaPlayer in player, and every new play
 * stops the previous one.
 */
package cn.teltaren.android.qtapplib.utils.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;

import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;

import java.io.File;

/**
 * Records the microphone to a file in the account's audio folder and plays recordings back.
 */
public class AudioRecordUtil {

    private static final String TAG = "AudioRecordUtil";
    /** Recordings shorter than this are dropped. */
    private static final long MIN_RECORD_MILLIS = 1000;

    /**
     * eStop allows a new begin; eRecording allows only an end.
     */
    public enum RecordAudioStatus {
        eStop, eRecording
    }

    private final Context context;
    private final RecordListener listener;

    private RecordAudioStatus mStatus = RecordAudioStatus.eStop;
    private MediaRecorder recorder;
    private MediaPlayer player;
    /**
     * Read when playback starts, so a change affects only the next playAudio.
     */
    private boolean isLooping = false;
    private long recordStartTime;
    private String recordingFile;
    private String audioFileName;
    private String audioOnPlay;

    public AudioRecordUtil(Context context, RecordListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setIsLooping(boolean isLooping) {
        this.isLooping = isLooping;
    }

    public RecordAudioStatus getmStatus() {
        return mStatus;
    }

    /** The last finished recording, or null when there is none. */
    public String getAudioFileName() {
        return audioFileName;
    }

    /** The recording now playing, or null. */
    public String getAudioOnPlay() {
        return audioOnPlay;
    }

    public void recordAudioBegin() {
        // A begin while already recording is ignored, so the running recording is kept.
        if (mStatus != RecordAudioStatus.eStop) {
            return;
        }
        // onRecordPrepare comes before any file or recorder exists; after it exactly one of
        // onRecordStart or onRecordError follows.
        listener.onRecordPrepare();
        String dir = FileUtil.getAccountCacheAudioDir();
        FileUtil.checkAndMakeDir(dir);
        // The folder is joined without a separator, so the path from getAccountCacheAudioDir must
        // end with one. The time in milliseconds keeps file names apart.
        recordingFile = dir + "record_" + System.currentTimeMillis() + ".m4a";
        try {
            // The Context constructor exists only from API 31; older levels use the no-argument
            // one.
            recorder = Build.VERSION.SDK_INT >= 31 ? new MediaRecorder(context) : new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(recordingFile);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            DebugUtils.printLogE(TAG, "record start failed: " + e);
            releaseRecorder();
            new File(recordingFile).delete();
            recordingFile = null;
            listener.onRecordError();
            return;
        }
        // The start time is taken only after start() succeeds, so the length covers actual
        // recording.
        recordStartTime = System.currentTimeMillis();
        mStatus = RecordAudioStatus.eRecording;
        listener.onRecordStart();
    }

    public void recordAudioEnd() {
        if (mStatus != RecordAudioStatus.eRecording) {
            return;
        }
        // The status changes before stop(), so a second end call returns early even when stopping
        // fails.
        mStatus = RecordAudioStatus.eStop;
        // The length is measured in ms. 2500 ms is passed to onRecordStop as 2 seconds, because
        // the integer division truncates.
        long length = System.currentTimeMillis() - recordStartTime;
        boolean stopped = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when nothing usable was recorded.
            stopped = false;
        }
        // The recorder is released on every path, so its microphone and native resources never
        // outlive this call.
        releaseRecorder();
        if (!stopped) {
            new File(recordingFile).delete();
            listener.onRecordError();
        } else if (length < MIN_RECORD_MILLIS) {
            new File(recordingFile).delete();
            listener.onRecordTooShort();
        } else {
            // audioFileName changes only on success; a failed or too-short take keeps the previous
            // recording.
            audioFileName = recordingFile;
            listener.onRecordStop(audioFileName, (int) (length / 1000));
        }
        recordingFile = null;
    }

    public void playAudio(String fileName) {
        // Stopping first keeps at most one player alive.
        stopPlayAudio();
        final MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(fileName);
            mp.setLooping(isLooping);
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer m) {
                    // When the completing player is still the current one, playback is torn down.
                    // Either way the listener hears onPlayCompletion. A looping player does not
                    // report completion.
                    if (player == mp) {
                        stopPlayAudio();
                    }
                    listener.onPlayCompletion();
                }
            });
            // prepare() is synchronous, so a remote or slow source blocks the calling thread.
            mp.prepare();
            mp.start();
        } catch (Exception e) {
            DebugUtils.printLogE(TAG, "play failed: " + e);
            mp.release();
            return;
        }
        // player and audioOnPlay are set only after start() succeeds, so they always describe
        // audio that is playing.
        player = mp;
        audioOnPlay = fileName;
        listener.onPlayStart();
    }

    public void stopPlayAudio() {
        if (player != null) {
            try {
                // stop() throws IllegalStateException in some player states. It is ignored so that
                // release() still runs.
                player.stop();
            } catch (IllegalStateException ignored) {
            }
            player.release();
            player = null;
        }
        audioOnPlay = null;
    }

    public static void deleteAudio(Context context, String fileName) {
        if (fileName != null && fileName.length() > 0) {
            FileUtil.deleteFile(fileName);
        }
    }

    private void releaseRecorder() {
        if (recorder != null) {
            // Clearing the field after release keeps releaseRecorder safe to call again.
            recorder.release();
            recorder = null;
        }
    }
}

/*
 * Handles hardware volume keys by moving the volume of the stream returned by getStreamType up or
 * down one step, with the system volume panel shown. A guarded branch instead pins the music
 * stream at a floor of one third of its maximum when lowering would go below it. The AudioManager
 * is fetched once in the constructor and shared by all methods.
 */
package cn.teltaren.qfd.teaching.utils;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

import cn.teltaren.android.qtapplib.utils.DebugUtils;

public class AudioUtils {

    private AudioManager audioManager;
    private int safeVolume;

    public AudioUtils(Context context) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Integer division rounds the floor down: a music maximum of 15 gives 5.
        safeVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 3;
    }

    public boolean adjustVolume(int keyCode) {
        DebugUtils.d("hxd", "volumnAjust");

        int direction;
        // Every key other than volume-down is treated as a raise.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            direction = AudioManager.ADJUST_LOWER;
        } else {
            direction = AudioManager.ADJUST_RAISE;
        }

        if (getStreamType() == AudioManager.STREAM_MUSIC && direction == AudioManager.ADJUST_LOWER
                && safeVolume >= audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)) {
            restrictVolume(true);
        } else {
            audioManager.adjustStreamVolume(getStreamType(), direction,
                                            AudioManager.FLAG_SHOW_UI);
        }

        // Always reports the key as handled.
        return true;
    }

    /**
     * 保证音乐播放的音量不低于安全音量。
     * show true 显示音量表盘
     */
    private void restrictVolume(boolean show) {
        int streamType = getStreamType();
        if (streamType == AudioManager.STREAM_MUSIC) {
            int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (safeVolume >= streamVolume) {
                // Sets the volume to safeVolume when it is at or below it: with safeVolume 5 and a
                // current volume of 3, the volume becomes 5.
                audioManager.setStreamVolume(streamType, safeVolume, show ? AudioManager.FLAG_SHOW_UI : 0);
            }
        }
    }

    /**
     * 返回音量类型
     */
    public int getStreamType() {
        return AudioManager.STREAM_VOICE_CALL;
    }

    /**
     * 获取当前音频模式
     */
    public int getAudioMode() {
        // -1 means no AudioManager was obtained.
        return audioManager != null ? audioManager.getMode() : -1;
    }

}

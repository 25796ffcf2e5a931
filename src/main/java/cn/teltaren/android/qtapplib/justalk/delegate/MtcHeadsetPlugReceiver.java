/*
 * Turns the speakerphone off while the headset-plug broadcast reports a headset and on otherwise;
 * setAudioManager must come before register, since broadcasts that arrive without one are ignored.
 */
package cn.teltaren.android.qtapplib.justalk.delegate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

/**
 * Routes class audio to the wired headset while one is plugged in, to the speaker otherwise.
 */
public class MtcHeadsetPlugReceiver extends BroadcastReceiver {
    private AudioManager audioManager;

    public void register(Context context) {
        // The broadcast is sticky, so the current headset state arrives right after registering.
        context.registerReceiver(this, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
    }

    public void unregister(Context context) {
        // Unregistering twice, or before register, just returns.
        try {
            context.unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            // was not registered
        }
    }

    public void setAudioManager(AudioManager audioManager) {
        this.audioManager = audioManager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (audioManager == null || !Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            return;
        }
        // A missing state extra reads as 0, unplugged, so the speaker turns on.
        boolean plugged = intent.getIntExtra("state", 0) == 1;
        audioManager.setSpeakerphoneOn(!plugged);
    }
}

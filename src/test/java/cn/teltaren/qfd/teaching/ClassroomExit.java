package cn.teltaren.qfd.teaching;

import org.robolectric.shadows.ShadowLooper;

import cn.teltaren.android.qtapplib.agora.controller.MediaController;
import cn.teltaren.android.qtapplib.model.signaling.SignalingModel;
import io.agora.signal.SignalClient;

/** Leaves what a test joined by hand, so the next test starts as a new process would. */
final class ClassroomExit {

    private ClassroomExit() {
    }

    /** The model's signalling channel and media, the other side's client, the login and the engine. */
    static void leave(SignalingModel model, SignalClient other) {
        if (model != null) {
            SignalingModel.leaveConf();
            model.destroyConf();
        }
        if (other != null) {
            other.logout();
        }
        SignalingModel.releaseAll();
        MediaController.destoryMediaController();
        ShadowLooper.idleMainLooper();
    }
}

/*
 * Hands the Android Context to SignalingModel.init through one static call, kept apart for startup
 * code.
 */
package cn.teltaren.android.qtapplib.presenter;

import android.content.Context;

import cn.teltaren.android.qtapplib.model.signaling.SignalingModel;

public class ContextInitializer {
	
	public static void init(Context context) {
        SignalingModel.init(context);
    }
}

// Stand-in for the Robotpen BLE pen SDK's RemoteCallback: the callback base the app subclasses; every event method is left to the subclass.
package cn.robotpen.pen.callback;

import android.content.Context;

import cn.robotpen.pen.IRemoteRobotServiceCallback;

public abstract class RemoteCallback extends IRemoteRobotServiceCallback.Stub {

    protected final Context context;

    public RemoteCallback(Context context) {
        this.context = context;
    }
}

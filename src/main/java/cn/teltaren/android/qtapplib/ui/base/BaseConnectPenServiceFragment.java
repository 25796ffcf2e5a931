/*
 * A base fragment that binds to the shared RobotPenService from AppGlobals once storage read and
 * write permissions are granted. When the service connects, it registers the callback the subclass
 * builds and links a death recipient, which binds again if the service process dies.
 * initPenServiceCallback runs in onCreate before binding, so the callback exists by the time
 * onServiceConnected registers it. On destroy it leaves sync or OTA mode, unregisters the
 * callback, unlinks the recipient and unbinds.
 */
package cn.teltaren.android.qtapplib.ui.base;

import android.Manifest;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;

import cn.teltaren.android.qtapplib.env.AppGlobals;
import cn.robotpen.pen.IRemoteRobotService;
import cn.robotpen.pen.IRemoteRobotServiceCallback;
import cn.robotpen.pen.RobotPenService;

/**
 * T is the binder stub that receives pen events from the service.
 */
public abstract class BaseConnectPenServiceFragment<T extends IRemoteRobotServiceCallback.Stub> extends BaseFragment implements ServiceConnection {

    private RobotPenService robotPenService;
    protected IRemoteRobotService robotService;

    /**
     * Runs on a binder thread when the service process dies; it binds again if both permissions
     * are held and asks for them otherwise.
     */
    final IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission
                    .READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission
                    (getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest
                        .permission.READ_EXTERNAL_STORAGE, Manifest.permission
                        .WRITE_EXTERNAL_STORAGE}, 0);
            } else {
                robotPenService.bindRobotPenService(getActivity(), BaseConnectPenServiceFragment.this);
            }
        }
    };

    protected T penServiceCallback;

    /**
     * Called once in onCreate; the result is what gets registered with the service.
     */
    protected abstract T initPenServiceCallback();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        penServiceCallback = initPenServiceCallback();
        robotPenService = AppGlobals.robotPenService;

        // When a permission is missing, it only asks for it with request code 0; nothing in this
        // class binds after the user grants it.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission
                .READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission
                (getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest
                    .permission.READ_EXTERNAL_STORAGE, Manifest.permission
                    .WRITE_EXTERNAL_STORAGE}, 0);
        } else {
            robotPenService.bindRobotPenService(getActivity(), this);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {

        // Wraps the raw binder as the remote service interface.
        robotService = IRemoteRobotService.Stub.asInterface(service);

        try {
            robotService.registCallback(penServiceCallback);
            // Runs only if registration succeeded; on a RemoteException the death link is skipped
            // and onServiceConnectError gets the message.
            service.linkToDeath(deathRecipient, 0);
        } catch (RemoteException e) {
            e.printStackTrace();
            onServiceConnectError(e.getMessage());
        }
    }

    /**
     * Empty hook that subclasses override to react when the connect-time registration fails.
     */
    public void onServiceConnectError(String msg) {
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // robotService is still null if the service never connected, and then mode exit and
        // unregister are skipped.
        if (robotService != null) {
            try {
                byte mode = robotService.getCurrentMode();
                // 10: sync mode, 6: OTA mode
                if (mode == 10) {
                    robotService.exitSyncMode();
                } else if (mode == 6) {
                    robotService.exitOTA();
                }

                robotService.unRegistCallback(penServiceCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        // The catch takes any Exception, which covers a null robotService and the
        // NoSuchElementException unlinkToDeath throws for a binder that was never linked.
        try {
            robotService.asBinder().unlinkToDeath(deathRecipient, 0);
        } catch (
                Exception e) {
            e.printStackTrace();
        }

        // Unbinding comes last, after the callback and death link are gone.
        robotPenService.unBindRobotPenService(getActivity(), this);
    }

}

package cn.teltaren.android.qtapplib.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import cn.teltaren.android.qtapplib.bean.PushMessageBean;
import cn.teltaren.android.qtapplib.chatnotice.PushMsgManager;
import cn.teltaren.android.qtapplib.thread.ThreadPoolManager;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.utils.DebugUtils;

import java.util.List;

public class PushMessageHandleService extends Service implements PushMsgManager.MessageListener {

    public static final int CMD_NONE = 0;
    public static final int CMD_SEND_STATUS = 1;
    public static final int CMD_RESEND_STATUS = 2;
    public static final int CMD_STOP_PUSH = 3;
    public static final int CMD_REQUEST_STATUS = 4;
    public static final int CMD_QUERY_STATUS = 5;

    private Intent lastIntent;
    BroadcastReceiver cmdReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int cmd = intent.getIntExtra("cmd", -1);
            if (CMD_SEND_STATUS == cmd || CMD_RESEND_STATUS == cmd) {
                sendPushStatus(CMD_NONE);
            } else if (CMD_STOP_PUSH == cmd) {
                stopPushReceiving();
            } else if (CMD_REQUEST_STATUS == cmd) {
                //立即推送状态
                sendPushStatus(CMD_NONE);
            } else if (CMD_QUERY_STATUS == cmd) {
                //立即通知初始状态
                sendInitialStatus();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        DebugUtils.printLogD("onCreate");
        registerStatusReceiver();
        PushMsgManager.getInstance().addListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.lastIntent = intent;
        if (intent != null) {
            handleIntent(intent);
        }
        return START_STICKY;
    }

    private void handleIntent(Intent intent) {
    }

    private void stopPushReceiving(){
        PushMsgManager.getInstance().pullPushMessages(this);
    }

    private void registerStatusReceiver() {
        LocalBroadcastManager.getInstance(getApplicationContext())
                .registerReceiver(cmdReceiver, new IntentFilter("REC_PUSH_MSG_STAT"));
    }

    private void sendPushStatus(int cmd) {
        new ThreadPoolTask("sendPushStatus") {
            @Override
            public void doTask(Object o) {
                try {
                    Intent tv = new Intent();
                    tv.putExtra("cmd", cmd);
                    tv.putExtra("size", PushMsgManager.getInstance().getUnreadPushCount());
                    tv.setAction("SEND_PUSH_MSG_STAT");
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(tv);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.postLongTask();
    }

    private void sendInitialStatus() {
        Intent tv = new Intent();
        tv.putExtra("cmd", 0);
        tv.putExtra("size", 1);
        tv.setAction("SEND_PUSH_MSG_STAT");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(tv);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onMessages(List<PushMessageBean> messages) {

        ThreadPoolTask task = new ThreadPoolTask("sendPushStatus") {
            @Override
            public void doTask(Object o) {
                try {
                    sendPushStatus(CMD_NONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        ThreadPoolManager.postMainThread(task);
    }

    public void onMessagesReceived(List<PushMessageBean> messages) {

    }

    @Override
    public void onRefresh() {

    }
}

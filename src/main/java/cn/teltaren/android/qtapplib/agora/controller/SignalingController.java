/*
 * Wraps one process-wide SignalClient held in static fields, with one static callback that routes
 * its events. Login results go to AgoraLoginDelegate and channel membership to the conference
 * delegate. Channel messages go first to the doodle delegate, then to the optional receiver.
 * channelName records the channel joined or being joined and gates sending; leave, logout, a
 * failed join of that channel and any logout event clear it. Delegates are plain static references
 * that later setters replace, and each event skips a null one.
 */
package cn.teltaren.android.qtapplib.agora.controller;

import android.content.Context;

import cn.teltaren.android.qtapplib.agora.bean.AgoraUserInfo;
import cn.teltaren.android.qtapplib.agora.delegate.AgoraConfDelegate;
import cn.teltaren.android.qtapplib.agora.delegate.AgoraDoodleDelegate;
import cn.teltaren.android.qtapplib.agora.delegate.AgoraLoginDelegate;
import cn.teltaren.android.qtapplib.bean.TeachingData.UserAttrBean;
import cn.teltaren.android.qtapplib.env.AppGlobals;
import cn.teltaren.android.qtapplib.utils.DebugUtils;

import com.google.gson.Gson;

import io.agora.signal.SignalClient;

import java.util.List;

/**
 * 控制声网信令: the signalling login, the user's attributes, the classroom channel and its
 * messages. Channel events go to the conference delegate (members) and the doodle delegate
 * (messages); login events to AgoraLoginDelegate. Accounts are "uid_role_agoraUId".
 */
public class SignalingController {

    /**
     * The single client; init replaces it only when it sees a different application context.
     */
    private static SignalClient agoraAPI;
    /**
     * The application context the client was made with, compared by identity in init.
     */
    private static Context apiContext;
    private static String channelName;
    private static AgoraConfDelegate confDelegate;
    private static AgoraDoodleDelegate doodleDelegate;
    private static MessageReceiver messageReceiver;

    /** Receives every channel message besides the doodle delegate. */
    public interface MessageReceiver {
        void onChannelMessage(String message, String account);
    }

    /**
     * One shared callback instance: a new client gets it, and the old client is detached first, so
     * the delegates only hear from the current client.
     */
    private static final SignalClient.Callback events = new SignalClient.Callback() {
        @Override
        public void onLoginSuccess(String account) {
            AgoraLoginDelegate.onLoginSuccess(account);
        }

        @Override
        public void onLoginFailed(String account, int code) {
            AgoraLoginDelegate.onLoginFailed(account, code);
        }

        @Override
        public void onLogout(int code) {
            // Being logged out while in the channel counts as dropping out of the classroom.
            if (channelName != null) {
                // Cleared before the delegate is told, so a delegate that calls getChannelName
                // sees null.
                channelName = null;
                if (confDelegate != null) {
                    confDelegate.onConfDidOffline();
                }
            }
            AgoraLoginDelegate.onLogout(code);
        }

        @Override
        public void onChannelJoined(String channel, List<String> members) {
            printLog("信令频道加入成功 channel:" + channel + " members:" + members.size());
            // Every listed member is announced, this device included; the flag is false only for
            // the own account. E.g. members [a, me] gives onMemberJoin(a, true), then
            // onMemberJoin(me, false), then onJoinSignalingOk(me).
            String me = agoraAPI.getAccount();
            if (confDelegate != null) {
                for (String account : members) {
                    confDelegate.onMemberJoin(getUserInfo(account), !account.equals(me));
                }
                confDelegate.onJoinSignalingOk(me);
            }
        }

        @Override
        public void onChannelJoinFailed(String channel, int code) {
            printLog("信令频道加入失败 channel:" + channel + " code:" + code);
            // Only a failure of the channel last requested clears the name, so a late failure of
            // an earlier channel does not forget a newer join.
            if (channel != null && channel.equals(channelName)) {
                channelName = null;
            }
            if (confDelegate != null) {
                confDelegate.onJoinSignalingFail();
            }
        }

        @Override
        public void onChannelUserJoined(String channel, String account) {
            if (confDelegate != null) {
                // A member joining after the channel was entered is another user, hence true.
                confDelegate.onMemberJoin(getUserInfo(account), true);
            }
        }

        @Override
        public void onChannelUserLeaved(String channel, String account) {
            if (confDelegate != null) {
                confDelegate.onMemberLeave(account);
            }
        }

        @Override
        public void onMessageChannelReceive(String channel, String account, String message) {
            if (doodleDelegate != null) {
                // A throwing doodle handler is logged and swallowed, so the receiver below still
                // gets the message.
                try {
                    doodleDelegate.AgoraConfDataReceived(message, account);
                } catch (Exception e) {
                    printLog("信令消息处理失败:" + e);
                }
            }
            if (messageReceiver != null) {
                messageReceiver.onChannelMessage(message, account);
            }
        }
    };

    /**
     * Creates the signalling client of the application context; returns true when a new one was
     * made (the first time, or for another application).
     */
    public static boolean init(Context context) {
        // Going to the application context lets all activities of one app share the client; a null
        // context gives a null appContext.
        Context appContext = context == null ? null : context.getApplicationContext();
        // Same application: the client keeps its login and channel state.
        if (agoraAPI != null && apiContext == appContext) {
            return false;
        }
        if (agoraAPI != null) {
            // Detaches the old client so its events no longer reach the delegates.
            agoraAPI.setCallback(null);
        }
        apiContext = appContext;
        // A new client is in no channel.
        channelName = null;
        agoraAPI = new SignalClient(appContext);
        agoraAPI.setCallback(events);
        return true;
    }

    public static SignalClient getAgoraAPI() {
        // Creates the client on first use, so callers do not have to call init first.
        if (agoraAPI == null) {
            init(AppGlobals.appContext);
        }
        return agoraAPI;
    }

    public static void setAgoraConfDelegate(AgoraConfDelegate delegate) {
        confDelegate = delegate;
    }

    public static void setAgoraDoodleDelegate(AgoraDoodleDelegate delegate) {
        doodleDelegate = delegate;
    }

    public static void setMessageReceiver(MessageReceiver receiver) {
        messageReceiver = receiver;
    }

    public static void login(String account) {
        getAgoraAPI().login(account);
    }

    public static void logout() {
        // Cleared before the request, so sending stops at once and the later onLogout sees no
        // channel and does not report dropping out.
        channelName = null;
        getAgoraAPI().logout();
    }

    /** Sets an attribute of the logged-in user, which other members read when it joins. */
    public static void setAttr(String name, String value) {
        getAgoraAPI().setAttr(name, value);
    }

    public static void channelJoin(String channel) {
        printLog("执行信令频道加入:" + channel);
        // Set before the result arrives, so messageChannelSend passes its check during the join
        // and onChannelJoinFailed can match the channel.
        channelName = channel;
        getAgoraAPI().channelJoin(channel);
    }

    public static void channelLeave() {
        printLog("执行信令频道离开:" + channelName);
        channelName = null;
        getAgoraAPI().channelLeave();
    }

    /** The channel joined (or being joined), or null. */
    public static String getChannelName() {
        return channelName;
    }

    /** Sends to the other members of the channel; false when not in one. */
    public static boolean messageChannelSend(String message) {
        if (channelName == null) {
            return false;
        }
        // Returns whatever the client reports for the send.
        return getAgoraAPI().messageChannelSend(channelName, message);
    }

    /**
     * uid, role and agoraUId come from the account, the rest from the member's "userInfo"
     * attribute (defaults when it has none).
     */
    private static AgoraUserInfo getUserInfo(String account) {
        AgoraUserInfo info = new AgoraUserInfo();
        info.setDefaultUserinfo();
        // E.g. "42_2_9001" gives uid 42, role 2 and agoraUId 9001; "42" alone keeps the default
        // role and agoraUId.
        String[] parts = account.split("_");
        info.setUid(parts[0]);
        try {
            if (parts.length > 1) {
                info.setRole(Integer.parseInt(parts[1]));
            }
            if (parts.length > 2) {
                info.setAgoraUId(Long.parseLong(parts[2]));
            }
        } catch (NumberFormatException e) {
            printLog("信令账号格式错误:" + account);
        }
        // The attribute is read from the client for each member as it is announced.
        String attr = getAgoraAPI().getUserAttr(account, "userInfo");
        if (attr != null) {
            // Copies four values from the attribute JSON over the defaults; without the attribute
            // the defaults stay.
            UserAttrBean bean = new Gson().fromJson(attr, UserAttrBean.class);
            info.setName(bean.name);
            info.setHeadimg(bean.headImg);
            info.setSchoolCode(bean.schoolCode);
            info.setLevel(bean.level);
        }
        return info;
    }

    private static void printLog(String log) {
        DebugUtils.d("[Agora]", log);
    }
}

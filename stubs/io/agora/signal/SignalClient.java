// Stand-in for the classroom signalling service: clients log in under an account, keep user attributes, join channels by name and send channel messages; all clients in this process relay to each other, and every event reaches its callback on the main thread.
package io.agora.signal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignalClient {

    /** onLoginFailed: the account is empty. */
    public static final int LOGIN_ERR_INVALID_ACCOUNT = 1;
    /** onLogout: this client called logout. */
    public static final int LOGOUT_BY_USER = 0;
    /** onLogout: the same account logged in from another client. */
    public static final int LOGOUT_KICKED = 1;
    /** onChannelJoinFailed: not logged in. */
    public static final int JOIN_ERR_NOT_LOGGED_IN = 1;
    /** onChannelJoinFailed: the channel name is empty. */
    public static final int JOIN_ERR_INVALID_NAME = 2;

    public interface Callback {
        void onLoginSuccess(String account);

        void onLoginFailed(String account, int code);

        void onLogout(int code);

        /** members: the accounts already in the channel, this one included. */
        void onChannelJoined(String channel, List<String> members);

        void onChannelJoinFailed(String channel, int code);

        void onChannelUserJoined(String channel, String account);

        void onChannelUserLeaved(String channel, String account);

        void onMessageChannelReceive(String channel, String account, String message);
    }

    /** Logged-in clients by account. */
    private static final Map<String, SignalClient> online = new HashMap<String, SignalClient>();
    /** Members of each channel, by channel name. */
    private static final Map<String, List<SignalClient>> channels = new HashMap<String, List<SignalClient>>();

    private final Context appContext;
    private Callback callback;
    private String account;
    private String channel;
    private final Map<String, String> attrs = new HashMap<String, String>();

    public SignalClient(Context context) {
        this.appContext = context == null ? null : context.getApplicationContext();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Logs in as account: onLoginSuccess, or onLoginFailed for an empty account. A client already
     * logged in under that account is logged out with LOGOUT_KICKED.
     */
    public void login(final String account) {
        if (account == null || account.length() == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onLoginFailed(account, LOGIN_ERR_INVALID_ACCOUNT);
                }
            });
            return;
        }
        synchronized (channels) {
            if (this.account != null) {
                dropSession();
            }
            final SignalClient previous = online.get(account);
            if (previous != null && previous != this) {
                previous.dropSession();
                if (previous.appContext == appContext) {
                    previous.post(new Runnable() {
                        @Override
                        public void run() {
                            previous.callback.onLogout(LOGOUT_KICKED);
                        }
                    });
                }
            }
            this.account = account;
            online.put(account, this);
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onLoginSuccess(account);
            }
        });
    }

    /** Leaves the channel and logs out: onLogout(LOGOUT_BY_USER). Does nothing when logged out. */
    public void logout() {
        synchronized (channels) {
            if (account == null) {
                return;
            }
            dropSession();
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onLogout(LOGOUT_BY_USER);
            }
        });
    }

    public boolean isLoggedIn() {
        synchronized (channels) {
            return account != null;
        }
    }

    public String getAccount() {
        return account;
    }

    public String getChannel() {
        return channel;
    }

    /** Sets one attribute of this client's user; a null value removes it. */
    public void setAttr(String name, String value) {
        synchronized (channels) {
            if (value == null) {
                attrs.remove(name);
            } else {
                attrs.put(name, value);
            }
        }
    }

    /** An attribute of a logged-in user, or null. */
    public String getUserAttr(String account, String name) {
        synchronized (channels) {
            SignalClient user = online.get(account);
            return user == null ? null : user.attrs.get(name);
        }
    }

    /**
     * Joins channelName, leaving the current channel first. This client gets onChannelJoined with
     * the member list; the members already there get onChannelUserJoined.
     */
    public void channelJoin(final String channelName) {
        final int error;
        if (channelName == null || channelName.length() == 0) {
            error = JOIN_ERR_INVALID_NAME;
        } else if (!isLoggedIn()) {
            error = JOIN_ERR_NOT_LOGGED_IN;
        } else {
            error = 0;
        }
        if (error != 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onChannelJoinFailed(channelName, error);
                }
            });
            return;
        }
        synchronized (channels) {
            leaveChannel();
            List<SignalClient> members = channels.get(channelName);
            if (members == null) {
                members = new ArrayList<SignalClient>();
                channels.put(channelName, members);
            }
            for (int i = members.size() - 1; i >= 0; i--) {
                if (members.get(i).appContext != appContext) {
                    members.remove(i);
                }
            }
            final String me = account;
            final List<String> accounts = new ArrayList<String>();
            for (final SignalClient other : members) {
                accounts.add(other.account);
                other.post(new Runnable() {
                    @Override
                    public void run() {
                        other.callback.onChannelUserJoined(channelName, me);
                    }
                });
            }
            accounts.add(me);
            members.add(this);
            channel = channelName;
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onChannelJoined(channelName, accounts);
                }
            });
        }
    }

    /** Leaves the current channel; the members left get onChannelUserLeaved. */
    public void channelLeave() {
        synchronized (channels) {
            leaveChannel();
        }
    }

    /** Sends message to the other members of the channel; false when not in that channel. */
    public boolean messageChannelSend(final String channelName, final String message) {
        synchronized (channels) {
            if (channel == null || !channel.equals(channelName)) {
                return false;
            }
            final String from = account;
            for (final SignalClient other : channels.get(channel)) {
                if (other != this) {
                    other.post(new Runnable() {
                        @Override
                        public void run() {
                            other.callback.onMessageChannelReceive(channelName, from, message);
                        }
                    });
                }
            }
            return true;
        }
    }

    /** Call with channels locked. */
    private void leaveChannel() {
        if (channel == null) {
            return;
        }
        final String left = channel;
        final String me = account;
        List<SignalClient> members = channels.get(left);
        channel = null;
        if (members == null) {
            return;
        }
        members.remove(this);
        if (members.isEmpty()) {
            channels.remove(left);
        }
        for (final SignalClient other : members) {
            other.post(new Runnable() {
                @Override
                public void run() {
                    other.callback.onChannelUserLeaved(left, me);
                }
            });
        }
    }

    /** Leaves the channel and drops the login and attributes; call with channels locked. */
    private void dropSession() {
        leaveChannel();
        if (online.get(account) == this) {
            online.remove(account);
        }
        account = null;
        attrs.clear();
    }

    /** Runs runnable on the main thread if this client still has a callback then. */
    private void post(final Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    runnable.run();
                }
            }
        });
    }
}

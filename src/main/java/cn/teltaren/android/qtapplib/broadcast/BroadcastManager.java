/*
 * Keeps a static map from each action to its callbacks. The first registration for an action
 * creates the list and registers a single receiver; later registrations only join the list. On
 * each broadcast the receiver copies the action's list under the map's lock and calls the enabled
 * callbacks outside it, passing only the context. Registration needs AppGlobals.appContext to be
 * set first, and nothing here unregisters receivers or removes callbacks.
 */
package cn.teltaren.android.qtapplib.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import cn.teltaren.android.qtapplib.env.AppGlobals;
import cn.teltaren.android.qtapplib.utils.DebugUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers one receiver per broadcast action on the application context and hands each broadcast to the
 * enabled callbacks of that action.
 */
public class BroadcastManager {

    private static final String TAG = "BroadcastManager";

    /**
     * Guarded by its own monitor in both registration and delivery. Lists are never removed, so
     * callbacks.get(action) in the receiver always finds the list its own registration created.
     */
    private static final Map<String, List<BroadcastCallback>> callbacks = new HashMap<String, List<BroadcastCallback>>();

    public static void regBroadcast(BroadcastCallback callback, final String action) {
        if (callback == null || action == null) {
            return;
        }
        Context context = AppGlobals.appContext;
        if (context == null) {
            DebugUtils.printLogE(TAG, "no application context, " + callback.getName() + " not registered for " + action);
            return;
        }
        synchronized (callbacks) {
            List<BroadcastCallback> list = callbacks.get(action);
            // An action already in the map already has its receiver, so only the callback is
            // added. The contains check makes a callback registered twice still run once per
            // broadcast.
            if (list != null) {
                if (!list.contains(callback)) {
                    list.add(callback);
                }
                return;
            }
            list = new ArrayList<BroadcastCallback>();
            list.add(callback);
            callbacks.put(action, list);
        }
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                List<BroadcastCallback> targets;
                synchronized (callbacks) {
                    // The copy lets a callback register others during delivery without a
                    // concurrent modification; callbacks added then are heard from the next
                    // broadcast on.
                    targets = new ArrayList<BroadcastCallback>(callbacks.get(action));
                }
                for (BroadcastCallback target : targets) {
                    if (target.isEnable()) {
                        target.onReceive(context);
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter(action);
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // From API 33 registerReceiver takes an export flag; RECEIVER_NOT_EXPORTED admits only
        // broadcasts from the system or this app.
        if (Build.VERSION.SDK_INT >= 33) {
            appContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            appContext.registerReceiver(receiver, filter);
        }
    }
}

/*
 * Joins the static signalling login to a per-instance whiteboard. The static methods wrap the
 * inherited login calls and keep the application context, so later calls can log in without one.
 * Each instance installs its doodleEvents adapter as the inherited doodle callback: board events
 * go to the DataListener when one is registered and to the screen callback otherwise, and the rest
 * always go to the screen callback. Board events pass through toBoard, which queues them while
 * paused. A local stroke is built by sendDrawAction, sendPoint and flushActions, in that order.
 */
package cn.teltaren.android.qtapplib.model.signaling;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import cn.teltaren.android.qtapplib.agora.controller.SignalingController;
import cn.teltaren.android.qtapplib.agora.delegate.AgoraDoodleDelegate;
import cn.teltaren.android.qtapplib.bean.TeachingData.ConfImageConfirmData;
import cn.teltaren.android.qtapplib.model.doodle.DoodleCallbacks;
import cn.teltaren.android.qtapplib.model.session.ClassroomModel;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.contants.TeachingConstant;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Classroom model seen from the signalling side. The static part logs the current user into
 * signalling (account "uid_role_agoraUId"); an instance is the shared whiteboard of one classroom:
 * it sends the local strokes and pages and hands the board's incoming events to one DataListener,
 * holding them while a local stroke is being drawn.
 */
public class SignalingModel extends ClassroomModel {

    /**
     * Set by init and shared by every instance; verify and startSession fall back to it.
     */
    private static Context appContext;

    /**
     * When set, board events go here instead of screenCallback.
     */
    private DoodleCallbacks.DataListener dataListener;
    private DoodleCallbacks.DoodleCallback screenCallback;
    /**
     * While true, toBoard queues board events in heldEvents instead of running them.
     */
    private boolean paused = false;
    private final List<Runnable> heldEvents = new ArrayList<>();
    /**
     * True from sendDrawAction until flushActions or resumeSession; sendPoint drops points while
     * it is false.
     */
    private boolean actionPending = false;
    /**
     * Blocks sendDrawAction and makes canDraw false; setReadOnly stores the inverse of its
     * argument.
     */
    private boolean readOnly = false;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        initAgoraLogin(appContext);
    }

    public static void setPlayerCallback(PlayerCallback callback) {
        setLoginCallback(callback);
    }

    /**
     * Logs the current user into signalling, or reports success again when it already is.
     * password is the course the caller is entering (null at app start); the account is the
     * user's own, whatever the course.
     */
    public static boolean verify(String password, Context context) {
        // init runs only on the first call that brings a context while none is stored.
        if (appContext == null && context != null) {
            init(context);
        }
        // With both contexts null, login receives null.
        return login(StringUtils.getUidRoleAgoraUId(), context != null ? context : appContext);
    }

    /**
     * True while logged in or logging in.
     */
    public static boolean isReady() {
        return !isLoginIdle();
    }

    /**
     * True while logged in and in a classroom channel.
     */
    public static boolean isConnected() {
        // A user who is logged in but has no channel name counts as not connected.
        return isLoggedIn() && SignalingController.getChannelName() != null;
    }

    public static boolean logout() {
        return logoutAgora();
    }

    public static void releaseAll() {
        setLoginCallback(null);
        releaseLogin();
    }

    public static void startSession() {
        // A login under way or already done is left alone; before init appContext is null, so
        // verify gets no context.
        if (!isReady()) {
            verify(null, appContext);
        }
    }

    public static void stopSession() {
        logoutAgora();
    }

    /**
     * Broadcasts the microphone state (type 1 on, 0 off) of a role; false when not in a channel.
     */
    public static boolean checkPermission(int type, int userRole) {
        return AgoraDoodleDelegate.sendMicroPhoneStatus(type, userRole);
    }

    /**
     * The screen's doodle callback gets every event the board listener does not take.
     */
    @Override
    public void setDoodleCallback(DoodleCallbacks.DoodleCallback callback) {
        screenCallback = callback;
        // Both setters install the same doodleEvents adapter, so the inherited callback is always
        // the adapter and the real targets live in the two fields.
        super.setDoodleCallback(doodleEvents);
    }

    public void registerListener(DoodleCallbacks.DataListener listener) {
        // From now on board events go to this listener instead of the screen callback; held events
        // check the listener again when they run.
        dataListener = listener;
        super.setDoodleCallback(doodleEvents);
    }

    /**
     * Holds the board's incoming events until resumeSession.
     */
    public void pauseSession() {
        // Only events routed through toBoard are held; screen-only events keep going through.
        paused = true;
    }

    /**
     * Drops a stroke that was not flushed and delivers the held events.
     */
    public void resumeSession() {
        // paused is cleared first, so events arriving while the queue drains run directly instead
        // of joining it.
        paused = false;
        actionPending = false;
        // The queue is copied and cleared before running, so a handler that pauses again and
        // queues more does not alter the list being iterated.
        List<Runnable> events = new ArrayList<>(heldEvents);
        heldEvents.clear();
        for (Runnable event : events) {
            event.run();
        }
    }

    /**
     * Starts a stroke on pageNo; receiveFlag carries the tool and colour bits, paintWidth the pen
     * or eraser size.
     */
    public void sendDrawAction(int paintMode, int intValue, int pageNo, float paintWidth, int receiveFlag) {
        // Read-only leaves actionPending false, so the points that follow are dropped too.
        if (readOnly) {
            return;
        }
        startAction();
        // The attributes go in the order receiveFlag, paintMode, pageNo, paintWidth, intValue,
        // unlike this method's parameters.
        setActionAttributes(receiveFlag, paintMode, pageNo, paintWidth, intValue);
        actionPending = true;
    }

    public void sendPoint(float x, float y) {
        // Points sent before sendDrawAction or after flushActions are dropped.
        if (actionPending) {
            addPoint(x, y);
        }
    }

    /**
     * Sends the stroke started by sendDrawAction, then resumes the session.
     */
    public void flushActions() {
        if (actionPending) {
            // Cleared before sending, so a second flush cannot send the same stroke again.
            actionPending = false;
            sendDoodleAction();
        }
        // Resuming releases the events held while the stroke was drawn, so they reach the listener
        // after the local stroke is sent.
        resumeSession();
    }

    /**
     * True while the pen tool is on: the board's touches are strokes sent to the class.
     */
    public boolean hasPendingActions() {
        return TeachingConstant.isPenEnable();
    }

    /**
     * Sends a quiz message: strKey its type, strVal its data, ext the account it is meant for.
     */
    public void sendStringAction(String strKey, String strVal, String ext, int zoneValue) {
        AgoraDoodleDelegate.sendQuizMessage(strKey, strVal, ext);
    }

    /**
     * Offers the uploaded file val (named key) to the teacher for confirmation.
     */
    public void sendAttribute(String key, String val) {
        // sendImageToStudent takes the value first and the key second, the reverse of this method.
        sendImageToStudent(val, key);
    }

    /**
     * Adds the image url as page sPro of the board, locally.
     */
    public void sendFileAction(String key, String url, int sPro, String spath) {
        addImage(url, key, sPro);
    }

    /**
     * Clears the page numbered key for everyone.
     */
    public void removeItem(String key) {
        // A key that is not a decimal int, such as "p3", sends nothing.
        try {
            AgoraDoodleDelegate.sendCleanAction(Integer.parseInt(key));
        } catch (NumberFormatException e) {
            // not a page number
        }
    }

    /**
     * Sends the lesson state key url together with this user's account.
     */
    public void deleteFile(String url) {
        sendLessonStateWithUri(url);
    }

    public boolean canDraw(int pageNo, int userRole) {
        // Both the local read-only flag and the inherited doodle switch must allow drawing.
        return !readOnly && isDoodleEnabled();
    }

    /**
     * Sends the page urls with showType as the first page number, pageNo as the page shown and
     * bookName as the sender's class.
     */
    public void sendPageData(Map<Integer, String> pathMap, int pageNo, int showType, String bookName) {
        // showType goes before pageNo in sendPages, the reverse of this method's parameters.
        sendPages(pathMap, showType, pageNo, bookName);
    }

    public void setDrawEnabled(int pageNo, boolean status) {
        setDoodleEnabled(status);
    }

    /**
     * Enabling replays the strokes received for pageNo.
     */
    public void setRemoteDrawEnabled(int pageNo, boolean status) {
        // Disabling does nothing here; only enabling replays, with true passed to loadAction.
        if (status) {
            loadAction(pageNo, true);
        }
    }

    public void clearFileCache(String imageUrl) {
        ImageLoader loader = ImageLoader.getInstance();
        // With ImageLoader not initialised nothing is touched; otherwise the url's memory and disk
        // entries are both removed, so the next load fetches it again.
        if (loader.isInited()) {
            MemoryCacheUtils.removeFromCache(imageUrl, loader.getMemoryCache());
            DiskCacheUtils.removeFromCache(imageUrl, loader.getDiskCache());
        }
    }

    /**
     * Pages are named by their index.
     */
    public String getPageName(int pageNo) {
        // Page 3 gives "3", the same string that removeItem parses back into a page number.
        return String.valueOf(pageNo);
    }

    public void sendBitmap(Bitmap pageData, int pageNo, String imgUrl, String marker) {
        saveBitmap(pageData, pageNo, imgUrl, marker);
    }

    public void loadPages(Map<Integer, String> pathMap) {
        updateBackground(pathMap);
    }

    public void saveMap(Map<Integer, String> pathMap) {
        setBackground(pathMap);
    }

    public void syncPages(Map<Integer, String> pathMap) {
        clearDoodleImages(pathMap);
    }

    public void showPage(View view, int pageNo) {
        showDoodleView(view, pageNo);
    }

    /**
     * Adds the image textMsg (named actionId) as page pageNo of this board, as addImage does.
     */
    public void sendTextMessage(String actionId, String textMsg, int pageNo) {
        addImage(textMsg, actionId, pageNo);
    }

    /**
     * Shows the background of pageNo; false when there is no doodle callback.
     */
    public boolean isPageLoaded(int pageNo) {
        return hasImage(pageNo);
    }

    /**
     * status true lets this board edit (its callers pass true for the roles that draw).
     */
    public void setReadOnly(boolean status) {
        // Inverted: setReadOnly(true) leaves the board editable, and setReadOnly(false) makes it
        // read-only.
        readOnly = !status;
    }

    public void setPageSize(int drawWidth, int drawHeight) {
        setCanvasSize(drawWidth, drawHeight);
    }

    public void release() {
        // Resets board state only; the screen callback and the static login are kept.
        dataListener = null;
        // Held events are discarded, not delivered.
        heldEvents.clear();
        paused = false;
        actionPending = false;
    }

    /**
     * Runs a board event now, or later when the session is paused; dropped with no listener.
     */
    private void toBoard(Runnable event) {
        // The listener is checked again inside each runnable, because release can clear it between
        // queueing and running.
        if (dataListener == null) {
            return;
        }
        if (paused) {
            // resumeSession runs the list in arrival order.
            heldEvents.add(event);
        } else {
            event.run();
        }
    }

    /**
     * The target is chosen when an event arrives, not when a held one runs: a held event whose
     * listener was released is dropped, not sent to the screen.
     */
    private final DoodleCallbacks.DoodleCallback doodleEvents = new DoodleCallbacks.DoodleCallback() {
        @Override
        public void onActionStart(final int actionType, final int pageId, final float width, final int type) {
            // With no board listener the event reaches the screen callback at once, bypassing the
            // pause queue.
            if (dataListener == null) {
                if (screenCallback != null) screenCallback.onActionStart(actionType, pageId, width, type);
                return;
            }
            toBoard(new Runnable() {
                @Override
                public void run() {
                    // The listener takes its arguments in a different order: pageId, type, width,
                    // then actionType.
                    if (dataListener != null) dataListener.getActionAtrr(pageId, type, width, actionType);
                }
            });
        }

        @Override
        public void onActionPoint(final int index, final float x, final float y, final boolean isLast, final boolean isHistory) {
            if (dataListener == null) {
                if (screenCallback != null) screenCallback.onActionPoint(index, x, y, isLast, isHistory);
                return;
            }
            toBoard(new Runnable() {
                @Override
                public void run() {
                    if (dataListener != null) dataListener.getActionPosition(index, x, y, isLast, isHistory);
                }
            });
        }

        @Override
        public void onCleanPage(final int pageId) {
            if (dataListener == null) {
                if (screenCallback != null) screenCallback.onCleanPage(pageId);
                return;
            }
            toBoard(new Runnable() {
                @Override
                public void run() {
                    if (dataListener != null) dataListener.onPageCleared(pageId);
                }
            });
        }

        @Override
        public void onSelectPage(final int pageId) {
            if (dataListener == null) {
                if (screenCallback != null) screenCallback.onSelectPage(pageId);
                return;
            }
            toBoard(new Runnable() {
                @Override
                public void run() {
                    if (dataListener != null) dataListener.onPageSwitched(pageId);
                }
            });
        }

        @Override
        public void onBackgroundImage(final String name, final String uri, final int pageId) {
            if (dataListener == null) {
                if (screenCallback != null) screenCallback.onBackgroundImage(name, uri, pageId);
                return;
            }
            toBoard(new Runnable() {
                @Override
                public void run() {
                    if (dataListener != null) dataListener.onDoodleFileReceived(name, uri, pageId);
                }
            });
        }

        @Override
        public void onConfImageConfirm(final ConfImageConfirmData.Data data) {
            if (dataListener == null) {
                if (screenCallback != null) screenCallback.onConfImageConfirm(data);
                return;
            }
            toBoard(new Runnable() {
                @Override
                public void run() {
                    if (dataListener != null) dataListener.onImageConfirmed(data);
                }
            });
        }

        @Override
        public void onConfImagesAndPage(final Map<Integer, String> images, final int pageId, final String teaclass) {
            if (dataListener == null) {
                if (screenCallback != null) screenCallback.onConfImagesAndPage(images, pageId, teaclass);
                return;
            }
            toBoard(new Runnable() {
                @Override
                public void run() {
                    if (dataListener != null) dataListener.onMapReceived(images, pageId, teaclass);
                }
            });
        }

        @Override
        public void onLessonState(String state) {
            // Events with no board counterpart always go to the screen callback and are never
            // held, even while paused.
            if (screenCallback != null) screenCallback.onLessonState(state);
        }

        @Override
        public void onLessonStateAndUri(String json, String sender) {
            if (screenCallback != null) screenCallback.onLessonStateAndUri(json, sender);
        }

        @Override
        public void onScroll(String rate) {
            if (screenCallback != null) screenCallback.onScroll(rate);
        }

        @Override
        public void onQuizData(String data, String type) {
            if (screenCallback != null) screenCallback.onQuizData(data, type);
        }

        @Override
        public void onConfImage(String url, String name, int pageId) {
            if (screenCallback != null) screenCallback.onConfImage(url, name, pageId);
        }

        @Override
        public void onConfImageStu(String url, String name, String account) {
            if (screenCallback != null) screenCallback.onConfImageStu(url, name, account);
        }

        @Override
        public void onMuteData(String data) {
            if (screenCallback != null) screenCallback.onMuteData(data);
        }

        @Override
        public void onAssistantVisible(int status, int model) {
            if (screenCallback != null) screenCallback.onAssistantVisible(status, model);
        }

        @Override
        public void onMicroPhoneStatus(int status, int roleType) {
            if (screenCallback != null) screenCallback.onMicroPhoneStatus(status, roleType);
        }
    };
}

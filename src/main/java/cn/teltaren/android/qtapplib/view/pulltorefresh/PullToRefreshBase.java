/*
 * Turns a vertical LinearLayout into a pull-to-refresh container. init asks the subclass for the
 * scrolling view, then hands it the header and footer to place. Touches first pass through
 * onInterceptTouchEvent, which watches moves until the finger passes the touch slop towards an end
 * the subclass reports as reached. After that, onTouchEvent resizes the header or footer on each
 * move. The state field goes from reset to pull-to-refresh or release-to-refresh while dragging,
 * to refreshing on a release past the content height, and back to reset through onRefreshComplete,
 * setMode or a short release.
 */
package cn.teltaren.android.qtapplib.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Wraps a scrolling view and adds pull-to-refresh: pulling down at its start (or up at its end)
 * uncovers a header (footer); released past the header's height it shows "refreshing" and calls
 * the listener, until onRefreshComplete hides it again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Pulled distance is finger distance divided by this. */
    private static final float FRICTION = 2.0f;

    /**
     * While STATE_REFRESHING holds, both touch methods return at once and setMode leaves the
     * layouts alone, so only onRefreshComplete brings the state back to STATE_RESET.
     */
    private static final int STATE_RESET = 0;
    private static final int STATE_PULL_TO_REFRESH = 1;
    private static final int STATE_RELEASE_TO_REFRESH = 2;
    private static final int STATE_REFRESHING = 3;

    public enum Mode {
        /** No pulling at all. */
        DISABLED,
        /** Pull down at the start to refresh. */
        PULL_FROM_START,
        /** Pull up at the end to load more. */
        PULL_FROM_END,
        /** Both. */
        BOTH;

        /**
         * BOTH permits either end and DISABLED permits neither; the touch code asks these two
         * methods instead of comparing modes itself.
         */
        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** Called when a pull from the start or from the end is released to refresh. */
    public interface OnRefreshListener2<V extends View> {
        /**
         * callRefreshListener calls this when currentMode is PULL_FROM_START and onPullUpToRefresh
         * otherwise.
         */
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Called when scrolling stops with the last item in view. */
    public interface OnScrollToLastCallBackListener {
        void onScrollToLast();
    }

    private T refreshableView;
    private LoadingLayout headerLayout;
    private LoadingLayout footerLayout;
    /**
     * The ends a user may pull; currentMode records which of them is in use at the moment.
     */
    private Mode mode = Mode.PULL_FROM_START;
    /** The end being pulled or refreshed: PULL_FROM_START or PULL_FROM_END. */
    private Mode currentMode = Mode.PULL_FROM_START;
    private int state = STATE_RESET;
    private OnRefreshListener2<T> onRefreshListener2;
    private boolean noMoreDataMode;

    /**
     * Pixels the finger must move before a pull begins, taken from the platform's scaled touch
     * slop.
     */
    private int touchSlop;
    /**
     * Reference point for the slop test; once a drag runs, lastMotionY is the current finger
     * position.
     */
    private float lastMotionX, lastMotionY;
    /**
     * Finger y where the drag began; the pulled distance is measured from here, so the slop
     * already travelled is not counted.
     */
    private float initialMotionY;
    private boolean isBeingDragged;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * The wrapped view is created and added before addLoadingLayouts runs, so a subclass can
     * already use getRefreshableView when placing the header and footer.
     */
    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        headerLayout = new LoadingLayout(context, true);
        footerLayout = new LoadingLayout(context, false);
        addLoadingLayouts(headerLayout, footerLayout);
    }

    /** Creates the wrapped view; attrs are the ones given to this view in the layout. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Places the header and footer, which start with no height. */
    protected abstract void addLoadingLayouts(View header, View footer);

    /** True when the wrapped view is scrolled to its very start. */
    protected abstract boolean isReadyForPullStart();

    /** True when the wrapped view is scrolled to its very end. */
    protected abstract boolean isReadyForPullEnd();

    /** Called while the footer grows, so a subclass can keep it in view. */
    protected void onFooterPulled() {
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        // Unless a refresh runs, this hides both layouts and resets the state, which also drops a
        // drag in progress; during a refresh the new mode only affects the next pull.
        if (state != STATE_REFRESHING) {
            resetLoadingLayouts();
        }
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.onRefreshListener2 = listener;
    }

    /** In no-more-data mode pulling up still calls the listener, but the footer says there is no more. */
    public void setNoMoreDataMode(boolean noMoreDataMode) {
        this.noMoreDataMode = noMoreDataMode;
        footerLayout.setNoMoreData(noMoreDataMode);
    }

    public boolean getNoMoreDataMode() {
        return noMoreDataMode;
    }

    /** Shows the header as refreshing and then calls the pull-down listener, as a pull would. */
    public void setRefreshing() {
        // Does nothing while refreshing or disabled. With BOTH or PULL_FROM_START the header is
        // used, and with PULL_FROM_END the footer.
        if (state == STATE_REFRESHING || mode == Mode.DISABLED) {
            return;
        }
        currentMode = mode.permitsPullFromStart() ? Mode.PULL_FROM_START : Mode.PULL_FROM_END;
        startRefreshing();
        // The listener runs on a later pass of the UI thread, and only if onRefreshComplete has
        // not ended the refresh in between.
        post(new Runnable() {
            @Override
            public void run() {
                if (state == STATE_REFRESHING) {
                    callRefreshListener();
                }
            }
        });
    }

    /** Ends a refresh: the header or footer is hidden again. */
    public void onRefreshComplete() {
        // Calling it when no refresh runs does nothing, so it cannot cut a drag short.
        if (state == STATE_REFRESHING) {
            resetLoadingLayouts();
        }
    }

    private boolean isPullEnabled() {
        return mode != Mode.DISABLED;
    }

    private void startRefreshing() {
        state = STATE_REFRESHING;
        LoadingLayout layout = currentMode == Mode.PULL_FROM_START ? headerLayout : footerLayout;
        // Opens the active layout to exactly its content height, the same height pullEvent uses as
        // the release threshold; for the footer, onFooterPulled then keeps it in view.
        layout.setVisibleHeight(layout.getContentSize());
        layout.refreshing();
        if (currentMode == Mode.PULL_FROM_END) {
            onFooterPulled();
        }
    }

    /**
     * Hides both layouts whatever currentMode is and clears the drag flag, so the next gesture
     * starts from scratch.
     */
    private void resetLoadingLayouts() {
        state = STATE_RESET;
        isBeingDragged = false;
        headerLayout.setVisibleHeight(0);
        footerLayout.setVisibleHeight(0);
        headerLayout.reset();
        footerLayout.reset();
    }

    private void callRefreshListener() {
        // Without a listener the layout stays in refreshing until onRefreshComplete is called.
        if (onRefreshListener2 == null) {
            return;
        }
        if (currentMode == Mode.PULL_FROM_END) {
            onRefreshListener2.onPullUpToRefresh(this);
        } else {
            onRefreshListener2.onPullDownToRefresh(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Disabled or refreshing: never intercept, so the wrapped view gets every touch.
        if (!isPullEnabled() || state == STATE_REFRESHING) {
            isBeingDragged = false;
            return false;
        }
        int action = event.getActionMasked();
        // The gesture ended without this view taking it over, so the drag flag is cleared and the
        // event stays with the wrapped view.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            isBeingDragged = false;
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && isBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastMotionX = event.getX();
                lastMotionY = event.getY();
                isBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(event.getX(), event.getY());
                break;
            default:
                break;
        }
        // Returning true hands the rest of the gesture to onTouchEvent, and the wrapped view
        // receives a cancel.
        return isBeingDragged;
    }

    /** Starts a drag when the finger moved far enough, mostly vertically, towards an open end. */
    private void startDragIfPulled(float x, float y) {
        // Example with a touch slop of 8 px: dy 12 and dx 3 start a drag, while dy 12 and dx 15 do
        // not, because that move is more sideways. A positive dy means the finger went down, which
        // pulls from the start.
        float dy = y - lastMotionY;
        float absDy = Math.abs(dy);
        if (absDy > touchSlop && absDy > Math.abs(x - lastMotionX)) {
            if (dy > 0 && mode.permitsPullFromStart() && isReadyForPullStart()) {
                currentMode = Mode.PULL_FROM_START;
                beginDrag(y);
            } else if (dy < 0 && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
                currentMode = Mode.PULL_FROM_END;
                beginDrag(y);
            } else {
                // Not at an open end: follow the finger so a pull can start once the end is reached.
                lastMotionX = x;
                lastMotionY = y;
            }
        }
    }

    private void beginDrag(float y) {
        isBeingDragged = true;
        // lastMotionY is set to y too, so pullEvent starts from a distance of zero.
        initialMotionY = y;
        lastMotionY = y;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isPullEnabled() || state == STATE_REFRESHING) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastMotionX = event.getX();
                lastMotionY = event.getY();
                // Claiming the DOWN only at an end makes this view receive the moves that follow
                // when no child took the touch.
                return isReadyForPullStart() || isReadyForPullEnd();
            case MotionEvent.ACTION_MOVE:
                if (!isBeingDragged) {
                    // A drag can also start here, when no child consumed the DOWN and interception
                    // never took place.
                    startDragIfPulled(event.getX(), event.getY());
                }
                if (isBeingDragged) {
                    lastMotionY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isBeingDragged) {
                    isBeingDragged = false;
                    // Past the threshold the refresh starts and the listener is called at once,
                    // unlike setRefreshing, which posts the call. A CANCEL past the threshold
                    // refreshes as well.
                    if (state == STATE_RELEASE_TO_REFRESH) {
                        startRefreshing();
                        callRefreshListener();
                    } else {
                        // A release short of the threshold collapses the layout without calling
                        // the listener.
                        resetLoadingLayouts();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void pullEvent() {
        boolean fromStart = currentMode == Mode.PULL_FROM_START;
        // The distance is positive in the pull direction, and pushing back beyond the start clamps
        // it to 0. Example from the start: a finger 150 px below initialMotionY gives pulled 75.
        // With a content size of 60 that reaches release-to-refresh, and moving back to 100 px
        // (pulled 50) returns to pull-to-refresh.
        float distance = fromStart ? lastMotionY - initialMotionY : initialMotionY - lastMotionY;
        int pulled = Math.round(Math.max(0, distance) / FRICTION);
        LoadingLayout layout = fromStart ? headerLayout : footerLayout;
        layout.setVisibleHeight(pulled);
        if (!fromStart) {
            onFooterPulled();
        }
        if (pulled >= layout.getContentSize()) {
            // The layout's label methods run only when the state crosses the threshold, not on
            // every move.
            if (state != STATE_RELEASE_TO_REFRESH) {
                state = STATE_RELEASE_TO_REFRESH;
                layout.releaseToRefresh();
            }
        } else if (state != STATE_PULL_TO_REFRESH) {
            state = STATE_PULL_TO_REFRESH;
            layout.pullToRefresh();
        }
    }
}

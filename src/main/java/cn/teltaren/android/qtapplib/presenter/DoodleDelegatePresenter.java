/*
 * Bridges a live whiteboard view and the signaling model in both directions. Remote doodle events
 * arrive through the DataListener methods: getActionAtrr stores the sender's mode flags in the
 * shared static DoodleDefaults.DEFAULT_STATE, and getActionPosition then reads those flags to draw
 * freehand, eraser or shape strokes on doodleView, keeping the peer's previous, start and end
 * points in onlineBean. Local touches flow the other way. onTouchDown, onTouchMove and onTouchUp
 * draw on doodleView and store page-space coordinates in onlineBean. When onlineBean allows
 * sending, they also emit a draw action, points and a final flush through dataModel. Most other
 * methods forward straight to dataModel or to the UI callback, which release() clears.
 */
package cn.teltaren.android.qtapplib.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import cn.teltaren.android.qtapplib.agora.utils.DoodleCacheUtil;
import cn.teltaren.android.qtapplib.agora.delegate.AgoraDoodleDelegate;
import cn.teltaren.android.qtapplib.bean.OlineBean;
import cn.teltaren.android.qtapplib.bean.TeachingData.ConfImageConfirmData;
import cn.teltaren.android.qtapplib.justalk.DoodleDefaults;
import cn.teltaren.android.qtapplib.justalk.doodle.tool.CircleTool;
import cn.teltaren.android.qtapplib.justalk.doodle.tool.RectTool;
import cn.teltaren.android.qtapplib.justalk.doodle.tool.ShapeTool;
import cn.teltaren.android.qtapplib.justalk.doodle.tool.TextTool;
import cn.teltaren.android.qtapplib.justalk.doodle.view.DoodleView;
import cn.teltaren.android.qtapplib.model.doodle.DoodleCallbacks;
import cn.teltaren.android.qtapplib.model.signaling.SignalingModel;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;

import java.util.Map;

/**
 * @ClassName: DoodleDelegatePresenter
 * @Description: 直播时候涂鸦协议的代理
 */
public class DoodleDelegatePresenter implements View.OnTouchListener, DoodleCallbacks.DataListener {
    /**
     * Sent as paintMode by onTouchDown when the local eraser bit (2) is set; LOCAL_MODE is sent
     * otherwise.
     */
    public static int SHARED_MODE = 1;
    public static int LOCAL_MODE = 0;
    private static final String TAG = "DoodleDelegatePresenter";
    /**
     * Receives every outgoing call; the constructor registers this presenter with it as the
     * listener for incoming doodle data.
     */
    private final SignalingModel dataModel;
    private final DoodleView doodleView;
    /**
     * Mutable stroke state shared by both directions: the peer's previous, start and end points
     * for remote strokes, and the start point, previous point, drag y and action_mode for local
     * touches.
     */
    private OlineBean onlineBean;
    /**
     * May be null; each incoming event checks it before use, and release() sets it to null so
     * later events no longer reach the UI.
     */
    private DoodleCallbacks.UiCallback callback;
    /**
     * Only used by showPage, which passes it to dataModel.
     */
    private View touchView;
    private Context context;

    public DoodleDelegatePresenter(SignalingModel dataModel, DoodleView doodleView, OlineBean onlineBean, DoodleCallbacks.UiCallback callback, View touchView) {
        this.doodleView = doodleView;
        this.onlineBean = onlineBean;
        this.callback = callback;

        this.dataModel = dataModel;
        this.touchView = touchView;

        // Registration comes last, after every field is assigned, so an event delivered during
        // registration already finds doodleView, onlineBean and callback in place.
        registerListener();
    }


    @Override
    public void getActionAtrr(int intval, int zorder, float brushWidth, int receiveFlags) {
        if (null != callback) callback.showActionAttr(intval, zorder, brushWidth, receiveFlags);
        // Because this flag word is static, it decides how every following getActionPosition call
        // draws until the next attribute arrives.
        DoodleDefaults.DEFAULT_STATE = receiveFlags;
        // Brush width only becomes the line width when the eraser bit is clear; with it set, the
        // width goes to defaultEraserSize below instead. For example, flags 0x104 with width 3 set
        // currentLineWidth to 3, while 0x102 leaves it unchanged.
        if (2 != (DoodleDefaults.DEFAULT_STATE & 2)) {
            DoodleDefaults.currentLineWidth = brushWidth;
        }
        logDebug("getActionAtrr() brushWidth: " + brushWidth + " receiveFlags: " + receiveFlags);

        // Black is applied before the bit chain, so flags with no listed color bit leave black as
        // the last value passed to setLayerVisible.
        doodleView.setLayerVisible(Color.BLACK, false);
        // Only the first matching bit wins, in this order: 2, 0x40, 0x100, 0x80, 0x400, 0x800,
        // 0x1000, 0x2000. For example, flags 0x140 select black, because 0x40 is tested before 0x100.
        if (2 == (DoodleDefaults.DEFAULT_STATE & 2)) {
            // The eraser branch also updates the view state and sets red, and it ends the chain,
            // so a color bit sent together with the eraser bit has no effect here.
            DoodleDefaults.defaultEraserSize = brushWidth;
            doodleView.updateState(true, false);
            doodleView.setLayerVisible(Color.RED, false);
        } else if (64 == (DoodleDefaults.DEFAULT_STATE & 0x40)) {
            doodleView.setLayerVisible(Color.BLACK, false);
        } else if (256 == (DoodleDefaults.DEFAULT_STATE & 0x100)) {
            doodleView.setLayerVisible(Color.RED, false);
        } else if (128 == (DoodleDefaults.DEFAULT_STATE & 0x80)) {
            doodleView.setLayerVisible(Color.BLUE, false);
        } else if (1024 == (DoodleDefaults.DEFAULT_STATE & 0x400)) {
            doodleView.setLayerVisible(Color.GREEN, false);
        } else if (2048 == (DoodleDefaults.DEFAULT_STATE & 0x800)) {
            doodleView.setLayerVisible(DoodleDefaults.DEFAULT_COLOR, false);
        } else if (4096 == (DoodleDefaults.DEFAULT_STATE & 0x1000)) {
            doodleView.setLayerVisible(DoodleDefaults.PALETTE_GREY, false);
        } else if (8192 == (DoodleDefaults.DEFAULT_STATE & 0x2000)) {
            doodleView.setLayerVisible(DoodleDefaults.PURPLE_COLOR, false);
        }

    }


    @Override
    public void getActionPosition(int intval, float x, float y, boolean isLast, boolean isHistory) {
        // The UI callback gets every point, including the ones the branches below ignore.
        if (null != callback) callback.showActionPosition(intval, x, y, isLast, isHistory);
        // Branches are tested in this order: freehand or eraser (4 or 2), circle (8), 0x200, text
        // (0x10), 0x20. The first matching bit wins, so flags 0x0C draw freehand, not a circle,
        // and flags with none of these bits draw nothing.
        logDebug("getActionPosition() intval: " + intval + " x: " + x + " y: " + y + " isLast: " + isLast + " isHistory: " + isHistory);
        // 普通标记模式 或者 橡皮模式
        if (4 == (DoodleDefaults.DEFAULT_STATE & 4)
                || 2 == (DoodleDefaults.DEFAULT_STATE & 2)) {
            // buildPath(false) is queried afresh on each use, and the point is skipped entirely
            // when it returns null.
            if (doodleView.buildPath(false) != null) {
                // 首次进入，构建path
                if (intval == 0) {
                    // Only a non-eraser stroke switches the draw tool on its first point.
                    if ((DoodleDefaults.DEFAULT_STATE & 2) == 0) {
                        doodleView.setDrawTool(false);
                    }
                    doodleView.buildPath(false).reset();
                    doodleView.buildPath(false).moveTo(x, y);
                } else {
                    // Each later point adds a quadratic segment whose control point is the
                    // previous point and whose end is the midpoint to the new one, which smooths
                    // the line. For example, previous (10,20) and new (30,40) give
                    // quadTo(10,20,20,30).
                    doodleView.buildPath(false).quadTo(onlineBean.getPeerPreX(), onlineBean.getPeerPreY(), (onlineBean.getPeerPreX() + x) / 2, (onlineBean.getPeerPreY() + y) / 2);
                }
                // The last point of a stroke turns eraser mode off before the next stroke begins.
                if (isLast) doodleView.setEraserMode(false);
                // 记录前点坐标
                onlineBean.setPeerPreX(x);
                onlineBean.setPeerPreY(y);
            }
        }
        // 绘画圆形模式
        else if (8 == (DoodleDefaults.DEFAULT_STATE & 8)) {
            // Shape strokes use only their first and last points; intermediate points just repeat
            // the state and tool calls.
            doodleView.updateState(false, false);
            doodleView.setDrawTool(false);
            if (doodleView.buildPath(false) != null) {
                // 首次进入，构建path
                if (intval == 0) {
                    doodleView.setDrawTool(false);
                    doodleView.buildPath(false).reset();
                    // The start point stays in onlineBean until the last point arrives, possibly
                    // many calls later.
                    onlineBean.setSx(x);
                    onlineBean.setSy(y);
                }
                if (isLast) {
                    onlineBean.setEndx(x);
                    onlineBean.setEndy(y);
                    // Circle points are passed as floats, unlike the integer bounds of the other
                    // shapes.
                    if (doodleView.getCurrentShape(false) instanceof CircleTool) {
                        ((CircleTool) doodleView.getCurrentShape(false)).setStartPoint(onlineBean.getSx(), onlineBean.getSy());
                        ((CircleTool) doodleView.getCurrentShape(false)).setEndPoint(onlineBean.getEndx(), onlineBean.getEndy());
                    }
                    doodleView.setEraserMode(false);
                }
            }

        }
        // 绘画矩形模式
        else if (512 == (DoodleDefaults.DEFAULT_STATE & 0x200)) {
            doodleView.updateState(false, false);
            doodleView.setDrawTool(false);
            if (doodleView.buildPath(false) != null) {
                // 首次进入，构建path
                if (intval == 0) {
                    doodleView.setDrawTool(false);
                    doodleView.buildPath(false).reset();
                    onlineBean.setSx(x);
                    onlineBean.setSy(y);
                }
                if (isLast) {
                    onlineBean.setEndx(x);
                    onlineBean.setEndy(y);
                    // Bounds are truncated to int, so (10.9, 20.2) to (50.5, 60.7) become (10, 20,
                    // 50, 60).
                    if (doodleView.getCurrentShape(false) instanceof ShapeTool) {
                        ((ShapeTool) doodleView.getCurrentShape(false)).setBounds((int) onlineBean.getSx(), (int) onlineBean.getSy(),
                                (int) onlineBean.getEndx(), (int) onlineBean.getEndy());
                    }
                    doodleView.setEraserMode(false);
                }
            }

        }
        // 添加文本
        else if (16 == (DoodleDefaults.DEFAULT_STATE & 0x10)) {
            doodleView.updateState(false, false);
            doodleView.setDrawTool(false);
            if (doodleView.buildPath(false) != null) {
                // 首次进入，构建path
                if (intval == 0) {
                    doodleView.setDrawTool(false);
                    // During history replay the path is not reset, so replayed text keeps whatever
                    // the path already holds.
                    if (!isHistory) doodleView.buildPath(false).reset();
                    onlineBean.setSx(x);
                    onlineBean.setSy(y);
                }
                if (isLast) {
                    onlineBean.setEndx(x);
                    onlineBean.setEndy(y);
                    if (doodleView.getCurrentShape(false) instanceof TextTool) {
                        ((TextTool) doodleView.getCurrentShape(false)).setBounds((int) onlineBean.getSx(), (int) onlineBean.getSy(),
                                (int) onlineBean.getEndx(), (int) onlineBean.getEndy());
                    }
                    doodleView.setEraserMode(false);
                }
            }
        }
        // 画四边形模式
        else if (32 == (DoodleDefaults.DEFAULT_STATE & 0x20)) {
            doodleView.updateState(false, false);
            doodleView.setDrawTool(false);
            if (doodleView.buildPath(false) != null) {
                // 首次进入，构建path
                if (intval == 0) {
                    doodleView.setDrawTool(false);
                    // As with text, history replay skips the path reset.
                    if (!isHistory) doodleView.buildPath(false).reset();
                    onlineBean.setSx(x);
                    onlineBean.setSy(y);
                }
                if (isLast) {
                    onlineBean.setEndx(x);
                    onlineBean.setEndy(y);
                    // Start and end points become the two opposite corners of the bounds,
                    // truncated to int.
                    if (doodleView.getCurrentShape(false) instanceof RectTool) {
                        // 起点与终点之间的距离
                        int r = (int) Math.sqrt(
                                (onlineBean.getSx() - onlineBean.getEndx()) * (onlineBean.getSx() - onlineBean.getEndx())
                                        + (onlineBean.getSy() - onlineBean.getEndy()) * (onlineBean.getSy() - onlineBean.getEndy()));
                        ((RectTool) doodleView.getCurrentShape(false)).setBounds((int) onlineBean.getSx(), (int) onlineBean.getSy(),
                                (int) onlineBean.getEndx(), (int) onlineBean.getEndy());
                    }
                    doodleView.setEraserMode(false);
                }
            }
        }
    }

    @Override
    public void onPageCleared(int intval) {
        // The page's cached actions are dropped first and then the UI is told; the cache is
        // cleared even when no callback is set.
        DoodleCacheUtil.cleanActions(intval);
        if (null != callback) callback.clearPage(intval);
    }

    @Override
    public void onPageSwitched(int intval) {

        if (null != callback) callback.switchPage(intval);
    }

    @Override
    public void onDoodleFileReceived(String name, String url, int lastupdatetime) {
        if (null != callback) callback.showDoodleFile(name, url, lastupdatetime);
    }

    @Override
    public void onClearAll() {
        if (null != callback) callback.clearAll();
    }

    @Override
    public void onDataRemoved(String intvalue) {
        if (null != callback) callback.removeData(intvalue);
    }

    @Override
    public void onStringPairReceived(String intvalue, String key) {
        if (null != callback) callback.showStringPair(intvalue, key);
    }

    @Override
    public void onTextReceived(String key, String text, int textsize) {
        if (null != callback) callback.showText(key, text, textsize);
    }

    @Override
    public void onTripleReceived(String key, String keystr, String zorderstr) {
        if (null != callback) callback.showTriple(key, keystr, zorderstr);
    }

    @Override
    public void onImageConfirmed(ConfImageConfirmData.Data data) {
        if (null != callback) callback.showImageConfirmed(data);
    }

    @Override
    public void onMapReceived(Map<Integer, String> maps, int spro, String spath) {
        if (null != callback) callback.showMap(maps, spro, spath);
    }

    @Override
    public void onMessageReceived(String msg) {
        if (null != callback) callback.showMessage(msg);
    }

    @Override
    public void onAttributeReceived(String key, String val) {
        if (null != callback) callback.showAttribute(key, val);
    }

    @Override
    public void onFileReceived(String url) {
        if (null != callback) callback.showFile(url);
    }

    @Override
    public void onPageRangeReceived(int pageNo, int sharedMode) {
        if (null != callback) callback.showPageRange(pageNo, sharedMode);
    }

    @Override
    public void onPageRangeRemoved(int pageNo, int remarkmode) {
        if (null != callback) callback.removePageRange(pageNo, remarkmode);
    }

    // 注册监听
    public void registerListener() {
        dataModel.registerListener(this);
    }

    // 正常模式关闭session
    // 涂鸦发送模式
    public void pauseSession() {
        // onTouchDown calls this before sending a stroke's draw action, and resetTouch calls
        // resumeSession to undo it.
        dataModel.pauseSession();
    }


    /**
     * 发送一条绘画属性的指令
     *
     * @param intValue    指令id
     * @param paintMode   绘画模式，是否为橡皮擦
     * @param pageNo      页码
     * @param paintWidth  所绘画图形的宽度，主要用来适配画笔与橡皮擦的区别
     * @param receiveFlag 自定义标识，用来区分涂鸦的颜色等属性，需要设置掩码，通知接收端
     */
    public void sendDrawAction(final int paintMode, final int intValue, final int pageNo, final float paintWidth, final int receiveFlag) {
        dataModel.sendDrawAction(paintMode, intValue, pageNo, paintWidth, receiveFlag);
    }

    // 正常模式打开session
    // 正常模式
    public void resumeSession() {
        dataModel.resumeSession();
    }

    /**
     * 发送一条涂鸦的坐标数据
     *
     * @param x 涂鸦绘画的坐标X
     * @param y 涂鸦绘画的坐标Y
     */
    public void sendPoint(float x, float y) {
        dataModel.sendPoint(x, y);
    }

    /**
     * 发送一条带字符串的数据
     *
     * @param strKey    key标记，用来标识add、remove等状态属性
     * @param strVal    strKey对应的value值
     * @param ext       传输的扩展参数
     * @param zoneValue 滚动区域，一般区分为表格、公开
     */
    public void sendStringAction(final String strKey, final String strVal, final String ext, int zoneValue) {
        dataModel.sendStringAction(strKey, strVal, ext, zoneValue);
    }

    /**
     * 传输文件属性
     *
     * @param key 键
     * @param val 值
     */
    public void sendAttribute(final String key, final String val) {
        dataModel.sendAttribute(key, val);
    }

    /**
     * 传递文件指令
     *
     * @param key  文件名称
     * @param url  文件路径
     * @param sPro 类型
     * @param spath 类型
     */
    public void sendFileAction(String key, String url, int sPro, String spath) {
        dataModel.sendFileAction(key, url, sPro, spath);
    }

    /**
     * 删除指令
     *
     * @param key 需要删除的key
     */
    public void removeItem(String key) {
        dataModel.removeItem(key);
    }

    /**
     * 清除指令
     */
    public void deleteFile(String url) {
        dataModel.deleteFile(url);
    }

    /**
     * 是否已经准备好涂鸦
     *
     * @param pageNo   页码
     * @param userRole 用户角色
     * @return true已经准备好，false未准备好
     */
    public boolean canDraw(int pageNo, int userRole) {
        return dataModel.canDraw(pageNo, userRole);
    }


    /**
     * 检查用户对此页的绘画权限
     *
     * @param type     绘画种类
     * @param userRole 用户角色
     * @return true可以绘画，false不可以绘画
     */
    public boolean checkPermission(int type, int userRole) {
        // Static check on SignalingModel that does not depend on this presenter's dataModel or
        // current page.
        return SignalingModel.checkPermission(type, userRole);
    }


    /**
     * 设置页面数据
     *
     * @param pathMap  绘画背景的map集合
     * @param pageNo   绘画的页码
     * @param showType 一般情况下绘画，显示画笔颜色
     * @param bookName 书本名称
     */
    public void sendPageData(Map<Integer, String> pathMap, int pageNo, int showType, String bookName) {
        dataModel.sendPageData(pathMap, pageNo, showType, bookName);
    }

    /**
     * 开闭涂鸦开关
     *
     * @param pageNo 页码
     * @param status 涂鸦状态
     */
    public void setDrawEnabled(int pageNo, boolean status) {
        dataModel.setDrawEnabled(pageNo, status);
    }

    /**
     * 开闭远端数据接收
     *
     * @param pageNo 页码
     * @param status 远端数据接收开关
     */
    public void setRemoteDrawEnabled(int pageNo, boolean status) {
        dataModel.setRemoteDrawEnabled(pageNo, status);
    }

    /**
     * 清除图片的缓存数据
     *
     * @param imageUrl 图片的URL
     */
    public void clearFileCache(String imageUrl) {
        dataModel.clearFileCache(imageUrl);
    }

    /**
     * 获取页码名称，书本/白板等
     *
     * @param pageNo 页码
     * @return 页码名称
     */
    public String getPageName(int pageNo) {
        return dataModel.getPageName(pageNo);
    }

    /**
     * 传递HTML页面书签
     *
     * @param pageData 书签涂鸦的位图
     * @param pageNo   页码
     * @param imgUrl   图片的URL
     * @param marker   书签的标记
     */
    public void sendBitmap(Bitmap pageData, int pageNo, String imgUrl, String marker) {
        dataModel.sendBitmap(pageData, pageNo, imgUrl, marker);
    }

    /**
     * 加载页面属性
     *
     * @param pathMap 页码的数据
     */
    public void loadPages(Map<Integer, String> pathMap) {
        dataModel.loadPages(pathMap);
    }

    /**
     * 存储pagemap数据
     *
     * @param pathMap 页码的数据
     */
    public void saveMap(Map<Integer, String> pathMap) {
        dataModel.saveMap(pathMap);
    }

    /**
     * 显示页码
     *
     * @param pageNo 页码
     */
    public void showPage(int pageNo) {
        // Passes touchView to the model along with the page number.
        dataModel.showPage(touchView, pageNo);
    }


    /**
     * Marks pageNo as this board's current page, without telling the others.
     */
    public void selectPage(int pageNo) {
        dataModel.markPageSelected(pageNo);
    }

    /**
     * Replays the stored strokes of pageNo onto the board; clearStack drops the undo history.
     */
    public void loadPage(int pageNo, boolean clearStack) {
        dataModel.loadAction(pageNo, clearStack);
    }

    /**
     * Adds the picture at path as page pageNo, named name.
     */
    public void addImagePage(String name, String path, int pageNo) {
        dataModel.addImage(path, name, pageNo);
    }

    /**
     * 同步页面映射表
     *
     * @param pathMap 路径数据
     */
    public void syncPages(Map<Integer, String> pathMap) {
        dataModel.syncPages(pathMap);
    }

    /**
     * 发送涂鸦文本消息
     *
     * @param actionId 独标记
     * @param textMsg  文本消息
     * @param pageNo   中控页码
     */
    public void sendTextMessage(String actionId, String textMsg, int pageNo) {
        dataModel.sendTextMessage(actionId, textMsg, pageNo);
    }

    /**
     * 发送指令缓存数据
     */
    public void flushActions() {
        dataModel.flushActions();
    }

    /**
     * 是否加载过中控页
     *
     * @param pageNo 页码
     * @return 中控页的状态
     */
    public boolean isPageLoaded(int pageNo) {
        return dataModel.isPageLoaded(pageNo);
    }

    /**
     * 是否有待发送的涂鸦数据
     *
     * @return 待发涂鸦状态
     */
    public boolean hasPendingActions() {
        return dataModel.hasPendingActions();
    }

    /**
     * 设置客户端禁止编辑模式
     *
     * @param status 存在状态
     */
    public void setReadOnly(boolean status) {
        dataModel.setReadOnly(status);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs; drawing goes through onTouchDown, onTouchMove and onTouchUp instead.
        return false;
    }

    // 涂鸦等相关编辑UI
    public void onTouchDown(MotionEvent event, int mode) {
        // The local color comes from localState, tested in the same bit order as remote flags but
        // without the eraser check, and it is applied before the touch reaches the view.
        if (64 == (DoodleDefaults.localState & 0x40)) {
            doodleView.setLayerVisible(Color.BLACK, true);
        } else if (256 == (DoodleDefaults.localState & 0x100)) {
            doodleView.setLayerVisible(Color.RED, true);
        } else if (128 == (DoodleDefaults.localState & 0x80)) {
            doodleView.setLayerVisible(Color.BLUE, true);
        } else if (1024 == (DoodleDefaults.localState & 0x400)) {
            doodleView.setLayerVisible(Color.GREEN, true);
        } else if (2048 == (DoodleDefaults.localState & 0x800)) {
            doodleView.setLayerVisible(DoodleDefaults.DEFAULT_COLOR, false);
        } else if (4096 == (DoodleDefaults.localState & 0x1000)) {
            doodleView.setLayerVisible(DoodleDefaults.PALETTE_GREY, false);
        } else if (8192 == (DoodleDefaults.localState & 0x2000)) {
            doodleView.setLayerVisible(DoodleDefaults.PURPLE_COLOR, true);
        }
        // The tool is switched to the local side before the down event is handed to the view.
        doodleView.setDrawTool(true);
        doodleView.handleTouch(event);

        // action_mode 1 marks a drawing stroke; onTouchMove draws and finishStroke acts only while
        // it holds.
        onlineBean.setAction_mode(1);
        onlineBean.setStartX(event.getX());
        // Coordinates are kept in page space by subtracting the view's vertical offset; a touch at
        // y 500 with offset 200 is stored and sent as 300.
        onlineBean.setStartY(event.getY() - doodleView.getOffsetY());
        onlineBean.setPreX(onlineBean.getStartX());
        onlineBean.setPreY(onlineBean.getStartY());

        // Nothing leaves this device unless onlineBean allows sending; the local drawing above
        // happens either way.
        if (onlineBean.isCanSendDoodleData() == true) {
            pauseSession();
            // 发送绘画动作
            if (2 == (DoodleDefaults.localState & 2)) {
                // Both the id and the page arguments carry the current page. The width comes from
                // currentEraserSize for the eraser and from currentEraserWidth otherwise, and the
                // flag word sent is the local state.
                sendDrawAction(SHARED_MODE, onlineBean.getCurPage(), onlineBean.getCurPage(), DoodleDefaults.currentEraserSize, DoodleDefaults.localState);
            } else {
                sendDrawAction(LOCAL_MODE, onlineBean.getCurPage(), onlineBean.getCurPage(), DoodleDefaults.currentEraserWidth, DoodleDefaults.localState);
            }
            // 发送绘画坐标
            sendPoint(onlineBean.getStartX(), onlineBean.getStartY());
        }
    }

    /**
     * A move draws only once the finger is more than 1px from the stroke's start on either axis,
     * measured in page space. For example, a start of (100,300) with offset 200 and a move to
     * (101,500) give differences of 1 and 0, so that move is ignored. The test uses the start
     * point, not the previous point, so once the finger is away from the start, small moves still
     * pass.
     */
    public void onTouchMove(MotionEvent event, int mode) {
        float x = event.getX();
        float y = event.getY();

        // 链路监控 当本次涂鸦有效，即形成超过1px的足迹时才有效
        boolean isEffectSingleTouch = false;
        if (Math.abs(x - onlineBean.getStartX()) > 1.0F ||
                Math.abs(y - doodleView.getOffsetY() - onlineBean.getStartY()) > 1.0F)
            isEffectSingleTouch = true;

        if (onlineBean.getAction_mode() == 1 && isEffectSingleTouch) {
            // The view gets the raw event, while the sent and saved points have the offset
            // removed.
            doodleView.handleTouch(event);

            // 本人可以发送涂鸦数据
            if (onlineBean.isCanSendDoodleData() == true) {
                sendPoint(x, y - doodleView.getOffsetY());
            }

            onlineBean.setPreX(x);
            onlineBean.setPreY(y - doodleView.getOffsetY());
        } else if (onlineBean.getAction_mode() == 2) {
            // 先得出用户拖动的相对偏移量
            float off_up_y = y - onlineBean.getDragY();
            // Drag mode only tracks the latest y; nothing is drawn or sent.
            onlineBean.setDragY(y);
        }

    }

    /**
     * The up event always reaches the view, but the stroke is finished only when it moved more
     * than 1px from its start, by the same test as onTouchMove. A tap that stays inside that box
     * leaves action_mode at 1, and no flush happens until finishStroke or resetTouch runs.
     */
    public void onTouchUp(MotionEvent event, int mode) {
        doodleView.handleTouch(event);
        float x = event.getX();
        float y = event.getY();
        float drawX = x;
        float drawY = y;

        // 链路监控 当本次涂鸦有效，即形成超过1px的足迹时才有效
        boolean isEffectSingleTouch = false;
        if (Math.abs(drawX - onlineBean.getStartX()) > 1.0F ||
                Math.abs(drawY - doodleView.getOffsetY() - onlineBean.getStartY()) > 1.0F)
            isEffectSingleTouch = true;

        if (onlineBean.getAction_mode() == 1 && isEffectSingleTouch) {
            finishStroke();
        }

    }

    /**
     * Aborts a stroke: it clears the local path, drops action_mode and the previous point, then
     * resumes the session paused by onTouchDown. The event itself is not read.
     */
    public void resetTouch(MotionEvent event) {
        // 中断处理
        doodleView.buildPath(true).reset();
        // 重置信息
        onlineBean.setAction_mode(0);
        onlineBean.setPreX(0);
        onlineBean.setPreY(0);
        // 发送暂停涂鸦 继续
        resumeSession();
    }

    /**
     * 设置涂鸦区尺寸，对端需知道自己发出的坐标系
     *
     * @param drawWidth  绘画的宽度
     * @param drawHeight 绘画的高度
     */
    public void setPageSize(int drawWidth, int drawHeight) {
        dataModel.setPageSize(drawWidth, drawHeight);
    }

    /**
     * The action_mode check makes a second call do nothing, so onTouchUp and outside callers can
     * both call it without a second flush.
     */
    public void finishStroke() {
        if (onlineBean.getAction_mode() == 1) {
            doodleView.buildPath(true).reset();

            // Pending points are flushed only when this device is allowed to send.
            if (onlineBean.isCanSendDoodleData() == true)
                flushActions();

            onlineBean.setAction_mode(0);
            onlineBean.setPreX(0);
            onlineBean.setPreY(0);
        }
    }

    /**
     * 根据用户角色分别修改画笔权限
     */
    public static void applyRolePermissions() {
        // Without a current user nothing changes, and roles other than 1 and 4 keep the existing
        // localState.
        if (UserInfoHelper.getUserInfo() != null) {
            if (UserInfoHelper.getUserInfo().getRole() == 1) {
                DoodleDefaults.localState = DoodleDefaults.roleOneState;
            } else if (UserInfoHelper.getUserInfo().getRole() == 4) {
                DoodleDefaults.localState = DoodleDefaults.roleFourState;
            }
        }
    }

    public void release() {
        dataModel.release();
        this.callback = null;
    }

    /**
     * 预览模式初始化
     */
    public void applyEditMode() {
        // Role 2 may edit and every other role becomes read-only. A current user is required,
        // because unlike applyRolePermissions there is no null check here.
        if (UserInfoHelper.getUserInfo().getRole() != 2) {
            setReadOnly(true);
        } else {
            setReadOnly(false);
        }
    }

    private void logDebug(String msg) {
        // All debug output goes through DebugUtils under TAG.
        DebugUtils.d(TAG, msg);
    }

    /** Shows page pageNo to everyone (showImage: with its background). */
    public void requestPage(int pageNo, boolean showImage) {
        dataModel.choosePage(pageNo, showImage);
    }

    /** Shows page pageNo's courseware (it comes back through the UI callback's recvImage); true once loaded. */
    public boolean loadPage(int pageNo) {
        return isPageLoaded(pageNo);
    }

    /** Sends the uploaded picture url (named name) as page pageNo. */
    public void sendImage(String name, String localUrl, String url, int pageNo) {
        dataModel.sendImage(url, name, name, pageNo);
    }

    /** Answers a picture offered by account: result "9" accepted (as page pageNo), "10" declined. */
    public void sendImageConfirmResult(String result, String url, int pageNo, String account) {
        dataModel.confirmImage(result, url, pageNo, account);
    }

    public void sendLessonState(String state) {
        dataModel.sendLessonState(state);
    }

    /** Tells the others to scroll their page to offset. */
    public void syncPageOffset(int offset) {
        // This method and the assistant and microphone messages below go through
        // AgoraDoodleDelegate's static senders rather than dataModel.
        AgoraDoodleDelegate.sendScrollMessage(String.valueOf(offset));
    }

    public String stopRecordVideo(int recordType) {
        return dataModel.stopDoodleRecording(recordType);
    }

    /** Shows (0) or hides (1) the assistant for everyone; modifyType says who changed it. */
    public boolean changeAssistantStatus(int status, int modifyType) {
        return AgoraDoodleDelegate.sendAssistantVisible(status, modifyType);
    }

    /** Tells the others this member's microphone state. */
    public boolean sendAudioState(int state, int role) {
        return AgoraDoodleDelegate.sendMicroPhoneStatus(state, role);
    }
}

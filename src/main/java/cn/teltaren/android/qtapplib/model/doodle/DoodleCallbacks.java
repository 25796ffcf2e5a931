package cn.teltaren.android.qtapplib.model.doodle;

import cn.teltaren.android.qtapplib.bean.TeachingData.ConfImageConfirmData;

import java.util.Map;

/**
 * Listeners of the shared whiteboard: incoming channel events, the board's data events and the
 * screen's drawing calls.
 */
public interface DoodleCallbacks {

    /**
     * Events the doodle delegate raises for messages received on the classroom channel.
     */
    interface DoodleCallback {
        void onActionStart(int actionType, int pageId, float width, int type);

        void onActionPoint(int index, float x, float y, boolean isLast, boolean isHistory);

        void onCleanPage(int pageId);

        void onSelectPage(int pageId);

        void onLessonState(String state);

        void onLessonStateAndUri(String json, String sender);

        void onScroll(String rate);

        void onQuizData(String data, String type);

        void onBackgroundImage(String name, String uri, int pageId);

        void onConfImage(String url, String name, int pageId);

        void onConfImageStu(String url, String name, String account);

        void onConfImageConfirm(ConfImageConfirmData.Data data);

        void onConfImagesAndPage(Map<Integer, String> images, int pageId, String teaclass);

        void onMuteData(String data);

        void onAssistantVisible(int status, int model);

        void onMicroPhoneStatus(int status, int roleType);
    }

    /**
     * The board's side of the signalling model: strokes, pages, files and attributes received.
     */
    interface DataListener {
        void getActionAtrr(int intval, int zorder, float brushWidth, int receiveFlags);

        void getActionPosition(int intval, float x, float y, boolean isLast, boolean isHistory);

        void onPageCleared(int intval);

        void onPageSwitched(int intval);

        void onDoodleFileReceived(String name, String url, int lastupdatetime);

        void onClearAll();

        void onDataRemoved(String intvalue);

        void onStringPairReceived(String intvalue, String key);

        void onTextReceived(String key, String text, int textsize);

        void onTripleReceived(String key, String keystr, String zorderstr);

        void onImageConfirmed(ConfImageConfirmData.Data data);

        void onMapReceived(Map<Integer, String> maps, int spro, String spath);

        void onMessageReceived(String msg);

        void onAttributeReceived(String key, String val);

        void onFileReceived(String url);

        void onPageRangeReceived(int pageNo, int sharedMode);

        void onPageRangeRemoved(int pageNo, int remarkmode);
    }

    /**
     * The screen that shows what the board's data listener receives.
     */
    interface UiCallback {
        void showActionAttr(int intval, int zorder, float brushWidth, int receiveFlags);

        void showActionPosition(int intval, float x, float y, boolean isLast, boolean isHistory);

        void clearPage(int intval);

        void switchPage(int intval);

        void showDoodleFile(String name, String url, int lastupdatetime);

        void clearAll();

        void removeData(String intvalue);

        void showStringPair(String intvalue, String key);

        void showText(String key, String text, int textsize);

        void showTriple(String key, String keystr, String zorderstr);

        void showImageConfirmed(ConfImageConfirmData.Data data);

        void showMap(Map<Integer, String> maps, int spro, String spath);

        void showMessage(String msg);

        void showAttribute(String key, String val);

        void showFile(String url);

        void showPageRange(int pageNo, int sharedMode);

        void removePageRange(int pageNo, int remarkmode);
    }
}

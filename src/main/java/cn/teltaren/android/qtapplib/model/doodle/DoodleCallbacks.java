/*
 * Groups the whiteboard's listener contracts. DoodleCallback takes events decoded from the
 * classroom channel. DataListener and UiCallback are board-data and display contracts with
 * matching parameter lists. Listener, DoodleListener and PadCallback each extend both
 * DoodleCallback and UiCallback. Their default bodies forward each event to a method under the
 * screen's own name, sometimes reordering or dropping arguments, or else do nothing. A screen
 * therefore writes only its own named methods, and one object can serve both the channel delegate
 * and the board.
 */
package cn.teltaren.android.qtapplib.model.doodle;

import cn.teltaren.android.qtapplib.bean.TeachingData.ConfImageConfirmData;
import cn.teltaren.android.qtapplib.callback.login.IReceivePeerLoginListener;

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
        /**
         * Every method in DoodleCallback is abstract, so a direct implementer must write all of
         * them; the adapter interfaces below spare a screen that work.
         */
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
        /**
         * Parameter lists match UiCallback method for method and in the same order (getActionAtrr
         * to showActionAttr, onPageCleared to clearPage, and so on), so a data listener can pass
         * each call straight through to a UiCallback.
         */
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
        /**
         * UiCallback has no defaults of its own; each of the three screen interfaces below gives
         * every one of these methods a body.
         */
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

    /**
     * A phone classroom screen under its own names: takes the channel events (as DoodleCallback)
     * and what the board shows (as UiCallback); the board draws strokes by itself.
     */
    interface Listener extends DoodleCallback, UiCallback {
        /**
         * The abstract methods from here on are what a Listener implementer writes. The
         * implementer also writes onSelectPage, inherited from DoodleCallback without a default
         * and also called by switchPage.
         */
        void onCommand(int cmd, int type, float x, int y);

        void onPageRollback(int page);

        void onPointCommand(int cmd, float x, float y, boolean hasNext, boolean isClear);

        void onReceiveImage(String key, String path, int page);

        void onPageDataChanged();

        void onReceiveLessonState(String lessonState);

        void onReceiveLessonStateAndUserUri(String json, String userId);

        void onReceiveInteraction(String action, String path, int page);

        void onPathAction(String action, String path, String msg);

        void onImageConfirm(ConfImageConfirmData.Data data);

        void onReceiveImages(Map<Integer, String> images, int currentIndex, String sender);

        /**
         * Arguments pass through in order, so the stroke type arrives as onCommand's fourth, int
         * y, argument.
         */
        default void onActionStart(int actionType, int pageId, float width, int type) {
            onCommand(actionType, pageId, width, type);
        }

        default void onActionPoint(int index, float x, float y, boolean isLast, boolean isHistory) {
            onPointCommand(index, x, y, isLast, isHistory);
        }

        /**
         * A page clean from the channel becomes onPageRollback with the same page id, whereas the
         * board's clearPage becomes onPageDataChanged.
         */
        default void onCleanPage(int pageId) {
            onPageRollback(pageId);
        }

        default void onLessonState(String state) {
            onReceiveLessonState(state);
        }

        default void onLessonStateAndUri(String json, String sender) {
            onReceiveLessonStateAndUserUri(json, sender);
        }

        /**
         * This adapter drops scroll, quiz, mute, assistant and microphone events; override any of
         * them to react.
         */
        default void onScroll(String rate) {
        }

        default void onQuizData(String data, String type) {
        }

        default void onBackgroundImage(String name, String uri, int pageId) {
            onReceiveImage(name, uri, pageId);
        }

        /**
         * Name and url swap places: onConfImage(url, name, 4) calls onReceiveInteraction(name,
         * url, 4).
         */
        default void onConfImage(String url, String name, int pageId) {
            onReceiveInteraction(name, url, pageId);
        }

        /**
         * The same swap, with the account passed on as the last argument.
         */
        default void onConfImageStu(String url, String name, String account) {
            onPathAction(name, url, account);
        }

        /**
         * This and showImageConfirmed both end in onImageConfirm, so channel and board
         * confirmations reach the implementer alike.
         */
        default void onConfImageConfirm(ConfImageConfirmData.Data data) {
            onImageConfirm(data);
        }

        /**
         * This and showMap both end in onReceiveImages with their arguments in order.
         */
        default void onConfImagesAndPage(Map<Integer, String> images, int pageId, String teaclass) {
            onReceiveImages(images, pageId, teaclass);
        }

        default void onMuteData(String data) {
        }

        default void onAssistantVisible(int status, int model) {
        }

        default void onMicroPhoneStatus(int status, int roleType) {
        }

        /**
         * Stroke attributes and points from the board are ignored here; only the channel's
         * onActionStart and onActionPoint reach onCommand and onPointCommand.
         */
        default void showActionAttr(int intval, int zorder, float brushWidth, int receiveFlags) {
        }

        default void showActionPosition(int intval, float x, float y, boolean isLast, boolean isHistory) {
        }

        /**
         * clearPage and clearAll both collapse into the argument-free onPageDataChanged, and the
         * page number is discarded.
         */
        default void clearPage(int intval) {
            onPageDataChanged();
        }

        /**
         * Routes to the inherited abstract onSelectPage, so a board page switch and a channel page
         * select reach the same method.
         */
        default void switchPage(int intval) {
            onSelectPage(intval);
        }

        /**
         * The lastupdatetime value is passed as onReceiveImage's third, page, argument.
         */
        default void showDoodleFile(String name, String url, int lastupdatetime) {
            onReceiveImage(name, url, lastupdatetime);
        }

        default void clearAll() {
            onPageDataChanged();
        }

        /**
         * The remaining board events (removal, pairs, text, triples, messages, attributes, files,
         * page ranges) have no effect unless overridden.
         */
        default void removeData(String intvalue) {
        }

        default void showStringPair(String intvalue, String key) {
        }

        default void showText(String key, String text, int textsize) {
        }

        default void showTriple(String key, String keystr, String zorderstr) {
        }

        default void showImageConfirmed(ConfImageConfirmData.Data data) {
            onImageConfirm(data);
        }

        default void showMap(Map<Integer, String> maps, int spro, String spath) {
            onReceiveImages(maps, spro, spath);
        }

        default void showMessage(String msg) {
        }

        default void showAttribute(String key, String val) {
        }

        default void showFile(String url) {
        }

        default void showPageRange(int pageNo, int sharedMode) {
        }

        default void removePageRange(int pageNo, int remarkmode) {
        }
    }

    /**
     * The group classroom's screen: the board's and the channel's events under its own names
     * (each UiCallback and DoodleCallback event is passed on to the matching one), and the
     * signalling login.
     */
    interface DoodleListener extends UiCallback, DoodleCallback, IReceivePeerLoginListener {
        /**
         * The methods from here to onPageRangeRemoved, plus those of IReceivePeerLoginListener,
         * are what a DoodleListener implementer writes. Every DoodleCallback and UiCallback method
         * gets a default below.
         */
        void onActionAttr(int page, int actionId, float width, int flags);

        void onActionPosition(int page, float x, float y, boolean isLast, boolean isHistory);

        void onRedo(int page);

        void onPageSelected(int selectedPage);

        void onImageReceived(String name, String path, int page);

        void onCanvasReady();

        void onLessonStateChanged(String value);

        void onPairReceived(String first, String second);

        void onImageSent(String name, String path, int page);

        /**
         * onTripleReceived, onImageConfirmed, onMapReceived, onPageCleared and onPageRangeRemoved
         * share names and parameter types with DataListener's methods, but DoodleListener does not
         * extend DataListener.
         */
        void onTripleReceived(String first, String second, String third);

        void onImageConfirmed(ConfImageConfirmData.Data data);

        void onMapReceived(Map<Integer, String> map, int selectedPage, String identifier);

        void onStringReceived(String value);

        void onQuizMessage(String data, String type);

        void onTextDeleted(String value);

        void onDataReceived(String message);

        void onPageCleared(int page);

        void onPageRangeAdded(int page, int mode);

        void onPageRangeRemoved(int page, int mode);

        /**
         * Board attributes pass through in their given order, unlike onActionStart below.
         */
        default void showActionAttr(int intval, int zorder, float brushWidth, int receiveFlags) {
            onActionAttr(intval, zorder, brushWidth, receiveFlags);
        }

        default void showActionPosition(int intval, float x, float y, boolean isLast, boolean isHistory) {
            onActionPosition(intval, x, y, isLast, isHistory);
        }

        default void clearPage(int intval) {
            onPageCleared(intval);
        }

        default void switchPage(int intval) {
            onPageSelected(intval);
        }

        default void showDoodleFile(String name, String url, int lastupdatetime) {
            onImageReceived(name, url, lastupdatetime);
        }

        /**
         * Clearing everything is reported as onCanvasReady, with no argument.
         */
        default void clearAll() {
            onCanvasReady();
        }

        default void removeData(String intvalue) {
            onTextDeleted(intvalue);
        }

        /**
         * showStringPair, showAttribute and onLessonStateAndUri all end in onPairReceived with
         * their two strings in order, so the call alone does not tell the implementer which source
         * it came from.
         */
        default void showStringPair(String intvalue, String key) {
            onPairReceived(intvalue, key);
        }

        /**
         * Only the text reaches onStringReceived, and key and textsize are dropped. showFile and
         * onScroll also call onStringReceived.
         */
        default void showText(String key, String text, int textsize) {
            onStringReceived(text);
        }

        default void showTriple(String key, String keystr, String zorderstr) {
            onTripleReceived(key, keystr, zorderstr);
        }

        default void showImageConfirmed(ConfImageConfirmData.Data data) {
            onImageConfirmed(data);
        }

        default void showMap(Map<Integer, String> maps, int spro, String spath) {
            onMapReceived(maps, spro, spath);
        }

        /**
         * Board messages and channel mute data both arrive as onDataReceived.
         */
        default void showMessage(String msg) {
            onDataReceived(msg);
        }

        default void showAttribute(String key, String val) {
            onPairReceived(key, val);
        }

        default void showFile(String url) {
            onStringReceived(url);
        }

        default void showPageRange(int pageNo, int sharedMode) {
            onPageRangeAdded(pageNo, sharedMode);
        }

        default void removePageRange(int pageNo, int remarkmode) {
            onPageRangeRemoved(pageNo, remarkmode);
        }

        /**
         * Arguments are reordered: onActionStart(1, 3, 2.5f, 7) calls onActionAttr(3, 7, 2.5f, 1),
         * which puts the page first and the action type in the flags slot.
         */
        default void onActionStart(int actionType, int pageId, float width, int type) {
            onActionAttr(pageId, type, width, actionType);
        }

        default void onActionPoint(int index, float x, float y, boolean isLast, boolean isHistory) {
            onActionPosition(index, x, y, isLast, isHistory);
        }

        default void onCleanPage(int pageId) {
            onPageCleared(pageId);
        }

        /**
         * Unlike Listener, this adapter gives onSelectPage a body, so the channel's page select
         * and the board's switchPage both reach onPageSelected.
         */
        default void onSelectPage(int pageId) {
            onPageSelected(pageId);
        }

        default void onLessonState(String state) {
            onLessonStateChanged(state);
        }

        default void onLessonStateAndUri(String json, String sender) {
            onPairReceived(json, sender);
        }

        default void onScroll(String rate) {
            onStringReceived(rate);
        }

        default void onQuizData(String data, String type) {
            onQuizMessage(data, type);
        }

        default void onBackgroundImage(String name, String uri, int pageId) {
            onImageReceived(name, uri, pageId);
        }

        /**
         * Url and name swap: onConfImage(url, name, 2) calls onImageSent(name, url, 2).
         */
        default void onConfImage(String url, String name, int pageId) {
            onImageSent(name, url, pageId);
        }

        /**
         * Passed in order into the three-string onTripleReceived, the same method that showTriple
         * uses.
         */
        default void onConfImageStu(String url, String name, String account) {
            onTripleReceived(url, name, account);
        }

        default void onConfImageConfirm(ConfImageConfirmData.Data data) {
            onImageConfirmed(data);
        }

        default void onConfImagesAndPage(Map<Integer, String> images, int pageId, String teaclass) {
            onMapReceived(images, pageId, teaclass);
        }

        default void onMuteData(String data) {
            onDataReceived(data);
        }

        /**
         * This adapter ignores assistant and microphone events.
         */
        default void onAssistantVisible(int status, int model) {
        }

        default void onMicroPhoneStatus(int status, int roleType) {
        }
    }

    /**
     * The pad one-to-one screen under its own names: the channel events (as DoodleCallback) and
     * what the board shows (as UiCallback); the board draws strokes by itself.
     */
    interface PadCallback extends DoodleCallback, UiCallback {
        /**
         * The abstract methods from here to onMemberStateChanged are what a PadCallback
         * implementer writes; every DoodleCallback and UiCallback method gets a default below.
         */
        void recvImage(String curPage, String doodleFile, int pageIndex);

        void onDoodleCleared();

        void selectPageAction(int selectPage);

        void recvLessonState(String state);

        void recvLessonStateAndUseruri(String recvMessageFrom, String recvMessageContent);

        void recvStudentImage(String fileName, String imageUrl, int pageIndex);

        void recvImageConfirmRequest(String result, String imgUrl, String senderAccount);

        void recvImageConfirmResult(ConfImageConfirmData.Data result);

        void recvImages(Map<Integer, String> images, int curPage, String accountFrom);

        void recvImageUrl(String url);

        void recvPageUrl(String index, String url);

        void recvFileUrl(String url);

        void onAssistantStatusChanged(int status, int extra);

        void onMemberStateChanged(int state, int value);

        /**
         * Channel strokes, and the board's stroke attributes and positions, are all no-ops in this
         * adapter.
         */
        default void onActionStart(int actionType, int pageId, float width, int type) {
        }

        default void onActionPoint(int index, float x, float y, boolean isLast, boolean isHistory) {
        }

        /**
         * Channel cleans and the board's clearPage both become the argument-free onDoodleCleared,
         * while the board's clearAll does nothing.
         */
        default void onCleanPage(int pageId) {
            onDoodleCleared();
        }

        default void onSelectPage(int pageId) {
            selectPageAction(pageId);
        }

        default void onLessonState(String state) {
            recvLessonState(state);
        }

        /**
         * The order flips: the sender goes first, then the json, in recvLessonStateAndUseruri's
         * recvMessageFrom and recvMessageContent slots.
         */
        default void onLessonStateAndUri(String json, String sender) {
            recvLessonStateAndUseruri(sender, json);
        }

        default void onScroll(String rate) {
        }

        default void onQuizData(String data, String type) {
        }

        /**
         * The name fills the curPage parameter and the uri fills doodleFile. showDoodleFile below
         * routes the same way, with lastupdatetime as pageIndex.
         */
        default void onBackgroundImage(String name, String uri, int pageId) {
            recvImage(name, uri, pageId);
        }

        /**
         * Url and name swap into recvStudentImage(fileName, imageUrl, pageIndex).
         */
        default void onConfImage(String url, String name, int pageId) {
            recvStudentImage(name, url, pageId);
        }

        /**
         * The name fills result, the url fills imgUrl and the account becomes senderAccount.
         */
        default void onConfImageStu(String url, String name, String account) {
            recvImageConfirmRequest(name, url, account);
        }

        default void onConfImageConfirm(ConfImageConfirmData.Data data) {
            recvImageConfirmResult(data);
        }

        default void onConfImagesAndPage(Map<Integer, String> images, int pageId, String teaclass) {
            recvImages(images, pageId, teaclass);
        }

        default void onMuteData(String data) {
        }

        /**
         * Assistant and microphone status are forwarded unchanged here, whereas the other two
         * adapters drop them.
         */
        default void onAssistantVisible(int status, int model) {
            onAssistantStatusChanged(status, model);
        }

        default void onMicroPhoneStatus(int status, int roleType) {
            onMemberStateChanged(status, roleType);
        }

        default void showActionAttr(int intval, int zorder, float brushWidth, int receiveFlags) {
        }

        default void showActionPosition(int intval, float x, float y, boolean isLast, boolean isHistory) {
        }

        default void clearPage(int intval) {
            onDoodleCleared();
        }

        default void switchPage(int intval) {
            selectPageAction(intval);
        }

        default void showDoodleFile(String name, String url, int lastupdatetime) {
            recvImage(name, url, lastupdatetime);
        }

        default void clearAll() {
        }

        default void removeData(String intvalue) {
        }

        default void showStringPair(String intvalue, String key) {
        }

        default void showText(String key, String text, int textsize) {
        }

        default void showTriple(String key, String keystr, String zorderstr) {
        }

        default void showImageConfirmed(ConfImageConfirmData.Data data) {
            recvImageConfirmResult(data);
        }

        default void showMap(Map<Integer, String> maps, int spro, String spath) {
            recvImages(maps, spro, spath);
        }

        default void showMessage(String msg) {
        }

        /**
         * The attribute key becomes the page index string and the value becomes the url; for
         * example, showAttribute("2", u) calls recvPageUrl("2", u).
         */
        default void showAttribute(String key, String val) {
            recvPageUrl(key, val);
        }

        /**
         * Board files go to recvFileUrl, while text, pairs, triples, messages and page ranges are
         * ignored by this adapter.
         */
        default void showFile(String url) {
            recvFileUrl(url);
        }

        default void showPageRange(int pageNo, int sharedMode) {
        }

        default void removePageRange(int pageNo, int remarkmode) {
        }
    }
}

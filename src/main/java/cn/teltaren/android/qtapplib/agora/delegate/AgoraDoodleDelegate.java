/*
 * Bridges a shared whiteboard session and its signaling channel: outgoing strokes, page changes,
 * images, lesson state, quiz, mute, assistant and microphone messages are serialized to JSON and
 * sent through SignalingController, while incoming JSON is routed by its ActionTypeKey to handlers
 * that notify the registered DoodleCallback. Nearly all state is static and shared: the canvas
 * size, the stroke being built, the background list, the weakly held callback and the
 * ClassroomModel data source. Strokes are also cached in DoodleCacheUtil for redraw, and stroke,
 * clean and select commands are written to the data source's script player with kind codes 1, 2
 * and 3. init registers the singleton with SignalingController, and setThirdPartDataSource must
 * run before any path that reads mDataSource without a null check.
 */
package cn.teltaren.android.qtapplib.agora.delegate;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.teltaren.android.qtapplib.agora.bean.AgoraMessage;
import cn.teltaren.android.qtapplib.agora.controller.SignalingController;
import cn.teltaren.android.qtapplib.agora.utils.DoodleCacheUtil;
import cn.teltaren.android.qtapplib.bean.TeachingData.AnswerExamData;
import cn.teltaren.android.qtapplib.bean.TeachingData.AssisantVisibleData;
import cn.teltaren.android.qtapplib.bean.TeachingData.BackgroundData;
import cn.teltaren.android.qtapplib.bean.TeachingData.CompleteExamData;
import cn.teltaren.android.qtapplib.bean.TeachingData.ConfImageConfirmData;
import cn.teltaren.android.qtapplib.bean.TeachingData.CoursestateAndUriData;
import cn.teltaren.android.qtapplib.bean.TeachingData.CoursestateData;
import cn.teltaren.android.qtapplib.bean.TeachingData.DoodleActionData;
import cn.teltaren.android.qtapplib.bean.TeachingData.DoodleCleanData;
import cn.teltaren.android.qtapplib.bean.TeachingData.DoodleSelectData;
import cn.teltaren.android.qtapplib.bean.TeachingData.ImageData;
import cn.teltaren.android.qtapplib.bean.TeachingData.ImageStuData;
import cn.teltaren.android.qtapplib.bean.TeachingData.ImagesAndPageidData;
import cn.teltaren.android.qtapplib.bean.TeachingData.MessageData;
import cn.teltaren.android.qtapplib.bean.TeachingData.MicStateData;
import cn.teltaren.android.qtapplib.bean.TeachingData.Point;
import cn.teltaren.android.qtapplib.bean.TeachingData.ReportExamData;
import cn.teltaren.android.qtapplib.bean.TeachingData.RequireExamResult;
import cn.teltaren.android.qtapplib.bean.TeachingData.SendExamData;
import cn.teltaren.android.qtapplib.chatnotice.ChatMuteManager;
import cn.teltaren.android.qtapplib.justalk.DoodleDefaults;
import cn.teltaren.android.qtapplib.model.doodle.DoodleCallbacks.DoodleCallback;
import cn.teltaren.android.qtapplib.model.session.ClassroomModel;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.contants.AppConstants;
import cn.teltaren.android.qtapplib.utils.image.ImageUtil;

import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is static; the single instance exists so SignalingController can hand incoming
 * messages to the instance method AgoraConfDataReceived and its handler.
 */
public class AgoraDoodleDelegate {

	/**
	 * Reset to null by destoryDoodleDelegate, so the next getInstance builds a fresh instance with
	 * a fresh command handler.
	 */
	private static AgoraDoodleDelegate agoraDoodleDelegate;
	private static Context sContext = null;
	private static long sSession = 0;
	/**
	 * Held weakly so this static field does not keep the callback, and whatever it references,
	 * alive after its owner is gone.
	 */
	private static WeakReference<DoodleCallback> sCallback;
	/**
	 * Canvas size in pixels, used to convert between touch coordinates and the normalized points
	 * carried in messages; both stay 0 until setCanvas runs.
	 */
	private static int sCanvasWidth;
	private static int sCanvasHeight;
	private static String sCaptureId = "sCaptureId";
	private static int sConfId = -1;
	/**
	 * The stroke under construction: createAction replaces it, setActionAttr and addActionPosition
	 * fill it, and finishAction or sendAction stores it.
	 */
	private static DoodleActionData mDoodleActionData;
	private static String VIDEO_FILE_PATH = null;
	public static final String START_DOODLE = "start_doodle";
	public static final String STOP_DOODLE = "stop_doodle";
	public static final String DATA_NAME_ACTION = "data_name_action";
	public static final String DATA_NAME_CLEAN = "data_name_clean";
	public static final String DATA_NAME_SELECT = "data_name_select";
	public static final String DATA_NAME_COURSESTATE = "data_name_coursestate";
	public static final String DATA_NAME_COURSESTATE_URI = "data_name_coursestate_uri";
	public static final String DATA_NAME_SCROLL = "data_name_scroll";
	public static final String SEND_EXAM = "send_exam";
	public static final String ANSWER_EXAM = "answer_exam";
	public static final String REPORT_EXAM = "report_exam";
	public static final String SEND_MUTE = "send_mute";
	public static final String COMPLETE_EXAM = "complete_exam";
    public static final String REQUIRE_EXAM_RESULT = "require_exam_result";
	public static final String SEND_CONF_IMAGE_URL = "send_conf_image_url";
	public static final String SEND_CONF_PAGE_IMAGE_URLS = "send_conf_page_image_urls";
	public static final String DOODLE = "doodle";
	public static final int ACTION_DRAW = 0;
	public static final int ACTION_ERASE = 1;
	public static final int ACTION_CLEAN = 2;//橡皮擦清屏动作
	public static final int ACTION_SELECT_PAGE = 4;
	public static final int ACTION_START = 5;
	public static final int ACTION_STOP = 6;
	public static final String PAGE_COUNT = "page_count";
	private static Map<Integer, String> sImages;
	private static List<BackgroundData> mBackgrounds;
	public static boolean isCaptrueFinish = true;
	private static boolean issavecompelete = true;
	/**
	 * Supplies the script player that records commands and the signal sink for mute data; most
	 * writers return early when its script player is null, but mDataSource itself is dereferenced
	 * unchecked.
	 */
	private static ClassroomModel mDataSource;

	private AgoraDoodleDelegate() {
	}

	
	/**
	 * Creates the instance on first call and returns the same one until destoryDoodleDelegate
	 * clears it.
	 */
	public static AgoraDoodleDelegate getInstance() {
		if (agoraDoodleDelegate == null) {
			agoraDoodleDelegate = new AgoraDoodleDelegate();
		}
		return agoraDoodleDelegate;
	}
	
	/**
	 * Must run before incoming messages can arrive, because it is what registers this delegate
	 * with SignalingController and prepares the action cache.
	 */
	public static void init() {
		SignalingController.setAgoraDoodleDelegate(getInstance());
		DoodleCacheUtil.init();
	}

	/**
	 * Throws JSONException when the text is not a JSON object or lacks ActionTypeKey; the command
	 * handler catches that and drops the message.
	 */
	public static String decodeActionTypeKey(String jsonMsg) throws Exception {
		return new JSONObject(jsonMsg).getString("ActionTypeKey");
	}	
	
    /**
     * Built with the Handler(Callback) constructor, so it binds to the Looper of the thread that
     * creates the instance and messages are handled one at a time on that thread in the order
     * posted.
     */
    Handler mCommandHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try{
                // The map is the one built by AgoraConfDataReceived, holding the raw JSON and the
                // sender account.
                HashMap<String,String> map = (HashMap<String,String>)msg.obj;
                String jsonMsg = map.get("jsonMsg");
                String sendAccount = map.get("sendAccount");
                String actiontype = decodeActionTypeKey(jsonMsg);
                // Start, stop and plain doodle types are accepted but deliberately produce no
                // action, so they fall through without error.
                if(actiontype.equals(START_DOODLE)||actiontype.equals(STOP_DOODLE)){

                }else if(actiontype.equals(DATA_NAME_ACTION)){
                    DoodleActionData mDoodleActionData=DoodleActionData.jsonToObject(jsonMsg);
                    // Recorded to the script player before rendering; parseAction with fromSession
                    // false also adds the stroke to the cache so it can be replayed later by
                    // getActionByParseSession.
                    writeDoodle(mDoodleActionData);
                    parseAction(mDoodleActionData, false);
                }else if(actiontype.equals(DATA_NAME_CLEAN)){
                    DoodleCleanData mDoodleCleanData=DoodleCleanData.jsonToObject(jsonMsg);
                    writeDoodleCleanCommand(mDoodleCleanData);
                    parseCleanAction(mDoodleCleanData);
                }else if(actiontype.equals(DATA_NAME_SELECT)){
                    DoodleSelectData mDoodleActionData=DoodleSelectData.jsonToObject(jsonMsg);
                    // The optional clean command is written before the select command, so a
                    // recorded script clears the page before selecting it.
                    checkIsNeedInsertCleanAction(mDoodleActionData);
                    writeDoodleSelectPageCommand(mDoodleActionData);
                    parseSelectAction(mDoodleActionData);
                }else if(actiontype.equals(DOODLE)){

                }else if(actiontype.equals(SEND_CONF_IMAGE_URL)){
                    ImageData mImageData=ImageData.jsonToObject(jsonMsg);
                    recvConfImage(mImageData);
                }else if(actiontype.equals(SEND_CONF_PAGE_IMAGE_URLS)){
                    ImagesAndPageidData mImagesAndPageidData=ImagesAndPageidData.jsonToObject(jsonMsg);
                    recvConfImagesAndPage(mImagesAndPageidData);
                }else if(actiontype.equals(DATA_NAME_COURSESTATE)){
                    CoursestateData mCoursestateData=CoursestateData.jsonToObject(jsonMsg);
                    recvLessonState(mCoursestateData);
                }else if (actiontype.equals(DATA_NAME_COURSESTATE_URI)){
                    CoursestateAndUriData mCoursestateAndUriData=CoursestateAndUriData.jsonToObject(jsonMsg);
                    recvLessonStateAndUseruri(mCoursestateAndUriData,sendAccount);
                }else if(actiontype.equals(DATA_NAME_SCROLL)){
                    // Incoming scroll messages carry the rate in "data", as sent by sendScrollMessage.
                    parseScrollDataAction(new JSONObject(jsonMsg).getString("data"));
                }else if (actiontype.equals(SEND_EXAM)){
                    SendExamData mSendExamData = SendExamData.jsonToObject(jsonMsg);
                    // Each quiz type parses into its own bean, then only the data part is
                    // re-serialized and passed with the type string, so the callback tells the
                    // kinds apart by that string.
                    parseQuizDataAction(mSendExamData.getData().toJson(),SEND_EXAM);
                }else if (actiontype.equals(ANSWER_EXAM)){
                    AnswerExamData mAnswerExamData = AnswerExamData.jsonToObject(jsonMsg);
                    parseQuizDataAction(mAnswerExamData.getData().toJson(),ANSWER_EXAM);
                }else if (actiontype.equals(REPORT_EXAM)){
                    ReportExamData mReportExamData = ReportExamData.jsonToObject(jsonMsg);
                    parseQuizDataAction(mReportExamData.getData().toJson(),REPORT_EXAM);
                }else if (actiontype.equals(COMPLETE_EXAM)){
                    CompleteExamData mCompleteExamData = CompleteExamData.jsonToObject(jsonMsg);
                    parseQuizDataAction(mCompleteExamData.getData().toJson(),COMPLETE_EXAM);
                } else if (actiontype.equals(REQUIRE_EXAM_RESULT)){
                    RequireExamResult mRequireExamResult = RequireExamResult.jsonToObject(jsonMsg);
                    parseQuizDataAction(mRequireExamResult.getData().toJson(),REQUIRE_EXAM_RESULT);
                }else if (actiontype.equals(SEND_MUTE)) {
                    MessageData mMutelistData = MessageData.jsonToObject(jsonMsg);
                    // Mute lists go both to the data source as a signal and to the callback, in
                    // parseMuteDataAction.
                    parseMuteDataAction(mMutelistData.getData().toJson());
                }else if (actiontype.equals("send_conf_image_url_confirm")){
					ConfImageConfirmData confImageConfirmData = ConfImageConfirmData.jsonToObject(jsonMsg);
					recvConfImageConfirm(confImageConfirmData);
				}else if (actiontype.equals("send_conf_image_url_stu")){
					ImageStuData imageStuData = ImageStuData.jsonToObject(jsonMsg);
					recvConfImageStu(imageStuData,sendAccount);
				}else if (actiontype.equals("send_assistant_visible")){
					recvAssistantVisible(jsonMsg);
				}else if (actiontype.equals("send_microphone_status")){
					recvMicroPhoneStatus(jsonMsg);
				}
            }catch (Exception e){
            	System.out.print(e);
            }
            // Returning false means the Handler's own handleMessage also runs after this callback.
            return false;
        }
    });
    
    /**
     * Only queues the message; parsing and callbacks happen later on the handler's thread, not on
     * the caller's thread.
     */
    public void AgoraConfDataReceived(final String jsonMsg,final String sendAccount) throws Exception {
    	 Message msg = mCommandHandler.obtainMessage();
         HashMap<String,String> map = new HashMap<String,String>();
         map.put("jsonMsg", jsonMsg);
         map.put("sendAccount", sendAccount);
         msg.obj = map;
         mCommandHandler.sendMessage(msg);
    }
	public static void setCallback(DoodleCallback callback) {
		// A null callback clears the reference, so getCallback then returns null and every
		// notification is skipped.
		sCallback = callback == null ? null : new WeakReference<DoodleCallback>(
				callback);
	}

	public static DoodleCallback getCallback() {
		return sCallback == null ? null : sCallback.get();
	}
	/**
	 * Rebuilds the list from keys 0 to size-1, naming each entry by its index; a missing key in
	 * that range yields an entry with a null URI, and keys outside it are ignored.
	 */
	public static void setBackgroundImages(Map<Integer, String> images) {
		if(mBackgrounds==null){
			mBackgrounds=new ArrayList<>();
		}
		mBackgrounds.clear();
		for (int i=0;i<images.size();i++){
			BackgroundData mBackgroundData=new BackgroundData();
			mBackgroundData.setImageName(i+"");
			mBackgroundData.setImageUri(images.get(i));
			mBackgroundData.setPageid(i);
			mBackgrounds.add(mBackgroundData);
		}
	}

	/**
	 * Must run before strokes are built or replayed, since addActionPosition divides by these
	 * values and parseAction multiplies by them.
	 */
	public static void setCanvas(int width, int height) {
		sCanvasWidth = width;
		sCanvasHeight = height;
		DoodleDefaults.COLOR_INDEX=sCanvasWidth;
		DebugUtils.d("DoodleLog","sCanvasWidth:"+sCanvasWidth+" sCanvasHeight:"+sCanvasHeight);
	}

	public static void setCanvas(View view) {
		setCanvas((int) view.getWidth(), (int) view.getHeight());
	}
	
	/**
	 * Always sends and records the select command; isSendMsg only controls whether a clean command
	 * may be recorded first.
	 */
	public static void selectPage(int index, boolean isSendMsg) {
		DoodleSelectData mDoodleSelectData=new DoodleSelectData(DATA_NAME_SELECT);
		mDoodleSelectData.getData().setPageIdKey(index);
		SignalingController.messageChannelSend(mDoodleSelectData.toJson());
		if(isSendMsg){
			checkIsNeedInsertCleanAction(mDoodleSelectData);
		}
		writeDoodleSelectPageCommand(mDoodleSelectData);
	}

	/**
	 * Records a clean for the page when the data source already reports it as selected, then marks
	 * it selected again; nothing happens without a script player or select data.
	 */
	private static void checkIsNeedInsertCleanAction(DoodleSelectData selectdata){
		if(mDataSource.getScriptPlayer()==null||selectdata == null||selectdata.getData()==null){
			return;
		}
		if (mDataSource.isPageSelected(selectdata.getData().getPageIdKey())){
			DebugUtils.printLogD("DoodleSync","rec select page cmd write clean action pageId = "+selectdata.getData().getPageIdKey());
			writeDoodleCommand(selectdata.getData().getPageIdKey(),DATA_NAME_CLEAN);
			mDataSource.markPageSelected(selectdata.getData().getPageIdKey());
		}
	}

	/**
	 * Only the clean and select names produce a write, with kind codes 2 and 3; other names,
	 * negative page ids or an empty name write nothing.
	 */
	public static void writeDoodleCommand(int pageId,String dataName){
		if(mDataSource.getScriptPlayer()==null||pageId<0||TextUtils.isEmpty(dataName)){
			return;
		}
		DoodleSelectData cleanData=new DoodleSelectData(dataName);
		cleanData.getData().setPageIdKey(pageId);
		if (dataName.equals(DATA_NAME_CLEAN)){
			mDataSource.getScriptPlayer().writeCommand(cleanData.toJson(), pageId,2);
		}else if (dataName.equals(DATA_NAME_SELECT)) {
			mDataSource.getScriptPlayer().writeCommand(cleanData.toJson(), pageId,3);
		}
	}

	private static void writeDoodleSelectPageCommand(DoodleSelectData selectdata){
		if(mDataSource.getScriptPlayer()==null||selectdata == null||selectdata.getData()==null){
			return;
		}
		// Kind code 3 marks a page-select entry in the script player.
		mDataSource.getScriptPlayer().writeCommand(selectdata.toJson(), selectdata.getData().getPageIdKey(),3);
	}

	private static void writeDoodleCleanCommand(DoodleCleanData cleanData){
		if(mDataSource.getScriptPlayer()==null||cleanData == null||cleanData.getData()==null){
			return;
		}

		// Kind code 2 marks a page-clean entry in the script player.
		mDataSource.getScriptPlayer().writeCommand(cleanData.toJson(), cleanData.getData().getPageIdKey(),2);
	}

	/**
	 * Replays every cached stroke of the page through parseAction with fromSession true, so
	 * strokes are redrawn without being cached twice; without a callback nothing is replayed, and
	 * any exception is logged and stops the replay.
	 */
	public static void getActionByParseSession(final int pageId,boolean isOffline) {
		try {
			long currtenttime=System.currentTimeMillis();
			DebugUtils.d("DoodleLog","getActionByParseSession: start:"+currtenttime);
			if (getCallback() == null) {
				return;
			}
			List<DoodleActionData> list=DoodleCacheUtil.getActions(pageId);
			if (list != null) {
				int count = list.size();
				DebugUtils.d("DoodleLog","getActionByParseSession: count:"+count);
				for (int i = 0; i < count;i++) {
					DoodleActionData action = list.get(i);
					if(action!=null){
						parseAction(action, true);
					}
				}
			}
			DebugUtils.d("DoodleLog", "getActionByParseSession: end:"+(System.currentTimeMillis()-currtenttime));
		} catch (Exception e) {
			DebugUtils.d("DoodleLog", "getActionByParseSession:"+e.toString());
		}
	}

	private static float getX(float x, int viewWidth) {
		return (float) ((x + 1.0) * viewWidth / 2.0);
	}

	private static float getY(float y, int viewHeight) {
		return (float) ((y + 1.0) * viewHeight / 2.0);
	}
	
	public static void createAction(){
		mDoodleActionData=new DoodleActionData();
	}

	public static DoodleActionData getAction(){
		return mDoodleActionData;
	}

	/**
	 * Has no effect before createAction; the tool type always comes from DoodleDefaults and the
	 * size becomes the stroke width.
	 */
	public static void setActionAttr(int actionType,int color,int width,float size,int shape) {
		if(mDoodleActionData!=null){
			DoodleActionData.Data data=mDoodleActionData.getData();
			data.setActionType(actionType);
			data.setPageId(width);
			data.setType(DoodleDefaults.DEFAULT_TOOL_ALT);
			data.setWidth(size);
		}
	}
	/**
	 * Normalizes a pixel position so the canvas spans -0.5 to 0.5 on each axis; for a width of
	 * 800, x = 600 gives 600/800 - 0.5 = 0.25. createAction must have been called first.
	 */
	public static void addActionPosition(float x,float y){
		x = (float) (x/sCanvasWidth - 0.5);
		y = (float) (y / sCanvasHeight - 0.5);
		mDoodleActionData.getData().addPoints(new Point(x,y));
	}
	public static void finishAction(){
		// Caches the stroke locally only; unlike sendAction it is neither sent nor written to the
		// script player.
		DoodleCacheUtil.addAction(mDoodleActionData);
	}

	/**
	 * Sends, caches and records the current stroke; the same object is cached, so altering it
	 * afterwards would change the cached copy too.
	 */
	public static void sendAction(){
		SignalingController.messageChannelSend(mDoodleActionData.toJson());
		DoodleCacheUtil.addAction(mDoodleActionData);
		writeDoodle(mDoodleActionData);
		DebugUtils.d("DoodleLog","sCanvasWidth:"+sCanvasWidth+" sCanvasHeight:"+sCanvasHeight);
	}

	private static void writeDoodle(DoodleActionData actionData){
		if (mDataSource==null||mDataSource.getScriptPlayer()==null){
			return;
		}
		int pageid = actionData.getData().getPageId();
		// Kind code 1 marks a stroke entry, filed under the stroke's own page id.
		mDataSource.getScriptPlayer().writeCommand(actionData.toJson(), pageid,1);
	}

	/**
	 * Clears the cached strokes of the page so later replays of it start empty, besides sending
	 * and recording the clean command.
	 */
	public static void sendCleanAction(int pageId) {
		DoodleCleanData mDoodleCleanData=new DoodleCleanData();
		mDoodleCleanData.getData().setPageIdKey(pageId);
		SignalingController.messageChannelSend(mDoodleCleanData.toJson());
		DoodleCacheUtil.cleanActions(pageId);
		writeDoodleCleanCommand(mDoodleCleanData);
	}

	/**
	 * Returns false only when no callback is set; with a list present, an index outside it throws
	 * IndexOutOfBoundsException rather than returning false.
	 */
	public static boolean getImageByParseSession(int index) {
		boolean result = false;
		DoodleCallback callback = getCallback();
		if (callback == null) {
			return result;
		}
		if(mBackgrounds!=null){
			BackgroundData mBackgroundData=mBackgrounds.get(index);
			callback.onBackgroundImage(mBackgroundData.getImageName(), mBackgroundData.getImageUri(), mBackgroundData.getPageid());
		}
		result = true;
		return result;
	}
	
	/**
	 * Updates the local background list and callback only; nothing is sent over the signaling
	 * channel.
	 */
	public static void sendImage(String url, String fid, int page) {
		JSONObject body = new JSONObject();
		try {
			body.put("MtcDoodlePageIdKey", page);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		addImageToSession(url, fid, page);
		DoodleCallback callback = getCallback();
		if (callback != null) {
			callback.onBackgroundImage(url, fid, page);
		}
	}
	
	public static void startRecordDoodleVideo(String fileName){

	}
	
	public static String stopRecordDoodleVideo(int width){
		return VIDEO_FILE_PATH;
	}

	public static void addImageToSession(String url, String name, int page) {
		if(mBackgrounds==null){
			mBackgrounds=new ArrayList<>();
		}
		BackgroundData mBackgroundData=new BackgroundData();
		mBackgroundData.setImageName(name);
		mBackgroundData.setImageUri(url);
		mBackgroundData.setPageid(page);
		DebugUtils.printLogD("DoodleImage",mBackgrounds.size()+"zz");
		// Inserts at position page, shifting later entries up; a page larger than the current size
		// throws IndexOutOfBoundsException.
		mBackgrounds.add(page,mBackgroundData);
	}

	/**
	 * Reverses addActionPosition: each normalized point is scaled back by the current canvas size,
	 * then passed to the callback with a flag on the last point so the stroke can be closed.
	 */
	public static void parseAction(DoodleActionData action,
			boolean fromSession) throws Exception {
		if(!fromSession){
			DoodleCacheUtil.addAction(action);
		}
		DoodleActionData.Data data=action.getData();
		DoodleCallback callback = getCallback();
		if (callback != null) {
			callback.onActionStart(data.getActionType(), data.getPageId(), data.getWidth(), data.getType());
		}
		List<Point> points=data.getPointsArr();
		// With an empty point list only onActionStart is delivered, and no point is flagged as
		// last.
		int count =points.size();
		for (int i = 0; i < count; i++) {
			Point point=points.get(i);
			float x = point.x;
			float y = point.y;
			// For a canvas of 800 by 600, the point (0.25, -0.1) becomes x = 0.75 * 800 = 600 and
			// y = 0.4 * 600 = 240.
			x = (float) (x+0.5)*sCanvasWidth;
			y = (float) (y+0.5)*sCanvasHeight;
			if (callback != null) {
				callback.onActionPoint(i, x, y, i==count-1,false);
			}
		}
	}

	private static void parseCleanAction(DoodleCleanData action) throws Exception{
		DoodleCleanData.Data data = action.getData();
		DoodleCallback callback = getCallback();
		if (callback != null) {
			callback.onCleanPage(data.getPageIdKey());
		}
	}

	private static void parseSelectAction(DoodleSelectData action) {
		// Resets the shared isconfigchange flag before notifying, so the page switch is handled
		// with the flag cleared.
		AppConstants.isconfigchange=false;
		DoodleSelectData.Data data =action.getData();
		DoodleCallback callback = getCallback();
		if (callback != null) {
			callback.onSelectPage(data.getPageIdKey());
		}
	}
	private static void recvLessonState(CoursestateData mCoursestateData) {
		CoursestateData.Data data=mCoursestateData.getData();
		DoodleCallback callback=getCallback();
		if (callback != null) {
			callback.onLessonState(data.getStateKey());
		}
	}
	/**
	 * Passes the whole data part as JSON together with the sender account, so the callback can
	 * tell who reported the state.
	 */
	private static void recvLessonStateAndUseruri(CoursestateAndUriData mCoursestateAndUriData,String cmSender){
		CoursestateAndUriData.Data data=mCoursestateAndUriData.getData();
		DoodleCallback callback=getCallback();
		if (callback != null) {
			callback.onLessonStateAndUri(data.toJson(),cmSender);
		}
	}

	private static void parseScrollDataAction(String rate) throws JSONException {
		DoodleCallback callback = getCallback();
		if (callback != null) {
			callback.onScroll(rate);
		}
	}

	private static void parseQuizDataAction(final String data,final String type) throws JSONException {
		DoodleCallback callback = getCallback();
		if (callback != null) {
			callback.onQuizData(data,type);
		}
	}
	
	/**
	 * Notifies the local callback as well as sending, so the sender's own view updates
	 * immediately.
	 */
	public static void sendMtcConfLessonState(String state) {
		CoursestateData mCoursestateData=new CoursestateData();
		mCoursestateData.getData().setStateKey(state);
		SignalingController.messageChannelSend(mCoursestateData.toJson());
		DoodleCallback callback = getCallback();
		if (callback != null) {
			callback.onLessonState(state);
		}
	}

	/**
	 * Carries this user's id string in the URI field; no local callback is made here.
	 */
	public static void sendMtcConfLessonStateAndUri(String state) {
		CoursestateAndUriData mCoursestateAndUriData=new CoursestateAndUriData();
		CoursestateAndUriData.Data data=mCoursestateAndUriData.getData();
		data.setStateKey(state);
		data.setImageUriKey(StringUtils.getUidRoleAgoraUId());
		SignalingController.messageChannelSend(mCoursestateAndUriData.toJson());
	}

	/**
	 * Serialized with Gson so the rate lands in the data field, which the receiving handler reads
	 * back with getString("data").
	 */
	public static void sendScrollMessage(final String rate) {
		DebugUtils.d("DoodleLog", "scrollrate:"+rate);
		AgoraMessage agoraMessage = new AgoraMessage();
		agoraMessage.setActionTypeKey(DATA_NAME_SCROLL);
		agoraMessage.setData(rate);
		Gson gson = new Gson();
		String json = gson.toJson(agoraMessage);
		SignalingController.messageChannelSend(json);
		DoodleCallback callback = getCallback();
		if (callback != null) {
			callback.onScroll(rate);
		}
	}

	/**
	 * Returns true regardless of whether the send went through.
	 */
	public static boolean sendQuizMessage(String type,Object data,String account) {
		AgoraMessage agoraMessage = new AgoraMessage();
		agoraMessage.setActionTypeKey(type);
		agoraMessage.setData(data);
		String json = agoraMessage.toJson();
		SignalingController.messageChannelSend(json);
		DebugUtils.d("DoodleSync",	"sendQuizMessage msgType = " + type +" ,data = "+ json);
		return  true;
	}

	public static boolean sendMuteMessage(String data,String account) {
		DebugUtils.d("DoodleSync","sendMuteMessage: data = " + data);
		AgoraMessage agoraMessage = new AgoraMessage();
		agoraMessage.setActionTypeKey(SEND_MUTE);
		agoraMessage.setData(data);
		SignalingController.messageChannelSend(agoraMessage.toJson());
		return true;
	}
	public static boolean sendMuteMessage(MessageData data,boolean isOffline) {
		String json=data.toJson();
		// Offline payloads are compressed by ChatMuteManager before sending; online ones go out as
		// plain JSON.
		json= isOffline?ChatMuteManager.compressString(json):json;
		SignalingController.messageChannelSend(json);
		return true;
	}
	/**
	 * 将位图副本存入图片缓存
	 *
	 * @param bitmap
	 */
	public static void saveBitmapFile(Bitmap bitmap,int actiontype,String path,String fid) {
		// Stores a mutable ARGB_8888 copy, so the cached image stays independent of the caller's
		// bitmap; the cache key joins fid and action type, e.g. fid "p3" and type 1 give "p3_1". A
		// null bitmap stores nothing.
		if(issavecompelete){
			long startsave=System.currentTimeMillis();
			if(bitmap!=null){
				Bitmap nbitmap= bitmap.copy(Bitmap.Config.ARGB_8888, true);
				ImageUtil.setImageCache(fid + "_" + String.valueOf(actiontype), nbitmap);
			}
		}
	}

	/**
	 * The URL is stored in the image-name field and the fid in the image-URI field; recvConfImage
	 * reads them back in the same crossed order, so the pair round-trips unchanged.
	 */
	public static void sendConfImage(String url, String name,String fid, int page) {
		DoodleCallback callback = getCallback();
		if (callback != null) {
			callback.onConfImage(url, name, page);
		}
		ImageData mImageData=new ImageData();
		ImageData.Data data=mImageData.getData();
		data.setPageIdKey(page);
		data.setImageNameKey(url);
		data.setImageUriKey(fid);
		SignalingController.messageChannelSend(mImageData.toJson());
		DoodleSelectData mDoodleSelectindexData=new DoodleSelectData(DATA_NAME_SELECT);
		mDoodleSelectindexData.getData().setPageIdKey(page);
		// Records a select command for the page so a replayed script switches to the page showing
		// the new image.
		writeDoodleSelectPageCommand(mDoodleSelectindexData);
	}
	private static void recvConfImage(ImageData mImageData) {
		ImageData.Data data=mImageData.getData();
		String url=data.getImageNameKey();
		String name=data.getImageUriKey();
		int page=data.getPageIdKey();
		DoodleCallback callback = getCallback();
		if (callback != null) {
			callback.onConfImage(url, name, page);
		}			
	}


	public static void sendConfImageStu(String url, String name) {
		ImageStuData mImageStuData=new ImageStuData();
		mImageStuData.getData().setImageNameKey(url);
		mImageStuData.getData().setImageUriKey(name);
		SignalingController.messageChannelSend(mImageStuData.toJson());
	}
	/**
	 * The sender account passed from the handler lets the callback attribute the student's image
	 * to its sender.
	 */
	private static void recvConfImageStu(ImageStuData mImageStuData,String account) {
		ImageStuData.Data data=mImageStuData.getData();
		String url=data.getImageNameKey();
		String name=data.getImageUriKey();
		DoodleCallback callback = getCallback();
		if (callback != null) {
			callback.onConfImageStu(url, name,account);
		}			
	}

	public static void sendConfImageConfirm(String result, String name, int page,String account) {
		ConfImageConfirmData mConfImageConfirmData=new ConfImageConfirmData();
		mConfImageConfirmData.getData().setResult(result);
		mConfImageConfirmData.getData().setImageUriKey(name);
		mConfImageConfirmData.getData().setPageIdKey(page);
		mConfImageConfirmData.getData().setAccount(account);
		SignalingController.messageChannelSend(mConfImageConfirmData.toJson());
		// Only result "9" records a select command, and recvConfImageConfirm uses the same value
		// to show the image.
		if("9".equals(result)){//结果为9时 写入当前page的选页命令
			DoodleSelectData mDoodleSelectindexData=new DoodleSelectData(DATA_NAME_SELECT);
			mDoodleSelectindexData.getData().setPageIdKey(page);
			writeDoodleSelectPageCommand(mDoodleSelectindexData);
		}
	}
	/**
	 * Every receiver shows the image when the result is "9", but only the account named in the
	 * message gets onConfImageConfirm.
	 */
	private static void recvConfImageConfirm(ConfImageConfirmData mConfImageConfirmData) {
		ConfImageConfirmData.Data data=mConfImageConfirmData.getData();
		String name=data.getImageUriKey();
		int page=data.getPageIdKey();
		String account=data.getAccount();
		DoodleCallback callback = getCallback();
		if (callback != null) {
			if(data.getResult().equals("9")){
			   callback.onConfImage(name,"file", page);
		    }
			if(account.equals(StringUtils.getUidRoleAgoraUId())){
			   callback.onConfImageConfirm(data);
			}
		}
		DebugUtils.printLogI("DoodleImage",data.getResult());
	}

	/**
	 * Flattens the map into alternating page and URL items, each page shifted by startindex;
	 * {0:"a", 1:"b"} with startindex 3 gives ",3,a,4,b", and removing the first comma yields
	 * "3,a,4,b".
	 */
	public static void sendConfImagesAndPage(Map<Integer, String> imageurls,int startindex,int page,String teaclass) {
		String urls="";
		 Iterator iter= imageurls.keySet().iterator();
		while(iter.hasNext()){
            int key=(int) iter.next();
            String url=imageurls.get(key);
			key+=startindex;
            urls+=","+key+","+url;
        }
		urls=urls.replaceFirst(",", "");
		ImagesAndPageidData mImagesAndPageidData=new ImagesAndPageidData();
		ImagesAndPageidData.Data data=mImagesAndPageidData.getData();
		data.setPageIdKey(page);
		data.setImageUriKey(urls);
		data.setUserUriKey(teaclass);
		SignalingController.messageChannelSend(mImagesAndPageidData.toJson());
	}
	/**
	 * Splits the flattened list back into pairs; a non-numeric page or a trailing page without URL
	 * throws inside the try, keeping the pairs already parsed, and the callback still fires with
	 * them.
	 */
	private static void recvConfImagesAndPage(ImagesAndPageidData mImagesAndPageidData) {
		ImagesAndPageidData.Data data=mImagesAndPageidData.getData();
		DoodleCallback callback = getCallback();
		if (callback != null) {
			String url=data.getImageUriKey();
			Map<Integer, String> images=new HashMap<>();
			try {
				String imgurls[]=url.split(",");
				for(int i=0;i<imgurls.length;i+=2){
					images.put(Integer.valueOf(imgurls[i]),imgurls[i+1]);
				}
			}catch (Exception e){
				DebugUtils.printLogI("DoodleLog","recvConfImagesAndPage:"+e.toString());
			}

			int page=data.getPageIdKey();
			String teaclass=data.getUserUriKey();
			callback.onConfImagesAndPage(images, page, teaclass);
		}
	}

	public static void clearDoodle(Map<Integer, String> images) {
	}
	
	public static void updateBackgroundImages(Map<Integer, String> images) {
		setBackgroundImages(images);
	}

	/**
	 * After this, init and setCallback must be called again before messages are handled or
	 * callbacks delivered.
	 */
	public static void destoryDoodleDelegate(){
		sContext = null;
		agoraDoodleDelegate=null;
		sCallback = null;
		mBackgrounds=null;
		DoodleCacheUtil.onDestroy();
	}

	public static void setThirdPartDataSource(ClassroomModel classroomModel) {
		mDataSource=classroomModel;
	}

	/*
	* 当前禁言列表
	* */
	private static void parseMuteDataAction(final String action) throws JSONException {
		// Forwards the mute list to the data source under the tag mute_msg before notifying the
		// callback.
		mDataSource.sendSignal(action,false,"mute_msg");
		DoodleCallback callback = getCallback();
		if (callback != null) {
			callback.onMuteData(action);
		}
	}

	/**
	 * Returns the send result from SignalingController rather than a fixed true.
	 */
	public static boolean sendAssistantVisible(int status,int model) {
		AssisantVisibleData assisantVisibleData = new AssisantVisibleData();
		assisantVisibleData.getData().setStatus(status);
		assisantVisibleData.getData().setModel(model);
		return SignalingController.messageChannelSend(assisantVisibleData.toJson());
	}

	/**
	 * Called with the raw message JSON, which is parsed here rather than in the handler.
	 */
	private static void recvAssistantVisible(String result){
		AssisantVisibleData assisantVisibleData = AssisantVisibleData.jsonToObject(result);
		AssisantVisibleData.Data data = assisantVisibleData.getData();
		DoodleCallback callback = getCallback();
		if (callback != null) {
			callback.onAssistantVisible(data.getStatus(),data.getModel());
		}
	}

	/*
	* send micophone status
	* */
	public static boolean sendMicroPhoneStatus(int status,int uid) {
		MicStateData microPhoneStatusData = new MicStateData();
		microPhoneStatusData.getData().setStatus(status);
		microPhoneStatusData.getData().setRoleType(uid);
		return SignalingController.messageChannelSend(microPhoneStatusData.toJson());
	}

	private static void recvMicroPhoneStatus(String result){
		MicStateData microPhoneStatusData = MicStateData.jsonToObject(result);
		MicStateData.Data data = microPhoneStatusData.getData();
		DoodleCallback callback = getCallback();
		if (callback != null) {
			callback.onMicroPhoneStatus(data.getStatus(),data.getRoleType());
		}
	}

}

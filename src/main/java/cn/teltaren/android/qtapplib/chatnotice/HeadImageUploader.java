/*
 * Takes the head image URL already held in a user record, downloads it on a pool thread, saves it
 * as a JPEG in the image cache directory and uploads that file. When the upload reports a file
 * URL, it sends a profile change with that URL. On success it writes the URL back into the user
 * record and preferences, deletes the cached file and tells the ResultListener. Control runs
 * uploadHeadImage, then cacheAndUpload on a background task, then the uploadHandler message, then
 * updateProfileImage and its callback, with userInfo shared by every step. The listener hears of
 * failure only when the profile change returns an error code.
 */
package cn.teltaren.android.qtapplib.chatnotice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.HttpHandler;
import cn.teltaren.android.qtapplib.http.api.UserInfoApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.ProfileReq;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.http.api.response.upDownload.UploadFileResp;
import cn.teltaren.android.qtapplib.http.upDownLoad.Uploader;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.thinkjoy.common.protocol.ResponseT;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import retrofit.Call;
import retrofit.Retrofit;

public class HeadImageUploader {
    private Context context;
    private UserInfoBean userInfo;
    private Uploader uploader;
    
    private ResultListener callback;
    private BaseContextInterface contextInterface;
    
    /**
     * No code in this class sets this from false. While it is false, a head image URL for which
     * StringUtils.isKsyunAddress is true is not uploaded again.
     */
    private boolean skipKsyunCheck = false;
    
    public HeadImageUploader(Context context, BaseContextInterface contextInterface, 
    		ResultListener callback, UserInfoBean userInfo) {
    	this.context = context;
    	this.contextInterface = contextInterface;
    	this.callback = callback;
        this.userInfo = userInfo;
    }
    
    /**
     * Returns without any callback when there is no user record or head image URL, or, with the
     * check on, when the URL already passes isKsyunAddress. Otherwise it queues cacheAndUpload as
     * a long task, so the network and file work stay off the calling thread.
     */
    public void uploadHeadImage() {
    	if(skipKsyunCheck) {
	    	if (userInfo == null || StringUtils.isEmpty(userInfo.getHeadImg())) {
	            return;
	        }
    	} else {
    		if (userInfo == null || StringUtils.isEmpty(userInfo.getHeadImg()) 
	        		|| StringUtils.isKsyunAddress(userInfo.getHeadImg())) {
	            return;
	        }
    	}
        
        ThreadPoolTask task = new ThreadPoolTask("UploadHeadImageThread") {
            @Override
            public void doTask(Object obj) {
                cacheAndUpload();
            }
        };
        task.postLongTask();
    }
    
    /**
     * 下载，压缩头像并上传
     */
    private void cacheAndUpload() {
        InputStream ins = null;
        FileOutputStream cacheFOS = null;
        String cacheDir = FileUtil.getCacheImageDir();
        if (FileUtil.checkAndMakeDir(cacheDir)) {
            try {
                // Reads the whole image from the URL stored in userInfo. A network failure, a null
                // bitmap from decodeStream or an upload error is caught as Throwable and only
                // printed, so the listener is not told.
                ins = new URL(userInfo.getHeadImg()).openStream();
                Bitmap bitmap = BitmapFactory.decodeStream(ins);
                // The file name is appended straight to cacheDir with no separator added. The same
                // fixed name is rebuilt for deletion after a successful profile change, so each
                // run overwrites the previous cached file.
                String headImagePath = cacheDir + "headImage.jpg";
                File headImageFile = new File(headImagePath);
                cacheFOS = new FileOutputStream(headImageFile);
                // Quality 100 re-encodes whatever format was downloaded as a full-quality JPEG.
                // The flush before the upload starts makes sure the bytes are on disk when
                // Uploader reads the file.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, cacheFOS);
                cacheFOS.flush();

                // The uid comes from UserInfoHelper's current user, not from the userInfo passed
                // to the constructor. Result messages go to uploadHandler.
                uploader = new Uploader(uploadHandler, UserInfoHelper.getUserInfo().getUid(),
                		headImageFile, "", "qfd_image");
                uploader.startUpload();
            } catch (Throwable e) {
            	e.printStackTrace();
            } finally {
            	// Both streams are closed here because either one may still be open, or still
            	// null, when an earlier step threw.
            	FileUtil.closeStream(ins);
            	FileUtil.closeStream(cacheFOS);
            }
        } else {
        	DebugUtils.d("[app]", "创建文件夹：" + cacheDir + "失败！");
        }
    }
    
    /**
     * Sends a type-1 profile change carrying the uploaded URL with the stored token. An empty URL
     * ends the chain without telling the listener.
     */
    private void updateProfileImage(final String headImageUrl) {
    	if (StringUtils.isEmpty(headImageUrl)) {
            return;
        }
        
    	ProfileReq reqData = new ProfileReq();
    	reqData.setType(1);
    	reqData.setHeadImage(headImageUrl);
    	
		String token = UserInfoHelper.getToken();
		BaseRequestT<ProfileReq> req = new BaseRequestT<ProfileReq>(ProjectConfig.REQUEST_STYLE, reqData);
    	Call call = BaseApiService.getService().getApiImp(UserInfoApi.class).changeProfile(
    			token, req);
    	call.enqueue(new BaseCallBackContext<BaseResp, ResponseT<BaseResp>>(context,
                contextInterface, call) {
        	
            @Override
            public void onSucceed(ResponseT<BaseResp> result, Retrofit retrofit) {
            	// The record is updated first, so UserInfoHelper and the preferences both store
            	// the new URL before the cache file is removed and success is reported.
            	userInfo.setHeadImg(headImageUrl);
            	UserInfoHelper.setUserInfo(userInfo);
				AppPreferences.getInstance().setUserInfoOnce(userInfo);
            	// 删除缓存头像文件
            	FileUtil.deleteFile(FileUtil.getCacheImageDir() + "headImage.jpg");
            	notifySuccess();
            }
            
            @Override
            public void onCodeError(String code, String msg) {
                super.onCodeError(code, msg);
                notifyFailure();
            }
        });
    }
    
    private HttpHandler uploadHandler = new HttpHandler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            // msg.obj is cast before the switch, so every message sent to this handler must carry
            // a HandlerPara.
            HttpHandler.HandlerPara hp = (HttpHandler.HandlerPara) msg.obj;
            switch (what) {
                // What 2 only logs the message. What 3 carries a FileEntity whose file URL starts
                // the profile update. Any other value is ignored.
                case 2:
                    DebugUtils.d("[app]", "上传头像失败：" + hp.getMsg()); 
                    break;
                case 3:
                    UploadFileResp.FileEntity uploadFileResp = (UploadFileResp.FileEntity) hp.getResultObj();
                    String headImageUrl = uploadFileResp.getFileUrl();
                    updateProfileImage(headImageUrl);
                    break;
            }
        }
    };
    
    
    
    public void setCallback(ResultListener callback) {
		this.callback = callback;
	}

	private void notifySuccess() {
    	if(callback != null) {
    		callback.onSuccess();
    	}
    }
    
    private void notifyFailure() {
    	if(callback != null) {
    		callback.onFail();
    	}
    }
}

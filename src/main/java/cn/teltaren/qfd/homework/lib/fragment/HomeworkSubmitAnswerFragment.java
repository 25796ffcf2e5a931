/*
 * Collects a homework answer list where each row pairs an optional picture with up to 70
 * characters of text, then uploads the local pictures one at a time and posts the non-empty
 * answers for homeworkId. Picture results arrive in onActivityResult, are compressed on a thread
 * pool, and return through imageHandler, which writes the paths into the row at pendingPicIndex.
 * Submission is a chain: uploadNextPic finds the next local picture from uploadIndex, the upload
 * callback stores the returned key and posts MSG_UPLOAD_NEXT to uiHandler, and once no local
 * picture remains MSG_SUBMIT_DATA triggers postAnswers. answerList and itemViews share positions,
 * so rows are appended to both in the same order.
 */
package cn.teltaren.qfd.homework.lib.fragment;

import upload.UploadError;
import upload.UploadHelper;
import upload.UploadProgress;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.AppResources;
import cn.teltaren.android.qtapplib.bean.homework.BaseHomeworkAnswerBean;
import cn.teltaren.android.qtapplib.callback.RequestCallback;
import cn.teltaren.android.qtapplib.report.ReportHelper;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.AlertDialogUtil;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.KeyboardUtil;
import cn.teltaren.android.qtapplib.utils.LimiteTextWatcher;
import cn.teltaren.android.qtapplib.utils.ScreenUtils;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;
import cn.teltaren.android.qtapplib.utils.image.ImageUtil;
import cn.teltaren.android.qtapplib.view.ObservableScrollView;
import cn.teltaren.android.qtapplib.view.SelectPicPopupWindow;
import cn.teltaren.qfd.homework.lib.R;
import cn.teltaren.qfd.homework.lib.a.HomeworkSubmitAnswerAdapter;
import cn.teltaren.qfd.homework.lib.data.HomeworkDataManager;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;

public class HomeworkSubmitAnswerFragment extends BaseFragment implements OnClickListener, RequestCallback, HomeworkSubmitAnswerAdapter.PicClickListener {
    public static final String TAG = "HomeworkSubmitAnswerFragment";

    /**
     * Passed to LimiteTextWatcher as the input cap; the remaining-count label in addAnswerItem
     * writes the literal 70 rather than reading this constant.
     */
    public static final int MAX_ANSWER_LENGTH = 70;

    /**
     * Message codes handled by uiHandler; upload callbacks post these instead of calling the next
     * step directly.
     */
    private static final int MSG_UPLOAD_NEXT = 100;
    private static final int MSG_SUBMIT_DATA = 101;
    private static final int MSG_PAUSE_UPLOAD = 102;
    private static final int MSG_NETWORK_ERROR = 103;

    /**
     * Assigned getActivity() in onCreate; onPicClick casts it to Activity, so the host must be an
     * Activity.
     */
    private Context activity;
    private View rootView;

    private ObservableScrollView scrollView;
    private LinearLayout addAnswerLayout;
    private LinearLayout answerListLayout;
    private TextView cancelTitle;
    private TextView submitButton;

    /**
     * One bean per row, where index i matches the itemViews key i. A row's picUrl holds a local
     * file path before submission and the key passed to the upload callback afterwards.
     */
    private ArrayList<BaseHomeworkAnswerBean> answerList = new ArrayList<BaseHomeworkAnswerBean>();
    /**
     * Set in initViews; imageHandler only refreshes row images once this is true.
     */
    private boolean isViewCreated = false;

    private String homeworkId = "";
    /**
     * -1 when no submission is running. During submission it holds the row being uploaded. It is
     * reset to -1 on a network error, a submit success or a submit failure, so the next attempt
     * scans again from row 0.
     */
    private int uploadIndex = -1;
    /**
     * Row whose picture slot opened the chooser; set in onPicClick, then consumed and reset to -1
     * by imageHandler.
     */
    private int pendingPicIndex = -1;
    /**
     * Number of pictures added, shown in the submit confirmation text. imageHandler increments it,
     * and a deletion reported through request 101 decrements it.
     */
    private int uploadedPicCount = 0;
    /**
     * Row views keyed by position so refreshItemImage can find the view for a bean.
     */
    private SparseArray<View> itemViews = new SparseArray<View>();


    private SelectPicPopupWindow picPopupWindow;


    /**
     * Single place where each upload step continues, so callbacks from the uploader only send
     * messages and never drive the chain themselves.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == MSG_UPLOAD_NEXT) {
                uploadNextPic();
            } else if (msg.what == MSG_SUBMIT_DATA) {
                postAnswers();
            } else if (msg.what == MSG_PAUSE_UPLOAD) {
                ReportHelper.logDebug(TAG, "change the upload status to pause");
                DebugUtils.d(TAG, "change the upload status to pause");
                // 暂停上传
                if (!TextUtils.isEmpty(uploadTaskId)) {
                    UploadHelper.cancelUpload(activity, uploadTaskId);
                }
            } else if (msg.what == MSG_NETWORK_ERROR) {
                hidenProgessDialog();
                ToastUtils.showShortToast(activity, "网络异常，请稍后重试");
                // Aborts the chain; the next submit restarts the scan from the first row.
                uploadIndex = -1;
            }
        }
    };

    /**
     * Identifier returned by UploadHelper.upload for the current upload, used by MSG_PAUSE_UPLOAD
     * to cancel it.
     */
    private String uploadTaskId = "";
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args != null) {
            // The empty default keeps homeworkId non-null for the upload key and the post;
            // setHomeworkId can replace it later.
            homeworkId = args.getString("homeworkId", "");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Layout variant is chosen by ProjectConfig.IS_PAD_PROJECT, as are the row layouts and
        // popup placement.
        if (isPadLayout()) {
            rootView = inflater.inflate(R.layout.homework_submit_answer_pad_fragment, container, false);
        } else {
            rootView = inflater.inflate(R.layout.homework_submit_answer_fragment, container, false);
        }
        initViews(rootView);

        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Starts with exactly one blank row at position 0, bean added before its view.
     */
    private void initAnswerList() {
        answerList.clear();
        addEmptyAnswer();
        addAnswerItem(0);
    }

    /**
     * Re-renders one row's picture slot after its picUrl is set or cleared; it does nothing when
     * no view is registered for that position.
     */
    private void refreshItemImage(int position) {
        View itemView = itemViews.get(position);
        BaseHomeworkAnswerBean answer = answerList.get(position);
        if (itemView != null && answer != null) {
            ImageView addPicIcon = (ImageView) itemView.findViewById(R.id.homework_add_pic_btn);
            String picPath = answer.getPicUrl();
            // A local file that exists is shown through a file-scheme URI. An empty path or any
            // value that is not an existing file shows the placeholder drawable instead.
            if (FileUtil.isFileExist(picPath)) {
                addPicIcon.setScaleType(ScaleType.CENTER);
                ImageLoaderTools.displayImage(ImageDownloader.Scheme.FILE.wrap(picPath), addPicIcon);
            } else {
                addPicIcon.setScaleType(ScaleType.FIT_XY);
                loadPicInto(ImageDownloader.Scheme.DRAWABLE.wrap(R.drawable.add_no_pic_icon + ""), addPicIcon);
            }
        }

    }

    /**
     * Builds the view for answerList position, registers it in itemViews, wires the picture click
     * and the text watcher, appends it to answerListLayout and focuses its text field. The bean at
     * position must already exist, since it is read immediately.
     */
    private void addAnswerItem(final int position) {

        View itemView;
        if (isPadLayout()) {
            itemView = LayoutInflater.from(context).inflate(R.layout.homework_submit_answer_item_pad_layout, null);

        } else {
            itemView = LayoutInflater.from(context).inflate(R.layout.homework_submit_answer_item_layout, null);

        }
        // Registered first so refreshItemImage and imageHandler can reach this row by index.
        itemViews.put(position, itemView);

        final BaseHomeworkAnswerBean answer = answerList.get(position);

        //添加图片点击事件
        ImageView addPicIcon = (ImageView) itemView.findViewById(R.id.homework_add_pic_btn);
        String picPath = answer.getPicUrl();
        // Same choice as refreshItemImage, except a picture uses CENTER_CROP here and CENTER
        // there.
        if (FileUtil.isFileExist(picPath)) {
            addPicIcon.setScaleType(ScaleType.CENTER_CROP);
            ImageLoaderTools.displayImage(ImageDownloader.Scheme.FILE.wrap(picPath), addPicIcon);
        } else {
            addPicIcon.setScaleType(ScaleType.FIT_XY);
            loadPicInto(ImageDownloader.Scheme.DRAWABLE.wrap(R.drawable.add_no_pic_icon + ""), addPicIcon);
        }

        addPicIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onPicClick(position);
            }
        });

        final EditText answerEditText = (EditText) itemView.findViewById(R.id.homework_answer_ed);

        final TextView count_tip = (TextView)itemView.findViewById(R.id.homework_answer_count_tip);
        // The watcher caps input at MAX_ANSWER_LENGTH and reports the current length. The label
        // shows the remaining count: a length of 25 gives "45字", and a length of 0 shows the full
        // "70字".
        final LimiteTextWatcher mLimiteTextWatcher = new LimiteTextWatcher(answerEditText, MAX_ANSWER_LENGTH, null, new LimiteTextWatcher.UpdateEditTextStringLength() {
            @Override
            public void updateEditTextStringLength(int length) {
                if (length<=0) {
                    count_tip.setText("70字");
                } else {
                    count_tip.setText((70 -length) + "字");
                }

            }
        });
        // Runs on text changes. Either it strips a sensitive word found in the text, or it stores
        // the text as this row's description.
        mLimiteTextWatcher.setStrCallBack(new LimiteTextWatcher.UpdateEditTextString() {
            @Override
            public void updateEditTextString(String str) {
                String sstr = answerEditText.getText().toString();
                String sensitiveStr =	StringUtils.isContainSensitive(answerEditText.getText().toString());
                if(!TextUtils.isEmpty(sensitiveStr)){
                    // Deletes from the first occurrence of the sensitive word to the end of the
                    // text, not just the word: "abXcd" with sensitive word "X" becomes "ab".
                    // Editing the Editable fires the watcher again with the shortened text.
                    answerEditText.getText().replace(sstr.indexOf(sensitiveStr), sstr.length(),"");
                    ToastUtils.showShortToast(context, "“" + sensitiveStr +"”为敏感词，已删除");
                }else{
                    // answer is the bean captured when the row was built, so the description is
                    // written into that same object and set() re-stores it at the same index.
                    if (answer != null){
                        answer.setPicDesc(str);
                        answerList.set(position, answer);
                    } else {
                        BaseHomeworkAnswerBean newAnswer = new BaseHomeworkAnswerBean();
                        newAnswer.setPicDesc(str);
                        newAnswer.setPicUrl("");
                        answerList.set(position, newAnswer);
                    }
                }
            }
        });

        answerEditText.addTextChangedListener(mLimiteTextWatcher);

        answerListLayout.addView(itemView);
        // addView gives the child default LinearLayout params, so reading and adjusting them must
        // come after it.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemView.getLayoutParams();
        layoutParams.topMargin = ScreenUtils.dp2px(20);
        itemView.setLayoutParams(layoutParams);

        answerEditText.setFocusable(true);
        answerEditText.setFocusableInTouchMode(true);
        // Moves focus to the newly added row so the user can type into it directly.
        answerEditText.requestFocus();

    }

    /**
     * The placeholder drawable is also passed as the loader's fallback image.
     */
    public void loadPicInto(String url, ImageView iv) {
        ImageLoaderTools.displayImage(url, iv, R.drawable.add_no_pic_icon);
    }

    /**
     * Only the pad layout wires the action-bar title, cancel and submit controls here; both
     * layouts get the scroll view, the add-row control and the initial blank row.
     */
    private void initViews(View rootView) {
        if(isPadLayout()){
            View backIcon = rootView.findViewById(R.id.back_arrow);
            backIcon.setVisibility(View.GONE);

            TextView title = (TextView) rootView.findViewById(R.id.actionbar_title);
            title.setText(getResources().getText(R.string.submit_answer_title));
            title.setVisibility(View.VISIBLE);

            cancelTitle = (TextView) rootView.findViewById(R.id.back_title);
            cancelTitle.setText(getResources().getText(R.string.cancle));
            cancelTitle.setVisibility(View.VISIBLE);

            submitButton = (TextView) rootView.findViewById(R.id.actionbar_right_textButton);
            submitButton.setText(getResources().getText(R.string.submit_answer));
            submitButton.setVisibility(View.VISIBLE);

            cancelTitle.setOnClickListener(this);
            submitButton.setOnClickListener(this);
        }

        scrollView = (ObservableScrollView) rootView.findViewById(R.id.home_work_scrolllist);

        addAnswerLayout = (LinearLayout) rootView.findViewById(R.id.home_work_add_answer_linear);
        answerListLayout = (LinearLayout) rootView.findViewById(R.id.home_work_answerlist);
        addAnswerLayout.setOnClickListener(this);
        isViewCreated = true;

        initAnswerList();
    }

    @Override
    public void onClick(View v) {
        // Adds a bean, then the view for the last index. The scroll is delayed 250 ms so it
        // happens after the new row has been laid out.
        if (R.id.home_work_add_answer_linear == v.getId()){
            addEmptyAnswer();
            addAnswerItem(answerList.size() -1);
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_DOWN);
                }
            }, 250);

        }else if (AppResources.IdRes.tvNegative == v.getId()){

        }else if(AppResources.IdRes.tvPositive == v.getId()){
            // handleSubmitClick passes this fragment as the dialog's button listener, so the
            // confirm button starts the upload chain here. The non-cancelable progress dialog
            // stays up until a network error, a submit failure or the screen closing.
            showProgessDialog("", "正在提交答案", false);
            uploadNextPic();

        } else if(R.id.back_title == v.getId()){
            handleBackPressed();

        } else if(R.id.actionbar_right_textButton == v.getId()){
            handleSubmitClick();

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Deletes the file named by each non-empty picUrl, which includes the compressed copies
        // written by uploadPics.
        for (BaseHomeworkAnswerBean answer : answerList) {
            if (!TextUtils.isEmpty(answer.getPicUrl())) {
                FileUtil.deleteFile(answer.getPicUrl());
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugUtils.printLogE("dev", "homework onActivityResult");
        try {
            // Request 3 returns a list under "select_result". The paths are compressed without
            // deleteFile and handled as imageHandler message 3.
            if(requestCode == 3 && resultCode == Activity.RESULT_OK){
                ArrayList<String> paths = data.getStringArrayListExtra("select_result");
                uploadPics(paths, 3, false);
            } else if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
                if(FileUtil.mTmpFile != null){
                    String comPath = FileUtil.mTmpFile.getAbsolutePath();
                    ArrayList<String> paths = new ArrayList<String>();
                    paths.add(comPath);
                    uploadPics(paths, 100, true);
                }

            } else if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
                // Request 101 carries a row index after a fixed prefix in "tt". A parse failure
                // leaves -1, which the range check below rejects.
                String str = data.getStringExtra("tt");

                if (!TextUtils.isEmpty(str)) {
                    str = str.substring("wangfang".length());
                    int position = -1;
                    try {
                        position = Integer.parseInt(str);
                    } catch (NumberFormatException e) {
                    }
                    if (position >= 0 && position < answerList.size() ) {
                        if (!TextUtils.isEmpty(answerList.get(position).getPicUrl())) {
                            FileUtil.deleteFile(answerList.get(position).getPicUrl());
                        }
                        answerList.get(position).setPicUrl("");
                        refreshItemImage(position);
                        // Balances the increments made in imageHandler when the picture was added.
                        uploadedPicCount--;
                    }
                }

            }
        } catch (Throwable e) {
            // Any failure, such as a null data intent, is reported instead of thrown.
            ReportHelper.reportCaughtException(e, ReportHelper.getEventIdEight());
        } finally {
            hidenProgessDialog();
        }
    }

    /**
     * The popup is built once and reused, then shown centred on pad and at the bottom on phone.
     */
    private void showPicPopup(){
        if (picPopupWindow == null){
            picPopupWindow = new SelectPicPopupWindow(this, null, 5, isPadLayout());
        }
        if(isPadLayout()){
            picPopupWindow.showAtLocation(rootView, Gravity.CENTER,0, 0);
        }else{
            picPopupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0, 0);
        }
    }

    /**
     * Uses empty strings rather than null, so isEmptyAnswer and the TextUtils checks treat a fresh
     * row as empty.
     */
    private void addEmptyAnswer() {
        BaseHomeworkAnswerBean answer = new BaseHomeworkAnswerBean();
        answer.setPicUrl("");
        answer.setPicDesc("");
        answerList.add(answer);
    }

    private boolean isPadLayout() {
        return ProjectConfig.IS_PAD_PROJECT;
    }

    private void uploadPic(String path) {
        // The object key is "Homework/<homeworkId>/<uploadIndex>_<millis>.jpg"; for id "h1" and
        // index 2 it starts "Homework/h1/2_". uploadIndex must already point at the row.
        uploadTaskId = UploadHelper.upload(activity, path, "Homework/" + homeworkId + "/" + uploadIndex + "_" + System.currentTimeMillis() + ".jpg", createUploadCallback(path));
    }

    private com.ksyun.ks3.services.a.b createUploadCallback(final String path) {
        // Callback passed to UploadHelper.upload; only the String and UploadError overloads act,
        // while the others ignore or log.
        return new com.ksyun.ks3.services.a.b() {

            @Override
            public void a() {

            }

            @Override
            public void a(UploadProgress uploadProgress) {

            }

            @Override
            public void a(String key) {
                try {
                    // The bounds check skips the update when uploadIndex was already reset to -1,
                    // for example by an earlier error.
                    if (answerList != null && !answerList.isEmpty() && uploadIndex < answerList.size() && uploadIndex >= 0) {
                        if (answerList.get(uploadIndex) != null) {
                            answerList.get(uploadIndex).setPicUrl(key);
                            DebugUtils.d(TAG, "set up url in bean: index  = " + uploadIndex + " url = " + answerList.get(uploadIndex).getPicUrl());
                        }

                        // 向前推动上传
                        uploadIndex++;
                        // After advancing, an index past the last row submits. Otherwise
                        // uploadNextPic rescans from the new index; the obj set below is not read
                        // by uiHandler.
                        if (uploadIndex >= answerList.size()) {
                            Message msg = new Message();
                            msg.what = MSG_SUBMIT_DATA;
                            uiHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = MSG_UPLOAD_NEXT;
                            msg.obj = answerList.get(uploadIndex).getPicUrl();
                            uiHandler.sendMessage(msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void a(UploadError error) {
                // Any upload error stops the chain and hides the dialog through MSG_NETWORK_ERROR.
                Message msg = new Message();
                msg.what = MSG_NETWORK_ERROR;
                uiHandler.sendMessage(msg);
            }

            @Override
            public void b() {
                DebugUtils.d(TAG, "onFinish");
            }
        };
    }

    //递归上传答案图片 并提交
    private void uploadNextPic() {
        // Scans from uploadIndex, or from 0 when it is -1, for the first row whose picUrl is
        // non-empty and does not start with "http". If that file exists it is uploaded and the
        // method returns; otherwise the path is cleared and the scan continues. Trace with rows
        // [local a, "", local b]: upload row 0, the callback sets index 1, the scan skips to row
        // 2, the callback sets index 3, and the answers are submitted.
        if (answerList != null && answerList.size() > 0 ) {
            int count = answerList.size();

            DebugUtils.printLogE(TAG, "uploadFiles, mUploadIndex = " + uploadIndex +" ,mUploadList size " + answerList.size());

            int startIndex = 0;
            if (uploadIndex >= 0) {
                startIndex = uploadIndex;
            }

            // Reached when the callback has already stepped past the last row, so it submits
            // directly.
            if (uploadIndex >= count) {
                DebugUtils.printLogE(TAG, "mUploadIndex >= count, send msg POST_DATA");
                Message msg = new Message();
                msg.what = MSG_SUBMIT_DATA;
                uiHandler.sendMessage(msg);
            } else {
                int index = -1;
                for (int i = startIndex; i < count; i++) {
                    BaseHomeworkAnswerBean answer = answerList.get(i);

                    String path = answer.getPicUrl();
                    if(!TextUtils.isEmpty(path) && !path.startsWith("http")){
                        index = i;

                        if (FileUtil.checkFileExists(path)) {
                            DebugUtils.printLogE(TAG, "upload file index = " + index);
                            DebugUtils.printLogE(TAG, "upload file url = " + path);
                            // Records the row so the callback knows which bean receives the key.
                            uploadIndex = index;
                            uploadPic(path);
                            return;
                        } else {
                            DebugUtils.printLogE(TAG, "file size <= 0, file patch = " + path);
                            // A missing file is dropped, so a row without text becomes empty and
                            // postAnswers filters it out.
                            answerList.get(i).setPicUrl("");
                        }
                    }
                }
                DebugUtils.printLogE(TAG, "no pics, send msg POST_DATA");
                Message msg = new Message();
                msg.what = MSG_SUBMIT_DATA;
                uiHandler.sendMessage(msg);

            }

        } else {
            // An empty list still submits rather than stalling with the progress dialog shown.
            DebugUtils.printLogE(TAG, "uploadFiles, upload list is null");
            Message msg = new Message();
            msg.what = MSG_SUBMIT_DATA;
            uiHandler.sendMessage(msg);
            ReportHelper.logError(TAG, "uploadFiles, upload list is null");
        }
    }

    //将答案保存在服务器
    private void postAnswers() {
        // Only non-empty rows are posted. The fragment is passed as the callback, so the result
        // arrives in onSuccess or onFailure.
        HomeworkDataManager homeworkDataManager = new HomeworkDataManager();
        ArrayList<BaseHomeworkAnswerBean> answerList1 = new ArrayList<BaseHomeworkAnswerBean>();
        for (BaseHomeworkAnswerBean answer : answerList) {
            if (!isEmptyAnswer(answer)) {
                answerList1.add(answer);
            }
        }
        homeworkDataManager.uploadAnswer2(activity, this, homeworkId, answerList1, this);
    }


    /**
     * A row is empty when the bean is null, or when it has no picture and its description is empty
     * or whitespace-only. picUrl "" with desc "  " counts as empty; desc "a" does not.
     */
    private boolean isEmptyAnswer(BaseHomeworkAnswerBean answer) {
        if (answer == null) {
            return true;
        } else {
            if (TextUtils.isEmpty(answer.getPicUrl()) &&
                    (TextUtils.isEmpty(answer.getPicDesc()) || TextUtils.isEmpty(answer.getPicDesc().trim()))) {
                return true;
            }
        }

        return false;
    }

    public void handleBackPressed() {
        boolean hasAnswer = false;
        // Asks for confirmation only when some row is non-empty. In every path, pad pops back
        // through onBackPressed and phone finishes the activity.
        if (answerList != null && answerList.size() > 0) {
            for (BaseHomeworkAnswerBean answer : answerList) {
                if (!isEmptyAnswer(answer)) {
                    hasAnswer = true;
                    break;
                }
            }

            if (hasAnswer) {
                String title = activity.getString(R.string.submit_answer_exit_alert_title);
                String alertContent = activity.getString(R.string.submit_answer_exit_alert_content);

                AlertDialogUtil.showAlertDialog(activity,
                        title,
                        alertContent,
                        "取消",
                        "确定",
                        null, new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                if(isPadLayout()){
                                    context.onBackPressed();
                                }else{
                                    finishActivity();
                                }
                            }
                        });

            } else {
                if(isPadLayout()){
                    context.onBackPressed();
                }else{
                    finishActivity();
                }
            }
        } else {
            if(isPadLayout()){
                context.onBackPressed();
            }else{
                finishActivity();
            }
        }
    }

    public void handleSubmitClick() {
        boolean hasAnswer = false;

        // Submits only when at least one row is non-empty; otherwise it shows the empty-answer
        // toast. The confirmation text is formatted with uploadedPicCount.
        if (answerList != null && answerList.size() > 0    ) {

            for (BaseHomeworkAnswerBean answer : answerList) {
                if (!isEmptyAnswer(answer)) {
                    hasAnswer = true;
                    break;
                }
            }

            if (hasAnswer) {

                String title = activity.getString(R.string.submit_answer_alert_title);
                String alertContent = activity.getString(R.string.submit_answer_alert_content, uploadedPicCount);

                AlertDialogUtil.showAlertDialog(activity,
                        title,
                        alertContent,
                        "取消",
                        "确定",this,this);

            } else {
                ToastUtils.showShortToast(activity, activity.getString(R.string.submit_answer_null_tip));
            }

        } else {
            ToastUtils.showShortToast(activity, activity.getString(R.string.submit_answer_null_tip));
        }
    }


    public void setHomeworkId(String homeworkId) {
        // An empty id is ignored and the previous value is kept.
        if (!TextUtils.isEmpty(homeworkId)) {
            this.homeworkId = homeworkId;
        }
    }

    @Override
    public void onSuccess(Object data, int code) {
        // The progress dialog is not hidden here; the screen closes right after the refresh
        // broadcast is sent.
        ToastUtils.showShortToast(activity, "提交成功！");
        uploadIndex = -1;
        //提交成功后发送广播
        BroadCastUtil.sendRereshHomeworkListBroadCast();

        if(isPadLayout()){
            context.onBackPressed();
        }else{
            finishActivity();
        }

    }

    @Override
    public void onFailure(String error, String errorMsg, int errorId) {

        // Keys already stored in the beans stay, and uploadIndex is reset so the next submit scans
        // from row 0.
        hidenProgessDialog();
        uploadIndex = -1;
        ToastUtils.showShortToast(activity, "提交失败，请稍后再试！");
    }

    @Override
    public void onPicClick(int position) {
        KeyboardUtil.closeKeyboard((Activity)activity);
        // An empty slot opens the chooser and records the row for imageHandler. A filled slot
        // opens the image detail dialog instead.
        if (TextUtils.isEmpty(answerList.get(position).getPicUrl())) {
            showPicPopup();
            pendingPicIndex = position;
        } else {

            ArrayList<String> picPathList = new ArrayList<String>();
            // Every row's picUrl is collected, including empty ones, so currentItem equals the
            // answerList index.
            for (BaseHomeworkAnswerBean homeworkAnswerBean : answerList) {
                picPathList.add(homeworkAnswerBean.getPicUrl());
            }

            HomeworkImageDetailDialogFragment detailDialogFragment = new HomeworkImageDetailDialogFragment();

            Bundle args = new Bundle();
            args.putStringArrayList("imageUrls", picPathList);
            args.putBoolean("isDel", true);
            args.putInt("currentItem", position);
            detailDialogFragment.setArguments(args);

            // The target fragment lets the dialog report back to this fragment, where
            // onActivityResult request 101 clears a row.
            detailDialogFragment.setTargetFragment(this, 0);
            detailDialogFragment.show(getFragmentManager(), "HomeworkImageDetailDialogFragment");

        }

    }

    private void logDebug(String msg) {
        DebugUtils.d(TAG, msg);
    }

    /**
     * Receives compressed paths, where what mirrors the request code. For 100 the first path fills
     * the pending row. For 3 the first path fills the pending row and each further path becomes a
     * new appended row: picking 3 pictures from row 1 of 2 rows fills row 1 and adds rows 2 and 3.
     * Returning false lets Handler.handleMessage run as well.
     */
    Handler imageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int what = msg.what;
            Object obj = msg.obj;
            if (what == 100) {
                @SuppressWarnings("unchecked")
                ArrayList<String> imageList = (ArrayList<String>) obj;
                if (imageList != null && imageList.size()>0) {
                    String path = imageList.get(0);
                    uploadedPicCount++;
                    // pendingPicIndex must still hold the row from onPicClick; it is cleared only
                    // after use.
                    answerList.get(pendingPicIndex).setPicUrl(path);
                    if (isViewCreated) {
                        refreshItemImage(pendingPicIndex);
                    }
                    pendingPicIndex = -1;
                }
            } else if (what == 3) {
                @SuppressWarnings("unchecked")
                ArrayList<String> imageList = (ArrayList<String>) obj;
                if (imageList != null && imageList.size()>0) {
                    int imageSize = imageList.size();
                    // The count grows by the full list size even when isViewCreated is false and
                    // no row is updated.
                    uploadedPicCount += imageSize;
                    if (isViewCreated) {
                        String path;
                        for (int i = 0; i < imageSize; i++) {
                            path  = imageList.get(i);
                            if (i==0) {
                                answerList.get(pendingPicIndex).setPicUrl(path);
                                refreshItemImage(pendingPicIndex);
                            } else {
                                BaseHomeworkAnswerBean newAnswer = new BaseHomeworkAnswerBean();
                                newAnswer.setPicUrl(path);
                                newAnswer.setPicDesc("");
                                answerList.add(newAnswer);
                                addAnswerItem(answerList.size() -1);
                            }
                        }
                    }
                }
                pendingPicIndex = -1;
            }
            logDebug("压缩并刷新ui完成");
            return false;
        }
    });

    /**
     * Null input is ignored. Compression runs on the thread pool and the results are posted to
     * imageHandler with messageWhat. An exception stops the loop, so only the paths compressed
     * before it are delivered.
     */
    private void uploadPics(final ArrayList<String> mPaths, final int messageWhat, final boolean deleteFile) {
        if (mPaths != null) {

            showProgessDialog("", "正在处理数据。。。");
            new ThreadPoolTask("saveBitmapFile") {
                @Override
                public void doTask(Object data) {
                    long t = System.currentTimeMillis();
                    logDebug("压缩开始");
                    ArrayList<String> newPaths = new ArrayList<String>();
                    try {
                        int len = mPaths.size();
                        for (int i = 0; i < len; i++) {
                            String originPath = mPaths.get(i);
                            // Each source is compressed to a JPEG whose returned path replaces the
                            // original; deleteFile is forwarded unchanged.
                            String compressPath = ImageUtil.compressAndSaveJPEG(context, originPath,true, 200, deleteFile);
                            newPaths.add(compressPath);
                        }
                    } catch (Exception e) {
                    }

                    logDebug("压缩"+mPaths.size()+"张图片完成 耗时:" + (System.currentTimeMillis() - t));

                    Message msg = imageHandler.obtainMessage();
                    msg.what = messageWhat;
                    msg.obj = newPaths;
                    imageHandler.sendMessage(msg);
                }
            }.postLongTask();
        }
    }
}

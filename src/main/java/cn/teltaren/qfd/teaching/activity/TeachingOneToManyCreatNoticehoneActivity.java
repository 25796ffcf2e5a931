/*
 * Lets the user write a notice of up to 200 characters and send it through the class service. As
 * the user types, a LimiteTextWatcher keeps the submit button's clickable state and the "n/200"
 * counter in step with the text. Submit asks for confirmation, then passes the raw text to
 * ClassServiceProvider.processText, and onText hands the resulting text to
 * MessageController.sendMessage with format "3". The screen closes when a message of type "3" is
 * reported as sent or received. initView must run before setListener, because the listeners are
 * attached to the views it looks up.
 */
package cn.teltaren.qfd.teaching.activity;

import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.bean.MessageBean;
import cn.teltaren.android.qtapplib.model.ClassCallbacks;
import cn.teltaren.android.qtapplib.model.service.ClassService;
import cn.teltaren.android.qtapplib.model.service.ClassServiceProvider;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.AlertDialogUtil;
import cn.teltaren.android.qtapplib.utils.KeyboardUtil;
import cn.teltaren.android.qtapplib.utils.LimiteTextWatcher;
import cn.teltaren.qfd.teaching.R;
import cn.teltaren.qfd.teaching.message.MessageContract;
import cn.teltaren.qfd.teaching.message.MessageController;
import cn.teltaren.qfd.teaching.message.data.NoticeData;
import cn.teltaren.qfd.teaching.message.observer.MessageObserver;

import java.util.List;

/**
 * 一对多创建通知
 */

public class TeachingOneToManyCreatNoticehoneActivity extends BaseActivity
        implements OnClickListener, ClassCallbacks.TextCallback, BaseActivity.CommonInitMethod,
        MessageContract.Callback, MessageObserver {

    private LinearLayout backLayout;
    private EditText contentEdit;
    private TextView submitView;
    private TextView actionBarTitle;
    private TextView totalSizeView;

    /**
     * Built in initData with this activity as its callback, so send results come back through
     * onMessageSent and onMessageReceived.
     */
    private MessageController noticePresenter;
    private ClassService serviceHolder;

    private NoticeData noticeDataHolder;
    private ServiceConnection serviceConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while this screen is shown; passing the same value as flag and mask
        // changes only that bit.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.chat_creat_notice_layout);
        // The order matters: setListener attaches to the views found here, and initData builds the
        // presenter that onText later needs.
        initView();
        initData();
        setAdapter();
        setListener();
    }

    @Override
    public void initView() {
        totalSizeView = (TextView) findViewById(R.id.chat_notice_total_size);
        backLayout = (LinearLayout) findViewById(R.id.backView);
        actionBarTitle = (TextView) findViewById(R.id.actionbar_title);
        contentEdit = (EditText) findViewById(R.id.chat_creat_notice_ed);
        submitView = (TextView) findViewById(R.id.chat_submit_notice);

        actionBarTitle.setText(getResources().getText(R.string.creat_notice_title));

    }

    @Override
    public void initData() {

        String indexString = getIntent().getStringExtra("courseid");

        // The presenter uses this service for sending, while submitNotice asks
        // ClassServiceProvider directly to process the text first.
        serviceHolder = ClassServiceProvider
                .getInstance(TeachingOneToManyCreatNoticehoneActivity.this);
        noticePresenter = new MessageController(serviceHolder, this);

    }

    @Override
    public void setAdapter() {

    }

    @Override
    public void setListener() {
        backLayout.setOnClickListener(this);
        submitView.setOnClickListener(this);
        // Registers this activity as the service's text callback; processText in submitNotice also
        // receives this activity as its callback.
        ClassServiceProvider.getInstance(this).setTextCallback((ClassCallbacks.TextCallback) this);
        /** 输入状态改变监听 */
        contentEdit.addTextChangedListener(new LimiteTextWatcher(contentEdit,
                200, null, new LimiteTextWatcher.UpdateEditTextStringLength() {

            @Override
            public void updateEditTextStringLength(int editTextStringLength) {
                // Trimming means text made only of spaces keeps submit disabled, even though the
                // counter may show a nonzero length.
                String str = contentEdit.getText().toString();
                setSubmitEnabled(str.trim().length() > 0);
                // The counter's "200" repeats the limit given to the LimiteTextWatcher above, so
                // the two values must be changed together.
                updateTotalSize(editTextStringLength);
            }
        }));
    }

    /**
     * Uses setClickable rather than setEnabled, and swaps the background so the button is orange
     * when usable and gray otherwise.
     */
    private void setSubmitEnabled(boolean isEnable) {
        if (isEnable) {
            submitView.setClickable(true);
            submitView.setBackgroundResource(R.drawable.public_orange_background_not_border);
        } else {
            submitView.setClickable(false);
            submitView.setBackgroundResource(R.drawable.public_gray_background_not_border);
        }
    }

    private void updateTotalSize(int editTextStringLength) {
        // For example, a length of 37 shows "37/200".
        totalSizeView.setText(editTextStringLength + "/" + "200");
    }

    @Override
    public void onClick(View v) {
        // The keyboard is closed before either action, submit or back.
        KeyboardUtil.closeKeyboard(TeachingOneToManyCreatNoticehoneActivity.this);
        if (v.getId() == R.id.chat_submit_notice) {
            confirmSubmit();
        } else if (v.getId() == R.id.backView) {
            finish();
        }
    }

    private void confirmSubmit() {
        // Checked again here because the button's clickable state changes only after a text
        // change; empty input shows no dialog.
        String str = contentEdit.getText().toString().trim();
        if (str.length() > 0) {
            AlertDialogUtil.showAlertDialog(
                    TeachingOneToManyCreatNoticehoneActivity.this, null,
                    getResources().getString(R.string.creat_notice_confirm), "取消", "确定", null, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // submitNotice is reached only through this listener, so leaving the
                            // dialog any other way sends nothing.
                            submitNotice();
                        }
                    });
        }
    }

    @Override
    public void onHistoryMessages(List<MessageBean> messages, long rid) {
    }

    @Override
    public void onMessageSent(String data, String type) {
        // "3" is the format that sendNotice passes, so the screen finishes once its own notice has
        // gone out.
        if (type.equals("3")) {
            finish();
        }
    }


    private void submitNotice() {
        // The untrimmed text is what gets sent; trimming is used only for the emptiness test.
        String str = contentEdit.getText().toString();
        if (str.trim().length() > 0) {

            // Sending takes two steps: processText is given this activity as its callback, and the
            // actual send happens later in onText.
            ClassServiceProvider
                    .getInstance(TeachingOneToManyCreatNoticehoneActivity.this)
                    .processText(TeachingOneToManyCreatNoticehoneActivity.this, str, this);
        }
    }

    private void sendNotice(String content, String format) {
        noticePresenter.sendMessage(content, format);
    }

    @Override
    public void onNewMessages(List<MessageBean> message, long rid) {

    }

    @Override
    public void onMessageReceived(String data, String type) {
        // A type "3" message that arrives from elsewhere also closes the screen, just as a sent
        // one does.
        if (type.equals("3")) {
            finish();
        }
    }

    @Override
    public void onTextMessage(String text) {

    }

    @Override
    public void onReady() {
        // Shows a long toast with the send-failure text whenever the service calls onReady.
        Toast.makeText(TeachingOneToManyCreatNoticehoneActivity.this, "发送失败", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onText(String msg) {
        // Last step of the send path: the text from the service goes out with format "3", the
        // value that onMessageSent and onMessageReceived check for.
        sendNotice(msg, "3");
    }
}

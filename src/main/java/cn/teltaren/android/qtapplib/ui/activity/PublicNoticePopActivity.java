package cn.teltaren.android.qtapplib.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.AppResources;
import cn.teltaren.android.qtapplib.bean.NoticeBean;
import cn.teltaren.android.qtapplib.bean.NoticeButtonBean;
import cn.teltaren.android.qtapplib.chatnotice.NoticeManager;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.ui.base.BaseWebViewActivity;

/**
 * Pop-up of one server notice (extra "noticeBean"): its title, its text and its buttons. A button
 * with an address downloads the new version (type 1) or opens the page; one without just closes.
 */
public class PublicNoticePopActivity extends BaseActivity {

    private NoticeBean notice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        notice = getIntent().getParcelableExtra("noticeBean");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(this);
        title.setText(notice.getTitle());
        title.setTextSize(20);
        layout.addView(title);
        TextView content = new TextView(this);
        content.setText(notice.getContent());
        layout.addView(content);
        if (notice.getButtons() != null) {
            for (final NoticeButtonBean buttonBean : notice.getButtons()) {
                Button button = new Button(this);
                button.setText(buttonBean.getName());
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        open(buttonBean.getUrl());
                    }
                });
                layout.addView(button);
            }
        }
        // 0 means the notice may be closed directly.
        if (notice.getCanClose() == 0) {
            Button close = new Button(this);
            close.setText(AppResources.StringIds.close);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            layout.addView(close);
        }
        setContentView(layout);
    }

    private void open(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (notice.getType() == NoticeBean.NEWVERSION_TYPE) {
                // Asks first when not on Wi-Fi; the pop-up stays until that is answered.
                NoticeManager.checkAndDownloadApk(this, url, true);
                return;
            } else {
                Intent intent = new Intent(this, BaseWebViewActivity.class);
                intent.putExtra(BaseWebViewActivity.URL_TAG, url);
                intent.putExtra(BaseWebViewActivity.TITLE, notice.getTitle());
                startActivity(intent);
            }
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // A notice that may not be closed directly stays until one of its buttons is used.
        if (notice.getCanClose() == 0) {
            super.onBackPressed();
        }
    }
}

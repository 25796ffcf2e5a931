/*
 * QQ-number editor shown inside the split view, prefilled from the "qqString" argument. A counter
 * shows the current length against 12. On done, an empty field shows a toast, and text with a
 * sensitive word is silently ignored. Any other value goes to the parent account page, which is
 * chosen by its runtime type, and the view goes back.
 */
package cn.teltaren.qfd.setting.userinfo.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.view.ClearEditText;
import cn.teltaren.qfd.setting.ResourceIds;

/**
 * 标题：qq号信息Fragment
 */
public class SettingQqFragment extends BaseFragment implements View.OnClickListener {

    private static String TAG = SettingQqFragment.class.getName();
    /**
     * Used here only for the counter text. This code does not stop input beyond this length.
     */
    private final static int MAX_QQ_LENGTH = 12;

    private ClearEditText qqEdit;
    private LinearLayout backLayout;
    private TextView titleView;
    private TextView completeButton, countView;
    private View rootView;

    private Bundle arguments;
    private String qq;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, qq is null and the field starts empty.
        arguments = getArguments();
        if (null != arguments) {
            qq = arguments.getString("qqString");
        }
        // The view is built in onCreate so onCreateView can return it.
        rootView = getLayoutInflater(savedInstanceState).inflate(ResourceIds.LayoutIds.setting_qq_fragment, null, false);
        backLayout = (LinearLayout) rootView.findViewById(ResourceIds.ViewIds.backView);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSplitFragment().onBackPressed();
            }
        });
        titleView = (TextView) rootView.findViewById(ResourceIds.ViewIds.actionbar_title);
        titleView.setText("QQ\u4fee\u6539");
        //完成按钮
        completeButton = (TextView) rootView.findViewById(ResourceIds.ViewIds.actionbar_right_textButton);
        completeButton.setVisibility(View.VISIBLE);
        completeButton.setText("\u5b8c\u6210");
        completeButton.setOnClickListener(this);
        //输入框
        qqEdit = (ClearEditText) rootView.findViewById(ResourceIds.ViewIds.setting_qq_edit_text);
        qqEdit.setText(qq);
        countView = (TextView) rootView.findViewById(ResourceIds.ViewIds.settings_qq_count);
        // The watcher keeps the counter in step with every edit.
        qqEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s is the full new text, so typing five digits into an empty field shows "5/12".
                countView.setText(s.length() + "/" + MAX_QQ_LENGTH);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The watcher is added after setText, so this line sets the first count. For example, a
        // prefilled "12345" shows "5/12".
        countView.setText(qqEdit.getText().toString().length() + "/" + MAX_QQ_LENGTH);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case ResourceIds.ViewIds.actionbar_right_textButton://完成
                String qqNumber = qqEdit.getText().toString();// QQ号
                if (StringUtils.isEmpty(qqNumber)) {
                    // An empty value only shows a toast, and the page stays open.
                    ToastUtils.showShortToast(getContext(), context.getString(ResourceIds.StringIds.qq_input_text));
                } else {
                    // A value with a sensitive word is not sent, and the page stays open.
                    if(!StringUtils.isContainSensitive(getContext(),qqEdit.getText().toString())){
                        // The parent is chosen by instanceof, not by role. Any parent that is not
                        // the teacher page is cast to SettingAccountInfoRighFragment.
                        if (getParentfragment() instanceof SettingAccountInfoRighTeacherFragment) ((SettingAccountInfoRighTeacherFragment) getParentfragment()).updateQq(qqEdit.getText().toString()); else
                        ((SettingAccountInfoRighFragment) getParentfragment()).updateQq(qqEdit.getText().toString());//传给数据到上一级
                        // Goes back only after the parent has received the new value.
                        getSplitFragment().onBackPressed();
                    }

                }
                break;

        }
    }


}

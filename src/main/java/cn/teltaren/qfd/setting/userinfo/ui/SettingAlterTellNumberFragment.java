/*
 * Phone-number editor shown inside the split view, prefilled from the "phone" argument. On done,
 * the number must be non-empty and pass StringUtils.isPhone. It is then handed to the teacher or
 * parent account page, chosen by the user's role, and the view goes back. Each failed check only
 * shows a toast, and the page stays open.
 */
package cn.teltaren.qfd.setting.userinfo.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.qfd.setting.ResourceIds;

/**
 * 标题：修改电话号码Fragment
 */
public class SettingAlterTellNumberFragment extends BaseFragment implements View.OnClickListener {

    private static String TAG = SettingAlterTellNumberFragment.class.getName();

    private EditText phoneEdit;
    private LinearLayout backLayout;
    private TextView titleView;
    private TextView completeButton;
    private View rootView;

    private Bundle arguments;
    private String phone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, the phone is null and the field starts empty.
        arguments = getArguments();
        if (null != arguments) {
            phone = arguments.getString("phone");
        }
        // The view is built in onCreate so onCreateView can return it.
        rootView = getLayoutInflater(savedInstanceState).inflate(ResourceIds.LayoutIds.setting_alter_tellno_fragment, null, false);
        backLayout = (LinearLayout) rootView.findViewById(ResourceIds.ViewIds.backView);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back goes through the split fragment rather than the activity.
                getSplitFragment().onBackPressed();
            }
        });
        titleView = (TextView) rootView.findViewById(ResourceIds.ViewIds.actionbar_title);
        titleView.setText("\u8054\u7cfb\u624b\u673a\u53f7");
        phoneEdit = (EditText) rootView.findViewById(ResourceIds.ViewIds.setting_alter_edit_id);
        phoneEdit.setText(phone);
        completeButton = (TextView) rootView.findViewById(ResourceIds.ViewIds.actionbar_right_textButton);
        // The label comes from a string resource here, unlike the literal text in the sibling
        // editors.
        completeButton.setText(ResourceIds.StringIds.login_complete);
        completeButton.setVisibility(View.VISIBLE);
        completeButton.setOnClickListener(this);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        String userPhone = phoneEdit.getEditableText().toString().trim();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case ResourceIds.ViewIds.actionbar_right_textButton://完成
                // The raw text is validated and sent as typed, with no trimming.
                String phoneNumber = phoneEdit.getText().toString();// 手机号
                // The empty check comes first so an empty field gets its own message instead of
                // the format error.
                if (StringUtils.isEmpty(phoneNumber)) {
                    showToast("\u624b\u673a\u53f7\u4e0d\u80fd\u4e3a\u7a7a");
                } else if (!StringUtils.isPhone(phoneNumber)) {
                    showToast(ResourceIds.StringIds.phone_format_error);
                } else {
                    // 角色 1、3 为老师，4、2 为家长
                    if ((UserInfoHelper.getUserInfo().getRole() == 1)||(UserInfoHelper.getUserInfo().getRole() == 3)) {
                        ((SettingAccountInfoRighTeacherFragment) getParentfragment()).updatePhone(phoneNumber);//传给数据到上一级
                        getSplitFragment().onBackPressed();
                    } else if ((UserInfoHelper.getUserInfo().getRole() == 4)||(UserInfoHelper.getUserInfo().getRole() == 2)) {
                        ((SettingAccountInfoRighFragment) getParentfragment()).updatePhone(phoneNumber);//传给数据到上一级
                        getSplitFragment().onBackPressed();
                    }

                }
                break;
        }
    }


}

/*
 * Nickname editor shown inside the split view. It starts from the "name" argument and caps input
 * at 20 characters with a formatted hint. On done, text that passes the sensitive-word check is
 * handed to the parent account page and the view goes back. The parent is cast to the teacher or
 * parent page class according to the user's role, so the actual parent must match that role's
 * class.
 */
package cn.teltaren.qfd.setting.userinfo.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.LimiteTextWatcher;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.view.ClearEditText;
import cn.teltaren.qfd.setting.ResourceIds;

/**
 * 标题：修改昵称Fragment
 */
public class SettingAlterNicknameFragment extends BaseFragment implements View.OnClickListener {

    private static String TAG = SettingAlterNicknameFragment.class.getName();

    private ClearEditText nicknameEdit;
    private LinearLayout backLayout;
    private TextView titleView;
    private TextView completeButton;
    private View rootView;

    private Bundle arguments;
    private String nickname;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them the nickname stays null and the field starts empty.
        arguments = getArguments();
        if (null != arguments) {
            nickname = arguments.getString("name");
        }
        // The view is built in onCreate and returned from onCreateView.
        rootView = getLayoutInflater(savedInstanceState).inflate(ResourceIds.LayoutIds.setting_alter_nickname_fragment, null, false);
        backLayout = (LinearLayout) rootView.findViewById(ResourceIds.ViewIds.backView);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back goes through the split fragment's back handling instead of the activity's.
                getSplitFragment().onBackPressed();
            }
        });
        titleView = (TextView) rootView.findViewById(ResourceIds.ViewIds.actionbar_title);
        titleView.setText("\u6635\u79f0\u4fee\u6539");
        //完成按钮
        completeButton = (TextView) rootView.findViewById(ResourceIds.ViewIds.actionbar_right_textButton);
        completeButton.setVisibility(View.VISIBLE);
        completeButton.setText("\u5b8c\u6210");
        completeButton.setOnClickListener(this);
        //输入框
        nicknameEdit = (ClearEditText) rootView.findViewById(ResourceIds.ViewIds.setting_alter_edit_id);
        nicknameEdit.setText(nickname);
        // The same 20 sets both the LimiteTextWatcher cap and the hint text, so change both
        // together.
        nicknameEdit.addTextChangedListener(new LimiteTextWatcher(nicknameEdit, 20,
                String.format(getResources().getString(ResourceIds.StringIds.nick_name_limint_hint), 20), null));
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case ResourceIds.ViewIds.actionbar_right_textButton://完成
            // If the text contains a sensitive word, nothing happens here: no update, no
            // navigation, and the keyboard stays open.
            if(!StringUtils.isContainSensitive(getContext(), nicknameEdit.getText().toString())){
                // 角色 1、3 为老师，4、2 为家长
                if ((UserInfoHelper.getUserInfo().getRole() == 1)||(UserInfoHelper.getUserInfo().getRole() == 3)) {
                    ((SettingAccountInfoRighTeacherFragment) getParentfragment()).updateNickname(nicknameEdit.getText().toString());//传给数据到上一级
                    getSplitFragment().onBackPressed();
                } else if ((UserInfoHelper.getUserInfo().getRole() == 4)||(UserInfoHelper.getUserInfo().getRole() == 2)) {
                    ((SettingAccountInfoRighFragment) getParentfragment()).updateNickname(nicknameEdit.getText().toString());//传给数据到上一级
                    getSplitFragment().onBackPressed();
                }
                // Runs after the update for any text that passed the check, even if the role is
                // outside 1–4 and nothing was sent.
                hidenkeyBoard();
            }

                break;
        }
    }


}

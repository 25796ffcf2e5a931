/*
 * Second password-recovery step: the phone and code from step one arrive as fragment arguments,
 * and the user types a new password twice. The complete button sends phone, code and both trimmed
 * passwords to UserAccountService.resetPassword2, and on success finishes the hosting activity.
 * Text watchers and focus listeners keep each field's clear icon in step with its content and
 * focus. This class does not compare the two passwords itself; both go to the service.
 */
package cn.teltaren.qfd.login.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.chatnotice.UserAccountService;
import cn.teltaren.qfd.login.R;

/**
 * 找回密码第二步界面fragment
 */
public class LoginFindPassworldStepTwoFragment extends LoginBaseFragment {

    private EditText newPasswordEditText;
    private EditText repeatPasswordEditText;
    private TextView completeButton;
    private ImageView backButton;
    private TextView titleText;
    private ImageView clearNewPasswordButton, clearRepeatPasswordButton;
    private String phone, verifyCode;

    /**
     * These must equal the keys step one writes; a mismatch leaves phone or verifyCode null.
     */
    private String phoneArgKey = "number";
    private String codeArgKey = "verificationCode";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments is used directly, so the fragment must be created with a Bundle, as step
        // one does; without one this throws NullPointerException.
        Bundle args = getArguments();
        phone = args.getString(phoneArgKey);
        verifyCode = args.getString(codeArgKey);
        // Inflated here so that the base onCreateView finds rootView and runs initView.
        rootView = View.inflate(getBaseActivity(),
                R.layout.login_fragment_findpassworld_two, null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initView(View rootView) {
        newPasswordEditText = (EditText) rootView
                .findViewById(R.id.login_ed_new_passworld);
        repeatPasswordEditText = (EditText) rootView
                .findViewById(R.id.login_ed_repeat_passworld);

        completeButton = (TextView) rootView
                .findViewById(R.id.login_btn_complete);
        backButton = (ImageView) rootView.findViewById(R.id.login_title_back);
        titleText = (TextView) rootView.findViewById(R.id.login_title_text);

        clearNewPasswordButton = (ImageView) rootView
                .findViewById(R.id.login_clear1);
        clearRepeatPasswordButton = (ImageView) rootView
                .findViewById(R.id.login_clear2);
        // The fields are found before the base initView, which calls initData and setListener, and
        // those use them.
        super.initView(rootView);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // Clearing the new password also clears the repeat field, matching the watcher that
        // empties the repeat field when the new one becomes empty.
        if (R.id.login_clear1 == id) {
            clearNewPasswordButton.setVisibility(View.GONE);
            clearRepeatPasswordButton.setVisibility(View.GONE);
            newPasswordEditText.setText("");
            repeatPasswordEditText.setText("");
        } else if (R.id.login_clear2 == id) {
            clearRepeatPasswordButton.setVisibility(View.GONE);
            repeatPasswordEditText.setText("");
        } else {

            // Only the complete and back buttons get the keyboard closing and the double-click
            // check.
            super.onClick(v);



            if (R.id.login_btn_complete == id) {
                // Both values are trimmed, so leading or trailing spaces never reach the service.
                String newPassworld = newPasswordEditText.getText().toString()
                        .trim();
                final String reNewPassworld = repeatPasswordEditText.getText()
                        .toString().trim();

                UserAccountService client = new UserAccountService();

                // phone and verifyCode are the values taken from the arguments in onCreate.
                client.resetPassword2(LoginFindPassworldStepTwoFragment.this,
                        phone, verifyCode, newPassworld, reNewPassworld,
                        new UserAccountService.AccountCallback() {
                            @Override
                            public void onSucceed(Object data) {

                                // On success the host activity is finished; a failure leaves the
                                // screen as it is, with no message.
                                getBaseActivity().finish();

                            }

                            @Override
                            public void onFail(Object data) {

                            }
                        });



            } else if (R.id.login_title_back == id) {
                getBaseActivity().onBackPressed();
            }
        }

    }

    @Override
    public void initData() {
        // Runs during the base initView, after titleText has been found.
        titleText.setText("找回密码");
    }

    @Override
    public void setAdapter() {

    }

    @Override
    public void setListener() {
        // All four click targets are routed into onClick above.
        completeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        clearNewPasswordButton.setOnClickListener(this);
        clearRepeatPasswordButton.setOnClickListener(this);

        newPasswordEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Reads the field rather than s and trims it, so spaces alone count as empty;
                // emptying the new password also wipes the repeat entry.
                String text = newPasswordEditText.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    clearNewPasswordButton.setVisibility(View.GONE);
                    repeatPasswordEditText.setText("");
                } else {
                    clearNewPasswordButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        newPasswordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // The clear icon shows only while the field is focused and holds non-blank text.
                if (hasFocus
                        && !TextUtils.isEmpty(newPasswordEditText.getText()
                        .toString().trim())) {
                    clearNewPasswordButton.setVisibility(View.VISIBLE);
                } else {
                    clearNewPasswordButton.setVisibility(View.GONE);
                }

            }
        });

        repeatPasswordEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                String text = repeatPasswordEditText.getText().toString()
                        .trim();
                // The repeat field's icon follows only its own text and leaves the new password
                // field untouched.
                if (TextUtils.isEmpty(text)) {
                    clearRepeatPasswordButton.setVisibility(View.GONE);
                } else {
                    clearRepeatPasswordButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        repeatPasswordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Losing focus always hides the icon, even when text remains.
                if (hasFocus
                        && !TextUtils.isEmpty(repeatPasswordEditText.getText()
                        .toString().trim())) {
                    clearRepeatPasswordButton.setVisibility(View.VISIBLE);
                } else {
                    clearRepeatPasswordButton.setVisibility(View.GONE);
                }

            }
        });
    }

}
